/*
 * Handles get. It closes every component above the nearest Query by appending each one to its
 * parent, then pushes a Get to collect what the query should return.
 */
package com.mimelor.exke.common.ql.token.builder;

import com.mimelor.exke.common.ql.BuildContext;
import com.mimelor.exke.common.ql.component.Get;
import com.mimelor.exke.common.ql.component.Query;
import com.mimelor.exke.common.ql.component.QueryGroup;
import com.mimelor.exke.common.ql.token.TokenVo;

/**
 * get标记转换
 * 栈前式：&lt;except *,pop ...,push Get/&gt;
 *
 */
public class GetTokenBuilder extends KeyWordBuilderTemplate {

    @Override
    public void realBuild(TokenVo token, BuildContext context, QueryGroup query, StringBuilder infoBuilder) throws Exception {
        infoBuilder.append("Except:*;Pop:");
        // If the Query is already on top, the loop does nothing and the trace shows an empty Pop
        // list.
        while (!(context.peek() instanceof Query)) {
            Object temp = context.pop();
            context.peek().append(temp);
            infoBuilder.append(temp.getClass().getSimpleName()).append(",");
        }

        String infoTemp = infoBuilder.toString();
        infoBuilder.setLength(0);
        getInfo(token, context, query, infoBuilder);
        infoBuilder.append(infoTemp);
        infoBuilder.append("Push:Get;");
        context.push(new Get());
    }
}
