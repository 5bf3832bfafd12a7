/*
 * Pairs a phone contact's number and name with an app user, plus a code for whether that contact
 * has registered.
 */
package cc.garsavan.chuanyin.entity;

import java.io.Serializable;

public class PhonebookUser implements Serializable{
	
	private static final long serialVersionUID = 3593256829776854021L;
	
	/**
	 * Starts as an empty UserInfo rather than null, so it can be read even for an unregistered
	 * contact.
	 */
	private UserInfo userInfo = new UserInfo();
	/**
	 * Left unset it is 0, which is neither listed code.
	 */
	private int hasRegistered;//通讯录朋友是否注册    1-未注册  2-已注册
	private String phoneNumber;
	private String name;
	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public int getHasRegistered() {
		return hasRegistered;
	}
	public String getName() {
		return name;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}


	public void setHasRegistered(int hasRegistered) {
		this.hasRegistered = hasRegistered;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
