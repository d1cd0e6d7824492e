/*
 * Token for the word "calculate"; the keyword base lowercases its content, so "CALCULATE" becomes
 * "calculate", and getBuilder returns a new CalculateTokenBuilder.
 */
package com.mimelor.exke.common.ql.token;

import com.mimelor.exke.common.ql.BuilderTemplate;
import com.mimelor.exke.common.ql.token.builder.CalculateTokenBuilder;

/**
 * 操作符calculate
 */
public class CalculateTokenVo extends KeyWordTokenVo {

    public CalculateTokenVo(final String content) {
        super(content);
    }

    @Override
    public BuilderTemplate getBuilder() {
        return new CalculateTokenBuilder();
    }

}
