/*
 * Common base for path steps, holding an optional alias and a list of filter groups that
 * subclasses such as Concept and Info fill as children are appended.
 */
package com.mimelor.exke.common.ql.component;

import java.util.ArrayList;
import java.util.List;

/**
 * 路径组成元素
 *
 */
public abstract class PathElement extends BaseComponentTemplate implements Cloneable {
    /**
     * 过滤条件别名
     */
    private Alias alias;

    /**
     * 过滤条件，过滤条件的逻辑关系在过滤条件组的连接方式里定义
     */
    private List<FilterGroup> filterGroups = new ArrayList<FilterGroup>();

    /**
     * 过滤条件别名
     *
     * @return
     */
    public Alias getAlias() {
        return alias;
    }

    public void setAlias(Alias alias) {
        this.alias = alias;
    }

    /**
     * Returns the live list, so callers adding to it change this element directly.
     */
    public List<FilterGroup> getFilters() {
        return filterGroups;
    }

    public void setFilters(List<FilterGroup> filterGroups) {
        this.filterGroups = filterGroups;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
