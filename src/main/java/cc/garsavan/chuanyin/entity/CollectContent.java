/*
 * Serializable bean for a saved post: the poster's UserInfo, device and place names, up to three
 * picture addresses, one voice clip with its duration, a save time, the post id and its replies
 * typed as ContentDetailForNearby.Replay. Its fields match NearbyContent's, but it is a separate
 * class, so values move between the two only field by field. It uses the same serialVersionUID
 * value as NearbyContent.
 */
package cc.garsavan.chuanyin.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 收藏内容信息 带回复 */
public class CollectContent implements Serializable{

	private static final long serialVersionUID = 1549954115760419509L;


	/**
	 * Starts as an empty UserInfo rather than null, so getUserInfo returns a usable object unless
	 * setUserInfo was passed null.
	 */
	private UserInfo userInfo = new UserInfo();
	
	private String deviceName; //设备名字
	private String locationName; //哪里
	private String picAddr; //图片地址
	private String picAddr2; //图片地址
	private String picAddr3; //图片地址
	private String voiceAddr; //语音地址
	private String saveTime; //存储时间
	/**
	 * Stored exactly as given, with no unit conversion or range check.
	 */
	private int voiceDuration; //语音时长
	private int postId; //收藏的id
	/**
	 * Starts as an empty list; setReplyArr stores the caller's list reference as is, so later
	 * edits to that list show up here.
	 */
	private List<ContentDetailForNearby.Replay> replyArr = new ArrayList<ContentDetailForNearby.Replay>();
	/**
	 * Defaults to 0 here, while the same-named field in NearbyContent starts at -1.
	 */
	private int selected_bottom; //只有在帖子详情里才有用
	
	public CollectContent() {
	}

	/** 设备名字 */
	public String getDeviceName() {
		return deviceName;
	}

	/** 哪里 */
	public String getLocationName() {
		return locationName;
	}

	/** 图片地址 */
	public String getPicAddr() {
		return picAddr;
	}

	/** 图片地址 */
	public String getPicAddr2() {
		return picAddr2;
	}

	/** 图片地址 */
	public String getPicAddr3() {
		return picAddr3;
	}

	/** 收藏帖子的id */
	public int getPostId() {
		return postId;
	}

	/**
	 * Returns the live list, so adding or removing through it changes this object.
	 */
	public List<ContentDetailForNearby.Replay> getReplyArr() {
		return replyArr;
	}

	/** 存储时间 */
	public String getSaveTime() {
		return saveTime;
	}
	
	public int getSelected_bottom() {
		return selected_bottom;
	}
	
	public UserInfo getUserInfo() {
		return userInfo;
	}

	/** 语音地址 */
	public String getVoiceAddr() {
		return voiceAddr;
	}

	/** 语音时长 */
	public int getVoiceDuration() {
		return voiceDuration;
	}

	/** 设备名字 */
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	/** 哪里 */
	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	/** 图片地址 */
	public void setPicAddr(String picAddr) {
		this.picAddr = picAddr;
	}

	/** 图片地址 */
	public void setPicAddr2(String picAddr2) {
		this.picAddr2 = picAddr2;
	}

	/** 图片地址 */
	public void setPicAddr3(String picAddr3) {
		this.picAddr3 = picAddr3;
	}

	/** 收藏帖子的id */
	public void setPostId(int postId) {
		this.postId = postId;
	}

	public void setReplyArr(List<ContentDetailForNearby.Replay> replyArr) {
		this.replyArr = replyArr;
	}

	/** 存储时间 */
	public void setSaveTime(String saveTime) {
		this.saveTime = saveTime;
	}

	public void setSelected_bottom(int selected_bottom) {
		this.selected_bottom = selected_bottom;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/** 语音地址 */
	public void setVoiceAddr(String voiceAddr) {
		this.voiceAddr = voiceAddr;
	}

	/** 语音时长 */
	public void setVoiceDuration(int voiceDuration) {
		this.voiceDuration = voiceDuration;
	}
}
