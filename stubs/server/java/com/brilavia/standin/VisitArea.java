/*
 * Stand-in server, visits, pre-purchases, guidance, unsent items: the handlers of this area and the state they keep.
 */
package com.brilavia.standin;

public class VisitArea {
	private final StandInServer server;
	private final State state;

	VisitArea(StandInServer server) {
		this.server = server;
		this.state = server.state;
	}
}
