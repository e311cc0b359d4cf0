/*
 * Declares a BaseActivity subclass whose one override passes layouts unchanged to the superclass.
 */
package com.brilavia.activity.message;

import com.brilavia.utils.component.BaseActivity;

public class ReportQueryManagerSwitchAct extends BaseActivity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}
}
