/* Replacement of the chat service's message relay, mounted by the replacement server at "/easemob/": in memory, it keeps sent messages per receiver until fetched and serves their files back. */
package cc.garsavan.chuanyin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * POST send: a message as JSON (id, from, to, type, time, attrs, text or fileName/length, with the file's bytes in
 * base64 as "file"), answers {"result":1} plus "remoteUrl" for a file. GET fetch?user=X: the messages waiting for X,
 * as a JSON array, handed over once. GET file/ID: the bytes sent with message ID.
 */
public class ChatRelay implements HttpHandler {
	private final Map<String, JsonArray> inboxes = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String prefix = exchange.getHttpContext().getPath();
		String path = exchange.getRequestURI().getPath().substring(prefix.length());
		String query = exchange.getRequestURI().getRawQuery();
		byte[] answer;
		if (path.equals("send") && exchange.getRequestMethod().equals("POST")) {
			JsonObject message = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(),
					StandardCharsets.UTF_8)).getAsJsonObject();
			JsonObject result = new JsonObject();
			result.addProperty("result", 1);
			if (message.has("file")) {
				String id = message.get("id").getAsString();
				files.put(id, Base64.getDecoder().decode(message.remove("file").getAsString()));
				String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + prefix + "file/" + id;
				message.addProperty("remoteUrl", url);
				result.addProperty("remoteUrl", url);
			}
			inboxes.computeIfAbsent(message.get("to").getAsString(), to -> new JsonArray()).add(message);
			answer = result.toString().getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("fetch") && query != null && query.startsWith("user=")) {
			JsonArray inbox = inboxes.remove(URLDecoder.decode(query.substring(5), StandardCharsets.UTF_8));
			answer = (inbox == null ? new JsonArray() : inbox).toString().getBytes(StandardCharsets.UTF_8);
		} else if (path.startsWith("file/") && files.containsKey(path.substring(5))) {
			answer = files.get(path.substring(5));
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", path.startsWith("file/") ? "application/octet-stream"
				: "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}
}
