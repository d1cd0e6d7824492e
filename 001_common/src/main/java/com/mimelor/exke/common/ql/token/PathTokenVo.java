/*
 * Token for the word "path"; the keyword base lowercases its content, and each getBuilder call
 * returns a newly created PathTokenBuilder.
 */
package com.mimelor.exke.common.ql.token;

import com.mimelor.exke.common.ql.BuilderTemplate;
import com.mimelor.exke.common.ql.token.builder.PathTokenBuilder;

/**
 * 操作符path
 */
public class PathTokenVo extends KeyWordTokenVo {

    public PathTokenVo(final String content) {
        super(content);
    }

    @Override
    public BuilderTemplate getBuilder() {
        return new PathTokenBuilder();
    }


}
