// Stand-in for the shop's backend server: a small working replacement on 127.0.0.1, state in memory.
package com.jallero.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShopBackend {

	public interface Scope {
		Reply handle(Call call) throws Exception;
	}

	public static class Call {
		public String scope;
		public Map<String, String> fields = new LinkedHashMap<String, String>();
		public JSONObject param = new JSONObject();

		public int userId() {
			return param.optInt("userId", 0);
		}
	}

	public static class Reply {
		int status = 200;
		String body = "";

		public static Reply e1(Object data) {
			return e1(200, "成功", data);
		}

		public static Reply e1(int code, String message, Object data) {
			Reply r = new Reply();
			JSONObject o = new JSONObject();
			try {
				o.put("code", code);
				o.put("message", message);
				o.put("data", data == null ? new JSONObject() : data);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			r.body = o.toString();
			return r;
		}

		public static Reply e1Error(String message) {
			return e1(400, message, null);
		}

		public static Reply e2(int status, Object data) {
			Reply r = new Reply();
			r.status = status;
			JSONObject o = new JSONObject();
			try {
				o.put("data", data);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			r.body = o.toString();
			return r;
		}

		public static Reply e2Error(int status, String message) {
			try {
				return e2(status, new JSONObject().put("message", message));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	public final ShopData data;
	/** The access log: each request's URL, as a server's log keeps it. */
	public final List<String> accessLog = Collections.synchronizedList(new ArrayList<String>());
	private final Map<String, Scope> scopes = new HashMap<String, Scope>();
	private HttpServer server;

	private ShopBackend() throws Exception {
		data = new ShopData();
		AccountScopes.register(scopes, data);
		MiscScopes.register(scopes, data);
		CatalogueScopes.register(scopes, data);
		CartScopes.register(scopes, data);
		OrderScopes.register(scopes, data);
		UserCentreScopes.register(scopes, data);
	}

	public static ShopBackend start(int port) throws Exception {
		ShopBackend b = new ShopBackend();
		b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		b.data.base = "http://127.0.0.1:" + b.server.getAddress().getPort() + "/";
		b.server.createContext("/", ex -> {
			try {
				b.serve(ex);
			} catch (Exception e) {
				e.printStackTrace();
				send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
			}
		});
		b.server.start();
		return b;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getApiBase() {
		return data.base + "wap/";
	}

	public void stop() {
		server.stop(0);
	}

	private void serve(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		accessLog.add(ex.getRequestURI().toString());
		if (path.startsWith("/files/")) {
			byte[] file = data.files.get(path.substring(7));
			if (file == null) {
				send(ex, 404, "text/plain", new byte[0]);
			} else {
				send(ex, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream", file);
			}
			return;
		}
		Call call = new Call();
		call.scope = path.startsWith("/wap/") ? path.substring(5) : path.substring(1);
		parseForm(ex.getRequestURI().getRawQuery(), call.fields);
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (body.length > 0 && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
			parseForm(new String(body, "UTF-8"), call.fields);
		}
		String p = call.fields.get("param");
		if (p != null && p.trim().startsWith("{")) {
			call.param = new JSONObject(p);
		}
		Scope scope = scopes.get(call.scope);
		Reply reply = scope == null ? Reply.e2Error(404, "未知的接口:" + call.scope) : scope.handle(call);
		String checkSum = call.fields.get("checkSum");
		if (checkSum != null && reply.status == 200 && checkSum.equals(md5(reply.body))) {
			ex.sendResponseHeaders(304, -1);
			ex.close();
			return;
		}
		send(ex, reply.status, "application/json; charset=UTF-8", reply.body.getBytes("UTF-8"));
	}

	static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	private static void parseForm(String q, Map<String, String> into) throws IOException {
		if (q == null || q.isEmpty()) {
			return;
		}
		for (String kv : q.split("&")) {
			int i = kv.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
			into.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().add("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
		}
		ex.close();
	}
}
