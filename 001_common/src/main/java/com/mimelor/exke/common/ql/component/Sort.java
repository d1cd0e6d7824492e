/*
 * Parses a sort clause made of entries shaped alias . attribute, each optionally followed by a
 * sort-type operator, into three parallel lists. Entry i is aliasList[i], attrList[i] and
 * sortTypeList[i]. appendComplete builds each entry on a small stack and flushes it when it is
 * complete. A lone "none" array operator instead sets dontSort.
 */
package com.mimelor.exke.common.ql.component;

import com.mimelor.exke.common.ql.EValueType;
import com.mimelor.exke.common.ql.token.OpTokenVo;
import com.mimelor.exke.common.ql.token.TokenVo;
import com.mimelor.exke.common.ql.token.ValueTokenVo;
import com.mimelor.exke.common.vo.enums.EArrayPreOperator;
import com.mimelor.exke.common.vo.enums.ESortType;

import java.util.ArrayList;
import java.util.List;

/**
 * 排序标记
 * 
 * 
 */
public class Sort extends BaseComponentTemplate {

	/**
	 * The three lists grow together on every flush, so they always keep the same length.
	 */
	private List<String> aliasList = new ArrayList<String>();
	private List<String> attrList = new ArrayList<String>();
	private List<ESortType> sortTypeList = new ArrayList<ESortType>();
	private boolean dontSort = false;

	/**
	 * @return the dontSort
	 */
	public boolean isDontSort() {
		return dontSort;
	}

	/**
	 * @param dontSort
	 *            the dontSort to set
	 */
	public void setDontSort(boolean dontSort) {
		this.dontSort = dontSort;
	}

	/**
	 * @return the aliasList
	 */
	public List<String> getAliasList() {
		return aliasList;
	}

	/**
	 * @param aliasList
	 *            the aliasList to set
	 */
	public void setAliasList(List<String> aliasList) {
		this.aliasList = aliasList;
	}

	/**
	 * @return the attrList
	 */
	public List<String> getAttrList() {
		return attrList;
	}

	/**
	 * @param attrList
	 *            the attrList to set
	 */
	public void setAttrList(List<String> attrList) {
		this.attrList = attrList;
	}

	/**
	 * @return the sortTypeList
	 */
	public List<ESortType> getSortTypeList() {
		return sortTypeList;
	}

	/**
	 * @param sortTypeList
	 *            the sortTypeList to set
	 */
	public void setSortTypeList(List<ESortType> sortTypeList) {
		this.sortTypeList = sortTypeList;
	}

	@Override
	public void appendComplete() throws Exception {
		// Its size marks the parse state: 0 means empty, 1 means alias, 2 means alias and dot, 3
		// means alias, dot and attribute.
		List<TokenVo> stack = new ArrayList<TokenVo>();
		ValueTokenVo valueToken = null;
		for (Object obj : this.getContents()) {
			valueToken = null;
			if (obj instanceof ValueTokenVo) {
				valueToken = (ValueTokenVo) obj;
				// A non-field token is only marked with an error; it still takes part in the
				// parse, and nothing is thrown.
				if (EValueType.field != valueToken.getValueType()) {
					valueToken.setError("必须根据字段来排序。");
				}
				if (stack.size() == 0) {
					stack.add(valueToken);
				} else if (stack.size() == 1) {
					valueToken.setError("无法识别的标记：Excepted .;");
				} else if (stack.size() == 2) {
					stack.add(valueToken);
				} else if (stack.size() == 3) {
					// A new field after a complete entry flushes that entry as ascending and then
					// starts the next entry with this token.
					aliasList.add(stack.get(0).getContent());
					attrList.add(stack.get(2).getContent());
					sortTypeList.add(ESortType.asc);
					stack.clear();
					stack.add(valueToken);
				}
			} else if (obj instanceof OpTokenVo) {
				OpTokenVo opToken = (OpTokenVo) obj;
				if (opToken.getArrayPreOp() != null
						&& EArrayPreOperator.none == opToken.getArrayPreOp()) {
					// The "none" operator disables sorting only when it is the whole clause;
					// anywhere else it is marked as unrecognised.
					if (this.getContents().size() == 1) {
						this.setDontSort(true);
					} else {
						opToken.setError("无法识别的标记！");
					}
				} else if (stack.size() == 1 && opToken.isDot()) {
					stack.add(opToken);
				} else if (stack.size() == 3) {
					// An explicit sort type closes the entry. For a . x desc b . y, the first
					// entry flushes here as (a, x, desc), and the second is flushed after the loop
					// as (b, y, asc).
					ESortType sortType = opToken.getSortType();
					if (sortType != null) {
						aliasList.add(stack.get(0).getContent());
						attrList.add(stack.get(2).getContent());
						sortTypeList.add(sortType);
						stack.clear();
					} else {
						opToken.setError("无法识别的标记。");
					}
				} else {
					opToken.setError("无法识别的标记。");
				}
			} else {
				// Only content that is not a token aborts; token-level problems are recorded on
				// the tokens instead.
				throw new Exception("排序定义错误。");
			}

		}

		if (stack.isEmpty() == false && stack.size() == 3) {
			aliasList.add(stack.get(0).getContent());
			attrList.add(stack.get(2).getContent());
			sortTypeList.add(ESortType.asc);
			stack.clear();
		} else if (stack.isEmpty() == false) {
			// A partial entry, such as an alias alone or an alias and a dot, is reported on its
			// first token rather than thrown.
			stack.get(0).setError("排序定义不完整！");
		}

	}

}
