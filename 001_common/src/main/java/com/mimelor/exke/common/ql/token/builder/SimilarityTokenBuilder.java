/*
 * Marks the Query on top of the build stack as an information-similarity query by changing its
 * type in place, with no push or pop. Any other component on top makes the token unrecognized and
 * throws.
 */
package com.mimelor.exke.common.ql.token.builder;

import com.mimelor.exke.common.ql.BuildContext;
import com.mimelor.exke.common.ql.component.Query;
import com.mimelor.exke.common.ql.component.QueryGroup;
import com.mimelor.exke.common.ql.token.TokenVo;
import com.mimelor.exke.common.vo.enums.EQueryType;

public class SimilarityTokenBuilder extends KeyWordBuilderTemplate {

	@Override
	protected void realBuild(TokenVo token, BuildContext context,
			QueryGroup query, StringBuilder infoBuilder) throws Exception {
		infoBuilder.append("Expect:Query;Pop:None");

		if (context.peek() instanceof Query) {

			// The token info is written after the expectation text, so the log order differs from
			// the builders that fold the stack.
			this.getInfo(token, context, query, infoBuilder);
			Query q = (Query) context.peek();
			q.setQueryType(EQueryType.InfoSimilarityQuery);
			infoBuilder.append(";Push:None:Append:None;");

		} else {
			throw new Exception("无法识别的标记：" + token.getContent());
		}
	}
}
