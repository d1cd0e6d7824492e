/*
 * Accepts the token only when a Query is on top of the build stack, and leaves the stack
 * unchanged.
 */
package com.mimelor.exke.common.ql.token.builder;

import com.mimelor.exke.common.ql.BuildContext;
import com.mimelor.exke.common.ql.component.Query;
import com.mimelor.exke.common.ql.component.QueryGroup;
import com.mimelor.exke.common.ql.token.TokenVo;

public class ShortestTokenBuilder extends KeyWordBuilderTemplate {

	@Override
	public void realBuild(TokenVo token, BuildContext context,
			QueryGroup query, StringBuilder infoBuilder) throws Exception {

		this.getInfo(token, context, query, infoBuilder);

		infoBuilder.append("Except:Query;Pop:None;Push:None;");

		// Nothing is folded here, so any component pending above the Query makes the token a
		// syntax error.
		if (!(context.peek() instanceof Query)) {
			throw new Exception("语法错误!");
		}
	}

}
