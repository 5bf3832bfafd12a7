/*
 * Shows a gender choice screen whose two radio buttons and info image animate in on every resume.
 * Choosing a button sets sex to 1 for boy or 2 for girl. That value is added to the extras this
 * activity was started with, and the bundle is handed to a camera fragment created with
 * "action_register_picture". The TuSdk helper presents the fragment modally only when the camera
 * check returns false.
 */
package cc.garsavan.chuanyin.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.app.AppManager;
import cc.garsavan.chuanyin.fragment.DefineCameraBaseFragment;

import org.lasque.tusdk.core.utils.hardware.CameraHelper;
import org.lasque.tusdk.impl.components.base.TuSdkHelperComponent;

public class RegisterGenderActivity extends BaseActivity implements
		View.OnClickListener {
	protected static final String TAG = "RegisterGenderActivity";
	private TextView tv_title;
	private Button btn_submit;
	ImageView iv_choose_info;
	private RadioGroup radioGroup_gender;
	RadioButton button_register_girl;
	RadioButton button_register_boy;
	/**
	 * Stays 0 until a button is checked; a later change overwrites it.
	 */
	int sex;

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * Only the boy animation has the listener. It hides all three views when it starts and shows
	 * them again when it ends, while the girl and info animations run alongside it.
	 */
	private void startAnimation() {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.in_boy);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				iv_choose_info.setVisibility(View.INVISIBLE);
				button_register_girl.setVisibility(View.INVISIBLE);
				button_register_boy.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				iv_choose_info.setVisibility(View.VISIBLE);
				button_register_girl.setVisibility(View.VISIBLE);
				button_register_boy.setVisibility(View.VISIBLE);
			}
		});
		button_register_boy.startAnimation(anim);
		anim = AnimationUtils.loadAnimation(this, R.anim.in_girl);
		button_register_girl.startAnimation(anim);
		anim = AnimationUtils.loadAnimation(this, R.anim.in_info_top);
		iv_choose_info.startAnimation(anim);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_registergender);
		tv_title = (TextView) findView(R.id.tv_title);
		btn_submit = (Button) findView(R.id.btn_right);
		iv_choose_info = (ImageView) findView(R.id.iv_choose_info);
		button_register_girl = (RadioButton) findView(R.id.button_register_girl);
		button_register_boy = (RadioButton) findView(R.id.button_register_boy);
		radioGroup_gender = (RadioGroup) findView(R.id.radioGroup_gender);
		tv_title.setText(getResources().getString(
				R.string.title_register_gender));
		tv_title.setVisibility(View.VISIBLE);
		// The right button is hidden, so choosing a gender is the only way forward.
		btn_submit.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_goback:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, so coming back from the camera screen replays the entrance
		// animation.
		startAnimation();
	}

	@Override
	public void setListener() {
		findView(R.id.btn_goback).setOnClickListener(this);
		radioGroup_gender
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.button_register_boy) {
							sex = 1;
						} else if (checkedId == R.id.button_register_girl) {
							sex = 2;
						}
						// Requires that the starting intent carried extras, since getExtras
						// returns null when there are none.
						Bundle bd = getIntent().getExtras();
						bd.putInt("sex", sex);
						DefineCameraBaseFragment fragment = new DefineCameraBaseFragment("action_register_picture");
						fragment.setBundle(bd);
						// The fragment is presented only when this call returns false.
						if(!CameraHelper.showAlertIfNotSupportCamera(RegisterGenderActivity.this)){
							TuSdkHelperComponent helperComponent = new TuSdkHelperComponent(
									RegisterGenderActivity.this);
							helperComponent.presentModalNavigationActivity(fragment,  true);
						}
					}
				});
	}

	@Override
	public void setOthers() {

	}

}
