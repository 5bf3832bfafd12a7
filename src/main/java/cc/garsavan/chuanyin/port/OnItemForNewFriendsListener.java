/*
 * Callback that hands the clicked PhonebookUser to the listener.
 */
package cc.garsavan.chuanyin.port;

import cc.garsavan.chuanyin.entity.PhonebookUser;

public interface OnItemForNewFriendsListener {
	 public void onClick(PhonebookUser user);
}
