/* Stand-in for TuSdk's focus view: the stand-in camera has no focus layout. */
package org.lasque.tusdk.impl.components.camera;

public class TuFocusTouchView {

	public static int getLayoutId() {
		return 0;
	}
}
