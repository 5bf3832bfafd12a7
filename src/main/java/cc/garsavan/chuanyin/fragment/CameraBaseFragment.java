/*
 * Subclasses TuFragment with empty view hooks and an empty setup method, so every lifecycle call
 * here does nothing.
 */
package cc.garsavan.chuanyin.fragment;

import android.view.ViewGroup;

import org.lasque.tusdk.impl.activity.TuFragment;

public class CameraBaseFragment extends TuFragment {


    protected void DefineCameraBaseFragment(String fragmentName)
    {
    }

    @Override
    protected void loadView(ViewGroup container)
    {
    }

    @Override
    protected void viewDidLoad(ViewGroup view)
    {
    }
}
