/*
 * Token for the word "ontology"; its content is lowercased by the keyword base, and getBuilder
 * returns a new EmptyBuilder.
 */
package com.mimelor.exke.common.ql.token;

import com.mimelor.exke.common.ql.BuilderTemplate;
import com.mimelor.exke.common.ql.token.builder.EmptyBuilder;

public class OntologyTokenVo extends KeyWordTokenVo {

    public OntologyTokenVo(final String str) {
        super(str);
    }

    @Override
    public BuilderTemplate getBuilder() {
        return new EmptyBuilder();
    }

}
