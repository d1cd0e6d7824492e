/*
 * Turns an information query into a list of sub-query steps, with at most one step per concept in
 * the query path. Steps go into five fixed slots (subject, object, action, time, space) in the
 * order the concepts appear. A concept without a nested sub-query gets QL text that selects its
 * instances by id. That text may be unioned with inbound and outbound traversals over the 外延
 * relation and wrapped in the concept's extra filters, and is then compiled. Each compiled group
 * is turned into step paths through the relation data source and wrapped in a SubQueryStep. The
 * slots live on the instance, so a second build(query) on the same builder finds them already
 * filled.
 */
package com.mimelor.exke.common.querypath.build;

import com.mimelor.exke.common.ql.QLCompiler;
import com.mimelor.exke.common.ql.Utils;
import com.mimelor.exke.common.ql.component.Concept;
import com.mimelor.exke.common.ql.component.Depth;
import com.mimelor.exke.common.ql.component.Filter;
import com.mimelor.exke.common.ql.component.FilterGroup;
import com.mimelor.exke.common.ql.component.Get;
import com.mimelor.exke.common.ql.component.PathElement;
import com.mimelor.exke.common.ql.component.Query;
import com.mimelor.exke.common.ql.component.QueryGroup;
import com.mimelor.exke.common.ql.component.Relation;
import com.mimelor.exke.common.ql.component.SimilarityConcept;
import com.mimelor.exke.common.ql.processor.IRelationDataSource;
import com.mimelor.exke.common.querypath.KGException;
import com.mimelor.exke.common.querypath.QueryStep;
import com.mimelor.exke.common.querypath.SubQueryStep;
import com.mimelor.exke.common.vo.enums.EDirection;
import com.mimelor.exke.common.vo.enums.EOperator;
import com.mimelor.exke.common.vo.enums.EQueryType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Title: InfoQueryBuilder
 * </p>
 * <p>
 * Description：普通信息相似度查询构建器
 * </p>
 */

public class InfoQueryBuilder implements IQueryBuilder {

    /**
     * 主体控件
     */
    private QueryStep subjectStep;

    /**
     * 客体控件
     */
    private QueryStep objectStep;

    /**
     * 行为控件
     */
    private QueryStep actionStep;

    /**
     * 时间控件
     */
    private QueryStep timeStep;

    /**
     * 空间控件
     */
    private QueryStep spaceStep;

    /**
     * 关系数据源
     */
    private IRelationDataSource relationDs;


    /**
     * <p>
     * Title: InfoQueryBuilder
     * </p>
     * <p>
     * Description：
     * </p>
     *
     * @param relationDs 关系数据源
     */
    public InfoQueryBuilder(IRelationDataSource relationDs) {
        // The data source is kept only to convert each compiled QueryGroup into step paths during
        // build(Query).
        this.relationDs = relationDs;
    }

    /**
     * <p>
     * Title: getRelationDs
     * </p>
     * <p>
     * Description：获取关系数据源
     * </p>
     *
     * @return 关系数据源
     */
    protected IRelationDataSource getRelationDs() {
        return this.relationDs;
    }

    /**
     * @param query
     * @return
     * @throws Exception
     * @see IQueryBuilder#build(Query)
     */
    @Override
    public List<QueryStep> build(Query query) throws Exception {
        List<QueryStep> path = null;
        // Only InfoSimilarityQuery and InfoQuery pass; any other type raises KGException before
        // any slot is touched.
        if (!EQueryType.InfoSimilarityQuery.equals(query.getQueryType()) &&
                !EQueryType.InfoQuery.equals(query.getQueryType())) {
            throw new KGException("错误的查询类型！只接受SOAInfoQuery类型的查询。");
        }
        // 1.依次生成子查询控件的查询路径
        for (int i = 0; i < query.getPath().size(); i++) {
            // Every path element must be a Concept; the first non-concept throws at the else
            // branch, but slots filled by earlier concepts stay set on this instance.
            PathElement pathEle = query.getPath().get(i);
            QueryGroup subQuery = null;
            if (pathEle instanceof Concept) {
                Concept concept = (Concept) pathEle;
                // An existing nested sub-query is used as it is, so the concept's ids, depth and
                // filters are not applied to it here.
                subQuery = concept.getSubQuery();
                // 2.若该子查询包含子查询语句，采用子查询语句的查询路径
                if (subQuery == null) {
                    // 3.若是仅带映射标识列表的子查询语句，生成子查询语句
                    List<String> idList = concept.getIds();
                    String collection = null;
                    // Both depths stay 0 for a plain Concept, which makes generateSubQuery skip
                    // all traversal and produce only the id-filtered search.
                    int parentDepth = 0;
                    int childDepth = 0;
                    if (pathEle instanceof SimilarityConcept) {
                        SimilarityConcept sConcept = (SimilarityConcept) pathEle;
                        // The depth range is reused as two hop counts: min becomes the upward
                        // (inbound) limit and max the downward (outbound) limit, e.g. min 2, max 3
                        // gives inbound depth 1,2 and outbound depth 1,3.
                        parentDepth = sConcept.getDepth().getMinDepth();
                        childDepth = sConcept.getDepth().getMaxDepth();
                    }
                    // The concept's own filter groups are passed separately so they are applied
                    // after the unions, restricting the traversed concepts as well as the id
                    // matches.
                    List<FilterGroup> filters = concept.getFilters();
                    collection = concept.getConceptName();
                    List<FilterGroup> idFilters = new ArrayList<FilterGroup>();
                    // A single group holding one `_id in idList` filter limits the base search to
                    // the listed instances.
                    FilterGroup fg = new FilterGroup();
                    idFilters.add(fg);
                    Filter filter = new Filter();
                    fg.getFilters().add(filter);
                    filter.setAttrName("_id");
                    filter.setOp(EOperator.in);
                    filter.setValue(idList);
                    subQuery = this.generateSubQuery(collection, idFilters, parentDepth, childDepth, filters);
                }

                // 4.根据子查询的出现次序，将该子查询的查询路径附加到相应的控件中
                // 系统会根据查询语句中的出现次序把第一个子查询设置为主体、第二个为客体、第三个为行为、第四个为时间、第五个为空间
                if (this.subjectStep == null) {
                    // Each sub-query goes into the first empty slot; once all five are filled none
                    // of the branches match, so a sixth or later concept is compiled but never
                    // converted or stored.
                    this.setSubject(subQuery.getQueryStep(this.getRelationDs()));
                } else if (this.objectStep == null) {
                    this.setObject(subQuery.getQueryStep(this.getRelationDs()));
                } else if (this.actionStep == null) {
                    this.setAction(subQuery.getQueryStep(this.getRelationDs()));
                } else if (this.timeStep == null) {
                    this.setTime(subQuery.getQueryStep(this.getRelationDs()));
                } else if (this.spaceStep == null) {
                    this.setSpace(subQuery.getQueryStep(this.getRelationDs()));
                }
            } else {
                // Concepts are the only path elements accepted for information queries, so a
                // relation element ends the build here.
                throw new KGException("错误的查询类型！不支持指定關係。");
            }
        }
        // 5.查询路径构建
        path = this.build();
        // 6.添加limit控件
        if (query.getLimit() != null) {
            // The limit is stored as [page, length] on the first step only; with an empty query
            // path no slot is filled and path.get(0) throws IndexOutOfBoundsException.
            List<Integer> limit = new ArrayList<Integer>();
            limit.add(query.getLimit().getPage());
            limit.add(query.getLimit().getLength());
            path.get(0).setLimit(limit);
        }
        return path;
    }

    /**
     * <p>
     * Title: generateSubQuery
     * </p>
     * <p>
     * Description：生成子查询语句
     * </p>
     *
     * @param collection 实例类型的名称
     * @param idFilters  概念过滤条件
     * @param parentDepth 向上跳线数
     * @param childDepth 向下跳线数
     * @param filters    概念附加过滤条件
     * @return 目标查询语句
     * @throws Exception
     */
    public QueryGroup generateSubQuery(String collection, List<FilterGroup> idFilters,
                                       int parentDepth, int childDepth, List<FilterGroup> filters) throws Exception {
        // 一次查询生成基础查询语句
        String ql = new StringBuilder("search ontology by travel from concept ")
                .append(collection)
                .append(" filter ")
                .append(Utils.filterGroupsToQl(idFilters))
                .toString();
        // temp keeps the latest chained traversal, so with both depths set the downward hop starts
        // from the ancestors found, not from the base. For parent 2, child 3 the result is base
        // union (travel from (base) inbound 1,2 get last) union (travel from (that inbound query)
        // outbound 1,3 get last).
        String temp = ql;
        // 若存在向上与向下跳线，则进行相应的查询
        if (parentDepth > 0 || childDepth > 0) {
            // 向上跳线
            if (parentDepth > 0) {
                // Wraps the current chain in an inbound traversal of 1 to parentDepth hops,
                // keeping only the last concept reached on each path.
                temp = new StringBuilder("search ontology by travel from (")
                        .append(temp)
                        .append(") through relation 外延 inbound depth 1,")
                        .append(parentDepth)
                        .append(" get last")
                        .toString();
                // The traversal is unioned onto ql, so the base matches stay in the result
                // alongside the ancestors.
                ql = new StringBuilder(ql)
                        .append(" union ")
                        .append(temp)
                        .toString();
            }
            // 向下跳线
            if (childDepth > 0) {
                // Starts from temp, which holds either the base search or the inbound traversal,
                // and walks 1 to childDepth outbound 外延 hops.
                temp = new StringBuilder("search ontology by travel from (")
                        .append(temp)
                        .append(") through relation 外延 outbound depth 1,")
                        .append(childDepth)
                        .append(" get last")
                        .toString();
                ql = new StringBuilder(ql)
                        .append(" union ")
                        .append(temp)
                        .toString();
            }
        }
        // 进行附加条件的过滤
        // 跳过不含任何过滤条件的附加过滤组
        if (filters != null && filters.size() > 0 && filters.get(0).getFilters().size() > 0) {
            // Only the first group is checked for emptiness; when it has filters, every group is
            // rendered and the whole union is wrapped once so the filter applies to all of its
            // branches.
            ql = new StringBuilder("search ontology by travel from (")
                    .append(ql)
                    .append(") filter ")
                    .append(Utils.filterGroupsToQl(filters))
                    .toString();
        }
        // 编译返回
        return QLCompiler.compile(ql);
    }

    /**
     * <p>
     * Title: generateSubQueryByComponents
     * </p>
     * <p>
     * Description：生成子查询语句
     * </p>
     *
     * @param collection  实例类型的名称
     * @param parentDepth 向上跳线数
     * @param childDepth  向下跳线数
     * @param filters     概念过滤条件
     * @throws Exception
     * @return 目标查询语句
     */
    public QueryGroup generateSubQueryByComponents(String collection, int parentDepth, int childDepth,
                                        List<FilterGroup> filters) throws Exception {
        // 1.生成初始查询语句
        QueryGroup qGroup = new QueryGroup();
        // The base query has the concept and its filters but no id filter, and is typed
        // OntologyFixedStepQuery; the type is set after appending because the group holds the same
        // object.
        Query curQuery = new Query();
        Concept concept = new Concept();
        concept.setConceptName(collection);
        concept.setFilters(filters);
        curQuery.getPath().add(concept);
        qGroup.append(curQuery);
        curQuery.setQueryType(EQueryType.OntologyFixedStepQuery);
        // 2.若存在向上跳线或向下跳线，则需将查询语句拆分成多个
        if (parentDepth > 0 || childDepth > 0) {
            // 2.1 查询原语句的第一个概念控件的向上跳线链，生成相应的查询语句
            if (parentDepth > 0) {
                Query parentQuery = new Query();
                // The upward query shares the same Concept object as the base query, so any later
                // change to that concept shows in both.
                parentQuery.getPath().add(concept);
                Relation relation = new Relation();
                relation.addRelation("外延", EDirection.inbound);
                parentQuery.getPath().add(relation);
                Depth depth = new Depth();
                depth.setMinDepth(1);
                depth.setMaxDepth(parentDepth);
                parentQuery.setDepth(depth);
                Get get = new Get();
                get.setReturnAttrName("last");
                parentQuery.setGet(get);
                qGroup.append(parentQuery);
                parentQuery.setQueryType(EQueryType.OntologyUnFixedStepQuery);
                // Moving curQuery to the upward query makes the downward query start from the
                // ancestors; without an upward query it starts from the base query.
                curQuery = parentQuery;
            }
            // 2.2 查询原语句的第一个概念控件的向下跳线链，生成相应的查询语句
            if (childDepth > 0) {
                Query childQuery = new Query();
                Concept conceptStep = new Concept();
                // The query being chained is wrapped in a new group and set as the sub-query of an
                // empty Concept, so it appears both in qGroup and nested inside the downward
                // query.
                QueryGroup newSubQueryGroup = new QueryGroup();
                newSubQueryGroup.append(curQuery);
                conceptStep.setSubQuery(newSubQueryGroup);
                childQuery.getPath().add(conceptStep);
                Relation relation = new Relation();
                relation.addRelation("外延", EDirection.outbound);
                childQuery.getPath().add(relation);
                Depth depth = new Depth();
                depth.setMinDepth(1);
                depth.setMaxDepth(childDepth);
                childQuery.setDepth(depth);
                Get get = new Get();
                get.setReturnAttrName("last");
                childQuery.setGet(get);
                // The group ends up ordered as base, then upward, then downward, matching the
                // union order built by generateSubQuery.
                qGroup.append(childQuery);
                childQuery.setQueryType(EQueryType.OntologyUnFixedStepQuery);
            }
        }
        // 3.生成查询语句群组返回
        return qGroup;
    }

    /**
     * <p>
     * Title: build
     * </p>
     * <p>
     * Description：源查询路径的构建
     * </p>
     *
     * @return 源查询路径
     */
    public List<QueryStep> build() {
        // Slots fill strictly in order, so skipping nulls here leaves no gaps in the returned
        // list.
        List<QueryStep> path = new ArrayList<QueryStep>();
        if (this.subjectStep != null) {
            path.add(this.subjectStep);
        }
        if (this.objectStep != null) {
            path.add(this.objectStep);
        }
        if (this.actionStep != null) {
            path.add(this.actionStep);
        }
        if (this.timeStep != null) {
            path.add(this.timeStep);
        }
        if (this.spaceStep != null) {
            path.add(this.spaceStep);
        }
        return path;
    }

    /**
     * <p>
     * Title: setSubject
     * </p>
     * <p>
     * Description：主体控件的构建
     * </p>
     *
     * @param paths 代生成的主体控件的查询路径群组
     * @return 建造者自身
     * @throws Exception
     */
    public InfoQueryBuilder setSubject(List<List<QueryStep>> paths) throws Exception {
        // Each setter replaces its slot whatever it held and returns the builder, so slots can
        // also be filled directly and collected with build() without a Query.
        this.subjectStep = setUpSubQueryStep(paths);
        return this;
    }

    /**
     * <p>
     * Title: setObject
     * </p>
     * <p>
     * Description：客体控件的构建
     * </p>
     *
     * @param paths 代生成的客体控件的查询路径群组
     * @return 建造者自身
     * @throws Exception
     */
    public InfoQueryBuilder setObject(List<List<QueryStep>> paths) throws Exception {
        this.objectStep = setUpSubQueryStep(paths);
        return this;
    }

    /**
     * <p>
     * Title: setAction
     * </p>
     * <p>
     * Description：行为控件的构建
     * </p>
     *
     * @param paths 代生成的行为控件的查询路径群组
     * @return 建造者自身
     * @throws Exception
     */
    public InfoQueryBuilder setAction(List<List<QueryStep>> paths) throws Exception {
        this.actionStep = setUpSubQueryStep(paths);
        return this;
    }

    /**
     * <p>
     * Title: setTime
     * </p>
     * <p>
     * Description：时间控件的构建
     * </p>
     *
     * @param paths 代生成的时间控件的查询路径群组
     * @return 建造者自身
     * @throws Exception
     */
    public InfoQueryBuilder setTime(List<List<QueryStep>> paths) throws Exception {
        this.timeStep = setUpSubQueryStep(paths);
        return this;
    }

    /**
     * <p>
     * Title: setSpace
     * </p>
     * <p>
     * Description：空间控件的构建
     * </p>
     *
     * @param paths 代生成的空间控件的查询路径群组
     * @return 建造者自身
     * @throws Exception
     */
    public InfoQueryBuilder setSpace(List<List<QueryStep>> paths) throws Exception {
        this.spaceStep = setUpSubQueryStep(paths);
        return this;
    }

    /**
     * <p>
     * Title: setUpSubQueryStep
     * </p>
     * <p>
     * Description：SubQueryStep的组装方法
     * </p>
     *
     * @param paths SubQueryStep包含的查询路径群组
     * @return SubQueryStep的一个实例
     * @throws Exception
     */
    private SubQueryStep setUpSubQueryStep(List<List<QueryStep>> paths) throws Exception {
        // Every slot step is tagged InfoSimilarityQuery, including those built from an InfoQuery.
        SubQueryStep step = new SubQueryStep(paths);
        step.setPathType(EQueryType.InfoSimilarityQuery);
        return step;
    }

}
