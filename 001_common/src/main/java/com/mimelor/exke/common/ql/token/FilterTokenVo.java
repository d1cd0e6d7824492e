/*
 * Token for the word "filter"; the keyword base lowercases its content, and each getBuilder call
 * returns a newly created FilterTokenBuilder.
 */
package com.mimelor.exke.common.ql.token;

import com.mimelor.exke.common.ql.BuilderTemplate;
import com.mimelor.exke.common.ql.token.builder.FilterTokenBuilder;

/**
 * 操作符filter
 */
public class FilterTokenVo extends KeyWordTokenVo {

    public FilterTokenVo(final String content) {
        super(content);
    }

    @Override
    public BuilderTemplate getBuilder() {
        return new FilterTokenBuilder();
    }


}
