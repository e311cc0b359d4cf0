/*
 * Receives the details map of a row whose cancel button was pressed.
 */
package com.brilavia.activity.message.delegate;

import java.util.HashMap;

public interface ICancelListener {
	public void cancelEvent(HashMap<String, Object> result);
}
