package com.mimelor.exke.common.vo;

/**
 * A span from startPosition to endPosition, tied to a concept id and a weight. Fields stay 0 or
 * null until they are set.
 */
public class SortElement {
    private int startPosition;
    private int endPosition;
    private String conceptId;
    private int weight;

    public SortElement(){
    }

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public int getEndPosition() {
        return endPosition;
    }

    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }

    public String getConceptId() {
        return conceptId;
    }

    public void setConceptId(String conceptId) {
        this.conceptId = conceptId;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
