/*
 * Token for the word "search"; the keyword base lowercases its content, and each getBuilder call
 * returns a newly created SearchTokenBuilder.
 */
package com.mimelor.exke.common.ql.token;

import com.mimelor.exke.common.ql.BuilderTemplate;
import com.mimelor.exke.common.ql.token.builder.SearchTokenBuilder;

/**
 * 操作符search
 */
public class SearchTokenVo extends KeyWordTokenVo {

    public SearchTokenVo(final String content) {
        super(content);
    }

    @Override
    public BuilderTemplate getBuilder() {
        return new SearchTokenBuilder();
    }

}
