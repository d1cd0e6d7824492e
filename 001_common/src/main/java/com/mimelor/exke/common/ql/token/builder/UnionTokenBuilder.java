/*
 * Folds every component above the nearest QueryGroup into its parent and pushes nothing. The loop
 * stops at a QueryGroup rather than a Query, so a pending Query is also folded into the group,
 * which is then left on top.
 */
package com.mimelor.exke.common.ql.token.builder;

import com.mimelor.exke.common.ql.BuildContext;
import com.mimelor.exke.common.ql.component.IComponent;
import com.mimelor.exke.common.ql.component.QueryGroup;
import com.mimelor.exke.common.ql.token.TokenVo;

public class UnionTokenBuilder extends KeyWordBuilderTemplate {

	@Override
	public void realBuild(TokenVo token, BuildContext context,
			QueryGroup query, StringBuilder infoBuilder) throws Exception {
		infoBuilder
				.append("Except:*;Pop:");

		while (!(context.peek() instanceof QueryGroup)) {
			IComponent temp = context.pop();
			context.peek().append(temp);
			infoBuilder.append(temp.getClass().getSimpleName()).append(",");
		}
		String infoTemp = infoBuilder.toString();
		infoBuilder.setLength(0);

		this.getInfo(token, context, query, infoBuilder);
		infoBuilder.append(infoTemp);
	}
}
