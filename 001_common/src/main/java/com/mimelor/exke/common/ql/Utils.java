/*
 * Classifies single QL tokens by whole-string regex match, with checkValueType building a literal
 * type from those checks. filterToQl and filterGroupsToQl write filter conditions back out as QL
 * condition text. isEmptyStr and checkPagenation check values that SearchFacade reads from its
 * params map.
 */
package com.mimelor.exke.common.ql;

import com.mimelor.exke.common.ql.component.Filter;
import com.mimelor.exke.common.ql.component.FilterGroup;
import com.mimelor.exke.common.vo.FilterCondition;
import com.mimelor.exke.common.vo.enums.EArrayPreOperator;
import com.mimelor.exke.common.vo.enums.EDirection;
import com.mimelor.exke.common.vo.enums.EOperator;

import java.util.List;
import java.util.regex.Pattern;

public class Utils {

	public static Pattern POSITIVE_INTEGER_PATTERN = Pattern.compile("^[0-9]+$");
	public static Pattern ALIAS_PATTERN = Pattern.compile("^[_|a-z]+[0-9]*$");
	public static Pattern DOT_PATTERN = Pattern.compile("^[_|a-z]+[0-9]*\\.[_|a-z]+[0-9]*$");
	public static Pattern INVALID_TOKEN = Pattern.compile("\\s*,\\s*|\\s*");
	/**
	 * An optional minus, optional digits, one dot and at least one digit, so 3.14, .5 and -0.5
	 * match but 3. does not.
	 */
	public static Pattern FLOAT_PATTERN = Pattern.compile("^\\-{0,1}[0-9]*\\.{1,1}[0-9]+$");
	/**
	 * Digits are optional, so an empty text or a lone minus sign also matches.
	 */
	public static Pattern INT_PATTERN = Pattern.compile("^\\-{0,1}[0-9]*$");
	/**
	 * Used with matches(), so the whole token must equal one alternative: like matches, likes does
	 * not.
	 */
	public static Pattern OPERATOR_PATTERN = Pattern
			.compile("\\==|!=|>|<|>=|<=|like|any|all|none|in|not|\\.|inbound|outbound|asc|desc");
	public static Pattern STRUCTURE_PATTERN = Pattern.compile("^\\(|\\)|\\[|\\]");

	public static boolean isPositiveInteger(String text) {
		return POSITIVE_INTEGER_PATTERN.matcher(text).matches();
	}

	public static boolean isLegalAlias(String text) {
		return ALIAS_PATTERN.matcher(text).matches();
	}

	public static boolean isDotExp(String text) {
		return DOT_PATTERN.matcher(text).matches();
	}

	public static boolean isString(String text) {
		if (text.startsWith("'") && text.endsWith("'")) {
			return true;
		}
		return false;
	}

	public static EDirection getDirection(String text) {
		try {
			// The lower-cased text is looked up as an EDirection constant name; an unknown or null
			// text yields null instead of an exception.
			return EDirection.valueOf(text.toLowerCase());
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isInteger(String text) {
		return INT_PATTERN.matcher(text).matches();
	}

	public static boolean isFloat(String text) {
		return FLOAT_PATTERN.matcher(text).matches();
	}

	/**
	 * Order settles overlaps: quoted '12' is a string, 12 an integer, 1.5 a float, TRUE a boolean
	 * in any case, NULL the null literal, and any other text, such as age, a field.
	 */
	public static EValueType checkValueType(String text) {
		if (isString(text)) {
			return EValueType.strValue;
		} else if (isInteger(text)) {
			return EValueType.intValue;
		} else if (isFloat(text)) {
			return EValueType.floatValue;
		} else if (("false".equals(text.toLowerCase())) || ("true".equals(text.toLowerCase()))) {
			return EValueType.boolValue;
		} else if ("null".equals(text.toLowerCase())) {
			return EValueType.nullValue;
		} else {
			return EValueType.field;
		}
	}

	public static boolean isStructure(String text) {
		return STRUCTURE_PATTERN.matcher(text).matches();
	}

	public static boolean isOperator(String text) {
		return OPERATOR_PATTERN.matcher(text).matches();
	}

	public static final String STRUCTURE_SUB_QUERY_BEGIN = "(";
	public static final String STRUCTURE_SUB_QUERY_END = ")";

	public static final String STRUCTURE_ARR_BEGIN = "[";
	public static final String STRUCTURE_ARR_END = "]";

	public static String filterToQl(List<FilterCondition> filters) {
		StringBuilder sb = new StringBuilder();
		int index = 0;
		for (FilterCondition filter : filters) {
			generateQLFilterSection(sb, filter.getParameter(), filter.getPreOperator(), filter.getOperator(), filter.getValue(), index);
			index++;
		}

		return sb.toString();
	}

	/**
	 * Groups are joined by or with no parentheses added, so groups [a == 1, b > 2] and [c like x]
	 * give a == 1 and b > 2 or c like '%x%'.
	 */
	public static String filterGroupsToQl(List<FilterGroup> filters) {
		StringBuilder sb = new StringBuilder();
		int index = 0;
		int groupIndex = 0;
		for (FilterGroup filterGroup : filters) {
			// The index restarts for each group, so a group's first condition gets no leading and.
			index = 0;
			if (groupIndex > 0) {
				sb.append(" or ");
			}
			for (Filter filter : filterGroup.getFilters()) {
				generateQLFilterSection(sb, filter.getAttrName(), filter.getPreOp(), filter.getOp(), filter.getValue(), index);
				index++;
			}
			groupIndex++;
		}
		return sb.toString();
	}

	private static void generateQLFilterSection(StringBuilder sb, String attrName, EArrayPreOperator preOperator,
			EOperator op, Object attrValue, int index) {
		String opStr = null;

		switch (op) {
		case equal:
			opStr = "==";
			break;
		case not_equal:
			opStr = "!=";
			break;
		case greater_than:
			opStr = ">";
			break;
		case greater_than_or_equal:
			opStr = ">=";
			break;
		case less_than:
			opStr = "<";
			break;
		case less_than_or_equal:
			opStr = "<=";
			break;
		case like:
			opStr = "like";
			// like values become text and are wrapped in % on both sides unless they already
			// contain one: abc becomes %abc%, while ab% stays as given.
			attrValue = attrValue.toString();
			if (!attrValue.toString().contains("%")) {
				attrValue = "%" + attrValue + "%";
			}
			break;
		case in:
			opStr = "in";
			break;
		default:
			break;
		}
		// Only conditions after the first get an and, so the text never starts with a connector.
		if (index > 0) {
			sb.append(" and ");
		}
		sb.append(attrName);
		// The optional array pre-operator sits between the name and the comparison operator, each
		// part separated by single spaces.
		if (preOperator != null) {
			sb.append(" ").append(preOperator.toString());
		}
		sb.append(" ").append(opStr).append(" ");
		appendValueStr(sb, attrValue);
	}

	/**
	 * null is written as the literal null and strings are single-quoted, with a quote inside written
	 * as \' (as the Scanner reads it). Lists are written in
	 * brackets with each element handled recursively, so a list of "a" and 2 becomes ['a',2].
	 */
	private static void appendValueStr(StringBuilder sb, Object value) {
		if (value == null) {
			sb.append("null");
		} else if (value instanceof String) {
			sb.append("'").append(value.toString().replace("'", "\\'")).append("'");
		} else if (value instanceof List) {

			List<?> temp = (List<?>) value;
			sb.append("[");
			for (int i = 0; i < temp.size(); i++) {
				if (i > 0) {
					sb.append(",");
				}
				appendValueStr(sb, temp.get(i));
			}
			sb.append("]");
		} else {
			sb.append(value.toString());
		}
	}

	/**
	 * Whitespace-only text counts as empty, as does null.
	 */
	public static boolean isEmptyStr(String s) {
		if (s == null || s.trim().length() <= 0)
			return true;
		else
			return false;
	}

	/**
	 * Returns the value only when it is a list of at least two elements; null, non-lists and
	 * shorter lists all mean no paging. Element types are not checked here, and callers use only
	 * the first two.
	 */
	public static List<Integer> checkPagenation(Object obj) {
		if (obj == null) {
			return null;
		} else {
			if (obj instanceof List) {
				try {
					List<Integer> pagenation = (List) obj;
					if (pagenation.size() <= 1) {
						return null;
					}
					return pagenation;

				} catch (Exception e) {
					return null;
				}

			} else {
				return null;
			}
		}
	}

}
