/*
 * Keeps a local LitePal table of NickNameOfTalk rows, keyed by userName, that holds a real name
 * and a head image for each chat user. The class is a lazy singleton, and its first getInstance
 * call also opens the database. Both ruleEntity overloads check hasNickName first. If no row
 * exists they insert one through setNewNickName; otherwise they call updateNickName, but only when
 * the head image or real name has changed. getEntity and getNickName expect a matching row, so
 * callers check hasNickName before using them.
 */
package cc.garsavan.chuanyin.util;

import android.util.Log;

import cc.garsavan.chuanyin.entity.NickNameOfTalk;

import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;

import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

public class HXUtils {

	/**
	 * Set on the first getInstance call and then reused for the life of the process.
	 */
	private static HXUtils mUtils = null;

	private HXUtils() {

	}

	public static HXUtils getInstance() {
		if (mUtils == null) {
			mUtils = new HXUtils();
			// Runs only when the instance is created, so the LitePal database is opened or created
			// once.
			Connector.getDatabase();
		}
		return mUtils;
	}

	/**
	 * 删除对应用户名的记录
	 */
	public void deleteNickName(String username) {
		// Removes every row whose userName matches, not just the first one.
		DataSupport.deleteAll(NickNameOfTalk.class, "userName = ?", username);
	}
	
	/**
	 * 获取对应的用户名的实体类
	 * @param username
	 * @return
	 */
	public NickNameOfTalk getEntity (String username) {
		 List<NickNameOfTalk> allNickNameOfTalk = DataSupport.where("userName = ?", username).limit(1).find(NickNameOfTalk.class);
		// limit(1) returns at most the first match, and get(0) throws IndexOutOfBoundsException
		// when nothing matches.
		return allNickNameOfTalk.get(0);
	}
	
	/**
	 * 获取真名
	 * @param username
	 * @return
	 */
	public String getNickName (String username) {
		 List<NickNameOfTalk> allNickNameOfTalk = DataSupport.where("userName = ?", username).limit(1).find(NickNameOfTalk.class);
		return allNickNameOfTalk.get(0).getRealName();
	}
	

	
	/**
	 * 判断是否存在
	 * @param userName
	 * @return
	 */
	public boolean hasNickName (String userName) {
		List<NickNameOfTalk> allNickNameOfTalk = DataSupport.where("userName = ?", userName).limit(1).find(NickNameOfTalk.class);
		// One matching row is enough to return true.
		if (allNickNameOfTalk == null || allNickNameOfTalk.size() == 0) {
			Log.d("huanxin", "----没有");
			return false;
		}else {
			Log.d("huanxin", "----有了");
			return true;
		}
		
	}
	
	
	
	/**
	 * 为某个用户 设置真实姓名和头像地址
	 * @param message 消息，附带 headImg 和 realName 属性
	 */
	public void ruleEntity (EMMessage message) {
		String userName = message.getFrom();
		// The existence check runs before the attributes are read, so a failed attribute read
		// leaves the table unchanged.
		boolean hasNickName = getInstance().hasNickName(userName);
		try {
			
			// Either attribute lookup may throw EaseMobException; the catch below then skips both
			// the insert and the update.
			String headImg = message.getStringAttribute("headImg");
			String uRealName = message.getStringAttribute("realName");
			
			if (!hasNickName) {
				Log.d("huanxin", "----没有");
				
				getInstance().setNewNickName(userName, uRealName, headImg);
			}else {
				Log.d("huanxin", "----有了");
				
				NickNameOfTalk entity = getInstance().getEntity(userName);
				// An update happens only on a difference; for example, the same name with a new
				// head image causes one updateAll.
				if (!entity.getHeadImg().equals(headImg)  || !entity.getRealName().equals(uRealName)) {
					Log.d("huanxin", "----更改");
					getInstance().updateNickName(userName, uRealName, headImg);
				}
			}
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the same insert-or-update rule as the message overload, but takes the values directly,
	 * so there is no attribute exception to catch.
	 */
	public void ruleEntity (String userName,String headImg ,String uRealName) {
		Log.d("huanxin", "-------------1");
		boolean hasNickName = getInstance().hasNickName(userName);
		Log.d("huanxin", "-------------2");
		if (!hasNickName) {
			Log.d("huanxin", "----没有");
			
			getInstance().setNewNickName(userName, uRealName, headImg);
			Log.d("huanxin", "-------------3");
		}else {
			Log.d("huanxin", "-------------4");
			Log.d("huanxin", "----有了");
			
			NickNameOfTalk entity = getInstance().getEntity(userName);
			Log.d("huanxin", "-------------5");
			if (!entity.getHeadImg().equals(headImg)  || !entity.getRealName().equals(uRealName)) {
				Log.d("huanxin", "-------------6");
				Log.d("huanxin", "----更改");
				getInstance().updateNickName(userName, uRealName, headImg);
			}
		}
	}
	
	
	/**
	 * 为某个用户 设置真实姓名和头像地址
	 * @param username 
	 * @param realName
	 * @param headImg
	 */
	public void setNewNickName (String username, String realName, String headImg) {
			NickNameOfTalk nickName = new NickNameOfTalk();
			nickName.setRealName(realName);
			nickName.setUserName(username);
			nickName.setHeadImg(headImg);
			// save reports failure by returning false rather than throwing, and the result is only
			// logged.
			boolean success = nickName.save();
			if (success) {
				Log.d("litepal", "成功");
			}else {
				Log.d("litepal", "失败");
			}
	}
	
	/**
	 * 更改对应实体
	 * @param userName
	 * @param realName
	 * @param headImg
	 */
	public void updateNickName (String userName, String realName, String headImg) {
		// Only headImg and realName are set, so updateAll writes these two columns on every row
		// matching userName and leaves userName as it is.
		NickNameOfTalk nickName = new NickNameOfTalk();
		nickName.setHeadImg(headImg);
		nickName.setRealName(realName);
		nickName.updateAll("userName = ?", userName);
	}
}
