/*
 * Handles graph by pushing a new Graph onto the stack, without checking or popping what lies
 * beneath it.
 */
package com.mimelor.exke.common.ql.token.builder;

import com.mimelor.exke.common.ql.BuildContext;
import com.mimelor.exke.common.ql.component.Graph;
import com.mimelor.exke.common.ql.component.QueryGroup;
import com.mimelor.exke.common.ql.token.TokenVo;

/**
 * graph标记转换器
 * 栈前式：&lt;any,pop none,push Graph/&gt;<br>
 * 创建Graph实体并压栈，用于创建知识点网络
 */
public class GraphTokenBuilder extends KeyWordBuilderTemplate {

    @Override
    public void realBuild(TokenVo token, BuildContext context, QueryGroup query, StringBuilder infoBuilder) throws Exception {
        getInfo(token, context, query, infoBuilder);
        infoBuilder.append("Except:Query;Pop:None;Push:Graph;");
        context.push(new Graph());
    }
}
