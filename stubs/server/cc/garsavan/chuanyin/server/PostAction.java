/* postAction.do of the replacement server: posting, replying, the nearby feed, a post's detail, collections, deleting posts. */
package cc.garsavan.chuanyin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class PostAction extends Action {
	PostAction(Store s) {
		super(s);
	}

	@Override
	JsonObject answer(String reqCode, Req r) {
		Store.User me = r.me();
		Store.Post post = s.posts.get(r.num("postId", 0));
		JsonObject o = ok();
		switch (reqCode) {
		case "savePost":
			post = new Store.Post();
			post.postId = ++s.seq;
			post.user = me;
			post.visibility = r.num("visibility", 1);
			post.deviceName = r.str("deviceName");
			post.locationName = r.str("locationName");
			post.picAddr = r.file("image/", 0);
			post.picAddr2 = r.file("image/", 1);
			post.picAddr3 = r.file("image/", 2);
			post.voiceAddr = r.file("audio/");
			post.voiceDuration = r.num("voiceDuration", 0);
			post.saveTime = Store.now();
			if (post.picAddr == null) {
				throw new Req.Fail(-3001);
			}
			s.posts.put(post.postId, post);
			o.add("postInfo", s.post(post, me));
			return o;
		case "savePostReply":
			if (post == null || !s.visible(post, me)) {
				throw new Req.Fail(-3011);
			}
			Store.Reply reply = new Store.Reply();
			reply.replyId = ++s.seq;
			reply.user = me;
			reply.post = post;
			reply.picPath = r.file("image/");
			reply.voiceAddr = r.file("audio/");
			reply.voiceDuration = r.num("voiceDuration", 0);
			reply.floorNo = post.replies.size() + 1;
			reply.saveTime = Store.now();
			post.replies.add(reply);
			s.replies.put(reply.replyId, reply);
			if (post.user != me) {
				JsonObject push = new JsonObject();
				push.addProperty("functionNo", 1);
				s.push(post.user, push);
			}
			o.add("replyInfo", s.reply(reply, me));
			return o;
		case "loadPostInfo":
			if (post == null || !s.visible(post, me)) {
				throw new Req.Fail(-3011);
			}
			JsonObject detail = s.post(post, me);
			if (post.user == me) {
				for (Store.Reply rp : post.replies) {
					rp.read = true;
				}
			}
			o.add("replies", detail.remove("replies"));
			o.add("postInfo", detail);
			return o;
		case "loadNearbyPosts":
			List<Store.Post> feed = new ArrayList<>();
			for (Store.Post p : Store.newest(s.posts.values())) {
				if (s.visible(p, me) && !me.shields.contains(p.user.userId)) {
					feed.add(p);
				}
			}
			return list("posts", s.posts(r.page(feed), me));
		case "saveUserCollect":
			if (post == null || !s.visible(post, me)) {
				throw new Req.Fail(-3011);
			}
			me.collects.remove(post);
			me.collects.add(post);
			return o;
		case "queryCollectList":
			List<Store.Post> collected = new ArrayList<>();
			for (Store.Post p : Store.newest(me.collects)) {
				if (!p.deleted) {
					collected.add(p);
				}
			}
			JsonArray a = s.posts(r.page(collected), me);
			for (int i = 0; i < a.size(); i++) {
				JsonObject item = a.get(i).getAsJsonObject();
				item.add("replyArr", item.remove("replies"));
			}
			return list("collectList", a);
		case "delUserCollect":
			me.collects.remove(post);
			return o;
		case "deleteMyPosts":
			for (int id : r.ids("postIdData")) {
				Store.Post p = s.posts.get(id);
				if (p != null && p.user == me) {
					p.deleted = true;
				}
			}
			return o;
		default:
			return null;
		}
	}
}
