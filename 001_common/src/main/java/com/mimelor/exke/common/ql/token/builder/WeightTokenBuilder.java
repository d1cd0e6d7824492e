/*
 * Folds the components pending above the nearest Query into their parents, then pushes a Weight
 * component for the following tokens to fill. The log lists the token info, then the folded types,
 * then the push.
 */
package com.mimelor.exke.common.ql.token.builder;

import com.mimelor.exke.common.ql.BuildContext;
import com.mimelor.exke.common.ql.component.IComponent;
import com.mimelor.exke.common.ql.component.Query;
import com.mimelor.exke.common.ql.component.QueryGroup;
import com.mimelor.exke.common.ql.component.Weight;
import com.mimelor.exke.common.ql.token.TokenVo;

public class WeightTokenBuilder extends KeyWordBuilderTemplate {

	@Override
	public void realBuild(TokenVo token, BuildContext context,
			QueryGroup query, StringBuilder infoBuilder) throws Exception {

		infoBuilder.append("Except:*;Pop:");

		while (!(context.peek() instanceof Query)) {
			IComponent temp = context.pop();
			context.peek().append(temp);
			infoBuilder.append(temp.getClass().getSimpleName()).append(",");
		}
		// The trace is saved and the builder cleared, so getInfo writes first and the trace is
		// appended after it.
		String infoTemp = infoBuilder.toString();
		infoBuilder.setLength(0);

		this.getInfo(token, context, query, infoBuilder);
		infoBuilder.append(infoTemp);

		infoBuilder.append("Push:Weight;");
		context.push(new Weight());
	}
}
