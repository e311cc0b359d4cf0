/*
 * Stand-in server, queries, work reports, product comparison, attention: the handlers of this area and the state they keep.
 * Seeded from standin-queries.json: the visit records and customer files the information query (1006) searches, the work
 * bulletins (1027; public as `bulletins`), the products and comparison columns of the product servlets.
 * Attention (1024/1025) and each user's chosen columns are kept as the app sends them.
 */
package com.brilavia.standin;

import com.brilavia.standin.StandInServer.Reply;
import com.brilavia.standin.StandInServer.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers the app's information-query, attention and work-bulletin messages (1006, 1024, 1025,
 * 1027) and the product-comparison servlets from a seed that the constructor reads from
 * standin-queries.json, and the constructor also registers every handler with the server. The
 * message handlers read the request frame field by field, in order, and build a binary reply with
 * Frame.Writer. The servlets build JSON text or an HTML table by hand, and json() escapes only
 * backslashes and quotes. Visit and bulletin dates are stored as days back from today and turned
 * into yyyy-MM-dd by day(), so date ranges and the latest visit are found by plain string
 * comparison. The handlers here change only the follows and columns maps: attention submits and
 * column saves write them, the attention list and comparison page read them, and a user with no
 * saved columns gets the seed's default keys.
 */
public class QueryArea {
	private final StandInServer server;
	private final State state;

	public static class Visit {
		public String salesman;
		public String customer;
		/** 1 own-brand customer, 2 other-brand customer, 3 new customer */
		public int kind;
		public int goal;
		public int mode;
		public int daysAgo;
		public String time;
		public String talker;
		public String remarks;

		String at() {
			return day(daysAgo) + " " + time;
		}
	}

	public static class Relation {
		public int relation;
		public String name;
		public String phone;
	}

	public static class Machine {
		public String brand;
		public String model;
		public String buyTime;
	}

	public static class Customer {
		public String name;
		public String mobile;
		public List<Relation> relations = new ArrayList<Relation>();
		public List<Machine> machines = new ArrayList<Machine>();
	}

	/** A work bulletin as the server makes it: type 1 a manager's team, 2 one person's own. */
	public static class Bulletin {
		public String userId;
		public String name;
		public int type;
		public int daysAgo;
		public String day;
		public String month;
		public String special;

		public String date() {
			return day(daysAgo);
		}
	}

	public static class Product {
		public String id;
		public String brand;
		public String model;
		public boolean isNew;
		public boolean hidden;
		public Map<String, String> fields = new LinkedHashMap<String, String>();
	}

	public static class Seed {
		public List<Visit> visits = new ArrayList<Visit>();
		public List<Customer> customers = new ArrayList<Customer>();
		public List<Bulletin> bulletins = new ArrayList<Bulletin>();
		public List<Product> products = new ArrayList<Product>();
		public String fieldKeys;
		public String defaultFieldKeys;
		public Map<String, String> fieldLabels = new LinkedHashMap<String, String>();
	}

	private final Seed seed;
	/** The work bulletins the server holds, dated back from today (1027 answers from them; the polling may hand them out). */
	public final List<Bulletin> bulletins;
	/** Who follows whom: follower's user id → followed user ids (1025). */
	public final Map<String, Set<String>> follows = new LinkedHashMap<String, Set<String>>();
	/** Each user's comparison columns (GetMobileFieldConfiguraListSyn). */
	public final Map<String, String> columns = new LinkedHashMap<String, String>();

	QueryArea(StandInServer server) {
		this.server = server;
		this.state = server.state;
		this.seed = State.load("standin-queries.json", Seed.class);
		this.bulletins = seed.bulletins;
		server.messages.on(1006, this::infoSearch);
		server.messages.on(1024, this::attentionList);
		server.messages.on(1025, this::attentionSubmit);
		server.messages.on(1027, this::bulletinByTime);
		server.servlets.on("servlet/ReturnNotDisplayProSyn", req -> Reply.json(hiddenProducts()));
		server.servlets.on("servlet/ReturnNewModelSyn", req -> Reply.text(newModels(req.param("model"))));
		server.servlets.on("servlet/GetProductListSyn", req -> Reply.json(searchProducts(req.param("Brand"), req.param("Model"))));
		server.servlets.on("servlet/GetProductInfoSyn", this::productInfo);
		server.servlets.on("servlet/ReturnMobileFieldConfiguraListSyn",
				req -> Reply.text(seed.fieldKeys + "|" + columnsOf(req.param("userId"))));
		server.servlets.on("servlet/GetMobileFieldConfiguraListSyn", this::saveColumns);
	}

	/** A day counted back from today, in this machine's zone (the phone's and the server's here, as in China). */
	static String day(int daysAgo) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -daysAgo);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	private State.Account caller(Frame req) {
		return state.accountByTag(req.userTag);
	}

	// ---- 1006: information query ----

	/** Type 1: one salesperson's visits in a date range (optionally to one customer); else a customer's file. */
	private byte[] infoSearch(Frame req, Frame.Reader in) {
		int type = in.i1();
		String name = in.s1();
		String mobile = in.s1();
		if (type == 1) {
			String customer = in.s1();
			String start = in.remaining() >= 10 ? in.text(10) : "";
			String end = in.remaining() >= 10 ? in.text(10) : "";
			return salesVisits(name, mobile, customer, start, end);
		}
		return customerFile(name, mobile);
	}

	private byte[] salesVisits(String name, String mobile, String customer, String start, String end) {
		State.Account who = null;
		for (State.Account a : state.seed.accounts) {
			if (a.userName.equals(name) || a.loginId.equals(mobile)) {
				who = a;
			}
		}
		List<Visit> found = new ArrayList<Visit>();
		if (who != null) {
			for (Visit v : seed.visits) {
				String d = day(v.daysAgo);
				if (v.salesman.equals(who.userId) && d.compareTo(start) >= 0 && d.compareTo(end) <= 0
						&& (customer.isEmpty() || v.customer.contains(customer))) {
					found.add(v);
				}
			}
		}
		Frame.Writer w = new Frame.Writer().i1(1).i2(found.size());
		if (found.isEmpty()) {
			return w.bytes();
		}
		w.s1(who.userName);
		for (int kind = 1; kind <= 3; kind++) {
			int count = 0;
			Set<String> names = new LinkedHashSet<String>();
			for (Visit v : found) {
				if (v.kind == kind) {
					count++;
					names.add(v.customer);
				}
			}
			w.i2(count).s4(String.join(",", names));
		}
		for (Visit v : found) {
			w.s1(v.customer).i1(v.goal).i1(v.mode).s1(v.at()).s2(v.remarks);
		}
		return w.bytes();
	}

	/** A customer's related people, machines and last visit; "nothing found" is a type-1 reply with no visits. */
	private byte[] customerFile(String name, String mobile) {
		for (Customer c : seed.customers) {
			if (c.name.equals(name) && c.mobile.equals(mobile)) {
				Frame.Writer w = new Frame.Writer().i1(2).s1(c.name).i2(c.relations.size()).i2(c.machines.size());
				for (Relation r : c.relations) {
					w.i1(r.relation).s1(r.name).s1(r.phone);
				}
				for (Machine m : c.machines) {
					w.s1(m.brand).s1(m.model).raw(m.buyTime);
				}
				Visit last = null;
				for (Visit v : seed.visits) {
					if (v.customer.equals(c.name) && (last == null || v.at().compareTo(last.at()) > 0)) {
						last = v;
					}
				}
				if (last == null) {
					return w.i1(0).bytes();
				}
				State.Account visitor = null;
				for (State.Account a : state.seed.accounts) {
					if (a.userId.equals(last.salesman)) {
						visitor = a;
					}
				}
				return w.i1(1).raw(last.at()).s1(last.talker).s1(visitor == null ? "" : visitor.userName)
						.s2(last.remarks).bytes();
			}
		}
		return new Frame.Writer().i1(1).i2(0).bytes();
	}

	// ---- 1024 / 1025: attention ----

	/** The employees the caller may follow (everyone but ministers and the caller), filtered as asked. */
	private List<State.Account> followable(State.Account me, String name, int part, int status) {
		Set<String> mine = followsOf(me);
		List<State.Account> out = new ArrayList<State.Account>();
		for (State.Account a : state.seed.accounts) {
			boolean followed = mine.contains(a.userId);
			if (a == me || a.part == 2 || (part != 0 && a.part != part)
					|| (status == 1 && !followed) || (status == 2 && followed)
					|| (!name.isEmpty() && !a.userName.contains(name))) {
				continue;
			}
			out.add(a);
		}
		return out;
	}

	private synchronized Set<String> followsOf(State.Account me) {
		Set<String> s = follows.get(me.userId);
		if (s == null) {
			s = new LinkedHashSet<String>();
			follows.put(me.userId, s);
		}
		return s;
	}

	private byte[] attentionList(Frame req, Frame.Reader in) {
		String name = in.s1();
		int part = in.i1();
		int status = in.i1();
		State.Account me = caller(req);
		List<State.Account> list = me == null ? Collections.<State.Account>emptyList()
				: followable(me, name, part, status);
		Frame.Writer w = new Frame.Writer().i4(list.size()).i4(list.size());
		for (State.Account a : list) {
			w.s1(a.userId).s1(a.userName).i1(a.part).i1(followsOf(me).contains(a.userId) ? 1 : 0).s1(a.office);
		}
		return w.bytes();
	}

	/**
	 * Within the scope the list was filtered to (part, status, name), the ticked ids become exactly the followed ones.
	 * Result 1 saved, 3 an id outside that scope, 0 not logged in.
	 */
	private synchronized byte[] attentionSubmit(Frame req, Frame.Reader in) {
		in.s1();
		int part = in.i1();
		int status = in.i1();
		String ids = in.s2();
		String name = in.s2();
		State.Account me = caller(req);
		if (me == null) {
			return new Frame.Writer().i1(0).s2("未登录").bytes();
		}
		List<State.Account> scope = followable(me, name, part, status);
		Set<String> inScope = new HashSet<String>();
		for (State.Account a : scope) {
			inScope.add(a.userId);
		}
		Set<String> ticked = new HashSet<String>();
		for (String id : ids.split(";")) {
			if (!id.isEmpty()) {
				if (!inScope.contains(id)) {
					return new Frame.Writer().i1(3).s2("员工不存在:" + id).bytes();
				}
				ticked.add(id);
			}
		}
		Set<String> mine = followsOf(me);
		mine.removeAll(inScope);
		mine.addAll(ticked);
		return new Frame.Writer().i1(1).s2("").bytes();
	}

	// ---- 1027: a person's bulletin of a day ----

	private byte[] bulletinByTime(Frame req, Frame.Reader in) {
		String userId = in.s1();
		String date = in.rest().trim();
		Bulletin found = null;
		for (Bulletin b : bulletins) {
			if (b.userId.equals(userId) && b.date().equals(date) && (found == null || b.type == 2)) {
				found = b;
			}
		}
		State.Account who = state.accountByLogin(userId);
		Frame.Writer w = new Frame.Writer().s1(who == null ? userId : who.userName);
		if (found == null) {
			return w.i1(2).s4("").s4("").s4("").i1(0).s1(date).bytes();
		}
		return w.i1(found.type).s4(found.day).s4(found.month).s4(found.special).i1(1).s1(date).bytes();
	}

	// ---- product comparison servlets ----

	private static String json(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private String hiddenProducts() {
		List<String> out = new ArrayList<String>();
		for (Product p : seed.products) {
			if (p.hidden) {
				out.add("{\"brand\":" + json(p.brand) + ",\"model\":" + json(p.model) + "}");
			}
		}
		return "[" + String.join(",", out) + "]";
	}

	/** The newest models not already in the browsing history the app sends ("brand,model,id|..."). */
	private String newModels(String history) {
		Set<String> seen = new HashSet<String>();
		for (String r : (history == null ? "" : history).split("\\|")) {
			String[] f = r.split(",");
			if (f.length == 3) {
				seen.add(f[2]);
			}
		}
		List<String> out = new ArrayList<String>();
		for (Product p : seed.products) {
			if (p.isNew && !p.hidden && !seen.contains(p.id)) {
				out.add(p.brand + "," + p.model + "," + p.id);
			}
		}
		return String.join("|", out);
	}

	private String searchProducts(String brand, String model) {
		String b = brand == null ? "" : brand.trim();
		String m = model == null ? "" : model.trim().toLowerCase();
		List<String> out = new ArrayList<String>();
		for (Product p : seed.products) {
			if (!p.hidden && p.brand.contains(b) && p.model.toLowerCase().contains(m)) {
				out.add("{\"product_id\":" + json(p.id) + ",\"brand\":" + json(p.brand) + ",\"model\":" + json(p.model) + "}");
			}
		}
		return "[" + String.join(",", out) + "]";
	}

	private Product product(String id) {
		for (Product p : seed.products) {
			if (p.id.equals(id)) {
				return p;
			}
		}
		return null;
	}

	private synchronized String columnsOf(String userId) {
		String c = columns.get(userId);
		return c == null ? seed.defaultFieldKeys : c;
	}

	private synchronized Reply saveColumns(Request req) {
		String userId = req.param("userId");
		List<String> all = Arrays.asList(seed.fieldKeys.split(","));
		List<String> keys = new ArrayList<String>();
		for (String k : (req.param("userTypes") == null ? "" : req.param("userTypes")).split(",")) {
			if (!k.isEmpty()) {
				if (!all.contains(k)) {
					return Reply.status(400);
				}
				keys.add(k);
			}
		}
		if (userId == null || userId.isEmpty() || keys.isEmpty()) {
			return Reply.status(400);
		}
		columns.put(userId, String.join(",", keys));
		return Reply.text("1");
	}

	/** The comparison page: the user's columns (in the server's order) for the one or two products asked. */
	private Reply productInfo(Request req) {
		List<Product> ps = new ArrayList<Product>();
		for (String key : new String[] { "proId1", "proId2" }) {
			Product p = product(String.valueOf(req.param(key)));
			if (p != null) {
				ps.add(p);
			}
		}
		if (ps.isEmpty()) {
			return Reply.status(404);
		}
		List<String> chosen = Arrays.asList(columnsOf(req.param("userId")).split(","));
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>产品比较</title></head><body><table>");
		for (String key : seed.fieldKeys.split(",")) {
			if (!chosen.contains(key)) {
				continue;
			}
			html.append("<tr><th>").append(seed.fieldLabels.get(key)).append("</th>");
			for (Product p : ps) {
				String v = key.equals("brand") ? p.brand : key.equals("model") ? p.model : p.fields.get(key);
				html.append("<td>").append(v == null ? "-" : v).append("</td>");
			}
			html.append("</tr>");
		}
		Reply r = Reply.text(html.append("</table></body></html>").toString());
		r.contentType = "text/html; charset=utf-8";
		return r;
	}
}
