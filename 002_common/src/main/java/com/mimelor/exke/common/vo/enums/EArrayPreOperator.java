/*
 * Declares the three array pre-operator constants: any, all, none.
 */
package com.mimelor.exke.common.vo.enums;

public enum EArrayPreOperator {
    any,
    all,
    none
}
