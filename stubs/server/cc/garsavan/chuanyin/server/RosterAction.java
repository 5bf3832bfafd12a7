/* rosterAction.do of the replacement server: friends, friend requests, search, phone book matching. */
package cc.garsavan.chuanyin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class RosterAction extends Action {
	RosterAction(Store s) {
		super(s);
	}

	@Override
	JsonObject answer(String reqCode, Req r) {
		Store.User me = r.me(), other = s.users.get(r.num("userId", 0));
		String keyword = r.str("keyword");
		JsonArray a = new JsonArray();
		JsonObject o;
		switch (reqCode) {
		case "loadFriends":
			List<Store.User> friends = new ArrayList<>();
			for (int id : me.friends) {
				Store.User f = s.users.get(id);
				String remark = me.remarks.get(id);
				if (keyword == null || keyword.isEmpty() || f.nickName != null && f.nickName.contains(keyword)
						|| remark != null && remark.contains(keyword)) {
					friends.add(f);
				}
			}
			for (Store.User f : r.page(friends)) {
				JsonObject friend = new JsonObject();
				friend.add("userInfo", s.user(f, me));
				friend.addProperty("nickRemark", me.remarks.get(f.userId));
				a.add(friend);
			}
			return list("friends", a);
		case "searchUsers":
			for (Store.User u : s.users.values()) {
				if (u != me && keyword != null && !keyword.isEmpty() && (u.nickName != null && u.nickName.contains(keyword)
						|| keyword.equals(u.phone) || keyword.equals(String.valueOf(u.userId)))) {
					JsonObject detail = new JsonObject();
					detail.add("userInfo", s.user(u, me));
					detail.addProperty("rosterType", me.friends.contains(u.userId) ? 2 : 3);
					a.add(detail);
				}
			}
			o = ok();
			o.add("users", a);
			return o;
		case "loadNewFriends":
			for (JsonElement e : r.array("phonebookData")) {
				JsonObject entry = e.getAsJsonObject(), row = new JsonObject();
				String number = entry.has("phoneNumber") ? entry.get("phoneNumber").getAsString() : "";
				String digits = number.replaceAll("\\D", "");
				Store.User u = s.byPhone(digits.length() == 13 && digits.startsWith("86") ? digits.substring(2) : digits);
				if (u == me || u != null && me.friends.contains(u.userId)) {
					continue;
				}
				row.addProperty("hasRegistered", u == null ? 0 : 1);
				row.addProperty("phoneNumber", number);
				row.add("name", entry.get("name"));
				if (u != null) {
					row.add("userInfo", s.user(u, me));
				}
				a.add(row);
			}
			o = ok();
			o.add("phonebookUsers", a);
			return o;
		case "loadFriendApplies":
			for (int id : me.applies) {
				a.add(s.user(s.users.get(id), me));
			}
			o = ok();
			o.add("applies", a);
			return o;
		case "applyFriend":
			if (other == null || other == me) {
				throw new Req.Fail(other == null ? -6001 : 0);
			}
			if (other.applies.contains(me.userId)) {
				throw new Req.Fail(2007);
			}
			if (!me.friends.contains(other.userId)) {
				other.applies.add(me.userId);
				JsonObject push = new JsonObject();
				push.addProperty("functionNo", 3);
				push.add("userInfo", s.user(me, other));
				s.push(other, push);
			}
			return ok();
		case "replyFriendApply":
			if (other == null || !me.applies.remove(other.userId)) {
				throw new Req.Fail(-5005);
			}
			if (r.num("isAgree", 0) == 1) {
				me.friends.add(other.userId);
				other.friends.add(me.userId);
			}
			return ok();
		case "deleteFriend":
			if (other != null) {
				me.friends.remove(other.userId);
				other.friends.remove(me.userId);
			}
			return ok();
		default:
			return null;
		}
	}
}
