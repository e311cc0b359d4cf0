/*
 * Hosts a purchase tab and a visit tab, whose contents are WorkreportSalesBuyAct and
 * WorkreportSalesVisitAct, switched through a RadioGroup. The purchase tab is added first, so it
 * is shown at start, and its button starts white and focused. Each check change selects a tab by
 * tag and swaps white and grey (204,204,204) text between the two buttons. The child activities
 * read their extras from this activity's intent, so bulletin data is passed to this frame.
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

/**
 * tab布局tab框架
 * 
 */
public class WorkreportSalesFrameAct extends TabActivity {
	/**
	 * 预购tab的id
	 */
	public static final String TAB_BUY = "tab_buy";
	/**
	 * 今日拜访tab的id
	 */
	public static final String TAB_VISIT = "tab_visit";
	/**
	 * RadioGroup
	 */
	private RadioGroup group;

	private TabHost tabHost;
	/**
	 * 预购按钮
	 */
	private RadioButton buyBtn;
	/**
	 * 今日拜访按钮
	 */
	private RadioButton visitBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.workreport_sales_frame);
		group = (RadioGroup) this.findViewById(R.id.main_radio);
		buyBtn = (RadioButton) this.findViewById(R.id.radio_button0);
		visitBtn = (RadioButton) this.findViewById(R.id.radio_button1);
		this.tabHost = this.getTabHost();

		// 向TabHost选项卡中添加视图
		this.tabHost.addTab(tabHost
				.newTabSpec(TAB_BUY)
				.setIndicator(TAB_BUY)
				.setContent(
						new Intent(this, WorkreportSalesBuyAct.class)));
		// Each tag also serves as its indicator label; the radio cases below select tabs by these
		// same tags.
		this.tabHost.addTab(tabHost.newTabSpec(TAB_VISIT).setIndicator(
				TAB_VISIT).setContent(
				new Intent(this, WorkreportSalesVisitAct.class)));
		// 预购按钮默认高亮并获得焦点
		buyBtn.setTextColor(Color.WHITE);
		buyBtn.setFocusableInTouchMode(true);
		buyBtn.setFocusable(true);
		buyBtn.requestFocus();

		// Only radio_button0 and radio_button1 are handled; any other id changes nothing.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				switch (checkedId) {
				case R.id.radio_button0:
					tabHost.setCurrentTabByTag(TAB_BUY);
					// Both cases turn off the touch-mode focusability that onCreate gave the buy
					// button.
					buyBtn.setFocusableInTouchMode(false);
					buyBtn.setTextColor(Color.WHITE);
					visitBtn.setTextColor(Color.rgb(204, 204, 204));
					break;
				case R.id.radio_button1:
					tabHost.setCurrentTabByTag(TAB_VISIT);
					buyBtn.setFocusableInTouchMode(false);
					buyBtn.setTextColor(Color.rgb(204, 204, 204));
					visitBtn.setTextColor(Color.WHITE);
					break;
				}
			}
		});
	}

}
