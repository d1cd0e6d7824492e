/*
 * Handles from. A Query must be on top, and a new Concept is pushed above it to take the source
 * concept tokens. Anything else throws an unrecognised-token exception.
 */
package com.mimelor.exke.common.ql.token.builder;

import com.mimelor.exke.common.ql.BuildContext;
import com.mimelor.exke.common.ql.component.Concept;
import com.mimelor.exke.common.ql.component.Query;
import com.mimelor.exke.common.ql.component.QueryGroup;
import com.mimelor.exke.common.ql.token.TokenVo;

/**
 * from标记转换器
 * 栈前式：&lt;except Query,pop none,push Concept /&gt;
 *
 */
public class FromTokenBuilder extends KeyWordBuilderTemplate {

    @Override
    protected void realBuild(TokenVo token, BuildContext context, QueryGroup query, StringBuilder infoBuilder) throws Exception {
        infoBuilder.append("Expect:Query;");
        String infoTemp = infoBuilder.toString();
        infoBuilder.setLength(0);
        getInfo(token, context, query, infoBuilder);
        infoBuilder.append(infoTemp);

        // Nothing is popped, so a component still open above the Query causes the exception.
        if (context.peek() instanceof Query) {
            context.push(new Concept());
            infoBuilder.append("Push:Concept;");
        } else {
            throw new Exception("无法识别的标记：" + token.getContent());
        }
    }
}
