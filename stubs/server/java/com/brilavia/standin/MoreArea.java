/*
 * Stand-in server, more tab, password, history download, polling, background services: the handlers of this area and the state they keep.
 */
package com.brilavia.standin;

import com.brilavia.standin.StandInServer.Reply;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MoreArea {
	/** A customer as the history download (1033 type 3) and the invalid-customer check (3005) see it. */
	public static class Customer {
		public int id;
		public String name, sortKey, mobile, mainCharge, province, city, county, address, startYear, description, saveTime;
		public String viceCharge1, viceCharge2;
		public int deliveryDivision, type, probability, significance, creditDegree, mainTrade, delFlag, accountClass;
	}

	/** A visit report; a superior's opinion on it goes to its author with the next poll (1017). */
	public static class Visit {
		public int id, purchId, talkPersonType, probability, significance, creditDegree, visitGoal, visitMode;
		public String exhibitionCode, exhibitionName, customerName, mobile, staffMember, talkPerson, talkPersonMobile;
		public String comments, dateTime, saveTime, opinion, feedBackDate;
	}

	/** A work bulletin sent to a user (1017 for sales and managers, 1026 for ministers). */
	public static class Bulletin {
		public int id, type, sendStatus;
		public String to, name, day, month, noVisit, createTime;
	}

	/** An evaluation waiting for (or done with) the dealer's approval (AuditRemindModel). */
	public static class Approval {
		public String userId, evaluateId;
		public boolean approved;
	}

	/** A used-machine evaluation as the history download hands it out (EvaFormListUpload); created daysAgo days before today. */
	public static class Evaluation {
		public String evaluateId, evaluateCode, customerName, customerTel, createUserCode, createUserName;
		public String delegateUserCode, delegateUserName, ownMachineType, writeLocked;
		public int customerCreateId, ownMachineCategory, ownMachineTonLevel, ownMachineBrand, daysAgo;
	}

	public static class Seed {
		public List<State.Account> accounts = new ArrayList<State.Account>();
		public List<Customer> customers = new ArrayList<Customer>();
		public List<Visit> visits = new ArrayList<Visit>();
		public List<Bulletin> bulletins = new ArrayList<Bulletin>();
		public List<Approval> approvals = new ArrayList<Approval>();
		public List<Evaluation> evaluations = new ArrayList<Evaluation>();
	}

	private final StandInServer server;
	private final State state;
	public final Seed data;
	/** What each user has acknowledged (1018): "type:id" (1 purchases, 2 visits, 3 bulletins, 4 machines, 5 evaluations). */
	public final Map<String, Set<String>> received = new LinkedHashMap<String, Set<String>>();
	/** The password digests each login has used, the current one included (1016 refuses them). */
	private final Map<String, Set<String>> usedPasswords = new LinkedHashMap<String, Set<String>>();

	MoreArea(StandInServer server) {
		this.server = server;
		this.state = server.state;
		this.data = State.load("standin-more.json", Seed.class);
		state.seed.accounts.addAll(data.accounts);
		server.messages.on(1016, this::password);
		server.messages.on(1017, this::salesPolling);
		server.messages.on(1018, this::feedback);
		server.messages.on(1026, this::ministerPolling);
		server.messages.on(1033, this::history);
		server.messages.on(3005, this::invalidCustomers);
		server.messages.on(3006, this::sharedCustomerVisits);
		server.servlets.on("servlet/getNoticeThemes", this::newThemes);
		server.servlets.on("servlet/AuditRemindModel", this::approvalCounts);
		server.servlets.on("servlet/GetMachineHistorySyn", req -> Reply.text(""));
		server.servlets.on("servlet/EvaFormListUpload", this::evaluations);
	}

	/** The digest a login's password is checked against: the stored digest after a change, else the seed's. */
	public static String digest(State.Account a) {
		return a.password.matches("[0-9a-fA-F]{64}") ? a.password.toLowerCase() : State.sha256(a.password);
	}

	// ---- 1016

	/** 1016: "s1 old, s1 new, s1 confirm" (SHA-256 hex); 1 changed, 2 wrong old password, 3 used before, 0 otherwise. */
	private synchronized byte[] password(Frame req, Frame.Reader in) {
		State.Account a = state.accountByTag(req.userTag);
		String old = in.s1().toLowerCase();
		String neu = in.s1().toLowerCase();
		String re = in.s1().toLowerCase();
		Frame.Writer w = new Frame.Writer();
		if (a == null) {
			return w.i1(0).s2("未登录").bytes();
		}
		Set<String> used = usedPasswords.get(a.loginId);
		if (used == null) {
			used = new HashSet<String>();
			used.add(digest(a));
			usedPasswords.put(a.loginId, used);
		}
		if (!digest(a).equals(old)) {
			return w.i1(2).s2("原始密码错误").bytes();
		}
		if (!neu.matches("[0-9a-f]{64}") || !neu.equals(re)) {
			return w.i1(0).s2("新密码与确认密码不一致").bytes();
		}
		if (used.contains(neu)) {
			return w.i1(3).s2("新密码与曾使用的密码重复").bytes();
		}
		used.add(neu);
		a.password = neu;
		a.needChgPw = 0;
		return w.i1(1).s2("密码修改成功").bytes();
	}

	// ---- 1017 / 1018 / 1026

	private Set<String> received(String userId) {
		Set<String> s = received.get(userId);
		if (s == null) {
			s = new HashSet<String>();
			received.put(userId, s);
		}
		return s;
	}

	/** The user's bulletins and the superiors' opinions on the user's visits that the user has not acknowledged yet. */
	private List<Bulletin> newBulletins(String userId) {
		List<Bulletin> l = new ArrayList<Bulletin>();
		for (Bulletin b : data.bulletins) {
			if (userId.equals(b.to) && !received(userId).contains("3:" + b.id)) {
				l.add(b);
			}
		}
		return l;
	}

	/**
	 * 1017 ("000"): sections purchases, visits (with a superior's opinion), bulletins, relations, own machines and,
	 * in the evaluation version, evaluations; each an i2 count and its records. What is delivered stays pending until
	 * the app acknowledges it with 1018.
	 */
	private synchronized byte[] salesPolling(Frame req, Frame.Reader in) {
		State.Account a = state.accountByTag(req.userTag);
		Frame.Writer w = new Frame.Writer();
		if (a == null) {
			return new byte[0];
		}
		w.i2(0);
		List<Visit> visits = new ArrayList<Visit>();
		for (Visit v : data.visits) {
			if (a.userId.equals(v.staffMember) && !empty(v.opinion) && !received(a.userId).contains("2:" + v.id)) {
				visits.add(v);
			}
		}
		w.i2(visits.size());
		for (Visit v : visits) {
			w.i4(v.id).s4(v.comments).s4(v.opinion).s1(v.saveTime).s1(v.feedBackDate).s1(v.dateTime)
					.s4(v.staffMember).s4(v.talkPerson).i4(v.purchId);
		}
		List<Bulletin> bulletins = newBulletins(a.userId);
		w.i2(bulletins.size());
		for (Bulletin b : bulletins) {
			w.i4(b.id).s1(b.name).i1(b.type).s4(b.day).s4(b.month).s4(b.noVisit).i1(b.sendStatus).raw(b.createTime);
		}
		return w.i2(0).i2(0).i2(0).bytes();
	}

	/** 1026: bulletins, purchases and visits for a minister, each an i4 count and its records. */
	private synchronized byte[] ministerPolling(Frame req, Frame.Reader in) {
		State.Account a = state.accountByTag(req.userTag);
		Frame.Writer w = new Frame.Writer();
		if (a == null) {
			return w.i4(0).i4(0).i4(0).bytes();
		}
		List<Bulletin> bulletins = newBulletins(a.userId);
		w.i4(bulletins.size());
		for (Bulletin b : bulletins) {
			w.i4(b.id).s1(a.userId).s1(b.name).i1(b.type).s4(b.day).s4(b.month).s4(b.noVisit).i1(b.sendStatus)
					.s1(b.createTime);
		}
		return w.i4(0).i4(0).bytes();
	}

	/** 1018: "type i1, s4 ids" — the records of that type the app has stored. */
	private synchronized byte[] feedback(Frame req, Frame.Reader in) {
		State.Account a = state.accountByTag(req.userTag);
		int type = in.i1();
		String ids = in.s4();
		if (a == null || type < 1 || type > 5) {
			return new Frame.Writer().i1(0).s2(a == null ? "未登录" : "类型错误").bytes();
		}
		for (String id : ids.split(",")) {
			if (!id.trim().isEmpty()) {
				received(a.userId).add(type + ":" + id.trim());
			}
		}
		return new Frame.Writer().i1(1).s2("").bytes();
	}

	// ---- 1033 / 3005 / 3006

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	/** yyyy-MM-dd of a date-time text, for the date range of a history download. */
	private static boolean within(String dateTime, String start, String end) {
		if (empty(dateTime)) {
			return false;
		}
		String d = dateTime.substring(0, Math.min(10, dateTime.length()));
		return d.compareTo(start) >= 0 && (empty(end) || d.compareTo(end) <= 0);
	}

	private static boolean charges(Customer c, String userId) {
		return userId.equals(c.mainCharge) || userId.equals(c.viceCharge1) || userId.equals(c.viceCharge2);
	}

	/**
	 * 1033: "type i1, s1 start, s1 end". Types 1-3 (purchases, visits, customers of the user saved in the date range):
	 * "type i1, total i4" and the records; type 4 (customer tags changed since start): "s4 timestamp, i4 n, i4 n".
	 */
	private synchronized byte[] history(Frame req, Frame.Reader in) {
		State.Account a = state.accountByTag(req.userTag);
		int type = in.i1();
		String start = in.s1();
		String end = in.s1();
		Frame.Writer w = new Frame.Writer();
		if (type == 4) {
			return w.s4(Messages.now("yyyy-MM-dd HH:mm:ss")).i4(0).i4(0).bytes();
		}
		w.i1(type);
		if (a == null) {
			return w.i4(0).bytes();
		}
		if (type == 2) {
			List<Visit> l = new ArrayList<Visit>();
			for (Visit v : data.visits) {
				if (a.userId.equals(v.staffMember) && within(v.saveTime, start, end)) {
					l.add(v);
				}
			}
			w.i4(l.size());
			for (Visit v : l) {
				w.s4(v.exhibitionCode).s4(v.exhibitionName).i4(v.id).s1(v.customerName).s1(v.mobile).s1(v.staffMember)
						.i1(v.talkPersonType).s1(v.talkPerson).s1(v.talkPersonMobile).i1(v.probability).i1(v.significance)
						.i1(v.creditDegree).i1(v.visitGoal).i1(v.visitMode).s4(v.comments).s1(v.dateTime).i4(v.purchId)
						.s1(v.saveTime).i1(1).s4(v.opinion).s1(v.feedBackDate).s1(v.saveTime).s1(v.saveTime);
			}
			return w.bytes();
		}
		if (type == 3) {
			List<Customer> l = new ArrayList<Customer>();
			for (Customer c : data.customers) {
				if (charges(c, a.userId) && within(c.saveTime, start, end)) {
					l.add(c);
				}
			}
			w.i4(l.size());
			for (Customer c : l) {
				w.i4(c.id).s1(c.name).raw(empty(c.sortKey) ? " " : c.sortKey.substring(0, 1)).s1(c.mobile).s1(c.mainCharge)
						.s1(c.province).s1(c.city).s1(c.county).s2(c.address).i1(c.deliveryDivision).i1(c.type)
						.i1(c.probability).i1(c.significance).i1(c.creditDegree).i1(c.mainTrade).s1(c.startYear)
						.s4(c.description).s1(c.saveTime).s1(c.saveTime).i1(c.delFlag).i1(c.accountClass);
			}
			for (Customer c : l) {
				w.s4(c.viceCharge1).s4(c.viceCharge2).s4("").s4("");
			}
			return w.bytes();
		}
		// purchases: none are held here
		return w.i4(0).bytes();
	}

	/** 3005: the comma-separated customer ids the app holds; replies those the user no longer has (deleted, handed over, unknown). */
	private synchronized byte[] invalidCustomers(Frame req, Frame.Reader in) {
		State.Account a = state.accountByTag(req.userTag);
		StringBuilder sb = new StringBuilder();
		for (String id : in.rest().split(",")) {
			Customer found = null;
			for (Customer c : data.customers) {
				if (id.trim().equals(String.valueOf(c.id))) {
					found = c;
				}
			}
			if (a != null && (found == null || found.delFlag != 0 || !charges(found, a.userId))) {
				sb.append(sb.length() > 0 ? "," : "").append(id.trim());
			}
		}
		return new Frame.Writer().raw(sb.toString()).bytes();
	}

	/**
	 * 3006: "userId,since": the customers the user shares (vice charge) that others have visited since then, as
	 * "now,id,id..." (just "now," when there are none).
	 */
	private synchronized byte[] sharedCustomerVisits(Frame req, Frame.Reader in) {
		String[] f = in.rest().split(",", -1);
		String userId = f[0];
		String since = f.length > 1 ? f[1] : "";
		StringBuilder sb = new StringBuilder(Messages.now("yyyy-MM-dd HH:mm:ss")).append(',');
		for (Customer c : data.customers) {
			if (!userId.equals(c.viceCharge1) && !userId.equals(c.viceCharge2)) {
				continue;
			}
			for (Visit v : data.visits) {
				if (c.name.equals(v.customerName) && !userId.equals(v.staffMember) && v.saveTime.compareTo(since) > 0) {
					sb.append(c.id).append(',');
					break;
				}
			}
		}
		return new Frame.Writer().raw(sb.toString()).bytes();
	}

	// ---- servlets

	/** getNoticeThemes?userId=&preTime=yyyy-MM-ddHH:mm:ss: how many themes others have started since then. */
	private Reply newThemes(StandInServer.Request req) {
		String userId = req.param("userId");
		String since = req.param("preTime") == null ? "" : req.param("preTime").replace(" ", "");
		int n = 0;
		for (HomeArea.Theme t : server.area(HomeArea.class).data.themes) {
			if (!String.valueOf(userId).equals(t.ownerId) && t.create_time != null
					&& t.create_time.replace(" ", "").compareTo(since) > 0) {
				n++;
			}
		}
		return Reply.text(String.valueOf(n));
	}

	/** AuditRemindModel?userId=: "unapproved,approved" evaluations of the user. */
	private synchronized Reply approvalCounts(StandInServer.Request req) {
		int open = 0;
		int done = 0;
		for (Approval p : data.approvals) {
			if (p.userId.equals(req.param("userId"))) {
				if (p.approved) {
					done++;
				} else {
					open++;
				}
			}
		}
		return Reply.text(open + "," + done);
	}

	/** The keys of t_evaluate that the app reads, all text. */
	private static final String[] EVALUATION_KEYS = { "evaluateId", "evaluateCode", "ownMachineCreateId", "customerName",
			"customerTel", "customerAddress", "ownMachineType", "ownMachinePurchasedYear", "ownMachineNotes", "chkDate",
			"productYear", "serialNo", "workingHours", "engineNo", "makerCode", "makerName", "ownMachineLocation",
			"agentCode", "agentName", "createDate", "createUserCode", "createUserName", "upDate", "upUserCode", "upCnt",
			"delegateUserCode", "delegateUserName", "delFlag", "priceSaler", "priceManager", "priceHcs", "writeLocked",
			"sendFlag", "filler1", "filler2", "filler3", "filler4", "serial_No_State", "product_Year_State",
			"working_Hours_State", "machineId", "confirmed_OldMc", "originalOrImport_OldMc", "overall_Evaluation_OldMc" };

	/**
	 * EvaFormListUpload?userId=&starttime=&endtime= (yyyy-MM-dd): the evaluations the user made or was delegated that
	 * were created in the range, as [{t_evaluate, t_evaluate_detail, t_evaluate_image, t_evaluateExtention}]; "" when
	 * there are none.
	 */
	private synchronized Reply evaluations(StandInServer.Request req) {
		String userId = req.param("userId");
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Evaluation e : data.evaluations) {
			java.util.Calendar c = java.util.Calendar.getInstance();
			c.add(java.util.Calendar.DATE, -e.daysAgo);
			String created = new java.text.SimpleDateFormat("yyyyMMdd100000").format(c.getTime());
			String day = created.substring(0, 4) + "-" + created.substring(4, 6) + "-" + created.substring(6, 8);
			if (!(String.valueOf(userId).equals(e.createUserCode) || String.valueOf(userId).equals(e.delegateUserCode))
					|| !within(day, req.param("starttime"), req.param("endtime"))) {
				continue;
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			for (String k : EVALUATION_KEYS) {
				m.put(k, "");
			}
			m.put("evaluateId", e.evaluateId);
			m.put("evaluateCode", e.evaluateCode);
			m.put("customerCreateId", e.customerCreateId);
			m.put("customerName", e.customerName);
			m.put("customerTel", e.customerTel);
			m.put("ownMachineCategory", e.ownMachineCategory);
			m.put("ownMachineType", e.ownMachineType);
			m.put("ownMachineTonLevel", e.ownMachineTonLevel);
			m.put("ownMachineBrand", e.ownMachineBrand);
			m.put("createDate", created);
			m.put("upDate", created);
			m.put("createUserCode", e.createUserCode);
			m.put("createUserName", e.createUserName);
			m.put("delegateUserCode", e.delegateUserCode);
			m.put("delegateUserName", e.delegateUserName);
			m.put("writeLocked", e.writeLocked);
			Map<String, Object> one = new LinkedHashMap<String, Object>();
			one.put("t_evaluate", m);
			one.put("t_evaluate_detail", new ArrayList<Object>());
			one.put("t_evaluate_image", new ArrayList<Object>());
			one.put("t_evaluateExtention", new ArrayList<Object>());
			out.add(one);
		}
		return Reply.json(out.isEmpty() ? "" : new Gson().toJson(out));
	}
}
