/*
 * Declares the two sort order constants, asc and desc.
 */
package com.mimelor.exke.common.vo.enums;

public enum ESortType {
    asc,    // ascending
    desc    // descending
}
