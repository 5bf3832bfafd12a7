/* Stand-in for TuSdk's modal host activity: shows the TuFragment that TuSdkHelperComponent hands over. */
package org.lasque.tusdk.impl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

public class TuFragmentActivity extends Activity {
	private static final String EXTRA_FRAGMENT = "tusdk_fragment";
	private static final HashMap<Integer, TuFragment> PENDING = new HashMap<Integer, TuFragment>();
	private static int nextKey;

	public static void present(Activity from, TuFragment fragment) {
		int key = ++nextKey;
		PENDING.put(key, fragment);
		from.startActivity(new Intent(from, TuFragmentActivity.class).putExtra(EXTRA_FRAGMENT, key));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TuFragment fragment = PENDING.remove(getIntent().getIntExtra(EXTRA_FRAGMENT, 0));
		if (fragment == null) {
			finish();
			return;
		}
		getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
	}
}
