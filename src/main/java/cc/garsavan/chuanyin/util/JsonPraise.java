package cc.garsavan.chuanyin.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON解析：用Gson把应答中某个键下的对象或数组转成实体。
 */
public class JsonPraise {
	private static final Gson gson = new Gson();

	/** The object under key as a c, or null when the key is absent. */
	public static <T> T opt001ObjData(String json, Class<T> c, String key) throws JSONException {
		JSONObject value = new JSONObject(json).optJSONObject(key);
		return value == null ? null : gson.fromJson(value.toString(), c);
	}

	/** The array under key as a list of type (an ArrayList), empty when the key is absent. */
	public static List opt001ListData(String json, Type type, String key) throws JSONException {
		JSONArray value = new JSONObject(json).optJSONArray(key);
		return value == null ? new ArrayList() : (List) gson.fromJson(value.toString(), type);
	}
}
