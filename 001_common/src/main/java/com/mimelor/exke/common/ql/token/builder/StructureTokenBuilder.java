/*
 * Drives nesting: an opening token pushes a fresh container, and the matching closing token pops
 * it and appends it to the component then on top. Brackets manage an Array and parentheses a
 * QueryGroup. A closing parenthesis first folds every pending component into the group. Any other
 * token content falls through without touching the stack or the log.
 */
package com.mimelor.exke.common.ql.token.builder;

import com.mimelor.exke.common.ql.BuildContext;
import com.mimelor.exke.common.ql.BuilderTemplate;
import com.mimelor.exke.common.ql.component.Array;
import com.mimelor.exke.common.ql.component.IComponent;
import com.mimelor.exke.common.ql.component.QueryGroup;
import com.mimelor.exke.common.ql.token.TokenVo;

/**
 * Handles the structural tokens: "[" and "]" open and close an array, "(" and
 * ")" open and close a query group.
 */
public class StructureTokenBuilder extends BuilderTemplate {

	@Override
	public void realBuild(TokenVo token, BuildContext context,
			QueryGroup query, StringBuilder infoBuilder) throws Exception {
		// Each branch saves its own text, clears the builder and calls getInfo, so the token info
		// always comes before the stack details in the log.
		if ("[".equals(token.getContent())) {
			infoBuilder.append("Except:Filter;Push:Array;");

			String infoTemp = infoBuilder.toString();
			infoBuilder.setLength(0);
			this.getInfo(token, context, query, infoBuilder);
			infoBuilder.append(infoTemp);

			context.push(new Array());
		} else if ("]".equals(token.getContent())) {
			infoBuilder.append("Except:Array;Push:None;");

			// The top is taken to be the Array opened by the matching bracket, and it is appended
			// to the component below it.
			IComponent temp = context.pop();
			context.peek().append(temp);
			infoBuilder.append("Pop:");
			infoBuilder.append(temp.getClass().getSimpleName());

			String infoTemp = infoBuilder.toString();
			infoBuilder.setLength(0);

			this.getInfo(token, context, query, infoBuilder);
			infoBuilder.append(infoTemp);
		} else if ("(".equals(token.getContent())) {
			infoBuilder
					.append("Except:Concept or Filter;Push:QueryGroup;");

			String infoTemp = infoBuilder.toString();
			infoBuilder.setLength(0);

			this.getInfo(token, context, query, infoBuilder);
			infoBuilder.append(infoTemp);

			context.push(new QueryGroup());

		} else if (")".equals(token.getContent())) {
			infoBuilder.append("Except:*;Push:None;Pop:");

			// Components pushed inside the group are folded into their parents until the
			// QueryGroup surfaces, for example a Filter into a Concept and that Concept into the
			// group.
			while (!(context.peek() instanceof QueryGroup)) {
				IComponent temp = context.pop();
				context.peek().append(temp);
				infoBuilder.append(temp.getClass().getSimpleName() + " ");
			}

			// The group itself is then popped and appended to whatever contains it.
			IComponent temp = context.pop();
			context.peek().append(temp);
			infoBuilder.append(temp.getClass().getSimpleName());

			String infoTemp = infoBuilder.toString();
			infoBuilder.setLength(0);
			this.getInfo(token, context, query, infoBuilder);
			infoBuilder.append(infoTemp);
		}
	}
}
