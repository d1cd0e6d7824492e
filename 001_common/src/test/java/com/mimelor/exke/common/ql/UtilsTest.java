/*
 * Checks that filter conditions turn back into query-language text: single conditions joined with
 * and, and compiled filter groups written out so that the text compiles back to the same string.
 */
package com.mimelor.exke.common.ql;

import static org.junit.Assert.assertEquals;

import com.mimelor.exke.common.ql.component.Concept;
import com.mimelor.exke.common.vo.FilterCondition;
import com.mimelor.exke.common.vo.enums.EArrayPreOperator;
import com.mimelor.exke.common.vo.enums.EOperator;

import java.util.Arrays;

import org.junit.Test;

public class UtilsTest {
	@Test
	public void filterToQl() {
		// Strings are single-quoted, numbers bare, null is written as null, and an array
		// pre-operator sits between the attribute and the operator.
		assertEquals("name == 'a' and tags any like '%x%' and age >= 3 and city in ['bj',2] and memo != null",
				Utils.filterToQl(Arrays.asList(new FilterCondition("name", EOperator.equal, "a"),
						new FilterCondition("tags", EArrayPreOperator.any, EOperator.like, "x"),
						new FilterCondition("age", EOperator.greater_than_or_equal, 3),
						new FilterCondition("city", EOperator.in, Arrays.asList("bj", 2)),
						new FilterCondition("memo", EOperator.not_equal, null))));
	}

	@Test
	public void filterGroupsToQlWritesCompiledFiltersBack() throws Exception {
		// The escaped quote in 'o\'b' and the or between groups must both survive the trip through
		// compile and back.
		String filters = "age > 18 and city in ['bj','sh'] or level <= 3 and name like '%a' and memo == 'o\\'b'";
		Concept concept = (Concept) QLCompiler.compile("search ontology by travel from concept people filter " + filters + " get first")
				.getQueryList().get(0).getPath().get(0);
		assertEquals(filters, Utils.filterGroupsToQl(concept.getFilters()));
	}
}
