/*
 * Hosts two embedded activities in one screen through LocalActivityManager: DirectResultTitleAct
 * inside the direct_title container and DirectResultContentAct inside direct_content. Both are
 * started from the launching Intent, so its extras reach both, and the decor view of each embedded
 * window is added to its container.
 */
package com.brilavia.activity.message;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.brilavia.R;

/**
 * 
 * 搜索结果ActivityGroup框
 */
public class DirectResultGroupAct extends ActivityGroup {
	private LinearLayout containerTitle;
	private LinearLayout containerContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_directresult_group);

		containerTitle = (LinearLayout) findViewById(R.id.direct_title);
		containerTitle.removeAllViews();
		LocalActivityManager title = getLocalActivityManager();
		// Clears any embedded activities left from an earlier start before the title activity is
		// mounted again.
		title.removeAllActivities();
		Intent intentTitle = getIntent();
		// 传递验证信息
		boolean cusinfo = intentTitle.getBooleanExtra("customerInfoFlag", false);
		// Writes the flag back, defaulting to false, so the title activity always finds
		// "customerInfoFlag" set.
		intentTitle.putExtra("customerInfoFlag", cusinfo);
		intentTitle.setClass(this, DirectResultTitleAct.class);
		intentTitle.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window titleWindow = title.startActivity("tratat", intentTitle);
		View titleView = titleWindow.getDecorView();
		containerTitle.addView(titleView);

		containerContent = (LinearLayout) findViewById(R.id.direct_content);// 引用本地的布局ID
		containerContent.removeAllViews();// 清除布局容器
		LocalActivityManager content = getLocalActivityManager();
		// Destroys any previous content activity with the same ID so startActivity creates a fresh
		// one.
		content.destroyActivity("direct_content", true);
		Intent intent = getIntent();
		intent.setClass(this, DirectResultContentAct.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window window = content.startActivity("direct_content", intent);// 挂载我们要显示的Activity到内嵌的LocalActivityManager
		View view = window.getDecorView();
		containerContent.addView(view);

	}

}
