/*
 * Stand-in server, used-machine evaluations: the handlers of this area and the state they keep. The evaluation
 * sheets (KPI types per machine category) and a few evaluations are seeded from standin-evaluations.json; the app's
 * submissions, delegations, cancellations and approvals change them. Other areas read the public lists.
 */
package com.brilavia.standin;

import com.brilavia.standin.StandInServer.Reply;
import com.brilavia.standin.StandInServer.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EvaluationArea {
	/** Write_Locked: 0 waiting for the delegate, 1 returned for changes, 2 in approval, 3 done. */
	public static final int WAITING = 0, RETURNED = 1, IN_APPROVAL = 2, DONE = 3;

	/** One used-machine evaluation as the server holds it. */
	public static class Evaluation {
		public String evaluateId, evaluateCode = "", createUserCode, createUserName, delegateUserCode = "",
				delegateUserName = "";
		public String customerName, customerTel = "", customerAddress = "", ownMachineCreateId = "", machineId = "";
		public String machineType, machineBuyYear = "", machineNotes = "", serialNo = "", priceSaler = "",
				priceManager = "";
		public int customerCreateId, machineCategory, machineTonLevel, machineBrand, evaluateType = 1, writeLocked;
		public boolean deleted;
		/** yyyyMMddHHmmss; seeded ones are dated daysAgo days back. */
		public String createDate;
		/** yyyyMMddHHmmss: when a delegation, a submission, an approval step or a withdrawal last changed it. */
		public String upDate;
		public int daysAgo;
		public List<Audit> audits = new ArrayList<Audit>();
		/** The photos received, by image id. */
		public Map<String, byte[]> photos = new LinkedHashMap<String, byte[]>();
		/** The last form submitted ({t_evaluate, t_evaluate_detail, t_evaluate_image, t_evaluateExtention}). */
		public Map<String, Object> form;
	}

	/** One approval step (AuditHistoryModel): result 1 passed, 0 returned. */
	public static class Audit {
		public String auditUserId, auditName, auditContent, auditDate;
		public int auditResult;
	}

	static class Seed {
		List<Map<String, Object>> detailTypes = new ArrayList<Map<String, Object>>();
		List<Evaluation> evaluations = new ArrayList<Evaluation>();
	}

	private final StandInServer server;
	private final State state;
	/** The evaluation sheets (t_evaluate_detail_type rows) that ReturnMachineDetailType hands out. */
	public final List<Map<String, Object>> detailTypes;
	public final List<Evaluation> evaluations;

	EvaluationArea(StandInServer server) {
		this.server = server;
		this.state = server.state;
		Seed seed = State.load("standin-evaluations.json", Seed.class);
		detailTypes = seed.detailTypes;
		evaluations = seed.evaluations;
		for (Evaluation e : evaluations) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, -e.daysAgo);
			e.createDate = new SimpleDateFormat("yyyyMMdd093000").format(c.getTime());
		}
		for (Map<String, Object> t : detailTypes) {
			for (String k : new String[] { "LAN_CD", "DEL_FLAG", "UP_DATE", "UP_USER_CODE", "VERSION", "FILLER1",
					"FILLER2", "FILLER3", "FILLER4" }) {
				t.putIfAbsent(k, k.equals("LAN_CD") ? "zh" : k.equals("DEL_FLAG") ? "0" : k.equals("VERSION") ? "1"
						: k.equals("UP_DATE") ? "2024-01-01 08:00:00" : "");
			}
		}
		server.servlets.on("servlet/ReturnMachineDetailType", req -> Reply.json(new Gson().toJson(detailTypes)));
		server.servlets.on("servlet/GetServerTimeSyn", req -> Reply.text(Messages.now("yyyy-MM-dd HH:mm:ss")));
		server.servlets.on("servlet/GetMachineDelFlagSyn", req -> Reply.text(machineDeleted(req.param("createId"))));
		server.servlets.on("servlet/GetEvaFormListModel", this::delegate);
		server.servlets.on("servlet/GetDelegateEvaFormListModel", this::delegated);
		server.messages.on(3008, (req, in) -> cancel(in.rest().trim()).getBytes(StandardCharsets.UTF_8));
		server.servlets.on("servlet/EvaFormSubmitModel", this::submit);
		server.servlets.on("servlet/AuditEvaFormListModel", this::approvals);
		server.servlets.on("servlet/AuditEvaFormSubmitModel", this::audit);
		server.servlets.on("servlet/AuditEvaFormBasicModel", this::basic);
		server.servlets.on("servlet/AuditHistoryModel", this::history);
	}

	public synchronized Evaluation find(String evaluateId) {
		for (Evaluation e : evaluations) {
			if (e.evaluateId.equals(evaluateId)) {
				return e;
			}
		}
		return null;
	}

	/** A form value; the app writes absent ones as "null". */
	private static String nvl(String s) {
		return s == null || "null".equals(s.trim()) ? "" : s.trim();
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(nvl(s));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** "1" when the customers' area holds the machine as deleted. */
	private String machineDeleted(String createId) {
		for (CustomerArea.Machine m : server.area(CustomerArea.class).machines) {
			if (String.valueOf(m.id).equals(nvl(createId))) {
				return m.delFlag == 1 ? "1" : "0";
			}
		}
		return "0";
	}

	/** An evaluation of this machine that is still open (not done, not withdrawn). */
	private Evaluation openOn(String ownMachineCreateId) {
		for (Evaluation e : evaluations) {
			if (!e.deleted && e.writeLocked != DONE && !nvl(ownMachineCreateId).isEmpty()
					&& ownMachineCreateId.equals(e.ownMachineCreateId)) {
				return e;
			}
		}
		return null;
	}

	/**
	 * GetEvaFormListModel: a delegated evaluation (form fields). "99" stored, "44" customer, machine or delegate
	 * missing, "2" the id exists, "1" the machine is in another open evaluation.
	 */
	private synchronized Reply delegate(Request req) {
		if (nvl(req.param("custname")).isEmpty() || nvl(req.param("mctype")).isEmpty()
				|| nvl(req.param("evldelegateempcode")).isEmpty() || state.accountByLogin(nvl(req.param("userId"))) == null) {
			return Reply.text("44");
		}
		if (find(nvl(req.param("evlid"))) != null) {
			return Reply.text("2");
		}
		if (openOn(req.param("mcId")) != null) {
			return Reply.text("1");
		}
		Evaluation e = new Evaluation();
		e.evaluateId = nvl(req.param("evlid"));
		e.createUserCode = nvl(req.param("userId"));
		e.createUserName = nvl(req.param("userName"));
		e.delegateUserCode = nvl(req.param("evldelegateempcode"));
		e.delegateUserName = nvl(req.param("evldelegateempname"));
		e.customerCreateId = num(req.param("custid"));
		e.customerName = nvl(req.param("custname"));
		e.customerTel = nvl(req.param("custtel"));
		e.customerAddress = nvl(req.param("custaddr"));
		e.ownMachineCreateId = nvl(req.param("mcId"));
		e.machineId = nvl(req.param("machineId"));
		e.machineCategory = num(req.param("mccategorycode"));
		e.machineType = nvl(req.param("mctype"));
		e.machineTonLevel = num(req.param("mctonlevelcode"));
		e.machineBrand = num(req.param("mcbrandCode"));
		e.machineBuyYear = nvl(req.param("mcpurchaseYear"));
		e.machineNotes = nvl(req.param("mcnotes"));
		e.serialNo = nvl(req.param("evlSN"));
		e.evaluateType = Math.max(1, num(req.param("evaluateType")));
		e.writeLocked = WAITING;
		e.createDate = e.upDate = Messages.now("yyyyMMddHHmmss");
		evaluations.add(e);
		return Reply.text("99");
	}

	/** GetDelegateEvaFormListModel?userId=: the delegations the user made and has not withdrawn. */
	private synchronized Reply delegated(Request req) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Evaluation e : evaluations) {
			if (e.deleted || e.delegateUserCode.isEmpty() || !e.createUserCode.equals(req.param("userId"))) {
				continue;
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("delegateEvaluateId", e.evaluateId);
			m.put("evaluateCode", e.evaluateCode);
			m.put("cusName", e.customerName);
			m.put("evlauatePersonName", e.delegateUserName);
			m.put("delegateDate", e.createDate);
			m.put("machineCategory", e.machineCategory);
			m.put("machineBrand", e.machineBrand);
			m.put("machineType", e.machineType);
			m.put("delegateState", String.valueOf(e.writeLocked));
			m.put("delegateSerialNo", e.serialNo);
			m.put("delFlag", "0");
			m.put("evlType", e.evaluateType);
			out.add(m);
		}
		return Reply.json(new Gson().toJson(out));
	}

	/** 3008: withdraws a delegation the delegate has not started; "99", or why not. */
	private synchronized String cancel(String evaluateId) {
		Evaluation e = find(evaluateId);
		if (e == null || e.deleted || e.delegateUserCode.isEmpty()) {
			return "委托评估不存在";
		}
		if (e.writeLocked != WAITING) {
			return "评估已开始，不能撤销";
		}
		e.deleted = true;
		e.upDate = Messages.now("yyyyMMddHHmmss");
		return "99";
	}

	/**
	 * EvaFormSubmitModel (multipart: userId, evaluate = the form as JSON, photo files named by image id): a new or
	 * changed evaluation goes into approval. "99|code", "44" not the creator's or the delegate's, "2" already in
	 * approval or done.
	 */
	@SuppressWarnings("unchecked")
	private synchronized Reply submit(Request req) {
		Map<String, byte[]> parts = multipart(req);
		String userId = new String(parts.getOrDefault("userId", new byte[0]), StandardCharsets.UTF_8).trim();
		Map<String, Object> form = new Gson().fromJson(new String(parts.get("evaluate"), StandardCharsets.UTF_8),
				new TypeToken<LinkedHashMap<String, Object>>() {
				}.getType());
		Map<String, Object> main = (Map<String, Object>) form.get("t_evaluate");
		String id = String.valueOf(main.get("evaluateId"));
		Evaluation e = find(id);
		if (e == null) {
			e = new Evaluation();
			e.evaluateId = id;
			e.createUserCode = userId;
			e.createDate = Messages.now("yyyyMMddHHmmss");
			evaluations.add(e);
		} else if (e.deleted || !(userId.equals(e.createUserCode) || userId.equals(e.delegateUserCode))) {
			return Reply.text("44");
		} else if (e.writeLocked >= IN_APPROVAL) {
			return Reply.text("2");
		}
		if (e.createUserName == null) {
			e.createUserName = String.valueOf(main.get("createUserName"));
		}
		e.customerCreateId = (int) Double.parseDouble(String.valueOf(main.get("customerCreateId")));
		e.customerName = String.valueOf(main.get("customerName"));
		e.customerTel = String.valueOf(main.get("customerTel"));
		e.customerAddress = String.valueOf(main.get("customerAddress"));
		e.ownMachineCreateId = String.valueOf(main.get("ownMachineCreateId"));
		e.machineId = String.valueOf(main.get("machineId"));
		e.machineCategory = (int) Double.parseDouble(String.valueOf(main.get("ownMachineCategory")));
		e.machineType = String.valueOf(main.get("ownMachineType"));
		e.machineTonLevel = (int) Double.parseDouble(String.valueOf(main.get("ownMachineTonLevel")));
		e.machineBrand = (int) Double.parseDouble(String.valueOf(main.get("ownMachineBrand")));
		e.machineBuyYear = String.valueOf(main.get("ownMachinePurchasedYear"));
		e.machineNotes = String.valueOf(main.get("ownMachineNotes"));
		e.serialNo = String.valueOf(main.get("serialNo"));
		e.priceSaler = nvl(String.valueOf(main.get("priceSaler")));
		List<Map<String, Object>> ext = (List<Map<String, Object>>) form.get("t_evaluateExtention");
		if (ext != null && !ext.isEmpty()) {
			e.evaluateType = Math.max(1, num(String.valueOf(ext.get(0).get("evaluateType"))));
		}
		if (e.evaluateCode.isEmpty()) {
			e.evaluateCode = (e.evaluateType == 1 ? "MA" : "OH") + Messages.now("yyMMdd")
					+ String.format("%04d", state.nextId() % 10000);
		}
		for (Map<String, Object> img : (List<Map<String, Object>>) form.get("t_evaluate_image")) {
			String imageId = String.valueOf(img.get("imageId"));
			if ("1".equals(img.get("delFlag"))) {
				e.photos.remove(imageId);
			} else if (parts.containsKey(imageId)) {
				e.photos.put(imageId, parts.get(imageId));
			}
		}
		e.writeLocked = IN_APPROVAL;
		e.upDate = Messages.now("yyyyMMddHHmmss");
		main.put("evaluateCode", e.evaluateCode);
		main.put("writeLocked", String.valueOf(e.writeLocked));
		e.form = form;
		return Reply.text("99|" + e.evaluateCode);
	}

	/** The parts of a multipart/form-data body by name (files by their part name). */
	static Map<String, byte[]> multipart(Request req) {
		Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
		String boundary = nvl(req.contentType).replaceAll(".*boundary=\"?([^\";]+).*", "$1");
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] b = req.body;
		int at = indexOf(b, delim, 0);
		while (at >= 0) {
			int start = at + delim.length + 2;
			int next = indexOf(b, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
			int n = head.indexOf("name=\"") + 6;
			parts.put(head.substring(n, head.indexOf('"', n)), Arrays.copyOfRange(b, headEnd + 4, next - 2));
			at = next;
		}
		return parts;
	}

	private static int indexOf(byte[] b, byte[] what, int from) {
		outer: for (int i = from; i <= b.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (b[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** A manager approves the evaluations of his office's salespeople. */
	private boolean approves(State.Account who, Evaluation e) {
		State.Account maker = state.accountByLogin(e.delegateUserCode.isEmpty() ? e.createUserCode : e.delegateUserCode);
		return who != null && who.part == 1 && maker != null && maker != who && who.office.equals(maker.office);
	}

	/** AuditEvaFormListModel?userId=&type=Wait|Records: what waits for the user's approval, or what the user decided. */
	private synchronized Reply approvals(Request req) {
		State.Account who = state.accountByLogin(nvl(req.param("userId")));
		boolean records = "Records".equals(req.param("type"));
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Evaluation e : evaluations) {
			Audit mine = null;
			for (Audit a : e.audits) {
				if (who != null && who.userId.equals(a.auditUserId)) {
					mine = a;
				}
			}
			if (e.deleted || (records ? mine == null : e.writeLocked != IN_APPROVAL || !approves(who, e))) {
				continue;
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("evaluateId", e.evaluateId);
			m.put("evaluateCode", e.evaluateCode);
			m.put("customerName", e.customerName);
			m.put("machineCategory", String.valueOf(e.machineCategory));
			m.put("machineBrand", String.valueOf(e.machineBrand));
			m.put("machineType", e.machineType);
			m.put("createUserName", e.createUserName);
			m.put("delegateUserName", e.delegateUserName);
			m.put("createDate", e.createDate);
			m.put("auditResult", mine == null ? "" : String.valueOf(mine.auditResult));
			out.add(m);
		}
		return Reply.json(new Gson().toJson(out));
	}

	/**
	 * AuditEvaFormSubmitModel (form userId, userName, evaluateId, auditResult 1 pass / 0 return, auditContent,
	 * priceManager): "99", or "44" when the evaluation does not wait for this user.
	 */
	@SuppressWarnings("unchecked")
	private synchronized Reply audit(Request req) {
		State.Account who = state.accountByLogin(nvl(req.param("userId")));
		Evaluation e = find(nvl(req.param("evaluateId")));
		if (e == null || e.deleted || e.writeLocked != IN_APPROVAL || !approves(who, e)) {
			return Reply.text("44");
		}
		Audit a = new Audit();
		a.auditUserId = who.userId;
		a.auditName = nvl(req.param("userName")).isEmpty() ? who.userName : nvl(req.param("userName"));
		a.auditContent = nvl(req.param("auditContent"));
		a.auditDate = Messages.now("yyyy-MM-dd HH:mm:ss");
		a.auditResult = "1".equals(nvl(req.param("auditResult"))) ? 1 : 0;
		e.audits.add(a);
		e.writeLocked = a.auditResult == 1 ? DONE : RETURNED;
		e.upDate = Messages.now("yyyyMMddHHmmss");
		if (!nvl(req.param("priceManager")).isEmpty()) {
			e.priceManager = nvl(req.param("priceManager"));
		}
		if (e.form != null) {
			Map<String, Object> main = (Map<String, Object>) e.form.get("t_evaluate");
			main.put("writeLocked", String.valueOf(e.writeLocked));
			main.put("priceManager", e.priceManager);
		}
		return Reply.text("99");
	}

	/** AuditEvaFormBasicModel?evaluateId=: the evaluation's customer, machine, people and prices. */
	private synchronized Reply basic(Request req) {
		Evaluation e = find(nvl(req.param("evaluateId")));
		if (e == null) {
			return Reply.status(404);
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("customerName", e.customerName);
		m.put("customerTel", e.customerTel);
		m.put("customerAddress", e.customerAddress);
		m.put("machineCategory", String.valueOf(e.machineCategory));
		m.put("machineType", e.machineType);
		m.put("machineTonLevel", String.valueOf(e.machineTonLevel));
		m.put("machineBrand", String.valueOf(e.machineBrand));
		m.put("machineBuyYear", e.machineBuyYear);
		m.put("machineNotes", e.machineNotes);
		m.put("createUserCode", e.createUserCode);
		m.put("createUserName", e.createUserName);
		m.put("delegateUserCode", e.delegateUserCode);
		m.put("delegateUserName", e.delegateUserName);
		m.put("evaluateCode", e.evaluateCode);
		m.put("priceSaler", e.priceSaler.isEmpty() ? "null" : e.priceSaler);
		m.put("priceManager", e.priceManager.isEmpty() ? "null" : e.priceManager);
		return Reply.json(new Gson().toJson(m));
	}

	/** AuditHistoryModel?evaluateId=: the approval steps, oldest first. */
	private synchronized Reply history(Request req) {
		Evaluation e = find(nvl(req.param("evaluateId")));
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Audit a : e == null ? new ArrayList<Audit>() : e.audits) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("auditName", a.auditName);
			m.put("auditContent", a.auditContent);
			m.put("auditDate", a.auditDate);
			m.put("auditResult", String.valueOf(a.auditResult));
			out.add(m);
		}
		return Reply.json(new Gson().toJson(out));
	}
}
