package com.ralledor.photo.copyright.easing;

public class Cubic {
	/**
	 * Cubic ease-out where end is the change: start 10, end 20, duration 4, time 2 gives 27.5.
	 */
	public static float easeOut(float time, float start, float end, float duration) {
		return (end) * ((time = time / duration - 1) * time * time + 1) + start;
	}
}
