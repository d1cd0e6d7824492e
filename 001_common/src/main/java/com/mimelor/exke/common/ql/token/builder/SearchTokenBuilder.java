/*
 * Handles search, which starts a query. A QueryGroup must be on top; a new Query tagged with this
 * token is pushed above it. Any other top throws an unrecognised-token exception.
 */
package com.mimelor.exke.common.ql.token.builder;

import com.mimelor.exke.common.ql.BuildContext;
import com.mimelor.exke.common.ql.component.Query;
import com.mimelor.exke.common.ql.component.QueryGroup;
import com.mimelor.exke.common.ql.token.TokenVo;

/**
 * search标记转换器<br>
 * 栈前式：&lt;except QueryGroup,pop none,push Query/&gt;
 *
 */
public class SearchTokenBuilder extends KeyWordBuilderTemplate {

    @Override
    public void realBuild(TokenVo token, BuildContext context, QueryGroup query, StringBuilder infoBuilder) throws Exception {
        getInfo(token, context, query, infoBuilder);
        infoBuilder.append("Except:QueryGroup;Pop:None;");

        if (context.peek() instanceof QueryGroup) {
            // 创建Query
            Query q = new Query();
            // The search token is kept on the Query as its tag token.
            q.setTagToken(token);
            context.push(q);
            infoBuilder.append("Push:Query;");
        } else {
            throw new Exception("无法识别的标记：" + token.getContent());
        }
    }
}
