/*
 * Records one like or dislike on a post: the post id, the kind of reaction, and the reacting
 * user's id, nickname, avatar path and sex, with the time it was saved. It is Serializable with a
 * fixed serialVersionUID, so stored or passed copies keep reading back.
 */
package cc.garsavan.chuanyin.entity;

import java.io.Serializable;

//点赞消息
public class PraiseInfo implements Serializable{
	private static final long serialVersionUID = 6793366435385622353L;
	private int praiseId;// 主键
	private int postId;
	/**
	 * Stored as the text "1" or "2", so compare it with equals, not as a number.
	 */
	private String praiseType;// 1赞 2踩
	private int refUserId;// 点赞用户主键
	private String refUserNickName;// 昵称
	private String refUserHeadPicPath;// 头像地址
	/**
	 * An unset value is 0, which the code list reads as female.
	 */
	private int sex;// 0女 1男 2保密
	private String saveTime;// 点赞时间
	
	public int getPostId() {
		return postId;
	}
	public int getPraiseId() {
		return praiseId;
	}
	public String getPraiseType() {
		return praiseType;
	}
	public String getRefUserHeadPicPath() {
		return refUserHeadPicPath;
	}
	public int getRefUserId() {
		return refUserId;
	}
	public String getRefUserNickName() {
		return refUserNickName;
	}
	public String getSaveTime() {
		return saveTime;
	}
	public int getSex() {
		return sex;
	}
	public void setPostId(int postId) {
		this.postId = postId;
	}
	public void setPraiseId(int praiseId) {
		this.praiseId = praiseId;
	}
	public void setPraiseType(String praiseType) {
		this.praiseType = praiseType;
	}
	public void setRefUserHeadPicPath(String refUserHeadPicPath) {
		this.refUserHeadPicPath = refUserHeadPicPath;
	}
	public void setRefUserId(int refUserId) {
		this.refUserId = refUserId;
	}
	public void setRefUserNickName(String refUserNickName) {
		this.refUserNickName = refUserNickName;
	}
	public void setSaveTime(String saveTime) {
		this.saveTime = saveTime;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	
}
