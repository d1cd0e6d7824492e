/*
 * Token for the word "subject"; like object, action, time and space, it hands out a new
 * SimilarityConceptTokenBuilder on each call.
 */
package com.mimelor.exke.common.ql.token;

import com.mimelor.exke.common.ql.BuilderTemplate;
import com.mimelor.exke.common.ql.token.builder.SimilarityConceptTokenBuilder;

public class SubjectTokenVo extends KeyWordTokenVo {

    public SubjectTokenVo(final String str) {
        super(str);
    }

    @Override
    public BuilderTemplate getBuilder() {
        return new SimilarityConceptTokenBuilder();
    }

}
