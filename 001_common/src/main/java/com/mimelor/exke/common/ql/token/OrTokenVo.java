/*
 * Token for the word "or"; content is stored lowercased by the keyword base, and getBuilder
 * returns a fresh OrTokenBuilder per call.
 */
package com.mimelor.exke.common.ql.token;

import com.mimelor.exke.common.ql.BuilderTemplate;
import com.mimelor.exke.common.ql.token.builder.OrTokenBuilder;

/**
 * 操作符or
 */
public class OrTokenVo extends KeyWordTokenVo {

    public OrTokenVo(final String content) {
        super(content);
    }

    @Override
    public BuilderTemplate getBuilder() {
        return new OrTokenBuilder();
    }

}
