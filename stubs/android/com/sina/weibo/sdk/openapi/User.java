/* Stand-in for the Weibo open API's user, parsed from users/show JSON. */
package com.sina.weibo.sdk.openapi;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
	public String name;
	public String gender;
	public String avatar_large;

	/** Null when the text is no JSON object. */
	public static User parse(String json) {
		try {
			JSONObject o = new JSONObject(json);
			User user = new User();
			user.name = o.optString("name");
			user.gender = o.optString("gender");
			user.avatar_large = o.optString("avatar_large");
			return user;
		} catch (JSONException e) {
			return null;
		}
	}
}
