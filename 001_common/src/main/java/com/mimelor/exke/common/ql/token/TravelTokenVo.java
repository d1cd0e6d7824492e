/*
 * Token for the word "travel"; the keyword base lowercases its content, and each getBuilder call
 * returns a newly created TravelTokenBuilder.
 */
package com.mimelor.exke.common.ql.token;

import com.mimelor.exke.common.ql.BuilderTemplate;
import com.mimelor.exke.common.ql.token.builder.TravelTokenBuilder;

/**
 * 操作符travel
 */
public class TravelTokenVo extends KeyWordTokenVo {

    public TravelTokenVo(final String content) {
        super(content);
    }

    @Override
    public BuilderTemplate getBuilder() {
        return new TravelTokenBuilder();
    }


}
