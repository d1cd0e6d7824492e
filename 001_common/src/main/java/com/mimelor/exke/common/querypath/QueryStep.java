/*
 * Describes one step of a graph query path: the node collection and relation type to match, the
 * relation direction, node and relation filter conditions, subquery filters, sorting, limit and
 * what to return. Filters are kept as groups of conditions. Add calls go to the last group, and a
 * new group starts only when one is requested. isEmpty reports whether anything was set or
 * filtered, and QueryPathBuilder uses it to drop a blank step when a filled one replaces it.
 */
package com.mimelor.exke.common.querypath;

import com.mimelor.exke.common.vo.FilterCondition;
import com.mimelor.exke.common.vo.enums.EDirection;
import com.mimelor.exke.common.vo.enums.EQueryReturnType;
import com.mimelor.exke.common.vo.enums.EQueryType;

import java.util.ArrayList;
import java.util.List;

public class QueryStep implements Cloneable {

	private EQueryType pathType;
	private List<List<FilterCondition>> nodeFilter; // 概念词过滤
	
	private List<List<FilterCondition>> relationFilter; // 关系词过滤
	private List<SubQueryFilter> wordSubQueryFilter; // 子查询过滤
	
    /**
     * The setters set these flags even when given null, so isEmpty turns false once
     * setRelationType or setNodeCollection has been called.
     */
    private boolean hasSetRelation = false;
    
    private boolean hasSetNode = false;
	
	private List<SortExpression> sortExpList; // 排序表达式
	private boolean noneSort = false;
	/**
	 * QueryPathBuilder stores either one value, the size, or two values, an index followed by a
	 * size.
	 */
	private List<Integer> limit;
	private String relationType;
	private String nodeCollection;
	private EDirection direction = EDirection.any; // 默认不限制方向

	private int returnEleIndex; // 返回元素的下标
	private String returnAttrName; // 返回的属性名
	private boolean isShallow = false;//是否是浅层模式

	public boolean isNoneSort() {
		return noneSort;
	}

	public void setNoneSort(boolean noneSort) {
		this.noneSort = noneSort;
	}

	public boolean isShallow() {
		return isShallow;
	}

	public void setShallow(boolean isShallow) {
		this.isShallow = isShallow;
	}

	/**
	 * ReturnPath unless setReturn overrides it; returnEleIndex defaults to 0 and returnAttrName to
	 * null.
	 */
	private EQueryReturnType returnValueType = EQueryReturnType.ReturnPath; // 返回值的类型
	public final static String FIRST_CONCEPT_ALIAS = "first";//别名：首个概念词
	public final static String LAST_CONCEPT_ALIAS = "last";//别名：末个概念词
	
	public QueryStep(){
		nodeFilter = new ArrayList<List<FilterCondition>>();
		relationFilter = new ArrayList<List<FilterCondition>>();
		wordSubQueryFilter = new ArrayList<SubQueryFilter>();
	}
	
	public EQueryType getPathType() {
        return pathType;
    }

    public void setPathType(EQueryType pathType) {
        this.pathType = pathType;
    }

    /**
	 * Get current word filter group, if there is no filter group, creates one.
	 * @return
	 */
	public List<FilterCondition> getWordFilter(){
		// Lazily creates the first group so callers can always add to the returned list; later
		// calls keep returning the newest group.
		if(nodeFilter.size() == 0){
			nodeFilter.add(new ArrayList<FilterCondition>());
		}
		return nodeFilter.get(nodeFilter.size() - 1);
	}
	
	/**
	 * If filter exists in the first word filter group of this step
	 * @return
	 */
	public boolean hasWordFilters(){
		// Checks only the first group, so conditions added only to later groups do not count here,
		// unlike hasNodeFilter.
		if(nodeFilter.size() > 0 && nodeFilter.get(0).size() > 0){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Adds a new word filter group
	 */
	public void newWordFilterGroup(){
		nodeFilter.add(new ArrayList<FilterCondition>());
	}
	
	public List<List<FilterCondition>> getWordFilterGroups(){
		return nodeFilter;
	}
	
	public List<SubQueryFilter> getWordSubQueryFilter(){
		return wordSubQueryFilter;
	}
	
	public String getNodeCollection() {
		return nodeCollection;
	}

	public void setNodeCollection(String nodeCollection) {
	    this.hasSetNode = true;
		this.nodeCollection = nodeCollection;
	}

	/**
	 * Get current relationfilter group, if there is no filter group,
	 * creates one.
	 * @return
	 */
	public List<FilterCondition> getRelationFilter(){
		if(relationFilter.size() == 0){
			relationFilter.add(new ArrayList<FilterCondition>());
		}
		return relationFilter.get(relationFilter.size() - 1);
	}
	
	/**
	 * Add a new relation filter group.
	 */
	public void newRelationFilterGroup(){
		// After this, getRelationFilter, and so addRelationFilter in QueryPathBuilder, writes into
		// the new group.
		relationFilter.add(new ArrayList<FilterCondition>());
	}
	
	public List<List<FilterCondition>> getRelationFilterGroups(){
		return relationFilter;
	}
	
	public String getRelationType() {
		return relationType;
	}

	public void setRelationType(String relationType) {
	    this.hasSetRelation = true;
		this.relationType = relationType;
	}

	public EDirection getRelationDirection() {
		return direction;
	}

	public void setRelationDirection(EDirection direction) {
		this.direction = direction;
	}
	
	public void setSortExpression(List<SortExpression> sortExpList){
		this.sortExpList = sortExpList;
	}
	
	public List<SortExpression> getSortExpression(){
		return sortExpList;
	}
	
	public List<Integer> getLimit() {
		return limit;
	}

	public void setLimit(List<Integer> limit) {
		this.limit = limit;
	}

	public void setReturn(int index, String attrName, EQueryReturnType returnType){
		returnEleIndex = index;
		returnAttrName = attrName;
		returnValueType = returnType;
	}
	
	public EQueryReturnType getReturnValueType(){
		return returnValueType;
	}
	
	public int getReturnEleIndex(){
		return returnEleIndex;
	}
	
	public String getReturnAttrName(){
		return returnAttrName;
	}
	
	/**
	 * 判断节点是否为空
	 * @return
	 */
    public boolean isEmpty() {
        // A step counts as empty only when neither relation type nor node collection was set and
        // no filter group holds a condition; subquery filters, limit, sort and return settings are
        // not checked.
        return !hasRelation() && !hasNode();
    }
    
    public boolean hasRelation(){
        if(hasSetRelation || hasRelationFilter()){
            return true;
        }else{
            return false;
        }
    }
    public boolean hasRelationFilter(){
        if(relationFilter!=null){
            for(List<FilterCondition> fList : relationFilter){
                if(fList.size()>0){
                    return true;
                }
            }
            
        }
        return false;
    }
    
    public boolean hasNode(){
        if(hasSetNode || hasNodeFilter()){
            return true;
        }else{
            return false;
        }
    }
    public boolean hasNodeFilter(){
        if(relationFilter!=null){
            for(List<FilterCondition> fList : nodeFilter){
                if(fList.size()>0){
                    return true;
                }
            }
        }
        return false;
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
    	// Object.clone copies fields shallowly, so the clone shares the filter lists, sort list
    	// and limit list with this step.
    	return super.clone();
    }
}
