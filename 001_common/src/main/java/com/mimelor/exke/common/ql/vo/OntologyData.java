/*
 * Holds ontology query results either as raw JSON array strings or as rows of JSON objects, and
 * turns them into JSON text, ConceptVo rows or a page. The rows field stays null until setData or
 * a first read builds it from the strings. Once rows exist, toString prefers them over the
 * strings.
 */
package com.mimelor.exke.common.ql.vo;

import com.mimelor.exke.common.vo.ConceptVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OntologyData extends DataVo{
	private List<List<JSONObject>> ontologies;
	private List<String> dataStrs = new ArrayList<String>();
	
	/**
	 * 返回查询结果
	 * @return
	 */
	public List<List<JSONObject>> getOntologies(){
		return ontologies;
	}
	
	public List<String> getDataStr(){
		return dataStrs;
	}
	
	public void addDataStr(String result){
		dataStrs.add(result);
	}
	
	/**
	 * 返回结果
	 */
	@Override
	public String toString(){
	    // With rows present, one row yields a flat array and several rows yield an array of
	    // arrays; an empty row list takes the second branch and gives [].
	    if(ontologies!=null){
	        if(ontologies.size()==1){
	            JSONArray result = new JSONArray();
	            for(JSONObject col : ontologies.get(0)){
	                result.put(col);
	            }
	            return result.toString();
	        }else{
	            JSONArray result = new JSONArray();
	            for(List<JSONObject> cols : ontologies){
	                JSONArray rowResult = new JSONArray();
	                for(JSONObject col : cols){
	                    rowResult.put(col);
	                }
	                result.put(rowResult);
	            }
	            return result.toString();
	        }
	    }else{
	        // Without rows, a single string is returned unparsed, several strings are each parsed
	        // as arrays and nested, and no strings at all reach the final [].
	        if(dataStrs.size()==1){
	            return dataStrs.get(0);
	        }else if(dataStrs.size()>1){
	            //有结束针对某条语句的查询结果时求个union的结果
	            JSONArray data = new JSONArray();
	            for(String sData : dataStrs){
	                JSONArray dJson = new JSONArray(sData);
	                data.put(dJson);
	            }
	            return data.toString();
	        }
	    }
	    
	    return "[]";
	}
	
	/**
	 * Rebuilds the rows from all data strings in order and replaces any earlier rows; each string
	 * must parse as a JSON array whose elements are objects.
	 */
	private void toJSONObject(){
		ontologies = new ArrayList<List<JSONObject>>();
		for(String dataStr : dataStrs){
			JSONArray array = new JSONArray(dataStr);
			List<JSONObject> row = new ArrayList<JSONObject>();
			for(int i=0;i<array.length();i++){
				row.add(array.getJSONObject(i));
			}
			ontologies.add(row);
		}
	}
	
	public List<List<ConceptVo>> toConceptVo(){
		if(ontologies==null){
			toJSONObject();
		}
		List<List<ConceptVo>> result = new ArrayList<List<ConceptVo>>();
		for(List<JSONObject> objs : ontologies){
			List<ConceptVo> conList = new ArrayList<ConceptVo>();
			for(JSONObject obj : objs){
				ConceptVo concept = new ConceptVo();
				concept.parseJson(obj);
				conList.add(concept);
			}
			result.add(conList);
		}
		return result;
	}

	@Override
	public List<JSONObject> getData() {
		if(ontologies==null||ontologies.size()<=0){
			toJSONObject();
		}
		// Returns only the first row; with no rows and no data strings the rebuilt list is empty
		// and get(0) throws.
		return ontologies.get(0);
	}

	@Override
	public void setData(List<JSONObject> datas) {
		if(ontologies==null){
			ontologies = new ArrayList<List<JSONObject>>();
		}
		ontologies.clear();
		ontologies.add(datas);
	}

	@Override
	public String getPagenationData(int pageNum, int pageSize) {
		// Paging applies only to a single row; otherwise the full toString text is returned.
		if(ontologies!=null && ontologies.size() == 1){
			List<JSONObject> data = ontologies.get(0);
			JSONArray result = new JSONArray();
			int beginIndex = (pageNum - 1) * pageSize;
			int endIndex = beginIndex + pageSize;
			for(int i = beginIndex;i < endIndex && i < data.size();i++){
				JSONObject info = data.get(i);
				result.put(info);
			}
			return result.toString();
		}else{
			return toString();
		}
	}
}
