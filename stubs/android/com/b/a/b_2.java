/* Stand-in for the analytics library's session calls (obfuscated name com.b.a.b_2): plain no-ops. */
package com.b.a;

import android.content.Context;

public class b_2 {
	/** Debug mode. */
	public static void a(boolean debug) {
	}

	/** Start-up. */
	public static void c(Context context) {
	}

	/** Activity paused. */
	public static void a(Context context) {
	}

	/** Activity resumed. */
	public static void b(Context context) {
	}

	/** Page shown. */
	public static void a(String page) {
	}

	/** Page left. */
	public static void b(String page) {
	}
}
