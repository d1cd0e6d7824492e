/*
 * Builds a QueryGroup from tokens. The root group is pushed as the bottom of a fresh BuildContext.
 * Each token's own builder is then called in order with the same context and root. Afterwards,
 * leftover components are folded down into the root, and appendComplete is called on it.
 */
package com.mimelor.exke.common.ql;

import com.mimelor.exke.common.ql.component.IComponent;
import com.mimelor.exke.common.ql.component.QueryGroup;
import com.mimelor.exke.common.ql.token.TokenVo;

import java.util.List;

public class Director {
	public static QueryGroup construct(List<TokenVo> tokenList) throws QLSyntaxErrorException {
		BuildContext context = new BuildContext();
		QueryGroup result = new QueryGroup();
		context.push(result);

		TokenVo curToken = null;
		try {
			for (TokenVo token : tokenList) {
				curToken = token;
				token.getBuilder().build(token, context, result);
			}

			StringBuilder infoBuilder = new StringBuilder();
			infoBuilder.append("End;Pop:");
			// Folds down the stack until only the root remains. With [root, A, B], B is appended
			// to A, and then A is appended to root.
			while (context.stackSize() > 1) {
				IComponent temp = context.pop();
				context.peek().append(temp);
				infoBuilder.append(temp.getClass().getSimpleName()).append(",");
			}
			context.addInfo(infoBuilder.toString());

			result.appendComplete();
			context.printInfo();

		} catch (QLSyntaxErrorException qlEx) {
			context.printInfo();
			throw qlEx;
		} catch (Exception e) {
			context.printInfo();
			throw new QLSyntaxErrorException(e);
		}

		return result;
	}

}
