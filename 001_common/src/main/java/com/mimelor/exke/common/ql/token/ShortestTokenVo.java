/*
 * Token for the word "shortest"; the keyword base lowercases its content, so "Shortest" becomes
 * "shortest", and getBuilder returns a new ShortestTokenBuilder.
 */
package com.mimelor.exke.common.ql.token;

import com.mimelor.exke.common.ql.BuilderTemplate;
import com.mimelor.exke.common.ql.token.builder.ShortestTokenBuilder;

/**
 * 操作符shortest
 */
public class ShortestTokenVo extends KeyWordTokenVo {

    public ShortestTokenVo(final String content) {
        super(content);
    }

    @Override
    public BuilderTemplate getBuilder() {
        return new ShortestTokenBuilder();
    }


}
