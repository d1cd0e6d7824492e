/*
 * Round-trips concept, relation definition, relation and history records through three JSON forms:
 * the stored map, the traversal form of paths with vertices and edges, and the form JSON. person
 * builds one concept that uses each attribute kind: number, date, text, a multi-valued list and a
 * linked concept. The tests also check that clone copies parents, keywords and attribute lists, so
 * changes to the copy leave the source unchanged.
 */
package com.mimelor.exke.common.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mimelor.exke.common.util.Constant;
import com.mimelor.exke.common.util.ExtDateUtil;
import com.mimelor.exke.common.vo.enums.EConceptType;
import com.mimelor.exke.common.vo.enums.EDataType;
import com.mimelor.exke.common.vo.enums.EOperateType;

import java.util.Arrays;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class OntologyRecordsTest {
	/**
	 * Parsed with ExtDateUtil's pattern, so it carries whole seconds and no milliseconds.
	 */
	private static final Date DATE = ExtDateUtil.stringToDate("2016-05-04 03:02:01");

	/**
	 * A record as the store gives it back: its map written as JSON text.
	 */
	private static JSONObject stored(java.util.Map<String, Object> map) {
		// Writing to text and parsing again leaves only plain JSON values, as a record read back
		// from the store would have.
		return new JSONObject(new JSONObject(map).toString());
	}

	private static ConceptVo person() {
		ConceptVo person = new ConceptVo();
		person.setId("p1");
		person.setContent("张三");
		person.setCreateDate(DATE);
		person.setType(EConceptType.concrete);
		// The parent is given as an ID and a name: the stored form gives back the ID, the form
		// JSON the name.
		person.addParent("c1", "人");
		person.addSynonym("老张");
		person.addKeyword("张");
		person.addAttribute("age", 30.0);
		person.addAttribute("born", DATE);
		person.addAttribute("memo", "备注");
		person.appendAttribute("tags", "a");
		// Appending twice to tags builds the list [a, b].
		person.appendAttribute("tags", "b");
		ConceptVo city = new ConceptVo();
		city.setId("bj");
		city.setContent("北京");
		// A concept as an attribute value reads back with data type concept.
		person.addAttribute("city", city);
		return person;
	}

	@Test
	public void storedFormIsReadBack() throws Exception {
		JSONObject stored = stored(person().toMap());
		// parseJson takes the ID from _id, which is put in here by hand.
		stored.put("_id", "p1");
		ConceptVo read = new ConceptVo();
		read.parseJson(stored);
		assertEquals("p1", read.getId());
		assertEquals("张三", read.getContent());
		assertEquals(DATE, read.getCreateDate());
		assertEquals(EConceptType.concrete, read.getType());
		assertEquals(Arrays.asList("c1"), read.getParentIds());
		assertEquals(Arrays.asList("老张"), read.getSynonyms());
		assertEquals(Arrays.asList("张"), read.getKeywords());
		assertEquals(30.0, read.getAttribute("age"));
		assertEquals(DATE, read.getAttribute("born"));
		assertEquals("备注", read.getAttribute("memo"));
		assertEquals(Arrays.asList("a", "b"), read.getAttribute("tags"));
		assertEquals(EDataType.concept, read.getAttrDataType("city"));
		assertEquals("北京", ((ConceptVo) read.getAttribute("city")).getContent());

		// The clone's parents, keywords and attribute lists must be separate from the original's,
		// as the following asserts check.
		ConceptVo copy = (ConceptVo) read.clone();
		copy.addParent("c2", "动物");
		copy.addKeyword("三");
		assertEquals(Arrays.asList("c1"), read.getParentIds());
		assertEquals(Arrays.asList("张"), read.getKeywords());
		copy.appendAttribute("tags", "c");
		assertEquals(Arrays.asList("a", "b"), read.getAttribute("tags"));
		ConceptVo blank = new ConceptVo();
		((ConceptVo) blank.clone()).addAttribute("memo", "x");
		assertNull(blank.getAttribute("memo"));
	}

	@Test
	public void traversalFormResolvesLinkedConcepts() {
		JSONObject vertex = stored(person().toMap()).put("_id", "p1");
		JSONObject city = new JSONObject().put("_id", "bj").put("content", "北京").put("_type", "concrete");
		JSONObject cityDef = new JSONObject().put("_id", "d1").put("content", "city").put("_type", "clazz");
		// Two paths start at the same vertex: one has an attribute-value edge named city leading
		// to the city concept, the other an attribute-definition edge leading to its definition.
		JSONArray paths = new JSONArray()
				.put(new JSONObject().put("vertices", new JSONArray().put(vertex).put(city))
						.put("edges", new JSONArray().put(new JSONObject().put("_type", Constant.RELATION_TYPE_ATTR_VALUE).put("attrName", "city"))))
				.put(new JSONObject().put("vertices", new JSONArray().put(vertex).put(cityDef))
						.put("edges", new JSONArray().put(new JSONObject().put("_type", Constant.RELATION_TYPE_ATTR_DEFINITION))));
		ConceptVo read = new ConceptVo();
		// Reads the record from the first vertex and fills the linked value and the definition
		// from each path's other end.
		read.parseJson(paths);
		assertEquals("p1", read.getId());
		assertEquals("bj", ((ConceptVo) read.getAttribute("city")).getId());
		assertEquals("d1", read.getAttrDefinition("city").getId());
	}

	@Test
	public void formJsonIsReadBack() {
		ConceptVo person = person();
		// A null date attribute must pass through the form JSON and read back as null.
		person.addAttribute("empty", (Date) null);
		JSONObject form = person.toFormJson();
		ConceptVo read = new ConceptVo();
		read.parseFormJson(form);
		assertEquals("张三", read.getContent());
		assertEquals(DATE, read.getCreateDate());
		// The form JSON keeps parent names, not IDs.
		assertEquals(Arrays.asList("人"), read.getParentNames());
		assertEquals(30.0, read.getAttribute("age"));
		assertEquals(DATE, read.getAttribute("born"));
		assertNull(read.getAttribute("empty"));
		assertEquals("bj", ((ConceptVo) read.getAttribute("city")).getId());

		RelationDefinitionVo def = new RelationDefinitionVo();
		def.setContent("friend");
		def.setCollection("relation_friend");
		def.setStart("people");
		def.setEnd("people");
		RelationDefinitionVo defRead = new RelationDefinitionVo();
		// A relation definition makes the same trip through the form JSON and then through the
		// stored map, read into the same object.
		defRead.parseFormJson(def.toFormJson());
		assertEquals("relation_friend", defRead.getCollection());
		defRead.parseJson(stored(def.toMap()));
		assertEquals("people", defRead.getEnd());
	}

	@Test
	public void relationsAndHistoriesAreReadBack() {
		RelationVo relation = new RelationVo();
		relation.setType("relation_friend");
		relation.setStartNodeId("p1");
		relation.setEndNodeId("p2");
		relation.setEndNodeContent("李四");
		relation.addAttribute("since", DATE);
		RelationVo read = new RelationVo();
		// The end node ID read back is p2, the _toId supplied here.
		read.parseJson(stored(relation.toMap()).put("_fromId", "p1").put("_toId", "p2"));
		assertEquals("relation_friend", read.getType());
		assertEquals("p2", read.getEndNodeId());
		assertEquals(DATE, read.getAttribute("since"));
		RelationVo pathRead = new RelationVo();
		// In the traversal form, the relation is read from the edge of the single path.
		pathRead.parseJson(new JSONArray().put(new JSONObject()
				.put("vertices", new JSONArray().put(new JSONObject().put("_id", "p1")).put(new JSONObject().put("_id", "p2")))
				.put("edges", new JSONArray().put(stored(relation.toMap()).put("_fromId", "p1").put("_toId", "p2")))));
		assertEquals("relation_friend", pathRead.getType());
		assertEquals("p2", pathRead.getEndNodeId());
		RelationVo formRead = new RelationVo();
		formRead.parseFormJson(relation.toFormJson());
		// The form JSON keeps the end node's content.
		assertEquals("李四", formRead.getEndNodeContent());

		HistoryVo history = new HistoryVo();
		history.setContent("改名");
		history.setOperateType(EOperateType.update);
		history.setCreateDate(DATE);
		JSONObject stored = stored(history.toMap());
		// operateType is set to the text "update" before reading.
		stored.put("operateType", "update");
		HistoryVo historyRead = new HistoryVo();
		historyRead.parseJson(stored);
		assertEquals("改名", historyRead.getContent());
		assertEquals(DATE, historyRead.getCreateDate());
	}
}
