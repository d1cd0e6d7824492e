/*
 * Membership operator, in or notIn, that subquery filters carry.
 */
package com.mimelor.exke.common.querypath;

public enum ESubQueryFilterOperator {
	in,
	notIn
}
