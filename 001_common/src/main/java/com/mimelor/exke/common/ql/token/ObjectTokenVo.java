/*
 * Token for the word "object"; like subject, action, time and space, it hands out a new
 * SimilarityConceptTokenBuilder on each call.
 */
package com.mimelor.exke.common.ql.token;

import com.mimelor.exke.common.ql.BuilderTemplate;
import com.mimelor.exke.common.ql.token.builder.SimilarityConceptTokenBuilder;

public class ObjectTokenVo extends KeyWordTokenVo {

    public ObjectTokenVo(final String content) {
        super(content);
    }

    @Override
    public BuilderTemplate getBuilder() {
        return new SimilarityConceptTokenBuilder();
    }

}
