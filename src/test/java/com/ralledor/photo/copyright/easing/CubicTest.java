/*
 * Pins Cubic.easeOut(2, 10, 20, 4) to 27.5, allowing 0.0001 of float error.
 */
package com.ralledor.photo.copyright.easing;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CubicTest {

	@Test
	public void easeOutGivesTheValueOfItsComment() {
		assertEquals(27.5f, Cubic.easeOut(2, 10, 20, 4), 0.0001f);
	}
}
