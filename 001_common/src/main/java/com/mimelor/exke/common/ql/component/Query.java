/*
 * Holds one parsed query: appendChildComponent routes each finished child by its type into the
 * path list or into single slots for info, sort, limit, get, graph, depth, weight and shallow.
 * Path elements keep their append order, while a second child of a single-slot type replaces the
 * first. clone builds a new path list of cloned elements, so adding or removing path elements on a
 * copy does not touch the original.
 */
package com.mimelor.exke.common.ql.component;

import com.mimelor.exke.common.vo.enums.EQueryType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 查询语句
 */
public class Query extends ComponentTemplate implements Cloneable{

	/**
	 * 查询路径，路径中的字段值条件放入Path中的数据信息。
	 */
	private List<PathElement> path = new ArrayList<PathElement>();
	
	/**
	 * 排序属性
	 */
	private Sort sort;
	/**
	 * 分页定义
	 */
	private Limit limit;

	/**
	 * 返回路径
	 */
	private Get get;

	/**
	 * 图查询
	 */
	private Graph graph;
	
	/**
	 * 查询深度
	 */
	private Depth depth;
	
	/**
	 * 概念关系的权重值
	 */
	private Weight weight;

	/**
	 * 查询的简单语义
	 */
	private Shallow shallow;
	/**
	 * 查询别名对应的path索引
	 */
	private HashMap<String, Integer> aliasIndexMap = new HashMap<String, Integer>();

	public Info getInfo() {
		return info;
	}

	public void setInfo(Info info) {
		this.info = info;
	}

	private Info info;

	public List<PathElement> getPath() {
		return path;
	}

	public void setPath(List<PathElement> path) {
		this.path = path;
	}

	public Sort getSort() {
		return sort;
	}

	public void setSort(Sort sort) {
		this.sort = sort;
	}

	public Limit getLimit() {
		return limit;
	}

	public void setLimit(Limit limit) {
		this.limit = limit;
	}

	public Get getGet() {
		return get;
	}

	public void setGet(Get get) {
		this.get = get;
	}

	public Graph getGraph() {
		return graph;
	}

	public void setGraph(Graph graph) {
		this.graph = graph;
	}

	public Depth getDepth() {
		return depth;
	}

	public void setDepth(Depth depth) {
		this.depth = depth;
	}

	public Weight getWeight() {
		return weight;
	}

	public void setWeight(Weight weight) {
		this.weight = weight;
	}

	public Shallow getShallow() {
		return shallow;
	}

	public void setShallow(Shallow shallow) {
		this.shallow = shallow;
	}
	
	/**
	 * The map starts empty and nothing in this class fills it, so its entries come from callers
	 * through this getter or the setter.
	 */
	public HashMap<String, Integer> getAliasIndexMap() {
		return aliasIndexMap;
	}

	public void setAliasIndexMap(HashMap<String, Integer> aliasIndexMap) {
		this.aliasIndexMap = aliasIndexMap;
	}

	private EQueryType queryType;
	
	
	/**
	 * 查询语句由子结构组成，不是基础组件。
	 */
	@Override
	public boolean isBaseComponent() {
		// Returning false makes append accept only IComponent children and reject raw tokens.
		return false;
	}

	/**
	 * Left empty, since each child was checked by its own appendComplete before being routed here.
	 */
	@Override
	public void appendComplete() throws Exception {

	}

	@Override
	protected void appendChildComponent(Object obj) throws Exception {
		// Info must be tested before PathElement, because Info is itself a PathElement and would
		// otherwise be added to the path.
		if (obj instanceof Info) {
			this.setInfo((Info) obj);
		} else if (obj instanceof PathElement) {
			this.path.add((PathElement) obj);
		} else if (obj instanceof Sort) {
			this.setSort((Sort) obj);
		} else if (obj instanceof Limit) {
			this.setLimit((Limit) obj);
		} else if (obj instanceof Get) {
			this.setGet((Get) obj);
		} else if (obj instanceof Graph) {
			this.setGraph((Graph) obj);
		} else if (obj instanceof Depth) {
			this.setDepth((Depth) obj);
		} else if (obj instanceof Weight) {
			this.setWeight((Weight) obj);
		} else if (obj instanceof Shallow) {
			this.setShallow((Shallow) obj);
		} else {
			throw new Exception("语法错误!");
		}
	}

	public EQueryType getQueryType() {
		return queryType;
	}

	public void setQueryType(EQueryType queryType) {
		this.queryType = queryType;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies fields shallowly, so sort, limit, info, aliasIndexMap and the other
		// members stay shared with the original; only path is rebuilt below.
		Query q = (Query)super.clone();
		List<PathElement> pathNew = new ArrayList<PathElement>();
		for(PathElement pEle : this.path) {
			pathNew.add((PathElement)pEle.clone());
		}
		q.setPath(pathNew);
		return q;
	}
	
	
}
