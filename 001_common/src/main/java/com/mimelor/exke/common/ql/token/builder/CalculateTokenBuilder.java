/*
 * Turns the Query on top of the stack into an OntologyShortestPathQuery without pushing or popping
 * anything. If the top is not a Query, it throws an unrecognised-token exception.
 */
package com.mimelor.exke.common.ql.token.builder;

import com.mimelor.exke.common.ql.BuildContext;
import com.mimelor.exke.common.ql.component.Query;
import com.mimelor.exke.common.ql.component.QueryGroup;
import com.mimelor.exke.common.ql.token.TokenVo;
import com.mimelor.exke.common.vo.enums.EQueryType;

public class CalculateTokenBuilder extends KeyWordBuilderTemplate {

    @Override
    public void realBuild(TokenVo token, BuildContext context, QueryGroup query, StringBuilder infoBuilder) throws Exception {
        infoBuilder.append("Except:Query;Pop:None;");
        // The expectation text is moved after the getInfo output so the log reads token info
        // first.
        String infoTemp = infoBuilder.toString();
        infoBuilder.setLength(0);
        getInfo(token, context, query, infoBuilder);
        infoBuilder.append(infoTemp);
        if (context.peek() instanceof Query) {
            Query q = (Query) context.peek();
            q.setQueryType(EQueryType.OntologyShortestPathQuery);
            infoBuilder.append("Push:None;");
        } else {
            throw new Exception("无法识别的标记：" + token.getContent());
        }
    }
}
