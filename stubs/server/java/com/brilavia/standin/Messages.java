/*
 * Stand-in server: the registry of the binary messages of servlet/HCSMobileAppMachine. Each area registers
 * its messages here and answers in the body layout that the app's decoder for that message reads.
 */
package com.brilavia.standin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Messages {

	/** One binary message: request frame in, reply body out. */
	public interface Message {
		byte[] handle(Frame req, Frame.Reader in) throws Exception;
	}

	private final Map<Short, Message> handlers = new HashMap<Short, Message>();
	Messages() {
	}

	public void on(int msgId, Message m) {
		handlers.put((short) msgId, m);
	}

	/** The reply frame: the handler's body under the user tag of the caller's session. */
	byte[] handle(byte[] data) throws Exception {
		Frame req = Frame.parse(data);
		Message m = handlers.get(req.msgId);
		if (m == null) {
			throw new IllegalArgumentException("no handler for message " + req.msgId);
		}
		byte[] body = m.handle(req, new Frame.Reader(req.body));
		return req.reply(req.replyTag, body);
	}

	public static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
