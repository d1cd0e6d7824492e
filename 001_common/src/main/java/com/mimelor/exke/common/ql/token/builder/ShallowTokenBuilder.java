/*
 * Closes off whatever components sit above the nearest Query on the build stack by folding each
 * one into the component beneath it. It then pushes a new Shallow component for the tokens that
 * follow.
 */
package com.mimelor.exke.common.ql.token.builder;

import com.mimelor.exke.common.ql.BuildContext;
import com.mimelor.exke.common.ql.component.IComponent;
import com.mimelor.exke.common.ql.component.Query;
import com.mimelor.exke.common.ql.component.QueryGroup;
import com.mimelor.exke.common.ql.component.Shallow;
import com.mimelor.exke.common.ql.token.TokenVo;

/**
 * Folds pending components into the enclosing query and pushes a Shallow
 * component.
 */
public class ShallowTokenBuilder extends KeyWordBuilderTemplate {

	@Override
	public void realBuild(TokenVo token, BuildContext context,
			QueryGroup query, StringBuilder infoBuilder) throws Exception {
		infoBuilder.append("Except:Query;Pop:");
		// Pops until a Query is on top, appending each popped component to the new top. With
		// Query, Filter, Concept from bottom to top, Concept goes into Filter and then Filter goes
		// into Query.
		while (!(context.peek() instanceof Query)) {
			IComponent temp = context.pop();
			context.peek().append(temp);
			infoBuilder.append(temp.getClass().getSimpleName()).append(",");
		}
		// The pop trace is saved and the builder cleared, so getInfo writes first and the trace
		// follows it.
		String infoTemp = infoBuilder.toString();
		infoBuilder.setLength(0);

		this.getInfo(token, context, query, infoBuilder);
		infoBuilder.append(infoTemp);

		infoBuilder.append("Push:Shallow;");
		context.push(new Shallow());
	}

}
