/* Stand-in for the analytics library's setting call (obfuscated name com.b.a.a_2): a plain no-op. */
package com.b.a;

public class a_2 {
	public static void a(boolean enabled) {
	}
}
