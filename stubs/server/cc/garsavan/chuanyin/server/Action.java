/* Base of the replacement server's actions: one subclass per "<action>.do", answering the app's reqCodes with JSON. */
package cc.garsavan.chuanyin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

abstract class Action {
	final Store s;

	Action(Store s) {
		this.s = s;
	}

	/** The answer to reqCode, or null when this action has no such reqCode. May throw {@link Req.Fail}. */
	abstract JsonObject answer(String reqCode, Req r);

	static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("result", 1);
		return o;
	}

	/** A list under key; result 2 ("none / no more") when it is empty, as the app's list screens expect. */
	static JsonObject list(String key, JsonArray items) {
		JsonObject o = ok();
		o.addProperty("result", items.size() == 0 ? 2 : 1);
		o.add(key, items);
		return o;
	}
}
