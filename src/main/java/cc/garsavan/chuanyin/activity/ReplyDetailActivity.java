/*
 * Shows the voice replies of one nearby post, passed in the intent, as a Gallery of avatars above
 * a pager of reply cards, and keeps both widgets on the same reply through the 1-based index
 * current. Selecting a reply enlarges its avatar, plays its voice clip on a MediaPlayer prepared
 * off the UI thread and shows its praise state. When a clip ends, the pager moves to the next
 * reply, which moves the gallery selection and so plays the next clip. A mute toggle stops
 * playback and holds it off until unmuted, and the heart button sends a praise request whose
 * answer comes back through the HttpResponse callbacks.
 */
package cc.garsavan.chuanyin.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.adapter.GalleryAvatarAdapter;
import cc.garsavan.chuanyin.adapter.JazzyAdapter;
import cc.garsavan.chuanyin.app.AppManager;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.entity.ContentDetailForNearby.Replay;
import cc.garsavan.chuanyin.entity.NearbyContent;
import cc.garsavan.chuanyin.port.HttpResponse;
import cc.garsavan.chuanyin.util.HttpResponseHandler;
import cc.garsavan.chuanyin.util.Utils;
import cc.garsavan.chuanyin.view.MyViewPager;

import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplyDetailActivity extends BaseActivity implements OnCompletionListener,
		OnClickListener, HttpResponse {

	protected static final String TAG = "ReplyDtailActivity";
	Gallery gl_detail_top;
	MyViewPager vp_detail_bottom;
	/**
	 * avatar_layout and circle_view hold the currently enlarged avatar cell and its second child
	 * image, so the next selection can shrink and hide them again.
	 */
	FrameLayout avatar_layout;
	ImageView circle_view, btn_detail_praise;
	private ImageView iv_mute_bg, iv_detail_voice;
	private TextView tv_detail_sum;
	private LinearLayout layout_detail_bottom;
	TextView tv_detail_current;
	List<Replay> replies;
	/**
	 * Path of the clip last handed to playVoice; playVoice compares against it to treat a repeated
	 * request as a stop, and onCompletion clears it so the same clip can be played again.
	 */
	private String voice_path;
	private boolean isMute = false;
	/**
	 * current is the reply index plus one, so every reply lookup uses current - 1; count is only
	 * shown in the total label.
	 */
	int current, count;
	MediaPlayer mPlayer;
	private int postId;
	private AnimationDrawable anim;

	@Override
	public void initView() {
		setContentView(R.layout.activity_reply_detail);
		gl_detail_top = (Gallery) findView(R.id.gl_detail_top);
		vp_detail_bottom = (MyViewPager) findView(R.id.vp_detail_bottom);
		iv_detail_voice = (ImageView) findView(R.id.iv_detail_voice);
		iv_mute_bg = (ImageView) findView(R.id.iv_mute_bg);
		btn_detail_praise = (ImageView) findView(R.id.btn_detail_praise);
		tv_detail_current = (TextView) findView(R.id.tv_detail_current);
		tv_detail_sum = (TextView) findView(R.id.tv_detail_sum);
		layout_detail_bottom = (LinearLayout) findView(R.id.layout_detail_bottom);
		// The voice icon's background in the layout must be an AnimationDrawable or this cast
		// fails.
		anim = (AnimationDrawable) iv_detail_voice.getBackground();
		setViewAttribute();
	}

	@Override
	public void setListener() {
		findView(R.id.btn_detail_back).setOnClickListener(this);
		iv_mute_bg.setOnClickListener(this);
		btn_detail_praise.setOnClickListener(this);
		gl_detail_top.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				// An avatar opens the user's profile only when it is already the selected one;
				// tapping any other avatar just selects it, which goes through onItemSelected.
				if (current - 1 == position) {
					Intent intent = new Intent();
					intent.setClass(ReplyDetailActivity.this,
							UserinfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("userinfo", replies.get(position)
							.getUserInfo());
					intent.putExtras(bundle);
					startActivity(intent);
				}

			}
		});
		gl_detail_top.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// This check breaks the loop between the two widgets: the pager listener calls
				// setSelection on the gallery and this listener calls setCurrentItem on the pager,
				// but once current matches, neither calls the other again.
				if (current - 1 != position) {
					current = position + 1;
					tv_detail_current.setText(current + "/");
					vp_detail_bottom.setCurrentItem(position);
				}
				if (circle_view != null) {
					circle_view.setVisibility(View.INVISIBLE);
					circle_view = null;
				}
				// Shrink the previously enlarged cell back to 42dp before the new one grows to
				// 60dp.
				if (avatar_layout != null) {
					avatar_layout.setLayoutParams(new Gallery.LayoutParams(Utils
							.dip2px(42, ReplyDetailActivity.this), Utils
							.dip2px(42, ReplyDetailActivity.this)));
					avatar_layout = null;
				}
				avatar_layout = (FrameLayout) view;
				if (avatar_layout != null) {
					avatar_layout.setLayoutParams(new Gallery.LayoutParams(Utils
							.dip2px(60, ReplyDetailActivity.this), Utils
							.dip2px(60, ReplyDetailActivity.this)));
					circle_view = (ImageView) avatar_layout.getChildAt(1);
					circle_view.setVisibility(View.VISIBLE);
				}
				// Every selection asks for the reply's clip; playVoice stops any running clip
				// first and, while muted, only records the path.
				playVoice(replies.get(current - 1).getVoiceAddr(), replies.get(
						current - 1).getVoiceDuration());
				if (replies.get(current - 1).isPraised()) {
					btn_detail_praise.setImageResource(R.drawable.heart_praise);
				} else {
					btn_detail_praise
							.setImageResource(R.drawable.heart_praise_no);
				}
			}
		});
		vp_detail_bottom.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				if (current - 1 != arg0) {
					current = arg0 + 1;
					tv_detail_current.setText(current + "/");
					gl_detail_top.setSelection(arg0);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void setOthers() {
		iv_detail_voice.setVisibility(View.INVISIBLE);
		NearbyContent nearbyContent = (NearbyContent) getIntent()
				.getSerializableExtra("nearbycontent");
		int selected_position = getIntent()
				.getIntExtra("selected_position", 0);
		// With no content or an empty reply list there is nothing to show, so the screen closes at
		// once.
		if (nearbyContent == null || nearbyContent.getReplies() == null
				|| nearbyContent.getReplies().size() == 0) {
			finish();
		} else {
			postId = nearbyContent.getPostId();
			replies = nearbyContent.getReplies();
			gl_detail_top.setAdapter(new GalleryAvatarAdapter(replies, this));
			vp_detail_bottom.setAdapter(new JazzyAdapter(this, vp_detail_bottom,
					replies));
			count = replies.size();
			tv_detail_sum.setText(count + "");
			// selected_position is 0 when the extra is absent.
			vp_detail_bottom.setCurrentItem(selected_position);
			gl_detail_top.setSelection(selected_position);
			current = 1;
			tv_detail_current.setText(current + "/");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_mute_bg:
			// Unmuting replays the current reply's clip; muting stops playback, and isMute then
			// keeps later playVoice calls from creating a player.
			if (isMute) {
				isMute = false;
				playVoice(replies.get(current - 1).getVoiceAddr(), replies.get(
						current - 1).getVoiceDuration());
				iv_mute_bg.setImageResource(R.drawable.detail_mute_no);
			} else {
				stopAll();
				isMute = true;
				iv_mute_bg.setImageResource(R.drawable.detail_mute);
			}
			break;
		case R.id.btn_detail_back:
			finish();
			break;
		case R.id.btn_detail_praise:
			praiseToPost();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Clearing voice_path matters because playVoice skips a path equal to the last one.
		// Example: with current 2 the pager moves to index 2, the third reply; on the last reply
		// the index equals the reply count, which ViewPager clamps to the page already shown, so
		// nothing more plays.
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		voice_path = "";
		iv_detail_voice.setVisibility(View.INVISIBLE);
		// current is 1-based, so this moves on to the next reply
		vp_detail_bottom.setCurrentItem(current);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The finally block releases the player and hides the icon even if isPlaying, pause or
		// stop throws.
		if (mPlayer != null) {
			try {
				if (mPlayer.isPlaying()) {
					mPlayer.pause();
					mPlayer.stop();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mPlayer.release();
				mPlayer = null;
				iv_detail_voice.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void stopAll() {
		if (mPlayer != null) {
			// Pause and stop only while playing; release always follows so the player's resources
			// are freed.
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
				mPlayer.stop();
			}
			mPlayer.release();
			mPlayer = null;
		}
		iv_detail_voice.setVisibility(View.INVISIBLE);
	}

	public void playVoice(final String voice_path, final int location) {
		// A running player is always stopped first; if the request is null or for the clip last
		// played, the call ends there, so asking again for the same clip acts as a stop.
		if (mPlayer != null) {
			stopAll();
			if (voice_path == null || voice_path.equals(this.voice_path)) {
				return;
			}
		}
		this.voice_path = voice_path;
		// While muted, the path is still recorded but no player is created.
		if (!isMute) {
			iv_detail_voice.setVisibility(View.VISIBLE);
			anim.start();
			// setDataSource and prepare block, so they run on a worker thread; the local player
			// lets that thread keep working on its own instance even if mPlayer is replaced
			// meanwhile.
			final MediaPlayer player = mPlayer = new MediaPlayer();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						player.setDataSource(voice_path);
						player.setAudioStreamType(AudioManager.STREAM_MUSIC);
						player.setOnCompletionListener(ReplyDetailActivity.this);
						player.prepare();
						player.start();
					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Clean up only if no later playVoice or stopAll has replaced or
								// released this player in the meantime.
								if (mPlayer == player) {
									mPlayer.release();
									mPlayer = null;
									iv_detail_voice.setVisibility(View.INVISIBLE);
								}
							}
						});
					}
				}
			}).start();
		}
	}

	private void setViewAttribute() {
		// The reply card area is a centered square as wide as the screen, e.g. 1080 by 1080 pixels
		// on a 1080-pixel-wide display, with 20dp padding on every side.
		int deviceWidth = Utils.getDisplayWidth(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(deviceWidth, deviceWidth);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout_detail_bottom.setLayoutParams(params);
		layout_detail_bottom.setPadding(Utils.dp2Px(this, 20),
				Utils.dp2Px(this, 20), Utils.dp2Px(this, 20),
				Utils.dp2Px(this, 20));
	}

	private void praiseToPost() {
		// All reply fields come from replies.get(current - 1); the reply is marked praised locally
		// before the server answers, so reselecting it shows the filled heart whatever the
		// outcome.
		showLoading();
		RequestParams params = new RequestParams();
		params.put("uuid", Utils.getUserInfo(this).getUuid());
		params.put("praiseType", 1);
		params.put("postId", postId);
		params.put("postReplyId", replies.get(current - 1).getReplyId());
		params.put("passiveUserId", replies.get(current - 1).getUserInfo()
				.getUserId());
		replies.get(current - 1).setPraised(true);
		try {
			MyApplication
					.useHttp(
							this,
							params,
							"http://203.0.113.5/cyServer/userInfoAction.do?reqCode=praiseForUser",
							new HttpResponseHandler(
									"http://203.0.113.5/cyServer/userInfoAction.do?reqCode=praiseForUser",
									this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dataError(int arg0, JSONObject arg1, String arg2) {
		dimissLoading();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, String url) {
		dimissLoading();
		Utils.toastError(this, R.string.server_exception);
	}

	@Override
	public void onSuccess(int arg0, Header[] arg1, JSONObject arg2, int flag,
			String url) {
		dimissLoading();
		// The handler passes back the request URL, which tells which request answered; only the
		// praise request is sent from this screen.
		if (url.equals("http://203.0.113.5/cyServer/userInfoAction.do?reqCode=praiseForUser")) {
			Utils.toastError(this, "点赞成功");
			btn_detail_praise.setImageResource(R.drawable.heart_praise);
		}
	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}
}
