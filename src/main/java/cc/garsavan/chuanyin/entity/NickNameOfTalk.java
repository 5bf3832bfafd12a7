/*
 * LitePal entity that links a user name to a real name and a head image. Extending DataSupport
 * gives it LitePal's save and query methods, with each private field mapped to a table column.
 */
package cc.garsavan.chuanyin.entity;

import org.litepal.crud.DataSupport;

public class NickNameOfTalk extends DataSupport{
	/**
	 * All three fields start as null and are stored exactly as their setters receive them.
	 */
	private String userName=null;
	private String realName=null;
	private String headImg=null;
	
	public String getHeadImg(){
		return headImg;
	}
	
	public String getRealName(){
		return realName;
	}
	
	public String getUserName(){
		return userName;
	}
	
	public void setHeadImg(String headImg){
		this.headImg=headImg;
	}
	
	public void setRealName(String realName){
		this.realName=realName;
	}
	
	public void setUserName(String userName){
		this.userName=userName;
	}

}
