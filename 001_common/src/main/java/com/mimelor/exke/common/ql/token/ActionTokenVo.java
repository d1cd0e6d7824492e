/*
 * Token for the word "action"; it shares SimilarityConceptTokenBuilder with the subject, object,
 * time and space tokens, and builds a new builder on each getBuilder call.
 */
package com.mimelor.exke.common.ql.token;

import com.mimelor.exke.common.ql.BuilderTemplate;
import com.mimelor.exke.common.ql.token.builder.SimilarityConceptTokenBuilder;

public class ActionTokenVo extends KeyWordTokenVo {

    public ActionTokenVo(final String content) {
        super(content);
    }

    @Override
    public BuilderTemplate getBuilder() {
        return new SimilarityConceptTokenBuilder();
    }

}
