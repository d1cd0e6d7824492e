package com.mimelor.exke.common.vo.enums;

/**
 * Filter operators. getTag gives the spelling used in the query language.
 */
public enum EOperator {
    equal("=="),
    not_equal("!="),
    greater_than(">"),
    greater_than_or_equal(">="),
    less_than("<"),
    less_than_or_equal("<="),
    like("like"),
    in("in");

    private final String tag;

    private EOperator(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
