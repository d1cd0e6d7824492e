/*
 * Token for the word "from"; the keyword base lowercases its content, and each getBuilder call
 * returns a newly created FromTokenBuilder.
 */
package com.mimelor.exke.common.ql.token;

import com.mimelor.exke.common.ql.BuilderTemplate;
import com.mimelor.exke.common.ql.token.builder.FromTokenBuilder;

/**
 * 操作符from
 */
public class FromTokenVo extends KeyWordTokenVo {

    public FromTokenVo(final String content) {
        super(content);
    }

    @Override
    public BuilderTemplate getBuilder() {
        return new FromTokenBuilder();
    }

}
