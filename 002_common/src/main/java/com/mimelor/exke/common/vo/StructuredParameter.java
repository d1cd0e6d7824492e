/*
 * Pairs a collection name with a list of FilterCondition entries. Both constructors start with an
 * empty ArrayList. getFilters returns that same list, so changes made through it reach this
 * object.
 */
package com.mimelor.exke.common.vo;

import java.util.ArrayList;
import java.util.List;

public class StructuredParameter {

    private String collection;      // collection name
    private List<FilterCondition> filters;

    public StructuredParameter() {
        this.filters = new ArrayList<>();
    }

    public StructuredParameter(String collection) {
        this.collection = collection;
        this.filters = new ArrayList<>();
    }

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    public List<FilterCondition> getFilters() {
        return filters;
    }

    public void addFilter(FilterCondition filter) {
        filters.add(filter);
    }
}
