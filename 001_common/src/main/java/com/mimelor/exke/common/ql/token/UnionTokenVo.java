/*
 * Token for the word "union"; content is stored lowercased by the keyword base, and getBuilder
 * returns a fresh UnionTokenBuilder.
 */
package com.mimelor.exke.common.ql.token;

import com.mimelor.exke.common.ql.BuilderTemplate;
import com.mimelor.exke.common.ql.token.builder.UnionTokenBuilder;

public class UnionTokenVo extends KeyWordTokenVo {


    public UnionTokenVo(final String str) {
        super(str);
    }

    @Override
    public BuilderTemplate getBuilder() {
        return new UnionTokenBuilder();
    }

}
