/*
 * Template for per-token builders. build gives the subclass's realBuild a fresh StringBuilder and
 * records its text as trace info on the context whether realBuild succeeds or throws. Any
 * exception is wrapped in QLSyntaxErrorException, including one that is already of that type.
 */
package com.mimelor.exke.common.ql;

import com.mimelor.exke.common.ql.component.QueryGroup;
import com.mimelor.exke.common.ql.token.TokenVo;

public abstract class BuilderTemplate {

	public void build(TokenVo token, BuildContext context, QueryGroup query) throws QLSyntaxErrorException {
		StringBuilder strBuilder = new StringBuilder();
		try {
			realBuild(token, context, query, strBuilder);
			context.addInfo(strBuilder.toString());
		} catch (Exception e) {
			context.addInfo(strBuilder.toString());
			throw new QLSyntaxErrorException(e);
		}
	}

	protected abstract void realBuild(TokenVo token, BuildContext context, QueryGroup query, StringBuilder infoBuilder) throws Exception;

	protected void getInfo(TokenVo token, BuildContext context, QueryGroup query, StringBuilder infoBuilder) {
		// Indents by stack depth. With two components on the stack, a "from" token gives
		// "----from\t\tStack Top:" followed by the top's class name. peek requires a non-empty
		// stack.
		int depth = context.stackSize();
		for (int i = 0; i < depth; i++) {
			infoBuilder.append("--");
		}
		infoBuilder.append(token.getContent());
		infoBuilder.append("\t\tStack Top:");
		infoBuilder.append(context.peek().getClass().getSimpleName());
		infoBuilder.append(";");
	}
}
