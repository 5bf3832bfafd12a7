/* One request to the replacement server: query and form parameters (url-encoded or multipart), uploaded files, the caller's device and session. */
package cc.garsavan.chuanyin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Req {
	/** A failure answered as {"result": code}. */
	static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		Fail(int code) {
			this.code = code;
		}
	}

	private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\""),
			FILENAME = Pattern.compile("filename=\"([^\"]*)\""),
			TYPE = Pattern.compile("(?i)content-type:\\s*([^\\r\\n;]+)");

	final Map<String, String> params = new LinkedHashMap<>();
	/** Uploaded files in the order of their part names (file1, file3, ...): content type, bytes, address once stored, name. */
	final List<Object[]> files = new ArrayList<>();
	final String uuid, mcNo;
	final Store s;
	final Store.User user;

	Req(HttpExchange ex, Store s) throws IOException {
		this.s = s;
		form(ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
		} else {
			form(new String(body, StandardCharsets.UTF_8));
		}
		String header = ex.getRequestHeaders().getFirst("uuid");
		uuid = header != null && s.sessions.containsKey(header) ? header : params.get("uuid");
		user = uuid == null ? null : s.sessions.get(uuid);
		String device = ex.getRequestHeaders().getFirst("mcNo");
		mcNo = device == null ? "" : device;
	}

	private void form(String text) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private void multipart(byte[] body, String boundary) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length + 2;
			int next = indexOf(body, delimiter, start);
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
			Matcher name = NAME.matcher(head), type = TYPE.matcher(head);
			boolean named = name.find();
			if (FILENAME.matcher(head).find()) {
				files.add(new Object[] { type.find() ? type.group(1).trim() : null, data, null, named ? name.group(1) : "" });
			} else if (named) {
				params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
			}
			at = next;
		}
		files.sort(Comparator.comparing(f -> (String) f[3]));
	}

	private static int indexOf(byte[] in, byte[] what, int from) {
		outer: for (int i = from; i <= in.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (in[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	String str(String name) {
		return params.get(name);
	}

	int num(String name, int otherwise) {
		try {
			return (int) Double.parseDouble(params.get(name));
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	/** A JSON array of ids as the app sends them ("[12,13]"). */
	List<Integer> ids(String name) {
		List<Integer> ids = new ArrayList<>();
		try {
			for (JsonElement e : JsonParser.parseString(params.get(name)).getAsJsonArray()) {
				ids.add(e.getAsInt());
			}
		} catch (RuntimeException e) {
			// none
		}
		return ids;
	}

	JsonArray array(String name) {
		try {
			return JsonParser.parseString(params.get(name)).getAsJsonArray();
		} catch (RuntimeException e) {
			return new JsonArray();
		}
	}

	/** The address of the index-th uploaded file whose type starts with typePrefix, stored on first use; or null. */
	String file(String typePrefix, int index) {
		for (Object[] f : files) {
			if (f[0] != null && ((String) f[0]).startsWith(typePrefix) && index-- == 0) {
				if (f[2] == null) {
					f[2] = s.save((byte[]) f[1], (String) f[0]);
				}
				return (String) f[2];
			}
		}
		return null;
	}

	String file(String typePrefix) {
		return file(typePrefix, 0);
	}

	/** The signed-in caller; refuses the request (1003: not authorised) without a valid uuid. */
	Store.User me() {
		if (user == null) {
			throw new Fail(1003);
		}
		return user;
	}

	/** Page "page" (from 1) of "pageSize" items; all of them when no page size is sent. */
	<T> List<T> page(List<T> all) {
		int size = num("pageSize", 0), from = (num("page", 1) - 1) * size;
		if (size <= 0) {
			return all;
		}
		return from >= all.size() || from < 0 ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder(params.toString());
		for (Object[] f : files) {
			b.append(" +").append(f[0]).append('(').append(((byte[]) f[1]).length).append(" bytes)");
		}
		return b.toString();
	}
}
