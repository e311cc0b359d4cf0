/*
 * Stand-in for com.baidu.location.BDLocationListener of the Baidu location SDK (not on Maven): told
 * each position the LocationClient finds, on the main thread.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
