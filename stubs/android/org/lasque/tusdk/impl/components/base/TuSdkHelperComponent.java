/* Stand-in for TuSdk's helper component: presents a TuFragment in the modal host TuFragmentActivity. */
package org.lasque.tusdk.impl.components.base;

import android.app.Activity;

import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.activity.TuFragmentActivity;

public class TuSdkHelperComponent extends TuSdkComponent {
	private final Activity activity;

	public TuSdkHelperComponent(Activity activity) {
		this.activity = activity;
	}

	public void presentModalNavigationActivity(TuFragment fragment) {
		TuFragmentActivity.present(activity, fragment);
	}

	/** The transition flag only chose an animation. */
	public void presentModalNavigationActivity(TuFragment fragment, boolean filpModalTransition) {
		TuFragmentActivity.present(activity, fragment);
	}

	@Override
	public void showComponent() {
	}
}
