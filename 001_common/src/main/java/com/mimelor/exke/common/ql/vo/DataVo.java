package com.mimelor.exke.common.ql.vo;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Base for query result holders. Weights are keyed by the decimal string of an object's hashCode,
 * so callers must build keys the same way getWeight does.
 */
public abstract class DataVo {
	
	/**
	 * 界面粒度权重
	 */
	private HashMap<String, Float> weightMap = new HashMap<String, Float>();
	
    
    /**
     * 添加权重值序列
     * @param weight
     * @param hashWeight
     */
    public void addWeightValue(Float weight,String hashWeight){
    	// Adding the same key again replaces the earlier weight.
    	weightMap.put(hashWeight, weight);
    }
	
    /**
     * 获取权重
     * 
     * @return
     */
    public HashMap<String, Float> getWeightValues(){
    	// Returns the live map, so a caller's changes also affect getWeight.
    	return weightMap;
    }
    
    /**
     * 获取指定key的权重，未设置时为1
     * @param matchInfo
     * @return
     */
    public float getWeight(Object matchInfo){
        //计算hash，用以取权重
        String weightKey = matchInfo.hashCode()+"";
        // For an object whose hashCode is 42 the key is "42". matchInfo must not be null. Objects
        // with equal hashes share one weight.
        Float weight = weightMap.get(weightKey);
        if(weight==null){
            return 1f;
        }else{
            return weight;
        }
    }
    
	/**
	 * 返回整个数据
	 * @return
	 */
	public abstract List<JSONObject> getData();
	
	/**
	 * 用于查询结果合并
	 * @param datas
	 */
	public abstract void setData(List<JSONObject> datas);
	
	/**
	 * 根据分页设置分页结果
	 * @param pageNum
	 * @param pageSize
	 */
	public abstract String getPagenationData(int pageNum,int pageSize);
}
