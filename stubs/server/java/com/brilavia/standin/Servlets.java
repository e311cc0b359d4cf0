/*
 * Stand-in server: the registry of the plain HTTP servlets under MobileMarket2.0/; each area registers its
 * servlets here. The agent list of the service platform is answered here.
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
		on("app/companylist.json", req -> Reply.json(companyList()));
	}

	public void on(String name, Handler h) {
		handlers.put(name, h);
	}

	Handler find(String name) {
		return handlers.get(name);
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
