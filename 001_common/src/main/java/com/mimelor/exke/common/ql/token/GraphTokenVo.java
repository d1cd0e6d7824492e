/*
 * Token for the word "graph"; the keyword base lowercases its content, and each getBuilder call
 * returns a newly created GraphTokenBuilder.
 */
package com.mimelor.exke.common.ql.token;

import com.mimelor.exke.common.ql.BuilderTemplate;
import com.mimelor.exke.common.ql.token.builder.GraphTokenBuilder;

/**
 * 操作符graph
 */
public class GraphTokenVo extends KeyWordTokenVo {

    public GraphTokenVo(final String content) {
        super(content);
    }

    @Override
    public BuilderTemplate getBuilder() {
        return new GraphTokenBuilder();
    }


}
