/*
 * Stand-in server, customers and contacts (issue: customers): the handlers of this area and the state they keep.
 */
package com.brilavia.standin;

public class CustomerArea {
	private final StandInServer server;
	private final State state;

	CustomerArea(StandInServer server) {
		this.server = server;
		this.state = server.state;
	}
}
