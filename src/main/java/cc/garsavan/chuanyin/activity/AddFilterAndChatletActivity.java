package cc.garsavan.chuanyin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.app.AppManager;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.camera.ui.record.VideoPlayerActivity;
import cc.garsavan.chuanyin.dialog.GiveUpDialg;
import cc.garsavan.chuanyin.port.HttpResponse;
import cc.garsavan.chuanyin.util.HttpResponseHandler;
import cc.garsavan.chuanyin.util.Utils;
import cc.garsavan.chuanyin.view.Sticker;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.Header;
import org.json.JSONObject;
import org.lasque.tusdk.impl.activity.TuFragmentActivity;

/**
 * 给图片加滤镜和贴纸，合成JPEG后按action发布、评论或进入换脸/提醒的播放页
 */
public class AddFilterAndChatletActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, HttpResponse {
	private static final String SAVE_POST = "http://api.example/cyServer/postAction.do?reqCode=savePost";
	private static final String SAVE_REPLY = "http://203.0.113.5/cyServer/postAction.do?reqCode=savePostReply";
	private static final String[] FILTERS = { "原图", "黑白", "怀旧" };
	private static final int[] DECORATES = { R.drawable.decorate_1, R.drawable.decorate_2, R.drawable.decorate_3,
			R.drawable.decorate_4, R.drawable.decorate_5, R.drawable.decorate_6, R.drawable.decorate_7,
			R.drawable.decorate_8, R.drawable.decorate_9, R.drawable.decorate_10, R.drawable.decorate_11,
			R.drawable.decorate_12, R.drawable.decorate_13, R.drawable.decorate_14, R.drawable.decorate_15,
			R.drawable.decorate_16, R.drawable.decorate_17, R.drawable.decorate_18, R.drawable.decorate_19,
			R.drawable.decorate_20, R.drawable.decorate_21, R.drawable.decorate_22, R.drawable.decorate_23,
			R.drawable.decorate_24, R.drawable.decorate_25, R.drawable.decorate_26 };
	private static final int[] PANELS = { R.id.rel_preview_chatlet, R.id.rel_preview_chatlet1, R.id.rel_preview_chatlet2 };
	private static final int[] PICTURES = { R.id.iv_preview_chatlet, R.id.iv_preview_chatlet1, R.id.iv_preview_chatlet2 };
	private static final int[] THUMBS = { R.id.iv_triple_preview1, R.id.iv_triple_preview2, R.id.iv_triple_preview3 };
	private String action;
	/** 图片张数（1或3）、当前编辑的图片、编辑区边长（px） */
	private int num, current, size;
	private String[] paths;
	private FrameLayout[] panels;
	private ImageView[] pictures, stickers;
	private int[] filters;
	private LinearLayout gallery_bottom;

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		if (getCyApp() == null) {
			return;
		}
		setContentView(R.layout.activity_add_filter_and_chatlet);
		action = getIntent().getAction();
		num = getIntent().getIntExtra("num", 1) == 3 ? 3 : 1;
		size = Utils.getDisplayWidth(this);
		findView(R.id.wm_image_layout).setLayoutParams(new LinearLayout.LayoutParams(size, size));
		gallery_bottom = (LinearLayout) findView(R.id.gallery_bottom);
		paths = new String[num];
		panels = new FrameLayout[num];
		pictures = new ImageView[num];
		stickers = new ImageView[num];
		filters = new int[num];
		for (int i = 0; i < num; i++) {
			paths[i] = getIntent().getStringExtra("" + i);
			panels[i] = (FrameLayout) findView(PANELS[i]);
			pictures[i] = (ImageView) findView(PICTURES[i]);
			pictures[i].setImageBitmap(BitmapFactory.decodeFile(paths[i]));
			if (num == 3) {
				ImageView thumb = (ImageView) findView(THUMBS[i]);
				thumb.setImageBitmap(BitmapFactory.decodeFile(paths[i]));
				thumb.setTag(i);
				thumb.setOnClickListener(this);
			}
		}
		findView(R.id.preview_triple).setVisibility(num == 3 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setListener() {
		findView(R.id.btn_goback).setOnClickListener(this);
		findView(R.id.btn_right).setOnClickListener(this);
		findView(R.id.tv_tab_decorate).setOnClickListener(this);
		findView(R.id.tab_filter).setOnClickListener(this);
	}

	@Override
	public void setOthers() {
		showPicture(0);
		showTab(R.id.tv_tab_decorate);
	}

	private void showPicture(int index) {
		current = index;
		for (int i = 0; i < num; i++) {
			panels[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
		}
	}

	/** 底部换成贴纸列表或滤镜列表 */
	private void showTab(int tab) {
		gallery_bottom.removeAllViews();
		int count = tab == R.id.tab_filter ? FILTERS.length : DECORATES.length;
		for (int i = 0; i < count; i++) {
			View item;
			if (tab == R.id.tab_filter) {
				item = new TextView(this);
				((TextView) item).setText(FILTERS[i]);
				item.setPadding(24, 24, 24, 24);
			} else {
				item = new ImageView(this);
				((ImageView) item).setImageResource(DECORATES[i]);
				item.setLayoutParams(new LinearLayout.LayoutParams(size / 6, size / 6));
			}
			item.setTag(tab == R.id.tab_filter ? -1 - i : DECORATES[i]);
			item.setOnClickListener(this);
			gallery_bottom.addView(item);
		}
	}

	private static ColorMatrix filterMatrix(int filter) {
		ColorMatrix cm = new ColorMatrix();
		if (filter == 1) {
			cm.setSaturation(0);
		} else if (filter == 2) {
			cm.set(new float[] { 0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0,
					0, 0, 0, 1, 0 });
		}
		return cm;
	}

	/** 选中的贴纸放在当前图片中央，可拖动；再选则替换 */
	private void putSticker(int drawableId) {
		ImageView sticker = stickers[current];
		if (sticker == null) {
			sticker = new ImageView(this);
			sticker.setLayoutParams(new FrameLayout.LayoutParams(size / 4, size / 4));
			sticker.setTranslationX(size * 3 / 8);
			sticker.setTranslationY(size * 3 / 8);
			sticker.setOnTouchListener(this);
			panels[current].addView(sticker);
			stickers[current] = sticker;
		}
		sticker.setImageResource(drawableId);
		sticker.setTag(new Sticker(drawableId));
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			v.setTranslationX(v.getTranslationX() + event.getX() - v.getWidth() / 2f);
			v.setTranslationY(v.getTranslationY() + event.getY() - v.getHeight() / 2f);
		}
		return true;
	}

	/** 把第index张图片连同滤镜和贴纸画成JPEG */
	private File compose(int index) throws Exception {
		Bitmap src = BitmapFactory.decodeFile(paths[index]);
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(filterMatrix(filters[index])));
		canvas.drawBitmap(src, 0, 0, paint);
		ImageView sticker = stickers[index];
		if (sticker != null) {
			float sx = (float) out.getWidth() / size, sy = (float) out.getHeight() / size;
			Drawable d = getResources().getDrawable(((Sticker) sticker.getTag()).drawableId);
			d.setBounds((int) (sticker.getTranslationX() * sx), (int) (sticker.getTranslationY() * sy),
					(int) ((sticker.getTranslationX() + size / 4) * sx), (int) ((sticker.getTranslationY() + size / 4) * sy));
			d.draw(canvas);
		}
		File file = new File(Utils.getAppFile(), "chatlet" + index + ".jpg");
		FileOutputStream fos = new FileOutputStream(file);
		try {
			out.compress(Bitmap.CompressFormat.JPEG, 90, fos);
		} finally {
			fos.close();
		}
		return file;
	}

	/** 合成后按action发送或交给播放页 */
	private void submit() {
		String voicepath = getIntent().getStringExtra("voicepath");
		if (voicepath == null) {
			Utils.toastError(this, R.string.voice_null);
			return;
		}
		showLoading();
		try {
			File[] files = new File[num];
			for (int i = 0; i < num; i++) {
				files[i] = compose(i);
			}
			if (!"action_publish_picture".equals(action) && !"action_comment_picture".equals(action)) {
				// 换脸、回复换脸、图片提醒：带上原有的extras（voicepath、voicelength、senderId…）
				dimissLoading();
				Intent intent = new Intent(this, VideoPlayerActivity.class);
				intent.setAction(action);
				intent.putExtras(getIntent());
				intent.putExtra("flag", "pic");
				intent.putExtra("picfile", files[0].getAbsolutePath());
				intent.putExtra("0", files[0].getAbsolutePath());
				intent.putExtra("noticeway", "2");
				startActivity(intent);
				finish();
				return;
			}
			RequestParams rp = new RequestParams();
			rp.put("uuid", Utils.getUserInfo(this).getUuid());
			rp.put("file1", files[0], "image/jpeg");
			rp.put("file2", new File(voicepath), "audio/amr");
			rp.put("voiceDuration", getIntent().getIntExtra("voicelength", 0));
			String url = SAVE_REPLY;
			if ("action_publish_picture".equals(action)) {
				url = SAVE_POST;
				rp.put("visibility", 1);
				rp.put("deviceName", android.os.Build.MODEL);
				rp.put("locationName", MyApplication.getAddress());
				for (int i = 1; i < num; i++) {
					rp.put("file" + (i + 2), files[i], "image/jpeg");
				}
			} else {
				rp.put("postId", getSharedPreferences("post", Context.MODE_PRIVATE).getString("postId", ""));
			}
			MyApplication.useHttp(this, rp, url, new HttpResponseHandler(url, this, this));
		} catch (Exception e) {
			e.printStackTrace();
			dimissLoading();
			Utils.toastError(this, R.string.file_saveerror_text);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_goback) {
			onBackPressed();
		} else if (id == R.id.btn_right) {
			submit();
		} else if (id == R.id.tv_tab_decorate || id == R.id.tab_filter) {
			showTab(id);
		} else if (v.getParent() == gallery_bottom) {
			int tag = (Integer) v.getTag();
			if (tag < 0) {
				filters[current] = -1 - tag;
				pictures[current].setColorFilter(new ColorMatrixColorFilter(filterMatrix(filters[current])));
			} else {
				putSticker(tag);
			}
		} else {
			showPicture((Integer) v.getTag());
		}
	}

	@Override
	public void onBackPressed() {
		final GiveUpDialg dialog = new GiveUpDialg(this);
		dialog.showDialog("放弃编辑？", null, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
	}

	@Override
	public void onSuccess(int code, Header[] headers, JSONObject response, int resCode, String url) {
		dimissLoading();
		if (SAVE_POST.equals(url)) {
			Utils.toastError(this, R.string.publish_success_text);
			startActivity(new Intent(this, NewMainActivity.class));
		} else {
			Utils.toastError(this, "评论成功");
		}
		AppManager.getAppManager().finishActivity(TuFragmentActivity.class);
		AppManager.getAppManager().finishActivity(AddAudioActivity.class);
		finish();
	}

	@Override
	public void dataError(int code, JSONObject response, String url) {
		dimissLoading();
	}

	@Override
	public void onFailure(int code, Header[] headers, Throwable errorResponse, String url) {
		dimissLoading();
		Utils.toastError(this, R.string.network_error);
	}
}
