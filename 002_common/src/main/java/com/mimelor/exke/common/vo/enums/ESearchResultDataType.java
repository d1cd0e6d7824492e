/*
 * Declares the two result data kinds: Ontology and Information.
 */
package com.mimelor.exke.common.vo.enums;

public enum ESearchResultDataType {
    Ontology,
    Information
}
