/*
 * Ends the current clause by folding pending components into the nearest Query. It then pushes a
 * fresh Concept, so the tokens that follow describe a new concept under that Query.
 */
package com.mimelor.exke.common.ql.token.builder;

import com.mimelor.exke.common.ql.BuildContext;
import com.mimelor.exke.common.ql.component.Concept;
import com.mimelor.exke.common.ql.component.IComponent;
import com.mimelor.exke.common.ql.component.Query;
import com.mimelor.exke.common.ql.component.QueryGroup;
import com.mimelor.exke.common.ql.token.TokenVo;

public class ToTokenBuilder extends KeyWordBuilderTemplate {

	@Override
	public void realBuild(TokenVo token, BuildContext context,
			QueryGroup query, StringBuilder infoBuilder) throws Exception {
		infoBuilder.append("Expect:Concept/QueryGroup/Alias/Filter;Pop:");

		// Each popped component is appended to the one below it, so nested parts reach the Query
		// in order.
		while (!(context.peek() instanceof Query)) {
			IComponent temp = context.pop();
			context.peek().append(temp);
			infoBuilder.append(temp.getClass().getSimpleName()).append(",");
		}
		String infoTemp = infoBuilder.toString();
		infoBuilder.setLength(0);

		this.getInfo(token, context, query, infoBuilder);
		infoBuilder.append(infoTemp);

		// After the loop a Query is on top, and this check confirms that before the Concept is
		// pushed.
		if (context.peek() instanceof Query) {
			context.push(new Concept());
			infoBuilder.append("Push:Concept;");
		} else {

			throw new Exception("无法识别的标记：" + token.getContent());
		}
	}

}
