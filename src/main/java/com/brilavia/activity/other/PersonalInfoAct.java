/*
 * Shows a contact picker that lists either saved contacts (from getPersonalList) or phone contacts
 * (from getPhoneNumber), filters the list as the user types, and returns the tapped contact to the
 * caller. The "layoutkey" extra chooses saved only, phone only, or both with a switch button, and
 * Flag records which source is on screen so that typing and switching rerun the right query. Every
 * query refills the shared listItem and installs a new ListAdapter, and each new adapter rebuilds
 * alphaIndexer, the first-row position of each letter. The side letter bar uses alphaIndexer to
 * jump the list and flashes a letter overlay. The overlay lives in its own window, which is added
 * in onResume and removed in onPause.
 */
package com.brilavia.activity.other;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.business.IPersonalInfoService;
import com.brilavia.business.impl.PersonalInfoService;
import com.brilavia.model.PersonalInfo;
import com.brilavia.utils.Utils;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.MyLetterListView;
import com.brilavia.utils.component.dialog.CProgressDialog;
import com.brilavia.utils.exception.DBOperatorException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/*****************************************************************************
 * 【类模块说明】 本页面包括本地联系人，收藏联系人以及搜索等功能。
 ****************************************************************************/
public class PersonalInfoAct extends BaseActivity {
	/** 覆盖在字母滚动显示的提示信息 */
	private TextView overlay = null;
	/** 隐藏提示信息的任务 */
	private OverlayThread overlayThread;
	/** 联系人列表 */
	private ListView lst_personal_info;

	/**
	 * Obtained in initOverlay and needed again in onPause to remove the overlay window it added.
	 */
	private WindowManager windowManager;

	/** 联系人结果以HashMap的形式存放 */
	private ArrayList<HashMap<String, Object>> listItem;

	/** 用于延迟隐藏提示信息 */
	private Handler handler;

	/**
	 * 0 means saved contacts are shown and 1 means phone contacts; it starts at 1, so the first
	 * changeContent in two-source mode loads saved contacts.
	 */
	private int Flag = 1;
	// 适配器
	private BaseAdapter adapter;

	private Intent intent;
	/**
	 * Value of the "key" extra (0 if absent), passed back unchanged in the result Intent.
	 */
	private int keyback = 0;

	/** 搜索联系人的关键字输入框 */
	private EditText txt_name;

	private MyLetterListView letterListView;

	/**
	 * Maps an uppercase first letter, or "#", to the list position of the first row in its run;
	 * read by LetterListViewListener.
	 */
	private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
	private Button changeBtn;
	/** 从前台接收过来的值 关键key */
	private int getKey = 0;
	/** 两个key */
	private final int DOUBLE_KEY = 0;
	/** 收藏联系人 */
	private final int COLLECTION_KEY = 1;
	/** 手机联系人 */
	private final int LOCAL_KEY = 2;

	/**
	 * Counts localContacts calls; only the first runs on a background thread with the progress
	 * dialog, and the count is never reset.
	 */
	private int progressShowCount = 0;
	private CProgressDialog cProgressDialog;

	/**
	 * listItem and the list view must exist before initLayout, because initLayout may run a query
	 * that fills listItem and sets the adapter at once.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉title标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 载入页面
		setContentView(R.layout.personalinfo);
		// 实例化进度栏
		cProgressDialog = new CProgressDialog(this);
		// 获取传入的Intent
		intent = this.getIntent();
		keyback = intent.getIntExtra("key", 0);
		// 获取到指定的值
		getKey = intent.getIntExtra("layoutkey", 0);
		listItem = new ArrayList<HashMap<String, Object>>();
		// 控件实例化
		txt_name = (EditText) findViewById(R.id.txt_name);
		lst_personal_info = (ListView) findViewById(R.id.lst_personal_info);
		// 索引键
		letterListView = (MyLetterListView) findViewById(R.id.contact_index_view);
		// 实例化
		initCompact();
		// 加载对应的布局
		initLayout();
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		handler = new Handler();
		overlayThread = new OverlayThread();
		initBack();// 返回键
	}

	/**
	 * 加载对应的布局
	 */
	private void initLayout() {
		// Any layoutkey other than 0, 1 or 2 loads nothing and leaves the switch button without a
		// listener, while Flag stays 1, so typing then queries phone contacts.
		changeBtn = (Button) findViewById(R.id.change_btn);// 改变所按按钮的显示
		// 判断传过来的key值 根据不同的key值 展示不同的页面 并加载不同的内容
		switch (getKey) {
		case DOUBLE_KEY:// 展示收藏联系人和手机联系人
			initChangeBtn();
			break;
		case COLLECTION_KEY:// 展示收藏联系人
			changeBtn.setVisibility(View.GONE);
			// Flag is set before the query so later typing also searches saved contacts.
			Flag = 0;
			autosearch("");
			break;
		case LOCAL_KEY:// 展示手机联系人
			changeBtn.setVisibility(View.GONE);
			// 右侧字母索引
			letterListView.setVisibility(8);
			Flag = 1;
			localContacts("");
			break;
		default:
			break;
		}
	}

	/**
	 * 展示双界面 并改变对应的内容
	 */
	private void initChangeBtn() {
		changeContent();// 加载内容
		changeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeContent();
			}
		});// 点击事件
	}

	/**
	 * 加载内容
	 */
	private void changeContent() {
		// 根据表示 选择需要执行的流程
		switch (Flag) {
		// Saved contacts are on screen, so this switches to phone contacts, keeping the current
		// search text; the button text names the source now shown.
		case 0:
			localContacts(txt_name.getText().toString());
			changeBtn.setText("本地");// 改变按钮的显示
			letterListView.setVisibility(8);// 联系人索引不可以看见
			Flag = 1;
			break;
		case 1:
			autosearch(txt_name.getText().toString());
			changeBtn.setText("收藏");
			letterListView.setVisibility(View.VISIBLE);
			Flag = 0;
			break;
		default:
			break;
		}
	}

	/**
	 * 关闭当前页面
	 * 
	 */
	private void initBack() {
		// Closing this way calls no setResult, so the caller receives RESULT_CANCELED.
		findViewById(R.id.return_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();// 关闭当前页面
					}
				});// 返回按钮实现点击响应
	}

	/**
	 * 联系人信息实例化
	 */
	private void initCompact() {
		// 文本变化监听事件
		txt_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit reruns the query for the source that Flag selects; special characters
				// are filtered out first, and empty text queries with "".
				String strTmp = String.valueOf(s);
				if (!TextUtils.isEmpty(strTmp)) {
					// 过滤特殊字符串
					strTmp = Utils.filterSpCharInStr(strTmp);
				}
				// 判断Flag值 进行收藏联系人查询还是手机联系人查询
				if (Flag == 0) {
					autosearch(strTmp);
				} else {
					localContacts(strTmp);
				}
				// Records the first row of each run of equal first letters, overwriting earlier
				// runs; for tv5 values "Bob", "bill", "Carl" this stores B→0 and C→2.
				for (int i = 0; i < listItem.size(); i++) {
					/** 当前姓名的首字符串 */
					String currentStr = getAlpha(String.valueOf(listItem.get(i)
							.get("tv5")));
					/** 第一条记录时为空格 不然等于上一条记录的tv5栏位的首字母 */
					String previewStr = (i - 1) >= 0 ? getAlpha(listItem.get(
							i - 1).get("tv5").toString()) : " ";

					if (!previewStr.equals(currentStr)) {
						String name = getAlpha(listItem.get(i).get("tv5")
								.toString());
						alphaIndexer.put(name, i);// 保存索引位置
					}
				}
			}
		});
		// 列表项的点击监听
		lst_personal_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a row returns its id, name and phone, then closes the page.
				Intent intent = new Intent();
				/* Key 键名称 */
				intent.putExtra("personalKey", String.valueOf(listItem.get(
						position).get("tv1")));
				/* Name 键名称 */
				intent.putExtra("personalName", String.valueOf(listItem.get(
						position).get("tv2")));
				/* 手机 键名称 并去掉手机号里的+86 */
				intent.putExtra("personalPhone",
						String.valueOf(listItem.get(position).get("tv3"))
								.replaceAll("\\+86", ""));
				/* 添加指定的key值 */
				intent.putExtra("key", keyback);
				// replaceAll drops every "+86" in the number, so "+8613800000000" becomes
				// "13800000000".
				PersonalInfoAct.this.setResult(RESULT_OK, intent);
				/* 关闭此窗体 */
				finish();

			}

		});
	}

	/**
	 * 联系人从数据库中取得之后添加到listItem中进行联系人按字母排序或分组显示
	 */
	private void autosearch(String condition) {
		String srhStr;
		// Single quotes are removed before the search text is used; for example "O'Neil" becomes
		// "ONeil".
		if (TextUtils.isEmpty(condition)) {
			srhStr = condition;
		} else {
			srhStr = condition.replace("'", "");
		}
		// 清空
		listItem.clear();
		// 调用查询方法
		IPersonalInfoService personalInfoService = new PersonalInfoService(this);
		List<PersonalInfo> personalInfoList = null;
		// On failure a toast is shown and the list stays empty, because listItem was already
		// cleared.
		try {
			personalInfoList = personalInfoService.getPersonalList(srhStr);
		} catch (DBOperatorException e) {
			e.printStackTrace();
			Toast.makeText(this, "查询收藏联系人失败", Toast.LENGTH_SHORT).show();
		}
		// 判断personalInfoList是否为空
		if (null != personalInfoList && !personalInfoList.isEmpty()) {
			// 查询数据
			Iterator<PersonalInfo> iter = personalInfoList.iterator();
			while (iter.hasNext()) {
				PersonalInfo personalInfo = iter.next();
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("tv1", personalInfo.getCustomerId());
				map.put("tv2", personalInfo.getCustomerName());
				map.put("tv3", personalInfo.getMobilePhone());
				// A missing or empty sort key falls under the "#" group.
				map.put("tv5", TextUtils.isEmpty(personalInfo.getSort_key()) ? "#"
						: personalInfo.getSort_key().trim());
				map.put("tv4", R.drawable.contact_list_icon);
				listItem.add(map);
			}
		}
		// 显示联系人列表
		setAdapter(listItem);
	}

	/**
	 * 联系获得本手机的信息并添加到listItem当中
	 * 
	 * @param condition
	 */
	private void localContacts(final String condition) {
		// 第一次加载时在后台线程中查询并显示进度栏
		progressShowCount++;
		// Only the first call queries off the UI thread; later calls, including those from typing,
		// query on the UI thread.
		if (1 == progressShowCount) {
			cProgressDialog.showPDialog();
			cProgressDialog.setPDialogText("加载中,请稍候...");
			new Thread(new Runnable() {
				@Override
				public void run() {
					// the shown list stays as it is until the UI thread takes the new rows
					final ArrayList<HashMap<String, Object>> found = new ArrayList<HashMap<String, Object>>();
					// service
					IPersonalInfoService personalInfoService = new PersonalInfoService(
							PersonalInfoAct.this);
					List<PersonalInfo> personalInfoList = null;
					try {
						// A failed query is only logged; the list is then replaced by an empty one
						// and no toast is shown.
						personalInfoList = personalInfoService
								.getPhoneNumber(condition);
					} catch (DBOperatorException e) {
						e.printStackTrace();
					}
					if (null != personalInfoList && !personalInfoList.isEmpty()) {
						Iterator<PersonalInfo> iter = personalInfoList
								.iterator();
						while (iter.hasNext()) {
							PersonalInfo personalInfo = iter.next();
							// listItem存放数据的地方
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("tv1", personalInfo.getCustomerId());
							map.put("tv2", personalInfo.getCustomerName());
							map.put("tv3", personalInfo.getMobilePhone());
							// Every phone row gets "#", so the whole phone list sits under a
							// single "#" header.
							map.put("tv5", "#");
							map.put("tv4", R.drawable.contact_list_icon);
							found.add(map);
						}
					}
					// Views and listItem may only be changed on the UI thread, so the dialog is
					// dismissed and the rows swapped there.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							cProgressDialog.dismissPDialog();
							listItem.clear();
							listItem.addAll(found);
							setAdapter(listItem);
						}
					});
				}
			}).start();
		} else {
			// Synchronous path: clears and refills listItem directly.
			listItem.clear();
			IPersonalInfoService personalInfoService = new PersonalInfoService(
					this);
			List<PersonalInfo> personalInfoList = null;
			try {
				personalInfoList = personalInfoService
						.getPhoneNumber(condition);
			} catch (DBOperatorException e) {
				e.printStackTrace();
			}
			if (null != personalInfoList && !personalInfoList.isEmpty()) {
				Iterator<PersonalInfo> iter = personalInfoList.iterator();
				while (iter.hasNext()) {
					PersonalInfo personalInfo = iter.next();
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("tv1", personalInfo.getCustomerId());
					map.put("tv2", personalInfo.getCustomerName());
					map.put("tv3", personalInfo.getMobilePhone());
					map.put("tv5", "#");
					map.put("tv4", R.drawable.contact_list_icon);
					listItem.add(map);
				}
			}
			setAdapter(listItem);
		}
	}

	/**
	 * 显示列表
	 * 
	 * @param list
	 */
	private void setAdapter(ArrayList<HashMap<String, Object>> list) {
		// A new adapter is built on every query, and its constructor rebuilds alphaIndexer from
		// the same listItem reference.
		adapter = new ListAdapter(this, list);
		lst_personal_info.setAdapter(adapter);
	}

	/**
	 * Renders each contact with a letter header shown only on the first row of each run of equal
	 * first letters.
	 */
	private class ListAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private ArrayList<HashMap<String, Object>> list;

		public ListAdapter(Context context,
				ArrayList<HashMap<String, Object>> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;
			/** 记录每个首字母第一次出现的位置 */
			alphaIndexer.clear();
			for (int i = 0; i < list.size(); i++) {
				String currentStr = getAlpha(String.valueOf(list.get(i).get(
						"tv5")));
				String previewStr = (i - 1) >= 0 ? getAlpha(list.get(i - 1)
						.get("tv5").toString()) : " ";
				if (!previewStr.equals(currentStr)) {
					String name = getAlpha(list.get(i).get("tv5").toString());
					alphaIndexer.put(name, i);
				}
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused through the ViewHolder stored in the tag, so each field, including
			// header visibility, must be set on every call.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.search_list_item, null);
				holder = new ViewHolder();
				holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				holder.alphaline = (TextView) convertView
						.findViewById(R.id.alpha_line);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.number = (TextView) convertView
						.findViewById(R.id.number);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			HashMap<String, Object> cv = list.get(position);

			/** listItem 以HashMap的形式存放联系人数据 */
			holder.name.setText(cv.get("tv2").toString());
			holder.number.setText(cv.get("tv3").toString());

			/** 当前序号联系人的首字母 */
			String currentStr = getAlpha(list.get(position).get("tv5")
					.toString());
			/** 如果是序号是0前一个首字母等于空格 */
			String previewStr = (position - 1) >= 0 ? getAlpha(list.get(
					position - 1).get("tv5").toString()) : " ";
			// With tv5 values "Amy", "Ann", "Bob", row 0 shows header "A", row 1 hides it and row
			// 2 shows "B"; row 0 always compares against " " and so always shows a header.
			if (!previewStr.equals(currentStr)) {
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alphaline.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentStr);

			} else {
				holder.alpha.setVisibility(View.GONE);
				holder.alphaline.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView alpha;
			TextView alphaline;
			TextView name;
			TextView number;
		}

	}

	/**
	 * 判断、返回首字母
	 * 
	 * @param str
	 *            为所有联系人的tv5
	 * @return 大写首字母，非字母时为#
	 */
	private String getAlpha(String str) {
		// Trims the text and takes its first character, returning that letter in uppercase if it
		// is A to Z, and "#" otherwise; for example " wang" gives "W", a Chinese name gives "#",
		// and null or blank text gives "#".
		if (str == null) {
			return "#";
		}

		if (str.trim().length() == 0) {
			return "#";
		}

		char c = str.trim().substring(0, 1).charAt(0);
		// 正则表达式 首字符不是字母时用#号代替
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(c + "").matches()) {
			// 将c+""转为字符串后转换为大写字母
			return (c + "").toUpperCase();
		} else {
			return "#";
		}
	}

	private class LetterListViewListener implements
			MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			// Letters without a matching row are ignored, so the list does not move.
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				System.out.println(position);
				lst_personal_info.setSelection(position);
				// overlay is created in onResume, so it exists whenever the letter bar can be
				// touched.
				overlay.setText(s);
				overlay.setVisibility(View.VISIBLE);
				// Cancelling the pending hide before posting a new one restarts the 800 ms timer
				// on each letter change, so the overlay stays up while the finger moves.
				handler.removeCallbacks(overlayThread);
				// 延迟800毫秒后执行，让overlay为不可见
				handler.postDelayed(overlayThread, 800);
			}
		}

	}

	// 设置overlay不可见
	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			// Runs on the handler's thread, the UI thread, which may change views.
			overlay.setVisibility(View.GONE);
		}

	}

	/**
	 * The overlay is a separate application window that takes neither focus nor touches, so input
	 * still reaches the list beneath it.
	 */
	private void initOverlay() {
		LayoutInflater inflater = LayoutInflater.from(this);
		overlay = (TextView) inflater.inflate(R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

	@Override
	protected void onResume() {
		// A new overlay is added on each resume; it is paired with the removal in onPause so that
		// only one overlay window exists at a time.
		initOverlay();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// The null check covers a pause with no overlay window.
		if (overlay != null)
			windowManager.removeView(overlay);
		super.onPause();
	}
}
