/*
 * String keys used to store limit and sort data in a context, and weight-expression and pagination
 * data in parameters.
 */
package com.mimelor.exke.common.ql;

public class QLConstant {
	public final static String CONTEXT_DATA_KEY_LIMIT = "LIMIT";
	public final static String CONTEXT_DATA_KEY_SORT = "SORT";

	public final static String PARAMS_DATA_KEY_WEIGHT_EXP = "QL_PARAMS_DATA_KEY_WEIGHT_EXP";
	public final static String PARAMS_DATA_KEY_PAGENATION = "QL_PARAMS_DATA_KEY_PAGENATION";
}
