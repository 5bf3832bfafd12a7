/*
 * Serializable bean that pairs one nearby post, held as a NearbyContent, with a list of its
 * replies. The nested Replay class is the reply record that CollectContent and NearbyContent also
 * use. Both top-level fields start non-null, but the setters store whatever reference they get,
 * null included.
 */
package cc.garsavan.chuanyin.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 附近内容详情 */
public class ContentDetailForNearby implements Serializable {

	private static final long serialVersionUID = -2094489055870531387L;

	/**
	 * Starts as an empty NearbyContent, which carries its own replies list that is separate from
	 * the replays field below.
	 */
	private NearbyContent postInfo = new NearbyContent();
	
	/**
	 * Holds the same element type as NearbyContent.replies but is a different list object, so
	 * filling one does not fill the other.
	 */
	private List<Replay> replays = new ArrayList<ContentDetailForNearby.Replay>();
	
	public ContentDetailForNearby() {
	}

	public NearbyContent getPostInfo() {
		return postInfo;
	}

	public List<Replay> getReplays() {
		return replays;
	}

	public void setPostInfo(NearbyContent postInfo) {
		this.postInfo = postInfo;
	}

	public void setReplays(List<Replay> replays) {
		this.replays = replays;
	}
	
	/** 附近评论原型 */
	public static class Replay implements Serializable {
		
		/**
		 * Versions Replay on its own, separate from the enclosing class's serialVersionUID.
		 */
		private static final long serialVersionUID = -4070707954046966876L;
		
		/**
		 * Starts as an empty UserInfo, so a reply never holds a null user unless setUserInfo is
		 * passed null.
		 */
		private UserInfo userInfo = new UserInfo(); //用户信息
		private String saveTime; //存储时间
		private String voiceAddr; //语音URL	
		private String picPath; //图片路径	
		private int voiceDuration; //语音时长
		private boolean isPraised = false;
		private int floorNo; //回复和引用楼层
		private int replyId;
		private boolean isPlyaerOver; // 是否正在播放
		
		/** 回复和引用楼层 */
		public int getFloorNo() {
			return floorNo;
		}

		public String getPicPath() {
			return picPath;
		}

		/** 回复表的Id */
		public int getReplyId() {
			return replyId;
		}

		public String getSaveTime() {
			return saveTime;
		}

		/**
		 * Returns the stored reference, so changes made through it affect this reply directly.
		 */
		public UserInfo getUserInfo() {
			return userInfo;
		}

		public String getVoiceAddr() {
			return voiceAddr;
		}

		public int getVoiceDuration() {
			return voiceDuration;
		}

		/**
		 * The getter is isPraised and the setter setPraised, so JavaBeans introspection sees this
		 * as a property named praised.
		 */
		public boolean isPraised() {
			return isPraised;
		}

		public boolean isPlyaerOver() {
			return isPlyaerOver;
		}

		/** 回复和引用楼层 */
		public void setFloorNo(int floorNo) {
			this.floorNo = floorNo;
		}

		public void setPicPath(String picPath) {
			this.picPath = picPath;
		}

		public void setPraised(boolean isPraised) {
			this.isPraised = isPraised;
		}

		/** 回复表的Id */
		public void setReplyId(int replyId) {
			this.replyId = replyId;
		}

		public void setSaveTime(String saveTime) {
			this.saveTime = saveTime;
		}

		public void setUserInfo(UserInfo userInfo) {
			this.userInfo = userInfo;
		}

		public void setVoiceAddr(String voiceAddr) {
			this.voiceAddr = voiceAddr;
		}

		public void setVoiceDuration(int voiceDuration) {
			this.voiceDuration = voiceDuration;
		}
	}
}
