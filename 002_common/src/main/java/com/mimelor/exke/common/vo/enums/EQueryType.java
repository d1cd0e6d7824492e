/*
 * Declares five query types: three Ontology ones, two Info ones.
 */
package com.mimelor.exke.common.vo.enums;

public enum EQueryType {
    OntologyShortestPathQuery,
    OntologyFixedStepQuery,
    OntologyUnFixedStepQuery,
    InfoSimilarityQuery,
    InfoQuery
}
