/*
 * Lays out a user's faces as a grid by packing three FaceInfo entries into each list row. getCount
 * rounds the face count up to whole rows. getView sizes three square frames from the display
 * width, binds whichever of the row's three slots exist and hides the rest. Tapping a face opens a
 * FacePlayDialog. A long press calls showDeleteDialog on the context cast to UserinfoActivity,
 * passing the face's flat list index and sender face id, so long presses need that activity as the
 * context.
 */
package cc.garsavan.chuanyin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.activity.UserinfoActivity;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.dialog.FacePlayDialog;
import cc.garsavan.chuanyin.entity.FaceInfo;
import cc.garsavan.chuanyin.util.Utils;

import java.util.List;

public class FaceOfMineAdapter extends BasicAdapter<FaceInfo> {

    public FaceOfMineAdapter(List<FaceInfo> list, Context context) {
        super(list, context);
    }

    // Three faces per row
    @Override
    public int getCount() {
        // Rounds up to whole rows. 7 faces give 7/3 = 2, plus 1 for the remainder, so 3 rows. 6
        // faces give 2 rows, and an empty list gives 0.
        return list == null ? 0 : (list.size() % 3 == 0 ? list.size() / 3
                : list.size() / 3 + 1);
    }

    class ViewHolder {
        private ImageView imageView1;
        private ImageView imageView2;
        private ImageView imageView3;
        private FrameLayout frame1;
        private FrameLayout frame2;
        private FrameLayout frame3;
        private ImageView iv1_face_info;
        private ImageView iv2_face_info;
        private ImageView iv3_face_info;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (list != null) {
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(
                        R.layout.item_listview_face, null);
                holder.frame1 = (FrameLayout) view.findViewById(R.id.frame1);
                holder.frame2 = (FrameLayout) view.findViewById(R.id.frame2);
                holder.frame3 = (FrameLayout) view.findViewById(R.id.frame3);
                holder.imageView1 = (ImageView) view
                        .findViewById(R.id.imageView1);
                holder.imageView2 = (ImageView) view
                        .findViewById(R.id.imageView2);
                holder.imageView3 = (ImageView) view
                        .findViewById(R.id.imageView3);
                holder.iv1_face_info = (ImageView) view
                        .findViewById(R.id.iv1_face_info);
                holder.iv2_face_info = (ImageView) view
                        .findViewById(R.id.iv2_face_info);
                holder.iv3_face_info = (ImageView) view
                        .findViewById(R.id.iv3_face_info);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Cell side is the display width minus two 10dp outer margins and two 6dp gaps,
            // divided by 3. If dip2px returns 30 and 18 on a 1080 px screen, that is (1080 - 60 -
            // 36) / 3 = 328. The margins below add up to the same 10 + 6 + 6 + 10 dp.
            int width = Utils.getDisplayWidth(context);
            int size = (int) ((width
                    - Utils.dip2px(10, context) * 2 - Utils.dip2px(6,
                        context) * 2) / 3);
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(size, size);
            lp1.leftMargin = Utils.dip2px(10, context);
            lp1.rightMargin = Utils.dip2px(6, context);
            lp1.bottomMargin = Utils.dip2px(6, context);
            holder.frame1.setLayoutParams(lp1);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(size, size);
            lp2.leftMargin = Utils.dip2px(0, context);
            lp2.rightMargin = Utils.dip2px(6, context);
            lp2.bottomMargin = Utils.dip2px(6, context);
            holder.frame2.setLayoutParams(lp2);
            LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(size, size);
            lp3.leftMargin = Utils.dip2px(0, context);
            lp3.rightMargin = Utils.dip2px(10, context);
            lp3.bottomMargin = Utils.dip2px(6, context);
            holder.frame3.setLayoutParams(lp3);
            // Slot 0 of row i holds list index i*3.
            if (list.size() > i * 3) {
                holder.frame1.setVisibility(View.VISIBLE);
                final FaceInfo info = list.get(i * 3);
                // A face way of "1" shows the slot's info badge, and any other value hides it.
                // Both cases must be set because the row may be recycled.
                if (info.getFaceWay().equals("1")) {
                    holder.iv1_face_info.setVisibility(View.VISIBLE);
                } else {
                    holder.iv1_face_info.setVisibility(View.INVISIBLE);
                }
                MyApplication.setImage(info.getPicAddr(), holder.imageView1, true, null);
                holder.imageView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FacePlayDialog dialog = new FacePlayDialog(context, info);
                        // The back key and touches outside the dialog do not dismiss it.
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }
                });
                holder.imageView1
                        .setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                ((UserinfoActivity) context).showDeleteDialog(
                                        i * 3, info.getSenderFaceId(), "faces");
                                return true;
                            }
                        });
            }
            // Reached when the list holds exactly i*3 faces, which leaves this row empty. All
            // three frames are hidden with INVISIBLE so the row keeps its height.
            if (list.size() == i * 3) {
                holder.frame1.setVisibility(View.INVISIBLE);
                holder.frame2.setVisibility(View.INVISIBLE);
                holder.frame3.setVisibility(View.INVISIBLE);
            }
            // Slot 1 holds index i*3+1. Example: with 8 faces, row 2 starts at 6. Slots 0 and 1
            // get indices 6 and 7, and the size check 8 == 8 below hides frame 3.
            if (list.size() > i * 3 + 1) {
                holder.frame1.setVisibility(View.VISIBLE);
                holder.frame2.setVisibility(View.VISIBLE);
                final FaceInfo info = list.get(i * 3 + 1);
                if (info.getFaceWay().equals("1")) {
                    holder.iv2_face_info.setVisibility(View.VISIBLE);
                } else {
                    holder.iv2_face_info.setVisibility(View.INVISIBLE);
                }
                MyApplication.setImage(info.getPicAddr(), holder.imageView2, true, null);
                holder.imageView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FacePlayDialog dialog = new FacePlayDialog(context, info);
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }
                });
                holder.imageView2
                        .setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                ((UserinfoActivity) context).showDeleteDialog(
                                        i * 3 + 1, info.getSenderFaceId(),
                                        "faces");
                                return true;
                            }
                        });
            }
            // Exactly one face in this row, so frames 2 and 3 are hidden. INVISIBLE keeps their
            // width, so frame 1 stays at its left position and size.
            if (list.size() == i * 3 + 1) {
                holder.frame2.setVisibility(View.INVISIBLE);
                holder.frame3.setVisibility(View.INVISIBLE);
            }
            // A full row re-shows all three frames, which undoes any hiding left on a recycled
            // row.
            if (list.size() > i * 3 + 2) {
                holder.frame1.setVisibility(View.VISIBLE);
                holder.frame2.setVisibility(View.VISIBLE);
                holder.frame3.setVisibility(View.VISIBLE);
                final FaceInfo info = list.get(i * 3 + 2);
                if (info.getFaceWay().equals("1")) {
                    holder.iv3_face_info.setVisibility(View.VISIBLE);
                } else {
                    holder.iv3_face_info.setVisibility(View.INVISIBLE);
                }
                MyApplication.setImage(info.getPicAddr(), holder.imageView3, true, null);
                holder.imageView3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FacePlayDialog dialog = new FacePlayDialog(context, info);
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }
                });
                holder.imageView3
                        .setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                ((UserinfoActivity) context).showDeleteDialog(
                                        i * 3 + 2, info.getSenderFaceId(),
                                        "faces");
                                return true;
                            }
                        });
            }
            // Two faces in this row leave only the third frame empty.
            if (list.size() == i * 3 + 2) {
                holder.frame3.setVisibility(View.INVISIBLE);
            }
        } else {
            view = null;
        }
        return view;
    }

}
