/*
 * Folds every component above the nearest Query into the one beneath it, then pushes a Sort
 * component to collect the following tokens. The log shows the token info, then the folded types,
 * then the push.
 */
package com.mimelor.exke.common.ql.token.builder;

import com.mimelor.exke.common.ql.BuildContext;
import com.mimelor.exke.common.ql.component.IComponent;
import com.mimelor.exke.common.ql.component.Query;
import com.mimelor.exke.common.ql.component.QueryGroup;
import com.mimelor.exke.common.ql.component.Sort;
import com.mimelor.exke.common.ql.token.TokenVo;

public class SortTokenBuilder extends KeyWordBuilderTemplate {

	@Override
	public void realBuild(TokenVo token, BuildContext context,
			QueryGroup query, StringBuilder infoBuilder) throws Exception {
		infoBuilder
				.append("Except:Filter/Concept/QueryGroup/Alias/Limit;Pop:");

		// A Query must be somewhere on the stack. With Query, Concept on top, Concept is popped
		// and appended to the Query.
		while (!(context.peek() instanceof Query)) {
			IComponent temp = context.pop();
			context.peek().append(temp);
			infoBuilder.append(temp.getClass().getSimpleName()).append(",");
		}
		String infoTemp = infoBuilder.toString();
		infoBuilder.setLength(0);

		this.getInfo(token, context, query, infoBuilder);
		infoBuilder.append(infoTemp);

		infoBuilder.append("Push:Sort;");
		context.push(new Sort());
	}

}
