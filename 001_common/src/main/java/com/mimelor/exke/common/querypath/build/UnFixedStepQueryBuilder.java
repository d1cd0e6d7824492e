/*
 * Turns a parsed graph query into a list of query steps describing a traversal of unfixed length.
 * The query's path must be a start concept, then a relation, then an end concept; build(Query)
 * maps each onto the fluent from, relation and to calls. Each call creates or edits the current
 * step, which is the one most recently added, and filters, depth, limit, return and shallow
 * settings all go to whatever step is current when they are called. So from must come first, then
 * to, and build() comes last; clear() resets the builder for reuse.
 */
package com.mimelor.exke.common.querypath.build;

import com.mimelor.exke.common.ql.component.Concept;
import com.mimelor.exke.common.ql.component.Depth;
import com.mimelor.exke.common.ql.component.Filter;
import com.mimelor.exke.common.ql.component.FilterGroup;
import com.mimelor.exke.common.ql.component.Get;
import com.mimelor.exke.common.ql.component.Limit;
import com.mimelor.exke.common.ql.component.PathElement;
import com.mimelor.exke.common.ql.component.Query;
import com.mimelor.exke.common.ql.component.QueryGroup;
import com.mimelor.exke.common.ql.component.Relation;
import com.mimelor.exke.common.ql.component.Sort;
import com.mimelor.exke.common.ql.processor.IRelationDataSource;
import com.mimelor.exke.common.querypath.EPathElementType;
import com.mimelor.exke.common.querypath.KGException;
import com.mimelor.exke.common.querypath.QueryStep;
import com.mimelor.exke.common.querypath.RepeatableQueryStep;
import com.mimelor.exke.common.querypath.SortExpression;
import com.mimelor.exke.common.querypath.SubQueryStep;
import com.mimelor.exke.common.util.Constant;
import com.mimelor.exke.common.vo.ConceptVo;
import com.mimelor.exke.common.vo.FilterCondition;
import com.mimelor.exke.common.vo.enums.EArrayPreOperator;
import com.mimelor.exke.common.vo.enums.EConceptType;
import com.mimelor.exke.common.vo.enums.EDirection;
import com.mimelor.exke.common.vo.enums.EOperator;
import com.mimelor.exke.common.vo.enums.EQueryReturnType;
import com.mimelor.exke.common.vo.enums.EQueryType;
import com.mimelor.exke.common.vo.enums.ESortType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class UnFixedStepQueryBuilder extends QueryBuilderTemplate {
	protected String weightAttr = null;

	protected int weightDefaultValue = 1;

	protected String graphName = null;

	/**
	 * Holds at most two entries: the start step from a from call and the end step from a to call.
	 * It is created lazily by from.
	 */
	protected List<QueryStep> steps;

	/**
	 * The step that filter, or, relation, depth, limit, return, shallow and the final sort
	 * settings write to; it is null until from is called.
	 */
	protected RepeatableQueryStep curStep;

	/**
	 * 存放排序类型空间
	 */
	private List<SortExpression> sortExpList;

	/**
	 * 是否禁止排序，默认允许
	 */
	private boolean isNoneSort =false;

	public UnFixedStepQueryBuilder(
			IRelationDataSource relationDs) {
		super(relationDs);
	}

	@Override
	public List<QueryStep> build(Query query) throws Exception {
		// Elements past index 2 create no step, so their filters go to the end step.
		for (int i = 0; i < query.getPath().size(); i++) {
			PathElement pathEle = query.getPath().get(i);
			// Index 0 has to be a concept; a concept holding a subquery becomes a SubQueryStep
			// start rather than a plain collection.
			if (i == 0) {
				if (!(pathEle instanceof Concept))
					throw new Exception("Query path element error:Excepted concept,not relation.");
				Concept concept = (Concept) pathEle;
				if (concept.getSubQuery() != null)
					this.from(concept.getSubQuery().getQueryStep(getRelationDs()));
				else
					this.from(concept.getConceptName());
			} else if (i == 1) {
				if (!(pathEle instanceof Relation))
					throw new Exception("Query path element error:Excepted relation,not concept.");
				Relation relation = (Relation) pathEle;
				String relationName = null;
				EDirection direction = EDirection.any;
				// Each named relation is added to the start step with its direction. When "*" is
				// reached, the any-relation constant is added and the loop stops; names seen
				// before it stay added. For example, {knows, *, likes} adds knows and
				// RELATION_ANY, but not likes.
				for (Map.Entry<String, EDirection> en : relation.getRelationMap().entrySet()) {
					relationName = en.getKey();
					direction = en.getValue();
					if ("*".equals(relationName)) {
						this.relation(Constant.RELATION_ANY, direction);
						break;
					} else
						this.relation(this.getRelationIdByName(relationName), direction);
				}
			} else if (i == 2) {
				if (!(pathEle instanceof Concept))
					throw new Exception("Query path element error:Excepted concept,not relation.");
				Concept concept = (Concept) pathEle;
				if (concept.getSubQuery() != null)
					this.to(concept.getSubQuery().getQueryStep(getRelationDs()));
				else
					this.to(concept.getConceptName());
			}
			// Filter groups are ORed together, and filters within one group are ANDed into that
			// group. For two groups, or() opens a second group on the current step before the
			// second group's filters are added. The relation's filters land on the start step,
			// because no new step has been created by that point.
			for (int filterIndex = 0; filterIndex < pathEle.getFilters().size(); filterIndex++) {
				if (filterIndex > 0)
					this.or();
				FilterGroup filterGroup = pathEle.getFilters().get(filterIndex);
				for (Filter filter : filterGroup.getFilters()) {
					// A filter with no literal value but with an alias points at another element's
					// attribute. For alias "a" and field "name", the value becomes the placeholder
					// "${a.name}".
					if (filter.getValue() == null && filter.getValueAlias() != null) {
						// value refers to another element's attribute: ${alias.field}
						String value = "${" + filter.getValueAlias() + "." + filter.getValueField() + "}";
						this.filter(filter.getAttrName(), filter.getPreOp(), filter.getOp(), value);
					} else
						this.filter(filter.getAttrName(), filter.getPreOp(), filter.getOp(), filter.getValue());
				}
			}
		}
		if (query.getSort() != null) {
			Sort sort = query.getSort();
			if (!sort.isDontSort()) {
				for (int i = 0; i < sort.getAttrList().size(); i++) {
					// Only the first-concept and last-concept aliases produce sort expressions;
					// any other alias is skipped silently.
					if (sort.getAliasList().get(i).equals(QueryStep.FIRST_CONCEPT_ALIAS))
						this.sortByFirstVertex(sort.getAttrList().get(i), sort.getSortTypeList().get(i));
					else if (sort.getAliasList().get(i).equals(QueryStep.LAST_CONCEPT_ALIAS))
						this.sortByLastVertex(sort.getAttrList().get(i), sort.getSortTypeList().get(i));
				}
			}else{
				this.noneSort();
			}
		}
		if (query.getLimit() != null) {
			Limit limit = query.getLimit();
			// A negative page means no paging was given, so the one-argument limit is used, and
			// that limit starts at page 0.
			if (limit.getPage() >= 0)
				this.limit(limit.getPage(), limit.getLength());
			else
				this.limit(limit.getLength());
		}
		if (query.getDepth() != null) {
			Depth depth = query.getDepth();
			this.depth(depth.getMinDepth(), depth.getMaxDepth());
		}
		// The return target is chosen by alias, and a null attribute name means the whole vertex
		// is returned.
		if (query.getGet() != null) {
			Get get = query.getGet();
			if (QueryStep.FIRST_CONCEPT_ALIAS.equals(get.getReturnAliasName())) {
				if (get.getReturnAttrName() != null)
					this.returnFirstConcept(get.getReturnAttrName());
				else
					this.returnFirstConcept();
			} else if (QueryStep.LAST_CONCEPT_ALIAS.equals(get.getReturnAliasName())) {

				if (get.getReturnAttrName() != null)
					this.returnLastConcept(get.getReturnAttrName());
				else
					this.returnLastConcept();
			}
		}
		if (query.getShallow() != null && query.getShallow().isShallow()) {
			this.shallow();
		}

		// Everything above was set on curStep, so depth, limit, return and shallow apply to the
		// end step.
		return build();
	}

	public UnFixedStepQueryBuilder inGraph(String graphName) {
		this.graphName = graphName;
		return this;
	}

	/**
	 * Only the class or concrete collection may be a start point. A second from call fails because
	 * steps already holds an entry.
	 */
	public UnFixedStepQueryBuilder from(String concept) throws Exception {
		if (steps == null)
			steps = new ArrayList<QueryStep>();
		if (steps.size() > 0)
			throw new Exception("重复调用from");
		if (concept == null)
			throw new Exception("概念类型错误！不能为空！");
		if (!concept.equals(Constant.CLASS_COLLECTION) && !concept.equals(Constant.CONCRETE_COLLECTION))
			throw new Exception("概念类型错误！");
		curStep = new RepeatableQueryStep();
		steps.add(curStep);
		curStep.setNodeCollection(concept);
		return this;
	}

	/**
	 * The concept's type chooses the collection, and the concept's id then pins the start step
	 * with an equality filter on "id". The id check runs after the step exists, so a failing id
	 * still leaves a start step behind.
	 */
	public UnFixedStepQueryBuilder from(ConceptVo concept) throws Exception {
		switch (concept.getType()) {
		case clazz:
			this.from(Constant.CLASS_COLLECTION);
			break;
		case concrete:
			this.from(Constant.CONCRETE_COLLECTION);
			break;
		}
		if (StringUtils.isEmpty(concept.getId())) {
			throw new Exception("ConceptVo 对象必须包含有效的key值！");
		}
		this.filter("id", EOperator.equal, concept.getId());
		return this;
	}

	/**
	 * Uses a nested subquery result as the start set instead of a collection.
	 */
	public UnFixedStepQueryBuilder from(List<List<QueryStep>> path) throws Exception {
		if (steps == null)
			steps = new ArrayList<QueryStep>();
		if (steps.size() > 0)
			throw new Exception("重复调用from");
		curStep = new SubQueryStep(path);
		steps.add(curStep);
		return this;
	}

	/**
	 * Opens a new filter group on the current step, so later filters are ORed against the earlier
	 * groups.
	 */
	public UnFixedStepQueryBuilder or() throws KGException{
		curStep.newWordFilterGroup();
		return this;
	}
	public UnFixedStepQueryBuilder filter(String attr, EOperator op, Object value) throws KGException {
		return this.filter(attr, null, op, value);
	}

	/**
	 * A QueryGroup value is resolved now into a SubQueryStep built from its steps. Any failure
	 * while resolving it is wrapped in KGException, so the caller sees the same exception type as
	 * for other filter errors.
	 */
	public UnFixedStepQueryBuilder filter(String attr, EArrayPreOperator preOp, EOperator op, Object attrValue) throws KGException {
		FilterCondition filter = new FilterCondition();
		filter.setParameter(attr);
		if (attrValue instanceof QueryGroup) {
			try {
				attrValue = new SubQueryStep(((QueryGroup) attrValue).getQueryStep(getRelationDs()));
			} catch (Exception e) {
				throw new KGException(e);
			}
		}
		filter.setValue(attrValue);
		filter.setPreOperator(preOp);
		filter.setOperator(op);
		// The condition goes into the current filter group of the current step.
		curStep.getWordFilter().add(filter);
		return this;
	}

	/**
	 * Relations are always added to the current step, so they must be added after from and before
	 * to to describe the start step's traversal.
	 */
	public UnFixedStepQueryBuilder relation(String relation, EDirection direction) throws Exception {
		curStep.addRelation(relation, direction);
		return this;
	}

	public UnFixedStepQueryBuilder relation(String relation) throws Exception {
		return relation(relation, EDirection.any);
	}

	/**
	 * The end point may also be the any-concept constant, which from does not accept. It requires
	 * exactly one existing step: calling it before from, or a second time, throws.
	 */
	public UnFixedStepQueryBuilder to(String concept) throws Exception {
		if (concept == null)
			throw new Exception("概念类型错误！不能为空！");
		if (!concept.equals(Constant.CLASS_COLLECTION) && !concept.equals(Constant.CONCRETE_COLLECTION)
				&& !concept.equals(Constant.CONCEPT_ANY))
			throw new Exception("概念类型错误！");
		if (steps.size() == 1) {
			curStep = new RepeatableQueryStep();
			steps.add(curStep);
			curStep.setNodeCollection(concept);
			return this;
		} else
			throw new Exception("没有设置开始节点。");
	}

	public UnFixedStepQueryBuilder to(List<List<QueryStep>> paths) throws Exception {
		if (steps.size() == 1) {
			curStep = new SubQueryStep(paths);
			steps.add(curStep);
			return this;
		} else
			throw new Exception("没有设置开始节点。");
	}

	/**
	 * Mirrors from(ConceptVo), but builds the end step and filters it by id.
	 */
	public UnFixedStepQueryBuilder to(ConceptVo concept) throws Exception {
		switch (concept.getType()) {
		case clazz:
			this.to(Constant.CLASS_COLLECTION);
			break;
		case concrete:
			this.to(Constant.CONCRETE_COLLECTION);
			break;
		}
		if (StringUtils.isEmpty(concept.getId())) {
			throw new Exception("ConceptVo 对象必须包含有效的id值！");
		}
		this.filter("id", null, EOperator.equal, concept.getId());
		return this;
	}

	public UnFixedStepQueryBuilder depth(int min, int max) {
		// Min and max depth bound the number of hops on the step; no check is made that min is not
		// greater than max.
		curStep.setMinDepth(min);
		curStep.setMaxDepth(max);
		return this;
	}

	public UnFixedStepQueryBuilder graph(String graphName) {
		curStep.setGraph(graphName);
		return this;
	}

	public UnFixedStepQueryBuilder sortByFirstVertex(String attrName, ESortType type) {
		// Index 0 addresses the first vertex of a result path, and -1 addresses the last.
		this.addSortExpression(attrName, 0, EPathElementType.vertex, type);
		return this;
	}

	public UnFixedStepQueryBuilder sortByLastVertex(String attrName, ESortType type) {
		this.addSortExpression(attrName, -1, EPathElementType.vertex, type);

		return this;
	}
	/**
	 * Sets a builder-level flag that build() copies onto the last step; the flag overrides any
	 * sort expressions added.
	 */
	public UnFixedStepQueryBuilder noneSort(){
		this.isNoneSort=true;
		return this;
	}
	private void addSortExpression(String attrName, int index, EPathElementType type, ESortType sortType) {
		SortExpression sortExp = new SortExpression(attrName, index, type, sortType);
		addSortExpression(sortExp);
	}

	private void addSortExpression(SortExpression sortExp) {
		if (this.sortExpList == null)
			this.sortExpList = new ArrayList<SortExpression>();
		sortExpList.add(sortExp);
	}

	/**
	 * Equivalent to limit(0, pageSize), the first page.
	 */
	public UnFixedStepQueryBuilder limit(int pageSize) {
		return this.limit(0, pageSize);

	}

	/**
	 * Stored on the step as a two-element list in the order [pageIndex, pageSize].
	 */
	public UnFixedStepQueryBuilder limit(int pageIndex, int pageSize) {
		List<Integer> limitParam = new ArrayList<Integer>();
		limitParam.add(pageIndex);
		limitParam.add(pageSize);
		curStep.setLimit(limitParam);
		return this;
	}

	public UnFixedStepQueryBuilder returnFirstConcept() {
		return this.returnFirstConcept(null);
	}

	public UnFixedStepQueryBuilder returnFirstConcept(String attrName) {
		curStep.setReturn(0, attrName, EQueryReturnType.ReturnVertice);
		return this;
	}

	public UnFixedStepQueryBuilder returnLastConcept() {
		return this.returnLastConcept(null);
	}

	public UnFixedStepQueryBuilder returnLastConcept(String attrName) {
		curStep.setReturn(-1, attrName, EQueryReturnType.ReturnVertice);
		return this;
	}

	public UnFixedStepQueryBuilder shallow() {
		curStep.setShallow(true);
		return this;
	}

	/**
	 * Sort settings are attached only to the last step, while the query type is marked only on the
	 * first step. The returned list is the builder's own field, so calling clear() afterwards
	 * nulls the field but leaves the returned list alone.
	 */
	public List<QueryStep> build() throws Exception {
		curStep.setSortExpression(sortExpList);
		curStep.setNoneSort(isNoneSort);
		steps.get(0).setPathType(EQueryType.OntologyUnFixedStepQuery);
		return steps;
	}

	/**
	 * Restores every field to its initial value, including the defaults weightDefaultValue = 1 and
	 * isNoneSort = false, so one instance can build another query.
	 */
	public void clear() {
		this.weightAttr = null;
		this.weightDefaultValue = 1;
		this.graphName = null;
		this.steps = null;
		this.curStep = null;
		this.sortExpList = null;
		this.isNoneSort = false;
	}

}
