/*
 * Stand-in server, core area: business login (1001), heartbeat (1031), notice flags (1036/1039), version
 * check (1019), and the login screen's servlets, answered from the seeded accounts.
 */
package com.brilavia.standin;

import com.brilavia.standin.StandInServer.Reply;

public class CoreArea {
	private final StandInServer server;
	private final State state;

	CoreArea(StandInServer server) {
		this.server = server;
		this.state = server.state;
		server.messages.on(1001, this::login);
		server.messages.on(1031, (req, in) -> new byte[] { (byte) (state.accountByTag(req.userTag) != null ? 1 : 0) });
		// 1 while the server holds announcements / public infos, else 0
		server.messages.on(1036, (req, in) -> new byte[] { (byte) (server.area(HomeArea.class).data.proclamations.isEmpty() ? 0 : 1) });
		server.messages.on(1039, (req, in) -> new byte[] { (byte) (server.area(HomeArea.class).data.publicInfos.isEmpty() ? 0 : 1) });
		server.messages.on(1019, this::version);
		server.servlets.on("servlet/DownloadXMLServlet", req -> Reply.bytes(State.projectFile("src/main/res/raw/arrays"), "text/xml"));
		server.servlets.on("doc/dbScript.sql", req -> Reply.bytes(State.projectFile("src/main/res/raw/dbscript"), "text/plain"));
		server.servlets.on("servlet/UploadServlet", req -> upload("UploadServlet", req));
		server.servlets.on("servlet/UploadUseLog", req -> upload("UploadUseLog", req));
		server.servlets.on("servlet/getServerTime", req -> Reply.text(Messages.now("yyyy-MM-dd HH:mm:ss")));
	}

	/** An upload is kept; the app reads an empty reply as done. */
	private Reply upload(String name, StandInServer.Request req) {
		state.upload(name, req.body);
		return Reply.text("");
	}

	/** 1001: result 1 with the account's fields, 0 with the attempts left on a wrong password. */
	private synchronized byte[] login(Frame req, Frame.Reader in) {
		String loginId = in.s1();
		String password = in.s1();
		String version = in.s1();
		State.Account a = state.accountByLogin(loginId);
		Frame.Writer w = new Frame.Writer();
		req.replyTag = "000000000000";
		if (a == null || !a.digest().equalsIgnoreCase(password)) {
			if (a != null) {
				a.failures++;
			}
			int left = a == null ? 0 : Math.max(0, 5 - a.failures);
			return w.i1(0).s2("用户名或密码错误").i1(left).bytes();
		}
		a.failures = 0;
		a.tag = state.newTag();
		req.replyTag = a.tag;
		// 1 up to date, 2 a newer version may be installed
		int versionChange = newer(version.substring(version.indexOf('|') + 1)) ? 2 : 1;
		w.i1(1).i1(a.part).i1(versionChange).i1(1).i1(a.isUpload).i1(a.favolitenPhone).i1(a.replyPermission)
				.s1(a.userId).s1(a.userName).s1(state.seed.dictionaryModified).i1(a.needChgPw);
		w.s1(a.evaluatePermission).s1(state.seed.agencySimpleNm).s1(state.seed.awsAccount)
				.s1(state.seed.awsPassword).s1(state.seed.agencyNameZh);
		// the app reads the server time at characters 11-24 of the message, after 8 characters and "TM-"
		w.s2("LOGIN-OKTM-" + Messages.now("yyyyMMddHHmmss") + "|[bind]=" + a.unbind).i1(5);
		w.i1(a.locateAgreementFlag).i1(a.attendanceEnableFlag).i1(a.onsiteVisitEnableFlag)
				.i1(a.macMatchModuleFlag).i1(a.macMatchPdfExportFlag);
		return w.bytes();
	}

	/** Whether the server holds a newer app version than the one given. */
	private boolean newer(String version) {
		return version.compareTo(state.seed.appVersion) < 0;
	}

	/** 1019: up to date (1), or another status with the address of the newer app. */
	private byte[] version(Frame req, Frame.Reader in) {
		String sent = in.s1();
		boolean update = newer(sent.substring(sent.indexOf('|') + 1));
		return new Frame.Writer().i1(1).s1("").i1(update ? 2 : 1).s1(update ? server.root() + "app/hcs.apk" : "").bytes();
	}
}
