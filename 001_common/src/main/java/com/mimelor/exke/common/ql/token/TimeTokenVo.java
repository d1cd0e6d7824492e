/*
 * Token for the word "time"; like subject, object, action and space, it hands out a new
 * SimilarityConceptTokenBuilder on each call.
 */
package com.mimelor.exke.common.ql.token;

import com.mimelor.exke.common.ql.BuilderTemplate;
import com.mimelor.exke.common.ql.token.builder.SimilarityConceptTokenBuilder;

public class TimeTokenVo extends KeyWordTokenVo {

    public TimeTokenVo(final String str) {
        super(str);
    }

    @Override
    public BuilderTemplate getBuilder() {
        return new SimilarityConceptTokenBuilder();
    }

}
