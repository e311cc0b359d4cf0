/*
 * Removes characters rejected by Utils.filterSpCharInStr from an EditText while the user types.
 * beforeTextChanged records the old text, then onTextChanged compares it with the new trimmed
 * text, filters that text, writes it back and places the cursor. The EditText is held only weakly,
 * so the watcher does not keep the view alive.
 */
package com.brilavia.utils.common;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.brilavia.utils.Utils;

import java.lang.ref.WeakReference;

public class TextWatcherWithFilter implements TextWatcher {
	String last = "";
	int lastStart = 0;
	int lastAfter = 0;
	int selEndIndex = -1;
	WeakReference<EditText> weakEdit;

	public TextWatcherWithFilter(EditText et) {
		weakEdit = new WeakReference<EditText>(et);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// A null or empty sequence is stored as "", so the comparison in onTextChanged never sees
		// null.
		last = s == null || TextUtils.isEmpty(s.toString()) ? "" : s.toString();
		lastStart = start;
		lastAfter = after;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// The text is trimmed before filtering, so the text written back never has leading or
		// trailing spaces.
		String currentInputStr = TextUtils.isEmpty(s.toString()) ? ""
				: s.toString().trim();

		if (!TextUtils.equals(last, currentInputStr)) {
			String filterStr = Utils.filterSpCharInStr(currentInputStr);
			if (!TextUtils.equals(currentInputStr, filterStr) && weakEdit != null
					&& weakEdit.get() != null) {
				EditText edit = weakEdit.get();
				edit.setText(filterStr);
				selEndIndex = start;
				int newLen = filterStr.length();
				int oldLen = currentInputStr.length();

				if (newLen != oldLen) {
					int diffLen = Math.abs(newLen - oldLen);
					// The cursor moves back by the number of removed characters and is clamped to
					// the range from 0 to newLen. Example: start 2, count 3, one character removed
					// gives min(2+3-1, newLen) = 4.
					selEndIndex = Math.max(0, Math.min(start + count - diffLen, newLen));
					edit.setSelection(selEndIndex);
				} else {
					selEndIndex = -1;
					edit.setSelection(filterStr.length());
				}
			}
		}
	}
}
