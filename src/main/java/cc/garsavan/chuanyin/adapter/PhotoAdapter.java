/*
 * Lays out the post list as a grid with three square thumbnails per row, where row position covers
 * items position*3 through position*3+2, and getCount rounds the item count up to whole rows. Each
 * bind sizes the three images to fit the screen width, loads the items that exist and hides the
 * slots past the end of the list. A tap opens the post through the inherited listener with
 * Action.DETAIL. A long press asks the hosting UserinfoActivity to show its delete dialog for that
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
import cc.garsavan.chuanyin.entity.NearbyContent;
import cc.garsavan.chuanyin.port.OnViewClickListener;
import cc.garsavan.chuanyin.util.Utils;

import java.util.List;

public class PhotoAdapter extends BasicAdapter<NearbyContent>
{
	@Override
	public int getCount()
	{
		int count = 0;
		if(list==null)
		{
			count =  0;
		}
		else
		{
			// The count rounds up so that a partial last row still appears: 7 items give 7/3 = 2
			// plus 1, so 3 rows, while 6 items give exactly 2.
			if(list.size()%3==0)
			{
				count = list.size()/3;				
			}
			else
			{
				count = list.size()/3+1;
			}
		}
		return count;		
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		if (list != null)
		{
			ViewHolder holder = null;
			if (convertView == null) 
			{
					holder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_photo,null);
					holder.imageView1 = (ImageView)convertView.findViewById(R.id.imageView1);
					holder.imageView2 = (ImageView)convertView.findViewById(R.id.imageView2);
					holder.imageView3 = (ImageView)convertView.findViewById(R.id.imageView3);
					convertView.setTag(holder);
			} 
			else 
			{
					holder = (ViewHolder) convertView.getTag();
			}
			// The 10 dp outer margins on both sides and the two 6 dp gaps are taken off, and the
			// rest is split three ways. If dip2px gave 30 for 10 and 18 for 6 on a 1080 px screen,
			// each side would be (1080 - 60 - 36) / 3 = 328 px.
			int a = (Utils.getDisplayWidth(context)- Utils.dip2px(10, context) * 2- Utils.dip2px(6, context) * 2)/ 3;//三列图片的边长
			LinearLayout.LayoutParams linearParams_item_photo1 = new LinearLayout.LayoutParams(a, a);
			// Across the row the margins below add up to 10 + 6 + 6 + 10 dp, the same total the
			// side length took off, so the three squares fill the width exactly.
			linearParams_item_photo1.leftMargin = Utils.dip2px(10, context);
			linearParams_item_photo1.rightMargin = Utils.dip2px(6, context);
			linearParams_item_photo1.bottomMargin = Utils.dip2px(6, context);
			holder.imageView1.setLayoutParams(linearParams_item_photo1);
			LinearLayout.LayoutParams linearParams_item_photo2 = new LinearLayout.LayoutParams(a, a);
			linearParams_item_photo2.leftMargin = Utils.dip2px(0, context);
			linearParams_item_photo2.rightMargin = Utils.dip2px(6, context);
			linearParams_item_photo2.bottomMargin = Utils.dip2px(6, context);
			holder.imageView2.setLayoutParams(linearParams_item_photo2);
			LinearLayout.LayoutParams linearParams_item_photo3 = new LinearLayout.LayoutParams(a, a);
			linearParams_item_photo3.leftMargin = Utils.dip2px(0, context);
			linearParams_item_photo3.rightMargin =Utils.dip2px(10, context);
			
			linearParams_item_photo3.bottomMargin = Utils.dip2px(6, context);
			holder.imageView3.setLayoutParams(linearParams_item_photo3);
			// The checks run in index order, and each later one sets the earlier slots VISIBLE
			// again, so a recycled row ends up showing exactly the slots that have items. For the
			// last row of 7 items (position 2), index 6 exists and the size equals 6 + 1, so slots
			// two and three are hidden.
			if(list.size()>position*3)
			{
				
				holder.imageView1.setVisibility(View.VISIBLE);
				Log.e(TAG, list.get(position*3).getPicAddr());
				MyApplication.setImage(list.get(position*3).getPicAddr(), holder.imageView1, true, null);
				holder.imageView1.setOnClickListener(new View.OnClickListener()					
				{
					@Override
					public void onClick(View v) 
					{
						listener.onViewClick(RecordDetailActivity.class, null, null, null,list.get(position*3),OnViewClickListener.Action.DETAIL);
					}
				});
				holder.imageView1.setOnLongClickListener(new View.OnLongClickListener() {
					
					// The cast needs the adapter's context to be a UserinfoActivity; any other
					// context throws ClassCastException on a long press. The flat list index, the
					// post id and "posts" are passed to it as given.
					@Override
					public boolean onLongClick(View v) {
						((UserinfoActivity) context).showDeleteDialog(position*3,list.get(position*3).getPostId(),"posts");
						return true;
					}
				});
				
			}
			if(list.size()==position*3)
			{
				holder.imageView1.setVisibility(View.INVISIBLE);
				holder.imageView2.setVisibility(View.INVISIBLE);
				holder.imageView3.setVisibility(View.INVISIBLE);
			}
			if(list.size()>position*3+1)
			{
				holder.imageView1.setVisibility(View.VISIBLE);
				holder.imageView2.setVisibility(View.VISIBLE);
				Log.e(TAG, list.get(position*3+1).getPicAddr());
				MyApplication.setImage(list.get(position*3+1).getPicAddr(), holder.imageView2, true, null);
				holder.imageView2.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
						listener.onViewClick(RecordDetailActivity.class, null, null, null,list.get(position*3+1),OnViewClickListener.Action.DETAIL);
					}
				});
				holder.imageView2.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						((UserinfoActivity) context).showDeleteDialog(position*3+1,list.get(position*3+1).getPostId(),"posts");
						return true;
					}
				});
			}
			if(list.size()==position*3+1)
			{
				holder.imageView2.setVisibility(View.INVISIBLE);
				holder.imageView3.setVisibility(View.INVISIBLE);
			}
			// The third slot is filled only when all three indexes of the row exist, which is also
			// the only case that makes all three slots visible at once.
			if(list.size()>position*3+2)
			{
				holder.imageView1.setVisibility(View.VISIBLE);
				holder.imageView2.setVisibility(View.VISIBLE);
				holder.imageView3.setVisibility(View.VISIBLE);
				Log.e(TAG, list.get(position*3+2).getPicAddr());
				MyApplication.setImage(list.get(position*3+2).getPicAddr(), holder.imageView3, true, null);
				holder.imageView3.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
						listener.onViewClick(RecordDetailActivity.class, null, null, null,list.get(position*3+2),OnViewClickListener.Action.DETAIL);
					}
				});
				holder.imageView3.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						((UserinfoActivity) context).showDeleteDialog(position*3+2,list.get(position*3+2).getPostId(),"posts");
						return true;
					}
				});
			}
			if(list.size()==position*3+2)
			{
				holder.imageView3.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;

	}

	public PhotoAdapter(List<NearbyContent> list, Context context)
	{
		super(list, context);
	}

	class ViewHolder
	{
		private ImageView imageView1;
		private ImageView imageView2;
		private ImageView imageView3;
	}
}
