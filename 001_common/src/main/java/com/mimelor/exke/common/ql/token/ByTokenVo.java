/*
 * Token for the word "by"; its content is kept lowercased, and every getBuilder call creates a new
 * ByTokenBuilder.
 */
package com.mimelor.exke.common.ql.token;

import com.mimelor.exke.common.ql.BuilderTemplate;
import com.mimelor.exke.common.ql.token.builder.ByTokenBuilder;

public class ByTokenVo extends KeyWordTokenVo {

    public ByTokenVo(final String content) {
        super(content);
    }

    @Override
    public BuilderTemplate getBuilder() {
        return new ByTokenBuilder();
    }

}
