/*
 * Stand-in server, home tab: announcements, news and manuals with their videos, themes and replies, attendance
 * (3002) and location consent (3001): the handlers of this area and the state they keep, seeded from
 * standin-home.json. Theme images are served under upload/theme/<name> and, as the app asks for them, under
 * upload/importComprssProclamation/<name>.
 */
package com.brilavia.standin;

import com.brilavia.standin.StandInServer.Reply;
import com.brilavia.standin.StandInServer.Request;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HomeArea {
	private static final String SEP = "\u00ff";
	/** A 1x1 PNG: the picture the seeded themes show. */
	private static final byte[] SEED_PIC = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

	public static class Proclamation {
		public String id, title, content, createOwner, createTime, isshare, imgurl, filename;
	}

	public static class PublicInfo {
		public String id, infoType, title, infoName, infoSize, createOwner, createTime, infoRemark, validity, body;
		public int imgShow;
	}

	public static class Media {
		public String id, public_id, media_value, media_desc, create_time, create_owner, info_size;
		public int media_type;
	}

	public static class Pic {
		public String name, trans;
	}

	/** A reply: type 1 text, 2 a picture (content = the picture's name). */
	public static class ThemeReply {
		public String content, owner, time;
		public int type;
	}

	public static class Theme {
		public String id, title, ownerId, username, create_time, validity, content, isTop;
		public List<Pic> pics = new ArrayList<Pic>();
		public List<ThemeReply> replies = new ArrayList<ThemeReply>();
	}

	/** One attendance step as the app sent it (3002). */
	public static class Punch {
		public String userId, type, address, longitude, latitude, model, time;
		public int status;
	}

	public static class Seed {
		public List<Proclamation> proclamations = new ArrayList<Proclamation>();
		public List<PublicInfo> publicInfos = new ArrayList<PublicInfo>();
		public List<Media> videos = new ArrayList<Media>();
		public List<Theme> themes = new ArrayList<Theme>();
	}

	private final StandInServer server;
	private final State state;
	public final Seed data;
	/** Each user's day: {attendance 0 none / 1 signed in / 2 signed out, break 0 / 1 started / 2 ended}. */
	public final Map<String, int[]> days = new LinkedHashMap<String, int[]>();
	public final List<Punch> punches = new ArrayList<Punch>();
	/** Location consent per user id, as the app last sent it (3001): 1 agree, 2 refuse, 3 refuse and don't ask. */
	public final Map<String, Integer> consents = new LinkedHashMap<String, Integer>();

	HomeArea(StandInServer server) {
		this.server = server;
		this.state = server.state;
		this.data = State.load("standin-home.json", Seed.class);
		for (Theme t : data.themes) {
			for (Pic p : t.pics) {
				picture(p.name, SEED_PIC);
			}
		}
		server.messages.on(3001, this::consent);
		server.messages.on(3002, this::attendance);
		server.servlets.on("servlet/GetProclamationListSyn", req -> Reply.json(proclamations()));
		server.servlets.on("servlet/getProclamationInfo", this::proclamationPage);
		server.servlets.on("servlet/GetPublicListSyn", this::publicList);
		server.servlets.on("servlet/GetPublicVideoListSyn", req -> Reply.json(new Gson().toJson(videos(req.param("publicId")))));
		server.servlets.on("servlet/getPublicInfo", this::publicInfoPage);
		server.servlets.on("servlet/getThemesList", req -> Reply.json(themes(req.param("userId"))));
		server.servlets.on("servlet/getRepList", this::replies);
		server.servlets.on("servlet/SaveRep", this::saveReply);
		server.servlets.on("servlet/saveNewThemes", this::saveTheme);
		server.servlets.on("servlet/updateThemes", this::updateTheme);
		server.servlets.on("servlet/updateThemesPicAdd", this::addPictures);
	}

	// ---- 3001 / 3002

	/** 3001: "result ÿ version ÿ model ÿ sdk ÿ device"; kept for the caller and given back at its next login. */
	private synchronized byte[] consent(Frame req, Frame.Reader in) {
		State.Account a = state.accountByTag(req.userTag);
		String[] f = in.rest().split(SEP, -1);
		if (a == null || !f[0].matches("[123]")) {
			return new Frame.Writer().raw(a == null ? "未登录" : "授权结果无效").bytes();
		}
		a.locateAgreementFlag = Integer.parseInt(f[0]);
		consents.put(a.userId, a.locateAgreementFlag);
		return new Frame.Writer().raw("1").bytes();
	}

	/** 3002: an empty body asks for today's "attendance ÿ break"; "type ÿ status ÿ address ÿ lng ÿ lat ÿ model" takes the next step. */
	private synchronized byte[] attendance(Frame req, Frame.Reader in) {
		State.Account a = state.accountByTag(req.userTag);
		if (a == null) {
			return new Frame.Writer().raw("未登录").bytes();
		}
		int[] day = today(a.userId);
		if (in.more()) {
			String[] f = in.rest().split(SEP, -1);
			int status = f.length < 6 || !f[1].matches("[12]") ? -1 : Integer.parseInt(f[1]);
			String refused = null;
			if ("work".equals(f[0])) {
				if (status != day[0] + 1) {
					refused = day[0] == 0 ? "尚未上班签到" : "今日已" + (day[0] == 1 ? "签到" : "签退");
				}
			} else if ("rest".equals(f[0])) {
				if (day[0] != 1) {
					refused = "未在上班状态，不能午休";
				} else if (status != day[1] + 1) {
					refused = day[1] == 0 ? "尚未开始午休" : "今日已" + (day[1] == 1 ? "开始" : "结束") + "午休";
				}
			} else {
				refused = "类型无效";
			}
			if (refused != null) {
				return new Frame.Writer().raw(refused).bytes();
			}
			day["work".equals(f[0]) ? 0 : 1] = status;
			Punch p = new Punch();
			p.userId = a.userId;
			p.type = f[0];
			p.status = status;
			p.address = f[2];
			p.longitude = f[3];
			p.latitude = f[4];
			p.model = f[5];
			p.time = Messages.now("yyyy-MM-dd HH:mm:ss");
			punches.add(p);
		}
		return new Frame.Writer().raw(day[0] + SEP + day[1]).bytes();
	}

	/** The user's status for today (the server's date). */
	public synchronized int[] today(String userId) {
		String key = userId + "-" + Messages.now("yyyyMMdd");
		int[] day = days.get(key);
		if (day == null) {
			day = new int[2];
			days.put(key, day);
		}
		return day;
	}

	// ---- announcements, news and manuals

	private int videoCount(String publicId) {
		return videos(publicId).size();
	}

	private synchronized List<Media> videos(String publicId) {
		List<Media> out = new ArrayList<Media>();
		for (Media m : data.videos) {
			if (m.public_id.equals(publicId)) {
				out.add(m);
			}
		}
		return out;
	}

	private synchronized String proclamations() {
		JsonArray out = new JsonArray();
		for (Proclamation p : data.proclamations) {
			JsonObject m = new Gson().toJsonTree(p).getAsJsonObject();
			m.addProperty("videoCount", videoCount(p.id));
			out.add(m);
		}
		return out.toString();
	}

	private synchronized Reply proclamationPage(Request req) {
		for (Proclamation p : data.proclamations) {
			if (p.id.equals(req.param("procId"))) {
				return page(p.title, p.createOwner + " " + p.createTime, p.content);
			}
		}
		return Reply.status(404);
	}

	/** infoType 全部 or one type; infoRemark and infoValidity (yyyy-MM-dd, still valid on that day) narrow it when given. */
	private synchronized Reply publicList(Request req) {
		String type = req.param("infoType"), remark = req.param("infoRemark"), validity = req.param("infoValidity");
		JsonArray out = new JsonArray();
		for (PublicInfo p : data.publicInfos) {
			if ((type == null || type.equals("全部") || type.equals(p.infoType))
					&& (remark == null || p.infoRemark.contains(remark))
					&& (validity == null || validity.isEmpty() || p.validity.compareTo(validity) >= 0)) {
				JsonObject m = new Gson().toJsonTree(p).getAsJsonObject();
				m.remove("body");
				m.addProperty("videoShow", videoCount(p.id));
				out.add(m);
			}
		}
		return Reply.json(out.toString());
	}

	private synchronized Reply publicInfoPage(Request req) {
		for (PublicInfo p : data.publicInfos) {
			if (p.id.equals(req.param("infoId"))) {
				return page(p.title, p.createOwner + " " + p.createTime, p.body);
			}
		}
		return Reply.status(404);
	}

	private static Reply page(String title, String byline, String body) {
		Reply r = Reply.text("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1><p>" + byline + "</p><div>" + body + "</div></body></html>");
		r.contentType = "text/html; charset=utf-8";
		return r;
	}

	// ---- themes

	public synchronized Theme theme(String id) {
		for (Theme t : data.themes) {
			if (t.id.equals(id)) {
				return t;
			}
		}
		return null;
	}

	/** Top themes first, then the newest; isUpdate 1 for the caller's own themes. */
	private synchronized String themes(String userId) {
		List<Theme> sorted = new ArrayList<Theme>(data.themes);
		sorted.sort((x, y) -> !x.isTop.equals(y.isTop) ? y.isTop.compareTo(x.isTop) : y.create_time.compareTo(x.create_time));
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Theme t : sorted) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			StringBuilder imgs = new StringBuilder();
			for (Pic p : t.pics) {
				imgs.append(imgs.length() > 0 ? ";" : "").append("upload/theme/").append(p.name).append('|').append(p.trans);
			}
			m.put("id", t.id);
			m.put("title", t.title);
			m.put("username", t.username);
			m.put("repnum", String.valueOf(t.replies.size()));
			m.put("create_time", t.create_time);
			m.put("validity", t.validity);
			m.put("content", t.content);
			m.put("imgs", imgs.toString());
			m.put("isUpdate", t.ownerId.equals(userId) ? "1" : "0");
			m.put("isTop", t.isTop);
			out.add(m);
		}
		return new Gson().toJson(out);
	}

	/** Text replies as they were written; picture replies as the picture's full address. */
	private synchronized Reply replies(Request req) {
		Theme t = theme(req.param("themeId"));
		if (t == null) {
			return Reply.status(404);
		}
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (ThemeReply r : t.replies) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("replyContent", r.type == 1 ? r.content : server.baseURL() + "upload/theme/" + r.content);
			m.put("create_owner", r.owner);
			m.put("create_time", r.time);
			m.put("replyType", String.valueOf(r.type));
			out.add(m);
		}
		return Reply.json(new Gson().toJson(out));
	}

	/** SaveRep: the text (if any) is one reply, each picture (parts named " ") another. */
	private synchronized Reply saveReply(Request req) {
		Map<String, List<Part>> form = multipart(req);
		Theme t = theme(text(form, "themeId"));
		State.Account a = account(text(form, "userId"));
		if (t == null || a == null) {
			return Reply.status(400);
		}
		String content = text(form, "content");
		if (content != null) {
			t.replies.add(reply(content, 1, a));
		}
		for (Part p : files(form)) {
			String name = state.nextId() + ".jpg";
			picture(name, p.data);
			t.replies.add(reply(name, 2, a));
		}
		return Reply.text("");
	}

	/** saveNewThemes: title, validity, content, userId, isTop, code (the theme's id); picture parts are named by their caption. */
	private synchronized Reply saveTheme(Request req) {
		Map<String, List<Part>> form = multipart(req);
		State.Account a = account(text(form, "userId"));
		String title = text(form, "title"), code = text(form, "code");
		if (a == null || title == null || text(form, "content") == null || code == null || theme(code) != null) {
			return Reply.status(400);
		}
		Theme t = new Theme();
		t.id = code;
		t.title = title;
		t.ownerId = a.userId;
		t.username = a.userName;
		t.create_time = Messages.now("yyyy-MM-dd HH:mm:ss");
		t.validity = text(form, "validity");
		t.content = text(form, "content");
		t.isTop = "1".equals(text(form, "isTop")) ? "1" : "0";
		for (Part p : files(form)) {
			Pic pic = new Pic();
			pic.name = state.nextId() + ".jpg";
			pic.trans = p.name.trim();
			picture(pic.name, p.data);
			t.pics.add(pic);
		}
		data.themes.add(t);
		return Reply.text("");
	}

	/** updateThemesPicAdd: pictures named by the tag the app gave them; updateThemes then lists them in trans. */
	private synchronized Reply addPictures(Request req) {
		for (Part p : files(multipart(req))) {
			picture(p.name, p.data);
		}
		return Reply.text("");
	}

	/** updateThemes: only the owner; trans ("name|caption;...") is the theme's pictures from now on, less those in delete. */
	private synchronized Reply updateTheme(Request req) {
		Map<String, List<Part>> form = multipart(req);
		Theme t = theme(text(form, "themeId"));
		State.Account a = account(text(form, "userId"));
		if (t == null || a == null || !t.ownerId.equals(a.userId)) {
			return Reply.status(403);
		}
		if (text(form, "title") != null) {
			t.title = text(form, "title");
		}
		if (text(form, "time") != null) {
			t.validity = text(form, "time");
		}
		if (text(form, "content") != null) {
			t.content = text(form, "content");
		}
		String delete = text(form, "delete") == null ? "" : ";" + text(form, "delete");
		List<Pic> pics = new ArrayList<Pic>();
		for (String entry : (text(form, "trans") == null ? "" : text(form, "trans")).split(";")) {
			String[] nt = entry.split("\\|", 2);
			if (nt[0].trim().isEmpty() || delete.contains(";" + nt[0] + ";") || server.servlets.find("upload/theme/" + nt[0]) == null) {
				continue;
			}
			Pic p = new Pic();
			p.name = nt[0];
			p.trans = nt.length > 1 ? nt[1].trim() : "";
			pics.add(p);
		}
		t.pics = pics;
		return Reply.text("");
	}

	private ThemeReply reply(String content, int type, State.Account a) {
		ThemeReply r = new ThemeReply();
		r.content = content;
		r.type = type;
		r.owner = a.userName;
		r.time = Messages.now("yyyy-MM-dd HH:mm:ss");
		return r;
	}

	private State.Account account(String userId) {
		for (State.Account a : state.seed.accounts) {
			if (a.userId.equals(userId)) {
				return a;
			}
		}
		return null;
	}

	/** A picture kept and served at both addresses the app uses. */
	private void picture(String name, byte[] bytes) {
		StandInServer.Handler h = req -> Reply.bytes(bytes, "image/jpeg");
		server.servlets.on("upload/theme/" + name, h);
		server.servlets.on("upload/importComprssProclamation/" + name, h);
	}

	// ---- multipart/form-data

	public static class Part {
		public String name, filename;
		public byte[] data;
	}

	private static final Pattern DISPOSITION = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");

	static Map<String, List<Part>> multipart(Request req) {
		Map<String, List<Part>> form = new LinkedHashMap<String, List<Part>>();
		String type = req.contentType == null ? "" : req.contentType;
		int b = type.indexOf("boundary=");
		if (b < 0) {
			return form;
		}
		String boundary = "--" + type.substring(b + 9).split(";")[0].replace("\"", "").trim();
		String body = new String(req.body, StandardCharsets.ISO_8859_1);
		for (String chunk : body.split(Pattern.quote(boundary))) {
			int h = chunk.indexOf("\r\n\r\n");
			if (h < 0) {
				continue;
			}
			String headers = new String(chunk.substring(0, h).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			Matcher m = DISPOSITION.matcher(headers);
			if (!m.find()) {
				continue;
			}
			Part p = new Part();
			p.name = m.group(1);
			p.filename = m.group(2);
			String content = chunk.substring(h + 4);
			p.data = content.substring(0, Math.max(0, content.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
			form.computeIfAbsent(p.name, k -> new ArrayList<Part>()).add(p);
		}
		return form;
	}

	private static String text(Map<String, List<Part>> form, String name) {
		List<Part> l = form.get(name);
		return l == null || l.get(0).filename != null ? null : new String(l.get(0).data, StandardCharsets.UTF_8);
	}

	private static List<Part> files(Map<String, List<Part>> form) {
		List<Part> out = new ArrayList<Part>();
		for (List<Part> l : form.values()) {
			for (Part p : l) {
				if (p.filename != null) {
					out.add(p);
				}
			}
		}
		return out;
	}
}
