/*
 * Enumerates six value kinds: strValue, boolValue, intValue, floatValue, field and nullValue.
 */
package com.mimelor.exke.common.ql;

public enum EValueType {
	strValue,
	boolValue,
	intValue,
	floatValue,
	field,
	nullValue;
}
