/*
 * Handles by. It closes every component above the nearest Query, appending each one to the
 * component beneath it, so the Query is on top afterwards. ConceptTokenBuilder then reads by from
 * the keyword history to decide whether to push a new Concept.
 */
package com.mimelor.exke.common.ql.token.builder;

import com.mimelor.exke.common.ql.BuildContext;
import com.mimelor.exke.common.ql.component.Query;
import com.mimelor.exke.common.ql.component.QueryGroup;
import com.mimelor.exke.common.ql.token.TokenVo;

/**
 * by标记转换<br>
 * 栈前式：&lt;except Query,pop /&gt;
 *
 */
public class ByTokenBuilder extends KeyWordBuilderTemplate {

    @Override
    protected void realBuild(TokenVo token, BuildContext context, QueryGroup query, StringBuilder infoBuilder) throws Exception {
        getInfo(token, context, query, infoBuilder);

        // 将栈中的元素逐个弹出，拼接到栈顶元素，直到上个元素为查询元素
        infoBuilder.append("Expect:Query;Pop:");
        // Unlike most keyword builders, getInfo has already been written here, so the pop trace
        // follows it directly without reordering.
        while (!(context.peek() instanceof Query)) {
            Object temp = context.pop();
            context.peek().append(temp);
            infoBuilder.append(temp.getClass().getSimpleName()).append(",");
        }

        if (context.peek() instanceof Query) {
            infoBuilder.append(";Push:none:Append:None;");
        } else {
            throw new Exception("无法识别的标记：" + token.getContent());
        }
    }
}
