/* In-memory data of the replacement server: accounts, sessions, posts, replies, praises, notices, faces, files, and their JSON views as the app's entities carry them. */
package cc.garsavan.chuanyin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Field names of the nested classes are the JSON keys of the app's entities (UserInfo, NearbyContent, Replay,
 * PraiseInfo, Notice, FaceInfo, SwapReply, Function); transient fields stay on the server. File addresses are kept
 * as "/cyServer/files/NAME" and made absolute with the caller's host when sent.
 */
public class Store {
	/** Provinces with their cities; a province's id is its place in the list (from 1), a city's id provinceId*100+n. */
	static final String[] PLACES = { "北京:北京", "天津:天津", "上海:上海", "重庆:重庆", "河北:石家庄,唐山,保定",
			"山西:太原,大同", "内蒙古:呼和浩特,包头", "辽宁:沈阳,大连", "吉林:长春,吉林", "黑龙江:哈尔滨,齐齐哈尔",
			"江苏:南京,苏州,无锡", "浙江:杭州,宁波,温州", "安徽:合肥,芜湖", "福建:福州,厦门", "江西:南昌,九江",
			"山东:济南,青岛,烟台", "河南:郑州,洛阳", "湖北:武汉,宜昌", "湖南:长沙,株洲", "广东:广州,深圳,珠海,东莞",
			"广西:南宁,桂林", "海南:海口,三亚", "四川:成都,绵阳", "贵州:贵阳,遵义", "云南:昆明,大理", "西藏:拉萨",
			"陕西:西安,咸阳", "甘肃:兰州,天水", "青海:西宁", "宁夏:银川", "新疆:乌鲁木齐,喀什", "香港:香港",
			"澳门:澳门", "台湾:台北,高雄" };
	/** The report reasons, in the order of ReportUserActivity's radio buttons. */
	static final String[] ACCUSE_TYPES = { "色情低俗", "广告骚扰", "政治敏感", "欺诈", "其他" };

	public static class User {
		public int userId, sex, age, praiseNum;
		public String nickName, headPicAddr, city, signature, hxAccount;
		public String isCloseVoice = "0", isCloseNotice = "0", isClosePushFace = "0";
		public transient String phone, password, authUid, birthday, pushChannel;
		public transient final Set<Integer> friends = new LinkedHashSet<>(), applies = new LinkedHashSet<>(),
				shields = new HashSet<>(), hiddenNotices = new HashSet<>(), hiddenFaceReplies = new HashSet<>();
		transient final Map<Integer, String> remarks = new HashMap<>();
		public transient final List<Post> collects = new ArrayList<>();
		transient final List<Praise> praises = new ArrayList<>();
		transient final List<JsonObject> pushes = new ArrayList<>();
	}

	public static class Post {
		public int postId, voiceDuration;
		public String deviceName, locationName, picAddr, picAddr2, picAddr3, voiceAddr, saveTime;
		public transient User user;
		public transient int visibility;
		public transient boolean deleted;
		public transient final List<Reply> replies = new ArrayList<>();
	}

	public static class Reply {
		public int replyId, floorNo, voiceDuration;
		public String saveTime, voiceAddr, picPath;
		public transient User user;
		public transient Post post;
		public transient boolean read;
		transient final Set<Integer> praisedBy = new HashSet<>();
	}

	public static class Praise {
		public int praiseId, postId, refUserId, sex;
		public String praiseType, refUserNickName, refUserHeadPicPath, saveTime;
		transient boolean read;
	}

	/** Media sent with a notice, a face or a face reply (durations in seconds, as the app sends them). */
	public static class Media {
		public int voiceDuration, videoDuration;
		public String faceWay, picAddr, voiceAddr, videoAddr, saveTime;

		/** Takes the picture, voice and video uploaded with r ("" for one not sent) and their durations. */
		<T extends Media> T from(Req r) {
			picAddr = Objects.toString(r.file("image/"), "");
			voiceAddr = Objects.toString(r.file("audio/"), "");
			videoAddr = Objects.toString(r.file("video/"), "");
			voiceDuration = r.num("voiceDuration", 0);
			videoDuration = r.num("videoDuration", 0);
			faceWay = r.str("faceWay");
			saveTime = now();
			@SuppressWarnings("unchecked")
			T self = (T) this;
			return self;
		}
	}

	public static class Notice extends Media {
		public int noticeId;
		public String noticeWay, noticeTime, content;
		public transient User sender;
		public transient List<User> receivers;
	}

	public static class Face extends Media {
		public int senderFaceId;
		public String isReave = "0", isRead = "0";
		public transient User sender;
		public transient boolean deleted;
		public transient final Set<Integer> offeredTo = new LinkedHashSet<>();
		public transient final List<FaceReply> replies = new ArrayList<>();
	}

	public static class FaceReply extends Media {
		public int receiverFaceId;
		public String isOpenDestroy, isDestroy = "0", isRead = "0";
		public transient User replier;
		public transient Face face;
	}

	public static class Func {
		public int funcId;
		public String content, saveTime, picPath, picPath2;
	}

	/** A verification under way on one device (mcNo): purpose "reg", "pass" or "bind". */
	static class Pending {
		String purpose, phone, code, password;
		boolean verified;
	}

	final Gson gson = new Gson();
	public final Map<Integer, User> users = new LinkedHashMap<>();
	public final Map<String, User> sessions = new HashMap<>();
	public final Map<Integer, Post> posts = new LinkedHashMap<>();
	public final Map<Integer, Reply> replies = new LinkedHashMap<>();
	public final Map<Integer, Notice> notices = new LinkedHashMap<>();
	public final Map<Integer, Face> faces = new LinkedHashMap<>();
	public final Map<Integer, FaceReply> faceReplies = new LinkedHashMap<>();
	public final List<Func> funcs = new ArrayList<>();
	public final List<String> feedback = new ArrayList<>(), reports = new ArrayList<>();
	final Map<String, Pending> pending = new HashMap<>();
	final Map<String, String> codes = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	String version;
	/** 10001 is the official account to the app (UserinfoActivity), so accounts start after it. */
	int userSeq = 10001, seq;

	Store() {
		for (String text : new String[] { "发帖：拍一张照片，配上声音，附近的人都能看到并回复。",
				"唤脸：拍照配音或录一段视频，按性别、年龄、城市或在线挑选对象发出去，等待回复。",
				"提醒：给自己或好友定时发送语音、视频提醒。" }) {
			Func f = new Func();
			f.funcId = ++seq;
			f.content = text;
			f.saveTime = now();
			funcs.add(f);
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	User newUser(String phone, String password, String nickName, int sex) {
		User u = new User();
		u.userId = ++userSeq;
		u.hxAccount = "f7930a27b153435" + u.userId;
		u.phone = phone;
		u.password = password;
		u.nickName = nickName;
		u.sex = sex;
		users.put(u.userId, u);
		return u;
	}

	User byPhone(String phone) {
		for (User u : users.values()) {
			if (phone != null && phone.equals(u.phone)) {
				return u;
			}
		}
		return null;
	}

	User byAuth(String authUid) {
		for (User u : users.values()) {
			if (authUid != null && authUid.equals(u.authUid)) {
				return u;
			}
		}
		return null;
	}

	void setBirthday(User u, String birthday) {
		try {
			u.age = Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears();
			u.birthday = birthday;
		} catch (RuntimeException e) {
			// keeps the old birthday
		}
	}

	/** The city's name for a city id of {@link #PLACES}, or null. */
	static String cityName(int cityId) {
		int p = cityId / 100 - 1, c = cityId % 100 - 1;
		if (p < 0 || p >= PLACES.length) {
			return null;
		}
		String[] cities = PLACES[p].split(":")[1].split(",");
		return c >= 0 && c < cities.length ? cities[c] : null;
	}

	/** Stores uploaded or made bytes and returns their address. */
	String save(byte[] data, String type) {
		String ext = type == null ? "bin" : type.endsWith("jpeg") ? "jpg" : type.substring(type.indexOf('/') + 1);
		String name = (++seq) + "." + ext;
		files.put(name, data);
		return "/cyServer/files/" + name;
	}

	boolean visible(Post p, User viewer) {
		return !p.deleted && (p.user == viewer || p.visibility <= 1
				|| (p.visibility == 3) == viewer.friends.contains(p.user.userId));
	}

	void push(User to, JsonObject message) {
		to.pushes.add(message);
		System.out.println("push for " + to.userId + ": " + message);
	}

	/** Pushes waiting for their time ("yyyy-MM-dd HH:mm:ss"): time, user, message. */
	private final List<Object[]> timed = new ArrayList<>();

	/** Pushes message to u once time has come (at once if it has). */
	void pushAt(String time, User to, JsonObject message) {
		timed.add(new Object[] { time, to, message });
		pushDue();
	}

	/** Hands the timed pushes whose time has come to their users. */
	void pushDue() {
		String now = now();
		for (Iterator<Object[]> it = timed.iterator(); it.hasNext();) {
			Object[] t = it.next();
			if (t[0] == null || ((String) t[0]).compareTo(now) <= 0) {
				it.remove();
				push((User) t[1], (JsonObject) t[2]);
			}
		}
	}

	static <T> List<T> newest(Collection<T> items) {
		List<T> list = new ArrayList<>(items);
		Collections.reverse(list);
		return list;
	}

	JsonObject user(User u, User viewer) {
		JsonObject o = gson.toJsonTree(u).getAsJsonObject();
		if (viewer != null && viewer != u) {
			String remark = viewer.remarks.get(u.userId);
			if (remark != null) {
				o.addProperty("nickRemark", remark);
			}
			o.addProperty("shiledPost", viewer.shields.contains(u.userId) ? "Y" : "N");
		}
		return o;
	}

	JsonArray users(Collection<User> list, User viewer) {
		JsonArray a = new JsonArray();
		for (User u : list) {
			a.add(user(u, viewer));
		}
		return a;
	}

	JsonObject reply(Reply r, User viewer) {
		JsonObject o = gson.toJsonTree(r).getAsJsonObject();
		o.add("userInfo", user(r.user, viewer));
		o.addProperty("isPraised", r.praisedBy.contains(viewer.userId));
		return o;
	}

	JsonObject post(Post p, User viewer) {
		JsonObject o = gson.toJsonTree(p).getAsJsonObject();
		o.add("userInfo", user(p.user, viewer));
		JsonArray a = new JsonArray();
		for (Reply r : p.replies) {
			a.add(reply(r, viewer));
		}
		o.add("replies", a);
		return o;
	}

	JsonArray posts(List<Post> list, User viewer) {
		JsonArray a = new JsonArray();
		for (Post p : list) {
			a.add(post(p, viewer));
		}
		return a;
	}

	JsonObject notice(Notice n, User viewer) {
		JsonObject o = gson.toJsonTree(n).getAsJsonObject();
		o.add("userInfo", user(n.sender, viewer));
		boolean toOthers = n.sender == viewer && !(n.receivers.size() == 1 && n.receivers.get(0) == viewer);
		o.addProperty("toType", toOthers ? 2 : 1);
		o.add("receivers", users(n.receivers, viewer));
		return o;
	}

	JsonObject face(Face f, User viewer) {
		JsonObject o = gson.toJsonTree(f).getAsJsonObject();
		o.add("userInfo", user(f.sender, viewer));
		JsonArray a = new JsonArray();
		for (FaceReply r : f.replies) {
			a.add(faceReply(r, viewer));
		}
		o.add("receiverFaces", a);
		return o;
	}

	JsonObject faceReply(FaceReply r, User viewer) {
		JsonObject o = gson.toJsonTree(r).getAsJsonObject();
		o.add("receiverUserInfo", user(r.replier, viewer));
		return o;
	}
}
