/*
 * Wraps a user's UserInfo with a roster type and the avatars of users with unread likes, and
 * userInfo starts as an empty object rather than null.
 */
package cc.garsavan.chuanyin.entity;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserDetail implements Serializable{

	private static final long serialVersionUID = -2279618745526346469L;
	
	private UserInfo userInfo = new UserInfo();
	/**
	 * String.split takes a regex, so split this text with "\\|" and not "|", which would split
	 * between every character.
	 */
	private String unReadPraiseUserPic;//点赞用户头像  多个用户头像用  “|”  隔开
	/**
	 * Left unset it is 0, which is neither a friend nor a stranger.
	 */
	private int rosterType; // 1:好友，2:陌生人
	
	public int getRosterType() {
		return rosterType;
	}
	public String getUnReadPraiseUserPic() {
		return unReadPraiseUserPic;
	}
	public UserInfo getUserInfo() {
		return userInfo;
	}
	public void setRosterType(int rosterType) {
		this.rosterType = rosterType;
	}
	public void setUnReadPraiseUserPic(String unReadPraiseUserPic) {
		this.unReadPraiseUserPic = unReadPraiseUserPic;
	}
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	
	
}
