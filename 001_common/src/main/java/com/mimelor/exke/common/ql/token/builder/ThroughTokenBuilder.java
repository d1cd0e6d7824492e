/*
 * Folds all components above the nearest Query into their parents and leaves that Query on top.
 * Nothing new is pushed, so the token changes only the stack depth and the log.
 */
package com.mimelor.exke.common.ql.token.builder;

import com.mimelor.exke.common.ql.BuildContext;
import com.mimelor.exke.common.ql.component.IComponent;
import com.mimelor.exke.common.ql.component.Query;
import com.mimelor.exke.common.ql.component.QueryGroup;
import com.mimelor.exke.common.ql.token.TokenVo;

public class ThroughTokenBuilder extends KeyWordBuilderTemplate {

	@Override
	public void realBuild(TokenVo token, BuildContext context,
			QueryGroup query, StringBuilder infoBuilder) throws Exception {
		infoBuilder
				.append("Except:Ailas,Filter,Concept,Query;Pop:");

		// With Query, Concept, Filter from bottom to top, Filter goes into Concept and then
		// Concept goes into Query, which leaves the Query on top.
		while (!(context.peek() instanceof Query)) {
			IComponent temp = context.pop();
			context.peek().append(temp);
			infoBuilder.append(temp.getClass().getSimpleName()).append(",");
		}

		// 标记，注意：由于此处并没有改动数据结构，因此在push pop时需要注意上一个或下一个是否是
		// through
		String infoTemp = infoBuilder.toString();
		infoBuilder.setLength(0);

		this.getInfo(token, context, query, infoBuilder);
		infoBuilder.append(infoTemp);
	}
}
