/*
 * Declares operation kinds add, update, delete and stats, plus unknown.
 */
package com.mimelor.exke.common.vo.enums;

public enum EOperateType {
    add,
    update,
    delete,
    stats,

    unknown
}
