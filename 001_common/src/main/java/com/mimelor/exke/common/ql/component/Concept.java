/*
 * Models one concept step of a query path: parsed children are routed by type into the concept
 * name, a list of ids, a sub-query, an alias or filter groups. Ids and a sub-query are two
 * exclusive ways of restricting the concept, and checkConceptRestriction enforces this before
 * either is set. getConceptName translates the keywords *, class, concrete and word into Constant
 * values and returns any other name unchanged.
 */
package com.mimelor.exke.common.ql.component;

import com.mimelor.exke.common.ql.EValueType;
import com.mimelor.exke.common.ql.token.ValueTokenVo;
import com.mimelor.exke.common.util.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询语句概念
 *
 */
public class Concept extends PathElement implements Cloneable {

    /**
     * 概念的名称，默认值*作为匹配所有的概念。
     */
    private String conceptName = "*";
    /**
     * 概念ID，适用于多独立概念的查询
     */
    private List<String> ids = null;
    /**
     * 概念的子查询，定义了匹配的结构
     */
    private QueryGroup subQuery;

    /**
     * 概念的名称，默认值*作为匹配所有的概念。
     *
     * @return
     */
    public String getConceptName() {
        // Keywords are compared case-sensitively, so for example CLASS is returned as written
        // rather than mapped.
        if ("*".equals(this.conceptName)) {
            return Constant.CONCEPT_ANY;
        } else if ("class".equals(this.conceptName)) {
            return Constant.CLASS_COLLECTION;
        } else if ("concrete".equals(this.conceptName)) {
            return Constant.CONCRETE_COLLECTION;
        } else if ("word".equals(this.conceptName)) {
            return Constant.WORD_COLLECTION;
        } else {
            return conceptName;
        }
    }

    public void setConceptName(String conceptName) {
        this.conceptName = conceptName;
    }

    /**
     * 概念的子查询，定义了匹配的结构
     *
     * @return
     */
    public QueryGroup getSubQuery() {
        return subQuery;
    }

    public void setSubQuery(QueryGroup subQuery) {
        this.subQuery = subQuery;
    }

    /**
     * Nothing is validated at the end, because each child is checked as it arrives in
     * appendChildComponent.
     */
    @Override
    public void appendComplete() throws Exception {

    }

    @Override
    protected void appendChildComponent(Object obj) throws Exception {
        if (obj instanceof ValueTokenVo) {
            ValueTokenVo token = (ValueTokenVo) obj;
            if (EValueType.field == token.getValueType()) {
                this.conceptName = token.getContent();
            } else if (EValueType.strValue == token.getValueType()) {
                //有id的写法
                checkConceptRestriction();
                // checkConceptRestriction has already run, so ids is null here; because that check
                // rejects existing ids, only one string id token is accepted and a second one
                // throws.
                if (this.getIds() == null) {
                    this.setIds(new ArrayList<>());
                }
                this.getIds().add(token.getValue().toString());
            } else {
                throw new Exception("Concept只能是子查询和字符常量。");
            }
        } else if (obj instanceof QueryGroup) {
            // A sub-query is rejected if ids or an earlier sub-query are already set.
            checkConceptRestriction();
            this.subQuery = (QueryGroup) obj;
        } else if (obj instanceof Alias) {
            this.setAlias((Alias) obj);
        } else if (obj instanceof FilterGroup) {
            this.getFilters().add((FilterGroup) obj);
        } else if (obj instanceof Array) {
            checkConceptRestriction();
            // Ids come from the Array's data values, not from its raw tokens.
            List<Object> temp = ((Array) obj).getData();
            if (this.getIds() == null)
                this.setIds(new ArrayList<>());
            // Each array value is stored through toString, so an integer 5 becomes the id text 5.
            for (Object o : temp) {
                this.getIds().add(o.toString());
            }
        } else {
            throw new Exception("Concept只能是子查询和字符常量。");
        }
    }

    private void checkConceptRestriction() throws Exception {
        if (this.getIds() != null || getSubQuery() != null) {
            throw new Exception("概念限定方式：id值、子查询，不能并存!");
        }
    }

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
