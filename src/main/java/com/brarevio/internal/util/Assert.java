/*
 * Throws a RuntimeException with the message when the condition is false.
 */
package com.brarevio.internal.util;

import android.support.annotation.NonNull;

public class Assert {
	public static void test(boolean cond, @NonNull String message) {
		if (!cond) throw new RuntimeException("Assertion Failed: " + message);
	}
}
