/* Replacement of Easemob's callback for sending and login (called on the main thread). */
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
