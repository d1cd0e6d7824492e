/*
 * Token for the word "depth"; the keyword base lowercases its content, and each getBuilder call
 * returns a newly created DepthTokenBuilder.
 */
package com.mimelor.exke.common.ql.token;

import com.mimelor.exke.common.ql.BuilderTemplate;
import com.mimelor.exke.common.ql.token.builder.DepthTokenBuilder;

/**
 * 操作符depth
 */
public class DepthTokenVo extends KeyWordTokenVo {

    public DepthTokenVo(final String content) {
        super(content);
    }

    @Override
    public BuilderTemplate getBuilder() {
        return new DepthTokenBuilder();
    }


}
