/*
 * Stand-in server, service platform (agents' JSON API): the handlers of this area and the state they keep.
 * Each agent of the agent list has its API under sv/<namecd>/: api/Login checks a service account of that
 * agent and opens a session (token), api/AppUpdate compares the app's version and H5 bundle with the releases
 * the agent's platform holds (standin-service.json), and download/ serves that APK, that bundle and the files
 * the platform's pages link to (download/attachment?name=). Also the mine machine-matching calculator's page,
 * calc/index.html beside MobileMarket2.0 (MachineMatchCalcAct downloads it).
 */
package com.brilavia.standin;

import com.brilavia.standin.StandInServer.Reply;
import com.brilavia.standin.StandInServer.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ServiceArea {
	private final StandInServer server;
	private final State state;
	private final Seed seed;

	/** What an agent's platform releases: the app (optional below latestVersion, forced below minVersion) and its H5 page. */
	static class Platform {
		String latestVersion;
		String minVersion;
		String content;
		String h5Page;
		transient byte[] h5Zip;
	}

	static class Seed {
		Map<String, String> roles = new LinkedHashMap<String, String>();
		Map<String, Platform> platforms = new LinkedHashMap<String, Platform>();
		/** Files the platforms' pages link to (name → text). */
		Map<String, String> attachments = new LinkedHashMap<String, String>();
		/** The mine machine-matching calculator's page (calc/index.html beside MobileMarket2.0). */
		String calcPage;
	}

	/** Open sessions: token → service account. */
	private final Map<String, State.SvAccount> sessions = new ConcurrentHashMap<String, State.SvAccount>();
	/** What each account's last login sent (login id → the request's JSON). */
	public final Map<String, String> logins = new ConcurrentHashMap<String, String>();

	ServiceArea(StandInServer server) throws IOException {
		this.server = server;
		this.state = server.state;
		this.seed = State.load("standin-service.json", Seed.class);
		for (Platform p : seed.platforms.values()) {
			if (p.h5Page != null) {
				p.h5Zip = bundle(p.h5Page);
			}
		}
		server.serviceApi.on("api/Login", this::login);
		server.serviceApi.on("api/AppUpdate", this::appUpdate);
		server.serviceApi.on("download/hcs_sv.apk", this::apk);
		server.serviceApi.on("download/www.zip", this::h5Zip);
		server.serviceApi.on("download/attachment", this::attachment);
		server.servlets.on("calc/index.html", req -> Reply.bytes(seed.calcPage.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8"));
	}

	/** The agent whose API the request reached: sv/<namecd>/... */
	private State.Agent agent(Request req) {
		String namecd = req.path.split("/")[2];
		for (State.Agent a : state.seed.agents) {
			if (a.namecd.equalsIgnoreCase(namecd)) {
				return a;
			}
		}
		return null;
	}

	private String base(State.Agent a) {
		return server.root() + "sv/" + a.namecd + "/";
	}

	private static Reply envelope(String code, String message, Object data) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("message", message);
		if (data instanceof JsonObject) {
			o.add("data", (JsonObject) data);
		} else {
			o.addProperty("data", data == null ? "" : data.toString());
		}
		return Reply.json(o.toString());
	}

	/** api/Login: 200 with the account's data and a new token; 404 unknown account, 401 wrong password, 405 password to change. */
	private Reply login(Request req) {
		JsonObject in = JsonParser.parseString(req.text()).getAsJsonObject();
		String loginId = str(in, "loginid");
		State.Agent agent = agent(req);
		State.SvAccount acc = null;
		for (State.SvAccount a : state.seed.svAccounts) {
			if (a.loginid.equalsIgnoreCase(loginId) && agent != null && a.companycd.equals(agent.companycd)) {
				acc = a;
			}
		}
		if (acc == null) {
			return envelope("404", "账号不存在，请确认后重新登录", null);
		}
		if (!acc.password.equals(str(in, "password"))) {
			return envelope("401", "账号或密码错误", null);
		}
		logins.put(acc.loginid, req.text());
		if (acc.mustChangePassword) {
			return envelope("405", "密码已过期，请修改密码", null);
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, acc);
		JsonObject d = new JsonObject();
		d.addProperty("userid", acc.loginid);
		d.addProperty("token", token);
		d.addProperty("serverdatetime", Messages.now("yyyyMMddHHmmss"));
		d.addProperty("keepcacheday", "7");
		d.addProperty("offlinesupport", "1");
		d.addProperty("hqflg", "0");
		d.addProperty("ownersubcompanycd", acc.subcompanycd);
		d.addProperty("servicesubcompanycd", acc.subcompanycd);
		d.addProperty("partssubcompanycdd", acc.subcompanycd);
		d.addProperty("default_subcompanycd", acc.subcompanycd);
		JsonObject user = new JsonObject();
		user.addProperty("name", acc.name);
		JsonArray roles = new JsonArray();
		JsonObject role = new JsonObject();
		role.addProperty("roleid", acc.role);
		role.addProperty("rolenm", seed.roles.get(acc.role));
		roles.add(role);
		user.add("role", roles);
		d.add("userinfo", user);
		JsonArray subs = new JsonArray();
		JsonObject sub = new JsonObject();
		sub.addProperty("subcompanycd", acc.subcompanycd);
		sub.addProperty("subcompanyname", acc.subcompanyname);
		subs.add(sub);
		d.add("subcompanylist", subs);
		return envelope("200", "登录成功", d);
	}

	/** api/AppUpdate: app status 3 (forced) / 2 (optional) / 1 (current); with 1, H5 status 2 when the bundle differs. */
	private Reply appUpdate(Request req) {
		JsonObject in = JsonParser.parseString(req.text()).getAsJsonObject();
		State.SvAccount acc = sessions.get(str(in, "token"));
		if (acc == null || !acc.loginid.equalsIgnoreCase(str(in, "userid"))) {
			return envelope("401", "登录已失效，请重新登录", null);
		}
		State.Agent agent = agent(req);
		Platform p = seed.platforms.get(agent.namecd);
		String version = str(in, "packageversion");
		String status = older(version, p.minVersion) ? "3" : older(version, p.latestVersion) ? "2" : "1";
		JsonObject app = new JsonObject();
		app.addProperty("status", status);
		app.addProperty("version", p.latestVersion);
		app.addProperty("content", p.content);
		app.addProperty("url", "1".equals(status) ? "" : base(agent) + "download/hcs_sv.apk");
		JsonObject h5 = new JsonObject();
		String md5 = p.h5Zip == null ? "" : md5(p.h5Zip);
		boolean newer = p.h5Zip != null && !md5.equalsIgnoreCase(str(in, "h5md5"));
		h5.addProperty("status", newer ? "2" : "1");
		h5.addProperty("md5", md5);
		h5.addProperty("url", p.h5Zip == null ? "" : base(agent) + "download/www.zip");
		JsonObject d = new JsonObject();
		d.add("app", app);
		d.add("h5", h5);
		return envelope("200", "", d);
	}

	private Reply apk(Request req) {
		State.Agent agent = agent(req);
		String apk = "hcs_sv " + agent.namecd + " " + seed.platforms.get(agent.namecd).latestVersion;
		return Reply.bytes(apk.getBytes(StandardCharsets.UTF_8), "application/vnd.android.package-archive");
	}

	private Reply h5Zip(Request req) {
		Platform p = seed.platforms.get(agent(req).namecd);
		if (p.h5Zip == null) {
			return Reply.status(404);
		}
		return Reply.bytes(p.h5Zip, "application/zip");
	}

	/** download/attachment?name=: a file the platform holds. */
	private Reply attachment(Request req) {
		String text = seed.attachments.get(req.param("name"));
		if (text == null) {
			return Reply.status(404);
		}
		return Reply.bytes(text.getBytes(StandardCharsets.UTF_8), "application/octet-stream");
	}

	/** a.b.c compared as numbers. */
	private static boolean older(String v, String than) {
		String[] a = v.split("\\.");
		String[] b = than.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
			int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
			if (x != y) {
				return x < y;
			}
		}
		return false;
	}

	/** The H5 bundle as the app unpacks it: www/index.html. */
	private static byte[] bundle(String page) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		ZipEntry e = new ZipEntry("www/index.html");
		e.setTime(0);
		zip.putNextEntry(e);
		zip.write(page.getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
		zip.close();
		return out.toByteArray();
	}

	private static String md5(byte[] b) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(b)) {
				sb.append(String.format("%02x", x));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String str(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}
}
