/*
 * Token for the word "limit"; the keyword base lowercases its content, and each getBuilder call
 * returns a newly created LimitTokenBuilder.
 */
package com.mimelor.exke.common.ql.token;

import com.mimelor.exke.common.ql.BuilderTemplate;
import com.mimelor.exke.common.ql.token.builder.LimitTokenBuilder;

/**
 * 操作符limit
 */
public class LimitTokenVo extends KeyWordTokenVo {

    public LimitTokenVo(final String content) {
        super(content);
    }

    @Override
    public BuilderTemplate getBuilder() {
        return new LimitTokenBuilder();
    }

}
