/*
 * Reads a depth range from one or two integer tokens once they are appended: the first sets
 * minDepth and the second sets maxDepth, with -1 meaning unset.
 */
package com.mimelor.exke.common.ql.component;

import com.mimelor.exke.common.ql.EValueType;
import com.mimelor.exke.common.ql.token.ValueTokenVo;

/**
 * 深度值
 */
public class Depth extends BaseComponentTemplate {

	private int minDepth = -1;
	private int maxDepth = -1;

	@Override
	public void appendComplete() throws Exception {
		if (this.getContents().size() == 1
			|| this.getContents().size() == 2) {
			for (Object obj : this.getContents()) {
				if (obj instanceof ValueTokenVo) {
					ValueTokenVo valueToken = (ValueTokenVo) obj;
					if (EValueType.intValue == valueToken.getValueType()) {
						// With input 2 5, minDepth becomes 2 and maxDepth 5; with just 3, minDepth
						// is 3 and maxDepth keeps -1.
						if (minDepth == -1) {
							minDepth = (Integer) valueToken.getValue();
						} else {
							maxDepth = (Integer) valueToken.getValue();
						}
					} else {
						throw new Exception("深度值只能是一到两个整数！");
					}
				} else {
					throw new Exception("深度值只能是一到两个整数！");
				}
			}
		} else {
			throw new Exception("深度值只能是一到两个整数！");
		}
	}

	public int getMinDepth() {
		return minDepth;
	}


	public void setMinDepth(int minDepth) {
		this.minDepth = minDepth;
	}


	public int getMaxDepth() {
		return maxDepth;
	}


	public void setMaxDepth(int maxDepth) {
		this.maxDepth = maxDepth;
	}

}
