/*
 * Token for the word "through"; the keyword base lowercases its content, and each getBuilder call
 * returns a newly created ThroughTokenBuilder.
 */
package com.mimelor.exke.common.ql.token;

import com.mimelor.exke.common.ql.BuilderTemplate;
import com.mimelor.exke.common.ql.token.builder.ThroughTokenBuilder;

/**
 * 操作符through
 */
public class ThroughTokenVo extends KeyWordTokenVo {

    public ThroughTokenVo(final String content) {
        super(content);
    }

    @Override
    public BuilderTemplate getBuilder() {
        return new ThroughTokenBuilder();
    }


}
