/* Stand-in for TuSdk's base fragment: inflates the layout set by setRootViewLayoutId (or an empty frame), then calls loadView and viewDidLoad. */
package org.lasque.tusdk.impl.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TuFragment extends Fragment {
	private int rootViewLayoutId;
	private ViewGroup rootView;
	private boolean paused;

	public void setRootViewLayoutId(int layoutId) {
		rootViewLayoutId = layoutId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = rootViewLayoutId != 0 ? (ViewGroup) inflater.inflate(rootViewLayoutId, container, false)
				: new FrameLayout(getActivity());
		loadView(rootView);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		viewDidLoad(rootView);
	}

	protected void loadView(ViewGroup view) {
	}

	protected void viewDidLoad(ViewGroup view) {
	}

	public View getViewById(int id) {
		return rootView.findViewById(id);
	}

	@Override
	public void onResume() {
		super.onResume();
		paused = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		paused = true;
	}

	public boolean isFragmentPause() {
		return paused;
	}

	/** The stand-in shows no progress hub. */
	public void hubDismissRightNow() {
	}

	public void dismissActivityWithAnim() {
		getActivity().finish();
	}
}
