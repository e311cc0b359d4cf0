/*
 * Stand-in server, used-machine evaluations: the handlers of this area and the state they keep.
 */
package com.brilavia.standin;

public class EvaluationArea {
	private final StandInServer server;
	private final State state;

	EvaluationArea(StandInServer server) {
		this.server = server;
		this.state = server.state;
	}
}
