/*
 * Retypes the Query on top of the build stack as a fixed-step ontology query, in place and with no
 * push or pop. If anything else is on top, the token is rejected with an exception.
 */
package com.mimelor.exke.common.ql.token.builder;

import com.mimelor.exke.common.ql.BuildContext;
import com.mimelor.exke.common.ql.component.Query;
import com.mimelor.exke.common.ql.component.QueryGroup;
import com.mimelor.exke.common.ql.token.TokenVo;
import com.mimelor.exke.common.vo.enums.EQueryType;

/**
 * Switches the current query to a fixed-step ontology query.
 */
public class TravelTokenBuilder extends KeyWordBuilderTemplate {

	@Override
	public void realBuild(TokenVo token, BuildContext context,
			QueryGroup query, StringBuilder infoBuilder) throws Exception {
		this.getInfo(token, context, query, infoBuilder);
		infoBuilder.append("Except:QueryGroup;Pop:None;");

		// Nothing is folded first, so this token must arrive while the Query itself is on top, not
		// a Concept or Filter inside it.
		if (context.peek() instanceof Query) {
			Query q = (Query) context.peek();
			q.setQueryType(EQueryType.OntologyFixedStepQuery);
			infoBuilder.append("Push:None;");
		} else {
			throw new Exception("无法识别的标记：" + token.getContent());
		}
	}
}
