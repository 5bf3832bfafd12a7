/*
 * Serializable bean for one configuration item: an int id, text content, a save time held as a
 * string, and two picture paths.
 */
package cc.garsavan.chuanyin.entity;

import java.io.Serializable;

/** 用户配置信息 */
public class Function implements Serializable {

	private static final long serialVersionUID = 1405801605426300260L;

	/**
	 * Defaults to 0 when never set, so a missing id reads the same as id 0.
	 */
	private int funcId;
	private String content;
	/**
	 * Kept as a String; no date parsing or format check happens here.
	 */
	private String saveTime;
	private String picPath;
	private String picPath2;

	public String getContent() {
		return content;
	}

	public int getFuncId() {
		return funcId;
	}

	public String getPicPath() {
		return picPath;
	}

	public String getPicPath2() {
		return picPath2;
	}

	public String getSaveTime() {
		return saveTime;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setFuncId(int funcId) {
		this.funcId = funcId;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public void setPicPath2(String picPath2) {
		this.picPath2 = picPath2;
	}

	public void setSaveTime(String saveTime) {
		this.saveTime = saveTime;
	}

}
