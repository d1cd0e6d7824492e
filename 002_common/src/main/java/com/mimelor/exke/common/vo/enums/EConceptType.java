/*
 * Declares the two concept type constants, clazz and concrete.
 */
package com.mimelor.exke.common.vo.enums;

public enum EConceptType {
    clazz,
    concrete
}
