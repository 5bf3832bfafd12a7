/* changeFaceAction.do of the replacement server: sending a face to the accounts its range picks, replies to it, the lists of both. */
package cc.garsavan.chuanyin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class ChangeFaceAction extends Action {
	ChangeFaceAction(Store s) {
		super(s);
	}

	@Override
	JsonObject answer(String reqCode, Req r) {
		Store.User me = r.me();
		String way = r.str("faceWay");
		JsonArray a = new JsonArray();
		switch (reqCode) {
		case "saveChangeFace":
			if (!"1".equals(way) && !"2".equals(way)) {
				throw new Req.Fail(-9011);
			}
			// rangeType: 1 the other sex, 2 age within 5 years, 3 the same city, 4 signed in now
			List<Integer> range = r.ids("rangeType");
			Store.Face face = new Store.Face();
			for (Store.User u : s.users.values()) {
				if (u != me && (!range.contains(1) || u.sex != me.sex) && (!range.contains(2) || Math.abs(u.age - me.age) <= 5)
						&& (!range.contains(3) || u.city != null && u.city.equals(me.city))
						&& (!range.contains(4) || s.sessions.containsValue(u))) {
					face.offeredTo.add(u.userId);
				}
			}
			if (face.offeredTo.isEmpty()) {
				throw new Req.Fail(-9012);
			}
			face.senderFaceId = ++s.seq;
			face.sender = me;
			face.from(r);
			s.faces.put(face.senderFaceId, face);
			for (int id : face.offeredTo) {
				JsonObject push = s.face(face, null);
				push.remove("receiverFaces");
				push.addProperty("functionNo", 4);
				push.addProperty("headPic", me.headPicAddr);
				s.push(s.users.get(id), push);
			}
			return ok();
		case "saveReceiveChangeFace":
			face = s.faces.get(r.num("senderId", 0));
			if (face == null || face.deleted || !face.offeredTo.contains(me.userId)) {
				throw new Req.Fail(-9012);
			}
			if (!"1".equals(way) && !"2".equals(way)) {
				throw new Req.Fail(-9011);
			}
			Store.FaceReply reply = new Store.FaceReply();
			reply.receiverFaceId = ++s.seq;
			reply.replier = me;
			reply.face = face;
			reply.isOpenDestroy = "1".equals(r.str("isOpenDestroy")) ? "1" : "0";
			reply.from(r);
			face.replies.add(reply);
			s.faceReplies.put(reply.receiverFaceId, reply);
			JsonObject push = new JsonObject();
			push.addProperty("functionNo", 5);
			push.add("changeRecevierFaceInfo", s.faceReply(reply, face.sender));
			s.push(face.sender, push);
			return ok();
		case "queryUsersChangeFace":
			List<Store.Face> mine = new ArrayList<>();
			for (Store.Face f : Store.newest(s.faces.values())) {
				if (f.sender == me && !f.deleted) {
					mine.add(f);
				}
			}
			for (Store.Face f : r.page(mine)) {
				a.add(s.face(f, me));
			}
			return list("changeFaces", a);
		case "deleteMyChangeFaces":
			for (int id : r.ids("senderIds")) {
				Store.Face f = s.faces.get(id);
				if (f != null && f.sender == me) {
					f.deleted = true;
				}
			}
			return ok();
		case "queryChangeRecevierFace":
			List<Store.FaceReply> replies = new ArrayList<>();
			for (Store.FaceReply fr : Store.newest(s.faceReplies.values())) {
				if (fr.face.sender == me && !me.hiddenFaceReplies.contains(fr.receiverFaceId)) {
					replies.add(fr);
				}
			}
			for (Store.FaceReply fr : r.page(replies)) {
				a.add(s.faceReply(fr, me));
			}
			return list("changeRecevierFaces", a);
		case "deleteMyChangeFaceReply":
			me.hiddenFaceReplies.addAll(r.ids("faceReplyIdListData"));
			return ok();
		case "updateFaceReplyHadRead":
			for (int id : r.ids("faceReplyIdListData")) {
				Store.FaceReply fr = s.faceReplies.get(id);
				if (fr != null && fr.face.sender == me) {
					fr.isRead = "1";
					fr.isDestroy = fr.isOpenDestroy;
				}
			}
			return ok();
		default:
			return null;
		}
	}
}
