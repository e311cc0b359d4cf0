/*
 * Stand-in server state: what the dealer CRM's server would hold, kept in memory and seeded from
 * standin-seed.json (accounts, agents, option lists...). Handlers store what the app uploads here and
 * answer queries from it.
 */
package com.brilavia.standin;

import com.google.gson.Gson;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class State {

	/** A business account (numeric login id). */
	public static class Account {
		public String loginId;
		public String password;
		public String userId;
		public String userName;
		/** 1 manager, 2 minister, 3 salesman */
		public int part;
		public String office;
		public int needChgPw;
		/** 1: the phone bound to the account sends its data (LoginService's upload to servlet/UploadServlet) after a login */
		public int isUpload;
		/** 1: the server released the account's phone ("[bind]=1" in the login message): the phone drops its first-login account */
		public int unbind;
		public int favolitenPhone = 1;
		public int replyPermission = 1;
		public String evaluatePermission = "1";
		public int locateAgreementFlag;
		public int attendanceEnableFlag = 1;
		public int onsiteVisitEnableFlag = 1;
		public int macMatchModuleFlag = 1;
		public int macMatchPdfExportFlag = 1;
		public int failures;
		public transient String tag;

		/** The digest a login is checked against: the seeded password's, or the one a password change stored. */
		public String digest() {
			return password.matches("[0-9a-fA-F]{64}") ? password.toLowerCase() : sha256(password);
		}
	}

	/** A dealer (agent) of the service platform, and its accounts. */
	public static class Agent {
		public String namecd;
		public String companycd;
		public String name;
	}

	public static class SvAccount {
		public String loginid;
		public String password;
		public String companycd;
		public String name;
		public String userid;
		public String role;
		public String subcompanycd;
		public String subcompanyname;
		public boolean mustChangePassword;
	}

	public static class Seed {
		public String agencySimpleNm;
		public String agencyNameZh;
		public String awsAccount;
		public String awsPassword;
		public String dictionaryModified;
		public String appVersion;
		public List<Account> accounts = new ArrayList<Account>();
		public List<Agent> agents = new ArrayList<Agent>();
		public List<SvAccount> svAccounts = new ArrayList<SvAccount>();
	}

	public final Seed seed;
	private final AtomicInteger ids = new AtomicInteger(1000);
	private final AtomicInteger tags = new AtomicInteger(100000);
	/** Files the app uploaded (servlet name → contents). */
	public final Map<String, List<byte[]>> uploads = new LinkedHashMap<String, List<byte[]>>();

	private State(Seed seed) {
		this.seed = seed;
	}

	public static State seeded() {
		InputStreamReader r = new InputStreamReader(State.class.getResourceAsStream("/standin-seed.json"),
				StandardCharsets.UTF_8);
		return new State(new Gson().fromJson(r, Seed.class));
	}

	/** An area's own seed data file (standin-<area>.json) read into the given class. */
	public static <T> T load(String resource, Class<T> cls) {
		InputStreamReader r = new InputStreamReader(State.class.getResourceAsStream("/" + resource), StandardCharsets.UTF_8);
		return new Gson().fromJson(r, cls);
	}

	public int nextId() {
		return ids.incrementAndGet();
	}

	public synchronized String newTag() {
		return String.format("%012d", tags.incrementAndGet());
	}

	public Account accountByLogin(String loginId) {
		for (Account a : seed.accounts) {
			if (a.loginId.equals(loginId)) {
				return a;
			}
		}
		return null;
	}

	public Account accountByTag(String tag) {
		for (Account a : seed.accounts) {
			if (tag.equals(a.tag)) {
				return a;
			}
		}
		return null;
	}

	public synchronized void upload(String name, byte[] data) {
		List<byte[]> l = uploads.get(name);
		if (l == null) {
			l = new ArrayList<byte[]>();
			uploads.put(name, l);
		}
		l.add(data);
	}

	/** A file of the app's own project (the schema, the option lists), as the real server would serve it. */
	public static byte[] projectFile(String path) throws java.io.IOException {
		File f = new File(path);
		if (!f.exists()) {
			f = new File(System.getProperty("user.dir"), path);
		}
		return Files.readAllBytes(f.toPath());
	}

	public static String sha256(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
