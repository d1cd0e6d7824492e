/*
 * Extends a query step with a traversal that may repeat. It adds a set of relation names, each
 * with a direction, repeat and depth bounds, an edge weight attribute with a default, a graph name
 * and a traversal direction. addRelation merges repeated registrations of a relation so that each
 * name keeps one direction.
 */
package com.mimelor.exke.common.querypath;

import com.mimelor.exke.common.vo.enums.EDirection;

import java.util.HashMap;

/**
 * 可重复的图查询阶段
 */
public class RepeatableQueryStep extends QueryStep {
	protected HashMap<String,EDirection> relationMap = new HashMap<String,EDirection>();
	protected int minRepeatTimes = 1;
	protected int maxRepeatTimes = 1;
	protected String weightAttr;
	protected int defaultWeight = 1;
	protected String graph;//指定查询的图名字
	protected int minDepth = 0;
	protected int maxDepth = 0;
	/**
	 * This field is separate from the direction field of QueryStep, which getRelationDirection
	 * still reads; getDirection and setDirection work on this one.
	 */
	protected EDirection direction = EDirection.any;//图遍历方向
	
	public void addRelation(String relation,EDirection direction){
		// A first registration stores the given direction, or any when it is null. A stored any
		// stays any, and a different direction, null included, widens a stored direction to any.
		// For example, the same relation added with two different non-any directions ends as any.
		EDirection preDirection = relationMap.get(relation);
		if(preDirection!=null){
			switch(preDirection){
				case any:
					break;
				default:
				    //同一关系方向冲突时合并为无方向
					if(!preDirection.equals(direction)){
						relationMap.put(relation, EDirection.any);
					}
					break;
			}
		}else{
			if(direction==null){
				relationMap.put(relation, EDirection.any);
			}else{
				relationMap.put(relation, direction);
			}
		}
	}
	
	/**
	 * 图遍历的路数
	 * @param minTimes
	 * @param maxTimes
	 */
	public void repeat(int minTimes,int maxTimes){
		this.minRepeatTimes = minTimes;
		this.maxRepeatTimes = maxTimes;
	}

	public String getWeightAttr() {
		return weightAttr;
	}

	public void setWeightAttr(String weightAttr) {
		this.weightAttr = weightAttr;
	}

	public int getDefaultWeight() {
		return defaultWeight;
	}

	public void setDefaultWeight(int defaultWeight) {
		this.defaultWeight = defaultWeight;
	}

	/**
	 * 获取关系名及方向信息
	 * @return
	 */
	public HashMap<String, EDirection> getRelationMap() {
		return relationMap;
	}

	/**
	 * 获取属性扩展最小跳数
	 * @return
	 */
	public int getMinRepeatTimes() {
		return minRepeatTimes;
	}

	/**
	 * 设置属性扩展最小跳数
	 * @param minRepeatTimes
	 */
	public void setMinRepeatTimes(int minRepeatTimes) {
		this.minRepeatTimes = minRepeatTimes;
	}

	/**
	 * 获取属性扩展最大跳数
	 * @return
	 */
	public int getMaxRepeatTimes() {
		return maxRepeatTimes;
	}

	/**
	 * 设置属性扩展最大跳数
	 * @param maxRepeatTimes
	 */
	public void setMaxRepeatTimes(int maxRepeatTimes) {
		this.maxRepeatTimes = maxRepeatTimes;
	}
	
	public String getGraph() {
		return graph;
	}

	public void setGraph(String graph) {
		this.graph = graph;
	}

	public int getMinDepth() {
		return minDepth;
	}

	public void setMinDepth(int minDepth) {
		this.minDepth = minDepth;
	}

	public int getMaxDepth() {
		return maxDepth;
	}

	public void setMaxDepth(int maxDepth) {
		this.maxDepth = maxDepth;
	}
	
	public EDirection getDirection() {
		return direction;
	}

	public void setDirection(EDirection direction) {
		this.direction = direction;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
    	// Shallow copy, so the clone shares relationMap with this step.
    	return super.clone();
    }
}
