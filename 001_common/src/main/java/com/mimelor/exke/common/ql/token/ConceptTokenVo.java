/*
 * Token for the word "concept"; the keyword base lowercases its content, and each getBuilder call
 * returns a newly created ConceptTokenBuilder.
 */
package com.mimelor.exke.common.ql.token;

import com.mimelor.exke.common.ql.BuilderTemplate;
import com.mimelor.exke.common.ql.token.builder.ConceptTokenBuilder;

/**
 * 操作符concept
 */
public class ConceptTokenVo extends KeyWordTokenVo {

    public ConceptTokenVo(final String content) {
        super(content);
    }

    @Override
    public BuilderTemplate getBuilder() {
        return new ConceptTokenBuilder();
    }


}
