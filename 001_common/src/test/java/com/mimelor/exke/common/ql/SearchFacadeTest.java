/*
 * Tests the shared SearchFacade instance with stub searchers. The ontology stub answers any
 * statement with three scored concepts, and the info stub gives one information for each concept
 * it receives. The weight expression names ScoreWeighter by its class name and is evaluated for
 * each item. Results come back sorted by ascending weight and, when page values are given, cut to
 * one page. The info searcher is added before each test and removed after it, because every test
 * uses the same facade.
 */
package com.mimelor.exke.common.ql;

import static org.junit.Assert.assertEquals;

import com.mimelor.exke.common.ql.component.QueryGroup;
import com.mimelor.exke.common.ql.processor.IInfoSearcher;
import com.mimelor.exke.common.ql.processor.IOntologySearcher;
import com.mimelor.exke.common.ql.processor.IWeighter;
import com.mimelor.exke.common.ql.vo.InformationData;
import com.mimelor.exke.common.ql.vo.OntologyData;
import com.mimelor.exke.common.vo.ConceptVo;
import com.mimelor.exke.common.vo.enums.ESearchResultDataType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SearchFacadeTest {
	/**
	 * The fully qualified class name is what the weight expression uses to call this weighter.
	 */
	private static final String WEIGHTER = ScoreWeighter.class.getName();

	/**
	 * Weighs an item by its score field.
	 */
	public static class ScoreWeighter implements IWeighter {
		public String getName() {
			return "score";
		}

		public void setName(String name) {
		}

		public float weight(Object inputObject, HashMap<String, Object> extendParam, RunContext runContext) {
			// Expects each item to be a JSONObject with a numeric score; getDouble throws
			// otherwise.
			return (float) ((JSONObject) inputObject).getDouble("score");
		}

		public ESearchResultDataType getAdaptedDatType() {
			return null;
		}
	}

	/**
	 * Answers every statement with three concepts and records the statement it ran.
	 */
	static class OntologySearcher implements IOntologySearcher {
		/**
		 * Records the last statement taken from the run context, so the test can check that the
		 * facade passes the text on unchanged.
		 */
		String ql;

		public String getName() {
			return "ontology";
		}

		public void setName(String name) {
		}

		public OntologyData search(QueryGroup conceptDefinition, RunContext runContext) {
			ql = runContext.getQl();
			OntologyData data = new OntologyData();
			data.addDataStr("[{\"_id\":\"c1\",\"content\":\"a\",\"score\":3},{\"_id\":\"c2\",\"content\":\"b\",\"score\":-1},"
					+ "{\"_id\":\"c3\",\"content\":\"c\",\"score\":2}]");
			return data;
		}
	}

	/**
	 * Gives one information for each concept it receives, scored by its position.
	 */
	static class InfoSearcher implements IInfoSearcher {
		public String getName() {
			return "info";
		}

		public void setName(String name) {
		}

		public InformationData search(List<List<ConceptVo>> concepts, List<List<String>> aliases, HashMap<String, Object> params,
				RunContext runContext) {
			List<JSONObject> infos = new ArrayList<JSONObject>();
			for (ConceptVo concept : concepts.get(0)) {
				// The score drops by one for each information already added: 10, 9, 8 for the
				// first three concepts.
				infos.add(new JSONObject().put("title", concept.getId()).put("score", 10 - infos.size()));
			}
			InformationData data = new InformationData();
			data.setInfos(infos);
			return data;
		}
	}

	private final SearchFacade facade = SearchFacade.getInstance();
	private final OntologySearcher ontology = new OntologySearcher();

	@Before
	public void register() {
		facade.setOntologySearcher(ontology);
		facade.addInfoSearcher(new InfoSearcher());
	}

	@After
	public void unregister() {
		// Removed by the name getName returns, so the next test registers a fresh searcher.
		facade.removeInfoSearcher("info");
	}

	private static String ids(String json, String key) {
		JSONArray array = new JSONArray(json);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < array.length(); i++) {
			sb.append(array.getJSONObject(i).getString(key)).append(' ');
		}
		return sb.toString().trim();
	}

	private static HashMap<String, Object> params(String weightExp, Integer... page) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(QLConstant.PARAMS_DATA_KEY_WEIGHT_EXP, weightExp);
		if (page.length > 0) {
			// The page values go in as a list of page number and page size, as the traces in the
			// tests below bear out.
			params.put(QLConstant.PARAMS_DATA_KEY_PAGENATION, Arrays.asList(page));
		}
		return params;
	}

	@Test
	public void ontologyModeWeighsSortsAndPages() throws Exception {
		String ql = "search ontology by travel from concept people get first";
		// Traced with weight score*2+1: c1 3→7, c2 -1→-1, c3 2→5; ascending order gives c2 c3 c1.
		assertEquals("c2 c3 c1", ids(facade.executeQLCompleted(ql, params(WEIGHTER + "*2+1")), "_id"));
		assertEquals(ql, ontology.ql);
		// Traced with -1*score: c1 -3, c3 -2, c2 1, so the order is c1 c3 c2.
		assertEquals("c1 c3 c2", ids(facade.executeQLCompleted(ql, params("-1*" + WEIGHTER)), "_id"));
		// Page 2 of size 2 over c1 c3 c2 starts at index 2 and holds only c2.
		assertEquals("c2", ids(facade.executeQLCompleted(ql, params("-1*" + WEIGHTER, 2, 2)), "_id"));
		// The ontology-only call returns all three stub items.
		assertEquals(3, new JSONArray(facade.executeOntologyPartOnly(ql)).length());
	}

	@Test
	public void infoModeSearchesInformations() throws Exception {
		String result = facade.executeQLCompleted("search info by concept concrete 'c1' limit 0,10", params(WEIGHTER, 1, 2));
		// Scores 10, 9, 8 for c1, c2, c3 sort to c3 c2 c1; page 1 of size 2 keeps c3 c2.
		assertEquals("c3 c2", ids(result, "title"));
		List<List<ConceptVo>> concepts = new ArrayList<List<ConceptVo>>();
		concepts.add(new ArrayList<ConceptVo>());
		ConceptVo concept = new ConceptVo();
		concept.setId("x");
		concepts.get(0).add(concept);
		// executeInfoSearch takes the concepts directly, without a statement; with one concept and
		// no weight expression, its single information comes back.
		assertEquals("x", ids(facade.executeInfoSearch(concepts, null, params(null)), "title"));
	}
}
