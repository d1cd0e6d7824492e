/*
 * Handles as. A Concept or Relation must be on top of the stack, and an Alias is pushed above it
 * to collect the following tokens. Nothing is popped.
 */
package com.mimelor.exke.common.ql.token.builder;

import com.mimelor.exke.common.ql.BuildContext;
import com.mimelor.exke.common.ql.component.Alias;
import com.mimelor.exke.common.ql.component.Concept;
import com.mimelor.exke.common.ql.component.QueryGroup;
import com.mimelor.exke.common.ql.component.Relation;
import com.mimelor.exke.common.ql.token.TokenVo;

/**
 * as标记转换
 * 
 */
public class AsTokenBuilder extends KeyWordBuilderTemplate {

    @Override
    public void realBuild(TokenVo token, BuildContext context, QueryGroup query, StringBuilder infoBuilder) throws Exception {

        infoBuilder.append("Except:Concept or Relation;Pop:None;");
        String infoTemp = infoBuilder.toString();
        infoBuilder.setLength(0);
        getInfo(token, context, query, infoBuilder);
        infoBuilder.append(infoTemp);
        // The check runs after the trace is assembled, so when it throws, infoBuilder already
        // holds the token info and the expectation.
        if (!(context.peek() instanceof Concept) && !(context.peek() instanceof Relation)) {
            throw new Exception("语法错误！");
        }
        context.push(new Alias());
        infoBuilder.append("Push:Alias;");
    }
}
