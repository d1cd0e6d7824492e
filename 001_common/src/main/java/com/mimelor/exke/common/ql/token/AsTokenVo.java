/*
 * Token for the word "as"; content is stored lowercased by the keyword base, and getBuilder
 * returns a fresh AsTokenBuilder per call.
 */
package com.mimelor.exke.common.ql.token;

import com.mimelor.exke.common.ql.BuilderTemplate;
import com.mimelor.exke.common.ql.token.builder.AsTokenBuilder;

/**
 * 操作符as
 */
public class AsTokenVo extends KeyWordTokenVo {

    public AsTokenVo(final String content) {
        super(content);
    }

    @Override
    public BuilderTemplate getBuilder() {
        return new AsTokenBuilder();
    }


}
