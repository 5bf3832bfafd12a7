/*
 * Shows collected posts as a grid of three square thumbnails per list row. getCount turns the item
 * count into a row count. getView maps row position p to list indices 3p, 3p+1 and 3p+2, fills the
 * slots that have an item and hides the rest. Tapping a thumbnail converts its CollectContent to a
 * NearbyContent and reports it through the inherited listener with RecordDetailActivity and the
 * DETAIL action. A long press asks the hosting UserinfoActivity to show its delete dialog for that
 * item.
 */
package cc.garsavan.chuanyin.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.activity.RecordDetailActivity;
import cc.garsavan.chuanyin.activity.UserinfoActivity;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.entity.CollectContent;
import cc.garsavan.chuanyin.entity.NearbyContent;
import cc.garsavan.chuanyin.port.OnViewClickListener;
import cc.garsavan.chuanyin.util.Utils;

import java.util.List;

/**
 * 收藏的adapter类
 */
public class CollectionAdapter extends BasicAdapter<CollectContent> {
    private static final String TAG = "CollectionAdapter";

    public CollectionAdapter(List<CollectContent> list, Context context) {
        super(list, context);
    }

    /**
     * 把CollectContent类转换为NearbyContent类
     */
    final NearbyContent revertEntity(CollectContent target) {
        // Called inside each click listener, so a new NearbyContent is built on every tap from the
        // CollectContent captured when the row was bound.
        NearbyContent nearbyContentEntity = new NearbyContent();
        nearbyContentEntity.setDeviceName(target.getDeviceName()); // 设备名称
        nearbyContentEntity.setLocationName(target.getLocationName()); // 位置信息
        nearbyContentEntity.setPicAddr(target.getPicAddr()); // 图片地址
        nearbyContentEntity.setPicAddr2(target.getPicAddr2()); // 图片地址2
        nearbyContentEntity.setPicAddr3(target.getPicAddr3()); // 图片地址3
        nearbyContentEntity.setPostId(target.getPostId()); // 帖子id
        nearbyContentEntity.setReplies(target.getReplyArr()); // 帖子的评论
        nearbyContentEntity.setSaveTime(target.getSaveTime()); // 创建时间
        nearbyContentEntity.setSelected_bottom(target.getSelected_bottom()); // 视频小图标
        nearbyContentEntity.setUserInfo(target.getUserInfo()); // 用户信息，信息包含用户名，用户头像等等
        nearbyContentEntity.setVoiceAddr(target.getVoiceAddr()); // 语音地址
        nearbyContentEntity.setVoiceDuration(target.getVoiceDuration()); // 语音时长
        return nearbyContentEntity;
    }


    @Override
    public int getCount() {
        // Rows are the item count divided by three, rounded up: 7 items give 7/3 + 1 = 3 rows, 6
        // items give 2, and an empty or null list gives 0.
        return list == null ? 0 : list.size() % 3 == 0 ? list.size() / 3 : (list.size() / 3) + 1;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (list != null) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_photo, null);
                holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
                holder.imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
                holder.imageView3 = (ImageView) convertView.findViewById(R.id.imageView3);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //设置每个图片的宽度
            int width = (Utils.getDisplayWidth(context)
                    - Utils.dip2px(10, context) * 2 - Utils.dip2px(6, context) * 2) / 3;
            // Each square is the screen width minus 2×10dp outer and 2×6dp gap margins, split in
            // three. If 10dp is 30px and 6dp is 18px on a 1080px screen, that is (1080 − 60 − 36)
            // / 3 = 328px. The margins set below add up to the same 32dp: 10+6 on the first image,
            // 6 on the second and 10 on the third.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
            params.leftMargin = Utils.dip2px(10, context);
            params.rightMargin = Utils.dip2px(6, context);
            params.bottomMargin = Utils.dip2px(6, context);
            holder.imageView1.setLayoutParams(params);

            // A new LayoutParams for each view, so the three images never share one margin object.
            params = new LinearLayout.LayoutParams(width, width);
            params.leftMargin = Utils.dip2px(0, context);
            params.rightMargin = Utils.dip2px(6, context);
            params.bottomMargin = Utils.dip2px(6, context);
            holder.imageView2.setLayoutParams(params);

            params = new LinearLayout.LayoutParams(width, width);
            params.leftMargin = Utils.dip2px(0, context);
            params.rightMargin = Utils.dip2px(10, context);
            params.bottomMargin = Utils.dip2px(6, context);
            holder.imageView3.setLayoutParams(params);


            //======第一张图片
            if (list.size() > position * 3) {
                // A filled slot is made visible again because a recycled row may have hidden it
                // while showing a shorter last row.
                holder.imageView1.setVisibility(View.VISIBLE);
                final CollectContent content = list.get(position * 3);
                MyApplication.setImage(content.getPicAddr(), holder.imageView1, true, null);
                /**
                 * 点击查看详情
                 */
                holder.imageView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onViewClick(RecordDetailActivity.class, null, null, null, revertEntity(content), OnViewClickListener.Action.DETAIL);

                    }
                });
                /**
                 * 长按删除收藏
                 */
                holder.imageView1.setOnLongClickListener(new View.OnLongClickListener() {
                    // The long press casts the context to UserinfoActivity, so this adapter must
                    // be created with that activity as its context. pos is the flat list index,
                    // not the row position (row 2, first slot gives 6), and is sent with the post
                    // id and the "collection" tag.
                    @Override
                    public boolean onLongClick(View v) {
                        //长按删除
                        int pos = position * 3;
                        ((UserinfoActivity) context).showDeleteDialog(pos, content.getPostId(), "collection");
                        // Returning true consumes the long press, so the click listener does not
                        // also fire.
                        return true;
                    }
                });
            }
            //最后一行Item图片隐藏。
            if (list.size() == position * 3) {
                holder.imageView1.setVisibility(View.INVISIBLE);
                holder.imageView2.setVisibility(View.INVISIBLE);
                holder.imageView3.setVisibility(View.INVISIBLE);

            }

            //======第二张图片
            if (list.size() > position * 3 + 1) {
                // The earlier slot is made visible too, so a row with at least two items is shown
                // even if this recycled view last hid it.
                holder.imageView1.setVisibility(View.VISIBLE);
                holder.imageView2.setVisibility(View.VISIBLE);
                final CollectContent content = list.get(position * 3 + 1);

                MyApplication.setImage(content.getPicAddr(), holder.imageView2, true, null);
                Log.e(TAG, "==图片地址:" + content.getPicAddr());
                /**
                 * 点击查看详情
                 */
                holder.imageView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onViewClick(RecordDetailActivity.class, null, null, null, revertEntity(content), OnViewClickListener.Action.DETAIL);
                    }
                });
                /**
                 * 长按删除收藏
                 */
                holder.imageView2.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        //长按删除
                        int pos = position * 3 + 1;
                        ((UserinfoActivity) context).showDeleteDialog(pos, content.getPostId(), "collection");
                        return true;
                    }
                });
            }
            //最后一行Item,如果不是3张图片隐藏后面的Item.
            if (list.size() == position * 3 + 1) {
                // With 7 items, row 2 holds only index 6 and 7 == 2*3+1, so the second and third
                // slots are hidden.
                holder.imageView2.setVisibility(View.INVISIBLE);
                holder.imageView3.setVisibility(View.INVISIBLE);
            }
            //======第三张图片
            if (list.size() > position * 3 + 2) {
                // A third item exists only when size > 3p+2; for example, row 1 of 6 items uses
                // index 5.
                holder.imageView1.setVisibility(View.VISIBLE);
                holder.imageView2.setVisibility(View.VISIBLE);
                holder.imageView3.setVisibility(View.VISIBLE);
                final CollectContent content = list.get(position * 3 + 2);
                Log.e(TAG, "==图片地址:" + content.getPicAddr());
                MyApplication.setImage(content.getPicAddr(), holder.imageView3, true, null);
                /**
                 * 点击查看详情
                 */
                holder.imageView3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onViewClick(RecordDetailActivity.class, null, null, null, revertEntity(content), OnViewClickListener.Action.DETAIL);
                    }
                });
                /**
                 * 长按删除收藏
                 */
                holder.imageView3.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        //长按删除
                        int pos = position * 3 + 2;
                        ((UserinfoActivity) context).showDeleteDialog(pos, content.getPostId(), "collection");
                        return true;
                    }
                });
            }
            //最后一行Item,如果不是3张图片隐藏后面的Item.
            if (list.size() == position * 3 + 2) {
                // With 8 items, row 2 holds indices 6 and 7 and 8 == 2*3+2, so only the third slot
                // is hidden.
                holder.imageView3.setVisibility(View.INVISIBLE);
            }

        }
        return convertView;
    }

    /**
     * Caches the three image slots of one row and is stored as the row's tag.
     */
    class ViewHolder {
        private ImageView imageView1;
        private ImageView imageView2;
        private ImageView imageView3;
    }
}
