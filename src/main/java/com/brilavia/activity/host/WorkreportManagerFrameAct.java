/*
 * Hosts three tabbed child activities (buy, visit, high) and switches between them from a radio
 * group rather than the tab widget. onCreate registers each tab under its tag with an Intent for
 * its activity, so TAB_BUY, added first, is the tab shown at start. The radio listener then
 * selects tabs by tag and recolors the three buttons. The child activities reach this activity
 * through getParent() and read its launch Intent for their extras.
 */
package com.brilavia.activity.host;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.brilavia.R;

public class WorkreportManagerFrameAct extends TabActivity {
	// 以下参数用于RadioButton界面切换显示
	private RadioGroup group;
	private TabHost tabHost;

	private RadioButton buyBtn;
	private RadioButton visitBtn;
	private RadioButton highBtn;

	/**
	 * Tab tags: setCurrentTabByTag in the listener must use these same strings, and each one also
	 * serves as its tab's indicator label.
	 */
	public static final String TAB_BUY = "tab_buy";
	public static final String TAB_VISIT = "tab_visit";
	public static final String TAB_HIGH = "tab_high";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.workreport_manager_frame);

		group = (RadioGroup) findViewById(R.id.main_radio);
		buyBtn = (RadioButton) findViewById(R.id.radio_button0);
		visitBtn = (RadioButton) findViewById(R.id.radio_button1);
		highBtn = (RadioButton) findViewById(R.id.radio_button2);
		tabHost = getTabHost();

		tabHost
				.addTab(tabHost.newTabSpec(TAB_BUY).setIndicator(TAB_BUY)
						.setContent(
								new Intent(this,
										WorkreportManagerBuyAct.class)));
		tabHost.addTab(tabHost.newTabSpec(TAB_VISIT).setIndicator(TAB_VISIT)
				.setContent(
						new Intent(this, WorkreportManagerVisitAct.class)));
		tabHost
				.addTab(tabHost.newTabSpec(TAB_HIGH).setIndicator(TAB_HIGH)
						.setContent(
								new Intent(this,
										WorkreportManagerHighAct.class)));
		// The buy button starts white and focused to match the buy tab shown at start; the other
		// two keep their layout color until the first change.
		buyBtn.setTextColor(Color.WHITE);
		/* 切换 获取焦点 */
		buyBtn.setFocusableInTouchMode(true);
		buyBtn.setFocusable(true);
		buyBtn.requestFocus();

		// Each case shows one tab, paints its button white and the other two grey (204,204,204),
		// and turns off the buy button's touch-mode focusability so the initial focus does not
		// persist. An unknown id matches no case and changes nothing.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                case R.id.radio_button0:
                    tabHost.setCurrentTabByTag(TAB_BUY);
                    /* 首页 失去焦点 */
                    buyBtn.setFocusableInTouchMode(false);
                    buyBtn.setTextColor(Color.WHITE);
                    visitBtn.setTextColor(Color.rgb(204, 204, 204));
                    highBtn.setTextColor(Color.rgb(204, 204, 204));
                    break;

                case R.id.radio_button1:
                    tabHost.setCurrentTabByTag(TAB_VISIT);
                    /* 首页 失去焦点 */
                    buyBtn.setFocusableInTouchMode(false);
                    buyBtn.setTextColor(Color.rgb(204, 204, 204));
                    highBtn.setTextColor(Color.rgb(204, 204, 204));
                    visitBtn.setTextColor(Color.WHITE);
                    break;

                case R.id.radio_button2:
                    tabHost.setCurrentTabByTag(TAB_HIGH);
                    /* 首页 失去焦点 */
                    buyBtn.setFocusableInTouchMode(false);
                    highBtn.setTextColor(Color.WHITE);
                    buyBtn.setTextColor(Color.rgb(204, 204, 204));
                    visitBtn.setTextColor(Color.rgb(204, 204, 204));
                    break;
                }
            }
        });
	}
}
