/* authAction.do of the replacement server: sign-in, registration with SMS codes, password and phone binding, push setting, places. */
package cc.garsavan.chuanyin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class AuthAction extends Action {
	private final SecureRandom random = new SecureRandom();

	AuthAction(Store s) {
		super(s);
	}

	@Override
	JsonObject answer(String reqCode, Req r) {
		String phone = r.str("phoneNumber"), password = r.str("password");
		Store.User u;
		Store.Pending p;
		switch (reqCode) {
		case "login":
			u = s.byPhone(phone);
			if (u == null) {
				throw new Req.Fail(1006);
			}
			if (!u.password.equals(password)) {
				throw new Req.Fail(1001);
			}
			return signIn(u);
		case "loginAuth":
			u = s.byAuth(r.str("authUid"));
			if (u == null) {
				throw new Req.Fail(1011);
			}
			JsonObject o = signIn(u);
			o.addProperty("isPhoneBinded", u.phone == null ? 0 : 1);
			return o;
		case "phoneValid":
			return sendCode(r, "reg", s.byPhone(phone) == null ? 0 : 2001);
		case "phoneValidPass":
			return sendCode(r, "pass", s.byPhone(phone) == null ? 1006 : 0);
		case "phoneValidAuth":
			Store.User me = r.me();
			u = s.byPhone(phone);
			return sendCode(r, "bind", u != null && u != me ? 1005 : 0);
		case "vcodeValid":
			return checkCode(r, "reg");
		case "vcodeValidPass":
			return checkCode(r, "pass");
		case "vcodeValidAuth":
			r.me();
			return checkCode(r, "bind");
		case "passwordValid":
			verified(r, "reg").password = password;
			return ok();
		case "register":
			p = verified(r, "reg");
			if (p.password == null) {
				throw new Req.Fail(1008);
			}
			if (s.byPhone(p.phone) != null) {
				throw new Req.Fail(2001);
			}
			s.pending.remove(r.mcNo);
			return signIn(profile(s.newUser(p.phone, p.password, null, 0), r));
		case "bindAuth":
			if (r.str("authUid") == null || s.byAuth(r.str("authUid")) != null) {
				throw new Req.Fail(r.str("authUid") == null ? 0 : 1012);
			}
			u = profile(s.newUser(null, null, null, 0), r);
			u.authUid = r.str("authUid");
			return signIn(u);
		case "editPass":
			p = verified(r, "pass");
			u = s.byPhone(p.phone);
			if (password == null || password.equals(u.password)) {
				throw new Req.Fail(password == null ? 0 : -1015);
			}
			u.password = password;
			s.pending.remove(r.mcNo);
			return ok();
		case "bindPhoneAuth":
			u = r.me();
			p = verified(r, "bind");
			if (s.byPhone(p.phone) != null && s.byPhone(p.phone) != u) {
				throw new Req.Fail(1005);
			}
			u.phone = p.phone;
			u.password = password;
			s.pending.remove(r.mcNo);
			o = ok();
			o.add("userInfo", s.user(u, u));
			return o;
		case "logout":
			s.sessions.remove(r.uuid);
			return ok();
		case "settingPush":
			r.me().pushChannel = r.str("baiduChannelId");
			return ok();
		case "loadProvinces":
			JsonArray provinces = new JsonArray();
			for (int i = 0; i < Store.PLACES.length; i++) {
				JsonObject place = new JsonObject();
				place.addProperty("provinceId", i + 1);
				place.addProperty("provinceName", Store.PLACES[i].split(":")[0]);
				provinces.add(place);
			}
			o = ok();
			o.add("provinces", provinces);
			return o;
		case "loadCities":
			int province = r.num("provinceId", 0);
			JsonArray cities = new JsonArray();
			for (int i = 1; Store.cityName(province * 100 + i) != null; i++) {
				JsonObject city = new JsonObject();
				city.addProperty("cityId", province * 100 + i);
				city.addProperty("cityName", Store.cityName(province * 100 + i));
				cities.add(city);
			}
			o = ok();
			o.add("cities", cities);
			return o;
		default:
			return null;
		}
	}

	/** Makes a session: uuid, userInfo and the friend requests waiting ("applies"). */
	private JsonObject signIn(Store.User u) {
		String uuid = UUID.randomUUID().toString().replace("-", "");
		s.sessions.put(uuid, u);
		List<Store.User> applicants = new ArrayList<>();
		for (int id : u.applies) {
			applicants.add(s.users.get(id));
		}
		JsonObject o = ok();
		o.addProperty("uuid", uuid);
		o.add("userInfo", s.user(u, u));
		o.add("applies", s.users(applicants, u));
		return o;
	}

	/** Sets the profile fields sent (nickName, sex, birthday, cityId, signature, file) on u. */
	static Store.User profile(Store.User u, Req r) {
		if (r.str("nickName") != null) {
			u.nickName = r.str("nickName");
		}
		u.sex = r.num("sex", u.sex);
		if (r.str("birthday") != null) {
			r.s.setBirthday(u, r.str("birthday"));
		}
		String city = Store.cityName(r.num("cityId", 0));
		if (city != null) {
			u.city = city;
		}
		if (r.str("signature") != null) {
			u.signature = r.str("signature");
		}
		String pic = r.file("image/");
		if (pic != null) {
			u.headPicAddr = pic;
		}
		return u;
	}

	/** Makes a 6-digit code for the phone on this device (mcNo), unless refusal is a code to refuse with. */
	private JsonObject sendCode(Req r, String purpose, int refusal) {
		String phone = r.str("phoneNumber");
		if (refusal != 0 || phone == null || phone.isEmpty()) {
			throw new Req.Fail(refusal);
		}
		Store.Pending p = new Store.Pending();
		p.purpose = purpose;
		p.phone = phone;
		p.code = String.format("%06d", random.nextInt(1000000));
		s.pending.put(r.mcNo, p);
		s.codes.put(phone, p.code);
		System.out.println("verification code for " + phone + ": " + p.code);
		return ok();
	}

	private JsonObject checkCode(Req r, String purpose) {
		Store.Pending p = s.pending.get(r.mcNo);
		if (p == null || !p.purpose.equals(purpose)) {
			throw new Req.Fail(1008);
		}
		if (!p.code.equals(r.str("vcode"))) {
			throw new Req.Fail(1007);
		}
		p.verified = true;
		return ok();
	}

	private Store.Pending verified(Req r, String purpose) {
		Store.Pending p = s.pending.get(r.mcNo);
		if (p == null || !p.purpose.equals(purpose) || !p.verified) {
			throw new Req.Fail(1008);
		}
		return p;
	}
}
