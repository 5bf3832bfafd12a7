/*
 * Creates the SQLite database file that holds cached received faces and local reminders, and hands
 * out one shared helper for it. getInstance builds the helper on its first call, and later calls
 * return that same helper. Android runs onCreate only when the database file does not exist yet.
 * It creates the face table, adds its JSON column, and then creates the remind table. onUpgrade
 * has an empty body, so raising DB_VERSION leaves the existing tables as they are.
 */
package cc.garsavan.chuanyin.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库建立
 */
public class MyDataBaseHelp extends SQLiteOpenHelper{
	
	public static final String TABLE_NAME_POSTS = "post_list_last";

	// 缓存接收到的小脸
	public static final String TABLE_NAME_FACE = "receive_face_info"; // 已接收

	// 本地提醒
	public static final String TABLE_NAME_REMIND = "remind";

	// 数据库文件名
	private static final String DB_NAME = "face_receive.db";

	// 代表当前数据库对象,单例模式
	private static MyDataBaseHelp instance;

	// 定义数据库版本
	private static final int DB_VERSION = 1;
	
	private MyDataBaseHelp(Context context){
		
		// Version 1 is passed here; onUpgrade is only invoked once this number is raised above the
		// version stored in the file.
		super(context, DB_NAME, null, DB_VERSION);
	}
	
	// 获取单例，首次调用时创建
	public static MyDataBaseHelp getInstance(Context context) {
		if (instance == null) {
			instance = new MyDataBaseHelp(context);
		}
		return instance;
	}
	/** 在数据库第一次生成的时候会调用这个方法，一般我们在这个方法里边生成数据库表 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		String receive_face_info = "CREATE TABLE IF NOT EXISTS receive_face_info("
				+ " id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
				+ " face_sender_id VARCHAR(50),"
				+ " face_user_headpic VARCHAR(50))";

		// The ALTER that follows runs in the same onCreate, so every newly created database ends
		// up with the face_info column next to these three.
		db.execSQL(receive_face_info);
		// the whole face as pushed, which the cards show
		db.execSQL("ALTER TABLE receive_face_info ADD COLUMN face_info TEXT");
		// getRemind matches remind_time as an exact string, so the stored time text and the
		// queried one must use the same format.
		db.execSQL("CREATE TABLE IF NOT EXISTS remind(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ " remind_time VARCHAR(20), content TEXT, voice_path TEXT, voice_duration INTEGER)");

	}

	/** 当数据库的版本发生变化的时候调用这个方法，一般在软件升级的时候变更数据库的版本 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
