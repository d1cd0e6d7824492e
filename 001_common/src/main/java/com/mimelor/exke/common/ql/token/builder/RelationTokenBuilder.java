/*
 * Handles relation by pushing a new Relation for the following tokens. No check is made on the
 * stack top and nothing is popped.
 */
package com.mimelor.exke.common.ql.token.builder;

import com.mimelor.exke.common.ql.BuildContext;
import com.mimelor.exke.common.ql.component.QueryGroup;
import com.mimelor.exke.common.ql.component.Relation;
import com.mimelor.exke.common.ql.token.TokenVo;

/**
 * relation标记转换
 * 
 */
public class RelationTokenBuilder extends KeyWordBuilderTemplate {

    @Override
    public void realBuild(TokenVo token, BuildContext context, QueryGroup query, StringBuilder infoBuilder) throws Exception {
        getInfo(token, context, query, infoBuilder);
        infoBuilder.append("Except:Query;Pop:None;Push:Relation;");
        context.push(new Relation());
    }
}
