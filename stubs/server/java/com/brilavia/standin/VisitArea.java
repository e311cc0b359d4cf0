/*
 * Stand-in server, visits, pre-purchases, guidance, unsent items: the handlers of this area and the state they keep.
 * 1010 stores a visit (and the pre-purchase it carries, with its photos); 1015 stores a superior's guidance reply
 * on a visit (or on a pre-purchase). Visits and pre-purchases are public lists that other areas read; the seed
 * (standin-visits.json) holds what salesmen sent before.
 */
package com.brilavia.standin;

import java.util.ArrayList;
import java.util.List;

public class VisitArea {
	private final StandInServer server;
	private final State state;

	/** A visit as message 1010 carries it. */
	public static class Visit {
		public int createId;
		public String userId;
		public String customerName;
		public String mobile;
		public int talkPersonType;
		public String talkPerson;
		public String talkPersonMobile;
		public int buyProbability;
		public int keynoteDegree;
		public int creditDegree;
		public int visitGoal;
		public int visitMode;
		public String remark;
		public String visitDate;
		public String saveTime;
		/** CreateId of the pre-purchase this visit belongs to (0: none) */
		public int purchId;
		public String exhibition;
		public String relationId;
		public String address;
		public String longitude;
		public String latitude;
		public String photoNames;
		public transient List<byte[]> photos = new ArrayList<byte[]>();
		/** the superior's guidance reply (1015) */
		public String reply;
		public String replyDate;
		public String replyBy;
	}

	/** A pre-purchase (预购) as message 1010 carries it. */
	public static class Purchase {
		public int createId;
		public String userId;
		public String customerName;
		public String mobile;
		public String buymodel;
		public String getTime;
		public int modelPrice;
		public int customerState;
		public int oldForNewService;
		public int concern;
		public int competitor;
		public int probability;
		public int paymentTerms;
		public int paymentNumber;
		public String oldForNewRemark;
		public String competitorRemark;
		public String machineTypeSp, workPlaceSp, workContentSp, modifiedReason, modifiedSuggestion;
		public String lostDate;
		public int lostBrand;
		public String lostModel;
		public int lostTonType, lostCause;
		public String lostCauseDescribe;
		public int lostModelPrice, lostPayment, numberOfPayments, firstGold, lostMachineType;
		public String reply;
		public String replyDate;
		public boolean deleted;
	}

	public static class Seed {
		public List<Visit> visits = new ArrayList<Visit>();
		public List<Purchase> purchases = new ArrayList<Purchase>();
	}

	public final List<Visit> visits;
	public final List<Purchase> purchases;

	VisitArea(StandInServer server) {
		this.server = server;
		this.state = server.state;
		Seed seed = State.load("standin-visits.json", Seed.class);
		visits = seed.visits;
		purchases = seed.purchases;
		for (Visit v : visits) {
			v.photos = new ArrayList<byte[]>();
		}
		server.messages.on(1010, this::addVisit);
		server.messages.on(1015, this::reply);
	}

	public synchronized Visit visit(int createId) {
		for (Visit v : visits) {
			if (v.createId == createId) {
				return v;
			}
		}
		return null;
	}

	public synchronized Purchase purchase(int createId) {
		for (Purchase p : purchases) {
			if (p.createId == createId && !p.deleted) {
				return p;
			}
		}
		return null;
	}

	/**
	 * 1010: result 1 with the visit's new CreateId; 5 when the same visit (same user, customer and save time) came
	 * before; 6 when it refers to a pre-purchase the server no longer holds. msg "OK;TM-yyyyMMddHHmmss;<purchase
	 * CreateId>" (the app reads the stamp after 3 characters of the second field and the pre-purchase id from the third).
	 */
	private synchronized byte[] addVisit(Frame req, Frame.Reader in) {
		State.Account who = state.accountByTag(req.userTag);
		Visit v = new Visit();
		v.userId = who == null ? "" : who.userId;
		v.customerName = in.s1();
		v.mobile = in.s1();
		v.talkPersonType = in.i1();
		v.talkPerson = in.s1();
		v.talkPersonMobile = in.s1();
		v.buyProbability = in.i1();
		v.keynoteDegree = in.i1();
		v.creditDegree = in.i1();
		v.visitGoal = in.i1();
		v.visitMode = in.i1();
		v.remark = in.s4();
		v.visitDate = in.text(19);
		v.saveTime = in.text(19);
		v.purchId = in.i4();
		v.exhibition = in.s4();
		v.relationId = in.s4();
		Purchase p = null;
		if (in.i1() == 1) {
			p = new Purchase();
			p.buymodel = in.s1();
			p.getTime = in.text(19);
			p.modelPrice = in.i4();
			p.customerState = in.i1();
			p.oldForNewService = in.i1();
			p.concern = in.i1();
			p.competitor = in.i1();
			p.probability = in.i1();
			p.paymentTerms = in.i2();
			p.paymentNumber = in.i2();
			in.i4(); // the app's local id of the pre-purchase
			p.oldForNewRemark = in.s4();
			p.competitorRemark = in.s4();
			if ("特殊式样".equals(p.buymodel.trim())) {
				p.machineTypeSp = in.s4();
				p.workPlaceSp = in.s4();
				p.workContentSp = in.s4();
				p.modifiedReason = in.s4();
				p.modifiedSuggestion = in.s4();
			}
			if (p.probability == 8) {
				p.lostDate = in.text(19);
				p.lostBrand = in.i1();
				p.lostModel = in.s2();
				p.lostTonType = in.i1();
				p.lostCause = in.i1();
				p.lostCauseDescribe = in.s4();
				p.lostModelPrice = in.i4();
				p.lostPayment = in.i1();
				p.numberOfPayments = in.i2();
				p.firstGold = in.i4();
				p.lostMachineType = in.i1();
			}
		}
		v.address = in.s4();
		v.longitude = in.s4();
		v.latitude = in.s4();
		v.photoNames = in.s4();
		for (String name : v.photoNames.split(",")) {
			if (name.length() > 0) {
				v.photos.add(in.bytes(in.i4()));
			}
		}
		for (Visit old : visits) {
			if (old.userId.equals(v.userId) && old.customerName.equals(v.customerName) && old.saveTime.equals(v.saveTime)) {
				return result(5, old.createId, old.purchId);
			}
		}
		if (v.purchId > 0 && purchase(v.purchId) == null) {
			return new Frame.Writer().i1(6).i4(0).s2("FB-该预购已被删除").bytes();
		}
		if (p != null) {
			Purchase held = v.purchId > 0 ? purchase(v.purchId) : null;
			p.createId = held != null ? held.createId : state.nextId();
			p.userId = v.userId;
			p.customerName = v.customerName;
			p.mobile = v.mobile;
			if (held != null) {
				purchases.remove(held);
			}
			purchases.add(p);
			v.purchId = p.createId;
		}
		v.createId = state.nextId();
		visits.add(v);
		return result(1, v.createId, v.purchId);
	}

	private static byte[] result(int result, int createId, int purchId) {
		return new Frame.Writer().i1(result).i4(createId)
				.s2("OK;TM-" + Messages.now("yyyyMMddHHmmss") + ";" + purchId).bytes();
	}

	/**
	 * 1015: a superior's reply to the guidance request of a visit (positive id) or of a pre-purchase (negative id).
	 * 1 stored (msg characters 10-23 are the stamp); 6 no such visit, 3 no such pre-purchase; 7 already answered
	 * (msg "FB-reply|date", what the other device sent).
	 */
	private synchronized byte[] reply(Frame req, Frame.Reader in) {
		State.Account who = state.accountByTag(req.userTag);
		int id = in.i4();
		String text = in.s2();
		Frame.Writer w = new Frame.Writer();
		if (who == null || who.part == 3) {
			return w.i1(2).i4(id).s2("FB-无回复权限").bytes();
		}
		String stamp = Messages.now("yyyyMMddHHmmss");
		String date = Messages.now("yyyy-MM-dd HH:mm:ss");
		if (id > 0) {
			Visit v = visit(id);
			if (v == null) {
				return w.i1(6).i4(id).s2("FB-该拜访信息不存在").bytes();
			}
			if (v.reply != null) {
				return w.i1(7).i4(id).s2("FB-" + v.reply + "|" + v.replyDate).bytes();
			}
			v.reply = text;
			v.replyDate = date;
			v.replyBy = who.userId;
		} else {
			Purchase p = purchase(-id);
			if (p == null) {
				return w.i1(3).i4(id).s2("FB-该预购信息不存在").bytes();
			}
			if (p.reply != null) {
				return w.i1(7).i4(id).s2("FB-" + p.reply + "|" + p.replyDate).bytes();
			}
			p.reply = text;
			p.replyDate = date;
		}
		return w.i1(1).i4(id).s2("REPLY-OK;T" + stamp).bytes();
	}
}
