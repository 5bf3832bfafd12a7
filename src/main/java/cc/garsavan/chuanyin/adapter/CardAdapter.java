/*
 * Base adapter that wraps each row built by a subclass's getCardView in a FrameLayout with a card
 * shadow background. The frame is what the list recycles, and its single child is handed back to
 * the subclass as the reusable view.
 */
package cc.garsavan.chuanyin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cc.garsavan.chuanyin.R;

import java.util.List;

/**
 * 提供卡片样式的 Adapter
 */
public abstract class CardAdapter<T> extends BasicAdapter<T> {

    public CardAdapter(List<T> list, Context context) {
        super(list, context);
    }

    protected abstract View getCardView(int position, View convertView, ViewGroup parent);

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrameLayout cardWrapper = (FrameLayout) convertView;
        if (cardWrapper == null) {
            cardWrapper = new FrameLayout(context);
            cardWrapper.setBackgroundResource(R.drawable.card_background_shadow);
            cardWrapper.addView(getCardView(position, null, cardWrapper));
        } else {
            // Child 0 is the previously bound card. The subclass may return it rebound or return a
            // new view, and the old child is removed before the result is added, so the frame
            // keeps exactly one child.
            View cardView = cardWrapper.getChildAt(0);
            cardView = getCardView(position, cardView, cardWrapper);
            cardWrapper.removeView(cardWrapper.getChildAt(0));
            cardWrapper.addView(cardView);
        }
        return cardWrapper;
    }

    /**
     * addAll and clear only change the backing list; neither calls a notify method here.
     */
    public void addAll(List<T> data) {
        this.list.addAll(data);
    }

    public void clear() {
        if (list != null) {
            list.clear();
        }
    }
}
