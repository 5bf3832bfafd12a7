/*
 * Holds one notice for a list of receivers: an attached UserInfo, the delivery way and time, a
 * text body with optional voice, picture and video attachments, and the receivers. All state sits
 * in plain fields reached through getters and setters with no checks, so the format rules noted on
 * the fields are kept by the callers. The class is Serializable, and serialVersionUID must stay
 * fixed for data written earlier to read back.
 */
package cc.garsavan.chuanyin.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Notice implements Serializable{
	private static final long serialVersionUID = 5153252908296452860L;

	/**
	 * Starts as an empty UserInfo, so getUserInfo returns a non-null object until setUserInfo is
	 * given null.
	 */
	private UserInfo userInfo = new UserInfo();
	private int noticeId;//提醒id
	private String noticeWay;//推送途径    1-短信  2-电话通知
	private String noticeTime;//推送时间yyyy-mm-dd hh:mm:ss
	private String content;//文本内容
	private String voiceAddr;//语音附件
	private String picAddr;//图片附件
	private String videoAddr;//视频附件
	/**
	 * Both durations are ints in milliseconds, so values up to about 24.8 days fit before
	 * overflow.
	 */
	private int voiceDuration;//语音附件时长(毫秒)
	private int videoDuration;//视频附件时长(毫秒)
	private String saveTime;//保存时间yyyy-mm-dd hh:mm:ss
	private int toType;
	/**
	 * Starts as an empty ArrayList. getReceivers returns this same list, so callers can add
	 * receivers to it in place, while setReceivers swaps in the caller's list without copying it.
	 */
	private List<UserInfo> receivers = new ArrayList<UserInfo>();
	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getContent() {
		return content;
	}
	public int getNoticeId() {
		return noticeId;
	}
	public String getNoticeTime() {
		return noticeTime;
	}
	public String getNoticeWay() {
		return noticeWay;
	}
	public String getPicAddr() {
		return picAddr;
	}
	public List<UserInfo> getReceivers() {
		return receivers;
	}
	public String getSaveTime() {
		return saveTime;
	}
	public int getToType() {
		return toType;
	}
	public UserInfo getUserInfo() {
		return userInfo;
	}
	public String getVideoAddr() {
		return videoAddr;
	}
	public int getVideoDuration() {
		return videoDuration;
	}
	public String getVoiceAddr() {
		return voiceAddr;
	}
	public int getVoiceDuration() {
		return voiceDuration;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setNoticeId(int noticeId) {
		this.noticeId = noticeId;
	}
	public void setNoticeTime(String noticeTime) {
		this.noticeTime = noticeTime;
	}
	public void setNoticeWay(String noticeWay) {
		this.noticeWay = noticeWay;
	}
	public void setPicAddr(String picAddr) {
		this.picAddr = picAddr;
	}
	public void setReceivers(List<UserInfo> receivers) {
		this.receivers = receivers;
	}
	public void setSaveTime(String saveTime) {
		this.saveTime = saveTime;
	}
	public void setToType(int toType) {
		this.toType = toType;
	}
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	public void setVideoAddr(String videoAddr) {
		this.videoAddr = videoAddr;
	}
	public void setVideoDuration(int videoDuration) {
		this.videoDuration = videoDuration;
	}
	public void setVoiceAddr(String voiceAddr) {
		this.voiceAddr = voiceAddr;
	}
	public void setVoiceDuration(int voiceDuration) {
		this.voiceDuration = voiceDuration;
	}
	
}
