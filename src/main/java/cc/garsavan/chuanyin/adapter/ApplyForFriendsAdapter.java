/*
 * Lists users who asked to become friends, one row each with avatar, nickname and an accept
 * button, plus a divider hidden on the last row. Button taps are not handled here. Both buttons
 * forward the row's UserInfo and the tapped Button to the listener registered through
 * setmOnItemForNewFriendsListener, so the callback tells the actions apart by which button it
 * receives. Until a listener is set, taps do nothing.
 */
package cc.garsavan.chuanyin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.entity.UserInfo;
import cc.garsavan.chuanyin.port.OnItemForAppyFriendsListener;

import java.util.List;

public class ApplyForFriendsAdapter extends BasicAdapter<UserInfo> {
	/**
	 * 自定义的添加按钮点击事件接口
	 */
	OnItemForAppyFriendsListener mOnItemForAppyFriendsListener = null;

	public ApplyForFriendsAdapter(List<UserInfo> list, Context context) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Declared final so the click listeners can capture the holder and pass its buttons back.
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_applyfriend, null);
			holder.image_applyHead = (ImageView) convertView.findViewById(R.id.img_head_apply);
			holder.text_apply_name = (TextView) convertView.findViewById(R.id.text_newfriend_name);
			holder.btn_apply = (Button) convertView.findViewById(R.id.btn_Apply);
			holder.btn_unapply = (Button) convertView.findViewById(R.id.btn_unApply);
			holder.view_liner = convertView.findViewById(R.id.view_liner);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The second button is hidden on every bind, so a recycled row never shows it.
		holder.btn_unapply.setVisibility(View.GONE);
		final UserInfo info = list.get(position);
		holder.text_apply_name.setText(info.getNickName());
		MyApplication.setImage(info.getHeadPicAddr(), holder.image_applyHead, true, null);
		// Listeners are reattached on each bind so a recycled row reports its current user, not
		// the one it showed before.
		holder.btn_apply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemForAppyFriendsListener != null) {
					mOnItemForAppyFriendsListener.onItemApplyClick(info, holder.btn_apply);
				}
			}
		});
		holder.btn_unapply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemForAppyFriendsListener != null) {
					mOnItemForAppyFriendsListener .onItemApplyClick(info, holder.btn_unapply);
				}
			}
		});
		// On the last row (for 5 users, position 4) the divider is made invisible. Every other row
		// shows it again, because a recycled row may have hidden it.
		if (position == list.size()-1){
			holder.view_liner.setVisibility(View.INVISIBLE);
		}else{
			holder.view_liner.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	class ViewHolder {
		private ImageView image_applyHead;
		private TextView text_apply_name;
		private View view_liner;
		Button btn_apply;
		Button btn_unapply;
	}

	/**
	 * 自定义的接收按钮点击事件接口回调方法
	 *
	 * @param listener 接口回调方法
	 */
	public void setmOnItemForNewFriendsListener(
			OnItemForAppyFriendsListener listener) {
		mOnItemForAppyFriendsListener = listener;
	}
}
