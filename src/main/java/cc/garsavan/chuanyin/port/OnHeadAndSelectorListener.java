/*
 * Friend-row callbacks: one also receives the selector ImageButton, the other only the friend.
 */
package cc.garsavan.chuanyin.port;

import android.widget.ImageButton;

import cc.garsavan.chuanyin.entity.Friend;

public interface OnHeadAndSelectorListener {
    public void onSelector(Friend friend, ImageButton img);

    public void onHeadListener(Friend friend);
}
