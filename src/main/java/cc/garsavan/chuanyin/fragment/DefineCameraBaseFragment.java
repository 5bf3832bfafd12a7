/*
 * Drives a TuSdk camera screen that captures a photo, mirrors it and saves it as a JPEG in the app
 * folder. The photo then goes through a 640x640 turn-and-cut editor, and the next activity is
 * launched with the saved paths in intent extras. The action string given at construction decides,
 * in initActionAndOthers, which tabs show, what they say and which activity the shared intent
 * targets. A capture runs from captureImage through mCameraListener, onto the main thread in test,
 * into CropPhoto, and back through onTuEditTurnAndCutFragmentEdited. In triple-shot mode, imageNo
 * and imageNoCrop step through three captures and then three crops, filling keys "0" to "2" of the
 * shared bundle.
 */
package cc.garsavan.chuanyin.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.activity.AddAudioActivity;
import cc.garsavan.chuanyin.activity.NewUserinfoSetActivity;
import cc.garsavan.chuanyin.activity.SetDetailUserActivity;
import cc.garsavan.chuanyin.app.AppManager;
import cc.garsavan.chuanyin.camera.ui.record.VideoRecorderActivity;
import cc.garsavan.chuanyin.util.NewUserInfoEventBus;
import cc.garsavan.chuanyin.util.Utils;

import com.b.a.b_2;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.lasque.tusdk.core.TuSdk;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.struct.TuSdkSize;
import org.lasque.tusdk.core.utils.hardware.CameraHelper;
import org.lasque.tusdk.core.utils.hardware.TuSdkCamera;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;
import org.lasque.tusdk.core.view.TuSdkViewHelper;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.base.TuSdkComponent;
import org.lasque.tusdk.impl.components.base.TuSdkHelperComponent;
import org.lasque.tusdk.impl.components.camera.TuCameraFragment;
import org.lasque.tusdk.impl.components.camera.TuFocusTouchView;
import org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutFragment;
import org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutOption;

/**
 * Serves as delegate both for camera fragment callbacks and for the edit fragment that CropPhoto
 * presents, so every edited image comes back to onTuEditTurnAndCutFragmentEdited here.
 */
public class DefineCameraBaseFragment extends CameraBaseFragment implements
			TuCameraFragment.TuCameraFragmentDelegate,
			TuEditTurnAndCutFragment.TuEditTurnAndCutFragmentDelegate {

	/**
	 * Applied only by the String constructor through setRootViewLayoutId.
	 */
	public static final int layoutId = R.layout.define_camera_base_fragment;

	private TextView tv_single_shot, tv_triple_shot;
	private View layout_shot_tab;
	private ImageView iv_triple_sel1, iv_triple_sel2, iv_triple_sel3;
	private ImageView iv_triple_preview1, iv_triple_preview2, iv_triple_preview3;
	private RelativeLayout preview_triple_shot, layout_pn_bottom;
	RelativeLayout cameraView;
	/**
	 * Number of captures already taken in the current triple run; test increments it before
	 * picking slot 1 to 3, and onResume resets it to 0.
	 */
	private int imageNo = 0;
	/**
	 * Number of crops finished in a triple run; the third capture sets it to 0 before the first
	 * crop, and its value picks the file name and bundle key for each edited result.
	 */
	private int imageNoCrop = 0;
	private Button captureButton;
	private View tp_title;
	private TextView tv_title;
	private ImageView btn_back;
	protected static final int RESQ_ALBUM = 256;
	/**
	 * Replaced on each CropPhoto call; it presents the edit fragment modally.
	 */
	public TuSdkHelperComponent component;
	/**
	 * Extras supplied through setBundle; when non-null they are forwarded to the video recorder,
	 * and single-shot results are written into them instead of into bundle.
	 */
	private Bundle registBundle;

	/**
	 * Sets neither the layout id nor action; loadView and the click handlers call action.equals,
	 * so they need action set first.
	 */
	public DefineCameraBaseFragment(){}

	/**
	 * action selects one of the modes in initActionAndOthers; for example "action_publish_picture"
	 * labels the second tab as triple shot.
	 */
	public DefineCameraBaseFragment(String action) {
		setRootViewLayoutId(layoutId);
		this.action = action;
	}

	ImageView imageView;
	/**
	 * Shared by the whole screen: initActionAndOthers sets its target class and action, the edit
	 * callback adds extras once cropping ends, and intentToNext launches it.
	 */
	Intent intent = new Intent();
	/**
	 * Collects "num" and the cropped file paths under keys "0", "1" and "2" before they are copied
	 * into intent.
	 */
	Bundle bundle = new Bundle();
	/**
	 * Delay in milliseconds before intentToNext starts the next activity.
	 */
	private static final int DELAYEDMILLIS = 1000;
	private Bitmap preBitmap1, preBitmap2, preBitmap;

	/**
	 * Created in viewDidLoad and released in onPause and onDestroyView; onDestroyView also nulls
	 * it so later null checks skip it.
	 */
	TuSdkCamera mCamera;

	String action;

	protected void handleCancelAction() {
		this.dismissActivityWithAnim();
	}

	/**
	 * Shared by the capture button, back button, camera view and both tab labels; the branch is
	 * chosen by view id.
	 */
	private View.OnClickListener mClickListener = new TuSdkViewHelper.OnSafeClickListener() {
		@Override
		public void onSafeClick(View v) {
			switch (v.getId()) {
				case R.id.btn_goback:
					 getActivity().finish();
					break;
				case R.id.btn_back:
					// In register mode initActionAndOthers gives this button an album icon, so it
					// opens the album picker and passes the chosen image's ImageSqlInfo to
					// CropPhoto instead of closing the screen.
					if(action.equals("action_register_picture")){
						final TuSdkComponent albumComp  = TuSdk.albumCommponent(
								getActivity(),
								new TuSdkComponent.TuSdkComponentDelegate()
								{
									@Override
									public void onComponentFinished(
											TuSdkResult result, Error error,
											TuFragment lastFragment) {
										CropPhoto(null, result.imageSqlInfo);
									}
								});
						albumComp.showComponent();
					} else {
						Log.d("fragment", getActivity()+"");
						getActivity().finish();
					}
					break;
				case R.id.tv_single_shot:
					// Sets the default count; the edit callback writes num again when it stores
					// the result.
					bundle.putInt("num", 1);
					setTVSelect(0);
					// Tab labels change with the action, so the label text rather than the id
					// decides the behaviour; only the single_shot label collapses the triple
					// preview strip.
					if (tv_single_shot.getText().equals(getActivity().getResources().getString(R.string.single_shot))) {
						if (preview_triple_shot.getVisibility() == View.VISIBLE) {
							preview_triple_shot.setVisibility(View.GONE);
							tv_triple_shot.setVisibility(View.VISIBLE);
						}
					} else
						 if (tv_single_shot.getText().equals(getActivity().getResources().getString(R.string.camera_photo))) {
						 }
					break;
				case R.id.tv_triple_shot:
					bundle.putInt("num", 3);
					setTVSelect(1);
					// Depending on action the second tab reads album, triple shot or video, and
					// each label has its own branch.
					if (tv_triple_shot.getText().equals(getActivity().getResources().getString(R.string.tp_album))) {
						final TuSdkComponent albumComp  = TuSdk.albumCommponent(
								getActivity(),
								new TuSdkComponent.TuSdkComponentDelegate()
								{
									@Override
									public void onComponentFinished(
											TuSdkResult result, Error error,
											TuFragment lastFragment) {
										CropPhoto(null, result.imageSqlInfo);
									}
								})
								.setAutoDismissWhenCompleted(true);
						albumComp.showComponent();

					} else if (tv_triple_shot.getText().equals(getActivity().getResources().getString(R.string.triple_shot))) {
						// Showing the strip and hiding the tab together form the triple-mode
						// condition that test and the edit callback check.
						if (preview_triple_shot.getVisibility() != View.VISIBLE) {
							 preview_triple_shot.setVisibility(View.VISIBLE);
							 tv_triple_shot.setVisibility(View.INVISIBLE);
						}
					} else if (tv_triple_shot.getText().equals(getActivity().getResources().getString(R.string.video))) {
						// Hands over to video recording, carrying registBundle extras when set,
						// and finishes this screen.
						intent.setClass(getActivity(), VideoRecorderActivity.class);
						if (registBundle != null)
							intent.putExtras(registBundle);
						startActivity(intent);
						getActivity().finish();
					}
					break;
				case R.id.captureButton:
					 handleCaptureAction();
					break;
				default:
					break;
			}
		}
	};

	private TuSdkCamera.TuSdkCameraListener mCameraListener = new TuSdkCamera.TuSdkCameraListener() {

		@Override
		public void onCameraStateChanged(TuSdkCamera camera, TuSdkCamera.CameraState state)
		{
			// Logs the camera parameters once the camera reports it has started.
			if (state == TuSdkCamera.CameraState.StateStarted)
				CameraHelper.logParameters(mCamera.getCameraParameters());
		}

		@Override
		public void onCameraTakedPicture(TuSdkCamera camera, final TuSdkResult result) {
			// test adds and removes views, so it is posted to a Handler on the main looper rather
			// than run in the listener's own call.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					test(result);
				}
			});
		}
	};

	/**
	 * Tapping the captured-image overlay detaches this listener, removes the overlay and resumes
	 * the preview.
	 */
	private View.OnClickListener mImageViewClickListener = new TuSdkViewHelper.OnSafeClickListener() {
		@Override
		public void onSafeClick(View v) {
			v.setOnClickListener(null);
			cameraView.removeView(v);
			mCamera.resume();
		}
	};

	/**
	 * Shows the captured picture mirrored over the preview, then either stores it in the next
	 * triple slot or, for a single shot, saves it and opens the editor.
	 */
	final void test(TuSdkResult result) {
		Matrix matrix = new Matrix();
		// Row-major 3x3 matrix that scales x by -1, flipping the bitmap horizontally; CropPhoto
		// applies the same matrix.
		matrix.setValues(new float[] { -1, 0, 0, 0, 1, 0, 0, 0, 1 });

		imageView = new ImageView(getActivity());
		imageView.setBackgroundColor(Color.GRAY);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setImageBitmap(Bitmap.createBitmap(
				result.image,
				0, 0,
				result.image.getWidth(), result.image.getHeight(),
				matrix, true));
		imageView.setOnClickListener(mImageViewClickListener);
		cameraView.addView(imageView, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		// imageNo still holds the count before this shot, so in triple mode the overlay stays only
		// when it equals 2, which is the third capture; after the first two it is removed at once.
		if ((preview_triple_shot.getVisibility() == View.VISIBLE) && (imageNo != 2))
			cameraView.removeView(imageView);

		mCamera.resume();

		// Triple mode needs both the triple_shot label and a visible preview strip; any other
		// state counts as a single shot.
		if ((tv_triple_shot.getText().equals(getActivity().getResources().getString(R.string.triple_shot)))
				&& (preview_triple_shot.getVisibility() == View.VISIBLE))
		{
			imageNo++;
			switch (imageNo)
			{
				// Each slot saves the full-size capture to its own file and decodes it with
				// inSampleSize 2 for the thumbnail, so a 1920x1080 file gives a 960x540 preview.
				case 1: {
					mPictureAddress = new File(Utils.getAppFile(),
							"testpic.jpg");
					saveBitmap(result.image, mPictureAddress);
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inSampleSize = 2;
					iv_triple_preview1.setImageBitmap(BitmapFactory.decodeFile(mPictureAddress.getAbsolutePath(),
							opts));
					break;
				}
				case 2: {
					mPictureAddress1 = new File(Utils.getAppFile(),
							"testpic1.jpg");
					saveBitmap(result.image, mPictureAddress1);
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inSampleSize = 2;
					iv_triple_preview2.setImageBitmap(BitmapFactory.decodeFile(mPictureAddress1.getAbsolutePath(),
							opts));
					break;
				}
				case 3: {
					mPictureAddress2 = new File(Utils.getAppFile(),
							"testpic2.jpg");
					saveBitmap(result.image, mPictureAddress2);
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inSampleSize = 2;
					iv_triple_preview3.setImageBitmap(BitmapFactory.decodeFile(mPictureAddress2.getAbsolutePath(),
							opts));
					// On the third capture the crop counter is reset and cropping starts from the
					// first file; the edit callback then moves on to testpic1.jpg and
					// testpic2.jpg.
					imageNoCrop = 0;
					CropPhoto(mPictureAddress.getAbsolutePath(), null);
					break;
				}
				default:
					break;
			}
		}
		else
			{
			// A single shot reuses the first slot's file name and goes straight to cropping.
			mPictureAddress = new File(Utils.getAppFile(),
					"testpic.jpg");
			saveBitmap(result.image, mPictureAddress);

				CropPhoto(mPictureAddress.getAbsolutePath(), null);
			}
	}

	/**
	 * Runs at the end of loadView, after every view it configures has been found.
	 */
	private void initActionAndOthers() {
		if (action.equals("action_publish_picture")) {
			// Publish mode deletes second and third triple files left from an earlier run.
			mPictureAddress1 = new File(Utils.getAppFile(), "testpic1.jpg");
			if (mPictureAddress1 != null && mPictureAddress1.exists()) {
				mPictureAddress1.delete();
			}
			mPictureAddress2 = new File(Utils.getAppFile(), "testpic2.jpg");
			if (mPictureAddress2 != null && mPictureAddress2.exists()) {
				mPictureAddress2.delete();
			}
			tv_single_shot.setText(R.string.single_shot);
			tv_triple_shot.setText(R.string.triple_shot);
			preview_triple_shot.setVisibility(View.GONE);
			intent.setClass(getActivity(), AddAudioActivity.class);
		} else if (action.equals("action_register_picture")) {
			layout_shot_tab.setVisibility(View.GONE);
			preview_triple_shot.setVisibility(View.GONE);
			tp_title.setVisibility(View.VISIBLE);
			tv_title.setText(getResources().getString(R.string.set_head));
			tv_title.setVisibility(View.VISIBLE);
			layout_pn_bottom.setBackgroundResource(R.drawable.login_bg);
			btn_back.setImageResource(R.drawable.tp_album);
			intent.setClass(getActivity(), SetDetailUserActivity.class);
		} else if (action.equals("action_swapface_picture")) {
			tv_single_shot.setText(R.string.tp_camera);
			tv_triple_shot.setText(R.string.video);
			preview_triple_shot.setVisibility(View.GONE);
			intent.setClass(getActivity(), AddAudioActivity.class);
		} else if (action.equals("action_userinfo_picture")) {
			tv_single_shot.setText(R.string.tp_camera);
			tv_triple_shot.setText(R.string.tp_album);
			preview_triple_shot.setVisibility(View.GONE);
			 intent.setClass(getActivity(), NewUserinfoSetActivity.class);
		} else if (action.equals("action_send_remind_picture")) {
			tv_single_shot.setText(R.string.tp_camera);
			tv_triple_shot.setText(R.string.video);
			preview_triple_shot.setVisibility(View.GONE);
			intent.setClass(getActivity(), AddAudioActivity.class);
		} else if (action.equals("action_comment_picture")){
			tv_single_shot.setText(R.string.tp_camera);
			tv_triple_shot.setText(R.string.tp_album);
			preview_triple_shot.setVisibility(View.GONE);
			layout_shot_tab.setVisibility(View.GONE);
			intent.setClass(getActivity(), AddAudioActivity.class);
		} else if (action.equals("action_replay_swapface_picture")){/* 回复换脸 */
			tv_single_shot.setText(R.string.tp_camera);
			tv_triple_shot.setText(R.string.video);
			preview_triple_shot.setVisibility(View.GONE);
			intent.setClass(getActivity(), AddAudioActivity.class);
		}
		// Whatever the mode, the intent carries the action string as its intent action.
		intent.setAction(action);
		setTVSelect(0);
		// testpic.jpg is deleted in every mode.
		mPictureAddress = new File(Utils.getAppFile(), "testpic.jpg");
		if (mPictureAddress != null && mPictureAddress.exists()) {
			mPictureAddress.delete();
		}
	}

	/**
	 * Launches the shared intent after DELAYEDMILLIS, through a Handler on the calling thread's
	 * looper; nothing is launched while action is null.
	 */
	private void intentToNext() {
		if (action != null) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					getActivity().startActivity(intent);
				}
			}, DELAYEDMILLIS);
		}
	}

	/**
	 * Opens the turn-and-cut editor modally with a 640x640 cut and a fixed list of skin filters;
	 * path takes priority over sqlInfo, and when both are null no image is set.
	 */
	final void CropPhoto(String path, ImageSqlInfo sqlInfo) {
		Matrix matrix = new Matrix();
		matrix.setValues(new float[]{-1, 0, 0, 0, 1, 0, 0, 0, 1});
		TuEditTurnAndCutOption option = new TuEditTurnAndCutOption();
		option.setCutSize(new TuSdkSize(640, 640));
		option.setAutoRemoveTemp(false);
		option.setEnableFilters(true);
		option.setFilterGroup(Arrays.asList("SkinNature", "SkinPink", "SkinJelly", "SkinNoir", "SkinRuddy", "SkinPowder", "SkinSugar"));
		option.setEnableFiltersHistory(true);
		TuEditTurnAndCutFragment fragment = option.fragment();
		// A file path is decoded at half width and height and mirrored with the same matrix as
		// test.
		if (path != null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 2;
			Bitmap tmpBitmap = BitmapFactory.decodeFile(path, opts);
			fragment.setImage(Bitmap.createBitmap(tmpBitmap, 0, 0,
					tmpBitmap.getWidth(), tmpBitmap.getHeight(),
					matrix, true));
		}
		else if (sqlInfo != null)
			fragment.setImageSqlInfo(sqlInfo);
		fragment.getCutRegionView();
		// Edited results return to onTuEditTurnAndCutFragmentEdited on this fragment.
		fragment.setDelegate(this);
		component = new TuSdkHelperComponent(getActivity());
		component.presentModalNavigationActivity(fragment);
	}

	@Override
	protected void loadView(ViewGroup view)
	{
		AppManager.getAppManager().addActivity(getActivity());

		layout_pn_bottom = (RelativeLayout) getViewById(R.id.layout_pn_bottom);

		tv_single_shot = (TextView) getViewById(R.id.tv_single_shot);
		tv_triple_shot = (TextView) getViewById(R.id.tv_triple_shot);
		tp_title = getViewById(R.id.tp_title);
		tv_title = (TextView) getViewById(R.id.tv_title);

		preview_triple_shot = (RelativeLayout) getViewById(R.id.preview_triple_shot);
		iv_triple_preview1 = (ImageView) getViewById(R.id.iv_triple_preview1);
		iv_triple_preview2 = (ImageView) getViewById(R.id.iv_triple_preview2);
		iv_triple_preview3 = (ImageView) getViewById(R.id.iv_triple_preview3);
		iv_triple_sel1 = (ImageView) getViewById(R.id.iv_triple_sel1);
		iv_triple_sel2 = (ImageView) getViewById(R.id.iv_triple_sel2);
		iv_triple_sel3 = (ImageView) getViewById(R.id.iv_triple_sel3);
		layout_shot_tab = getViewById(R.id.layout_shot_tab);

		// Selection marks start hidden and thumbnails start unclickable; onResume restores this
		// same state when the strip was visible.
		iv_triple_sel1.setVisibility(View.INVISIBLE);
		iv_triple_sel2.setVisibility(View.INVISIBLE);
		iv_triple_sel3.setVisibility(View.INVISIBLE);
		iv_triple_preview1.setClickable(false);
		iv_triple_preview2.setClickable(false);
		iv_triple_preview3.setClickable(false);

		cameraView = (RelativeLayout) getViewById(R.id.cameraView);
		btn_back = (ImageView) getViewById(R.id.btn_back);

		captureButton = (Button) getViewById(R.id.captureButton);
		captureButton.setOnClickListener(mClickListener);

		btn_back.setOnClickListener(mClickListener);
		cameraView.setOnClickListener(mClickListener);

		tv_single_shot.setOnClickListener(mClickListener);
		tv_triple_shot.setOnClickListener(mClickListener);
		// Runs last because it reads and changes the views found above.
		initActionAndOthers();

	}

	@Override
	protected void viewDidLoad(ViewGroup view)
	{
		// Creates the camera that renders into cameraView; it runs after loadView has found
		// cameraView.
		mCamera = TuSdk.camera(getActivity(),
				1,
				cameraView);

		mCamera.setCameraListener(mCameraListener);

		mCamera.resume();

		mCamera.setEnableCaptureSound(false);

		mCamera.isAutoReleaseAfterCaptured();

		mCamera.setFocusTouchView(TuFocusTouchView.getLayoutId());

		mCamera.start();
	}

	/**
	 * Does nothing before viewDidLoad creates the camera or after onDestroyView clears it; the
	 * picture arrives through mCameraListener.
	 */
	final void handleCaptureAction() {
		if (mCamera != null)
			mCamera.captureImage();
	}

	/**
	 * On return to this screen, for example from the next activity, deletes the temp files and
	 * resets the triple state so a new run starts from slot 1.
	 */
	@Override
	public void onResume() {
		super.onResume();
		b_2.a(DefineCameraBaseFragment.class.getName());
		// Starts the camera again when isFragmentPause reports false, after onPause released it.
		if ( (!isFragmentPause()) && (mCamera != null))
		{
				mCamera.start();
		}
		if (mPictureAddress != null && mPictureAddress.exists()) {
			mPictureAddress.delete();
		}
		if (mPictureAddress1 != null && mPictureAddress1.exists()) {
			mPictureAddress1.delete();
		}
		if (mPictureAddress2 != null && mPictureAddress2.exists()) {
			mPictureAddress2.delete();
		}
		imageNo = 0;
		if (cameraView != null)
			cameraView.setVisibility(View.VISIBLE);
		// Removes the captured-image overlay left from the previous capture.
		if (mCamera != null) {
			mCamera.resume();
			cameraView.removeView(imageView);
		}
		captureButton.setClickable(true);
		if (preview_triple_shot.getVisibility() == View.VISIBLE) {
			preview_triple_shot.setVisibility(View.GONE);
			tv_triple_shot.setVisibility(View.VISIBLE);

			iv_triple_preview1.setImageResource(R.drawable.triple_default);
			iv_triple_preview2.setImageResource(R.drawable.triple_default);
			iv_triple_preview3.setImageResource(R.drawable.triple_default);
			iv_triple_sel1.setVisibility(View.INVISIBLE);
			iv_triple_sel2.setVisibility(View.INVISIBLE);
			iv_triple_sel3.setVisibility(View.INVISIBLE);
			iv_triple_preview1.setClickable(false);
			iv_triple_preview2.setClickable(false);
			iv_triple_preview3.setClickable(false);
		}
		// With the video label on the second tab, the first tab is highlighted again.
		if (tv_triple_shot != null) {
			if (tv_triple_shot.getText().equals(getActivity().getResources().getString(R.string.video))) {
				setTVSelect(0);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		b_2.b(DefineCameraBaseFragment.class.getName());
		// Releases the camera on pause; onResume starts it again.
		if (mCamera != null)
			mCamera.release();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (preBitmap != null && !preBitmap.isRecycled()) {
			preBitmap.recycle();
			preBitmap = null;
		}
		if (preBitmap1 != null && !preBitmap1.isRecycled()) {
			preBitmap1.recycle();
			preBitmap1 = null;
		}
		if (preBitmap2 != null && !preBitmap2.isRecycled()) {
			preBitmap2.recycle();
			preBitmap2 = null;
		}
		System.gc();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * Closes the camera fragment right after a capture.
	 */
	@Override
	public void onTuCameraFragmentCaptured(final TuCameraFragment fragment, TuSdkResult result)
	{
		fragment.hubDismissRightNow();
		fragment.dismissActivityWithAnim();
	}

	@Override
	public void onComponentError(TuFragment lastFragment, TuSdkResult result,
			Error error) {

	}

	/**
	 * 0 highlights the first tab and 1 the second; any other value only makes the capture button
	 * clickable again.
	 */
	final void setTVSelect(int i) {
		captureButton.setClickable(true);
		switch (i) {
			case 0:
				tv_single_shot.setTextColor(getActivity().getResources().getColor(R.color.camera_text));
				tv_triple_shot.setTextColor(getActivity().getResources().getColor(R.color.white));
				break;
			case 1:
				tv_single_shot.setTextColor(getActivity().getResources().getColor(R.color.white));
				tv_triple_shot.setTextColor(getActivity().getResources().getColor(R.color.camera_text));
				break;
			default:
				break;
		}
	}

	/**
	 * Paths of the three triple-slot captures; the first is also used for single shots, and
	 * onResume deletes all three.
	 */
	private File mPictureAddress, mPictureAddress1, mPictureAddress2;

	/**
	 * Writes bm as JPEG at quality 100, replacing any existing file; a null bitmap only deletes
	 * the old file, and without mounted external storage an error toast is shown and nothing is
	 * written.
	 */
	private void saveBitmap(Bitmap bm, File file) {
		if (file.exists()) {
			file.delete();
		}
		if (bm != null) {
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Utils.toastError(getActivity(), "没有SD卡");
			} else {
				FileOutputStream fos = null;
				// If the stream cannot be opened, the method returns without a toast.
				try {
					fos = new FileOutputStream(file);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
					return;
				}
				try {
					if (!bm.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
						Utils.toastError(getActivity(), "图片压缩失败");
					}
				} finally {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public boolean onTuCameraFragmentCapturedAsync(TuCameraFragment fragment, TuSdkResult result) {
		return false;
	}

	/**
	 * Takes effect only if called before the video tab is used or a single-shot edit finishes,
	 * because both read registBundle at that point.
	 */
	public void setBundle(Bundle bundle){
		this.registBundle = bundle;
	}

	@Override
	public void onTuEditTurnAndCutFragmentEdited(TuEditTurnAndCutFragment fragment, TuSdkResult result) {
		// Returns without saving while the editor reports isShowResultPreview; otherwise every
		// branch ends by dismissing the edit fragment.
		if (fragment.isShowResultPreview())
			return;
		// Userinfo mode saves headpic.jpg, posts its path on EventBus and finishes instead of
		// launching intent.
		if (action.equals("action_userinfo_picture"))
		{
			File file = new File(Utils.getAppFile(), "headpic.jpg");
			saveBitmap(result.image, file);
			EventBus.getDefault().post(new NewUserInfoEventBus(file.getAbsolutePath()));
			getActivity().finish();
		} else if (tv_triple_shot.getText().equals(getActivity().getResources().getString(R.string.triple_shot))
				&& (preview_triple_shot.getVisibility() == View.VISIBLE)) {
			// Crop N saves to testpic0N.jpg under key N-1 and opens the next slot's file; the
			// third crop adds num 3 and launches.
			imageNoCrop++;
			switch (imageNoCrop) {
				case 1:
					File file = new File(Utils.getAppFile(),
							"testpic01.jpg");
					saveBitmap(result.image, file);
					bundle.putString("0", file.getAbsolutePath());
					CropPhoto(mPictureAddress1.getAbsolutePath(), null);
					break;
				case 2:
					File file1 = new File(Utils.getAppFile(),
							"testpic02.jpg");
					preBitmap1 = result.image;
					saveBitmap(result.image, file1);
					bundle.putString("1", file1.getAbsolutePath());
					CropPhoto(mPictureAddress2.getAbsolutePath(), null);
					break;
				case 3:
					File file2 = new File(Utils.getAppFile(),
							"testpic03.jpg");
					saveBitmap(result.image, file2);
					bundle.putInt("num", 3);
					bundle.putString("2", file2.getAbsolutePath());
					intent.putExtras(bundle);
					intentToNext();
					break;
				default:
					break;
			}
		} else {
			// Single shot: when registBundle is set, it receives num 1 and key "0" so its other
			// extras travel too; otherwise the shared bundle does.
			File file = new File(Utils.getAppFile(),
					"testpic01.jpg");
			saveBitmap(result.image, file);
			if(registBundle != null){
				registBundle.putInt("num", 1);
				registBundle.putString("0", file.getAbsolutePath());
				intent.putExtras(registBundle);
			} else {
				bundle.putInt("num", 1);
				bundle.putString("0", file.getAbsolutePath());
				intent.putExtras(bundle);
			}
			intentToNext();
		}
		// Closes the editor after the result has been handled.
		fragment.hubDismissRightNow();
		fragment.dismissActivityWithAnim();
	}

	@Override
	public boolean onTuEditTurnAndCutFragmentEditedAsync(TuEditTurnAndCutFragment fragment, TuSdkResult result) {
		return false;
	}
}
