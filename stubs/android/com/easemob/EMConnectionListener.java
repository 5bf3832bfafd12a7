/* Replacement of Easemob's connection listener: told when polling the relay starts or stops working (main thread). */
package com.easemob;

public interface EMConnectionListener {
	void onConnected();

	void onDisconnected(int error);
}
