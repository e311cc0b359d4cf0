/*
 * Stand-in server, service platform (agents' JSON API): the handlers of this area and the state they keep.
 */
package com.brilavia.standin;

public class ServiceArea {
	private final StandInServer server;
	private final State state;

	ServiceArea(StandInServer server) {
		this.server = server;
		this.state = server.state;
	}
}
