/*
 * Shows a dialog for picking a dub from three tabs: boy, girl, and a third tab. The third tab
 * lists publish music when isPublish is set and sound effects otherwise. The constructor loads the
 * lists through Utils.getDubListsByType. Then showDubSelectDialog must be called with an Activity:
 * it inflates the view, stores the activity, wires the tab and close buttons, selects the boy tab
 * and shows the dialog. Each tab click goes through dubTypeSelect, which disables the chosen tab's
 * button and hands that tab's list to one DubDialogAdapter. The adapter is created on first use
 * and reused afterwards, and it receives the OnDubSelectListener.
 */
package cc.garsavan.chuanyin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.adapter.DubDialogAdapter;
import cc.garsavan.chuanyin.entity.Dub;
import cc.garsavan.chuanyin.entity.Dub.DubType;
import cc.garsavan.chuanyin.port.OnDubSelectListener;
import cc.garsavan.chuanyin.util.Utils;
import cc.garsavan.chuanyin.view.XListView;

import java.util.List;

public class ChooseDubDialog extends Dialog {
	private View mDubsView;
	private OnDubSelectListener mListener;
	private DubDialogAdapter adapter;
	/**
	 * This stays null until showDubSelectDialog sets it, and while it is null getDubList does
	 * nothing.
	 */
	private Activity context;
	/**
	 * Decides which of dubs_publish and dubs_effects the constructor loads; the other list stays
	 * null.
	 */
	boolean isPublish;

	private TextView tv_dubd_boy;
	private TextView tv_dubd_girl;
	private TextView tv_dubd_effects;
	private ImageView btn_dubd_close;

	private XListView xListView;
	private List<Dub> dubs_boy;
	private List<Dub> dubs_girl;
	private List<Dub> dubs_effects;
	private List<Dub> dubs_publish;

	public ChooseDubDialog(Context context, OnDubSelectListener listener,
			boolean isPublish) {
		super(context, R.style.dub_dialog_style);
		this.mListener = listener;
		this.isPublish = isPublish;
		this.dubs_boy = Utils.getDubListsByType(Dub.DubType.FORBOY, context);
		this.dubs_girl = Utils.getDubListsByType(Dub.DubType.FORGIRL, context);
		if (isPublish) {
			this.dubs_publish = Utils.getDubListsByType(Dub.DubType.FORPUBLISH,
					context);
		} else {
			this.dubs_effects = Utils.getDubListsByType(Dub.DubType.FOREFFECTS,
					context);
		}

	}

	/**
	 * The disabled button marks the current tab. FORPUBLISH and FOREFFECTS both map to the third
	 * button.
	 */
	final void dubTypeSelect(DubType type) {
		// 被选中的类型按钮置为不可用，其余可用
		if (type == DubType.FORBOY) {
			tv_dubd_boy.setEnabled(false);
			tv_dubd_girl.setEnabled(true);
			tv_dubd_effects.setEnabled(true);
		}
		if (type == DubType.FORGIRL) {
			tv_dubd_boy.setEnabled(true);
			tv_dubd_girl.setEnabled(false);
			tv_dubd_effects.setEnabled(true);
		}
		if (type == DubType.FORPUBLISH || type == DubType.FOREFFECTS) {
			tv_dubd_boy.setEnabled(true);
			tv_dubd_girl.setEnabled(true);
			tv_dubd_effects.setEnabled(false);
		}
		getDubList(type);
	}

	/**
	 * The first call creates the adapter with the chosen list and attaches it to the list view.
	 * Later calls only swap the list through setListForAdapter, so the adapter keeps the activity
	 * and listener it was created with.
	 */
	private void getDubList(DubType type) {
		if (this.context != null) {
			if (type == DubType.FORPUBLISH) {
				if (this.adapter == null) {
					this.adapter = new DubDialogAdapter(this.dubs_publish,
							this.context, this.mListener);
					xListView.setAdapter(this.adapter);
				} else {
					this.adapter.setListForAdapter(this.dubs_publish);
				}
			}
			if (type == DubType.FORBOY) {
				if (this.adapter == null) {
					this.adapter = new DubDialogAdapter(this.dubs_boy,
							this.context, this.mListener);
					xListView.setAdapter(this.adapter);
				} else {
					this.adapter.setListForAdapter(this.dubs_boy);
				}
			}
			if (type == DubType.FORGIRL) {
				if (this.adapter == null) {
					this.adapter = new DubDialogAdapter(this.dubs_girl,
							this.context, this.mListener);
					xListView.setAdapter(this.adapter);
				} else {
					this.adapter.setListForAdapter(this.dubs_girl);
				}
			}
			if (type == DubType.FOREFFECTS) {
				if (this.adapter == null) {
					this.adapter = new DubDialogAdapter(this.dubs_effects,
							this.context, this.mListener);
					xListView.setAdapter(this.adapter);
				} else {
					this.adapter.setListForAdapter(this.dubs_effects);
				}
			}
		}
	}

	/**
	 * Height here subtracts 200 dp converted by Utils.dip2px, as the content view does. The LayoutParams
	 * are changed in place, so show() uses them.
	 */
	private void setDialogShowPosition() {
		// Window代表当前窗口,这里获取该Dialog的Window
		Window window = getWindow();
		// 设置动画特效
		window.setWindowAnimations(R.style.main_menu_animstyle);
		// x 0 and y equal to the display height place the window against the bottom edge. The
		// dimensions are the ones also set in showDubSelectDialog: for example, if dip2px(200)
		// gives 600 on a 1920 px display, the height is 1320.
		WindowManager.LayoutParams lp = window.getAttributes();
		// 设置弹出位置
		// 横向为0
		lp.x = 0;
		// 纵向为屏幕高度
		lp.y = context.getWindowManager().getDefaultDisplay().getHeight();
		// 高度为屏幕高度减200，宽度充满
		lp.height = Utils.getDisplayHeight(getContext())
				- Utils.dip2px(200, this.context);
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		this.onWindowAttributesChanged(lp);
		// 点击外部不取消
		this.setCanceledOnTouchOutside(false);
	}

	/**
	 * Passing true sets dimAmount to 0 so the activity behind is not darkened; passing false
	 * leaves the current dim setting untouched.
	 */
	public void setActivityHighlight(boolean isGray) {
		if (isGray) {
			Window mWindow = getWindow();
			WindowManager.LayoutParams params = mWindow.getAttributes();
			params.dimAmount = 0.0f;
			mWindow.setAttributes(params);
		}
	}

	/**
	 * The view is inflated only on the first call. Later calls reuse it but look up the views,
	 * reset the texts and listeners, and select the boy tab again.
	 */
	public void showDubSelectDialog(Activity paramActivity) {
		if (this.mDubsView == null) {
			this.mDubsView = getLayoutInflater().inflate(
					R.layout.dialog_choose_dub, null);
		}
		// The activity has to be stored before dubTypeSelect runs below, because getDubList skips
		// all work while context is null.
		this.context = paramActivity;
		tv_dubd_boy = (TextView) this.mDubsView
				.findViewById(R.id.tv_dubd_type1);
		tv_dubd_girl = (TextView) this.mDubsView
				.findViewById(R.id.tv_dubd_type2);
		tv_dubd_effects = (TextView) this.mDubsView
				.findViewById(R.id.tv_dubd_type3);
		btn_dubd_close = (ImageView) this.mDubsView
				.findViewById(R.id.btn_dubd_close);
		xListView = (XListView) this.mDubsView
				.findViewById(R.id.xListView_dialog_dub);
		tv_dubd_boy.setText("boy");
		tv_dubd_girl.setText("girl");
		if (isPublish) {
			tv_dubd_effects.setText("music");
		} else {
			tv_dubd_effects.setText("effects");
		}
		// 默认选中男声
		dubTypeSelect(DubType.FORBOY);

		// Pull-to-refresh and load-more are turned off, since the lists are fixed at construction.
		xListView.setPullRefreshEnable(false);
		xListView.setPullLoadEnable(false);

		tv_dubd_boy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dubTypeSelect(DubType.FORBOY);
			}
		});
		tv_dubd_girl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dubTypeSelect(DubType.FORGIRL);
			}
		});

		// The third button selects the type that matches the list the constructor loaded for this
		// isPublish value.
		tv_dubd_effects.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isPublish) {
					dubTypeSelect(DubType.FORPUBLISH);
				} else {
					dubTypeSelect(DubType.FOREFFECTS);
				}

			}
		});
		btn_dubd_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// getAttributes returns the window's params object. The width, height and gravity set here
		// therefore land on the window as well, and setDialogShowPosition later changes this same
		// object.
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
		attributes.height = Utils.getDisplayHeight(this.context)
				- Utils.dip2px(200, this.context);
		attributes.gravity = Gravity.CENTER_VERTICAL;
		this.mDubsView.setLayoutParams(attributes);
		this.setContentView(this.mDubsView);
		// The position is set after setContentView and before show, so the window opens with these
		// attributes.
		setDialogShowPosition();
		show();
	}

	/**
	 * Nothing happens before the first showDubSelectDialog, because the adapter is only created
	 * then.
	 */
	public void stopVoice() {
		if (adapter != null) {
			adapter.stopVoice();
		}
	}
}
