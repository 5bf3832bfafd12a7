/*
 * Binds each post in the list to a feed row with the author's avatar, name, time, device, a main
 * picture or an auto-advancing pager of up to three pictures, a gallery of replies, and buttons
 * for voice, more, share and commenting. getView reuses a row's ViewHolder, resets every
 * visibility and layout each time because rows are recycled, and passes some views to the hosting
 * NewMainActivity. The adapter keeps one ImageHandler and one pager reference. Only the row bound
 * last with several pictures is advanced by timed handler messages.
 */
package cc.garsavan.chuanyin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.activity.NewMainActivity;
import cc.garsavan.chuanyin.activity.ReplyDetailActivity;
import cc.garsavan.chuanyin.activity.UserinfoActivity;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.entity.NearbyContent;
import cc.garsavan.chuanyin.entity.UserInfo;
import cc.garsavan.chuanyin.fragment.DefineCameraBaseFragment;
import cc.garsavan.chuanyin.util.Utils;
import cc.garsavan.chuanyin.view.CustomGallery;
import cc.garsavan.chuanyin.view.MyViewPager;

import org.lasque.tusdk.core.utils.hardware.CameraHelper;
import org.lasque.tusdk.impl.components.base.TuSdkHelperComponent;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Fills recycled feed rows from NearbyContent items. The context must be a NewMainActivity,
 * because getView and several click handlers cast it to that type.
 */
public class SpecialAdapter extends BasicAdapter<NearbyContent> {
	/**
	 * One handler for the whole adapter. It is replaced each time a multi-picture row is bound,
	 * and the pager listeners read this field when they fire.
	 */
	Handler handler;
	/**
	 * The pager that the handler advances on each MSG_UPDATE_IMAGE. It always points at the most
	 * recently bound multi-picture row.
	 */
	private MyViewPager vp_adapter;
	public SpecialAdapter(List<NearbyContent> list, Context context) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		// On first use the row is inflated and its views are cached in a holder stored as the tag.
		// A recycled row only reads that tag back.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_listview_main, null);
			holder.iv_mainitem_avatar = (ImageView) convertView
					.findViewById(R.id.iv_mainitem_avatar);
			holder.tv_mainitem_username = (TextView) convertView
					.findViewById(R.id.tv_mainitem_username);
			holder.tv_mainitem_time = (TextView) convertView
					.findViewById(R.id.tv_mainitem_time);
			holder.tv_mainitem_phone = (TextView) convertView
					.findViewById(R.id.tv_mainitem_phone);
			holder.view_triple_shot = convertView.findViewById(R.id.view_triple_shot);
			holder.iv_main_item_voice = (ImageView) convertView
					.findViewById(R.id.iv_main_item_voice);
			holder.iv_main_item_progress = (ImageView) convertView
					.findViewById(R.id.iv_main_item_progress);
			holder.iv_main_item_big_progress = (ImageView) convertView
					.findViewById(R.id.iv_main_item_big_progress);
			holder.item_gallery = (CustomGallery) convertView
					.findViewById(R.id.item_gallery);
			holder.tv_main_more = convertView.findViewById(R.id.tv_main_more);
			holder.tv_main_share = convertView.findViewById(R.id.tv_main_share);
			holder.vp_add_preview = (MyViewPager) convertView.findViewById(R.id.vp_add_preview);
			holder.container_trip_dot = (LinearLayout) convertView.findViewById(R.id.container_trip_dot);
			holder.container_trip_dot.setVisibility(View.GONE);
			holder.iv_main_item_pic = (ImageView) convertView
					.findViewById(R.id.iv_main_item_pic);
			holder.iv_no_reply = (ImageView) convertView
					.findViewById(R.id.iv_no_reply);
			holder.iv_main_authority = (ImageView) convertView
					.findViewById(R.id.iv_main_authority);

			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// Both progress views start hidden on every bind. The activity then gets this row's big
		// progress view so that voice playback can drive it.
		holder.iv_main_item_progress.setVisibility(View.GONE);
		holder.iv_main_item_big_progress.setVisibility(View.GONE);
		((NewMainActivity) context).setBigProgress(position,
				holder.iv_main_item_big_progress);

		int cameraScreenWidth = Utils.getDisplayWidth(context);
		// Pictures are square: the side is the screen width minus a 5dp margin on each side. For
		// example, with a 1080px screen and 5dp equal to 15px, the side is 1080 - 30 = 1050px
		// high, with the same margins set below.
		int sideLength = cameraScreenWidth - Utils.dip2px(5, context) * 2;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,sideLength);
		layoutParams
				.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);			
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		layoutParams.setMargins(Utils.dip2px(5, context), 0,Utils.dip2px(5, context), 0);
		holder.view_triple_shot.setLayoutParams(layoutParams);
		holder.iv_main_item_pic.setLayoutParams(layoutParams);
		// The reply gallery is 70dp tall and sits under the main picture, using the same side
		// margins.
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,Utils.dip2px(70, context));
		layoutParams2.addRule(RelativeLayout.BELOW, R.id.iv_main_item_pic);
		layoutParams2.setMargins(Utils.dip2px(5, context), 0,Utils.dip2px(5, context), 0);
		holder.item_gallery.setLayoutParams(layoutParams2);
		((NewMainActivity) context).setCustomGallery(position, holder.item_gallery);
		final NearbyContent nearbyContent = list.get(position);
		if(nearbyContent == null) return null;
		// Shows the badge image only for user id 10001. It must be hidden otherwise, or a recycled
		// row would keep it.
		if(nearbyContent.getUserInfo().getUserId() == 10001){
			holder.iv_main_authority.setVisibility(View.VISIBLE);
		}else{
			holder.iv_main_authority.setVisibility(View.GONE);
		}
		// isCloseVoice true means muted, so the icon shows the current state of this post.
		if (nearbyContent.isCloseVoice()) {
			holder.iv_main_item_voice.setImageResource(R.drawable.mute);
		} else {
			holder.iv_main_item_voice.setImageResource(R.drawable.voice);
		}
		MyApplication.setImage(
				nearbyContent.getUserInfo().getHeadPicAddr(), holder.iv_mainitem_avatar, true, null);
		holder.tv_mainitem_username.setText(nearbyContent.getUserInfo().getNickName());
		// Sex value 1 gets the friend_boy color. Every other value gets friend_girl.
		if(nearbyContent.getUserInfo().getSex() == 1){
			holder.tv_mainitem_username.setTextColor(context.getResources().getColor(R.color.friend_boy));
		}else{
			holder.tv_mainitem_username.setTextColor(context.getResources().getColor(R.color.friend_girl));
		}
		holder.tv_mainitem_time.setText(Utils.getDateChage(
				nearbyContent.getSaveTime(), 2));
		holder.tv_mainitem_phone
				.setText(nearbyContent.getDeviceName());
		final String thumb = Utils.getBigPic(nearbyContent.getPicAddr());
		final String thumb2 = Utils.getBigPic(nearbyContent.getPicAddr2());
		final String thumb3 = Utils.getBigPic(nearbyContent.getPicAddr3());
		MyApplication.setImage(thumb,
				holder.iv_main_item_pic, true, null);
		// A post counts as multi-picture when the second or third address is non-empty. The single
		// picture is then hidden and the pager shown instead, and the else branch reverses both
		// for recycled rows.
		if((thumb2 != null && thumb2.length() > 0) || (thumb3 != null && thumb3.length() > 0)){
			// The array always has three slots, so the pager cycles through all three addresses in
			// order.
			final String[] thumbs = new String[]{thumb,thumb2,thumb3};
			holder.iv_main_item_pic.setVisibility(View.INVISIBLE);
			holder.view_triple_shot.setVisibility(View.VISIBLE);
			// Pending advance messages on the old handler are cleared before it is replaced, so
			// the old handler does not keep advancing.
			if(handler != null){
				handler.removeMessages(1);
				handler = null;
			}
	    	// The handler holds the adapter only weakly, so queued delayed messages do not keep
	    	// the adapter alive.
	    	handler = new ImageHandler(new WeakReference<SpecialAdapter>(this));
			if(vp_adapter != null){
				vp_adapter = null;
			}
			vp_adapter = holder.vp_add_preview;
			vp_adapter.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int position) {
					// The argument is the scroll state, not a position. Idle (0) schedules the
					// next advance in 3 seconds, and dragging (1) sends MSG_KEEP_SILENT, which
					// pauses the slideshow because handleMessage drops the pending advance.
					switch (position) {
					case 0:
						handler.sendEmptyMessageDelayed(1, 3000);
						break;
					case 1:
						handler.sendEmptyMessage(2);
						break;
					}
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					// Sends the newly selected page so the handler can resync its counter and
					// schedule the next advance.
					handler.sendMessage(Message.obtain(handler,4,position,0));
				}
			});


			holder.vp_add_preview.setAdapter(new PagerAdapter() {
				@Override
				public void destroyItem(ViewGroup container, int position, Object object) {
					container.removeView((View) object);
				}
				@Override
				public int getCount() {
					// A huge count makes the pager effectively endless. instantiateItem maps any
					// position onto the three pictures with position % 3, so page 4 shows
					// thumbs[1].
					return Integer.MAX_VALUE;
				}
				@Override
				public boolean isViewFromObject(View arg0, Object arg1) {
					return arg0 == arg1;
				}
				@Override
				public Object instantiateItem(ViewGroup container, int position) {
					ImageView img_item = new ImageView(context);
					MyApplication.setImage(thumbs[position % thumbs.length], img_item, true, null);
					img_item.setScaleType(ImageView.ScaleType.CENTER_CROP);
					img_item.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							SharedPreferences.Editor spe = context.getSharedPreferences("post", 0).edit();
							spe.putString("postId",nearbyContent.getPostId()+"");
							spe.commit();
							// The comment camera opens only when the camera check returns false.
							// The post id is saved under "postId" in the "post" preferences
							// beforehand, presumably for the camera screen to read.
							if (!CameraHelper.showAlertIfNotSupportCamera(context))
							{
								TuSdkHelperComponent componentHelper = new TuSdkHelperComponent((Activity)context);
								componentHelper.presentModalNavigationActivity(new DefineCameraBaseFragment("action_comment_picture"), true);
								componentHelper.setAutoDismissWhenCompleted(true).showComponent();
							}				
						}
					});
					container.addView(img_item);

					// Registers the page view with MyViewPager for its position before returning
					// it.
					holder.vp_add_preview.setObjectForPosition(img_item, position);

					return img_item;
				}
			});
			// Starts the slideshow: the first advance comes 3 seconds after binding.
			handler.sendEmptyMessageDelayed(1, 3000);
		}else{
			holder.iv_main_item_pic.setVisibility(View.VISIBLE);
			holder.view_triple_shot.setVisibility(View.INVISIBLE);
		}
		// Rows with replies show the gallery. Rows with none show the placeholder image, and the
		// else-if covers exactly the remaining case.
		if(nearbyContent.getReplies() != null && nearbyContent.getReplies().size() > 0){
			holder.item_gallery.setVisibility(View.VISIBLE);
			holder.iv_no_reply.setVisibility(View.GONE);
			final RecommendAdapter galleryRecStationAdapter = new RecommendAdapter(
					  nearbyContent.getReplies(), context);
			holder.item_gallery.setAdapter(galleryRecStationAdapter);
			holder.item_gallery.setAnimationDuration(1000);
			holder.item_gallery.getCount();
			holder.item_gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position,
										   long id) {
					try {
						Gallery.LayoutParams linearP = new Gallery.LayoutParams(
							    Utils.dip2px(150,context),
							    Utils.dip2px(230,context)
							);
						// The selected reply is enlarged to a 150x230dp cell with a 150dp square
						// image.
						view.setLayoutParams(linearP);
						ImageView iv_glitem_post = (ImageView) view.findViewById(R.id.iv_glitem_post);
						LinearLayout.LayoutParams imageViewP = new LinearLayout.LayoutParams(
							    Utils.dip2px(150,context),
							    Utils.dip2px(150,context)
							);
						iv_glitem_post.setLayoutParams(imageViewP);
						iv_glitem_post.setScaleType(ImageView.ScaleType.FIT_XY);
						iv_glitem_post.setPadding(3,3,3,3);

						// change others
						int count = parent.getChildCount();
						// Resizes the visible neighbours by their distance in child indexes from
						// the selected view: 55dp at one step, 45dp at two, 40dp at three. Each
						// child matches at most one distance, and children further away keep their
						// previous size.
						for(int index = 0 ; index < count ; ++index){

							View v = parent.getChildAt(index);
							ImageView iv_glitem_post2 = (ImageView) v.findViewById(R.id.iv_glitem_post);
							if((index+3 < count && parent.getChildAt(index+3) != null && parent.getChildAt(index+3).equals(view)) ||
							  (index-3 < count && parent.getChildAt(index-3) != null && parent.getChildAt(index-3).equals(view))){

								if(null != v ){
							        Gallery.LayoutParams linearP2 = new Gallery.LayoutParams(
								    Utils.dip2px(40,context),
								    Utils.dip2px(40,context));
								    v.setLayoutParams(linearP2);
								}
								if(null != iv_glitem_post2){
									LinearLayout.LayoutParams imageViewP2 = new LinearLayout.LayoutParams(
										    Utils.dip2px(40,context),
										    Utils.dip2px(40,context));
									iv_glitem_post2.setLayoutParams(imageViewP2);
									iv_glitem_post2.setScaleType(ImageView.ScaleType.FIT_XY);
									iv_glitem_post2.setPadding(1,1,1,1);
								}
							}
							if((index+2 < count && parent.getChildAt(index+2) != null && parent.getChildAt(index+2).equals(view)) ||
							  (index-2 < count && parent.getChildAt(index-2) != null && parent.getChildAt(index-2).equals(view))){

								if(null != v ){
									Gallery.LayoutParams linearP2 = new Gallery.LayoutParams(
										Utils.dip2px(45,context),
										Utils.dip2px(45,context));
									v.setLayoutParams(linearP2);
								}
								if(null != iv_glitem_post2){
									LinearLayout.LayoutParams imageViewP2 = new LinearLayout.LayoutParams(
										    Utils.dip2px(45,context),
										    Utils.dip2px(45,context));
									iv_glitem_post2.setLayoutParams(imageViewP2);
									iv_glitem_post2.setScaleType(ImageView.ScaleType.FIT_XY);
									iv_glitem_post2.setPadding(2,2,2,2);
								}
							}
							if((index+1 < count && parent.getChildAt(index+1) != null && parent.getChildAt(index+1).equals(view)) ||
							  (index-1 < count && parent.getChildAt(index-1) != null && parent.getChildAt(index-1).equals(view))){

								if(null != v ){
									Gallery.LayoutParams linearP2 = new Gallery.LayoutParams(
										Utils.dip2px(55,context),
										Utils.dip2px(55,context));
									v.setLayoutParams(linearP2);
								}
								if(null != iv_glitem_post2){
									LinearLayout.LayoutParams imageViewP2 = new LinearLayout.LayoutParams(
										    Utils.dip2px(55,context),
										    Utils.dip2px(55,context));
									iv_glitem_post2.setLayoutParams(imageViewP2);
									iv_glitem_post2.setScaleType(ImageView.ScaleType.FIT_XY);
									iv_glitem_post2.setPadding(3,3,3,3);
								}
							}
						}
						
					}catch (Exception e){
						// Any failure while resizing is printed and ignored, so a selection never
						// crashes the list.
						e.printStackTrace();
					}
					
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			holder.item_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int itemPosition,
										long id) {
					// A tap opens the reply detail only when it lands on the already selected
					// reply. A tap on another reply does nothing here.
					if(holder.item_gallery.getSelectedItemPosition() == itemPosition){
						Intent intent = new Intent();
						intent.setClass(context,
								ReplyDetailActivity.class);

						Bundle bundle = new Bundle();
						// Passes the whole post and the tapped reply's index to the detail screen.
						bundle.putSerializable("nearbycontent",list.get(position));
						bundle.putInt("selected_position",itemPosition);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				}
			});
		}else if(nearbyContent.getReplies() == null || nearbyContent.getReplies().size() <= 0){
			holder.iv_no_reply.setVisibility(View.VISIBLE);
			holder.item_gallery.setVisibility(View.INVISIBLE);
		}
		holder.iv_mainitem_avatar
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final Intent intent = new Intent();
						final Bundle bundle = new Bundle();
						// Opens the author's profile, passing the UserInfo object as a
						// serializable extra.
						final UserInfo bundleObject = nearbyContent.getUserInfo();
						intent.setClass(context, UserinfoActivity.class);
						bundle.putSerializable("userinfo", bundleObject);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				});
		holder.iv_main_item_voice
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							// Toggles between playing and muted. Unmuting asks the activity to
							// play this post's voice with its duration and progress view, while
							// muting stops all "posts" playback. The flag is stored on the item,
							// so it survives row recycling.
							if (nearbyContent.isCloseVoice()) {
								((NewMainActivity) context).startPlayPosts(holder.iv_main_item_big_progress, 
										list.get(position).getVoiceAddr(),
										list.get(position).getVoiceDuration());
								Log.e(TAG,"==voice_path:"+list.get(position).getVoiceAddr());
								nearbyContent.setCloseVoice(false);
								holder.iv_main_item_voice
										.setImageResource(R.drawable.voice);
							} else {
								holder.iv_main_item_voice
										.setImageResource(R.drawable.mute);
								nearbyContent.setCloseVoice(true);
								((NewMainActivity) context).stopAll("posts");
							}
						}
				});
		// The same comment action as the pager pages, attached to both the single picture and the
		// pager.
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences.Editor spe = context.getSharedPreferences("post", 0).edit();
				spe.putString("postId",nearbyContent.getPostId()+"");
				spe.commit();
				if (!CameraHelper.showAlertIfNotSupportCamera(context))
				{
					TuSdkHelperComponent componentHelper = new TuSdkHelperComponent((Activity)context);
					componentHelper.presentModalNavigationActivity(new DefineCameraBaseFragment("action_comment_picture"), true);
					componentHelper.setAutoDismissWhenCompleted(true).showComponent();
				}				
			}
		};
		holder.iv_main_item_pic.setOnClickListener(listener);
		holder.vp_add_preview.setOnClickListener(listener);
		// More and share delegate to the activity with the row's position, and share also gets the
		// main picture view.
		holder.tv_main_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((NewMainActivity) context)
						.showMoreDialog(position);
			}
		});
		holder.tv_main_share
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((NewMainActivity) context).showShareDialog(
								position, holder.iv_main_item_pic);
					}
				});
		return convertView;
	}

	/**
	 * Runs the picture slideshow on the adapter's current pager. Every message first drops a
	 * pending MSG_UPDATE_IMAGE, so at most one timed advance is queued at a time.
	 */
	private static class ImageHandler extends Handler {

		protected static final int MSG_UPDATE_IMAGE  = 1;
		protected static final int MSG_KEEP_SILENT   = 2;
		protected static final int MSG_BREAK_SILENT  = 3;
		/**
		 * MSG_BREAK_SILENT resumes the slideshow, but none of the pager listeners in getView send
		 * it.
		 */
		protected static final int MSG_PAGE_CHANGED  = 4;

		//轮播间隔时间
		protected static final long MSG_DELAY = 3000;

		//使用弱引用避免Handler泄露
		private WeakReference<SpecialAdapter> weakReference;
		/**
		 * Page counter that the handler advances. It is resynced from the pager on each
		 * MSG_PAGE_CHANGED.
		 */
		private int currentItem = 0;

		protected ImageHandler(WeakReference<SpecialAdapter> wk) {
			weakReference = wk;
		}


		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SpecialAdapter specialAdapter = weakReference.get();

			if (specialAdapter == null){
				//已经回收，或者正在回收
				return;
			}

			// Clearing the queued advance here is what pauses the slideshow on MSG_KEEP_SILENT and
			// prevents double advances when several messages arrive.
			if (specialAdapter.handler.hasMessages(MSG_UPDATE_IMAGE)){
				specialAdapter.handler.removeMessages(MSG_UPDATE_IMAGE);
			}
			switch (msg.what) {
				case MSG_UPDATE_IMAGE:
					// For example, counter 5 becomes 6 and the pager moves to page 6, which shows
					// thumbs[0]. The move triggers onPageSelected, which sends MSG_PAGE_CHANGED
					// and schedules the next step.
					currentItem++;
					specialAdapter.vp_adapter.setCurrentItem(currentItem);
					break;
				case MSG_KEEP_SILENT:
					//只要不发送消息就暂停了
					break;
				case MSG_BREAK_SILENT:
					specialAdapter.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
					break;
				case MSG_PAGE_CHANGED:
					//记录当前的页号，避免播放的时候页面显示不正确。
					currentItem = msg.arg1;
					specialAdapter.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
					break;
			}
		}
	}

	/**
	 * Caches a row's views once, at inflation, so rebinding a recycled row avoids repeated
	 * findViewById calls.
	 */
	class ViewHolder {
		ImageView iv_mainitem_avatar;
		TextView tv_mainitem_username;
		TextView tv_mainitem_time;
		TextView tv_mainitem_phone;
		ImageView iv_main_item_voice;
		ImageView iv_main_item_progress, iv_main_item_big_progress;
		CustomGallery item_gallery;
		ImageView iv_main_item_pic;
		ImageView iv_no_reply;
		ImageView iv_main_authority;
		View tv_main_more;
		View tv_main_share;
		MyViewPager vp_add_preview;
		LinearLayout container_trip_dot;
		View view_triple_shot;
	}
}
