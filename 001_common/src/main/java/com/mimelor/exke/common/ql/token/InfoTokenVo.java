/*
 * Token for the word "info"; the keyword base lowercases its content, and each getBuilder call
 * returns a newly created InfoTokenBuilder.
 */
package com.mimelor.exke.common.ql.token;

import com.mimelor.exke.common.ql.BuilderTemplate;
import com.mimelor.exke.common.ql.token.builder.InfoTokenBuilder;

/**
 * 操作符info
 */
public class InfoTokenVo extends KeyWordTokenVo {

    public InfoTokenVo(final String content) {
        super(content);
    }

    @Override
    public BuilderTemplate getBuilder() {
        return new InfoTokenBuilder();
    }

}
