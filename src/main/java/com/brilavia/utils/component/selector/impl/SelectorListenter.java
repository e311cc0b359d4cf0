/*
 * Callback that receives the dictionary and the confirmed wheel index.
 */
package com.brilavia.utils.component.selector.impl;

import com.brilavia.utils.component.wheel.LLDictionary;

public interface SelectorListenter {
	public void selectItem(LLDictionary dataSource, int index);
}
