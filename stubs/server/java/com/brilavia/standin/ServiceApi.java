/*
 * Stand-in server: the service platform's JSON API (api/Login, api/AppUpdate, downloads) of each agent,
 * under sv/<agent>/.
 */
package com.brilavia.standin;

import com.brilavia.standin.StandInServer.Handler;

import java.util.HashMap;
import java.util.Map;

public class ServiceApi {
	private final State state;
	private final StandInServer server;
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();

	ServiceApi(State state, StandInServer server) {
		this.state = state;
		this.server = server;
	}

	public void on(String name, Handler h) {
		handlers.put(name, h);
	}

	/** sv/<agent>/api/X → the handler of api/X. */
	Handler find(String path) {
		if (!path.startsWith("/sv/")) {
			return null;
		}
		int i = path.indexOf('/', 4);
		return i < 0 ? null : handlers.get(path.substring(i + 1));
	}
}
