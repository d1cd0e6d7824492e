/*
 * Holds graph query results as a list of JSON objects with a hit map, and serializes the list
 * whole or by page as JSON array text. getData, setData, combine, toString and paging all work on
 * the same infos list.
 */
package com.mimelor.exke.common.ql.vo;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InformationData extends DataVo{
    
	//存储图查询的数据
    private List<JSONObject> infos;
    //词匹配位置
    private HashMap<String, List<List<Object>>> hitMap;
    
	public List<JSONObject> getInfos() {
        return infos;
    }
    public void setInfos(List<JSONObject> infos) {
        this.infos = infos;
    }
    
    public HashMap<String, List<List<Object>>> getHitMap() {
        return hitMap;
    }
    public void setHitMap(HashMap<String, List<List<Object>>> hitMap) {
        this.hitMap = hitMap;
    }
	
	/**
	 * 用图计算的结果集合并计算从图阶段拿到的结果
	 * @param data
	 */
	public void combine(InformationData data){
	    // When this object holds no list yet, the list object of data is adopted rather than
	    // copied, so later combines also append into the list of data.
	    if(getInfos()==null){
	        setInfos(data.getInfos());
	    }else{
            getInfos().addAll(data.getInfos());
	    }
	}
	
	@Override
    public String toString() {
	    JSONArray result = new JSONArray();
	    for(JSONObject path : infos){
	        result.put(path);
	    }
        return result.toString();
    }
    
    

	/**
	 * 返回整个数据
	 * @return
	 */
    @Override
    public List<JSONObject> getData() {
        return infos;
    }

    /**
     * 用于查询结果合并
     * @param datas
     */
    @Override
    public void setData(List<JSONObject> datas) {
        this.infos = datas;
    }

    /**
     * 根据分页设置分页结果
     * @param pageNum
     * @param pageSize
     */
    @Override
    public String getPagenationData(int pageNum, int pageSize) {
        JSONArray result = new JSONArray();
        // pageNum starts at 1: pageNum 2 with pageSize 10 reads indices 10 to 19, and the loop
        // stops early at the list end, so a page past the end gives [].
        int beginIndex = (pageNum - 1) * pageSize;
        int endIndex = beginIndex + pageSize;
        for(int i = beginIndex;i < endIndex && i < infos.size();i++){
            JSONObject info = infos.get(i);
            result.put(info);
        }
        return result.toString();
    }
}
