/*
 * Stand-in server: the plain HTTP servlets under MobileMarket2.0/ (option lists, schema, uploads, queries),
 * answered from the State.
 */
package com.brilavia.standin;

import com.brilavia.standin.StandInServer.Handler;
import com.brilavia.standin.StandInServer.Reply;

import java.util.HashMap;
import java.util.Map;

public class Servlets {
	private final State state;
	private final StandInServer server;
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();

	Servlets(State state, StandInServer server) {
		this.state = state;
		this.server = server;
		on("servlet/DownloadXMLServlet", req -> Reply.bytes(State.projectFile("src/main/res/raw/arrays"), "text/xml"));
		on("doc/dbScript.sql", req -> Reply.bytes(State.projectFile("src/main/res/raw/dbscript"), "text/plain"));
		on("servlet/UploadServlet", req -> upload("UploadServlet", req));
		on("servlet/UploadUseLog", req -> upload("UploadUseLog", req));
		on("app/companylist.json", req -> Reply.json(companyList()));
		on("servlet/getServerTime", req -> Reply.text(Messages.now("yyyy-MM-dd HH:mm:ss")));
	}

	public void on(String name, Handler h) {
		handlers.put(name, h);
	}

	Handler find(String name) {
		return handlers.get(name);
	}

	private Reply upload(String name, StandInServer.Request req) {
		state.upload(name, req.body);
		return Reply.text("1");
	}

	/** The agents of the service platform; each one's API lives under this server's sv/<namecd>/. */
	private String companyList() {
		StringBuilder sb = new StringBuilder("{\"data\":{\"list\":[");
		for (int i = 0; i < state.seed.agents.size(); i++) {
			State.Agent a = state.seed.agents.get(i);
			if (i > 0) {
				sb.append(',');
			}
			sb.append("{\"namecd\":\"").append(a.namecd).append("\",\"companycd\":\"").append(a.companycd)
					.append("\",\"name\":\"").append(a.name).append("\",\"url\":\"").append(server.root())
					.append("sv/").append(a.namecd).append("/\"}");
		}
		return sb.append("]}}").toString();
	}
}
