/*
 * Shows one of two fragments in a single container: document content (OpenNewAct) or video
 * (PublicVideoFragment), with two tabs to switch between them that appear only when the intent
 * extra videoFlg is above zero. The window is marked secure before any content is set. One shared
 * Bundle, filled from the intent extras "id" and "filename", becomes the arguments of both
 * fragments. Each tab click restyles the two tabs and swaps the fragment in one transaction.
 */
package com.brilavia.activity.message;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilavia.R;
import com.brilavia.activity.fragment.PublicVideoFragment;
import com.brilavia.utils.component.dialog.CProgressDialog;

public class OpenNewChooseAct extends FragmentActivity implements View.OnClickListener {
	
	private Button backBtn; // 返回button
	private TextView title; // 标题
	private FragmentTransaction transaction;

	private OpenNewAct openNewFragment;
	private PublicVideoFragment videoFragment;
	private ViewPager myPager;
	private LinearLayout fragmentLayout;

	private TextView photo_lefttxt;
	private TextView video_righttxt;
	private Bundle bundle; // 接收活动传递的值
	private Button rightBtn;

	private CProgressDialog cProgressDialog;// 提示进度对话框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// FLAG_SECURE stops the window from being captured in screenshots or shown on non-secure
		// displays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, 
				WindowManager.LayoutParams.FLAG_SECURE);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.open_new_choose);
		
		String fileName = getIntent().getStringExtra("filename");

		backBtn = (Button) findViewById(R.id.themebar_leftbt);
		backBtn.setText("返回");
		backBtn.setOnClickListener(this);

		rightBtn = (Button) findViewById(R.id.themebar_rightbt);
		rightBtn.setVisibility(View.GONE);

		title = (TextView) findViewById(R.id.themebar_title_tv);
		title.setText(fileName);

		bundle = new Bundle();
		
		photo_lefttxt = (TextView) findViewById(R.id.photo_lefttxt);
		video_righttxt = (TextView) findViewById(R.id.video_righttxt);
		photo_lefttxt.setOnClickListener(this);
		video_righttxt.setOnClickListener(this);

		fragmentLayout = (LinearLayout) findViewById(R.id.fragmentLayout);
		
		// With no extra the value is 0, so the tabs stay hidden and only the document fragment
		// from initFragment is ever shown.
		int videoFlg = getIntent().getIntExtra("videoFlg", 0);
		if (videoFlg > 0) {
			// 有视频
			photo_lefttxt.setVisibility(View.VISIBLE);
			video_righttxt.setVisibility(View.VISIBLE);
		} else {
			// 无视频
			photo_lefttxt.setVisibility(View.GONE);
			video_righttxt.setVisibility(View.GONE);
		}
		initFragment();
	}

	@SuppressLint("NewApi")
	private void initFragment() {
		// Both fragments are created here, but only the document fragment gets arguments and is
		// committed; the video fragment receives its arguments on the first switch to it.
		openNewFragment = new OpenNewAct();
		videoFragment = new PublicVideoFragment();
		FragmentManager fm = getSupportFragmentManager();
		transaction = fm.beginTransaction();
		bundle.putSerializable("id", getIntent().getSerializableExtra("id"));
		bundle.putSerializable("filename", getIntent().getSerializableExtra("filename"));
		openNewFragment.setArguments(bundle);

		transaction.replace(R.id.fragmentLayout, openNewFragment);
		transaction.commit();
	}

	@Override
	public void onClick(View v) {

		FragmentManager fm = getSupportFragmentManager();
		// A transaction is begun for every click and committed at the end, so the back button also
		// commits one, with no operations in it.
		FragmentTransaction transaction = fm.beginTransaction();
		switch (v.getId()) {
		case R.id.photo_lefttxt:

			photo_lefttxt.setBackgroundColor(Color.parseColor("#ffffff")); // 白色
			photo_lefttxt.setTextColor(Color.parseColor("#9DA4B8"));
			video_righttxt.setBackgroundColor(Color.parseColor("#9DA4B8")); // 蓝色
			video_righttxt.setTextColor(Color.parseColor("#ffffff"));

			if (openNewFragment == null) {
				openNewFragment = new OpenNewAct();
			}
			// Arguments are set only while the fragment is not added, because the fragment library
			// rejects new arguments on an active fragment.
			if (!openNewFragment.isAdded()) {
				bundle.putSerializable("id", getIntent().getSerializableExtra("id"));
				bundle.putSerializable("filename", getIntent().getSerializableExtra("filename"));
				openNewFragment.setArguments(bundle);
			}
			transaction.replace(R.id.fragmentLayout, openNewFragment);
			break;
		case R.id.video_righttxt:

			photo_lefttxt.setBackgroundColor(Color.parseColor("#9DA4B8")); // 蓝色
			photo_lefttxt.setTextColor(Color.parseColor("#ffffff"));
			video_righttxt.setBackgroundColor(Color.parseColor("#ffffff")); // 白色
			video_righttxt.setTextColor(Color.parseColor("#9DA4B8"));

			if (videoFragment == null) {
				videoFragment = new PublicVideoFragment();
			}
			if (!videoFragment.isAdded()) {
				bundle.putSerializable("id", getIntent().getSerializableExtra("id"));
				// This is the same Bundle object that the document fragment holds, so it also
				// carries the "filename" put earlier.
				videoFragment.setArguments(bundle);
			}
			transaction.replace(R.id.fragmentLayout, videoFragment);
			break;
		case R.id.themebar_leftbt:
			finish();
			break;
		default:
			break;
		}
		transaction.commit();
	}

}
