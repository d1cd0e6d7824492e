/*
 * Handles info. The Query on top of the stack becomes an InfoQuery, and an Info is pushed above it
 * for the tokens that follow. Any other top throws an unrecognised-token exception.
 */
package com.mimelor.exke.common.ql.token.builder;

import com.mimelor.exke.common.ql.BuildContext;
import com.mimelor.exke.common.ql.component.Info;
import com.mimelor.exke.common.ql.component.Query;
import com.mimelor.exke.common.ql.component.QueryGroup;
import com.mimelor.exke.common.ql.token.TokenVo;
import com.mimelor.exke.common.vo.enums.EQueryType;

/**
 * info标记转换器
 * 栈前式：&lt;except Query,pop:none,push Info,append:none/&gt;
 * 
 */
public class InfoTokenBuilder extends KeyWordBuilderTemplate {

    @Override
    protected void realBuild(TokenVo token, BuildContext context, QueryGroup query, StringBuilder infoBuilder) throws Exception {
        getInfo(token, context, query, infoBuilder);
        infoBuilder.append("Expect:Query;Pop:None");

        if (context.peek() instanceof Query) {

            // 替换实体为信息查询
            Query q = (Query) context.peek();
            // The type is set before the push, while the Query is still the top of the stack.
            q.setQueryType(EQueryType.InfoQuery);

            context.push(new Info());

            infoBuilder.append(";Push:Info:Append:None;");
        } else {
            throw new Exception("无法识别的标记：" + token.getContent());
        }
    }
}
