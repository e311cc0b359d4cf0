/*
 * Stand-in server, more tab, password, history download, polling, background services: the handlers of this area and the state they keep.
 */
package com.brilavia.standin;

public class MoreArea {
	private final StandInServer server;
	private final State state;

	MoreArea(StandInServer server) {
		this.server = server;
		this.state = server.state;
	}
}
