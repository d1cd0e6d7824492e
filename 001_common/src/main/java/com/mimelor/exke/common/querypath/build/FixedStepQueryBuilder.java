/*
 * Turns a parsed Query into a list of QueryStep objects by replaying its path, filters, sort,
 * limit, return target and shallow flag as calls on a fluent API that feeds a QueryPathBuilder.
 * The instance tracks the current step index, whether that step already has a concept and a
 * relation, and whether filters target its vertex or edge. Concept and relation calls open a new
 * step when the current one is already filled. Aliases are stored as "index:type" strings, so they
 * must be declared before sort expressions, "${alias.attr}" values or setReturn refer to them.
 * build() returns the steps and then clears all state, so the instance can be reused for the next
 * query.
 */
package com.mimelor.exke.common.querypath.build;

import com.mimelor.exke.common.ql.component.Concept;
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
import com.mimelor.exke.common.querypath.AttrValueExpression;
import com.mimelor.exke.common.querypath.EPathElementType;
import com.mimelor.exke.common.querypath.KGException;
import com.mimelor.exke.common.querypath.QueryPathBuilder;
import com.mimelor.exke.common.querypath.QueryStep;
import com.mimelor.exke.common.querypath.SortExpression;
import com.mimelor.exke.common.querypath.SubQueryStep;
import com.mimelor.exke.common.util.Constant;
import com.mimelor.exke.common.vo.ConceptVo;
import com.mimelor.exke.common.vo.enums.EArrayPreOperator;
import com.mimelor.exke.common.vo.enums.EDirection;
import com.mimelor.exke.common.vo.enums.EOperator;
import com.mimelor.exke.common.vo.enums.EQueryReturnType;
import com.mimelor.exke.common.vo.enums.ESortType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * 固定步长的查询语句构建器
 *
 */
public class FixedStepQueryBuilder extends QueryBuilderTemplate{
	/**
	 * Accumulates the steps and is emptied by clear() after every build.
	 */
	protected QueryPathBuilder builder = new QueryPathBuilder();
	/**
	 * Together with hasRelation, this decides in concept and relation whether a new step must be
	 * opened first.
	 */
	protected boolean hasConcept = false;
	protected boolean hasRelation = false;
	
	/**
	 * Selects whether filter and or() target the vertex or the edge of the current step; newStep
	 * and clear reset it to vertex.
	 */
	protected EPathElementType curEleType = EPathElementType.vertex; 
	
	/**
	 * Matches a whole string "${a.b}" where a and b are non-empty and contain no whitespace or
	 * dots, e.g. "${n1.name}".
	 */
	private Pattern pattern = Pattern.compile("^\\$\\{[^ \\f\\n\\r\\t\\v\\.]+\\.[^ \\f\\n\\r\\t\\v\\.]+\\}$");
	
	/**
	 * Maps each alias to "index:type"; for example, an alias set on the edge of step 2 is stored
	 * as "2:edge" and parsed back in getValueExp and setReturn.
	 */
	private HashMap<String, String> aliasReflectMap = new HashMap<String, String>();
	
	/**
	 * Zero-based index of the step being filled; only newStep increments it.
	 */
	protected int curStepIndex = 0;

	public FixedStepQueryBuilder(IRelationDataSource relationDs) {
		super(relationDs);
		curStepIndex = 0;
	}


	@Override
	public List<QueryStep> build(Query query) throws Exception {
		// Elements are replayed in order, so each alias and filter attaches to the element just
		// added.
		for (int i = 0; i < query.getPath().size(); i++) {
			PathElement pathEle = query.getPath().get(i);
			if(pathEle instanceof Concept) {
				Concept concept = (Concept) pathEle;
				if("*".equals(concept.getConceptName())) {
					concept(Constant.CONCEPT_ANY);		
				}else if(concept.getSubQuery() != null && i == 0){
					concept(concept.getSubQuery().getQueryStep(getRelationDs()));
				}else{
					concept(concept.getConceptName());
				}
			}else if(pathEle instanceof Relation) {
				Relation relation = (Relation) pathEle;
				String relationName = null;
				EDirection direction = EDirection.any;
				
				// A relation element may name at most one relation; with none, the loop leaves the
				// name null and the direction any.
				if(relation.getRelationMap().entrySet().size() > 1) {
					throw new Exception("relaiton 关键字后面只能设置一个关系。");
				}
				
				for(Map.Entry<String, EDirection> entry : relation.getRelationMap().entrySet()) {
					relationName = entry.getKey();
					direction = entry.getValue();
				}
				
				// The name is turned into an id through getRelationIdByName before it becomes the
				// relation type.
				relation(getRelationIdByName(relationName), direction);
				
			}
			
			if(pathEle.getAlias() != null) {
				alias(pathEle.getAlias().getName());
			}
			
			// Every filter group after the first starts a new group through or(); conditions
			// inside one group all go into the same group.
			for(int filterIndex = 0; filterIndex < pathEle.getFilters().size(); filterIndex++) {
				if(filterIndex > 0) {
					or();
				}
				FilterGroup filterGroup = pathEle.getFilters().get(filterIndex);
				for(Filter filter : filterGroup.getFilters()) {
					// A reference to another element is rebuilt as "${alias.field}" so that
					// filter() parses it back into an AttrValueExpression.
					if(filter.getValue() == null && filter.getValueAlias() != null) {
						String value = "${" + filter.getValueAlias() + "." + filter.getValueField() + "}";
						filter(filter.getAttrName(), filter.getPreOp(), filter.getOp(), value);
					}else {
						filter(filter.getAttrName(), filter.getPreOp(), filter.getOp(), filter.getValue());	
					}
				}
			}
			
		}
		
		if(query.getSort() != null) {
			Sort sort = query.getSort();
			// The alias, attribute and sort-type lists are read in parallel by index, so the alias
			// and type lists must be at least as long as the attribute list.
			if(!sort.isDontSort()) {
				for (int i = 0; i < sort.getAttrList().size(); i++) {
					sort(sort.getAliasList().get(i), sort.getAttrList().get(i), sort.getSortTypeList().get(i));			
				}
			}else {
				noneSort();
			}
			
		}
		
		if(query.getLimit() != null) {
			Limit limit = query.getLimit();
			// A negative page means no page was given, so only the length is applied.
			if(limit.getPage() >= 0) {
				limit(limit.getPage(), limit.getLength());
			}else {
				limit(limit.getLength());
			}
		}
		
		if(query.getGet() != null) {
			Get get = query.getGet();
			if(get.getReturnAttrName() != null) {
				setReturn(get.getReturnAliasName(), get.getReturnAttrName());	
			}else {
				setReturn(get.getReturnAliasName());
			}
		}
		
		if(query.getShallow() != null && query.getShallow().isShallow()) {
			shallow();
		}
		
		// The no-argument build also resets this instance.
		return build();
	}

	/**
	 * 添加一个概念前缀
	 * @return
	 * @throws KGException 
	 */
	@SuppressWarnings("deprecation")
	public FixedStepQueryBuilder concept() throws KGException{
		return concept(Constant.CONCEPT_ANY);
	}
	
	
	/**
	 * 添加概念前缀
	 * @param type
	 * @return
	 * @throws KGException 
	 */
	@SuppressWarnings("deprecation")
	public FixedStepQueryBuilder concept(String type) throws KGException {
		// The wildcard start expands to the word collection plus an inbound "word" relation, then
		// a new step with no collection restriction. The first-concept alias is written at step 0
		// by the recursive call and overwritten here, so it ends up as "1:vertex".
		if(Constant.CONCEPT_ANY.equals(type) 
				&& curStepIndex == 0 && hasConcept == false) {
			concept(Constant.WORD_COLLECTION);
			relation("word", EDirection.inbound);
			newStep();
			hasConcept = true;
			builder.setNodeCollection(null);
			alias(QueryStep.FIRST_CONCEPT_ALIAS);
			curEleType = EPathElementType.vertex;
			return this;
		}
		
		// Step 0 is created on the first concept; later steps come from newStep.
		if(curStepIndex == 0 && hasConcept == false) {
			builder.addStep();
		}
		// A filled relation closes the step. A concept without a relation first gets an untyped
		// any-direction relation, so two consecutive concepts become adjacent steps.
		if(hasRelation) {
			newStep();
		}else if(hasConcept) {
			relation();
			newStep();
		}
		hasConcept = true;
		
		if(Constant.CONCEPT_ANY.equals(type)) {
			builder.setNodeCollection(null);
		}else {
			builder.setNodeCollection(type);
		}
		
		// Only the vertex of step 0 gets the first-concept alias automatically.
		if(curStepIndex == 0) {
			alias(QueryStep.FIRST_CONCEPT_ALIAS);
		}
		
		curEleType = EPathElementType.vertex;
		return this;
	}
	
	public FixedStepQueryBuilder concept(ConceptVo concept) throws KGException{
		// Other types add no concept, so the id filter goes to whichever element is current.
		switch (concept.getType()) {
		case clazz:
			concept(Constant.CLASS_COLLECTION);
			break;
		case concrete:
			concept(Constant.CONCRETE_COLLECTION);
			break;
		default:
			break;
		}
		if(StringUtils.isEmpty(concept.getId())) {
			throw new KGException("ConceptVo 对象必须包含有效的key值！");
		}
		filter("id", null, EOperator.equal, concept.getId());
		
		return this;
	}

	/**
	 * 添加概念前缀
	 * @param query
	 * @return
	 * @throws Exception
	 */
	public FixedStepQueryBuilder concept(List<List<QueryStep>> query) throws Exception {
		// A sub-query can only open the path, and SubQueryStep's constructor also rejects
		// shortest-path sub-queries.
		if(curStepIndex == 0 && hasConcept == false) {
			builder.addStep(new SubQueryStep(query));
		}else {
			throw new KGException("子查询只能做为起点概念！");
		}
		hasConcept = true;
		
		alias(QueryStep.FIRST_CONCEPT_ALIAS);
		curEleType = EPathElementType.vertex;
		
		return this;
	}
	
	public FixedStepQueryBuilder filter(String attr, EArrayPreOperator preOp, EOperator op, Object value) throws KGException {
		AttrValueExpression attrExp = null;
		// A string counts as a reference only if it fully matches the "${alias.attr}" pattern, and
		// its alias must already be registered. Any other string is passed on as a literal.
		if(value instanceof String) {
			String[] tokens = getTokens(value.toString());
			if (tokens != null) {
				attrExp = getValueExp(tokens[0], tokens[1]);
			}
		}else if(value instanceof QueryGroup) {
			try {
				value =  new SubQueryStep(((QueryGroup) value).getQueryStep(getRelationDs()));
			} catch (Exception e) {
				throw new KGException(e);
			}
		}
		
		switch (curEleType) {
		case vertex:
			if(attrExp != null) {
				builder.addNodeFilter(attr, attrExp, op,preOp);
			}else {
				builder.addNodeFilter(attr, value, op,preOp);	
			}
			break;
		case edge:
			if(attrExp != null) {
				builder.addRelationFilter(attr, attrExp, op);
			}else {
				builder.addRelationFilter(attr, value, op);
			}
			break;
		default:
			break;
		}
		
		return this;
	}
	
	/**
	 * Opens a new filter group on the current vertex or edge; later filter calls fill that group.
	 */
	public FixedStepQueryBuilder or() throws KGException {
		switch (curEleType) {
		case vertex:
			builder.addNewWordFilterGroup();
			break;
		case edge:
			builder.addNewRelationFilterGroup();
			break;
		default:
			break;
		}
		
		return this;
	}
	
	public FixedStepQueryBuilder filter(String attr, EOperator op, Object value) throws KGException {
		return filter(attr, null, op, value);
	}

	/**
	 * 添加一条数组过滤条件
	 * @param attr
	 * @param op
	 * @param arrValue
	 * @return
	 */
	public FixedStepQueryBuilder filter(String attr, EArrayPreOperator preOp, EOperator op, List<?> arrValue) {
		// List values skip alias resolution and reach the builder unchanged.
		switch (curEleType) {
		case vertex:
			builder.addNodeFilter(attr, arrValue, op, preOp);
			break;
		case edge:
			builder.addRelationFilter(attr, arrValue, op, preOp);
			break;
		default:
			break;
		}
		
		return this;
	}
	
	public FixedStepQueryBuilder filter(String attr, EOperator op, List<?> arrValue) {
		return filter(attr, null, op, arrValue);
	}
	
	
	
	/**
	 * 添加一个关系前缀
	 * @param relationType
	 * @param direction
	 * @return
	 * @throws KGException 
	 */
	public FixedStepQueryBuilder relation(String relationType, EDirection direction) throws KGException {
		// A second relation on the same step opens a new step first. A relation with no concept
		// yet gets a wildcard concept in front, which at step 0 triggers the word-collection
		// expansion, so the relation lands on step 1.
		if(hasRelation) {
			newStep();
		}
		if(!hasConcept) {
			concept();
		}
		hasRelation = true;
		builder.setRelationType(relationType, direction);
		curEleType = EPathElementType.edge;
		return this;
	}
	
	/**
	 * 添加一个缺省的关系前缀   
	 * @return
	 * @throws KGException 
	 */
	public FixedStepQueryBuilder relation() throws KGException {
		return relation(null, EDirection.any);
	}
	
	/**
	 * 添加关系
	 * @param relationType
	 * @return
	 * @throws KGException 
	 */
	public FixedStepQueryBuilder relation(String relationType) throws KGException {
		return relation(relationType, EDirection.any);
	}
	
	/**
	 * 为找到的路径步骤安上一个名称别名
	 * @param alias
	 * @return
	 */
	public FixedStepQueryBuilder alias(String alias) {
		// Records the current position, so it must follow the element it names. Reusing an alias
		// overwrites the earlier entry.
		aliasReflectMap.put(alias, curStepIndex + ":" + curEleType);
		return this;
	}
	
	/**
	 * 只返回某个alias的点或边
	 * @param alias
	 * @return
	 * @throws Exception
	 */
	public FixedStepQueryBuilder setReturn(String alias) throws Exception {
		return setReturn(alias, null);
	}
	
	/**
	 * 只返回某个alias的指定属性
	 * @param alias
	 * @param attrName
	 * @return
	 * @throws Exception
	 */
	public FixedStepQueryBuilder setReturn(String alias, String attrName) throws Exception {
		int index=-1;
		//alias是 last（最后一个） 这种特殊情况
		if(QueryStep.LAST_CONCEPT_ALIAS.equals(alias)) {
			builder.setReturn(index, attrName, EQueryReturnType.ReturnVertice);
			return this;
		}
		
		String eleInfo = aliasReflectMap.get(alias);
		if(eleInfo == null) {
			throw new Exception("not existed alias:\"" + alias + "\"");
		}
		
		// Splits the stored "index:type" entry; for example, "2:edge" gives index 2 and
		// ReturnEdge.
		String[] temp = eleInfo.split(":");
		
		index = Integer.parseInt(temp[0]);
		EPathElementType type = EPathElementType.valueOf(temp[1]);
		
		EQueryReturnType returnType;
		
		if(EPathElementType.vertex.equals(type)) {
			returnType = EQueryReturnType.ReturnVertice;
		}else {
			returnType = EQueryReturnType.ReturnEdge;
		}
		
		builder.setReturn(index, attrName, returnType);
		
		return this;
	}
	
	/**
	 * 对返回的路径进行排序
	 * @param exp
	 * @param type
	 * @return
	 * @throws KGException 
	 */
	public FixedStepQueryBuilder sort(String exp, ESortType type) throws KGException {
		// The expression must be "${alias.attr}"; any other form throws.
		String[] tokens = getTokens(exp);
		if(tokens == null) {
			throw new KGException("Expression has a incorrect format.");
		}
		SortExpression sortExp = new SortExpression(getValueExp(tokens[0], tokens[1]), type);
		builder.addSortExpression(sortExp);
		return this;
	}
	
	public FixedStepQueryBuilder sort(String alias, String field, ESortType type) throws KGException {
		SortExpression sortExp = new SortExpression(getValueExp(alias, field), type);
		builder.addSortExpression(sortExp);
		return this;
	}
	
	/**
	 * 按别名和属性排序，默认正向排序（asc）
	 * @param alias
	 * @param field
	 * @return
	 * @throws KGException 
	 */
	public FixedStepQueryBuilder sort(String alias, String field) throws KGException {
		return sort(alias, field, ESortType.asc);
	}
	
	/**
	 * 表达式排序
	 * @param exp
	 * @return
	 * @throws KGException 
	 */
	public FixedStepQueryBuilder sort(String exp) throws KGException {
		return sort(exp, ESortType.asc);
	}
	
	/**
	 * 不进行任何排序
	 * @return
	 */
	public FixedStepQueryBuilder noneSort() {
		builder.noneSort();
		return this;
	}
	
	protected AttrValueExpression getValueExp(String alias, String attrName) throws KGException {
		String eleInfo = aliasReflectMap.get(alias);
		// The map is checked first, so an alias registered under the last-concept name takes
		// precedence over the -1 shortcut.
		if(eleInfo == null) {
			//alias是 last（最后一个） 这种特殊情况
			if(QueryStep.LAST_CONCEPT_ALIAS.equals(alias)) {
				return new AttrValueExpression(attrName, -1, EPathElementType.vertex);
			}
			throw new KGException("not existed alias:\"" + alias + "\"");
		}
		
		String[] temp = eleInfo.split(":");
		
		int index = Integer.parseInt(temp[0]);
		EPathElementType type = EPathElementType.valueOf(temp[1]);
		return new AttrValueExpression(attrName, index, type);
	}
	
	public FixedStepQueryBuilder limit(int index, int size) {
		builder.limit(index, size);
		return this;
	}
	
	public FixedStepQueryBuilder limit(int size) {
		builder.limit(size);
		return this;
	}
	
	public FixedStepQueryBuilder shallow() {
		builder.shallow();
		return this;
	}
	
	/**
	 * 构建查询路径
	 * @return
	 * @throws Exception 
	 */
	public List<QueryStep> build() throws Exception {
		List<QueryStep> temp = builder.build();
		// Clearing after the build means the next concept call starts again at step 0 with no
		// aliases.
		clear();
		return temp;
	}
	
	/**
	 * 添加一个概念
	 * @param conceptType
	 * @return
	 * @throws KGException 
	 */
	public FixedStepQueryBuilder c (String conceptType) throws KGException {
		return concept(conceptType);
	}
	
	/**
	 * 添加一个关系
	 * @param relationType
	 * @param direction
	 * @return
	 * @throws KGException 
	 */
	public FixedStepQueryBuilder r(String relationType, EDirection direction) throws KGException {
		return relation(relationType, direction);
	}
	
	/**
	 * 添加一个没有指定方向的确定关系
	 * @param relationType
	 * @return
	 * @throws KGException 
	 */
	public FixedStepQueryBuilder r(String relationType) throws KGException {
		return relation(relationType);
	}
	
	protected void newStep() {
		hasConcept = false;
		hasRelation = false;
		curEleType = EPathElementType.vertex;
		builder.addStep();
		curStepIndex++;
	}
	
	public void clear() {
		curStepIndex = 0;
		builder.clear();
		hasConcept = false;
		hasRelation = false;
		curEleType = EPathElementType.vertex;
		aliasReflectMap.clear();
	}
	
	protected String[] getTokens(String exp) {
		if(pattern.matcher(exp).matches()) {
			// Strips "${" and "}" and splits on the dot; the pattern guarantees exactly two
			// non-empty parts, so "${a.name}" gives ["a", "name"]. It returns null when the
			// pattern does not match.
			String temp = exp.substring(2, exp.length()-1); 
			return temp.split("\\.");
		}
		return null;
	}
}
