/*
 * Stand-in for com.baidu.location.Poi of the Baidu location SDK (not on Maven): a place of
 * interest near a position.
 */
package com.baidu.location;

public class Poi {

	private final String mName;

	Poi(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}
}
