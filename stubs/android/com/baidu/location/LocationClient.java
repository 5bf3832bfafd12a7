/* Stand-in for Baidu location's client: plain, no device, so no fix is ever delivered. */
package com.baidu.location;

import android.content.Context;

public class LocationClient {
	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
	}

	public void registerLocationListener(BDLocationListener listener) {
	}
}
