/*
 * Default handling for non-keyword tokens. The token itself is appended to whatever component is
 * on top of the stack, with no push or pop, and Append is logged after getInfo.
 */
package com.mimelor.exke.common.ql.token.builder;

import com.mimelor.exke.common.ql.BuildContext;
import com.mimelor.exke.common.ql.BuilderTemplate;
import com.mimelor.exke.common.ql.component.QueryGroup;
import com.mimelor.exke.common.ql.token.TokenVo;

/**
 * 基础语义标记转换器<br>
 * 栈前式：&lt;any,append: none /&gt;
 * 
 */
public class BaseBuilder extends BuilderTemplate {

    @Override
    public void realBuild(TokenVo token, BuildContext context, QueryGroup query, StringBuilder infoBuilder) throws Exception {
        context.peek().append(token);
        getInfo(token, context, query, infoBuilder);
        infoBuilder.append("Append;");
    }

}
