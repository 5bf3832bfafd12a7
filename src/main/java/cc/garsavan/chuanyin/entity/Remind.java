/*
 * Holds a reminder, either one carrying a notice id, a UserInfo and attachments set through
 * setters, or one built on the device by the four-argument constructor. The local form keeps its
 * own database id and a minute-precision reminTime beside noticeTime, which carries seconds.
 * userInfo is not initialised, so it stays null unless set.
 */
package cc.garsavan.chuanyin.entity;

import java.io.Serializable;

public class Remind implements Serializable{
	private static final long serialVersionUID = -4687751739026530762L;

	private UserInfo userInfo;// 用户信息
	private int noticeId;// 记录提醒ID
	private String noticeWay;// 1-短信 2-电话通知
	private String noticeTime;// 提醒时间
	private String voiceAddr;// 语音附件
	private String picAddr;// 图片附件
	private String videoAddr;// 视频附件
	private int voiceDuration;// 语音附件时长(毫秒)
	private int videoDuration;// 视频附件时长(毫秒)
	private String saveTime;// 保存时间
	private int id;// 本地提醒的数据库ID
	private String reminTime;// 本地提醒时间 yyyy-MM-dd HH:mm
	private String content;// 提醒文字
	private boolean me;// 是否提醒自己

	public Remind() {
	}

	/**
	 * 本地提醒：time 为 yyyy-MM-dd HH:mm，voicePath 为语音文件，duration 为语音秒数
	 */
	public Remind(String time, String content, String voicePath, String duration) {
		// reminTime keeps the caller's yyyy-MM-dd HH:mm text as given, while noticeTime appends
		// ":00", so a time ending in 08:30 becomes 08:30:00 in the seconds-precision format.
		this.reminTime = time;
		this.noticeTime = time + ":00";
		// Reminders built here always get way "2", phone notice in the field's code list.
		this.noticeWay = "2";
		this.content = content;
		this.voiceAddr = voicePath;
		// Integer.parseInt throws NumberFormatException on null, empty or non-numeric duration
		// text, so construction fails before the object is returned. The parsed number is stored
		// without any unit conversion.
		this.voiceDuration = Integer.parseInt(duration);
	}
	public String getContent() {
		return content;
	}
	public int getId() {
		return id;
	}
	public String getReminTime() {
		return reminTime;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setMe(boolean me) {
		this.me = me;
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
	public String getSaveTime() {
		return saveTime;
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
	public void setSaveTime(String saveTime) {
		this.saveTime = saveTime;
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
