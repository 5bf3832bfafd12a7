/* userInfoAction.do of the replacement server: profiles with their posts, praises, remarks, reports, shields, notices, unread replies, posts replied to. */
package cc.garsavan.chuanyin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class UserInfoAction extends Action {
	UserInfoAction(Store s) {
		super(s);
	}

	@Override
	JsonObject answer(String reqCode, Req r) {
		Store.User me = r.me();
		JsonObject o;
		switch (reqCode) {
		case "loadUserInfoRefresh":
		case "loadUserInfoAdding":
			Store.User u = s.users.get(r.num("userId", me.userId));
			if (u == null) {
				throw new Req.Fail(-6001);
			}
			int before = reqCode.equals("loadUserInfoAdding") ? r.num("postId", 0) : Integer.MAX_VALUE;
			List<Store.Post> all = new ArrayList<>(), page = new ArrayList<>();
			for (Store.Post p : Store.newest(s.posts.values())) {
				if (p.user == u && s.visible(p, me)) {
					all.add(p);
					if (p.postId < before && page.size() < r.num("pageSize", 15)) {
						page.add(p);
					}
				}
			}
			o = list("posts", s.posts(page, me));
			if (reqCode.equals("loadUserInfoAdding")) {
				return o;
			}
			o.add("userInfo", s.user(u, me));
			o.addProperty("rosterType", u == me ? 1 : me.friends.contains(u.userId) ? 2 : 3);
			o.addProperty("isAppling", u.applies.contains(me.userId) ? 1 : 0);
			o.addProperty("postsNum", all.size());
			int collected = 0, unread = 0;
			for (Store.Post p : u.collects) {
				collected += p.deleted ? 0 : 1;
			}
			for (Store.Praise praise : u.praises) {
				if (u == me && !praise.read) {
					unread++;
					o.addProperty("unReadPraiseUserPic", praise.refUserHeadPicPath);
				}
			}
			o.addProperty("collectFaceNum", collected);
			o.addProperty("unReadPraiseNum", unread);
			return o;
		case "praiseForUser":
			Store.User passive = s.users.get(r.num("passiveUserId", 0));
			if (passive == null) {
				throw new Req.Fail(-6001);
			}
			Store.Praise praise = new Store.Praise();
			praise.praiseId = ++s.seq;
			praise.postId = r.num("postId", 0);
			praise.praiseType = r.str("praiseType");
			praise.refUserId = me.userId;
			praise.refUserNickName = me.nickName;
			praise.refUserHeadPicPath = me.headPicAddr;
			praise.sex = me.sex;
			praise.saveTime = Store.now();
			passive.praises.add(praise);
			passive.praiseNum++;
			Store.Reply reply = s.replies.get(r.num("postReplyId", 0));
			if (reply != null) {
				reply.praisedBy.add(me.userId);
			}
			if (passive != me) {
				JsonObject info = new JsonObject(), push = new JsonObject();
				info.addProperty("praiseType", praise.praiseType);
				info.addProperty("postId", praise.postId);
				push.addProperty("functionNo", 6);
				push.add("praiseJsonInfo", info);
				s.push(passive, push);
			}
			return ok();
		case "queryPraiseList":
			List<Store.Praise> praises = r.page(Store.newest(me.praises));
			JsonArray a = new JsonArray();
			for (Store.Praise p : praises) {
				p.read = true;
				a.add(s.gson.toJsonTree(p));
			}
			return list("praiseList", a);
		case "editUserInfo":
			AuthAction.profile(me, r);
			o = ok();
			o.add("userInfo", s.user(me, me));
			return o;
		case "editFriendNickRemark":
			me.remarks.put(r.num("friendUserId", 0), r.str("nickRemark"));
			return ok();
		case "accuseTypes":
			a = new JsonArray();
			for (int i = 0; i < Store.ACCUSE_TYPES.length; i++) {
				JsonObject type = new JsonObject();
				type.addProperty("accuseTypeName", Store.ACCUSE_TYPES[i]);
				type.addProperty("accuseTypeNo", String.valueOf(i + 1));
				a.add(type);
			}
			o = ok();
			o.add("accuseTypeArr", a);
			return o;
		case "accuseUser":
			String report = me.userId + " reports user " + r.str("pasvAccuseUserId") + " (kind " + r.str("accuseKind")
					+ ", post " + r.str("postId") + ", type " + r.str("accuseType") + "): " + r.str("accuseContent");
			s.reports.add(report);
			System.out.println(report);
			return ok();
		case "shieldUserInfo":
			if ("1".equals(r.str("isOpenShield"))) {
				me.shields.add(r.num("pasvShieldUserId", 0));
			} else {
				me.shields.remove(r.num("pasvShieldUserId", 0));
			}
			return ok();
		case "loadMyNotices":
			List<Store.Notice> notices = new ArrayList<>();
			for (Store.Notice n : Store.newest(s.notices.values())) {
				if ((n.sender == me || n.receivers.contains(me)) && !me.hiddenNotices.contains(n.noticeId)) {
					notices.add(n);
				}
			}
			a = new JsonArray();
			for (Store.Notice n : r.page(notices)) {
				a.add(s.notice(n, me));
			}
			return list("notices", a);
		case "deleteMyNotices":
			me.hiddenNotices.addAll(r.ids("noticeIdListData"));
			return ok();
		case "loadMyUnreadReplyCount":
			o = ok();
			o.addProperty("count", unreadReplies(me).size());
			return o;
		case "loadMyUnreadReplies":
			a = new JsonArray();
			for (Store.Reply rp : r.page(unreadReplies(me))) {
				JsonObject item = new JsonObject();
				item.addProperty("unreadReplyId", rp.replyId);
				item.add("replyInfo", s.reply(rp, me));
				item.add("postInfo", s.post(rp.post, me));
				a.add(item);
			}
			return list("unreadReplies", a);
		case "loadMyAppliedPosts":
			Set<Store.Post> replied = new LinkedHashSet<>();
			for (Store.Reply rp : Store.newest(s.replies.values())) {
				if (rp.user == me && s.visible(rp.post, me)) {
					replied.add(rp.post);
				}
			}
			return list("posts", s.posts(r.page(new ArrayList<>(replied)), me));
		default:
			return null;
		}
	}

	/** Others' replies to my posts that I have not seen (opening the post marks them read), newest first. */
	private List<Store.Reply> unreadReplies(Store.User me) {
		List<Store.Reply> list = new ArrayList<>();
		for (Store.Reply rp : Store.newest(s.replies.values())) {
			if (rp.post.user == me && rp.user != me && !rp.read && !rp.post.deleted) {
				list.add(rp);
			}
		}
		return list;
	}
}
