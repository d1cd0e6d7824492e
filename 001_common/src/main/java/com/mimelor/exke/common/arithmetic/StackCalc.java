/*
 * Evaluates infix arithmetic on float values in three stages. tokenlize splits the text into
 * operands and operators, treating a + or - as part of a number when it opens the expression or
 * follows another operator or '('. transfer turns those tokens into postfix order using a '#'
 * sentinel and the paired priority tables icp and isp. calc(List) then runs the postfix tokens
 * against the instance's operand stack through pushOperand and doOperate, and returns the final
 * value left on that stack.
 */
package com.mimelor.exke.common.arithmetic;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.regex.Pattern;

public class StackCalc {

	/**
	 * Matches an optionally signed integer such as "100", or a decimal with digits on both sides
	 * of the point such as "-0.1"; ".5" and "5." do not match.
	 */
	public static Pattern NUMBER_PATTERN = Pattern.compile("^[\\-|\\+]{0,1}[0-9]+\\.{1,1}[0-9]+$|^[\\-|\\+]{0,1}[0-9]+$");
	/**
	 * matches() needs the whole token to be one of these characters, so a signed operand such as
	 * "-1" is never taken for an operator.
	 */
	public static Pattern OPERATOR_PATTERN = Pattern.compile("\\+|\\-|\\*|/|\\(|\\)");
	public static Pattern OP_NUMBER_PREFIX = Pattern.compile("\\+|\\-");
	public static Pattern OP_NUMBER_PREFIX_PRE = Pattern.compile("\\+|\\-|\\*|/|\\(");

	/**
	 * Operand stack for postfix evaluation, shared by pushOperand, doOperate and calc.
	 */
	private Stack<Float> stack = new Stack<Float>();

	private void pushOperand(Float number) {
		this.stack.push(number);
	}

	/**
	 * Pops the right operand first, so the postfix "8 2 /" computes 8/2 = 4. The result is pushed
	 * back for the next operator and also returned. A character other than the four operators
	 * leaves result null, and that null is pushed. Division by zero prints a message and still
	 * divides, giving Infinity or NaN under float rules.
	 */
	private Number doOperate(String operStr) {
		Float right = stack.pop();
		Float left = stack.pop();

		Float result = null;
		Character oper = operStr.charAt(0);
		if (left != null && right != null) {
			switch (oper) {
			case '+':
				result = left + right;
				break;
			case '-':
				result = left - right;
				break;
			case '*':
				result = left * right;
				break;
			case '/':
				if (right == 0) {
					System.err.println("Divide by 0");

				}
				result = left / right;
				break;
			}
		}

		stack.push(result);
		return result;
	}

	/**
	 * 栈外的优先权数
	 * 
	 * @return -1为未处理的情况
	 */
	private int icp(String c) {
		// An incoming token is pushed only when its icp is greater than the isp of the stack top.
		// '(' has the highest icp, so it is always pushed, and ')' has icp 1, so it pops down to
		// '('. An incoming + has icp 2 against a stacked + with isp 3, so equal-priority operators
		// are output left to right.
		if (c.equals("#"))
			return 0;
		else if (c.equals("("))
			return 7;
		else if (c.equals("*"))
			return 4;
		else if (c.equals("/"))
			return 4;
		else if (c.equals("+"))
			return 2;
		else if (c.equals("-"))
			return 2;
		else if (c.equals(")"))
			return 1;
		else
			return -1;
	}

	/**
	 * 栈内的优先权数
	 * 
	 * @return -1为未处理的情况
	 */
	private int isp(String c) {
		if (c.equals("#"))
			return 0;
		else if (c.equals("("))
			return 1;
		else if (c.equals("*"))
			return 5;
		else if (c.equals("/"))
			return 5;
		else if (c.equals("+"))
			return 3;
		else if (c.equals("-"))
			return 3;
		else if (c.equals(")"))
			return 7;
		else
			return -1;
	}

	/**
	 * 把中缀表达式拆分成记号
	 */
	public List<String> tokenlize(String expression) {
		Stack<String> stack = new Stack<String>();
		StringBuilder sb = new StringBuilder();
		List<String> result = new ArrayList<String>();

		for (int i = 0; i < expression.length(); i++) {
			Character c = expression.charAt(i);
			if (OPERATOR_PATTERN.matcher(c.toString()).matches()) {

				// With a pending operand, the operator is always treated as binary: "3-4" gives
				// "3", "-", "4".
				if (sb.length() > 0) {
					// 把操作数入栈
					stack.push(sb.toString());
					// 把运算符入栈
					stack.push(c.toString());
					sb.setLength(0);
				} else {
					// With no pending operand, a + or - at the start or after an operator or "("
					// begins a signed number, so "2*-3" gives "2", "*", "-3". After ")" it is an
					// operator.
					if (OP_NUMBER_PREFIX.matcher(c.toString()).matches()) {
						if (stack.isEmpty() || OP_NUMBER_PREFIX_PRE.matcher(stack.peek()).matches()) {
							sb.append(c);
						} else {
							stack.push(c.toString());
						}
					} else {
						stack.push(c.toString());
					}
				}
			} else if (!Character.isWhitespace(c)) {
				// Other characters build up the operand; spaces are skipped.
				sb.append(c);
			}

		}

		if (sb.length() > 0) {
			stack.push(sb.toString());

		}

		// 依次出栈，恢复原来的顺序
		while (!stack.isEmpty()) {
			// Inserting each popped item at index 0 undoes the stack's reversal, restoring input
			// order.
			result.add(0, stack.pop());
		}
		return result;
	}

	/**
	 * 中缀表达式转成后缀表达式
	 * 
	 * @param tokens
	 *            中缀记号，如 a+(b-c/d)*e
	 * @return 后缀记号，如 a b c d / - e * +
	 */
	public List<String> transfer(List<String> tokens) {
		List<String> result = new ArrayList<String>();
		Stack<String> stack = new Stack<String>();
		// '#' has priority 0 in both tables, so no operator pops it, and it marks the bottom for
		// the final drain.
		stack.push("#");

		for (String c : tokens) {
			if (NUMBER_PATTERN.matcher(c).matches()) {
				// 1.只要是数,就直接输出
				result.add(c);
			} else if (icp(c) > isp(stack.peek())) {
				// 2.若运算符优先权大于栈内优先权,运算符入栈
				stack.push(c);
			} else if (c.equals(")")) {
				// 3.是')'吗?到(截止
				for (String ch = stack.pop(); !ch.equals("("); ch = stack.pop()) {
					// The ')' is never pushed, and the matching '(' is popped and dropped, so
					// neither appears in the postfix output.
					result.add(ch);
				}
			} else {
				// 4.上面都不是，到icp(c)>isp(ch)截止
				String ch;
				// Pops while the top's priority is at least the incoming one. For "1*2+3", at "+"
				// the stacked "*" (isp 5) is output. "#" (isp 0) stops the loop and is pushed
				// back, and then "+" is pushed, giving "1 2 * 3 +".
				for (ch = stack.pop(); icp(c) > isp(ch) == false; ch = stack.pop()) {
					result.add(ch);
				}
				// 将最后弹出的运算符放回栈中
				stack.push(ch);
				// 将运算符入栈
				stack.push(c);
			}
		}

		for (String ch = stack.pop(); !ch.equals("#"); ch = stack.pop()) {
			result.add(ch);	
		}
		stack.clear();
		return result;
	}

	/**
	 * 计算中缀表达式的值
	 */
	public Float calc(String expression) {
		List<String> tokens = tokenlize(expression);
		return calc(tokens);
	}

	/**
	 * Example: "-1*(3+4)" becomes the postfix "-1 3 4 + *". Evaluating it pushes 7 and then -7.0,
	 * which is returned.
	 */
	public Float calc(List<String> tokens) {
		tokens = transfer(tokens);
		for (String s : tokens) {
			// Any non-operator token goes to new Float, so an identifier operand throws
			// NumberFormatException.
			if (OPERATOR_PATTERN.matcher(s).matches()) {
				// 操作符
				doOperate(s);
			} else {
				// 操作数
				pushOperand(new Float(s));
			}
		}
		return stack.pop();
	}

	/**
	 * True for tokens that are neither a number nor a single operator character, for example
	 * "a.b".
	 */
	public boolean isNotNumberAndOp(String s) {

		return !NUMBER_PATTERN.matcher(s).matches() && !OPERATOR_PATTERN.matcher(s).matches();
	}

	public static void main(String[] args) {
		StackCalc calc = new StackCalc();
		String[] exps = { "-1*com.mimelor.SFD123+(4.1+5)*3.0", "+2.3+(com.mimelor.exke23.commons123*5)/-0.1",
				"(-1+3)*com.excellence1231.2312.1231--7*1", "-1*((3+4)*5-8)+1", "100", "-1" };
		for (String exp : exps) {
			List<String> tokens = calc.tokenlize(exp);
			for (String token : tokens) {
				System.out.print(token + "\t");
			}
			System.out.println("");
		}
	}
}
