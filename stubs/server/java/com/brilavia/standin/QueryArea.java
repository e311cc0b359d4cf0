/*
 * Stand-in server, queries, work reports, product comparison, attention: the handlers of this area and the state they keep.
 */
package com.brilavia.standin;

public class QueryArea {
	private final StandInServer server;
	private final State state;

	QueryArea(StandInServer server) {
		this.server = server;
		this.state = server.state;
	}
}
