/*
 * The base for keyword builders. After the inherited build finishes, it records the token text in
 * the context's keyword history, which ConceptTokenBuilder reads.
 */
package com.mimelor.exke.common.ql.token.builder;

import com.mimelor.exke.common.ql.BuildContext;
import com.mimelor.exke.common.ql.BuilderTemplate;
import com.mimelor.exke.common.ql.QLSyntaxErrorException;
import com.mimelor.exke.common.ql.component.QueryGroup;
import com.mimelor.exke.common.ql.token.TokenVo;

public abstract class KeyWordBuilderTemplate extends BuilderTemplate {

    @Override
    public void build(TokenVo token, BuildContext context, QueryGroup query) throws QLSyntaxErrorException {
        super.build(token, context, query);
        // This runs only when super.build returns normally, so a token that fails is never
        // recorded.
        context.addHistoryKeyWord(token.getContent());
    }
}
