/*
 * Checks the stack calculator from start to end: splitting text into tokens with signed numbers,
 * turning infix into postfix, evaluating, and telling a class name apart from a number.
 */
package com.mimelor.exke.common.arithmetic;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class StackCalcTest {
	private final StackCalc calc = new StackCalc();

	@Test
	public void calculatesWithPrecedenceAndSigns() {
		// A minus at the start, or right after an operator, binds to the number, so "--7" gives
		// "-" then "-7".
		assertEquals(Arrays.asList("-1", "*", "(", "3", "+", "4", ")", "-", "-7"), calc.tokenlize("-1*(3+4)--7"));
		assertEquals(Arrays.asList("1", "2", "3", "*", "+"), calc.transfer(Arrays.asList("1", "+", "2", "*", "3")));
		assertEquals(0f, calc.calc("-1*(3+4)--7"), 0.0001f);
		// Traced: (3+4)*5-8 = 27, times -1 is -27, plus 1 gives -26.
		assertEquals(-26f, calc.calc("-1*((3+4)*5-8)+1"), 0.0001f);
		// Division is not integer division: 10/4 gives 2.5.
		assertEquals(2.5f, calc.calc("10/4"), 0.0001f);
		assertEquals(9f, calc.calc("(1 + 2) * 3"), 0.0001f);
		assertEquals(true, calc.isNotNumberAndOp("com.x.Weighter"));
		assertEquals(false, calc.isNotNumberAndOp("-4.1"));
	}
}
