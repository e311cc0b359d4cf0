/*
 * Stand-in server: the binary messages of servlet/HCSMobileAppMachine, each answered in the body layout that
 * the app's decoder for that message reads, computed from the request and the State.
 */
package com.brilavia.standin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Messages {

	/** One binary message: request frame in, reply body out. */
	public interface Message {
		byte[] handle(Frame req, Frame.Reader in) throws Exception;
	}

	private final State state;
	private final Map<Short, Message> handlers = new HashMap<Short, Message>();

	Messages(State state) {
		this.state = state;
		on(1001, this::login);
		on(1031, (req, in) -> new byte[] { (byte) (state.accountByTag(req.userTag) != null ? 1 : 0) });
		on(1036, (req, in) -> new byte[] { (byte) state.seed.notices });
		on(1039, (req, in) -> new byte[] { (byte) state.seed.information });
		on(1019, this::version);
	}

	public void on(int msgId, Message m) {
		handlers.put((short) msgId, m);
	}

	byte[] handle(byte[] data) throws Exception {
		Frame req = Frame.parse(data);
		Message m = handlers.get(req.msgId);
		if (m == null) {
			throw new IllegalArgumentException("no handler for message " + req.msgId);
		}
		byte[] body = m.handle(req, new Frame.Reader(req.body));
		State.Account a = state.accountByTag(req.userTag);
		String tag = req.msgId == 1001 ? lastTag : (a != null ? a.tag : req.userTag);
		return req.reply(tag, body);
	}

	private String lastTag = "000000000000";

	static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** 1001: login. Result 1 with the account's fields, 0 with the attempts left on a wrong password. */
	private synchronized byte[] login(Frame req, Frame.Reader in) {
		String loginId = in.s1();
		String password = in.s1();
		in.s1(); // version
		in.s1(); // bind code | device | mode
		State.Account a = state.accountByLogin(loginId);
		Frame.Writer w = new Frame.Writer();
		lastTag = "000000000000";
		if (a == null || !State.sha256(a.password).equalsIgnoreCase(password)) {
			if (a != null) {
				a.failures++;
			}
			int left = a == null ? 0 : Math.max(0, 5 - a.failures);
			return w.i1(0).s2("用户名或密码错误").i1(left).bytes();
		}
		a.failures = 0;
		a.tag = state.newTag();
		lastTag = a.tag;
		w.i1(1).i1(a.part).i1(a.isVersion).i1(1).i1(0).i1(a.favolitenPhone).i1(a.replyPermission)
				.s1(a.userId).s1(a.userName).s1(state.seed.dictionaryModified).i1(a.needChgPw);
		w.s1(a.evaluatePermission).s1(state.seed.agencySimpleNm).s1(state.seed.awsAccount)
				.s1(state.seed.awsPassword).s1(state.seed.agencyNameZh);
		w.s2("LOGIN-OKTM-" + now("yyyyMMddHHmmss") + "|[bind]=0").i1(5);
		w.i1(a.locateAgreementFlag).i1(a.attendanceEnableFlag).i1(a.onsiteVisitEnableFlag)
				.i1(a.macMatchModuleFlag).i1(a.macMatchPdfExportFlag);
		return w.bytes();
	}

	/** 1019: version check against the app version the server holds. */
	private byte[] version(Frame req, Frame.Reader in) {
		String sent = in.s1();
		String current = sent.substring(sent.indexOf('|') + 1);
		Frame.Writer w = new Frame.Writer().i1(1).s1("");
		boolean upToDate = current.compareTo(state.seed.appVersion) >= 0;
		return w.i1(upToDate ? 1 : 2).s1(upToDate ? "" : "app/hcs.apk").bytes();
	}
}
