/*
 * Token for the word "to"; content is stored lowercased by the keyword base, and getBuilder
 * returns a fresh ToTokenBuilder per call.
 */
package com.mimelor.exke.common.ql.token;

import com.mimelor.exke.common.ql.BuilderTemplate;
import com.mimelor.exke.common.ql.token.builder.ToTokenBuilder;

/**
 * 操作符to
 */
public class ToTokenVo extends KeyWordTokenVo {

    public ToTokenVo(final String content) {
        super(content);
    }

    @Override
    public BuilderTemplate getBuilder() {
        return new ToTokenBuilder();
    }

}
