/*
 * Token for text that Utils.isStructure accepts; unlike keyword tokens it keeps the original case,
 * and getBuilder returns a new StructureTokenBuilder.
 */
package com.mimelor.exke.common.ql.token;

import com.mimelor.exke.common.ql.BuilderTemplate;
import com.mimelor.exke.common.ql.token.builder.StructureTokenBuilder;

/**
 * 结构符token
 */
public class StructureTokenVo extends TokenVo {

    public StructureTokenVo(final String content) {
        super(content);
    }

    @Override
    public BuilderTemplate getBuilder() {
        return new StructureTokenBuilder();
    }

}
