/*
 * Declares a builder that adds nothing to what BaseBuilder provides.
 */
package com.mimelor.exke.common.ql.token.builder;

public class ValueTokenBuilder extends BaseBuilder {
}
