/*
 * Declares a single subjects type constant named lower_and_upper.
 */
package com.mimelor.exke.common.vo.enums;

public enum ESubjectsType {
    lower_and_upper,
}
