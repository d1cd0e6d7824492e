/*
 * Operator tokens reuse BaseBuilder unchanged, appending the token to the top component.
 */
package com.mimelor.exke.common.ql.token.builder;

public class OpTokenBuilder extends BaseBuilder {
}
