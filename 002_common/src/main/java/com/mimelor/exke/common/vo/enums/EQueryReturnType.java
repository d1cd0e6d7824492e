/*
 * Declares return kinds ReturnPath, ReturnEdge and ReturnVertice as constants.
 */
package com.mimelor.exke.common.vo.enums;

public enum EQueryReturnType {
    ReturnPath,
    ReturnEdge,
    ReturnVertice
}
