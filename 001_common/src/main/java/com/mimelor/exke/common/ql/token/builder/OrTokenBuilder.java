/*
 * Handles or. It closes the current filter group completely: first the open components down to the
 * FilterGroup, then the FilterGroup itself. It then opens a new FilterGroup and Filter, so each or
 * starts a separate group.
 */
package com.mimelor.exke.common.ql.token.builder;

import com.mimelor.exke.common.ql.BuildContext;
import com.mimelor.exke.common.ql.component.Filter;
import com.mimelor.exke.common.ql.component.FilterGroup;
import com.mimelor.exke.common.ql.component.IComponent;
import com.mimelor.exke.common.ql.component.QueryGroup;
import com.mimelor.exke.common.ql.token.TokenVo;

public class OrTokenBuilder extends KeyWordBuilderTemplate {

	@Override
	public void realBuild(TokenVo token, BuildContext context, QueryGroup query, StringBuilder infoBuilder) throws Exception {
	    infoBuilder.append("Except:Filter/QueryGroup;Pop:");
		while(!(context.peek() instanceof FilterGroup))
        {
		    IComponent temp = context.pop();
		    context.peek().append(temp);
		    infoBuilder.append(temp.getClass().getSimpleName()).append(",");
        }
		{
			// Unlike And, the FilterGroup is also popped and appended to its parent. For example,
			// [Concept, FilterGroup, Filter] becomes [Concept], holding the finished group, before
			// the new pair is pushed.
			IComponent temp = context.pop();
			context.peek().append(temp);
			infoBuilder.append(temp.getClass().getSimpleName()).append(";");
		}
		String infoTemp = infoBuilder.toString();
		infoBuilder.setLength(0);
		getInfo(token, context, query, infoBuilder);
		infoBuilder.append(infoTemp);
		context.push(new FilterGroup());
		context.push(new Filter());
        infoBuilder.append("Push:FilterGroup,Filter;");
	}
}
