/*
 * Collects the values of its value tokens into a list once the array's tokens are complete; Filter
 * hands this list out in place of the Array itself.
 */
package com.mimelor.exke.common.ql.component;

import com.mimelor.exke.common.ql.token.ValueTokenVo;

import java.util.ArrayList;
import java.util.List;

public class Array extends BaseComponentTemplate {
	private List<Object> data = new ArrayList<Object>();

	@Override
	public void appendComplete() throws Exception {
		for (Object obj : this.getContents()) {
			if (obj instanceof ValueTokenVo) {
				ValueTokenVo valueToken = (ValueTokenVo) obj;
				data.add(valueToken.getValue());
			} else {
				throw new Exception("数组元素必须是ValueTokenVo!");
			}
		}
	}

	public List<Object> getData() {
		return data;
	}

}
