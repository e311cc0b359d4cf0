/*
 * Shows a searchable customer list with an alphabet side index. The integer extra "whichKey"
 * decides what a row tap does: it opens the customer for editing, or it hands the chosen customer
 * back to the caller as a result. In modes outside the five picker keys, a long press also offers
 * deletion. Each search fills listItem with one map per customer, and setAdapter builds a new
 * adapter, which rebuilds alphaIndexer, the map from index letter to the first row of that letter.
 * Touching a letter jumps to that row and briefly shows an overlay window, which is added in
 * onResume and removed in onPause.
 */
package com.brilavia.activity.message.modifyproject;

import android.annotation.SuppressLint;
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.application.ActivityContainerApp;
import com.brilavia.business.ICustomerService;
import com.brilavia.business.impl.CustomerService;
import com.brilavia.model.Customer;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.Utils;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.MyLetterListView;
import com.brilavia.utils.component.dialog.CProgressDialog;
import com.brilavia.utils.component.dialog.DelDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class CustomerListAct extends BaseActivity {
	private EditText txt_name;
	private ListView list_personal_info;
	/**
	 * Result of the last autosearch; on the first search it is written from the background thread.
	 */
	private List<Customer> customerList;
	private ICustomerService customerService;

	private MyLetterListView letterListView;

	/**
	 * Rows shown by the list: tv1 create id, tv2 account name, tv3 mobile phone, tv4 icon
	 * resource, tv5 sort key (empty when the customer has none), tv6 customer id. The same
	 * instance is cleared and refilled by every search, and it is the list each adapter holds.
	 */
	private ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

	private BaseAdapter adapter;

	/**
	 * Index letter ("A" to "Z" or "#") mapped to the position of the row that starts that letter's
	 * run.
	 */
	private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();

	private Handler handler = new Handler();

	private TextView overlay;

	private WindowManager windowManager;

	private OverlayThread overlayThread;

	/**
	 * Mode read from the launching intent in initCompact; it picks the click listener, the query
	 * autosearch runs and whether long-press delete is attached.
	 */
	private int whichKey = 0;

	private String userId;

	private CProgressDialog cProgressDialog;

	/**
	 * Current search text after special-character filtering; the second long-press delete option
	 * also deletes by this value.
	 */
	String strTmp = "";

	/**
	 * Counts autosearch calls, so that only the very first call takes the background path.
	 */
	private int progressShowCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.modify_customer_list);
		// User id from shared preferences, passed to every customer query.
		userId = SharedPreUtils.getSharePre(this, "hcsShareData",
				"userID");
		initWidget();

		cProgressDialog = new CProgressDialog(CustomerListAct.this);

		list_personal_info.setScrollbarFadingEnabled(true);
		initCompact();

		customerService = new CustomerService(this);

		letterListView
				.setOnTouchingLetterChangedListener(new LetterListViewListener());

		overlayThread = new OverlayThread();

		// Must run after initCompact, because initCompact reads whichKey from the intent and the
		// long-press check below depends on it.
		setListItemLongListener();

		initBack();
	}

	private void initWidget() {
		txt_name = (EditText) this.findViewById(R.id.txt_name);
		list_personal_info = (ListView) this
				.findViewById(R.id.lst_personal_info);

		letterListView = (MyLetterListView) this
				.findViewById(R.id.contact_index_view);

	}

	private void autosearch(final String condition) {
		progressShowCount++;
		// only the first search loads in the background behind a progress dialog
		if (1 == progressShowCount) {
			cProgressDialog.showPDialog();
			cProgressDialog.setPDialogText("加载中,请稍候...");

			// The query and the row building run off the UI thread; the dialog is dismissed and
			// the adapter set back on the UI thread through runOnUiThread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String srhStr = "";
					// An empty or null condition is passed on unchanged; otherwise single quotes
					// are stripped, so "O'Neil" becomes "ONeil".
					if (TextUtils.isEmpty(condition)) {
						srhStr = condition;
					} else {
						srhStr = condition.replace("'", "");
					}
					// The five picker keys each call getCustomerListInAccountClass with a type
					// string ("" or an McType name) and a 0 or 1 flag; every other key uses the
					// plain getCustomerList query.
					if (17 == whichKey) {
						customerList = customerService
								.getCustomerListInAccountClass(srhStr, userId,
										"", 1);
					} else if (34 == whichKey) {
						customerList = customerService
								.getCustomerListInAccountClass(srhStr, userId,
										ActivityContainerApp.McType.MC.toString(),
										0);
					} else if (68 == whichKey) {
						customerList = customerService
								.getCustomerListInAccountClass(srhStr, userId,
										ActivityContainerApp.McType.MC.toString(),
										1);
					} else if (85 == whichKey) {
						customerList = customerService
								.getCustomerListInAccountClass(srhStr, userId,
										ActivityContainerApp.McType.RECORDMC.toString(),
										1);
					} else if (102 == whichKey) {
						customerList = customerService
								.getCustomerListInAccountClass(srhStr, userId,
										"", 0);
					} else {
						customerList = customerService.getCustomerList(srhStr,
								userId);
					}

					// Cleared even when the query returns null or nothing, so an empty result
					// shows an empty list.
					listItem.clear();

					if (null != customerList && !customerList.isEmpty()) {
						Iterator<Customer> iter = customerList.iterator();
						while (iter.hasNext()) {
							Customer customer = iter.next();
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("tv1", customer.getCreateId());
							map.put("tv2", customer.getAccountName());
							map.put("tv3", customer.getMobilePhone());
							map.put("tv5",
									TextUtils.isEmpty(customer.getSortKey()) ? ""
											: customer.getSortKey()); // 通讯录全拼
							map.put("tv4", R.drawable.contact_list_icon);
							map.put("tv6", customer.getId());
							listItem.add(map);
						}
					}

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							cProgressDialog.dismissPDialog();
							setAdapter(listItem);

						}
					});

				}
			}).start();
		} else {
			// Every later search repeats the same query and row building synchronously on the
			// calling thread, so setAdapter has run before autosearch returns.
			String srhStr = "";
			if (TextUtils.isEmpty(condition)) {
				srhStr = condition;
			} else {
				srhStr = condition.replace("'", "");
			}
			if (17 == whichKey) {
				customerList = customerService.getCustomerListInAccountClass(
						srhStr, userId, "", 1);
			} else if (34 == whichKey) {
				customerList = customerService.getCustomerListInAccountClass(
						srhStr, userId, ActivityContainerApp.McType.MC.toString(),
						0);
			} else if (68 == whichKey) {
				customerList = customerService.getCustomerListInAccountClass(
						srhStr, userId, ActivityContainerApp.McType.MC.toString(), 1);
			} else if (85 == whichKey) {
				customerList = customerService.getCustomerListInAccountClass(
						srhStr, userId, ActivityContainerApp.McType.RECORDMC.toString(),
						1);
			} else if (102 == whichKey) {
				customerList = customerService.getCustomerListInAccountClass(
						srhStr, userId, "", 0);
			} else {
				customerList = customerService.getCustomerList(srhStr, userId);
			}

			listItem.clear();

			Iterator<Customer> iter = customerList.iterator();
			while (iter.hasNext()) {
				Customer customer = iter.next();
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("tv1", customer.getCreateId());
				map.put("tv2", customer.getAccountName());
				map.put("tv3", customer.getMobilePhone());
				map.put("tv5", TextUtils.isEmpty(customer.getSortKey()) ? ""
						: customer.getSortKey()); // 通讯录全拼
				map.put("tv4", R.drawable.contact_list_icon);
				map.put("tv6", customer.getId());
				listItem.add(map);
			}

			setAdapter(listItem);
		}

	}

	private void initBack() {
		// Closes the activity without setting a result.
		this.findViewById(R.id.return_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CustomerListAct.this.finish();
					}
				});
	}

	private void setListItemLongListener() {
		// Long-press delete is attached only when whichKey is none of the five picker keys, so it
		// is on for 0, 1 and any other value.
		if (17 != whichKey
				&& 34 != whichKey
				&& 68 != whichKey
				&& 85 != whichKey
				&& 102 != whichKey) {
			list_personal_info
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, final int position, long id) {

							final DelDialog delDialog = new DelDialog(
									CustomerListAct.this);
							delDialog
									.setOKButtonOnClickListener(new View.OnClickListener() {

										public void onClick(View v) {
											// getSelect gives the chosen radio option: 0 deletes
											// the pressed row by its create id (tv1), 1 deletes by
											// the current search text strTmp, and any other value
											// leaves the dialog open.
											switch (delDialog.getSelect()) {
											case 0:
												int createId = (Integer) listItem
														.get(position).get(
																"tv1");
												customerService
														.delCustomeritem(createId);
												// Reloads the full list so the deleted entry
												// disappears.
												autosearch("");
												delDialog.dismiss();
												break;
											case 1:
												customerService
														.delCustomeritem(strTmp);
												autosearch("");
												// Clearing the box fires afterTextChanged, which
												// searches again with an empty filter.
												txt_name.setText("");
												delDialog.dismiss();
												break;
											default:
												break;
											}
										}
									});
							delDialog
									.setRadioFirstText("删除当前选中信息");
							delDialog
									.setRadioSecondText("删除当前筛选信息");
							delDialog.setTitleText("请选择删除内容");
							delDialog.show();
							return true;
						}
					});
		}
	}

	private void initCompact() {
		// Every edit of the search box reruns the search; an empty box lists all customers.
		txt_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				strTmp = String.valueOf(arg0);
				if (!TextUtils.isEmpty(strTmp)) {
					strTmp = Utils.filterSpCharInStr(strTmp);
				}
				autosearch(strTmp);
				// autosearch has just run synchronously here, because the first search always
				// happens earlier in onResume. listItem therefore already holds the new rows, and
				// this loop records letter starts in alphaIndexer the same way the adapter
				// constructor does.
				for (int i = 0; i < listItem.size(); i++) {
					String currentStr = getAlpha(String.valueOf(listItem.get(i)
							.get("tv5")));
					String previewStr = "";
					if ((i - 1) >= 0) {
						previewStr = getAlpha(listItem.get(i - 1).get("tv5")
								.toString()); // 全拼
					} else {
						previewStr = " ";
					}
					// A letter is recorded only where it differs from the previous row's letter.
					// Row 0 is compared with " ", which getAlpha never returns, so row 0 is always
					// recorded.
					if (!previewStr.equals(currentStr)) {
						String name = getAlpha(listItem.get(i).get("tv5")
								.toString()); // 全拼
						alphaIndexer.put(name, i);
					}
				}
			}
		});

		// A missing extra gives 0, the edit mode; values other than 0, 1 and the five picker keys
		// get no click listener.
		whichKey = this.getIntent().getIntExtra("whichKey", 0);
		if (whichKey == 0) {
			list_personal_info.setOnItemClickListener(new modifyListener());
		} else if (whichKey == 1) {
			list_personal_info.setOnItemClickListener(new addListener());
		} else if (whichKey == 17
				|| whichKey == 34
				|| whichKey == 68
				|| whichKey == 85
				|| whichKey == 102) {
			list_personal_info.setOnItemClickListener(new addListenerV2());
		}
	}

	private void setAdapter(ArrayList<HashMap<String, Object>> list) {
		// A new adapter is built on every bind. alphaIndexer is cleared first, then the adapter
		// constructor writes the group positions of the given list into it.
		alphaIndexer.clear();
		adapter = new ListAdapter(this, list);
		list_personal_info.setAdapter(adapter);
	}

	@SuppressLint("DefaultLocale")
	private String getAlpha(String str) {
		String sortStr;
		if (str == null) {
			return "#";
		}

		if (str.trim().length() == 0) {
			return "#";
		}

		char c = str.trim().substring(0, 1).charAt(0);
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(c + "").matches()) {
			sortStr = (c + "").toUpperCase();
		} else {
			sortStr = "#";
		}
		return sortStr;
	}

	@SuppressLint({ "InflateParams", "ResourceAsColor" })
	private void initOverlay() {
		// Adds the letter overlay as its own non-focusable, non-touchable application window,
		// hidden until a letter is touched; onPause removes it, and each onResume adds a new one.
		LayoutInflater inflater = LayoutInflater.from(this);
		overlay = (TextView) inflater.inflate(R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

	private class LetterListViewListener implements
			MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			// Letters that have no rows in the current list are ignored.
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				list_personal_info.setSelection(position);
				overlay.setText(s);
				overlay.setVisibility(View.VISIBLE);
				// Dropping the pending hide before posting again restarts the 800 ms timer. The
				// overlay therefore stays up while the finger moves across letters and hides 800
				// ms after the last change.
				handler.removeCallbacks(overlayThread);
				handler.postDelayed(overlayThread, 800);
			}
		}
	}

	// 设置overlay不可见
	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			// Posted through handler, so it runs on the thread that created handler rather than as
			// a thread of its own.
			overlay.setVisibility(View.GONE);
		}
	}

	private class ListAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		private ArrayList<HashMap<String, Object>> list;

		public ListAdapter(Context context,
				ArrayList<HashMap<String, Object>> list) {
			inflater = LayoutInflater.from(context);
			// Keeps the given list itself, so the rows shown are whatever listItem holds when the
			// list view next asks.
			this.list = list;

			// Example: sort keys "an", "bo", "bai", "chen" give A→0, B→1, C→3; a letter that
			// starts a second run later in the list is overwritten with that later position.
			for (int i = 0; i < list.size(); i++) {
				String currentStr = getAlpha(String
						.valueOf((list.get(i).get("tv5"))));
				String previewStr = "";
				if ((i - 1) >= 0) {
					previewStr = getAlpha(list.get(i - 1).get("tv5").toString()); // 全拼
				} else {

					previewStr = " ";
				}
				if (!previewStr.equals(currentStr)) {

					String name = getAlpha(list.get(i).get("tv5").toString()); // 全拼
					alphaIndexer.put(name, i);
				}
			}
		}

		public int getCount() {
			return this.list.size();
		}

		public Object getItem(int position) {
			return this.list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycled rows are reused through the ViewHolder tag, so findViewById runs only for newly
		 * inflated rows.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.modify_customer_list_item, null);

				viewHolder = new ViewHolder();
				viewHolder.alpha = (TextView) convertView
						.findViewById(R.id.alpha);
				viewHolder.alphaline = (TextView) convertView
						.findViewById(R.id.alpha_line);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.number = (TextView) convertView
						.findViewById(R.id.number);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			HashMap<String, Object> cv = list.get(position);
			viewHolder.name.setText(cv.get("tv2").toString());
			viewHolder.number.setText(cv.get("tv3").toString());

			// an empty or zero create id marks an entry that has not been sent yet
			if (TextUtils.isEmpty(cv.get("tv1").toString())
					|| "0".equals(cv.get("tv1").toString().trim())) {
				viewHolder.number.setText(cv.get("tv3").toString()
						+ "    (未发送项)");
			}

			// The letter header and its divider show only on the first row of each letter run,
			// using the same comparison as alphaIndexer, so a jump to an indexed position lands on
			// a header row.
			String currentStr = getAlpha(list.get(position).get("tv5")
					.toString()); // 全拼
			String previewStr;
			if ((position - 1) >= 0) {
				previewStr = getAlpha(list.get(position - 1).get("tv5")
						.toString());
			} else {
				previewStr = " ";
			}
			if (!previewStr.equals(currentStr)) {
				viewHolder.alpha.setVisibility(View.VISIBLE);
				viewHolder.alphaline.setVisibility(View.VISIBLE);
				viewHolder.alpha.setText(currentStr);
			} else {
				// Hidden explicitly because a recycled row may still show a header from its
				// earlier position.
				viewHolder.alpha.setVisibility(View.GONE);
				viewHolder.alphaline.setVisibility(View.GONE);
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

	class modifyListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Opens CustomerDetailAct with the row's create id (tv1) under the extra "customer".
			int createId = (Integer) listItem.get(position).get("tv1");
			Intent intent = new Intent(CustomerListAct.this,
					CustomerDetailAct.class);
			intent.putExtra("customer", createId);
			startActivity(intent);
		}

	}

	class addListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Clicks that isFastDoubleClick flags are ignored.
			if (!DateUtils.isFastDoubleClick()) {
				int createId = (Integer) listItem.get(position).get("tv1");
				Customer customer = null;
				try {
					// Reloads the customer by create id; any exception shows a toast and leaves
					// the activity open.
					customer = customerService.getCustomerById(createId);
				} catch (Exception e) {
					Toast.makeText(CustomerListAct.this, "数据库正忙,请稍候重试!",
							Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("name",
						customer.getAccountName().replaceAll(" ", ""));
				// replaceAll removes every literal "+86" country prefix from the number.
				intent.putExtra("phone", customer.getMobilePhone().replaceAll(
						"\\+86", ""));
				intent.putExtra("address", customer.getAddress14());
				intent.putExtra("accountclass_c",
						customer.getAccountClass_c());
				intent.putExtra("CreateId", customer.getCreateId());
				intent.putExtra("Id", customer.getId());
				intent.putExtra("Description", customer.getDescription());
				intent.putExtra("key", whichKey);
				// Returns the customer to the caller and closes; "key" carries whichKey back so
				// the caller can tell which mode produced the result.
				setResult(RESULT_OK, intent);
				CustomerListAct.this.finish();
			}
		}
	}

	class addListenerV2 implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (!DateUtils.isFastDoubleClick()) {
				Customer customer = null;
				// Unlike addListener, this looks the customer up by its id (tv6) and also returns
				// SendFlag.
				int cId = (Integer) listItem.get(position).get("tv6");
				try {
					customer = customerService.getCustomerByCId(cId);
				} catch (Exception e) {
					Toast.makeText(CustomerListAct.this, "数据库正忙,请稍候重试!",
							Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("name",
						customer.getAccountName().replaceAll(" ", ""));
				intent.putExtra("phone", customer.getMobilePhone().replaceAll(
						"\\+86", ""));
				intent.putExtra("address", customer.getAddress14());
				intent.putExtra("accountclass_c",
						customer.getAccountClass_c());
				intent.putExtra("CreateId", customer.getCreateId());
				intent.putExtra("Id", customer.getId());
				intent.putExtra("Description", customer.getDescription());
				intent.putExtra("key", whichKey);
				intent.putExtra("SendFlag", customer.getSendFlag());
				setResult(RESULT_OK, intent);
				CustomerListAct.this.finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the full list on every resume, so the list reflects changes made while the
		// activity was paused, then adds again the overlay that onPause removed.
		autosearch("");
		initOverlay();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (null != overlay) {
			// Removes the window added in initOverlay before the next onResume adds another.
			windowManager.removeView(overlay);
		}
	}
}
