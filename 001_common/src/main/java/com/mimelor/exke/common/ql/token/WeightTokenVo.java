/*
 * A keyword token whose only change from KeyWordTokenVo is that getBuilder returns a new
 * WeightTokenBuilder on each call.
 */
package com.mimelor.exke.common.ql.token;

import com.mimelor.exke.common.ql.BuilderTemplate;
import com.mimelor.exke.common.ql.token.builder.WeightTokenBuilder;

public class WeightTokenVo extends KeyWordTokenVo {

    public WeightTokenVo(String content) {
        super(content);
    }

    @Override
    public BuilderTemplate getBuilder() {
        return new WeightTokenBuilder();
    }
}
