/*
 * Compiles query text into a QueryGroup. It logs the text at debug level, splits it into TokenVo
 * objects with Scanner, and passes them to Director. On a syntax error it prints the query and
 * stack trace to stderr before rethrowing. main compiles a nested sample query.
 */
package com.mimelor.exke.common.ql;

import com.mimelor.exke.common.ql.component.QueryGroup;
import com.mimelor.exke.common.ql.token.TokenVo;
import com.mimelor.exke.common.util.LogUtil;

import java.util.List;

public class QLCompiler {
	public static void main(String[] args) throws QLSyntaxErrorException {
		String ql = "search ontology by travel from(search ontology by travel from concept people as a filter name=='zhangsan' get a)as a filter name=='zhangs' through relation friend as r sort r._id desc limit 0,100 get a";
		compile(ql);

	}

	public static QueryGroup compile(String ql) throws QLSyntaxErrorException {
		LogUtil.createLogger(QLCompiler.class).debug("EXQL",ql);
		try {
			List<TokenVo> tokens = Scanner.getTokens(ql);
			return Director.construct(tokens);
		} catch (QLSyntaxErrorException e) {
			System.err.println(ql);
			e.printStackTrace();
			throw e;
		}
	}
}
