/*
 * Cubic easing curves that map elapsed time from 0 to duration onto a value from begin to begin +
 * change. easeIn speeds up, easeOut slows down, and easeInOut does both around duration / 2.
 */
package com.lanrinix.lovetoy.common;

/**
 * <p>Description: 缓动类</p>
 */
public final class CubicEasing {
	public static float easeIn(float time, float begin, float change, float duration) {
		return change * (time /= duration) * time * time + begin;
	}

	public static float easeOut(float time, float begin, float change, float duration) {
		return change * ((time = time / duration - 1) * time * time + 1) + begin;
	}

	public static float easeInOut(float time, float begin, float change, float duration) {
		// Time is rescaled so the first half runs 0..1 and the second half 1..2. The second half
		// is shifted by 2 and mirrored.
		if ((time /= duration / 2) < 1) {
			return change / 2 * time * time * time + begin;
		} else {
			return change / 2 * ((time -= 2) * time * time + 2) + begin;
		}
	}
}
