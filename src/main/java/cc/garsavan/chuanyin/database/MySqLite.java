/*
 * Reads and writes the cached faces and the local reminders in the database opened through
 * MyDataBaseHelp. Each public method first calls initDB to open the writable database and runs one
 * query, insert or delete. Its finally block then closes the database and sets db to null, so no
 * connection stays open between calls. A face is stored as its sender id, its head picture address
 * and the whole object as Gson JSON. cursorToList rebuilds each FaceInfo from that JSON and
 * overwrites parts of it from the columns. The face methods catch exceptions and return false,
 * null or 0, while the remind methods let exceptions pass to the caller.
 */
package cc.garsavan.chuanyin.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.garsavan.chuanyin.entity.FaceInfo;
import cc.garsavan.chuanyin.entity.Remind;
import cc.garsavan.chuanyin.entity.UserInfo;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库的管理类
 */
public class MySqLite {

	// 当前上下文环境，构造函数传递过来用于加载数据库信息
	private Context context;
	// 当前数据库对象
	private SQLiteDatabase db;
	// 单例模式
	private static MySqLite instance;

	/**
	 * The constructor opens the database at once through initDB.
	 */
	public MySqLite(Context context) {

		this.context = context;
		initDB();
	}

	public static final MySqLite getInstance(Context context) {
		if (instance == null) {
			instance = new MySqLite(context);
		}
		return instance;
	}

	private void initDB() {
		// null==db说明现在数据库为关闭状态，db.isOpen 做检测用
		if (null == db || !db.isOpen()) {
			// Every method sets db to null after closing it, so in practice each call reopens the
			// database here through the shared helper.
			db = MyDataBaseHelp.getInstance(context).getWritableDatabase();
		}
	}

	/** 接收到小脸接口 将获取的信息存入数据库 **/
	public boolean insertFaceInfo(FaceInfo info) {
		// The true/false result only reflects whether an exception was thrown. For example, a
		// FaceInfo whose getUserInfo() returns null throws NullPointerException at the head
		// picture line and returns false.
		try {
			initDB();
			ContentValues value = new ContentValues();
			value.put("face_sender_id", info.getSenderFaceId());
			value.put("face_user_headpic", info.getUserInfo().getHeadPicAddr());
			// The whole object is serialized, and cursorToList later uses this JSON as the base of
			// each rebuilt FaceInfo.
			value.put("face_info", new Gson().toJson(info));
			db.insert(MyDataBaseHelp.TABLE_NAME_FACE, null, value);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}finally{
			try {
				if (null != db) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 获取数据库中的小脸 **/
	public List<FaceInfo> getAllFaceList() {
		Cursor cursor = null;
		try {
			List<FaceInfo> listFace = null;
			String[] columns = new String[] { "id", "face_sender_id",
					"face_user_headpic", "face_info" };
			initDB();
			cursor = db.query(MyDataBaseHelp.TABLE_NAME_FACE, columns, null, null, null, null,
					null);
			// With no rows this returns an empty list; null is returned only when the query or the
			// conversion throws.
			listFace = cursorToList(cursor);
			return listFace;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if (null != cursor) {
					cursor.close();
				}
				if (null != db) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/** 按发送者ID删除小脸 **/
	public void delete(String senderFaceId) {
		try {
			initDB();
			db.delete(MyDataBaseHelp.TABLE_NAME_FACE, "face_sender_id=?",
					new String[] { senderFaceId });
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if (null != db) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**删除所有*/
	public void deleteAll() {
		try {
			initDB();
			// An empty where clause deletes every row in the face table.
			db.delete(MyDataBaseHelp.TABLE_NAME_FACE, "",
					new String[] {});
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (null != db) {
				db.close();
				db = null;
			}
		}
	}

	/** 获取小脸的数量 **/
	public int getFacesNum() {

		Cursor cursor = null;
		try {
			initDB();
			// The count is the number of rows in the cursor for this id-only query.
			cursor = db.rawQuery("SELECT id FROM " + MyDataBaseHelp.TABLE_NAME_FACE, null);
			int num = cursor.getCount();
			return num;
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			try {
				if (null != cursor) {
					cursor.close();
				}
				if (null != db) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
		}
		return 0;
	}

	/** 存入一条本地提醒 **/
	public void addremindToRemind(Remind remind) {
		try {
			initDB();
			ContentValues value = new ContentValues();
			// This time string is what getRemind later compares exactly against its time argument.
			value.put("remind_time", remind.getReminTime());
			value.put("content", remind.getContent());
			value.put("voice_path", remind.getVoiceAddr());
			value.put("voice_duration", remind.getVoiceDuration());
			db.insert(MyDataBaseHelp.TABLE_NAME_REMIND, null, value);
		} finally {
			db.close();
			db = null;
		}
	}

	/** 取提醒时间为time（yyyy-MM-dd HH:mm）的一条本地提醒，没有时返回null **/
	public Remind getRemind(String time) {
		Cursor cursor = null;
		try {
			initDB();
			// Ordering by id with limit "1" means that when several reminders share the same time,
			// the one with the lowest id is returned.
			cursor = db.query(MyDataBaseHelp.TABLE_NAME_REMIND, new String[] { "id", "content", "voice_path",
					"voice_duration" }, "remind_time=?", new String[] { time }, null, null, "id", "1");
			if (!cursor.moveToFirst()) {
				return null;
			}
			// The cursor indices follow the projection above: 0 is id, 1 is content, 2 is
			// voice_path and 3 is voice_duration, which is read as a string.
			Remind remind = new Remind(time, cursor.getString(1), cursor.getString(2), cursor.getString(3));
			remind.setId(cursor.getInt(0));
			return remind;
		} finally {
			if (null != cursor) {
				cursor.close();
			}
			db.close();
			db = null;
		}
	}

	/** 按ID删除本地提醒 **/
	public void delete(int id) {
		try {
			initDB();
			// The int id is passed as a string selection argument, e.g. 7 becomes "7".
			db.delete(MyDataBaseHelp.TABLE_NAME_REMIND, "id=?", new String[] { String.valueOf(id) });
		} finally {
			db.close();
			db = null;
		}
	}

	/** 将cursor游标转化成链表 **/
	private List<FaceInfo> cursorToList(Cursor cursor) {

		// The result stays null only for a null cursor. A cursor with no rows gives an empty list.
		List<FaceInfo> list = null;
		
		if (null != cursor) {

			list = new ArrayList<FaceInfo>();
			while (cursor.moveToNext()) {

				String id = cursor.getString(cursor.getColumnIndex("id"));
				String sender_id = cursor.getString(cursor
						.getColumnIndex("face_sender_id"));
				String headpic_addr = cursor.getString(cursor
						.getColumnIndex("face_user_headpic"));

				// The new UserInfo carries only the head picture column, and setUserInfo below
				// replaces whatever user the JSON held.
				UserInfo facePostUser = new UserInfo();
				facePostUser.setHeadPicAddr(headpic_addr);
				// A null or non-numeric id or sender id throws NumberFormatException, which makes
				// getAllFaceList return null.
				// the face as it was pushed (what the cards show), with the row's columns
				FaceInfo face = new Gson().fromJson(cursor.getString(cursor
						.getColumnIndex("face_info")), FaceInfo.class);
				// The row id and sender id columns overwrite the values that the JSON carried.
				face.setDb_id(Integer.valueOf(id));
				face.setSenderFaceId(Integer.valueOf(sender_id));
				face.setUserInfo(facePostUser);
				list.add(face);
			}
		}
		return list;
	}
}
