/*
 * Holds one reply to a face message: the user it is addressed to, whether it was free or paid,
 * optional voice, picture and video attachments with their lengths, and Y/N flags for timed
 * destruction, destruction and reading. Every field is set and read through plain accessors with
 * no validation. It is Serializable with a fixed serialVersionUID.
 */
package cc.garsavan.chuanyin.entity;

import java.io.Serializable;

public class SwapReply implements Serializable {
	private static final long serialVersionUID = -5736847836711654628L;

	private int receiverFaceId;// 回复 ID
	/**
	 * Not initialised, so it is null until setReceiverUserInfo is called.
	 */
	private UserInfo receiverUserInfo;// 对象信息
	/**
	 * Kept as the text "1" or "2", so compare it with equals.
	 */
	private String faceWay;// 传颜方式 1：免费传颜 2：付费传颜
	private String voiceAddr;// 语音附件
	private String picAddr;// 图片附件
	private String videoAddr;// 视频附件
	/**
	 * Lengths are in milliseconds, and 0 is what a reply reads as when no length was set.
	 */
	private int voiceDuration;// 语音附件时长(毫秒)
	private int videoDuration;// 视频附件时长(毫秒)
	/**
	 * The three flags are strings, so an unset flag is null rather than "N". Compare in the form
	 * "Y".equals(flag) so a null flag does not throw.
	 */
	private String isOpenDestroy;// 是否开启传颜定时销毁 Y/N
	private String isDestroy;// 是否已经销毁 Y/N
	private String isRead;// 是否已读 Y/N
	private String saveTime;// 保存时间

	public String getFaceWay() {
		return faceWay;
	}

	public String getIsDestroy() {
		return isDestroy;
	}

	public String getIsOpenDestroy() {
		return isOpenDestroy;
	}

	public String getIsRead() {
		return isRead;
	}

	public String getPicAddr() {
		return picAddr;
	}

	public int getReceiverFaceId() {
		return receiverFaceId;
	}

	public UserInfo getReceiverUserInfo() {
		return receiverUserInfo;
	}

	public String getSaveTime() {
		return saveTime;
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

	public void setFaceWay(String faceWay) {
		this.faceWay = faceWay;
	}

	public void setIsDestroy(String isDestroy) {
		this.isDestroy = isDestroy;
	}

	public void setIsOpenDestroy(String isOpenDestroy) {
		this.isOpenDestroy = isOpenDestroy;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public void setPicAddr(String picAddr) {
		this.picAddr = picAddr;
	}

	public void setReceiverFaceId(int receiverFaceId) {
		this.receiverFaceId = receiverFaceId;
	}

	public void setReceiverUserInfo(UserInfo receiverUserInfo) {
		this.receiverUserInfo = receiverUserInfo;
	}

	public void setSaveTime(String saveTime) {
		this.saveTime = saveTime;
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
