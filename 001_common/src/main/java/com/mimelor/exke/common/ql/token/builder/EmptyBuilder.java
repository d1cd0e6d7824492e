/*
 * A keyword builder that leaves the stack untouched and only logs the token text. Because it
 * extends KeyWordBuilderTemplate, the keyword is still added to the history.
 */
package com.mimelor.exke.common.ql.token.builder;

import com.mimelor.exke.common.ql.BuildContext;
import com.mimelor.exke.common.ql.component.QueryGroup;
import com.mimelor.exke.common.ql.token.TokenVo;

/**
 * 空标记转换器
 * 栈前式：&lt;none /&gt;
 *
 */
public class EmptyBuilder extends KeyWordBuilderTemplate {

    @Override
    protected void realBuild(TokenVo token, BuildContext context, QueryGroup query, StringBuilder infoBuilder) throws Exception {
        infoBuilder.append("Empty Builder:").append(token.getContent()).append(";");
    }
}
