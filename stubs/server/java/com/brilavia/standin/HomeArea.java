/*
 * Stand-in server, home tab: announcements, news, themes, attendance, location consent: the handlers of this area and the state they keep.
 */
package com.brilavia.standin;

public class HomeArea {
	private final StandInServer server;
	private final State state;

	HomeArea(StandInServer server) {
		this.server = server;
		this.state = server.state;
	}
}
