/* Replacement of Easemob's notification click listener: gives the intent that a new-message notification opens. */
package com.easemob.chat;

import android.content.Intent;

public interface OnNotificationClickListener {
	Intent onNotificationClick(EMMessage message);
}
