/*
 * Stand-in server, customers and contacts: the handlers of this area and the state they keep.
 * Customers, their machines and related people, the tags set on them and the query tags the server gives them (of
 * the current month); seeded from standin-customers.json
 * (with the visit history and open pre-purchases of the seeded customers, and the exhibitions), grown by
 * what the app sends. Other areas read the public lists; 3004/3007 also read VisitArea's visits and purchases.
 */
package com.brilavia.standin;

import com.brilavia.standin.StandInServer.Reply;
import com.google.gson.Gson;
import com.ibm.icu.text.Transliterator;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomerArea {
	public static class Customer {
		public int createId;
		/** the main charger's userId, and the vice chargers' */
		public String owner, vice1 = "", vice2 = "";
		public String name, mobile, province, city, county, address, beginYear, notes, createDate, modifyDate, shortKey;
		public int deliveryDivision, type, probability, significance, creditDegree, mainTrade, delFlag;
		/** the forms of the query tags the server gives the customer, with %s for the current month ("yy.M"); seeded */
		public List<String> periodTags = new ArrayList<String>();
		/** those tags of the month they were made in ("^"-joined, as t_cust_tags_query.TargetInfo holds them), and when */
		public String queryTags, queryTagsDate;
	}

	public static class Machine {
		public int id, customerId, productType, brand, tonType, delFlag;
		public String models, buyDate, notes, createDate, modifyDate;
		/** the machine code (MA.../OH...) and working hours of a machine evaluated before; empty otherwise */
		public String machineCode, workingHours;
	}

	public static class Relation {
		public int id, customerId, relation, isKey;
		public String name, phone, explain, createDate, modifyDate;
	}

	/** The tags set on one customer ("@"-joined) with their approval states, as 3003 sends them. */
	public static class TagSet {
		public int customerId;
		public String tags, approval, filler1, tagName, createUserId, createDate, modifyUserId, modifyDate,
				approvalUserId, approvalDate;
	}

	public static class Visit {
		public int customerId;
		public String userId, date, position, target, type, comments;
	}

	public static class Purchase {
		public int id, customerId;
		public String userId, date, model, possibility;
	}

	public static class Exhibition {
		public String exhibitionId, exhibitionName, type, exhibitionStartDate, exhibitionEndDate, exhibitionAddress;
	}

	static class Seed {
		List<Customer> customers = new ArrayList<Customer>();
		List<Machine> machines = new ArrayList<Machine>();
		List<Relation> relations = new ArrayList<Relation>();
		List<TagSet> tagSets = new ArrayList<TagSet>();
		List<Visit> visits = new ArrayList<Visit>();
		List<Purchase> purchases = new ArrayList<Purchase>();
		List<Exhibition> exhibitions = new ArrayList<Exhibition>();
	}

	private static final char FIELD = '\u00fe', RECORD = '\u00ff';

	private final StandInServer server;
	private final State state;
	public final List<Customer> customers;
	public final List<Machine> machines;
	public final List<Relation> relations;
	public final List<TagSet> tagSets;
	public final List<Visit> visits;
	public final List<Purchase> purchases;
	private final List<Exhibition> exhibitions;

	CustomerArea(StandInServer server) {
		this.server = server;
		this.state = server.state;
		Seed seed = State.load("standin-customers.json", Seed.class);
		customers = seed.customers;
		machines = seed.machines;
		relations = seed.relations;
		tagSets = seed.tagSets;
		visits = seed.visits;
		purchases = seed.purchases;
		exhibitions = seed.exhibitions;
		for (Customer c : customers) {
			c.shortKey = sortKey(c.name);
			c.queryTags = queryTags(c.periodTags);
			c.queryTagsDate = now();
		}
		server.messages.on(1009, this::addCustomer);
		server.messages.on(1020, this::addMachine);
		server.messages.on(1021, this::modifyMachine);
		server.messages.on(1022, this::addRelation);
		server.messages.on(1023, this::modifyRelation);
		server.messages.on(1028, this::modifyCustomer);
		server.messages.on(1030, this::validate);
		server.messages.on(1034, this::machinesOf);
		server.messages.on(1035, this::relationsOf);
		server.messages.on(3003, this::saveTags);
		server.messages.on(3004, (req, in) -> visitsOf(in.rest().split(String.valueOf(RECORD), -1)));
		server.messages.on(3007, (req, in) -> openPurchasesOf(in.rest().split(String.valueOf(RECORD), -1)));
		server.servlets.on("servlet/StatisticsCustomer", req -> Reply.text(statistics(req.param("chargerCode"))));
		server.servlets.on("servlet/GetExhibitionList", req -> Reply.json(exhibitions(req.param("exhibitionType"))));
		server.servlets.on("hand/customerScoreAction.action", req -> Reply.json(scores(req.param("loginId"))));
	}

	// ---------------------------------------------------------------- queries

	public synchronized Customer customer(int createId) {
		for (Customer c : customers) {
			if (c.createId == createId && c.delFlag == 0) {
				return c;
			}
		}
		return null;
	}

	private Customer byMobile(String mobile) {
		for (Customer c : customers) {
			if (c.delFlag == 0 && c.mobile.equals(mobile)) {
				return c;
			}
		}
		return null;
	}

	private Customer byNameAndMobile(String name, String mobile, int except) {
		for (Customer c : customers) {
			if (c.delFlag == 0 && c.createId != except && c.name.equals(name) && c.mobile.equals(mobile)) {
				return c;
			}
		}
		return null;
	}

	private String userName(String userId) {
		for (State.Account a : state.seed.accounts) {
			if (a.userId.equals(userId)) {
				return a.userName;
			}
		}
		return userId;
	}

	private String caller(Frame req) {
		State.Account a = state.accountByTag(req.userTag);
		return a == null ? "" : a.userId;
	}

	/** The contact-book sort key: the name's full pinyin, upper case. */
	static String sortKey(String name) {
		String latin = Transliterator.getInstance("Han-Latin; Latin-ASCII").transliterate(name);
		return latin.replaceAll("[^A-Za-z0-9]", "").toUpperCase();
	}

	/** The query tags of the current month, each closed by "^" after a leading "^" (e.g. "^战略机型客户(24.3)^月目标客户24.3^"). */
	static String queryTags(List<String> forms) {
		StringBuilder sb = new StringBuilder();
		for (String f : forms) {
			sb.append(sb.length() == 0 ? "^" : "").append(String.format(f, Messages.now("yy.M"))).append('^');
		}
		return sb.toString();
	}

	private static String now() {
		return Messages.now("yyyy-MM-dd HH:mm:ss");
	}

	private static byte[] r(int result, String msg) {
		return new Frame.Writer().i1(result).s2(msg).bytes();
	}

	private static byte[] rid(int result, int id, String msg) {
		return new Frame.Writer().i1(result).i4(id).s2(msg).bytes();
	}

	// ---------------------------------------------------------------- customers

	/** 1009: a new customer with its machines and related people; Rid with the ids the app stores. */
	private synchronized byte[] addCustomer(Frame req, Frame.Reader in) {
		String me = caller(req);
		Customer c = new Customer();
		c.name = in.s1();
		c.mobile = in.s1();
		c.province = in.s1();
		c.city = in.s1();
		c.county = in.s1();
		c.address = in.s2();
		c.deliveryDivision = in.i1();
		c.type = in.i1();
		c.probability = in.i1();
		c.significance = in.i1();
		c.creditDegree = in.i1();
		c.mainTrade = in.i1();
		c.beginYear = in.s1();
		c.notes = in.s4();
		in.text(19);
		int mcTotal = in.i1(), relTotal = in.i1();
		List<Machine> ms = new ArrayList<Machine>();
		for (int i = 0; i < mcTotal && in.more(); i++) {
			Machine m = new Machine();
			m.productType = in.i1();
			m.brand = in.i1() & 0xff;
			m.models = in.s1();
			m.tonType = in.i1();
			m.buyDate = in.s1();
			m.notes = in.s4();
			m.createDate = in.text(19);
			ms.add(m);
		}
		List<Relation> rs = new ArrayList<Relation>();
		for (int i = 0; i < relTotal && in.more(); i++) {
			Relation r = new Relation();
			r.name = in.s1();
			r.relation = in.i1();
			r.phone = in.s1();
			r.explain = in.s4();
			r.createDate = in.text(19);
			r.isKey = "1".equals(in.text(1)) ? 1 : 0;
			rs.add(r);
		}
		if (!c.mobile.matches("^[0-9]{7,20}$")) {
			return rid(3, 0, "FB-电话不符合规则");
		}
		Customer same = byMobile(c.mobile);
		if (same != null && same.owner.equals(me)) {
			return rid(4, same.createId, "FB-您已创建该客户");
		}
		if (same != null) {
			return rid(5, 0, "FB-主担当:" + userName(same.owner));
		}
		c.createId = state.nextId();
		c.owner = me;
		c.createDate = c.modifyDate = now();
		c.shortKey = sortKey(c.name);
		customers.add(c);
		StringBuilder os = new StringBuilder(), cs = new StringBuilder();
		for (Machine m : ms) {
			m.id = state.nextId();
			m.customerId = c.createId;
			m.modifyDate = m.createDate;
			machines.add(m);
			os.append(os.length() == 0 ? "" : "|").append(m.id);
		}
		for (Relation r : rs) {
			r.id = state.nextId();
			r.customerId = c.createId;
			r.modifyDate = r.createDate;
			relations.add(r);
			cs.append(cs.length() == 0 ? "" : "|").append(r.id);
		}
		String msg = "OK;CT-" + c.createDate.replaceAll("[^0-9]", "") + ";SK-" + c.shortKey + ";OS-"
				+ (os.length() == 0 ? "null" : os) + ";CS-" + (cs.length() == 0 ? "null" : cs);
		return rid(1, c.createId, msg);
	}

	/**
	 * 1030: may this name and phone be used? type 2 a new customer, 3 a modified one (createId), 1 an
	 * existing customer of the caller's to add a machine or person to.
	 */
	private synchronized byte[] validate(Frame req, Frame.Reader in) {
		String me = caller(req);
		int type = in.i1();
		int createId = in.i4();
		String name = in.s1().replace(" ", "");
		String mobile = in.s1().trim();
		if (type == 1) {
			Customer c = byNameAndMobile(name, mobile, 0);
			if (c == null) {
				return r(3, "FB-客户不存在");
			}
			return c.owner.equals(me) ? r(1, "") : r(5, "FB-主担当:" + userName(c.owner));
		}
		if (type == 3) {
			Customer c = customer(createId);
			if (c == null) {
				return r(6, "FB-客户不存在");
			}
			if (!c.owner.equals(me)) {
				return r(5, "FB-主担当:" + userName(c.owner));
			}
			return byNameAndMobile(name, mobile, createId) != null ? r(7, "FB-客户已存在") : r(1, "");
		}
		if (!mobile.matches("^[0-9]{7,20}$")) {
			return r(8, "FB-电话不符合规则");
		}
		Customer c = byMobile(mobile);
		if (c == null) {
			return r(1, "");
		}
		return c.owner.equals(me) ? r(4, "FB-已建立此电话号码的客户") : r(5, "FB-主担当:" + userName(c.owner));
	}

	/** 1028: the main charger changes a customer's fields. */
	private synchronized byte[] modifyCustomer(Frame req, Frame.Reader in) {
		Customer c = customer(in.i4());
		String name = in.s1(), mobile = in.s1(), province = in.s1(), city = in.s1(), county = in.s1(), address = in.s2();
		int[] codes = { in.i1(), in.i1(), in.i1(), in.i1(), in.i1(), in.i1() };
		String beginYear = in.s1(), notes = in.s4();
		if (c == null) {
			return r(4, "FB-客户不存在");
		}
		if (!c.owner.equals(caller(req))) {
			return r(5, "FB-主担当:" + userName(c.owner));
		}
		if (name.isEmpty() || !mobile.matches("^[0-9]{7,20}$")) {
			return r(2, "FB-数据校验失败");
		}
		c.name = name;
		c.mobile = mobile;
		c.province = province;
		c.city = city;
		c.county = county;
		c.address = address;
		c.deliveryDivision = codes[0];
		c.type = codes[1];
		c.probability = codes[2];
		c.significance = codes[3];
		c.creditDegree = codes[4];
		c.mainTrade = codes[5];
		c.beginYear = beginYear;
		c.notes = notes;
		c.shortKey = sortKey(name);
		c.modifyDate = now();
		return r(1, "");
	}

	// ---------------------------------------------------------------- machines and related people

	/** 1020: a machine added to an existing customer; Rid with the machine's id. */
	private synchronized byte[] addMachine(Frame req, Frame.Reader in) {
		String customerId = in.s1();
		Machine m = new Machine();
		m.productType = in.i1();
		m.brand = in.i1() & 0xff;
		m.models = in.s1();
		m.tonType = in.i1();
		m.buyDate = in.s1();
		m.notes = in.s4();
		m.createDate = m.modifyDate = in.text(19);
		Customer c = customerId.matches("[0-9]+") ? customer(Integer.parseInt(customerId)) : null;
		if (c == null) {
			return rid(4, 0, "FB-客户不存在");
		}
		if (!c.owner.equals(caller(req))) {
			return rid(5, 0, "FB-主担当:" + userName(c.owner));
		}
		m.id = state.nextId();
		m.customerId = c.createId;
		machines.add(m);
		return rid(1, m.id, "");
	}

	/** 1021: a machine's fields changed. */
	private synchronized byte[] modifyMachine(Frame req, Frame.Reader in) {
		int id = in.i4();
		for (Machine m : machines) {
			if (m.id == id && m.delFlag == 0) {
				m.productType = in.i1();
				m.brand = in.i1() & 0xff;
				m.models = in.s1();
				m.tonType = in.i1();
				m.buyDate = in.s1();
				m.notes = in.s4();
				m.modifyDate = now();
				return r(1, "");
			}
		}
		return r(0, "FB-保有机不存在");
	}

	/** 1022: a related person added to an existing customer; a new key person replaces the old one. */
	private synchronized byte[] addRelation(Frame req, Frame.Reader in) {
		String customerId = in.s1();
		Relation r = new Relation();
		r.name = in.s1();
		r.relation = in.i1();
		r.phone = in.s1();
		r.explain = in.s4();
		r.createDate = r.modifyDate = in.text(19);
		r.isKey = in.i1();
		Customer c = customerId.matches("[0-9]+") ? customer(Integer.parseInt(customerId)) : null;
		if (c == null) {
			return r(0, "FB-客户不存在");
		}
		if (r.isKey == 1) {
			for (Relation o : relations) {
				if (o.customerId == c.createId) {
					o.isKey = 0;
				}
			}
		}
		r.id = state.nextId();
		r.customerId = c.createId;
		relations.add(r);
		return r(1, "");
	}

	/** 1023: a related person's fields changed. */
	private synchronized byte[] modifyRelation(Frame req, Frame.Reader in) {
		int id = in.i4();
		String name = in.s1();
		int relation = in.i1();
		String phone = in.s1(), explain = in.s4();
		int isKey = in.i1();
		for (Relation r : relations) {
			if (r.id == id) {
				if (isKey == 1) {
					for (Relation o : relations) {
						if (o.customerId == r.customerId) {
							o.isKey = 0;
						}
					}
				}
				r.name = name;
				r.relation = relation;
				r.phone = phone;
				r.explain = explain;
				r.isKey = isKey;
				r.modifyDate = now();
				return r(1, "");
			}
		}
		return r(0, "FB-关系人不存在");
	}

	/** 1034: a customer's machines (with the used-machine fields of the replace version). */
	private synchronized byte[] machinesOf(Frame req, Frame.Reader in) {
		int customerId = in.i4();
		List<Machine> found = new ArrayList<Machine>();
		for (Machine m : machines) {
			if (m.customerId == customerId) {
				found.add(m);
			}
		}
		Frame.Writer w = new Frame.Writer().i4(found.size());
		if (found.isEmpty()) {
			return w.i1(0).s2("FB-无保有机").bytes();
		}
		for (Machine m : found) {
			w.i4(m.id).i1(m.productType).i1(m.brand).s1(m.models).i1(m.tonType).s1(m.buyDate).s4(m.notes)
					.s1(m.createDate).i4(m.customerId);
			// evaluation code, serial number, and the used-machine fields (none evaluated here)
			w.s1("").s1("").s4("0").s4("0").s4("").s4("0").s4("0").s4("0").s4("").s4("0").s1(m.modifyDate).i1(m.delFlag);
		}
		return w.bytes();
	}

	/** 1035: a customer's related people. */
	private synchronized byte[] relationsOf(Frame req, Frame.Reader in) {
		int customerId = in.i4();
		List<Relation> found = new ArrayList<Relation>();
		for (Relation r : relations) {
			if (r.customerId == customerId) {
				found.add(r);
			}
		}
		Frame.Writer w = new Frame.Writer().i4(found.size());
		if (found.isEmpty()) {
			return w.i1(0).s2("FB-无关系人").bytes();
		}
		for (Relation r : found) {
			w.i4(r.id).s1(r.name).i1(r.relation).s1(r.phone).s4(r.explain).i4(r.customerId).i1(r.isKey);
		}
		return w.bytes();
	}

	// ---------------------------------------------------------------- tags

	/**
	 * 3003: the tags set on customers ("createId þ tags þ approval þ filler1" records joined by ÿ). A
	 * salesman may set tags only on his own customers; a manager approves. Reply: the new time stamp.
	 */
	private synchronized byte[] saveTags(Frame req, Frame.Reader in) {
		State.Account me = state.accountByTag(req.userTag);
		if (me == null) {
			return "FB-未登录".getBytes(StandardCharsets.UTF_8);
		}
		in.s4();
		String info = in.s4();
		String tagName = in.more() ? in.s4() : "";
		List<String[]> rows = new ArrayList<String[]>();
		for (String rec : info.split(String.valueOf(RECORD))) {
			if (rec.isEmpty()) {
				continue;
			}
			String[] f = rec.split(String.valueOf(FIELD), -1);
			Customer c = f.length == 4 && f[0].matches("[0-9]+") ? customer(Integer.parseInt(f[0])) : null;
			if (c == null) {
				return ("FB-客户不存在:" + f[0]).getBytes(StandardCharsets.UTF_8);
			}
			if (me.part == 3 && !c.owner.equals(me.userId)) {
				return ("FB-主担当已变更:" + c.name).getBytes(StandardCharsets.UTF_8);
			}
			rows.add(f);
		}
		String now = now();
		for (String[] f : rows) {
			TagSet t = tagSet(Integer.parseInt(f[0]));
			if (t == null) {
				t = new TagSet();
				t.customerId = Integer.parseInt(f[0]);
				t.createUserId = me.userId;
				t.createDate = now;
				tagSets.add(t);
			}
			t.tags = f[1];
			t.approval = f[2];
			t.filler1 = f[3];
			t.tagName = tagName;
			t.modifyUserId = me.userId;
			t.modifyDate = now;
			if (me.part != 3) {
				t.approvalUserId = me.userId;
				t.approvalDate = now;
			}
		}
		return now.getBytes(StandardCharsets.UTF_8);
	}

	public synchronized TagSet tagSet(int customerId) {
		for (TagSet t : tagSets) {
			if (t.customerId == customerId) {
				return t;
			}
		}
		return null;
	}

	/** StatisticsCustomer: "total,lastYear" = the charger's customers, and how many of them were visited last year. */
	private synchronized String statistics(String charger) {
		int total = 0, visited = 0;
		String lastYear = String.valueOf(Integer.parseInt(Messages.now("yyyy")) - 1);
		for (Customer c : customers) {
			if (c.delFlag == 0 && c.owner.equals(charger)) {
				total++;
				for (Visit v : visits) {
					if (v.customerId == c.createId && v.date.startsWith(lastYear)) {
						visited++;
						break;
					}
				}
			}
		}
		return total + "," + visited;
	}

	/** customerScoreAction: the portrait score of each of the login's customers (its importance, machines and people known). */
	private synchronized String scores(String loginId) {
		State.Account a = state.accountByLogin(loginId == null ? "" : loginId);
		List<Object> out = new ArrayList<Object>();
		for (Customer c : customers) {
			if (a != null && c.delFlag == 0 && c.owner.equals(a.userId)) {
				int score = 40 + (4 - c.significance) * 10;
				for (Machine m : machines) {
					score += m.customerId == c.createId ? 10 : 0;
				}
				for (Relation r : relations) {
					score += r.customerId == c.createId ? 5 : 0;
				}
				java.util.Map<String, String> row = new java.util.LinkedHashMap<String, String>();
				row.put("customer_create_id", String.valueOf(c.createId));
				row.put("score", String.valueOf(Math.min(score, 100)));
				out.add(row);
			}
		}
		return new Gson().toJson(out);
	}

	/** GetExhibitionList: exhibitions, events, or all. */
	private String exhibitions(String type) {
		List<Exhibition> out = new ArrayList<Exhibition>();
		for (Exhibition e : exhibitions) {
			if (type == null || "all".equals(type) || e.type.equals(type)) {
				out.add(e);
			}
		}
		return new Gson().toJson(out);
	}

	// ---------------------------------------------------------------- co-managed customers

	/**
	 * 3004: a customer's visits by one charger ("customerId ÿ name ÿ mobile [ÿ userId]"): the history held here
	 * and the visits the app sent (VisitArea); records joined by ÿ, fields "date þ place þ purpose þ way þ notes".
	 */
	private byte[] visitsOf(String[] q) {
		String userId = q.length > 3 ? q[3] : null;
		List<String> out = new ArrayList<String>();
		synchronized (this) {
			for (Visit v : visits) {
				if (String.valueOf(v.customerId).equals(q[0]) && (userId == null || v.userId.equals(userId))) {
					out.add(record(v.date, v.position, v.target, v.type, v.comments));
				}
			}
		}
		VisitArea va = server.area(VisitArea.class);
		synchronized (va) {
			for (VisitArea.Visit v : va.visits) {
				if (v.customerName.equals(q[1]) && v.mobile.equals(q[2]) && (userId == null || v.userId.equals(userId))) {
					out.add(record(v.visitDate, v.address, option("VisitPurpose", v.visitGoal), option("VisitWay", v.visitMode), v.remark));
				}
			}
		}
		return String.join(String.valueOf(RECORD), out).getBytes(StandardCharsets.UTF_8);
	}

	/** 3007: the customer's pre-purchases of that charger still open (not bought, lost or dropped): "id þ delivery þ model þ possibility". */
	private byte[] openPurchasesOf(String[] q) {
		String userId = q.length > 3 ? q[3] : null;
		List<String> out = new ArrayList<String>();
		synchronized (this) {
			for (Purchase p : purchases) {
				if (String.valueOf(p.customerId).equals(q[0]) && (userId == null || p.userId.equals(userId))) {
					out.add(record(String.valueOf(p.id), p.date, p.model, p.possibility));
				}
			}
		}
		VisitArea va = server.area(VisitArea.class);
		synchronized (va) {
			for (VisitArea.Purchase p : va.purchases) {
				if (!p.deleted && p.probability < 7 && p.customerName.equals(q[1]) && p.mobile.equals(q[2])
						&& (userId == null || p.userId.equals(userId))) {
					out.add(record(String.valueOf(p.createId), p.getTime, p.buymodel, option("BuyPossibility", p.probability)));
				}
			}
		}
		return String.join(String.valueOf(RECORD), out).getBytes(StandardCharsets.UTF_8);
	}

	/** Fields joined by þ; an empty one is sent as a space (the app's split would drop a trailing empty field). */
	private static String record(String... fields) {
		StringBuilder sb = new StringBuilder();
		for (String f : fields) {
			sb.append(sb.length() == 0 ? "" : String.valueOf(FIELD)).append(f == null || f.isEmpty() ? " " : f);
		}
		return sb.toString();
	}

	/** The name of a code in one of the app's option lists (res/raw/arrays, as DownloadXMLServlet serves it). */
	private static String option(String list, int code) {
		try {
			String xml = new String(State.projectFile("src/main/res/raw/arrays"), StandardCharsets.UTF_8);
			Matcher m = Pattern.compile("name=\"" + list + "\"[^>]*>(.*?)</string-array>", Pattern.DOTALL).matcher(xml);
			if (m.find()) {
				Matcher i = Pattern.compile("<item>([^|<]*)\\|" + code + "</item>").matcher(m.group(1));
				if (i.find()) {
					return i.group(1);
				}
			}
		} catch (java.io.IOException e) {
			// the code itself then
		}
		return String.valueOf(code);
	}
}
