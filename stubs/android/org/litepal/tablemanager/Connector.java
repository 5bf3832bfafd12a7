/* Replacement of LitePal's connector: opens the database litepal.db with the context given to LitePalApplication. */
package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;

public class Connector {
	private static SQLiteDatabase database;
	private static Context openedWith;

	public static synchronized SQLiteDatabase getDatabase() {
		Context context = LitePalApplication.getContext();
		if (database == null || openedWith != context) {
			if (database != null) {
				database.close();
			}
			database = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
			openedWith = context;
		}
		return database;
	}
}
