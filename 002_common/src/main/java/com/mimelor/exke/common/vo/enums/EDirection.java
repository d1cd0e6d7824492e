/*
 * Declares the three direction constants: outbound, inbound, any.
 */
package com.mimelor.exke.common.vo.enums;

public enum EDirection {
    outbound,
    inbound,
    any
}
