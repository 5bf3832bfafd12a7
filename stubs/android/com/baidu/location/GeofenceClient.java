/* Stand-in for Baidu location's geofence client (plain: nothing calls it beyond its creation). */
package com.baidu.location;

import android.content.Context;

public class GeofenceClient {
	public GeofenceClient(Context context) {
	}
}
