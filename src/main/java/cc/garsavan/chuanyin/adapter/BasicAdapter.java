package cc.garsavan.chuanyin.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import cc.garsavan.chuanyin.port.OnViewClickListener;

import java.util.List;

/**
 * 列表Adapter的基类：持有数据和上下文；数据为null时条目数为0。
 */
public abstract class BasicAdapter<T> extends BaseAdapter {
	protected static final String TAG = "BasicAdapter";
	protected List<T> list;
	protected Context context;
	/** The context itself, when it implements OnViewClickListener; otherwise null. */
	protected OnViewClickListener listener;

	public BasicAdapter(List<T> list, Context context) {
		this.list = list;
		this.context = context;
		if (context instanceof OnViewClickListener) {
			listener = (OnViewClickListener) context;
		}
	}

	/** 替换数据并刷新 */
	public void setListForAdapter(List<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
