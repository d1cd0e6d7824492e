/*
 * Checked error for query scanning and building. It either carries a message with an optional
 * offending token, which Scanner passes as null, or wraps a cause.
 */
package com.mimelor.exke.common.ql;

import com.mimelor.exke.common.ql.token.TokenVo;

public class QLSyntaxErrorException extends Exception {
	private static final long serialVersionUID = -8761780619556979518L;

	private TokenVo errToken;

	public QLSyntaxErrorException(String errorMsg, TokenVo token) {
		super(errorMsg);
		this.errToken = token;
	}
	
	public QLSyntaxErrorException(Exception innerEx){
		super(innerEx);
	}
}
