package com.ralledor.photo.copyright.easing;

public class Cubic {
	/**
	 * Cubic ease-out from start by change: start 10, change 20, duration 4, time 2 gives 27.5.
	 */
	public static float easeOut(float time, float start, float change, float duration) {
		return change * ((time = time / duration - 1) * time * time + 1) + start;
	}
}
