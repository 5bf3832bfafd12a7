/*
 * Callback for the apply action on a UserInfo row, which also passes that row's Button.
 */
package cc.garsavan.chuanyin.port;

import android.widget.Button;

import cc.garsavan.chuanyin.entity.UserInfo;

public interface OnItemForAppyFriendsListener {
    public void onItemApplyClick(UserInfo userInfo,
   		 Button btnApplication);
}
