package com.mimelor.exke.common.ql.processor;

import com.mimelor.exke.common.vo.RelationDefinitionVo;

/**
 * 获取关系定义元数据
 * 
 * 
 */
public interface IRelationDataSource extends IProcessor {

	/**
	 * 根据名称获取关系的定义
	 * 
	 * @param relationName
	 *            关系名称
	 * @return 关系的描述信息
	 */
	public RelationDefinitionVo getRelationDefByName(String relationName);

}
