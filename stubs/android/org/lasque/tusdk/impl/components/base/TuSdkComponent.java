/* Stand-in for TuSdk's component base (album, helper). */
package org.lasque.tusdk.impl.components.base;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;

public abstract class TuSdkComponent {

	/** The stand-in components show no screen of their own that would stay open. */
	public TuSdkComponent setAutoDismissWhenCompleted(boolean autoDismiss) {
		return this;
	}

	public abstract void showComponent();

	public interface TuSdkComponentDelegate {
		void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment);
	}
}
