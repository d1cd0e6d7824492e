/*
 * Reads paging from one or two integer tokens once they are appended: one value sets only length
 * and leaves page at 0, while two values set page and then length.
 */
package com.mimelor.exke.common.ql.component;

import com.mimelor.exke.common.ql.EValueType;
import com.mimelor.exke.common.ql.token.ValueTokenVo;

/**
 * Limit
 */
public class Limit extends BaseComponentTemplate {

	private int page = 0;
	/**
	 * Stays 0 until appendComplete sets it, because int fields default to zero.
	 */
	private int length;

	@Override
	public void appendComplete() throws Exception {
		if (this.getContents().size() == 1) {
			ValueTokenVo valueToken = (ValueTokenVo) this.getContents().get(0);
			if (EValueType.intValue == valueToken.getValueType()) {
				this.setLength((Integer)valueToken.getValue());
			} else {
				throw new Exception("分页信息必须是整数！");
			}
		} else if (this.getContents().size() == 2) {
			ValueTokenVo valueToken = (ValueTokenVo) this.getContents().get(0);
			if (EValueType.intValue == valueToken.getValueType()) {
				this.setPage((Integer)valueToken.getValue());
			} else {
				throw new Exception("分页信息必须是整数！");
			}
			valueToken = (ValueTokenVo) this.getContents().get(1);
			if (EValueType.intValue ==  valueToken.getValueType()) {
				this.setLength((Integer)valueToken.getValue());
			} else {
				throw new Exception("分页信息必须是整数！");
			}
		} else {
			throw new Exception("分页只能是一到两个整数！");
		}		
	}

	public int getPage() {
		return page;
	}


	public void setPage(int page) {
		this.page = page;
	}


	public int getLength() {
		return length;
	}


	public void setLength(int length) {
		this.length = length;
	}

}
