/*
 * Stand-in server, more tab, password, history download, polling, background services: the handlers of this area and
 * the state they keep. The password change (1016) and what each user has acknowledged (1018); the history download,
 * the polling and the invalid-customer check answer from the other areas' public lists (customers, machines and tags
 * of CustomerArea, visits and pre-purchases of VisitArea, evaluations of EvaluationArea, bulletins of QueryArea,
 * themes of HomeArea). standin-more.json adds the accounts whose passwords the password tests change.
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
	public static class Seed {
		public List<State.Account> accounts = new ArrayList<State.Account>();
	}

	private final StandInServer server;
	private final State state;
	/**
	 * What each user has acknowledged (1018): "type:id" (1 purchases, 2 visits, 3 bulletins, 4 machines, 5 evaluations),
	 * for records that change "type:id@" and the version handed out (its change time); related people, which the app
	 * does not acknowledge, count as received once handed out ("relation:id@version").
	 */
	public final Map<String, Set<String>> received = new LinkedHashMap<String, Set<String>>();
	/** The version of each changing record ("type:id") last handed to each user, which 1018 then acknowledges. */
	private final Map<String, Map<String, String>> handed = new LinkedHashMap<String, Map<String, String>>();
	/** The password digests each login has used, the current one included (1016 refuses them). */
	private final Map<String, Set<String>> usedPasswords = new LinkedHashMap<String, Set<String>>();

	MoreArea(StandInServer server) {
		this.server = server;
		this.state = server.state;
		state.seed.accounts.addAll(State.load("standin-more.json", Seed.class).accounts);
		server.messages.on(1016, this::password);
		server.messages.on(1017, this::salesPolling);
		server.messages.on(1018, this::feedback);
		server.messages.on(1026, this::ministerPolling);
		server.messages.on(1033, this::history);
		server.messages.on(3005, this::invalidCustomers);
		server.messages.on(3006, this::sharedCustomerVisits);
		server.servlets.on("servlet/getNoticeThemes", this::newThemes);
		server.servlets.on("servlet/AuditRemindModel", this::approvalCounts);
		server.servlets.on("servlet/GetMachineHistorySyn", this::machines);
		server.servlets.on("servlet/EvaFormListUpload", this::evaluations);
	}

	private CustomerArea customers() {
		return server.area(CustomerArea.class);
	}

	private VisitArea visits() {
		return server.area(VisitArea.class);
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
			used.add(a.digest());
			usedPasswords.put(a.loginId, used);
		}
		if (!a.digest().equals(old)) {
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

	/** Whether this version of a record is still to be delivered to the user; if so it is handed out now. */
	private boolean pending(State.Account a, String key, String version) {
		if (received(a.userId).contains(key + "@" + version)) {
			return false;
		}
		handed(a.userId).put(key, version);
		return true;
	}

	private Map<String, String> handed(String userId) {
		return handed.computeIfAbsent(userId, k -> new LinkedHashMap<String, String>());
	}

	/** Whether the user is the manager of the salesman's office. */
	private boolean under(State.Account a, String userId) {
		State.Account s = state.accountByLogin(userId);
		return a.part == 1 && s != null && s.part == 3 && a.office.equals(s.office);
	}

	/**
	 * A pre-purchase's creation and change times: the save times of the first and the last visit that carried it, or
	 * its reply's when later.
	 */
	private String[] times(VisitArea.Purchase p) {
		String first = null;
		String last = "";
		synchronized (visits()) {
			for (VisitArea.Visit v : visits().visits) {
				if (v.purchId == p.createId) {
					first = first == null || v.saveTime.compareTo(first) < 0 ? v.saveTime : first;
					last = v.saveTime.compareTo(last) > 0 ? v.saveTime : last;
				}
			}
		}
		return new String[] { first, p.replyDate != null && p.replyDate.compareTo(last) > 0 ? p.replyDate : last };
	}

	/** The customer a pre-purchase is for (by name and mobile) as the customers' area holds it; "" when none. */
	private String customerId(VisitArea.Purchase p) {
		synchronized (customers()) {
			for (CustomerArea.Customer c : customers().customers) {
				if (c.delFlag == 0 && c.name.equals(p.customerName) && c.mobile.equals(p.mobile)) {
					return String.valueOf(c.createId);
				}
			}
		}
		return "";
	}

	/** A bulletin's id: its place among the bulletins the server holds. */
	private static int bulletinId(int index) {
		return 9001 + index;
	}

	/**
	 * 1017 ("000"): sections pre-purchases (the user's own that got a reply; a manager's also those of his salesmen,
	 * new or changed), visits (the user's own with a superior's reply; a manager's also his salesmen's visits on a
	 * pre-purchase), bulletins (the user's own), related people and own machines (of the user's customers, new or
	 * changed) and, in the evaluation version, evaluations (the user's own or delegated to him, new or changed); each
	 * an i2 count and its records. What is delivered stays pending until the app acknowledges it with 1018.
	 */
	private synchronized byte[] salesPolling(Frame req, Frame.Reader in) {
		State.Account a = state.accountByTag(req.userTag);
		if (a == null) {
			return new byte[0];
		}
		Frame.Writer w = new Frame.Writer();
		List<VisitArea.Purchase> purchases = new ArrayList<VisitArea.Purchase>();
		List<VisitArea.Visit> replied = new ArrayList<VisitArea.Visit>();
		synchronized (visits()) {
			for (VisitArea.Purchase p : visits().purchases) {
				if (!p.deleted && (a.userId.equals(p.userId) ? !empty(p.reply) : under(a, p.userId))
						&& pending(a, "1:" + p.createId, times(p)[1])) {
					purchases.add(p);
				}
			}
			for (VisitArea.Visit v : visits().visits) {
				if ((a.userId.equals(v.userId) ? !empty(v.reply) : under(a, v.userId) && v.purchId > 0)
						&& !received(a.userId).contains("2:" + v.createId)) {
					replied.add(v);
				}
			}
		}
		w.i2(purchases.size());
		for (VisitArea.Purchase p : purchases) {
			String[] t = times(p);
			State.Account o = state.accountByLogin(p.userId);
			w.s1(String.valueOf(p.createId)).i4(p.createId).i1(0).i1(0).raw(t[0]).s1(p.userId).s1(t[1]).s1(p.userId)
					.i1(0).s1(p.userId).s1(o.userName).s1(customerId(p)).s1(p.customerName).s1(p.mobile).s1(p.getTime)
					.s1(p.buymodel).i4(p.modelPrice).i1(p.customerState).i1(p.oldForNewService).i1(p.concern)
					.i1(p.competitor).s4("").s2(p.reply).s2(o.office).s1(p.replyDate).i1(1).i2(p.paymentTerms)
					.i2(p.paymentNumber).i1(p.probability).s4(p.oldForNewRemark).s4(p.competitorRemark);
			special(w, p);
			if (p.probability == 8) {
				lost(w.raw(p.lostDate), p);
			}
		}
		w.i2(replied.size());
		for (VisitArea.Visit v : replied) {
			w.i4(v.createId).s4(v.remark).s4(v.reply).s1(v.saveTime).s1(v.replyDate).s1(v.visitDate).s4(v.userId)
					.s4(v.talkPerson).i4(v.purchId);
		}
		QueryArea q = server.area(QueryArea.class);
		List<Integer> own = new ArrayList<Integer>();
		synchronized (q) {
			for (int i = 0; i < q.bulletins.size(); i++) {
				if (a.userId.equals(q.bulletins.get(i).userId) && !received(a.userId).contains("3:" + bulletinId(i))) {
					own.add(i);
				}
			}
			w.i2(own.size());
			for (int i : own) {
				QueryArea.Bulletin b = q.bulletins.get(i);
				w.i4(bulletinId(i)).s1(b.name).i1(b.type).s4(b.day).s4(b.month).s4(b.special).i1(1)
						.raw(b.date() + " 18:00:00");
			}
		}
		List<CustomerArea.Relation> relations = new ArrayList<CustomerArea.Relation>();
		List<CustomerArea.Machine> machines = new ArrayList<CustomerArea.Machine>();
		synchronized (customers()) {
			for (CustomerArea.Relation r : customers().relations) {
				CustomerArea.Customer c = customers().customer(r.customerId);
				// the app acknowledges none: received once handed out
				if (c != null && charge(c, a.userId) > 0 && received(a.userId).add("relation:" + r.id + "@"
						+ (empty(r.modifyDate) ? r.createDate : r.modifyDate))) {
					relations.add(r);
				}
			}
			for (CustomerArea.Machine m : customers().machines) {
				CustomerArea.Customer c = customers().customer(m.customerId);
				if (m.delFlag == 0 && c != null && charge(c, a.userId) > 0
						&& pending(a, "4:" + m.id, empty(m.modifyDate) ? m.createDate : m.modifyDate)) {
					machines.add(m);
				}
			}
		}
		w.i2(relations.size());
		for (CustomerArea.Relation r : relations) {
			w.i4(r.id).s4(String.valueOf(r.customerId)).s1(r.createDate).s1(r.modifyDate).s4(r.name).i1(r.relation)
					.s4(r.phone).s4(r.explain);
		}
		w.i2(machines.size());
		for (CustomerArea.Machine m : machines) {
			// the purchase year as a date-time, which the app cuts back to the year
			w.i4(m.id).s4(String.valueOf(m.customerId)).s1(m.createDate).s1(m.modifyDate)
					.s1(m.buyDate != null && m.buyDate.length() == 4 ? m.buyDate + "-01-01 00:00:00" : m.buyDate)
					.i1(m.brand).s4(m.models);
			// evaluation code and date, manager's and HCS prices, fillers 1-14 (1 the customer, 13 the machine code),
			// the used-machine fields (working hours); kind, ton class, maker, notes
			w.s4("").s4("").s4("").s4("").s4(String.valueOf(m.customerId));
			for (int i = 2; i <= 12; i++) {
				w.s4("");
			}
			w.s4(m.machineCode).s4("").s4("").s4("").s4("").s4("").s4("").s4("").s4(m.workingHours).s4("").s4("").s4("")
					.i1(m.productType).i1(m.tonType).i1(m.brand).s4(m.notes);
		}
		EvaluationArea area = server.area(EvaluationArea.class);
		List<Map<String, Object>> evaluations = new ArrayList<Map<String, Object>>();
		synchronized (area) {
			for (EvaluationArea.Evaluation e : area.evaluations) {
				if (a.userId.equals(e.delegateUserCode.isEmpty() ? e.createUserCode : e.delegateUserCode)
						&& pending(a, "5:" + e.evaluateId, upDate(e))) {
					evaluations.add(evaluation(e));
				}
			}
		}
		w.i2(evaluations.size());
		for (Map<String, Object> one : evaluations) {
			Map<?, ?> m = (Map<?, ?>) one.get("t_evaluate");
			Map<?, ?> ext = (Map<?, ?>) ((List<?>) one.get("t_evaluateExtention")).get(0);
			for (String k : EVALUATION_KEYS) {
				w.s4(String.valueOf(m.get(k)));
			}
			for (String k : EXTENSION_KEYS) {
				w.s4(String.valueOf(ext.get(k)));
			}
		}
		return w.bytes();
	}

	/**
	 * 1026: bulletins (the departments' bulletins, type 1, that the managers sent), pre-purchases (the others', new or
	 * changed) and visits (the others'), each an i4 count and its records.
	 */
	private synchronized byte[] ministerPolling(Frame req, Frame.Reader in) {
		State.Account a = state.accountByTag(req.userTag);
		Frame.Writer w = new Frame.Writer();
		if (a == null) {
			return w.i4(0).i4(0).i4(0).bytes();
		}
		QueryArea q = server.area(QueryArea.class);
		List<Integer> others = new ArrayList<Integer>();
		synchronized (q) {
			for (int i = 0; i < q.bulletins.size(); i++) {
				if (q.bulletins.get(i).type == 1 && !received(a.userId).contains("3:" + bulletinId(i))) {
					others.add(i);
				}
			}
			w.i4(others.size());
			for (int i : others) {
				QueryArea.Bulletin b = q.bulletins.get(i);
				w.i4(bulletinId(i)).s1(b.userId).s1(b.name).i1(b.type).s4(b.day).s4(b.month).s4(b.special).i1(1)
						.s1(b.date() + " 18:00:00");
			}
		}
		List<VisitArea.Purchase> purchases = new ArrayList<VisitArea.Purchase>();
		List<VisitArea.Visit> visited = new ArrayList<VisitArea.Visit>();
		synchronized (visits()) {
			for (VisitArea.Purchase p : visits().purchases) {
				if (!p.deleted && other(a, p.userId) && pending(a, "1:" + p.createId, times(p)[1])) {
					purchases.add(p);
				}
			}
			for (VisitArea.Visit v : visits().visits) {
				if (other(a, v.userId) && !received(a.userId).contains("2:" + v.createId)) {
					visited.add(v);
				}
			}
		}
		w.i4(purchases.size());
		for (VisitArea.Purchase p : purchases) {
			String[] t = times(p);
			State.Account o = state.accountByLogin(p.userId);
			w.i4(p.createId).s1(p.customerName).s1(p.mobile).s1(o.userName).s1(p.userId).s1(p.buymodel).s1(p.getTime)
					.i4(p.modelPrice).i1(p.customerState).i1(p.oldForNewService).i1(p.concern).i1(p.competitor).s4("")
					.i1(p.probability).i2(p.paymentTerms).i2(p.paymentNumber).s4(p.oldForNewRemark)
					.s4(p.competitorRemark).s1(t[0]).s1(t[1]).s2(p.reply).s1(p.replyDate).s1(o.office);
			special(w, p);
			for (int i = 0; i < 19; i++) {
				w.s4(""); // the extension texts (none held)
			}
			if (p.probability == 8) {
				lost(w.s1(day(p.lostDate)), p);
			}
		}
		w.i4(visited.size());
		for (VisitArea.Visit v : visited) {
			w.i4(v.createId).s1(state.accountByLogin(v.userId).userName).i4(v.purchId).s4(v.remark).s4(v.reply)
					.s1(v.saveTime).s1(v.replyDate);
		}
		return w.bytes();
	}

	/** Whether a record is another known user's. */
	private boolean other(State.Account a, String userId) {
		return !a.userId.equals(userId) && state.accountByLogin(userId) != null;
	}

	/** 1018: "type i1, s4 ids" — the records of that type the app has stored (the version handed out, if they change). */
	private synchronized byte[] feedback(Frame req, Frame.Reader in) {
		State.Account a = state.accountByTag(req.userTag);
		int type = in.i1();
		String ids = in.s4();
		if (a == null || type < 1 || type > 5) {
			return new Frame.Writer().i1(0).s2(a == null ? "未登录" : "类型错误").bytes();
		}
		for (String id : ids.split(",")) {
			String key = type + ":" + id.trim();
			if (!id.trim().isEmpty()) {
				received(a.userId).add(handed(a.userId).containsKey(key) ? key + "@" + handed(a.userId).get(key) : key);
			}
		}
		return new Frame.Writer().i1(1).s2("").bytes();
	}

	// ---- 1033 / 3005 / 3006

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	/** Whether the day of a date-time text (yyyy-MM-dd... or yyyyMMdd...) lies in the range of a download. */
	private static boolean within(String dateTime, String start, String end) {
		if (empty(dateTime)) {
			return false;
		}
		String d = dateTime.matches("\\d{8}.*") ? dateTime.substring(0, 4) + "-" + dateTime.substring(4, 6) + "-"
				+ dateTime.substring(6, 8) : dateTime.substring(0, Math.min(10, dateTime.length()));
		return (empty(start) || d.compareTo(start) >= 0) && (empty(end) || d.compareTo(end) <= 0);
	}

	private static String changed(CustomerArea.Customer c) {
		return empty(c.modifyDate) ? c.createDate : c.modifyDate;
	}

	/** 1 the user's own customer (main charge), 3 one the user shares (vice charge), 0 neither. */
	private static int charge(CustomerArea.Customer c, String userId) {
		return userId.equals(c.owner) ? 1 : userId.equals(c.vice1) || userId.equals(c.vice2) ? 3 : 0;
	}

	/**
	 * 1033: "type i1, s1 start, s1 end" (yyyy-MM-dd). Types 1-3 (the user's pre-purchases, visits, customers changed
	 * in the range): "type i1, total i4" and the records; type 4 (tags of the user's customers changed since start):
	 * "s4 timestamp, i4 n, i4 n" and the records.
	 */
	private byte[] history(Frame req, Frame.Reader in) {
		State.Account a = state.accountByTag(req.userTag);
		int type = in.i1();
		String start = in.s1();
		String end = in.s1();
		Frame.Writer w = new Frame.Writer();
		if (type == 4) {
			return tags(a, start);
		}
		w.i1(type);
		if (a == null) {
			return w.i4(0).bytes();
		}
		if (type == 1) {
			return purchases(a, start, end, w);
		}
		if (type == 2) {
			List<VisitArea.Visit> l = new ArrayList<VisitArea.Visit>();
			synchronized (visits()) {
				for (VisitArea.Visit v : visits().visits) {
					if (a.userId.equals(v.userId) && within(v.saveTime, start, end)) {
						l.add(v);
					}
				}
			}
			w.i4(l.size());
			for (VisitArea.Visit v : l) {
				w.s4(v.exhibition).s4(v.exhibition).i4(v.createId).s1(v.customerName).s1(v.mobile).s1(v.userId)
						.i1(v.talkPersonType).s1(v.talkPerson).s1(v.talkPersonMobile).i1(v.buyProbability)
						.i1(v.keynoteDegree).i1(v.creditDegree).i1(v.visitGoal).i1(v.visitMode).s4(v.remark)
						.s1(v.visitDate).i4(v.purchId).s1(v.saveTime).i1(1).s4(v.reply).s1(v.replyDate).s1(v.saveTime)
						.s1(empty(v.replyDate) ? v.saveTime : v.replyDate);
			}
			return w.bytes();
		}
		List<CustomerArea.Customer> l = new ArrayList<CustomerArea.Customer>();
		synchronized (customers()) {
			for (CustomerArea.Customer c : customers().customers) {
				if (charge(c, a.userId) > 0 && within(changed(c), start, end)) {
					l.add(c);
				}
			}
		}
		w.i4(l.size());
		for (CustomerArea.Customer c : l) {
			w.i4(c.createId).s1(c.name).raw(empty(c.shortKey) ? "#" : c.shortKey.substring(0, 1)).s1(c.mobile)
					.s1(c.owner).s1(c.province).s1(c.city).s1(c.county).s2(c.address).i1(c.deliveryDivision)
					.i1(c.type).i1(c.probability).i1(c.significance).i1(c.creditDegree).i1(c.mainTrade)
					.s1(c.beginYear).s4(c.notes).s1(changed(c)).s1(c.createDate).i1(c.delFlag)
					.i1(1); // AccountClass_c: 1 a customer (3 a record customer; none are held here)
		}
		for (CustomerArea.Customer c : l) {
			w.s4(c.vice1).s4(c.vice2).s4("").s4("");
		}
		return w.bytes();
	}

	/** 1033 type 1: the user's pre-purchases whose visit was saved in the range, then their 19 extension texts. */
	private byte[] purchases(State.Account a, String start, String end, Frame.Writer w) {
		List<VisitArea.Purchase> l = new ArrayList<VisitArea.Purchase>();
		List<String> saved = new ArrayList<String>();
		synchronized (visits()) {
			for (VisitArea.Purchase p : visits().purchases) {
				for (VisitArea.Visit v : visits().visits) {
					if (!p.deleted && a.userId.equals(p.userId) && v.purchId == p.createId && within(v.saveTime, start, end)) {
						l.add(p);
						saved.add(v.saveTime);
						break;
					}
				}
			}
		}
		w.i4(l.size());
		for (int i = 0; i < l.size(); i++) {
			VisitArea.Purchase p = l.get(i);
			w.i4(p.createId).s1(p.customerName).s1(p.mobile).s1(p.userId).s1(p.buymodel).s1(p.getTime).i4(p.modelPrice)
					.i1(p.customerState).i1(p.oldForNewService).i1(p.concern).i1(p.competitor).s4("")
					.i1(p.probability).i2(p.paymentTerms).i2(p.paymentNumber).s4(p.oldForNewRemark)
					.s4(p.competitorRemark).i1(1).s1(a.userName).s1(saved.get(i)).s4(p.reply).s1(a.office);
			special(w, p);
			if (p.probability == 8) {
				lost(w.s1(day(p.lostDate)), p);
			}
			w.s1(saved.get(i));
		}
		for (int i = 0; i < l.size() * 19; i++) {
			w.s4("");
		}
		return w.bytes();
	}

	/** A pre-purchase's special-spec texts, which it carries when its model is 特殊式样. */
	private static void special(Frame.Writer w, VisitArea.Purchase p) {
		if ("特殊式样".equals(p.buymodel == null ? "" : p.buymodel.trim())) {
			w.s4(p.machineTypeSp).s4(p.workPlaceSp).s4(p.workContentSp).s4(p.modifiedReason).s4(p.modifiedSuggestion);
		}
	}

	/** A lost pre-purchase's fields after the lost date (possibility 8). */
	private static void lost(Frame.Writer w, VisitArea.Purchase p) {
		w.i1(p.lostBrand).s2(p.lostModel).i1(p.lostTonType).i1(p.lostCause).s4(p.lostCauseDescribe).i4(p.lostModelPrice)
				.i1(p.lostPayment).i2(p.numberOfPayments).i4(p.firstGold).i1(p.lostMachineType);
	}

	/** The day of a date-time text. */
	private static String day(String dateTime) {
		return dateTime == null ? "" : dateTime.substring(0, Math.min(10, dateTime.length()));
	}

	/**
	 * 1033 type 4: "s4 timestamp", the query tags made and the tags set since start on the user's customers (a
	 * manager: on those whose main charger is a salesman of the manager's office, for approval): "i4 n,
	 * {custCreateId, custJyId, targetInfo, filler1, filler2, createDt, createUserId, modifyDt, modifyUserId}(s4 each)",
	 * then "i4 n" and the same fields with approvalStatus, approvalUserId, approvalDt, mainChargeId, mainChargeName.
	 */
	private byte[] tags(State.Account a, String start) {
		Frame.Writer w = new Frame.Writer().s4(Messages.now("yyyy-MM-dd HH:mm:ss"));
		List<CustomerArea.Customer> q = new ArrayList<CustomerArea.Customer>();
		List<Object[]> l = new ArrayList<Object[]>();
		synchronized (customers()) {
			for (CustomerArea.Customer c : customers().customers) {
				if (a != null && c.delFlag == 0 && !c.queryTags.isEmpty() && tagsFor(a, c)
						&& (empty(start) || c.queryTagsDate.compareTo(start) > 0)) {
					q.add(c);
				}
			}
			for (CustomerArea.TagSet t : customers().tagSets) {
				CustomerArea.Customer c = customers().customer(t.customerId);
				String when = empty(t.modifyDate) ? t.createDate : t.modifyDate;
				if (a != null && c != null && tagsFor(a, c) && (empty(start) || String.valueOf(when).compareTo(start) > 0)) {
					l.add(new Object[] { t, c });
				}
			}
		}
		w.i4(q.size());
		for (CustomerArea.Customer c : q) {
			w.s4(String.valueOf(c.createId)).s4("").s4(c.queryTags).s4("").s4("").s4(c.queryTagsDate).s4("")
					.s4(c.queryTagsDate).s4("");
		}
		w.i4(l.size());
		for (Object[] o : l) {
			CustomerArea.TagSet t = (CustomerArea.TagSet) o[0];
			CustomerArea.Customer c = (CustomerArea.Customer) o[1];
			State.Account owner = state.accountByLogin(c.owner);
			w.s4(String.valueOf(t.customerId)).s4("").s4(t.tags).s4(t.filler1).s4(t.tagName).s4(t.createDate)
					.s4(t.createUserId).s4(t.modifyDate).s4(t.modifyUserId).s4(t.approval).s4(t.approvalUserId)
					.s4(t.approvalDate).s4(c.owner).s4(owner == null ? "" : owner.userName);
		}
		return w.bytes();
	}

	private boolean tagsFor(State.Account a, CustomerArea.Customer c) {
		return a.part == 1 ? under(a, c.owner) : charge(c, a.userId) > 0;
	}

	/**
	 * 3005: the comma-separated customer ids the app holds; replies those the user no longer has (deleted, handed
	 * over, unknown), each followed by a comma ("id,id,"; the app reads a reply of more than 4 bytes).
	 */
	private byte[] invalidCustomers(Frame req, Frame.Reader in) {
		State.Account a = state.accountByTag(req.userTag);
		StringBuilder sb = new StringBuilder();
		synchronized (customers()) {
			for (String id : in.rest().split(",")) {
				CustomerArea.Customer c = id.trim().matches("\\d+") ? customers().customer(Integer.parseInt(id.trim())) : null;
				if (a != null && (c == null || c.delFlag != 0 || charge(c, a.userId) == 0)) {
					sb.append(id.trim()).append(',');
				}
			}
		}
		return new Frame.Writer().raw(sb.toString()).bytes();
	}

	/**
	 * 3006: "userId,since": the customers the user shares (vice charge) that others have visited since then, as
	 * "now,id,id..." ("now," when there are none).
	 */
	private byte[] sharedCustomerVisits(Frame req, Frame.Reader in) {
		String[] f = in.rest().split(",", -1);
		String userId = f[0];
		String since = f.length > 1 ? f[1] : "";
		StringBuilder sb = new StringBuilder(Messages.now("yyyy-MM-dd HH:mm:ss")).append(',');
		List<CustomerArea.Customer> shared = new ArrayList<CustomerArea.Customer>();
		synchronized (customers()) {
			for (CustomerArea.Customer c : customers().customers) {
				if (charge(c, userId) == 3) {
					shared.add(c);
				}
			}
		}
		synchronized (visits()) {
			for (CustomerArea.Customer c : shared) {
				for (VisitArea.Visit v : visits().visits) {
					if (c.name.equals(v.customerName) && !userId.equals(v.userId) && String.valueOf(v.saveTime).compareTo(since) > 0) {
						sb.append(c.createId).append(',');
						break;
					}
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
		HomeArea home = server.area(HomeArea.class);
		int n = 0;
		synchronized (home) {
			for (HomeArea.Theme t : home.data.themes) {
				if (!String.valueOf(userId).equals(t.ownerId) && t.create_time != null
						&& t.create_time.replace(" ", "").compareTo(since) > 0) {
					n++;
				}
			}
		}
		return Reply.text(String.valueOf(n));
	}

	/** AuditRemindModel?userId=: "in approval,approved" counts of the user's evaluations. */
	private Reply approvalCounts(StandInServer.Request req) {
		EvaluationArea e = server.area(EvaluationArea.class);
		int open = 0;
		int done = 0;
		synchronized (e) {
			for (EvaluationArea.Evaluation x : e.evaluations) {
				if (!x.deleted && String.valueOf(req.param("userId")).equals(x.createUserCode)) {
					open += x.writeLocked == EvaluationArea.IN_APPROVAL ? 1 : 0;
					done += x.writeLocked == EvaluationArea.DONE ? 1 : 0;
				}
			}
		}
		return Reply.text(open + "," + done);
	}

	/** The keys of t_evaluate, in the order 1017 sends them. */
	private static final String[] EVALUATION_KEYS = { "evaluateId", "evaluateCode", "ownMachineCreateId",
			"customerCreateId", "customerName", "customerTel", "customerAddress", "ownMachineCategory", "ownMachineType",
			"ownMachineTonLevel", "ownMachineBrand", "ownMachinePurchasedYear", "ownMachineNotes", "chkDate",
			"productYear", "serialNo", "workingHours", "engineNo", "makerCode", "makerName", "ownMachineLocation",
			"agentCode", "agentName", "createDate", "createUserCode", "createUserName", "upDate", "upUserCode", "upCnt",
			"delegateUserCode", "delegateUserName", "delFlag", "priceSaler", "priceManager", "priceHcs", "writeLocked",
			"sendFlag", "filler1", "filler2", "filler3", "filler4", "serial_No_State", "product_Year_State",
			"working_Hours_State", "machineId", "confirmed_OldMc", "originalOrImport_OldMc", "overall_Evaluation_OldMc" };

	/** The keys of an evaluation's extension row, in the order 1017 sends them. */
	private static final String[] EXTENSION_KEYS = { "address11c", "address12c", "address13c", "address14c",
			"evaluateType", "siteType", "agencyName", "createDate", "upDate", "filler1", "filler2", "filler3", "filler4",
			"filler5", "filler6", "filler7", "filler8", "filler9", "filler10" };

	/** When an evaluation last changed (yyyyMMddHHmmss). */
	private static String upDate(EvaluationArea.Evaluation e) {
		return e.upDate == null ? e.createDate : e.upDate;
	}

	/**
	 * An evaluation as EvaFormListUpload and 1017 hand it out, {t_evaluate, t_evaluate_detail, t_evaluate_image,
	 * t_evaluateExtention}: the form last submitted (the photos the server holds of it), with the server's state over it.
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> evaluation(EvaluationArea.Evaluation e) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (String k : EVALUATION_KEYS) {
			m.put(k, "");
		}
		m.put("upCnt", "0");
		Map<String, Object> ext = new LinkedHashMap<String, Object>();
		for (String k : EXTENSION_KEYS) {
			ext.put(k, "");
		}
		Map<String, Object> one = new LinkedHashMap<String, Object>();
		one.put("t_evaluate", m);
		one.put("t_evaluate_detail", new ArrayList<Object>());
		List<Object> images = new ArrayList<Object>();
		if (e.form != null) {
			m.putAll((Map<String, Object>) e.form.get("t_evaluate"));
			ext.putAll(((List<Map<String, Object>>) e.form.get("t_evaluateExtention")).get(0));
			one.put("t_evaluate_detail", e.form.get("t_evaluate_detail"));
			for (Map<String, Object> img : (List<Map<String, Object>>) e.form.get("t_evaluate_image")) {
				if (e.photos.containsKey(String.valueOf(img.get("imageId")))) {
					images.add(img);
				}
			}
		}
		one.put("t_evaluate_image", images);
		m.put("evaluateId", e.evaluateId);
		m.put("evaluateCode", e.evaluateCode);
		m.put("ownMachineCreateId", e.ownMachineCreateId);
		m.put("customerCreateId", e.customerCreateId);
		m.put("customerName", e.customerName);
		m.put("customerTel", e.customerTel);
		m.put("customerAddress", e.customerAddress);
		m.put("ownMachineCategory", e.machineCategory);
		m.put("ownMachineType", e.machineType);
		m.put("ownMachineTonLevel", e.machineTonLevel);
		m.put("ownMachineBrand", e.machineBrand);
		m.put("ownMachinePurchasedYear", e.machineBuyYear);
		m.put("ownMachineNotes", e.machineNotes);
		m.put("serialNo", e.serialNo);
		m.put("machineId", e.machineId);
		m.put("priceSaler", e.priceSaler);
		m.put("priceManager", e.priceManager);
		m.put("createDate", e.createDate);
		m.put("upDate", upDate(e));
		m.put("createUserCode", e.createUserCode);
		m.put("createUserName", e.createUserName);
		m.put("delegateUserCode", e.delegateUserCode);
		m.put("delegateUserName", e.delegateUserName);
		m.put("delFlag", e.deleted ? "1" : "0");
		m.put("writeLocked", String.valueOf(e.writeLocked));
		ext.put("evaluateType", String.valueOf(e.evaluateType));
		one.put("t_evaluateExtention", java.util.Collections.singletonList(ext));
		return one;
	}

	/**
	 * EvaFormListUpload?userId=&starttime=&endtime= (yyyy-MM-dd): the evaluations the user made or was delegated that
	 * were created in the range; "" when there are none.
	 */
	private Reply evaluations(StandInServer.Request req) {
		String userId = String.valueOf(req.param("userId"));
		EvaluationArea area = server.area(EvaluationArea.class);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		synchronized (area) {
			for (EvaluationArea.Evaluation e : area.evaluations) {
				if (e.deleted || !(userId.equals(e.createUserCode) || userId.equals(e.delegateUserCode))
						|| !within(e.createDate, req.param("starttime"), req.param("endtime"))) {
					continue;
				}
				out.add(evaluation(e));
			}
		}
		return Reply.json(out.isEmpty() ? "" : new Gson().toJson(out));
	}

	/** The text keys of a machine that GetMachineHistorySyn hands out and the app reads. */
	private static final String[] MACHINE_KEYS = { "evaluateCode", "evaluateDate", "priceManager", "priceHcs", "filler1",
			"filler2", "filler3", "filler4", "filler5", "filler6", "filler7", "filler8", "filler9", "filler10", "filler11",
			"filler12", "filler13", "Evaluate_User_Id", "Machine_SN", "Machine_SN_Confirmable", "Is_Original",
			"Produced_Year", "Produced_Year_Confirmable", "Working_Hours", "Working_Hours_Confirmable", "Evaluate_Overall",
			"Is_SecondHand_Machine" };

	/**
	 * GetMachineHistorySyn?userId=&startTime=&endTime=: the machines of the user's customers changed in the range, an
	 * evaluated one with its machine code (filler13) and working hours; "" when none.
	 */
	private Reply machines(StandInServer.Request req) {
		String userId = String.valueOf(req.param("userId"));
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		synchronized (customers()) {
			for (CustomerArea.Machine m : customers().machines) {
				CustomerArea.Customer c = customers().customer(m.customerId);
				String when = empty(m.modifyDate) ? m.createDate : m.modifyDate;
				if (c == null || charge(c, userId) == 0 || !within(when, req.param("startTime"), req.param("endTime"))) {
					continue;
				}
				Map<String, Object> o = new LinkedHashMap<String, Object>();
				for (String k : MACHINE_KEYS) {
					o.put(k, "");
				}
				o.put("id", m.id);
				o.put("customerId", String.valueOf(m.customerId));
				o.put("makerC", m.brand);
				o.put("syuukei_maker_c", m.brand);
				o.put("purchasedYearC", m.buyDate);
				o.put("typeC", m.models);
				o.put("ton_type", m.tonType);
				o.put("product_type", m.productType);
				o.put("model_notes", m.notes);
				o.put("saveTime", m.createDate);
				o.put("modifyDate", when);
				o.put("filler1", String.valueOf(m.customerId));
				o.put("filler13", m.machineCode == null ? "" : m.machineCode);
				o.put("Working_Hours", m.workingHours == null ? "" : m.workingHours);
				out.add(o);
			}
		}
		return Reply.json(out.isEmpty() ? "" : new Gson().toJson(out));
	}
}
