/* Replacement of Easemob's entry point: hands the app context to EMChatManager. */
package com.easemob.chat;

import android.content.Context;

import com.easemob.util.EMLog;

public class EMChat {
	private static final EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
		EMChatManager.getInstance().init(context);
	}

	public void setDebugMode(boolean debugMode) {
		EMLog.debugMode = debugMode;
	}
}
