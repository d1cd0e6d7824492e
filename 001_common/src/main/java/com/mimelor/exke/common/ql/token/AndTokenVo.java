/*
 * Token for the word "and"; content is stored lowercased by the keyword base, and getBuilder
 * returns a fresh AndTokenBuilder per call.
 */
package com.mimelor.exke.common.ql.token;

import com.mimelor.exke.common.ql.BuilderTemplate;
import com.mimelor.exke.common.ql.token.builder.AndTokenBuilder;

/**
 * 操作符and
 */
public class AndTokenVo extends KeyWordTokenVo {

    public AndTokenVo(final String content) {
        super(content);
    }

    @Override
    public BuilderTemplate getBuilder() {
        return new AndTokenBuilder();
    }


}
