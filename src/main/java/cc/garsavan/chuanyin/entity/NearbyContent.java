/*
 * Serializable bean for one post in the nearby feed: the poster's UserInfo, device and place
 * names, up to three picture addresses, one voice clip with its duration, a save time, the post id
 * and its replies. Two fields hold view state rather than post data: selected_bottom, which starts
 * at -1, and the isCloseVoice toggle. ContentDetailForNearby wraps one of these alongside its own
 * separate reply list.
 */
package cc.garsavan.chuanyin.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 附近内容 */
public class NearbyContent implements Serializable {

	/**
	 * Has the same value as CollectContent's serialVersionUID; Java checks it together with the
	 * class name, so the match does not make the two classes interchangeable.
	 */
	private static final long serialVersionUID = 1549954115760419509L;

	/** 用户信息 */
	private UserInfo userInfo = new UserInfo();
	private String deviceName; // 设备名字
	private String locationName; // 哪里
	private String picAddr; // 图片地址
	private String picAddr2; // 图片地址
	private String picAddr3; // 图片地址
	private String voiceAddr; // 语音地址
	private String saveTime; // 存储时间
	/**
	 * Stored as given, with no unit conversion.
	 */
	private int voiceDuration; // 语音时长
	private int postId; // 帖子的id
	/**
	 * Starts at -1, unlike the same-named field in CollectContent, which starts at 0, so fresh
	 * objects of the two classes report different values.
	 */
	private int selected_bottom=-1; // 只有在帖子详情里才有用
	/**
	 * Defaults to false; because the accessors are isCloseVoice and setCloseVoice, bean tools see
	 * a property named closeVoice.
	 */
	private boolean isCloseVoice; // 是否打开或关闭语音

	
	/**
	 * Starts as an empty list that is independent of ContentDetailForNearby.replays; setReplies
	 * stores the given reference as is, null included.
	 */
	private List<ContentDetailForNearby.Replay>replies=new ArrayList<ContentDetailForNearby.Replay>();
	
	public NearbyContent() {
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

	/** 帖子的id */
	public int getPostId() {
		return postId;
	}

	/**
	 * Returns the live list, so adding or removing through it changes this post.
	 */
	public List<ContentDetailForNearby.Replay> getReplies() {
		return replies;
	}

	/** 存储时间 */
	public String getSaveTime() {
		return saveTime;
	}

	/** 只有在帖子详情里才有用 */
	public int getSelected_bottom() {
		return selected_bottom;
	}

	/** 用户信息 */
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

	/** 是否打开或关闭语音 */
	public boolean isCloseVoice() {
		return isCloseVoice;
	}

	/** 是否打开或关闭语音 */
	public void setCloseVoice(boolean isCloseVoice) {
		this.isCloseVoice = isCloseVoice;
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

	/** 帖子的id */
	public void setPostId(int postId) {
		this.postId = postId;
	}

	public void setReplies(List<ContentDetailForNearby.Replay> replies) {
		this.replies = replies;
	}

	/** 存储时间 */
	public void setSaveTime(String saveTime) {
		this.saveTime = saveTime;
	}

	/** 只有在帖子详情里才有用 */
	public void setSelected_bottom(int selected_bottom) {
		this.selected_bottom = selected_bottom;
	}

	/** 用户信息 */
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
