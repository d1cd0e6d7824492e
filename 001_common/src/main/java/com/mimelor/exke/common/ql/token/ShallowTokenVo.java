/*
 * Token for the word "shallow"; the keyword base lowercases its content, and each getBuilder call
 * returns a newly created ShallowTokenBuilder.
 */
package com.mimelor.exke.common.ql.token;

import com.mimelor.exke.common.ql.BuilderTemplate;
import com.mimelor.exke.common.ql.token.builder.ShallowTokenBuilder;

/**
 * 操作符shallow
 */
public class ShallowTokenVo extends KeyWordTokenVo {

    public ShallowTokenVo(final String content) {
        super(content);
    }

    @Override
    public BuilderTemplate getBuilder() {
        return new ShallowTokenBuilder();
    }


}
