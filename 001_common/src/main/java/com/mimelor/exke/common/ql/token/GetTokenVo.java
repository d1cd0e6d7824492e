/*
 * Token for the word "get"; the keyword base lowercases its content, and each getBuilder call
 * returns a new GetTokenBuilder.
 */
package com.mimelor.exke.common.ql.token;

import com.mimelor.exke.common.ql.BuilderTemplate;
import com.mimelor.exke.common.ql.token.builder.GetTokenBuilder;

/**
 * 操作符get
 */
public class GetTokenVo extends KeyWordTokenVo {

    public GetTokenVo(final String content) {
        super(content);
    }

    @Override
    public BuilderTemplate getBuilder() {
        return new GetTokenBuilder();
    }


}
