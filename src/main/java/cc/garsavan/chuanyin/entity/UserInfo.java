/*
 * Holds one user's profile fields together with per-user switches kept as Y/N strings, such as
 * blocking that user's face messages, posts or friend notices. The string flags stay null until
 * set, while the two boolean fields default to false. Notice, PhonebookUser, UserDetail, Remind
 * and SwapReply embed it, so a field added here travels inside all of them when serialized, and
 * serialVersionUID must stay fixed for earlier data to read back.
 */
package cc.garsavan.chuanyin.entity;

import java.io.Serializable;

public class UserInfo implements Serializable{

	private static final long serialVersionUID = -2492943805081146426L;
	
	private int userId;// id
	private String headPicAddr;// 头像地址
	private String nickName;// 昵称
	private int age;// 年龄
	/**
	 * An unset sex is 0, which the code list reads as female, so an object with no sex set and a
	 * female user look the same.
	 */
	private int sex;// 0女 1 男 2保密
	/**
	 * Y means blocked and N not blocked. Null means the flag was never set, so compare in the form
	 * "Y".equals(...).
	 */
	private String shiledFace; // 是否屏蔽该用户传颜消息 在看谁页面，屏蔽该人传颜消息,N-否  Y-是
	private String shiledPost; // 是否屏蔽该人帖子消息 在帖子详细页面，屏蔽该人发帖,不再收 该人帖子消息,N-否  Y-是
	private String shiledNotice; // 是否屏蔽该用户朋友通知，N-否  Y-是
	private String nickRemark;// 昵称备注
	private String hxAccount;// 环信账号
	private String city;//  用户登录城市
	private String isCloseVoice;//是否开启语音聊天,N-否  Y-是
	private String isCloseNotice;//是否开启语音通知,N-否  Y-是
	private String isClosePushFace;//是否开启传颜推送,N-否  Y-是
	private int praiseNum;    //赞数量
	/**
	 * The boolean getters are isOtherLogin and isBind and the setters are setOtherLogin and
	 * setBind, which follows the JavaBean naming for boolean properties.
	 */
	private boolean isOtherLogin = false;
	private boolean isBind = false;
	private String signature;//个性签名
	private String uuid;
	
	public int getAge() {
		return age;
	}
	public String getCity() {
		return city;
	}
	public String getHeadPicAddr() {
		return headPicAddr;
	}
	public String getHxAccount() {
		return hxAccount;
	}
	public String getIsCloseNotice() {
		return isCloseNotice;
	}
	public String getIsClosePushFace() {
		return isClosePushFace;
	}
	public String getIsCloseVoice() {
		return isCloseVoice;
	}
	public String getNickName() {
		return nickName;
	}
	public String getNickRemark() {
		return nickRemark;
	}
	public int getPraiseNum() {
		return praiseNum;
	}
	public int getSex() {
		return sex;
	}
	public String getShiledFace() {
		return shiledFace;
	}
	public String getShiledNotice() {
		return shiledNotice;
	}
	public String getShiledPost() {
		return shiledPost;
	}
	public String getSignature() {
		return signature;
	}
	public int getUserId() {
		return userId;
	}
	public String getUuid() {
		return uuid;
	}
	public boolean isBind() {
		return isBind;
	}

	public boolean isOtherLogin() {
		return isOtherLogin;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public void setBind(boolean isBind) {
		this.isBind = isBind;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setHeadPicAddr(String headPicAddr) {
		this.headPicAddr = headPicAddr;
	}
	public void setHxAccount(String hxAccount) {
		this.hxAccount = hxAccount;
	}
	public void setIsCloseNotice(String isCloseNotice) {
		this.isCloseNotice = isCloseNotice;
	}
	public void setIsClosePushFace(String isClosePushFace) {
		this.isClosePushFace = isClosePushFace;
	}
	public void setIsCloseVoice(String isCloseVoice) {
		this.isCloseVoice = isCloseVoice;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setNickRemark(String nickRemark) {
		this.nickRemark = nickRemark;
	}
	public void setOtherLogin(boolean isOtherLogin) {
		this.isOtherLogin = isOtherLogin;
	}
	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public void setShiledFace(String shiledFace) {
		this.shiledFace = shiledFace;
	}
	public void setShiledNotice(String shiledNotice) {
		this.shiledNotice = shiledNotice;
	}
	public void setShiledPost(String shiledPost) {
		this.shiledPost = shiledPost;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	@Override
	public String toString() {
		// Prints only the id, the nickname and the voice, notice and face-push flags. The avatar,
		// city, account and block flags are left out, and null strings appear as the word null.
		return "[userId="+userId+";nickName="+nickName+";isCloseVoice="+isCloseVoice+";isCloseNotice="+isCloseNotice+";isClosePushFace="+isClosePushFace+"]";
	}

	
	
}
