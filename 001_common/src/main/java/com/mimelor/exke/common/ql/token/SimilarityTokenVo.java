/*
 * Token for the word "similarity"; content is stored lowercased by the keyword base, and
 * getBuilder returns a fresh SimilarityTokenBuilder.
 */
package com.mimelor.exke.common.ql.token;

import com.mimelor.exke.common.ql.BuilderTemplate;
import com.mimelor.exke.common.ql.token.builder.SimilarityTokenBuilder;

public class SimilarityTokenVo extends KeyWordTokenVo {

    public SimilarityTokenVo(final String str) {
        super(str);
    }

    @Override
    public BuilderTemplate getBuilder() {
        return new SimilarityTokenBuilder();
    }

}
