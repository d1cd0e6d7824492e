/*
 * Token for the word "relation"; the keyword base lowercases its content, so "Relation" becomes
 * "relation", and getBuilder returns a new RelationTokenBuilder.
 */
package com.mimelor.exke.common.ql.token;

import com.mimelor.exke.common.ql.BuilderTemplate;
import com.mimelor.exke.common.ql.token.builder.RelationTokenBuilder;

/**
 * 操作符relation
 */
public class RelationTokenVo extends KeyWordTokenVo {

    public RelationTokenVo(final String content) {
        super(content);
    }

    @Override
    public BuilderTemplate getBuilder() {
        return new RelationTokenBuilder();
    }


}
