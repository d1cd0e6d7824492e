package com.mimelor.exke.common.vo;

/**
 * A span from startPosition to endPostion, tied to a concept id and a weight. Fields stay 0 or
 * null until they are set.
 */
public class SortElement {
    private int startPosition;
    private int endPostion;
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

    public int getEndPostion() {
        return endPostion;
    }

    public void setEndPostion(int endPostion) {
        this.endPostion = endPostion;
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
