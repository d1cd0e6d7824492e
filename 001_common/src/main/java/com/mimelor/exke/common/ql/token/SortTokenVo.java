/*
 * Token for the word "sort"; the keyword base lowercases its content, and each getBuilder call
 * returns a newly created SortTokenBuilder.
 */
package com.mimelor.exke.common.ql.token;

import com.mimelor.exke.common.ql.BuilderTemplate;
import com.mimelor.exke.common.ql.token.builder.SortTokenBuilder;

/**
 * 操作符sort
 */
public class SortTokenVo extends KeyWordTokenVo {

    public SortTokenVo(final String content) {
        super(content);
    }

    @Override
    public BuilderTemplate getBuilder() {
        return new SortTokenBuilder();
    }

}
