/* noticeAction.do of the replacement server: reminders to friends (stored for each, pushed to them when due) and to oneself. */
package cc.garsavan.chuanyin.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;

class NoticeAction extends Action {
	NoticeAction(Store s) {
		super(s);
	}

	@Override
	JsonObject answer(String reqCode, Req r) {
		Store.User me = r.me();
		if (!reqCode.equals("saveNotice") && !reqCode.equals("saveLocalNotice")) {
			return null;
		}
		Store.Notice n = new Store.Notice().from(r);
		n.noticeId = ++s.seq;
		n.sender = me;
		n.noticeWay = r.str("noticeWay");
		n.noticeTime = r.str("noticeTime");
		n.content = r.str("content");
		n.receivers = new ArrayList<>();
		if (reqCode.equals("saveLocalNotice")) {
			n.receivers.add(me);
		}
		for (int id : r.ids("userIdListData")) {
			if (s.users.containsKey(id)) {
				n.receivers.add(s.users.get(id));
			}
		}
		if (n.receivers.isEmpty()) {
			throw new Req.Fail(-6001);
		}
		s.notices.put(n.noticeId, n);
		if (reqCode.equals("saveNotice")) {
			for (Store.User to : n.receivers) {
				JsonObject push = new JsonObject();
				push.addProperty("functionNo", 2);
				push.add("noticeInfo", s.notice(n, to));
				s.pushAt(n.noticeTime, to, push);
			}
		}
		return ok();
	}
}
