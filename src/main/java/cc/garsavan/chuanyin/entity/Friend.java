/*
 * Serializable friend entry that wraps a UserInfo together with a remark nickname and a boolean
 * selection flag.
 */
package cc.garsavan.chuanyin.entity;

import java.io.Serializable;

/** 好友信息原型 */
public class Friend implements Serializable {

	private static final long serialVersionUID = 761811408611893353L;

	/**
	 * Starts as an empty UserInfo, so getUserInfo returns a usable object unless it is replaced
	 * with null.
	 */
	private UserInfo userInfo = new UserInfo();
	
	private String nickRemark;
	private boolean isSelector;

	/**
	 * A static method that only exposes the serialization constant and carries no data about a
	 * particular friend.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getNickRemark() {
		return nickRemark;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public boolean isSelector() {
		return isSelector;
	}

	public void setNickRemark(String nickRemark) {
		this.nickRemark = nickRemark;
	}

	public void setSelector(boolean isSelector) {
		this.isSelector = isSelector;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
