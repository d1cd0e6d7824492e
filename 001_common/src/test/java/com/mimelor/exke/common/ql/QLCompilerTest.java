/*
 * Tests the query-language compiler: a full fixed-step statement compiled into a query tree,
 * shallow flags and ID arrays, the scanner's token split, and the error messages for malformed
 * statements. FIXED is shared with QueryStepsTest. assertFails compiles through
 * QueryStepsTest.steps, so a statement that compiles but fails while its steps are built also
 * counts as a failure.
 */
package com.mimelor.exke.common.ql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mimelor.exke.common.ql.component.Concept;
import com.mimelor.exke.common.ql.component.Query;
import com.mimelor.exke.common.ql.component.QueryGroup;
import com.mimelor.exke.common.ql.component.Relation;
import com.mimelor.exke.common.ql.token.ShallowTokenVo;
import com.mimelor.exke.common.ql.token.TokenVo;
import com.mimelor.exke.common.ql.token.ValueTokenVo;
import com.mimelor.exke.common.querypath.QueryStepsTest;
import com.mimelor.exke.common.vo.enums.EQueryType;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class QLCompilerTest {
	/**
	 * Builds a path of concept a, relation r and concept b. The filter on b reads as (age > 18 and
	 * city in [...]) or level >= 3, which gives two groups, the first holding two filters.
	 */
	public static final String FIXED = "search ontology by travel from concept people as a filter name=='zhangsan' through relation friend as r"
			+ " to concept people as b filter age > 18 and city in ['bj','sh'] or level >= 3 sort b.age desc limit 0,20 get b.name";

	@Test
	public void compileBuildsTheQueryTree() throws Exception {
		QueryGroup group = QLCompiler.compile(FIXED);
		Query query = group.getQueryList().get(0);
		assertEquals(EQueryType.OntologyFixedStepQuery, query.getQueryType());
		assertEquals(3, query.getPath().size());
		Concept b = (Concept) query.getPath().get(2);
		assertEquals("b", b.getAlias().getName());
		assertEquals(2, b.getFilters().size());
		assertEquals(2, b.getFilters().get(0).getFilters().size());
		// The second filter of the first group is the in-list, and its value is a list of the
		// quoted strings.
		assertEquals(Arrays.asList("bj", "sh"), b.getFilters().get(0).getFilters().get(1).getValue());
		assertEquals("r", ((Relation) query.getPath().get(1)).getAlias().getName());
		// main runs with no arguments; here it only has to finish without throwing.
		QLCompiler.main(new String[0]);
	}

	@Test
	public void shallowAndIdArraysAreCompiled() throws Exception {
		Query query = QLCompiler.compile("search ontology by travel from concept ['c1','c2'] get first shallow true").getQueryList().get(0);
		assertTrue(query.getShallow().isShallow());
		assertEquals(Arrays.asList("c1", "c2"), ((Concept) query.getPath().get(0)).getIds());
		assertTrue(QueryStepsTest.steps("search ontology by travel from concept people get first shallow true").get(0).get(0).isShallow());
	}

	@Test
	public void scannerSplitsTokens() throws Exception {
		List<TokenVo> tokens = Scanner.getTokens("concept people filter name=='a b' shallow true");
		// The quoted value stays one token with its space, so the eight tokens are: concept,
		// people, filter, name, ==, a b, shallow, true.
		assertEquals(8, tokens.size());
		assertEquals("==", tokens.get(4).getContent());
		assertEquals("a b", ((ValueTokenVo) tokens.get(5)).getValue());
		assertTrue(tokens.get(6) instanceof ShallowTokenVo);
		// The shallow keyword is also recognised in upper case.
		assertTrue(Scanner.getTokens("SHALLOW").get(0) instanceof ShallowTokenVo);
	}

	@Test
	public void badStatementsFail() throws Exception {
		assertFails("search ontology by travel from concept people filter name=='abc", "字符串定义没有正确结束。");
		assertFails("search ontology by travel concept people", "语法错误！");
		// A decimal number is rejected at its dot.
		assertFails("search ontology by travel from concept people filter score == 1.5", "unexcept char .");
		assertFails("search ontology by travel from concept people as a get b", "not existed alias");
		// A null message only asserts that the statement fails.
		assertFails("search ontology by calculate shortest path from concept people", null);
	}

	private static void assertFails(String ql, String message) {
		try {
			QueryStepsTest.steps(ql);
			// fail throws AssertionError, which is an Error and not an Exception, so it passes the
			// catch below and the test fails whenever the statement is accepted.
			fail(ql);
		} catch (Exception e) {
			if (message != null) {
				// String.valueOf keeps a null exception message from throwing inside contains.
				assertTrue(e.getMessage(), String.valueOf(e.getMessage()).contains(message));
			}
		}
	}
}
