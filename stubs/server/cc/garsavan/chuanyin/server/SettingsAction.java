/* settingsAction.do of the replacement server: version check, the account's switches, feedback, the feature descriptions. */
package cc.garsavan.chuanyin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class SettingsAction extends Action {
	SettingsAction(Store s) {
		super(s);
	}

	@Override
	JsonObject answer(String reqCode, Req r) {
		JsonObject o = ok();
		switch (reqCode) {
		case "checkVersion":
			boolean newer = s.version != null && compare(s.version, r.str("version")) > 0;
			o.addProperty("isUpdateAvailable", newer ? 1 : 0);
			if (newer) {
				JsonObject app = new JsonObject();
				app.addProperty("version", s.version);
				app.addProperty("desc", "新版本 " + s.version);
				app.addProperty("appAddr", "/cyServer/files/chuanyin.apk");
				o.add("appInfo", app);
			}
			return o;
		case "closeUserSetting":
			Store.User me = r.me();
			String close = "1".equals(r.str("isClose")) ? "1" : "0";
			switch (r.num("closeType", 0)) {
			case 1:
				me.isCloseVoice = close;
				break;
			case 2:
				me.isCloseNotice = close;
				break;
			case 3:
				me.isClosePushFace = close;
				break;
			default:
				throw new Req.Fail(0);
			}
			return o;
		case "saveFeedback":
			String text = r.me().userId + ": " + r.str("content");
			s.feedback.add(text);
			System.out.println("feedback from " + text);
			return o;
		case "queryFuncDescList":
			r.me();
			JsonArray a = new JsonArray();
			for (Store.Func f : r.page(s.funcs)) {
				a.add(s.gson.toJsonTree(f));
			}
			return list("funcDescList", a);
		default:
			return null;
		}
	}

	/** Compares dotted versions number by number ("1.10" after "1.9"); a missing version is the oldest. */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b == null ? new String[0] : b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(part(x, i), part(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int part(String[] parts, int i) {
		String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}
}
