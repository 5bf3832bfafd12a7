package cc.garsavan.chuanyin.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 换脸动态所有 (带部分用户信息)
 **/
public class FaceInfo implements Serializable {

	private static final long serialVersionUID = -1728977206565344624L;

	private int db_id; // 本地数据库标识

	/**
	 * Null unless passed to the constructor or set, unlike the entities here that start with an
	 * empty UserInfo.
	 */
	private UserInfo userInfo; // 发送者信息

	private int senderFaceId; // 是本条动态的id. 跟 db_id 不同， 这是服务器的 id
	private int videoDuration; // 查看视频时长
	private int voiceDuration; // 查看语音时长
	private String isReave = "0"; // 是否撤回, 默认为 0 ， 撤回为 1
	private String isRead; // 是否已读, 默认为 0 ， 已读为 1
	private String faceWay; // 换脸方式
	private String picAddr; // 图片地址
	private String voiceAddr; // 查看语音地址
	private String videoAddr; // 查看视频地址
	private String saveTime; // 存储时间
	/**
	 * Stays null until setReceiverFaces is called. Neither constructor creates a list, so check
	 * for null before iterating.
	 */
	private List<SwapReply> receiverFaces;

	public FaceInfo() {
	}

	/**
	 * Fills only the local row id, the server id and the sender. Every other field keeps null or
	 * 0, including isRead; isReave keeps "0".
	 */
	public FaceInfo(int db_id, int senderFaceId, UserInfo userInfo) {
		this.db_id = db_id;
		this.senderFaceId = senderFaceId;
		this.userInfo = userInfo;
	}

	/** 本地数据库标识 */
	public int getDb_id() {
		return db_id;
	}

	/** 换脸方式 */
	public String getFaceWay() {
		return faceWay;
	}

	/** 是否已读, 默认为 0 ， 已读为 1 */
	public String getIsRead() {
		return isRead;
	}

	/** 是否撤回, 默认为 0 ， 撤回为 1 */
	public String getIsReave() {
		return isReave;
	}

	/** 图片地址 */
	public String getPicAddr() {
		return picAddr;
	}

	public List<SwapReply> getReceiverFaces() {
		return receiverFaces;
	}

	/** 存储时间 */
	public String getSaveTime() {
		return saveTime;
	}

	public int getSenderFaceId() {
		return senderFaceId;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	/** 查看视频地址 */
	public String getVideoAddr() {
		return videoAddr;
	}

	/** 查看视频时长 */
	public int getVideoDuration() {
		return videoDuration;
	}

	public String getVoiceAddr() {
		return voiceAddr;
	}

	/** 查看语音时长 */
	public int getVoiceDuration() {
		return voiceDuration;
	}

	/** 本地数据库标识 */
	public void setDb_id(int db_id) {
		this.db_id = db_id;
	}

	/** 换脸方式 */
	public void setFaceWay(String faceWay) {
		this.faceWay = faceWay;
	}

	/** 是否已读, 默认为 0 ， 已读为 1 */
	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	/** 是否撤回, 默认为 0 ， 撤回为 1 */
	public void setIsReave(String isReave) {
		this.isReave = isReave;
	}

	/** 图片地址 */
	public void setPicAddr(String picAddr) {
		this.picAddr = picAddr;
	}

	public void setReceiverFaces(List<SwapReply> receiverFaces) {
		this.receiverFaces = receiverFaces;
	}

	/** 存储时间 */
	public void setSaveTime(String saveTime) {
		this.saveTime = saveTime;
	}

	public void setSenderFaceId(int senderFaceId) {
		this.senderFaceId = senderFaceId;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/** 查看视频地址 */
	public void setVideoAddr(String videoAddr) {
		this.videoAddr = videoAddr;
	}

	/** 查看视频时长 */
	public void setVideoDuration(int videoDuration) {
		this.videoDuration = videoDuration;
	}

	public void setVoiceAddr(String voiceAddr) {
		this.voiceAddr = voiceAddr;
	}

	/** 查看语音时长 */
	public void setVoiceDuration(int voiceDuration) {
		this.voiceDuration = voiceDuration;
	}
}
