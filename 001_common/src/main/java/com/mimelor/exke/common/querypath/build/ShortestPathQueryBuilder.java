/*
 * Assembles the two query steps of a shortest-path search, a start step and an end step, either
 * from a parsed Query or through chained calls. The first from call creates the start step.
 * Relation calls attach edges to it while it is the only step. A to call adds the end step. The
 * filter and or calls always work on curStep, which is whichever step was created last. build
 * checks that exactly two steps exist, puts the weight settings and graph name on the end step,
 * and marks the start step's path type.
 */
package com.mimelor.exke.common.querypath.build;

import com.mimelor.exke.common.ql.component.Concept;
import com.mimelor.exke.common.ql.component.Filter;
import com.mimelor.exke.common.ql.component.FilterGroup;
import com.mimelor.exke.common.ql.component.PathElement;
import com.mimelor.exke.common.ql.component.Query;
import com.mimelor.exke.common.ql.component.QueryGroup;
import com.mimelor.exke.common.ql.component.Relation;
import com.mimelor.exke.common.ql.component.Weight;
import com.mimelor.exke.common.ql.processor.IRelationDataSource;
import com.mimelor.exke.common.querypath.KGException;
import com.mimelor.exke.common.querypath.QueryStep;
import com.mimelor.exke.common.querypath.RepeatableQueryStep;
import com.mimelor.exke.common.querypath.SubQueryStep;
import com.mimelor.exke.common.util.Constant;
import com.mimelor.exke.common.vo.ConceptVo;
import com.mimelor.exke.common.vo.FilterCondition;
import com.mimelor.exke.common.vo.enums.EArrayPreOperator;
import com.mimelor.exke.common.vo.enums.EConceptType;
import com.mimelor.exke.common.vo.enums.EDirection;
import com.mimelor.exke.common.vo.enums.EOperator;
import com.mimelor.exke.common.vo.enums.EQueryType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 最短路径查询的查询语句。
 * 
 */
public class ShortestPathQueryBuilder extends QueryBuilderTemplate {
	/** 边的权重 */
	protected String weightAttr = null;
	/** 边的默认权重 */
	protected int weightDefaultValue = 1;
	/** 图的名称 */
	protected String graphName = null;
	/** 查询步骤。*/
	protected List<QueryStep> steps;
	/**当前步骤。*/
	protected RepeatableQueryStep curStep;
	
	/**
	 * The data source goes to the template; getRelationDs() later hands it to sub-query
	 * construction.
	 */
	public ShortestPathQueryBuilder(IRelationDataSource relationDs) {
		super(relationDs);
	}
	
	public List<QueryStep> build(Query query) throws Exception {
		// A concept at index 0 becomes the start step through from. Any later concept becomes the
		// end step through to, so a third concept fails inside to because two steps already exist.
		for (int i = 0; i < query.getPath().size(); i++) {
			PathElement pathEle = query.getPath().get(i);
			if (pathEle instanceof Concept) {
				Concept concept = (Concept) pathEle;
				if (concept.getSubQuery() != null) {
					if (i == 0) {
						from(concept.getSubQuery().getQueryStep(getRelationDs()));
					} else if (i > 0) {
						to(concept.getSubQuery().getQueryStep(getRelationDs()));
					}
				} else {
					// 概念类型
					if (i == 0) {
						from(concept.getConceptName());
					} else if (i > 0) {
						to(concept.getConceptName());
					}
				}
			}
			if (pathEle instanceof Relation) {
				Relation relation = (Relation) pathEle;
				String relationName = null;
				EDirection direction = EDirection.any;
				// At most one relation entry is accepted, so the loop below runs at most once.
				if (relation.getRelationMap().entrySet().size() > 1) {
					throw new Exception("relaiton 关键字后面只能设置一个关系。");
				}
				// 设置关系。
				for (Map.Entry<String, EDirection> entry : relation.getRelationMap().entrySet()) {
					relationName = entry.getKey();
					direction = entry.getValue();
					// The wildcard "*" maps straight to Constant.RELATION_ANY with no name lookup;
					// any other name is first converted to an id by getRelationIdByName.
					if ("*".equals(relationName)) {
						relation(Constant.RELATION_ANY, direction);
						break;
					}
					relation(getRelationIdByName(relationName), direction);
				}
			} else {
				// Concept filters go onto curStep, which is the step that from or to created
				// earlier in this same iteration.
				for (int filterIndex = 0; filterIndex < pathEle.getFilters().size(); filterIndex++) {
					// Each FilterGroup after the first opens a new word-filter group through or().
					// For example, groups [a, b] and [c] put a and b in the first group and c in a
					// second one.
					if (filterIndex > 0) {
						or();
					}
					FilterGroup filterGroup = pathEle.getFilters().get(filterIndex);
					for (Filter filter : filterGroup.getFilters()) {
						// A filter with no literal value but with an alias is given a placeholder
						// string. For example, alias "n" and field "name" give "${n.name}".
						if (filter.getValue() == null && filter.getValueAlias() != null) {
							String value = "${" + filter.getValueAlias() + "." + filter.getValueField() + "}";
							filter(filter.getAttrName(), filter.getPreOp(), filter.getOp(), value);
							continue;
						}
						filter(filter.getAttrName(), filter.getPreOp(), filter.getOp(), filter.getValue());
					}
				}
			}
		}
		// The weight is optional; when no default is given, weightDefaultValue keeps its initial
		// 1.
		if (query.getWeight() != null) {
			Weight weight = query.getWeight();
			if (weight.getDefaultValue() != null) {
				weight(weight.getWeightAttrName(), weight.getDefaultValue());
			} else {
				weight(weight.getWeightAttrName());
			}
		}
		// build() rejects the query unless both a start and an end step were created.
		return build();
	}

	/**
	 * 是否已经有起始节点
	 * 
	 * @return true:是
	 */
	public boolean hasStart() {
		// This becomes true once any from overload has added the start step.
		if (steps != null && steps.size() > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * 设置在哪个图上进行查询。
	 * 
	 * @param graphName 图的名称。
	 * @return
	 */
	public ShortestPathQueryBuilder inGraph(String graphName) {
		// The graph name is only stored here; build() copies it onto the end step.
		this.graphName = graphName;
		return this;
	}

	/**
	 * 设置起始节点的类型。
	 * 
	 * @param concept
	 *            节点类型。
	 * @return
	 * @throws Exception
	 */
	public ShortestPathQueryBuilder from(String concept) throws Exception {
		// The list is created lazily, and from must be the first call: a second from finds a
		// non-empty list and throws.
		if (steps == null) {
			steps = new ArrayList<>();
		}
		if (steps.size() > 0) {
			throw new Exception("重复调用from");
		}
		if (concept == null) {
			throw new Exception("概念类型错误！不能为空！");
		}
		// Only the class or concrete collection names are accepted as node collections.
		if (!concept.equals(Constant.CLASS_COLLECTION) && !concept.equals(Constant.CONCRETE_COLLECTION)) {
			throw new Exception("概念类型错误！");
		}
		curStep = new RepeatableQueryStep();
		steps.add(curStep);
		curStep.setNodeCollection(concept);
		return this;
	}

	/**
	 * 设置起始节点的类型。
	 * 
	 * @param concept
	 *            节点类型。
	 * @return
	 * @throws Exception
	 */
	public ShortestPathQueryBuilder from(ConceptVo concept) throws Exception {
		// The concept type chooses the collection, and the filter below then pins the step to this
		// one concept through an equal match on "id".
		switch (concept.getType()) {
		case concrete:
			from(Constant.CONCRETE_COLLECTION);
			break;
		case clazz:
			from(Constant.CLASS_COLLECTION);
			break;
		default:
			break;
		}
		if (StringUtils.isEmpty(concept.getId())) {
			throw new Exception("ConceptVo 对象必须包含有效的key值！");
		}
		filter("id", null, EOperator.equal, concept.getId());
		return this;
	}

	/**
	 * 设置子查询路径为开始节点。
	 * 
	 * @param paths 子查询路径.
	 * @return
	 * @throws Exception
	 */
	public ShortestPathQueryBuilder from(List<List<QueryStep>> paths) throws Exception {
		if (steps == null) {
			steps = new ArrayList<>();
		}
		if (steps.size() > 0) {
			throw new Exception("重复调用from");
		}
		// The sub-query paths themselves become the start step, so later filters and relations
		// attach to this SubQueryStep.
		curStep = new SubQueryStep(paths);
		steps.add(curStep);
		return this;
	}

	/**
	 * 增加一组或条件
	 * 
	 * @return 实例本身
	 * @throws KGException 
	 */
	public ShortestPathQueryBuilder or() throws KGException {
		// This starts a new filter group on the current step, so it needs from to have run first.
		curStep.newWordFilterGroup();
		return this;
	}

	/**
	 * 设置概念过滤器。
	 * 
	 * @param attr
	 *            属性名。
	 * @param op
	 *            关系符号。
	 * @param value
	 *            关系值。
	 * @return
	 * @throws KGException 
	 */
	public ShortestPathQueryBuilder filter(String attr, EOperator op, Object value) throws KGException {
		return filter(attr, null, op, value);
	}

	/**
	 * 设置条件过滤器
	 * 
	 * @param attr
	 *            属性名
	 * @param preOp
	 *            关系符头
	 * @param op
	 *            关系符
	 * @param attrValue
	 *            关系值
	 * @return
	 * @throws KGException 
	 */
	public ShortestPathQueryBuilder filter(String attr, EArrayPreOperator preOp, EOperator op, Object attrValue) throws KGException {
		FilterCondition filter = new FilterCondition();
		filter.setParameter(attr);
		// A nested QueryGroup value is turned into a SubQueryStep using the relation data source;
		// any failure there is rethrown wrapped in a KGException.
		if (attrValue instanceof QueryGroup) {
			try {
				attrValue = new SubQueryStep(((QueryGroup)attrValue).getQueryStep(getRelationDs()));
			} catch (Exception e) {
				throw new KGException(e);
			}
		}
		filter.setValue(attrValue);
		filter.setPreOperator(preOp);
		filter.setOperator(op);
		// The condition is appended to the current step's active word-filter group, which is the
		// one most recently opened by or().
		curStep.getWordFilter().add(filter);
		return this;
	}
	
	/**
	 * 设置关系。
	 * 
	 * @param relation 关系。
	 * @param direction 关系方向。
	 * @return
	 * @throws Exception
	 */
	public ShortestPathQueryBuilder relation(String relation, EDirection direction) throws Exception {
		// Relations are allowed only while exactly one step exists, meaning after from and before
		// to, and they attach to the start step.
		if (steps.size() == 1) {
			curStep.addRelation(relation, direction);
		} else {
			throw new Exception("只能在步骤一设置关系。");
		}
		return this;
	}

	/**
	 * 设置关系。
	 * @param relation 关系。
	 * @return
	 * @throws Exception
	 */
	public ShortestPathQueryBuilder relation(String relation) throws Exception {
		return relation(relation, EDirection.any);
	}
	
	/**
	 * 设置终止节点的类型。
	 * 
	 * @param concept 概念。
	 * @return
	 */
	public ShortestPathQueryBuilder to(String concept) throws Exception {
		if (concept == null) {
			throw new Exception("概念类型错误！不能为空！");
		}
		if (!concept.equals(Constant.CLASS_COLLECTION) && !concept.equals(Constant.CONCRETE_COLLECTION)) {
			throw new Exception("概念类型错误！");
		}
		// The end step can be added only when exactly the start step exists, so a second call to
		// to throws.
		if (steps.size() == 1) {
			curStep = new RepeatableQueryStep();
			steps.add(curStep);
			curStep.setNodeCollection(concept);
		} else {
			throw new Exception("没有设置开始节点。");
		}
		return this;
	}

	/**
	 * 设置终止节点
	 * 
	 * @param paths
	 *            终止节点查询路径
	 * @return
	 * @throws Exception
	 */
	public ShortestPathQueryBuilder to(List<List<QueryStep>> paths) throws Exception {
		// As with the string overload, this needs exactly one existing step; the sub-query paths
		// become the end step and the new curStep.
		if (steps.size() == 1) {
			curStep = new SubQueryStep(paths);
			steps.add(curStep);
		} else {
			throw new Exception("没有设置开始节点。");
		}
		return this;
	}

	/**
	 * 设置终止节点
	 * 
	 * @param concept 节点定义对象。
	 * @return
	 * @throws Exception
	 */
	public ShortestPathQueryBuilder to(ConceptVo concept) throws Exception {
		// The type picks the end collection, and the filter below then restricts the end step to
		// the concept's id.
		switch (concept.getType()) {
		case concrete:
			to(Constant.CONCRETE_COLLECTION);
			break;
		case clazz:
			to(Constant.CLASS_COLLECTION);
			break;
		default:
			break;
		}
		if (StringUtils.isEmpty(concept.getId())) {
			throw new Exception("ConceptVo 对象必须包含有效的id值！");
		}
		filter("id", null, EOperator.equal, concept.getId());
		return this;
	}
	
	/**
	 * 设置权重参数名称及默认值。
	 * 
	 * @param attr
	 *            属性名
	 * @param defaultValue
	 *            当属性值为空时的默认值
	 * @return
	 */
	public ShortestPathQueryBuilder weight(String attr, int defaultValue) {
		// Both values are held here until build() copies them onto the end step.
		this.weightAttr = attr;
		this.weightDefaultValue = defaultValue;
		return this;
	}

	/**
	 * 设置权重参数名称
	 * 
	 * @param attr
	 *            属性名
	 * @return
	 */
	public ShortestPathQueryBuilder weight(String attr) {
		this.weightAttr = attr;
		return this;
	}
	
	/**
	 * 检查步骤的完整性并返回设置好的步骤。
	 * 
	 * @return
	 * @throws Exception
	 */
	public List<QueryStep> build() throws Exception {
		// With two steps, curStep is the end step, so it receives the weight attribute, the
		// default weight and the graph name, while the start step is tagged with the ontology
		// shortest-path type.
		if (steps.size() == 2) {
			curStep.setDefaultWeight(weightDefaultValue);
			curStep.setWeightAttr(weightAttr);
			curStep.setGraph(graphName);
			steps.get(0).setPathType(EQueryType.OntologyShortestPathQuery);
			return steps;
		} else {
			throw new Exception("步骤不完整。");
		}
	}
}
