/*
 * Folds pending components into the nearest Query on the build stack, then pushes a
 * SimilarityConcept for the following tokens. Here the token info is written before the pop trace,
 * with no reordering step.
 */
package com.mimelor.exke.common.ql.token.builder;

import com.mimelor.exke.common.ql.BuildContext;
import com.mimelor.exke.common.ql.component.IComponent;
import com.mimelor.exke.common.ql.component.Query;
import com.mimelor.exke.common.ql.component.QueryGroup;
import com.mimelor.exke.common.ql.component.SimilarityConcept;
import com.mimelor.exke.common.ql.token.TokenVo;

public class SimilarityConceptTokenBuilder extends KeyWordBuilderTemplate {

	@Override
	protected void realBuild(TokenVo token, BuildContext context,
			QueryGroup query, StringBuilder infoBuilder) throws Exception {
		this.getInfo(token, context, query, infoBuilder);

		infoBuilder.append("Expect:Query;Pop:");
		// Stops at the first Query from the top, and each popped component is appended to the
		// component that becomes the new top.
		while (!(context.peek() instanceof Query)) {
			IComponent temp = context.pop();
			context.peek().append(temp);
			infoBuilder.append(temp.getClass().getSimpleName()).append(",");
		}

		if (context.peek() instanceof Query) {
			context.push(new SimilarityConcept());
			infoBuilder.append(";Push:Concept;");
		} else {
			throw new Exception("无法识别的标记：" + token.getContent());
		}
	}

}
