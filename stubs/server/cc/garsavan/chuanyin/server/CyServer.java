/* Replacement of the app's HTTP server ("cyServer"), in memory: the app's actions, uploaded files, its web pages, WeChat's sign-in answers, pushes waiting for a device (a reminder's when it is due), and the chat relay. */
package cc.garsavan.chuanyin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves, on 127.0.0.1:
 * <ul>
 * <li>{@code /cyServer/<action>.do?reqCode=<code>} and {@code /api/<action>.do?...}: the app's requests, POST
 * form (url-encoded or multipart) or GET; the caller's session is the {@code uuid} header (or parameter), the device
 * the {@code mcNo} header. Answers JSON {"result": 1, ...}, or a failure code of the app's HttpResponseHandler.</li>
 * <li>{@code /cyServer/files/NAME}: uploaded files, seeded avatars, the update APK.</li>
 * <li>{@code /cyServer/terms.jsp}, {@code statement.jsp} (GBK), postAction's {@code showDownload} and {@code sf} (a
 * shared post) as HTML.</li>
 * <li>{@code /sns/oauth2/access_token?code=C} (openid = C: the WeChat stand-in's code is the account) and
 * {@code /sns/userinfo?access_token&openid}; {@code /sns/avatar?account=A}: the profile picture the QQ and Weibo
 * sign-in stand-ins hand over.</li>
 * <li>{@code /push/fetch?channel=ID}: the push messages waiting for the device that sent settingPush with that
 * Baidu channel id, as a JSON array of the app's push JSON objects, handed over once.</li>
 * <li>{@code /easemob/}: {@link ChatRelay}.</li>
 * </ul>
 * Each request line and its result code, and each verification code, go to System.out.
 */
public class CyServer implements HttpHandler {
	private static final Pattern ACTION = Pattern.compile("/(?:cyServer|api)/(\\w+)\\.do");
	private static final Charset GBK = Charset.forName("GBK");
	private static final Map<String, String> TYPES = Map.of("jpg", "image/jpeg", "png", "image/png", "amr", "audio/amr",
			"mp4", "video/mp4", "apk", "application/vnd.android.package-archive");

	public final Store store = new Store();
	private final Map<String, Action> actions = new HashMap<>();
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final HttpServer http;

	private CyServer(int port) throws IOException {
		actions.put("authAction", new AuthAction(store));
		actions.put("userInfoAction", new UserInfoAction(store));
		actions.put("rosterAction", new RosterAction(store));
		actions.put("postAction", new PostAction(store));
		actions.put("changeFaceAction", new ChangeFaceAction(store));
		actions.put("noticeAction", new NoticeAction(store));
		actions.put("settingsAction", new SettingsAction(store));
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this);
		http.createContext("/easemob/", new ChatRelay());
		http.setExecutor(pool);
		http.start();
	}

	/**
	 * Args: port, then {@code --user phone:password:nickname[:sex]} for each account to seed (sex 1 male, 2 female), and
	 * {@code --version VERSION:FILE} to offer VERSION as the latest, FILE being what the update downloads.
	 */
	public static void main(String[] args) throws IOException {
		CyServer server = start(Integer.parseInt(args[0]));
		for (int i = 1; i + 1 < args.length; i += 2) {
			if (args[i].equals("--user")) {
				String[] f = args[i + 1].split(":");
				Store.User u = server.seedUser(f[0], f[1], f[2], f.length > 3 ? Integer.parseInt(f[3]) : 1);
				System.out.println("user " + u.userId + ": " + f[0] + " " + f[2]);
			} else if (args[i].equals("--version")) {
				String[] f = args[i + 1].split(":", 2);
				server.setLatestVersion(f[0], java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(f[1])));
				System.out.println("latest version " + f[0] + ": " + f[1]);
			}
		}
		System.out.println("cyServer on " + server.baseUrl());
	}

	/** Starts a server on the port (0: a free one). */
	public static CyServer start(int port) throws IOException {
		return new CyServer(port);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** An account that signs in with phone and password, with a plain avatar. */
	public Store.User seedUser(String phone, String password, String nickName, int sex) {
		synchronized (store) {
			Store.User u = store.newUser(phone, password, nickName, sex);
			u.headPicAddr = store.save(avatar(sex), "image/jpeg");
			return u;
		}
	}

	public Store.User seedUser(String phone, String password, String nickName) {
		return seedUser(phone, password, nickName, 1);
	}

	/** A post of u that everyone sees, with 1 or 3 plain pictures and a voice of 2 s. */
	public Store.Post seedPost(Store.User u, int pictures) {
		synchronized (store) {
			Store.Post p = new Store.Post();
			p.postId = ++store.seq;
			p.user = u;
			p.visibility = 1;
			p.deviceName = "seed";
			p.picAddr = store.save(avatar(u.sex), "image/jpeg");
			p.picAddr2 = pictures == 3 ? store.save(avatar(1), "image/jpeg") : null;
			p.picAddr3 = pictures == 3 ? store.save(avatar(2), "image/jpeg") : null;
			p.voiceAddr = store.save("#!AMR\n".getBytes(StandardCharsets.ISO_8859_1), "audio/amr");
			p.voiceDuration = 2;
			p.saveTime = Store.now();
			store.posts.put(p.postId, p);
			return p;
		}
	}

	/** A reply of u to the post, with a plain picture and a voice of 2 s, not yet read by the post's author. */
	public Store.Reply seedReply(Store.Post post, Store.User u) {
		synchronized (store) {
			Store.Reply r = new Store.Reply();
			r.replyId = ++store.seq;
			r.user = u;
			r.post = post;
			r.picPath = store.save(avatar(u.sex), "image/jpeg");
			r.voiceAddr = store.save("#!AMR\n".getBytes(StandardCharsets.ISO_8859_1), "audio/amr");
			r.voiceDuration = 2;
			r.floorNo = post.replies.size() + 1;
			r.saveTime = Store.now();
			post.replies.add(r);
			store.replies.put(r.replyId, r);
			return r;
		}
	}

	/** The last verification code made for the phone, or null. */
	public String lastCode(String phone) {
		synchronized (store) {
			return store.codes.get(phone);
		}
	}

	/** A new session of u: the uuid its requests carry. */
	public String signIn(Store.User u) {
		synchronized (store) {
			String uuid = UUID.randomUUID().toString().replace("-", "");
			store.sessions.put(uuid, u);
			return uuid;
		}
	}

	public void befriend(Store.User a, Store.User b) {
		synchronized (store) {
			a.friends.add(b.userId);
			b.friends.add(a.userId);
		}
	}

	/** Makes version the latest, served with the APK's bytes; checkVersion offers it to older versions. */
	public void setLatestVersion(String version, byte[] apk) {
		synchronized (store) {
			store.version = version;
			store.files.put("chuanyin.apk", apk);
		}
	}

	/** The push messages waiting for u (as the app's push JSON), handed over once. */
	public List<String> pushes(Store.User u) {
		synchronized (store) {
			store.pushDue();
			List<String> list = new ArrayList<>();
			for (JsonObject push : u.pushes) {
				list.add(absolute(push.toString(), baseUrl()));
			}
			u.pushes.clear();
			return list;
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), host = ex.getRequestHeaders().getFirst("Host");
		String base = host == null ? baseUrl() : "http://" + host, type = "application/json; charset=UTF-8", log;
		byte[] answer = null;
		try {
			synchronized (store) {
				Req r = new Req(ex, store);
				log = ex.getRequestMethod() + " " + ex.getRequestURI() + " " + r;
				Matcher m = ACTION.matcher(path);
				String code = r.str("reqCode") == null ? "" : r.str("reqCode"), name = path.substring(path.lastIndexOf('/') + 1);
				JsonObject o = null;
				if (m.matches() && m.group(1).equals("postAction") && (code.equals("sf") || code.equals("showDownload"))) {
					type = "text/html; charset=UTF-8";
					answer = absolute(code.equals("sf") ? shared(r) : download(), base).getBytes(StandardCharsets.UTF_8);
				} else if (m.matches() && actions.containsKey(m.group(1))) {
					try {
						o = actions.get(m.group(1)).answer(code, r);
					} catch (Req.Fail f) {
						o = new JsonObject();
						o.addProperty("result", f.code);
					}
				} else if (path.startsWith("/cyServer/files/") && store.files.containsKey(name)) {
					answer = store.files.get(name);
					type = TYPES.getOrDefault(name.substring(name.lastIndexOf('.') + 1), "application/octet-stream");
				} else if (path.equals("/cyServer/terms.jsp") || path.equals("/cyServer/statement.jsp")) {
					type = "text/html; charset=GBK";
					answer = (name.equals("terms.jsp") ? page("服务条款", "使用本应用即表示同意：发布的照片、声音和视频由发布者负责，"
							+ "不得含有色情、广告、政治敏感或欺诈内容；被举报并核实的内容将被删除，情节严重的帐号将被冻结。")
							: page("隐私声明", "本应用只保存注册时填写的手机号、昵称、性别、生日、城市和头像，以及您发布的内容，"
									+ "仅用于向您和您选择的用户展示，不会提供给第三方。")).getBytes(GBK);
				} else if (path.equals("/sns/oauth2/access_token") || path.equals("/sns/userinfo")) {
					o = weChat(path.endsWith("userinfo"), r);
				} else if (path.equals("/sns/avatar")) {
					answer = avatar(1);
					type = "image/jpeg";
				} else if (path.equals("/push/fetch")) {
					JsonArray a = new JsonArray();
					store.pushDue();
					for (Store.User u : store.users.values()) {
						if (u.pushChannel != null && u.pushChannel.equals(r.str("channel"))) {
							u.pushes.forEach(a::add);
							u.pushes.clear();
						}
					}
					answer = absolute(a.toString(), base).getBytes(StandardCharsets.UTF_8);
				}
				if (o != null) {
					answer = absolute(o.toString(), base).getBytes(StandardCharsets.UTF_8);
					log += " -> " + (o.has("result") ? o.get("result") : o.has("openid") ? "openid" : o);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			log = ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + e;
			ex.sendResponseHeaders(500, -1);
			ex.close();
			return;
		} finally {
			ex.getRequestBody().close();
		}
		System.out.println(log + (answer == null ? " -> 404" : ""));
		if (answer == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, answer.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(answer);
		}
	}

	/** Makes the stored file addresses in text absolute on base (the caller's host). */
	private static String absolute(String text, String base) {
		return text.replace("\"/cyServer/files/", "\"" + base + "/cyServer/files/");
	}

	/** WeChat's token answer (openid = the code) or profile answer (the account's, else made from the openid). */
	private JsonObject weChat(boolean profile, Req r) {
		String account = profile ? r.str("openid") : r.str("code");
		JsonObject o = new JsonObject();
		if (account == null || account.isEmpty() || profile && !("wx." + account).equals(r.str("access_token"))) {
			o.addProperty("errcode", profile ? 40001 : 40029);
			o.addProperty("errmsg", profile ? "invalid credential" : "invalid code");
			return o;
		}
		o.addProperty("openid", account);
		if (!profile) {
			o.addProperty("access_token", "wx." + account);
			o.addProperty("expires_in", 7200);
			o.addProperty("scope", "snsapi_userinfo");
			return o;
		}
		Store.User u = store.byAuth(account);
		String avatar = "wx" + Integer.toHexString(account.hashCode()) + ".jpg";
		if (u == null) {
			store.files.putIfAbsent(avatar, avatar(1));
		}
		o.addProperty("nickname", u == null ? account : u.nickName);
		o.addProperty("sex", u == null ? 1 : u.sex);
		o.addProperty("province", "");
		o.addProperty("city", "");
		o.addProperty("country", "CN");
		o.addProperty("headimgurl", u == null ? "/cyServer/files/" + avatar : u.headPicAddr);
		return o;
	}

	/** The page of a shared post (u = sharer's uuid, p = post id). */
	private String shared(Req r) {
		Store.Post p = store.posts.get(r.num("p", 0));
		if (p == null || p.deleted || p.visibility != 1) {
			return page("分享", "内容已删除");
		}
		return page(p.user.nickName, "<img src=\"" + p.picAddr + "\" width=\"100%\"><br><audio controls src=\"" + p.voiceAddr
				+ "\"></audio><p>" + p.locationName + " " + p.saveTime + "</p>");
	}

	private String download() {
		return page("下载", store.version == null ? "暂无可下载的安装包"
				: "<a href=\"/cyServer/files/chuanyin.apk\">下载安装包 " + store.version + "</a>");
	}

	private static String page(String title, String body) {
		return "<html><head><meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head><body><h3>"
				+ title + "</h3><p>" + body + "</p></body></html>";
	}

	/** A plain one-colour JPEG avatar: blue for men, pink for women. */
	static byte[] avatar(int sex) {
		BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 96; x++) {
			for (int y = 0; y < 96; y++) {
				image.setRGB(x, y, sex == 2 ? 0xE91E63 : 0x2196F3);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "jpg", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}
}
