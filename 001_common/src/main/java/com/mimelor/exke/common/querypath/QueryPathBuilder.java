package com.mimelor.exke.common.querypath;

import com.mimelor.exke.common.vo.FilterCondition;
import com.mimelor.exke.common.vo.enums.EArrayPreOperator;
import com.mimelor.exke.common.vo.enums.EDirection;
import com.mimelor.exke.common.vo.enums.EOperator;
import com.mimelor.exke.common.vo.enums.EQueryReturnType;
import com.mimelor.exke.common.vo.enums.EQueryType;
import com.mimelor.exke.common.vo.enums.ESortType;

import java.util.ArrayList;
import java.util.List;

/**
 * Fluent builder for a list of QueryStep. Every setter and filter method writes to curStep, so
 * addStep must be called first or they throw NullPointerException.
 */
public class QueryPathBuilder {
	private List<QueryStep> stepList;
	private QueryStep curStep;
	/**
	 * Sort expressions are collected across all steps but attached only to the last step in build.
	 */
	private List<SortExpression> sortExpList;
	private boolean noneSort = false;
	
	public QueryPathBuilder(){
		stepList = new ArrayList<QueryStep>();
	}
	
	/**
	 * 设置节点集合
	 * @param nodeCollection
	 * @return
	 */
	public QueryPathBuilder setNodeCollection(String nodeCollection){
		curStep.setNodeCollection(nodeCollection);
		return this;
	}
	
	/**
	 * 设置关系名字
	 * @param relationType
	 * @return
	 */
	public QueryPathBuilder setRelationType(String relationType){
		curStep.setRelationType(relationType);
		return this;
	}
	
	/**
	 * 设置关系名字和方向
	 * @param relationType
	 * @param direction
	 * @return
	 */
	public QueryPathBuilder setRelationType(String relationType,EDirection direction){
		curStep.setRelationType(relationType);
		curStep.setRelationDirection(direction);
		return this;
	}
	
	/**
	 * 添加关系过滤
	 * @param attrName
	 * @param attrValue
	 * @param operator
	 * @return
	 */
	public QueryPathBuilder addRelationFilter(String attrName,Object attrValue,EOperator operator){
		FilterCondition filter = new FilterCondition();
		filter.setParameter(attrName);
		filter.setValue(attrValue);
		filter.setOperator(operator);
		// Goes into the current (last) relation filter group. addNewRelationFilterGroup starts
		// another group.
		curStep.getRelationFilter().add(filter);
		return this;
	}
	
	/**
	 * 添加关系过滤
	 * @param attrName
	 * @param attrValue
	 * @param operator
	 * @param preOperator
	 * @return
	 */
	public QueryPathBuilder addRelationFilter(String attrName,Object attrValue,EOperator operator,EArrayPreOperator preOperator){
		FilterCondition filter = new FilterCondition();
		filter.setParameter(attrName);
		filter.setValue(attrValue);
		filter.setPreOperator(preOperator);
		filter.setOperator(operator);
		curStep.getRelationFilter().add(filter);
		return this;
	}
	
	/**
	 * 批量添加关系过滤
	 * @param filters
	 * @return
	 */
	public QueryPathBuilder addRelationFilters(List<FilterCondition> filters){
		for(FilterCondition filter : filters){
			curStep.getRelationFilter().add(filter);
		}
		return this;
	}
	
	/**
	 * 添加节点词过滤
	 * @param attrName
	 * @param attrValue
	 * @param operator
	 * @return
	 */
	public QueryPathBuilder addNodeFilter(String attrName,Object attrValue,EOperator operator){
		FilterCondition filter = new FilterCondition();
		filter.setParameter(attrName);
		filter.setValue(attrValue);
		filter.setOperator(operator);
		// Goes into the current (last) node filter group. addNewWordFilterGroup starts another
		// group.
		curStep.getWordFilter().add(filter);
		return this;
	}
	
	/**
	 * 添加节点词过滤
	 * @param attrName
	 * @param attrValue
	 * @param operator
	 * @param preOperator
	 * @return
	 */
	public QueryPathBuilder addNodeFilter(String attrName,Object attrValue,EOperator operator,EArrayPreOperator preOperator){
		FilterCondition filter = new FilterCondition();
		filter.setParameter(attrName);
		filter.setValue(attrValue);
		filter.setOperator(operator);
		filter.setPreOperator(preOperator);
		curStep.getWordFilter().add(filter);
		return this;
	}
	
	/**
	 * 批量添加节点词过滤
	 * @param filters
	 * @return
	 */
	public QueryPathBuilder addNodeFilters(List<FilterCondition> filters){
		for(FilterCondition filter : filters){
			curStep.getWordFilter().add(filter);
		}
		return this;
	}
	
	/**
	 * 添加子查询词过滤
	 * @param filter
	 * @return
	 */
	public QueryPathBuilder addSubQueryFilter(SubQueryFilter filter){
		curStep.getWordSubQueryFilter().add(filter);
		return this;
	}
	
	/**
	 * 添加子查询词过滤
	 * @param op 
	 * @param filter
	 * @return
	 */
	public QueryPathBuilder addSubQueryFilter(ESubQueryFilterOperator op,SubQueryFilter filter){
		// Changes the operator of the passed filter object in place.
		filter.setOp(op);
        curStep.getWordSubQueryFilter().add(filter);
        return this;
    }
	
    /**
     * 添加子查询词过滤
     * @param attrName
     * @param targetAttrName
     * @param collectionName
     * @param op
     * @return
     */
    public QueryPathBuilder addSubQueryFilter(String attrName,String targetAttrName,String collectionName,ESubQueryFilterOperator op){
        SubQueryFilter filter = new SubQueryFilter(attrName,targetAttrName,collectionName, op);
        return addSubQueryFilter(filter);
    }
	
	/**
	 * 添加一个空节点
	 * @return
	 */
	public QueryPathBuilder addStep(){
		// Always starts a new step, even if the current one is still empty.
		curStep = new QueryStep();
		stepList.add(curStep);
		return this;
	}
	
	/**
	 * 添加一个节点，当前节点若Empty则删除
	 * @param step
	 * @return
	 */
	public QueryPathBuilder addStep(QueryStep step){
		// A null step behaves like addStep().
		if(step == null){
			return addStep();
		}else{
			if(curStep == null){
				curStep = step;
				stepList.add(curStep);
			}else{
				// An empty current step is replaced rather than kept, so a placeholder from
				// addStep() does not stay in the path as a blank step.
				if(curStep.isEmpty()){
					stepList.remove(curStep);
					curStep = step;
					stepList.add(curStep);
				}else{
					curStep = step;
					stepList.add(curStep);
				}
			}
		}
		return this;
	}
	
	/**
	 * 添加排序表达式，默认属于节点结果
	 * @param attrName
	 * @return
	 */
	public QueryPathBuilder addSortExpression(String attrName){
		return addSortExpression(attrName, ESortType.asc);
	}
	
	/**
	 * 添加排序表达式
	 * @param attrName
	 * @param sortType
	 * @return
	 */
	public QueryPathBuilder addSortExpression(String attrName, ESortType sortType){
		// Integer.MAX_VALUE is the same index SortExpression holds by default.
		return addSortExpression(attrName, Integer.MAX_VALUE, EPathElementType.vertex, sortType);
	}
	
	/**
	 * 添加排序表达式
	 * @param attrName
	 * @param type
	 * @return
	 */
	public QueryPathBuilder addSortExpression(String attrName, EPathElementType type){
		return addSortExpression(attrName, Integer.MAX_VALUE, type, ESortType.asc);
	}
	
	/**
	 * 添加排序表达式
	 * @param attrName
	 * @param type
	 * @param sortType
	 * @return
	 */
	public QueryPathBuilder addSortExpression(String attrName, EPathElementType type, ESortType sortType){
		return addSortExpression(attrName, Integer.MAX_VALUE, type, sortType);
	}
	
	/**
	 * 添加排序表达式
	 * @param attrName
	 * @param index
	 * @param type
	 * @param sortType
	 * @return
	 */
	public QueryPathBuilder addSortExpression(String attrName, int index, EPathElementType type, ESortType sortType){
		SortExpression sortExp = new SortExpression(attrName, index, type, sortType);
		addSortExpression(sortExp);
		return this;
	}
	
	/**
	 * Adds a new word filter group in current step
	 * @return
	 */
	public QueryPathBuilder addNewWordFilterGroup(){
		// Later node filters go into the new group, and earlier groups stay unchanged.
		curStep.newWordFilterGroup();
		return this;
	}
	
	/**
	 * Adds a new relation filter group in current step
	 * @return
	 */
	public QueryPathBuilder addNewRelationFilterGroup(){
		curStep.newRelationFilterGroup();
		return this;
	}
	
	public void addSortExpression(SortExpression sortExp){
		if(sortExpList == null){
			sortExpList = new ArrayList<SortExpression>();
		}
		sortExpList.add(sortExp);
	}
	
	public void noneSort(){
		noneSort = true;
	}
	
	/**
	 * 获取前面Size条边
	 * @param size
	 * @return
	 */
	public QueryPathBuilder limit(int size){
		List<Integer> limit = new ArrayList<Integer>();
		limit.add(size);
		// The limit list holds [size] or [index, size]. A later call on the same step replaces the
		// earlier one.
		curStep.setLimit(limit);
		return this;
	}
	
	/**
	 * 从某个层级获取Size条边
	 * @param index
	 * @param size
	 * @return
	 */
	public QueryPathBuilder limit(int index,int size){
		List<Integer> limit = new ArrayList<Integer>();
		limit.add(index);
		limit.add(size);
		curStep.setLimit(limit);
		return this;
	}
	
	/**
	 * 设置返回值
	 * @param index 元素索引
	 * @param attrName 元素属性
	 * @param returnType 返回值类型
	 * @return
	 */
	public QueryPathBuilder setReturn(int index, String attrName, EQueryReturnType returnType){
		curStep.setReturn(index, attrName, returnType);
		return this;
	}
	
	/**
	 * 浅层图遍历
	 * @return
	 */
	public QueryPathBuilder shallow(){
		curStep.setShallow(true);
		return this;
	}

	/**
	 * 创建Path
	 * @return
	 */
	public List<QueryStep> build(){
		// Sorting and noneSort go only to the last step, and only step 0 gets the path type. At
		// least one step must exist.
		curStep.setSortExpression(sortExpList);
		curStep.setNoneSort(noneSort);
		
		stepList.get(0).setPathType(EQueryType.OntologyFixedStepQuery);
		return stepList;
	}
	
	/**
	 * 清除Builder中的缓存数据
	 */
	public void clear(){
		stepList = new ArrayList<QueryStep>();
		sortExpList = null;
		noneSort = false;
		curStep = null;
	}
}
