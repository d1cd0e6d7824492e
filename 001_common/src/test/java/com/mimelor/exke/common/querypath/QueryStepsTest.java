/*
 * Tests how compiled statements become query steps, one list of steps per branch of a query group,
 * using a stub relation source. The stub maps every relation name to a definition whose ID is
 * "def-" plus the name, so the tests can tell which names were looked up. Also checks the fluent
 * QueryPathBuilder.
 */
package com.mimelor.exke.common.querypath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mimelor.exke.common.ql.QLCompiler;
import com.mimelor.exke.common.ql.processor.IRelationDataSource;
import com.mimelor.exke.common.vo.RelationDefinitionVo;

import java.util.List;

import org.junit.Test;

public class QueryStepsTest {
	/**
	 * Relation definitions by name, as a caller hands them in.
	 */
	static final IRelationDataSource RELATIONS = new IRelationDataSource() {
		public String getName() {
			return "test";
		}

		public void setName(String name) {
		}

		public RelationDefinitionVo getRelationDefByName(String relationName) {
			RelationDefinitionVo def = new RelationDefinitionVo();
			def.setId("def-" + relationName);
			def.setContent(relationName);
			def.setCollection("relation_" + relationName);
			return def;
		}
	};

	/**
	 * Shared with QLCompilerTest, so compile errors and step-building errors both surface through
	 * this one call.
	 */
	public static List<List<QueryStep>> steps(String ql) throws Exception {
		return QLCompiler.compile(ql).getQueryStep(RELATIONS);
	}

	@Test
	public void fixedStep() throws Exception {
		List<List<QueryStep>> result = steps(com.mimelor.exke.common.ql.QLCompilerTest.FIXED);
		assertEquals(1, result.size());
		List<QueryStep> path = result.get(0);
		// The three path elements fold into two steps: the first holds concept a and relation r,
		// the second holds concept b with its two filter groups.
		assertEquals(2, path.size());
		assertEquals("people", path.get(0).getNodeCollection());
		assertEquals("def-friend", path.get(0).getRelationType());
		assertEquals(2, path.get(1).getWordFilterGroups().size());
		// get b.name resolves to step index 1, where b sits, and to the attribute name.
		assertEquals(1, path.get(1).getReturnEleIndex());
		assertEquals("name", path.get(1).getReturnAttrName());
		// A wildcard concept splits into two branches, one for the class collection and then one
		// for the concrete collection.
		List<List<QueryStep>> split = steps("search ontology by travel from concept * filter name == 'x' get first");
		assertEquals("concept_class", split.get(0).get(0).getNodeCollection());
		assertEquals("concept_concrete", split.get(1).get(0).getNodeCollection());
	}

	@Test
	public void unFixedStep() throws Exception {
		// depth 1,3 makes the first step repeatable with those bounds, and its relation map is
		// keyed by the definition ID.
		List<QueryStep> path = steps("search ontology by travel from concept class filter name=='哺乳动物' through relation 外延 inbound depth 1,3 get last").get(0);
		RepeatableQueryStep step = (RepeatableQueryStep) path.get(0);
		assertEquals(1, step.getMinDepth());
		assertEquals(3, step.getMaxDepth());
		assertTrue(step.getRelationMap().containsKey("def-外延"));
	}

	@Test
	public void shortestPath() throws Exception {
		// For a shortest path, the weight attribute and the default weight given after the weight
		// keyword land on the end step.
		List<QueryStep> path = steps("search ontology by calculate shortest path from concept concrete filter name=='张三' through relation friend"
				+ " outbound weight distance 5 to concept concrete filter name=='李四'").get(0);
		assertEquals(2, path.size());
		RepeatableQueryStep end = (RepeatableQueryStep) path.get(1);
		assertEquals("distance", end.getWeightAttr());
		assertEquals(5, end.getDefaultWeight());
	}

	@Test
	public void infoAndSimilarity() throws Exception {
		SubQueryStep info = (SubQueryStep) steps("search info by concept concrete 'id1' limit 0,10").get(0).get(0);
		// limit 0,10 is kept and prints as [0, 10].
		assertEquals("[0, 10]", info.getLimit().toString());
		assertTrue(info.getSubQuery().size() > 0);
		SubQueryStep similar = (SubQueryStep) steps("search info by similarity subject concrete 'id1' depth 1,2 limit 0,10").get(0).get(0);
		assertTrue(similar.getSubQuery().size() > 0);
	}

	@Test
	public void queryPathBuilder() {
		// There are three addStep calls here, but the chain yields two steps.
		// addNewWordFilterGroup puts the second name filter in a group of its own, and the limit
		// lands on the second step.
		List<QueryStep> path = new QueryPathBuilder().addStep().setNodeCollection("people")
				.addNodeFilter("name", "a", com.mimelor.exke.common.vo.enums.EOperator.equal).addNewWordFilterGroup()
				.addNodeFilter("name", "b", com.mimelor.exke.common.vo.enums.EOperator.equal)
				.setRelationType("friend", com.mimelor.exke.common.vo.enums.EDirection.outbound)
				.addStep().addStep(new QueryStep()).limit(0, 5).build();
		assertEquals(2, path.size());
		assertEquals(2, path.get(0).getWordFilterGroups().size());
		assertEquals(com.mimelor.exke.common.vo.enums.EDirection.outbound, path.get(0).getRelationDirection());
		assertEquals("[0, 5]", path.get(1).getLimit().toString());
	}
}
