/*
 * Shows the signed-in user's customers as a list, filtered by search text, speech input, fixed tag
 * buttons, a separate conditions screen and a shared-customer toggle. Each trigger reads the
 * filter state from the tag buttons, qryTags and dataHashMap, then calls autosearch. autosearch
 * clears the visible list and starts a QryThread that holds dataMaps and custListHandler. When the
 * handler gets UpdateUI it copies dataMaps into listItem, sets the title count, may sort, and
 * rebuilds alphaIndexer so the letter bar can jump to a position. onCreate must build the views
 * before the listeners, and onResume and onPause add and remove the letter overlay as a pair.
 */
package com.brilavia.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.activity.contacts.ContactsMoreQryCondition;
import com.brilavia.activity.contacts.ContactsSetCustTagsAct;
import com.brilavia.activity.contacts.CustDetailAct;
import com.brilavia.business.ICustomerService;
import com.brilavia.business.impl.CustomerService;
import com.brilavia.model.Customer;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.FileUtil;
import com.brilavia.utils.JsonParser;
import com.brilavia.utils.UseSubString;
import com.brilavia.utils.Utils;
import com.brilavia.utils.XmlData;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.MyLetterListView;
import com.brilavia.utils.component.dialog.CProgressDialog;
import com.brilavia.utils.component.dialog.IphoneDialog;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.sunflower.FlowerCollector;
import com.cytarix.pec.webview.CustDetailWebView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static fields below (needAutoSearch, QryEditText, LastQryEdtTxt) belong to the class, not to
 * one screen instance, so their values carry over when the activity is recreated.
 */
public class ContactsAct extends BaseActivity {

	private static String TAG = ContactsAct.class.getSimpleName();
	/**
	 * Sorts listItem in CustListHandler, but only when the letter index is hidden, the list has
	 * more than one row and the result is not a purchase query.
	 */
	private static Comparator<HashMap<String, Object>> comp = new SortVisitComparator();

	/**
	 * The adapter keeps this exact list object, so it is always cleared and refilled in place.
	 * Assigning a new list here would leave the adapter showing the old rows.
	 */
	private ArrayList<HashMap<String, Object>> listItem;
	private ListAdapter adapter;
	/**
	 * Passed to every QryThread. CustListHandler copies it into listItem when UpdateUI arrives, so
	 * results must already be in this list by then.
	 */
	private ArrayList<HashMap<String, Object>> dataMaps;
	/**
	 * Query conditions keyed by names such as "fixedTag", "floatTag", "unVisitTag", "custTypeTag",
	 * "tonTag" and "shareCustTag". It is created lazily by the More button and the shared-customer
	 * toggle, so every getter checks it for null. onActivityResult writes to it without a check,
	 * so it must exist before a conditions result arrives.
	 */
	private HashMap<String, String> dataHashMap;
	private Handler handler;
	private EditText etSearch;
	private Button btnSetTags;
	private LinearLayout llFixedCondition, llFloatCondition;
	private ImageView imgSpeech;
	LinearLayout container;

	private ListView lvContacts;
	private MyLetterListView lvLetter;
	private CProgressDialog cProgressDialog;
	public Button btnSortByVisit, btnSortByScore;
	private Button btnViceChgr;// 合作客户
	private TextView tvListTitle;

	/**
	 * Set by autosearch when the query is a purchase query or the visit-sort button is selected.
	 * While true, the letter bar ignores touches and the adapter hides the letter headers.
	 */
	private boolean HideListAlpha = false; // 是否展示字母导航

	private String userId;
	public String allCustId = "";
	CustListHandler custListHandler;
	/**
	 * Stays false, so searches started by typing run without the progress dialog. The other
	 * triggers pass true.
	 */
	private boolean needShowProg = false;
	/**
	 * Set by the text watcher before it starts a search and cleared by CustListHandler on any
	 * message. While it is set, further typing does not start another search.
	 */
	private AtomicBoolean isAutoSearchRunning = new AtomicBoolean(false);
	/**
	 * Taken from "unVisitTag" in onActivityResult. When true, the handler replaces the list title
	 * with the face-visit count against the total.
	 */
	private boolean currentMonthVisit = false;

	private ICustomerService customerService;

	private RelativeLayout rlRoot;

	/**
	 * autosearch does nothing while this is false. onActivityResult turns it off while it restores
	 * the button selection and turns it back on afterwards.
	 */
	private static boolean needAutoSearch = true;
	/**
	 * Cleaned, trimmed search text. The text watcher compares it with LastQryEdtTxt and skips the
	 * search when they match.
	 */
	private static String QryEditText = "";
	private static String LastQryEdtTxt = "";

	/***************************** 语音搜索 *********************/
	private Toast mToast;

	private SpeechRecognizer mIat;// 语音有关 1.创建 SpeechRecognizer 对象
	private RecognizerDialog mIatDialog;
	/**
	 * Speech results keyed by the "sn" field of each result. The LinkedHashMap keeps arrival
	 * order, so the joined text reads in spoken order, and a repeated sn replaces its earlier
	 * text.
	 */
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	private String mEngineType = "cloud";
	private boolean mTranslateEnable = false;
	int ret = 0;

	/**
	 * The first four children of the fixed condition row, each tagged with its Integer tag type
	 * from Utils.TagTypes. The fifth child is the More button and is not in this list.
	 */
	private List<Button> tagBtns;
	/**
	 * Labels of the selected tag buttons whose type is above 16, rebuilt by updateQryCondition. It
	 * stays null until that method first runs. The next-period tags that the search triggers
	 * append remain in it until the next rebuild clears it.
	 */
	private List<String> qryTags;
	private List<Customer> customerList;
	private boolean qryPurchase = false;
	/**
	 * Score sort mode, cycled 0, 1, 2 by the score button. Clicking visit sort resets it to 0, and
	 * so does entering purchase mode.
	 */
	private int qryScore = 0;

	/**
	 * Time of the last accepted text change. The text watcher drops a change that comes within 100
	 * ms of it. Because this is set in onCreate, a change right after startup is also dropped.
	 */
	private long dQryTime = 0;
	/**
	 * Comma-joined ids read from preferences on each resume. A row whose tv1 occurs in this string
	 * shows the "new" marker next to its shared-customer label.
	 */
	private String shareCustIds = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_contacts);
		// Starts the 100 ms text-change window from creation time.
		dQryTime = System.currentTimeMillis();

		dataMaps = new ArrayList<HashMap<String, Object>>();

		customerService = new CustomerService(this);

		// Posts OverlayThread on the main thread. It must exist before any letter touch arrives.
		handler = new Handler();
		overlayThread = new OverlayThread();
		userId = SharedPreUtils.getSharePre(this, "hcsShareData", "userID");
		// Binds the tag buttons first. initView and initViewListener then wire the remaining
		// views, and the handler is created last because only the searches use it.
		initFixedTagsView();
		initView();
		initViewListener();
		custListHandler = new CustListHandler(this);
	}

	/**
	 * Reuses tagBtns, so calling this again does not add duplicate buttons.
	 */
	private void initFixedTagsView() {
		if (tagBtns == null) {
			tagBtns = new ArrayList<Button>();
		}
		tagBtns.clear();
		llFixedCondition = (LinearLayout) this.findViewById(R.id.ll_condition_fixed);
		int cnt = llFixedCondition.getChildCount();
		// Needs at least five children in ll_condition_fixed. cnt does not change inside the loop,
		// so with fewer children it breaks on the first pass and no button is wired. Child 4
		// becomes More, and children 0 to 3 become tag buttons.
		for (int x = 0; x < 5; x++) {
			if (cnt < 5) {
				break;
			}
			if (x == 4) {
				final Button btn = (Button) llFixedCondition.getChildAt(x);
				btn.setText(" 更多 ");
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Joins the current tags into "fixedTag" for the conditions screen, with
						// the purchase label first when qryPurchase is set. For example, tags
						// ["A","B"] with qryPurchase set give ",预购,A,B", and dropping the first
						// comma gives "预购,A,B". With no tags and no purchase the result is ""
						// because replaceFirst finds no comma.
						if (!Utils.isFastDoubleClick()) {
							if (dataHashMap == null) {
								dataHashMap = new HashMap<String, String>();
							}
							String fixedTags;
							StringBuffer tmp = new StringBuffer("");
							if (qryTags != null && !qryTags.isEmpty()) {
								for (String tag : qryTags) {
									tmp.append("," + tag.trim());
								}
							}
							if (qryPurchase) {
								fixedTags = ",预购" + tmp.toString();
							} else {
								fixedTags = tmp.toString();
							}
							fixedTags = fixedTags.replaceFirst(",", "");
							dataHashMap.put("fixedTag", fixedTags);
							ContactsMoreQryCondition.startAction(ContactsAct.this, dataHashMap);
						}
					}
				});
			} else {
				int tagType = Utils.TagTypes[x];
				final Button btn = (Button) llFixedCondition.getChildAt(x);
				btn.setTag(tagType);
				btn.setText(Utils.getPeriodTag(tagType));
				btn.setOnClickListener(new QryTagsOnClickListener());
				// The type-17 button is hidden but still added to tagBtns, so updateQryCondition
				// and the label matching in onActivityResult still see it.
				if (tagType == 17) {
					btn.setVisibility(View.GONE);
				}
				tagBtns.add(btn);
			}
		}

	}

	private void initView() {

		btnSortByVisit = (Button) this.findViewById(R.id.btn_sort_by_visit);// sort by visit time
		btnSortByScore = (Button) this.findViewById(R.id.btn_sort_by_score);// sort by score

		tvListTitle = (TextView) this.findViewById(R.id.tv_list_title_cust_cnt);// 客户列表 count

		cProgressDialog = new CProgressDialog(this);
		etSearch = (EditText) this.findViewById(R.id.et_search_keyword);// 客户名称 关键字搜索
		lvContacts = (ListView) this.findViewById(R.id.lv_contacts_info);
		lvLetter = (MyLetterListView) this.findViewById(R.id.contact_index_view);
		btnSetTags = (Button) this.findViewById(R.id.btn_set_tags);// 设置标签
		imgSpeech = (ImageView) this.findViewById(R.id.img_speech);// 语音输入
		rlRoot = (RelativeLayout) this.findViewById(R.id.rl_root);

		btnViceChgr = (Button) this.findViewById(R.id.btn_vicechgr_cust);// 合作客户
		// Always shown here. OnShareCustClickListener later toggles its selected state.
		btnViceChgr.setVisibility(View.VISIBLE);
		/******************** 语音 ***********************/
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		// createRecognizer can leave mIat null, and SpeechOnClickListener checks for that before
		// it uses the recognizer.
		mIatDialog = new RecognizerDialog(this, mInitListener);
		// One Toast is reused by showTip, so a new tip replaces the text already showing instead
		// of queueing another toast.
		mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);

		/******************** 列表 ***********************/
		listItem = new ArrayList<HashMap<String, Object>>();
		// The adapter shares listItem and starts with letter headers on. The handler switches them
		// per result through setShowListAlpha.
		adapter = new ListAdapter(this, listItem, true);// 绑定数据到adapter
		lvContacts.setAdapter(adapter);
		adapter.notifyDataSetChanged();

	}

	private void initViewListener() {

		/******************** 搜索输入监听 ***********************/
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			// Strips single quotes, passes the text through Utils.filterSpCharInStr, then gathers
			// the filters from dataHashMap. It searches only when the change is more than 100 ms
			// after the last accepted one, no search is running, and the text differs from the
			// last searched text.
			@Override
			public void afterTextChanged(Editable arg0) {
				String strTmp = String.valueOf(arg0);
				if (!TextUtils.isEmpty(strTmp)) {
					strTmp = strTmp.replace("'", "");
				}
				if (!TextUtils.isEmpty(strTmp)) {
					strTmp = Utils.filterSpCharInStr(strTmp);
				}
				boolean currMonthCust = isQryCurrMonthCust();
				int unVisitMonth = getQryUnVisitMonth();
				String nextImptCustTarg = getQryNextImptCust();
				String nextHighWorkCustTarg = getQryNextHighWorkCust();
				if (!TextUtils.isEmpty(nextImptCustTarg)) {
					qryTags.add(nextImptCustTarg);
				}
				if (!TextUtils.isEmpty(nextHighWorkCustTarg)) {
					qryTags.add(nextHighWorkCustTarg);
				}
				if (TextUtils.isEmpty(strTmp)) {
					QryEditText = "";
				} else {
					QryEditText = strTmp.trim();
				}
				
				// A change that falls inside the 100 ms window returns here and is not retried
				// later. QryEditText has already been updated, so the next accepted change uses
				// the newest text.
				long now = System.currentTimeMillis();
				if (now - dQryTime > 100) {
					dQryTime = now;
				} else {
					return;
				}
				if (isAutoSearchRunning.get() || TextUtils.equals(LastQryEdtTxt, QryEditText)) {
					return;
				}
				// Set before the search starts. It is cleared only when CustListHandler receives a
				// message, so typing cannot stack several searches.
				isAutoSearchRunning.set(true);
				String custType = getQryCustTypes(), tons = getQryMcTons();
				boolean qryShareCust = isQryShareCust();
				// Saved before the search runs, so typing that leaves the text unchanged does not
				// search again even if this search is still in progress.
				LastQryEdtTxt = QryEditText;
				autosearch(QryEditText, qryTags, qryPurchase, qryScore, needShowProg,
						currMonthCust, unVisitMonth, custType, tons, qryShareCust,
						btnSortByVisit.isSelected());

			}
		});

		/******************** 列表item监听 ***********************/
		lvContacts.setOnItemClickListener(new OnCustItemClickListener());

		/******************** 字母导航 ***********************/
		lvLetter.setOnTouchingLetterChangedListener(new LetterListViewListener());

		/******************** 语音输入 ***********************/
		imgSpeech.setOnClickListener(new SpeechOnClickListener());

		/******************** 管理客户标签 ***********************/
		btnSetTags.setOnClickListener(new SetTagsOnClickListener());

		/******************** 排序按钮监听 ***********************/
		btnSortByVisit.setOnClickListener(new SortOnClickListener());
		btnSortByScore.setOnClickListener(new SortOnClickListener());

		/******************** 合作客户 ***********************/
		btnViceChgr.setOnClickListener(new OnShareCustClickListener());

	}

	/**
	 * Starts a query with the given conditions, but only while needAutoSearch is true. The dialog
	 * is dismissed before it is shown so that back-to-back searches never leave two dialogs open.
	 */
	private void autosearch(String conditionEt, List<String> conditionTags, boolean qryPurchase,
			int qryScore, boolean needShowProg, boolean currMonthCust, int noVisitMonth,
			String custTypes, String mcTons, boolean isQryShareCusts, boolean sortByStatus) {
		if (needAutoSearch) {
			if (needShowProg) {
				cProgressDialog.dismissPDialog();
				cProgressDialog.showPDialog();
				cProgressDialog.setPDialogText("加载中,请稍候...");
			}
			// Empties the visible list at once so stale rows disappear while the query runs. The
			// handler fills it again.
			listItem.clear();
			adapter.notifyDataSetChanged();
			// A purchase query or a selected visit sort uses an order that does not follow the
			// first letter, so the letter headers and letter bar are turned off for that result.
			if (qryPurchase || sortByStatus) {
				this.HideListAlpha = true;
			} else {
				this.HideListAlpha = false;
			}
			// Reads the resource array on the UI thread and hands it to the worker.
			String[] pdtTonTypes = getResources().getStringArray(R.array.ProductTonTypes);

			QryThread thread = new QryThread();
			thread.setHandler(custListHandler).setContext(getApplicationContext())
					.setSortByStatus(sortByStatus).setEtStr(conditionEt)
					.setConditionTags(conditionTags).setDataMaps(dataMaps)
					.setQryPurchase(qryPurchase).setQryScore(qryScore)
					.setCurrMonthCust(currMonthCust).setCustService(customerService)
					.setPdtTonTypes(pdtTonTypes).setNoVisitMonth(noVisitMonth)
					.setCustTypes(custTypes).setMcTons(mcTons)
					.setQryShareCusts(isQryShareCusts).setTagMap(dataHashMap);
			// The worker reports back only through custListHandler. The UI is updated in
			// CustListHandler.handleMessage.
			thread.start();
		}
	}

	/**
	 * 设置列表内容
	 * 
	 * @param list
	 */
	private void setAdapter(final ArrayList<HashMap<String, Object>> list) {
		// Rebuilds the letter positions (only when the adapter shows letters) and redraws rows
		// from listItem.
		adapter.updateAlpha();
		adapter.notifyDataSetChanged();
	}

	/**
	 * 声母表对应的HashMap数据
	 */
	private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
	/**
	 * 显示字母的TextView
	 */
	private TextView overlay = null;
	/**
	 * 线程
	 */
	private OverlayThread overlayThread;

	/**
	 * 初始化汉语拼音首字母弹出提示框
	 */
	private void initOverlay() {
		// Inflated without a parent and added to rlRoot, centered. It cannot take focus or clicks,
		// so touches still reach the list beneath it.
		overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		overlay.setFocusable(false);
		overlay.setFocusableInTouchMode(false);
		overlay.setClickable(false);
		rlRoot.addView(overlay, rlp);
	}

	/**
	 * Number of tag buttons selected through QryTagsOnClickListener. visitedFlg stays true while
	 * at least one is selected, and the handler then shows the visited-this-month title.
	 */
	private int secondCount = 0;
	private boolean visitedFlg = false;

	@Override
	protected void onResume() {
		FileUtil.savingUserAction(this, "我的客户", "onClick");
		FlowerCollector.onResume(this);
		FlowerCollector.onPageStart(TAG);
		super.onResume();
		Log.e(TAG, "onResume");
		// Adds a new overlay on every resume. This pairs with onPause, which removes it, so only
		// one overlay is ever attached.
		this.initOverlay();
		String s = etSearch.getText() == null ? "" : etSearch.getText().toString();
		boolean currMonthCust = isQryCurrMonthCust();
		int unVisitMonth = getQryUnVisitMonth();
		String nextImptCustTarg = getQryNextImptCust();
		String nextHighWorkCustTarg = getQryNextHighWorkCust();
		if (!TextUtils.isEmpty(nextImptCustTarg)) {
			qryTags.add(nextImptCustTarg);
		}
		if (!TextUtils.isEmpty(nextHighWorkCustTarg)) {
			qryTags.add(nextHighWorkCustTarg);
		}
		String custType = getQryCustTypes(), tons = getQryMcTons();
		boolean qryShareCust = isQryShareCust();

		// Reruns the query with the progress dialog on each resume. This also applies conditions
		// that onActivityResult stored just before the screen resumed.
		autosearch(s.trim(), qryTags, qryPurchase, qryScore, true, currMonthCust, unVisitMonth,
				custType, tons, qryShareCust, btnSortByVisit.isSelected());

		// Read after the search starts. The "new" markers use it when the handler redraws the
		// rows, which happens after this line.
		shareCustIds = SharedPreUtils.getSharePre(this, "hcsShareData", "shareCustCreatId");
	}

	@Override
	protected void onPause() {
		// Removes the overlay and clears the reference. The next onResume creates a new one.
		if (overlay != null) {
			rlRoot.removeView(overlay);
			overlay = null;
		}
		FlowerCollector.onPageEnd(TAG);
		FlowerCollector.onPause(this);
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		// A first press of Back (not a key repeat), or Home, opens the quit confirmation and
		// returns true so the default handling does not run. Any other key goes to the superclass.
		if (((keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)) || (keyCode == KeyEvent.KEYCODE_HOME)) {
			IphoneDialog.showCustomMessageQuit(this, "是否退出应用程序?");
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	/**
	 * A Runnable posted to the main handler, not a separate thread. It hides the letter overlay
	 * after the delay set by LetterListViewListener.
	 */
	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}
	}

	/*********************************************
	 * 
	 * 内部类 - 搜索 - 自定义 Adapter
	 * 
	 **************************************************************/

	private class ListAdapter extends BaseAdapter {
		/**
		 * Rows are the result maps. Keys read here include tv1 (creator id), tv2 name, tv3 region,
		 * tv4 mobile, tv5 (source of the letter), tv7 visit date, tv8 and tv9 purchase fields,
		 * tv11 type and tv12 (non-empty marks a shared customer).
		 */
		private ArrayList<HashMap<String, Object>> list;
		private LayoutInflater inflater;
		private boolean showAlpha;

		/**
		 * Always turns the letter headers on.
		 */
		public ListAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;
			this.showAlpha = true;
			if (showAlpha) {
				updateAlpha();
			}
		}

		public ListAdapter(Context context, ArrayList<HashMap<String, Object>> list,
				boolean showAlpha) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;
			this.showAlpha = showAlpha;
			if (showAlpha) {
				updateAlpha();
			}
		}

		/**
		 * Writes into the activity's alphaIndexer, recording the position of each row whose letter
		 * differs from the row before it. Unlike updateAlphaList it does not clear the map first,
		 * so it overwrites entries but never removes them.
		 */
		public void updateAlpha() {
			if (list == null || !showAlpha) {
				return;
			}			
			for (int i = 0; i < list.size(); i++) {
				String currentStr = Utils.getAlpha(String.valueOf(list.get(i).get("tv5")));
				String previewStr = (i - 1) >= 0 ? Utils.getAlpha(list.get(i - 1).get("tv5")
						.toString()) : " ";
				if (!previewStr.equals(currentStr)) {
					String name = Utils.getAlpha(list.get(i).get("tv5").toString());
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

		/**
		 * Reuses convertView through the ViewHolder tag. Color, background and visibility are set
		 * on every bind because a recycled view keeps whatever the previous row left.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.contacts_list_item_table, null);

				holder = new ViewHolder();
				holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				holder.alphaline = (TextView) convertView.findViewById(R.id.alpha_line);
				holder.name = (TextView) convertView.findViewById(R.id.tv_cust_name);
				TextPaint paint = holder.name.getPaint();
				paint.setFakeBoldText(true);
				holder.region = (TextView) convertView.findViewById(R.id.tv_cust_region);
				holder.mobile = (TextView) convertView.findViewById(R.id.tv_cust_mobile);
				holder.visitDt = (TextView) convertView.findViewById(R.id.tv_visit_date);
				holder.deliveryDt = (TextView) convertView.findViewById(R.id.tv_purch_delivery_date);
				holder.purchPdtTon = (TextView) convertView.findViewById(R.id.tv_purch_product_ton);

				holder.shareCust = (TextView) convertView.findViewById(R.id.tv_share_cust);
				holder.shareCustNewIcon = (TextView) convertView
						.findViewById(R.id.tv_share_cust_newicon);
				holder.lyShareCust = (LinearLayout) convertView.findViewById(R.id.ly_share_cust);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final HashMap<String, Object> cv = list.get(position);
			String visitDt = cv.get("tv7").toString();
			holder.name.setText(cv.get("tv2").toString());
			holder.name.setTextColor(getResources().getColor(R.color.Black));

			holder.region.setText(cv.get("tv3").toString());
			holder.mobile.setText(cv.get("tv4").toString());
			holder.visitDt.setText("近次拜访:" + visitDt);
			convertView.setBackgroundColor(Color.WHITE);

			// With the purchase tag selected, the row shows the pre-order value and the delivery
			// date. Otherwise it shows the type line.
			if (!isSelectedPurchQryTag()) {
				holder.purchPdtTon.setText("类型:" + cv.get("tv11").toString());
				holder.deliveryDt.setVisibility(View.GONE);
			} else {
				holder.purchPdtTon.setText("预购:" + cv.get("tv8").toString());
				holder.deliveryDt.setVisibility(View.VISIBLE);
				holder.deliveryDt.setText("交货期:" + cv.get("tv9").toString());
				// tv9 in yy/MM/dd form becomes a six-digit number with the slashes removed. If
				// that number is lower than today's yyMMdd number the delivery is past and the row
				// is tinted. Any other length is left untinted, and a non-numeric six-character
				// value would make parseInt throw.
				String deliverDtStr = cv.get("tv9").toString().replace("/", "");
				if (deliverDtStr != null && deliverDtStr.length() == 6) {
					final String currentDate = DateUtils.nowDate2String("yyMMdd");
					if (Integer.parseInt(deliverDtStr) < Integer.parseInt(currentDate)) {
						convertView.setBackgroundColor(Color.parseColor("#FFF5EE"));
					}

				}
			}

			// Builds the first moment of the current month from the first six characters of
			// DateUtils.GenerateDate(), converts it with changeDateStr2, and keeps characters 2 to
			// 9 so it can be compared with tv7 as text.
			final String currMonth = DateUtils.GenerateDate().substring(0, 6) + "01000000";
			String date = DateUtils.changeDateStr2(currMonth).substring(2, 10);

			// This is a string comparison, so it orders dates correctly only when tv7 and date use
			// the same fixed-width form. A visit this month with a face-visit flag turns the name
			// blue.
			if (visitDt.compareTo(date) >= 0) {

				boolean hasFaceVisitType = hasFaceVisitType(cv);
				if (hasFaceVisitType) {
					holder.name.setTextColor(getResources().getColor(R.color.blue));

				}

			}

			// Shows the letter header only on the first row of each letter group. The first row
			// compares against " ", so it always gets a header.
			if (showAlpha) {
				String currentStr = Utils.getAlpha(list.get(position).get("tv5").toString());
				String previewStr = (position - 1) >= 0 ? Utils.getAlpha(list.get(position - 1)
						.get("tv5").toString()) : " ";
				if (!previewStr.equals(currentStr)) {
					holder.alpha.setVisibility(View.VISIBLE);
					holder.alphaline.setVisibility(View.VISIBLE);
					holder.alpha.setText(currentStr);
				} else {
					holder.alpha.setVisibility(View.GONE);
					holder.alphaline.setVisibility(View.GONE);
				}
			} else {
				holder.alpha.setVisibility(View.GONE);
				holder.alphaline.setVisibility(View.GONE);
			}

			String vice1 = cv.get("tv12").toString();
			boolean showShareCust = false;
			if (!TextUtils.isEmpty(vice1)) {
				showShareCust = true;
			}
			if (showShareCust) {
				holder.lyShareCust.setVisibility(View.VISIBLE);
				holder.shareCust.setVisibility(View.VISIBLE);
			} else {
				holder.shareCust.setVisibility(View.GONE);
				holder.lyShareCust.setVisibility(View.GONE);
			}
			String createId = "";
			if (cv.get("tv1") != null) {
				createId = cv.get("tv1").toString();
			}
			// contains is a substring test on the comma-joined ids. The empty-id check below is
			// needed because any string contains "", which would otherwise mark every row as new.
			boolean showShareCustNew = shareCustIds.contains(createId);
			if (showShareCust && showShareCustNew && !createId.equals("")) {
				holder.shareCustNewIcon.setVisibility(View.VISIBLE);
			} else {
				holder.shareCustNewIcon.setVisibility(View.GONE);
			}

			// A new listener on every bind, so position always refers to the row currently shown.
			// It opens CustDetailAct with the row's id, name, region, mobile, industry and the
			// current user id.
			holder.shareCust.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Utils.isFastDoubleClick()) {
						if (listItem == null || listItem.isEmpty()) {
							return;
						}
						HashMap<String, Object> map = listItem.get(position);

						if (!map.containsKey("tv1")) {
							return;
						}
						if (map.get("tv1") == null) {
							return;
						}
						String createId = "", accountName = "", region = "", mobile = "", industryMain = "", viceCharge1 = "", mainCharge = "";
						if (map.get("tv1") != null) {
							createId = map.get("tv1").toString();
						}
						if (map.get("tv2") != null) {
							accountName = map.get("tv2").toString();
						}
						if (map.get("tv3") != null) {
							region = map.get("tv3").toString();
						}
						if (map.get("tv4") != null) {
							mobile = map.get("tv4").toString();
						}
						if (map.get("tv10") != null) {
							industryMain = map.get("tv10").toString();
						}
						if (map.get("tv12") != null) {
							viceCharge1 = map.get("tv12").toString();
						}
						if (map.get("tv16") != null) {
							mainCharge = map.get("tv16").toString();
						}

						String userId = SharedPreUtils.getSharePre(ContactsAct.this,
								"hcsShareData", "userID");
						Intent intent = new Intent();
						intent.putExtra("createId", createId);
						intent.putExtra("custName", accountName);
						intent.putExtra("custRegion", region);
						intent.putExtra("custMobile", mobile);
						intent.putExtra("custIndustry", industryMain);
						intent.putExtra("userId", userId);
						intent.setClass(ContactsAct.this, CustDetailAct.class);
						startActivity(intent);
						shareCustIds.replace(createId + ",", "");
						return;

					}

				}
			});

			return convertView;
		}

		/**
		 * Only changes the flag. Callers must run updateAlpha or updateAlphaList and refresh for
		 * the change to show.
		 */
		public void setShowListAlpha(boolean showAlpha) {
			this.showAlpha = showAlpha;
		}

		/**
		 * Null-safe, but the stored value must be a Boolean because of the cast.
		 */
		private boolean hasFaceVisitType(HashMap<String, Object> itemData) {
			return itemData != null && itemData.get("faceVisitType") != null
					&& (Boolean) itemData.get("faceVisitType");
		}

		private class ViewHolder {
			TextView alpha;
			TextView alphaline;
			TextView name;
			TextView region;
			TextView mobile;
			TextView visitDt;
			TextView purchPdtTon;
			TextView deliveryDt;

			TextView shareCust;
			TextView shareCustNewIcon;
			LinearLayout lyShareCust;

		}
	}

	/**
	 * 字母导航触摸监听，定位列表位置
	 */
	private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			// Does nothing for a letter with no row in alphaIndexer, or while the letter index is
			// hidden for sorted results.
			if (alphaIndexer.get(s) == null || HideListAlpha) {
				return;
			}
			int position = alphaIndexer.get(s);
			System.out.println(position);
			lvContacts.setSelection(position);
			overlay.setText(s);
			overlay.setVisibility(View.VISIBLE);
			// Removing the pending hide before posting a new one means each touch restarts the 800
			// ms, so the overlay stays visible while the finger moves across the letters.
			handler.removeCallbacks(overlayThread);
			// 延迟800毫秒后执行，让overlay为不可见
			handler.postDelayed(overlayThread, 800);
		}
	}

	/*********************************************
	 * 
	 * 内部类 - 搜索 - 自定义 Handler
	 * 
	 **************************************************************/

	class CustListHandler extends Handler {
		// 标记
		public static final int UpdateUI = 1;

		/**
		 * Holds the activity through a weak reference. get() reads it on every message.
		 */
		WeakReference<ContactsAct> myActivity;

		public CustListHandler(ContactsAct act) {
			myActivity = new WeakReference<ContactsAct>(act);
		}

		/**
		 * Runs on the main thread. For every message it dismisses the dialog and clears
		 * isAutoSearchRunning, and only UpdateUI changes the list.
		 */
		public void handleMessage(Message msg) {
			ContactsAct act = myActivity.get();
			int result = msg.what;// Get result
			Object obj = msg.obj;// Get content
			if (act.cProgressDialog != null) {
				act.cProgressDialog.dismissPDialog();
			}
			isAutoSearchRunning.set(false);

			switch (result) {
			case UpdateUI:

				// Copies dataMaps into listItem in place, keeping the list object the adapter
				// holds.
				act.listItem.clear();
				act.listItem.addAll(act.dataMaps);

				// Counts rows whose tv7 begins with the current "yy-MM". For example, a tv7 whose
				// first five characters match this month's yy-MM is counted, and the title reads
				// as visited/total.
				if (visitedFlg) {
					SimpleDateFormat sdf = new SimpleDateFormat("yy-MM");
					String format = sdf.format(new Date());
					int visitedFormat = 0;
					for (int i = 0; i < act.listItem.size(); i++) {
						if (act.listItem.get(i).get("tv7") != "") {
							String substring2 = act.listItem.get(i).get("tv7").toString()
									.substring(0, 5);
							if (format.contains(substring2)) {
								visitedFormat++;
							}
						}
					}
					act.tvListTitle.setText("本月已拜访(" + visitedFormat + "/" + act.listItem.size()
							+ ")");
				} else {
					act.tvListTitle.setText("客户列表(" + act.listItem.size() + ")");
				}
				// Overrides either title above. selectFaceVisitCount comes from the message bundle
				// and is 0 when absent.
				if (currentMonthVisit) {
					act.tvListTitle.setText("面访("
							+ msg.getData().getInt("selectFaceVisitCount")
							+ ")/拜访总数("
							+ act.listItem.size()
							+ ")");
				}
				// For sorted results the letter headers and letter bar are turned off. The
				// comparator sort runs unless the message's qryPurchase flag is true (getBoolean
				// returns false when the flag is missing).
				if (act.HideListAlpha) {
					act.adapter.setShowListAlpha(false);

					act.lvLetter.setEnabled(false);
					if (act.listItem != null && act.listItem.size() > 1) {
						boolean currentPurchase = msg.getData().getBoolean("qryPurchase");
						if (!currentPurchase) {
							Collections.sort(act.listItem, comp);
						}
					}
				} else {
					act.adapter.setShowListAlpha(true);

					act.lvLetter.setEnabled(true);
				}
				// The index is rebuilt after sorting so the letter positions match the final row
				// order.
				act.updateAlphaList();
				act.setAdapter(act.listItem);
				break;
			}
		}
	}

	/*********************************************
	 * 
	 * 搜索 - 语音搜索
	 * 
	 **************************************************************/

	/**
	 * 初始化 - 监听 1. 语音能力初始化后调用
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			Log.d(TAG, "SpeechRecognizer init() code = " + code);
			// Code 0 means the engine initialised. Any other code is shown to the user as a tip.
			if (code != 0) {
				showTip("初始化失败，错误码：" + code);
			}
		}
	};

	/**
	 * 初始化 - 语音识别弹窗监听器。
	 */
	private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
		// Receives partial and final results alike. Each one rewrites the search box through
		// printResult, because mTranslateEnable stays false after setParam.
		public void onResult(RecognizerResult results, boolean isLast) {
			if (mTranslateEnable) {
				printTransResult(results);
			} else {
				printResult(results);
			}

		}

		/**
		 * 识别回调错误.
		 */
		public void onError(SpeechError error) {
		}

	};

	/**
	 * 初始化 - 语音识别监听器，返回结果，错误信息，音量，event事件。
	 */
	private RecognizerListener mRecognizerListener = new RecognizerListener() {

		@Override
		public void onBeginOfSpeech() {
		}

		@Override
		public void onError(SpeechError error) {
		}

		@Override
		public void onEndOfSpeech() {
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			Log.d(TAG, results.getResultString());
			if (mTranslateEnable) {
				printTransResult(results);
			} else {
				printResult(results);
			}
		}

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			Log.d(TAG, "返回音频数据：" + data.length);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	class SpeechOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			if (Utils.isFastDoubleClick()) {
				return;
			}
			if (mIat == null) {
				showTip("加载异常");
				Log.e(TAG, "创建对象失败，请确认 libmsc.so 放置正确，且有调用 createUtility 进行初始化");
				return;
			}
			FlowerCollector.onEvent(ContactsAct.this, "iat_recognize");

			// Clearing the box fires the text watcher. mIatResults is emptied so the new dictation
			// does not start with text from the previous one.
			etSearch.setText(null);
			mIatResults.clear();
			setParam();
			// Because isShowDialog is true, the recognizer dialog does the listening, and results
			// arrive through mRecognizerDialogListener.
			boolean isShowDialog = true;
			if (isShowDialog) {
				mIatDialog.setListener(mRecognizerDialogListener);
				mIatDialog.show();
				showTip(getString(R.string.text_begin));
			} else {
				ret = mIat.startListening(mRecognizerListener);
				if (ret != 0) {
					showTip("听写失败,错误码：" + ret);
				} else {
					showTip(getString(R.string.text_begin));
				}
			}

		}

	}

	/**
	 * 参数设置
	 */
	public void setParam() {

		// Clears the earlier parameters first, so each session starts from only the values set
		// below.
		mIat.setParameter("params", null);
		mIat.setParameter("engine_type", mEngineType);
		mIat.setParameter("result_type", "json");

		// Forced off here, so the translation parameters are skipped and results go to
		// printResult.
		mTranslateEnable = false;
		if (mTranslateEnable) {
			Log.i(TAG, "translate enable");
			mIat.setParameter("asr_sch", "1");
			mIat.setParameter("addcap", "translate");
			mIat.setParameter("trssrc", "its");
		}

		// Set to "mandarin", so the zh_cn branch runs, with this value as the accent.
		String lag = "mandarin";

		if (lag.equals("en_us")) {
			// 设置语言
			mIat.setParameter("language", "en_us");
			mIat.setParameter("accent", null);

			if (mTranslateEnable) {
				mIat.setParameter("orilang", "en");
				mIat.setParameter("translang", "cn");
			}
		} else {
			// 设置语言
			mIat.setParameter("language", "zh_cn");
			// 设置语言区域
			mIat.setParameter("accent", lag);

			if (mTranslateEnable) {
				mIat.setParameter("orilang", "cn");
				mIat.setParameter("translang", "en");
			}
		}

		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter("vad_bos", "4000");

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
		// 自动停止录音
		mIat.setParameter("vad_eos", "1500");

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter("asr_ptt", "0");

		// 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
		mIat.setParameter("audio_format", "wav");
		// The recording is saved to the external storage root under msc/iat.wav.
		mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory()
				+ "/msc/iat.wav");

	}

	/**
	 * Needs both the translated and the source text. If either is empty it shows a tip and leaves
	 * the search box unchanged.
	 */
	private void printTransResult(RecognizerResult results) {
		String trans = JsonParser.parseTransResult(results.getResultString(), "dst");
		String oris = JsonParser.parseTransResult(results.getResultString(), "src");

		if (TextUtils.isEmpty(trans) || TextUtils.isEmpty(oris)) {
			showTip("解析结果失败，请确认是否已开通翻译功能。");
		} else {
			etSearch.setText("原始语言:\n" + oris + "\n目标语言:\n" + trans);
		}
	}

	/**
	 * Stores each result under its "sn" and writes all stored text back into the box in arrival
	 * order, with the cursor at the end. If the JSON cannot be parsed, sn stays null and the text
	 * is stored under a null key, which LinkedHashMap allows. Each write fires the text watcher,
	 * so dictation searches as it goes, within that watcher's limits.
	 */
	private void printResult(RecognizerResult results) {

		String text = JsonParser.parseIatResult(results.getResultString());

		String sn = null;
		// 读取json结果中的sn字段
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mIatResults.put(sn, text);

		StringBuffer resultBuffer = new StringBuffer();
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}
		etSearch.setText(resultBuffer.toString());
		etSearch.setSelection(etSearch.length());
	}

	private void showTip(final String str) {
		mToast.setText(str);
		mToast.show();
	}

	@Override
	protected void onDestroy() {
		// cancel stops any session still running, then destroy releases the recognizer.
		super.onDestroy();
		if (null != mIat) {
			// 退出时释放连接
			mIat.cancel();
			mIat.destroy();
		}
	}

	/***************************** Related Method ***********************/
	/**
	 * 排序增加（按状态、拜访时间、字母顺序）时调用
	 */
	private void updateAlphaList() {
		// Cleared first so that letters from an earlier result cannot point at positions that no
		// longer exist. An empty or null list leaves the map empty, and then every letter touch is
		// ignored.
		alphaIndexer.clear();
		if (listItem == null || listItem.isEmpty()) {
			return;
		}
		for (int i = 0; i < listItem.size(); i++) {
			String currentStr = Utils.getAlpha(String.valueOf(listItem.get(i).get("tv5")));
			String previewStr = (i - 1) >= 0 ? Utils.getAlpha(listItem.get(i - 1).get("tv5")
					.toString()) : " ";
			if (!previewStr.equals(currentStr)) {
				String name = Utils.getAlpha(listItem.get(i).get("tv5").toString());
				alphaIndexer.put(name, i);
			}
		}
	}

	private String[] getPrpductTonTypes() {
		String[] result = getResources().getStringArray(R.array.ProductTonTypes);
		return result;
	}

	/**
	 * Finds a tag button whose label contains the purchase word and is selected. The result picks
	 * the row layout in getView.
	 */
	private boolean isSelectedPurchQryTag() {
		if (tagBtns == null || tagBtns.isEmpty()) {
			return false;
		}
		for (Button btn : tagBtns) {
			if (btn != null && btn.getText() != null && btn.getText().toString().contains("预购")) {
				if (btn.isSelected()) {
					return true;
				}
			}
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs only for request 173 with RESULT_OK. It restores the buttons and stored conditions
		// but starts no search itself; the activity's onResume runs afterwards and searches with
		// them.
		if (requestCode == 173) {
			switch (resultCode) {
			case Activity.RESULT_OK:
				if (data != null && data.hasExtra("qryCondition")
						&& data.getSerializableExtra("qryCondition") != null) {
					HashMap<String, String> map = (HashMap<String, String>) data
							.getSerializableExtra("qryCondition");
					String tags = map.get("fixedTag");
					// A button is selected when fixedTag contains its trimmed label. This is a
					// substring match, so a label that is part of another label also matches.
					for (Button btn : tagBtns) {
						String tagName = btn.getText().toString().trim();
						needAutoSearch = false;
						if (!TextUtils.isEmpty(tags)) {
							if (tags.contains(tagName)) {
								btn.setSelected(true);
							} else {
								btn.setSelected(false);
							}
						} else {
							btn.setSelected(false);
						}
					}
					String fixedStr = map.get("fixedTag");
					// currentMonthVisit changes only when unVisitTag is present. Otherwise it
					// keeps its earlier value.
					if (map.get("unVisitTag") != null) {

						if (map.get("unVisitTag").contains("本月已拜访")) {
							currentMonthVisit = true;
						} else {
							currentMonthVisit = false;
						}
					}
					// Copies each condition key, storing null where the result has none.
					// "shareCustTag" is not touched, so the shared-customer toggle keeps its
					// state.
					dataHashMap.put("fixedTag", map.get("fixedTag"));
					dataHashMap.put("floatTag", map.get("floatTag"));
					dataHashMap.put("unVisitTag", map.get("unVisitTag"));
					dataHashMap.put("custTypeTag", map.get("custTypeTag"));
					dataHashMap.put("tonTag", map.get("tonTag"));
					dataHashMap.put("brandTag", map.get("brandTag"));
					dataHashMap.put("industryTag", map.get("industryTag"));
					dataHashMap.put("targetTag", map.get("targetTag"));

					dataHashMap.put("exhibitionTag", map.get("exhibitionTag"));
					// Purchase mode follows whether fixedTag contains the purchase label. Child 0
					// is updated only when it is the purchase button by id.
					if (TextUtils.isEmpty(fixedStr) || !fixedStr.contains("预购")) {// -- 无预购交货期的【预购】标签时
						qryPurchase = false;
						Button btnPurchTag = (Button) llFixedCondition.getChildAt(0);
						if (btnPurchTag != null && btnPurchTag.getId() == R.id.btn_purchase_tag) {
							btnPurchTag.setSelected(false);
						}
					} else if (!TextUtils.isEmpty(fixedStr) && fixedStr.contains("预购")) {
						qryPurchase = true;
						Button btnPurchTag = (Button) llFixedCondition.getChildAt(0);
						if (btnPurchTag != null && btnPurchTag.getId() == R.id.btn_purchase_tag) {
							btnPurchTag.setSelected(true);
						}
					}
					// Purchase mode relabels the visit sort for delivery dates, hides score
					// sorting and resets qryScore to 0.
					if (qryPurchase) {
						btnSortByVisit.setText("交货期排序");
						btnSortByScore.setVisibility(View.GONE);
						qryScore = 0;
					} else {
						btnSortByVisit.setText("拜访顺序");
						btnSortByScore.setVisibility(View.VISIBLE);
					}

				}
				// Runs whether or not the result carried conditions, so qryTags always reflects
				// the current button state.
				updateQryCondition();
				needAutoSearch = true;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 更新查询条件的tag按钮
	 */
	private void updateQryCondition() {
		// Creates the list lazily and clears it. The extra tags that the search triggers appended
		// are dropped here.
		if (qryTags == null) {
			qryTags = new ArrayList<String>();
		}
		qryTags.clear();
		if (tagBtns == null || tagBtns.isEmpty()) {
			return;
		}
		for (Button btn : tagBtns) {
			int idx = (Integer) btn.getTag();
			// Skips any button with a tag type of 16 or lower. A selected button above 16 adds its
			// trimmed label. Purchase (type 16) is carried by qryPurchase instead. Every tag
			// button must carry an Integer tag for the cast to succeed.
			if (idx == 16 || idx <= 16) {
				continue;
			}
			boolean isSelected = btn.isSelected();
			String tagName = btn.getText().toString().trim();
			if (isSelected) {
				qryTags.add(tagName);
			}
		}
	}

	/*********************************************
	 * 
	 * 控件点击事件
	 * 
	 **************************************************************/

	/**
	 * 标签事件监听
	 */
	class QryTagsOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Toggles the button and keeps secondCount in step. visitedFlg is cleared only when
			// the count returns to zero. The type-16 button switches purchase mode, and any other
			// button rebuilds qryTags. In both cases the search then reruns with the progress
			// dialog.
			Button btn = (Button) v;
			boolean isSelected = btn.isSelected();
			if (isSelected) {
				secondCount--;
				if (secondCount == 0) {
					visitedFlg = false;
				}

				v.setSelected(false);
			} else {
				secondCount++;
				visitedFlg = true;
				v.setSelected(true);
			}
			if ((Integer) v.getTag() == 16) {
				boolean selected = v.isSelected();
				qryPurchase = false;
				if (selected) {
					qryPurchase = true;
				}
				if (selected) {
					btnSortByVisit.setText("交货期排序");
					btnSortByScore.setVisibility(View.GONE);
					qryScore = 0;
				} else {
					btnSortByVisit.setText("拜访顺序");
					btnSortByScore.setVisibility(View.VISIBLE);
				}
			} else {
				updateQryCondition();
			}
			String s = etSearch.getText() == null ? "" : etSearch.getText().toString();
			boolean currMonthCust = isQryCurrMonthCust();
			int unVisitMonth = getQryUnVisitMonth();
			String nextImptCustTarg = getQryNextImptCust();
			String nextHighWorkCustTarg = getQryNextHighWorkCust();
			if (!TextUtils.isEmpty(nextImptCustTarg)) {
				qryTags.add(nextImptCustTarg);
			}
			if (!TextUtils.isEmpty(nextHighWorkCustTarg)) {
				qryTags.add(nextHighWorkCustTarg);
			}
			String custType = getQryCustTypes(), tons = getQryMcTons();
			boolean qryShareCust = isQryShareCust();

			autosearch(s.trim(), qryTags, qryPurchase, qryScore, true, currMonthCust, unVisitMonth,
					custType, tons, qryShareCust, btnSortByVisit.isSelected());
		}

	}

	/**
	 * 列表 - 事件监听
	 */
	class OnCustItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// arg2 indexes listItem directly. A row without a non-null tv1 opens nothing.
			if (Utils.isFastDoubleClick()) {
				return;
			}
			if (listItem == null || listItem.isEmpty()) {
				return;
			}
			HashMap<String, Object> map = listItem.get(arg2);

			if (!map.containsKey("tv1")) {
				return;
			}
			if (map.get("tv1") == null) {
				return;
			}
			// Each field falls back to "" when absent, so the intent never carries null strings.
			String createId = "", accountName = "", region = "", mobile = "", industryMain = "", viceCharge1 = "", mainCharge = "";
			if (map.get("tv1") != null) {
				createId = map.get("tv1").toString();
			}
			if (map.get("tv2") != null) {
				accountName = map.get("tv2").toString();
			}
			if (map.get("tv3") != null) {
				region = map.get("tv3").toString();
			}
			if (map.get("tv4") != null) {
				mobile = map.get("tv4").toString();
			}
			if (map.get("tv10") != null) {
				industryMain = map.get("tv10").toString();
			}
			if (map.get("tv12") != null) {
				viceCharge1 = map.get("tv12").toString();
			}
			if (map.get("tv16") != null) {
				mainCharge = map.get("tv16").toString();
			}

			String userId = SharedPreUtils.getSharePre(ContactsAct.this,
					"hcsShareData", "userID");

			String address11 = "";
			if (map.get("address11") != null) {
				address11 = map.get("address11").toString();
			}

			String address12 = "";
			if (map.get("address12") != null) {
				address12 = map.get("address12").toString();
			}
			String address13 = "";
			if (map.get("address13") != null) {
				address13 = map.get("address13").toString();
			}
			String address14 = "";
			if (map.get("address14") != null) {
				address14 = map.get("address14").toString();
			}
			String accountType = "";
			if (map.get("accountType") != null) {
				accountType = map.get("accountType").toString();
			}
			String industryCustomMain = "";
			if (map.get("industryCustomMain") != null) {
				industryCustomMain = map.get("industryCustomMain").toString();
			}
			String deliveryDivision = "";
			if (map.get("deliveryDivision") != null) {
				deliveryDivision = map.get("deliveryDivision").toString();
			}

			String description = "";
			if (map.get("description") != null) {
				description = map.get("description").toString();
			}
			String startYearSH = "";
			if (map.get("startYearSH") != null) {
				startYearSH = map.get("startYearSH").toString();
			}
			String significance = "";
			if (map.get("significance") != null) {
				significance = map.get("significance").toString();
			}
			String probability = "";
			if (map.get("probability") != null) {
				probability = map.get("probability").toString();
			}
			String creditDegree = "";
			if (map.get("creditDegree") != null) {
				creditDegree = map.get("creditDegree").toString();
			}
			String id = "";
			if (map.get("id") != null) {
				id = map.get("id").toString();
			}
			String roleType = SharedPreUtils
					.getSharePre(ContactsAct.this, "hcsShareData", "type");
			String userName_c = SharedPreUtils.getSharePre(ContactsAct.this,
					"hcsShareData", "userNameC");
			String accountId = SharedPreUtils.getSharePre(ContactsAct.this,
					"hcsShareData", "userName");
			// A negative onsite-visit flag is clamped to 0 and then passed as a string.
			int getSiteEnable = Utils.getOnsiteVisitEnableFlag(getApplicationContext());
			if (getSiteEnable < 0) {
				getSiteEnable = 0;
			}

			// 加载web页面
			Intent intent = new Intent();
			intent.putExtra("id", id);
			intent.putExtra("createId", createId);
			intent.putExtra("custName", accountName);
			intent.putExtra("custRegion", region);
			intent.putExtra("custMobile", mobile);
			intent.putExtra("custIndustry", industryMain);
			intent.putExtra("viceCharge1", viceCharge1);
			intent.putExtra("mainCharge", mainCharge);
			intent.putExtra("userId", userId);
			intent.putExtra("createId", createId);
			intent.putExtra("mobilePhone", mobile);
			intent.putExtra("address11", address11);
			intent.putExtra("address12", address12);
			intent.putExtra("address13", address13);
			intent.putExtra("address14", address14);
			intent.putExtra("accountName", accountName);
			intent.putExtra("accountType", accountType);
			intent.putExtra("industryCustomMain", industryCustomMain);
			intent.putExtra("deliveryDivision", deliveryDivision);
			intent.putExtra("description", description);
			intent.putExtra("startYearSH", startYearSH);
			intent.putExtra("significance", significance);
			intent.putExtra("probability", probability);
			intent.putExtra("creditDegree", creditDegree);
			intent.putExtra("accountId", accountId);
			intent.putExtra("userName", userName_c);
			intent.putExtra("roleType", roleType);
			intent.putExtra("talkingSpan", "");
			intent.putExtra("permissionSceneVisitModule", "" + getSiteEnable);
			// Opens the web detail page with the row fields plus the user's id, name, account and
			// role read from preferences.
			intent.setClass(ContactsAct.this, CustDetailWebView.class);
			startActivity(intent);
		}

	}

	/**
	 * 设置标签
	 */
	class SetTagsOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (!Utils.isFastDoubleClick()) {
				startActivity(new Intent(ContactsAct.this, ContactsSetCustTagsAct.class));// 管理标签
			}
		}
	}

	/**
	 * 合作客户 事件监听
	 */
	class OnShareCustClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Toggles "shareCustTag" between "" and the shared-customer label, which is what
			// isQryShareCust reads. While the toggle is active the tag-settings button is
			// INVISIBLE, which keeps its space in the layout.
			if (dataHashMap == null) {
				dataHashMap = new HashMap<String, String>();
			}
			Button btn = (Button) v;
			boolean isSelected = btn.isSelected();
			if (isSelected) {
				v.setSelected(false);
				dataHashMap.put("shareCustTag", "");
				btnSetTags.setVisibility(View.VISIBLE);
			} else {
				v.setSelected(true);
				dataHashMap.put("shareCustTag", "合作客户");
				btnSetTags.setVisibility(View.INVISIBLE);
			}
			String s = etSearch.getText() == null ? "" : etSearch.getText().toString();
			boolean currMonthCust = isQryCurrMonthCust();
			int unVisitMonth = getQryUnVisitMonth();
			String nextImptCustTarg = getQryNextImptCust();
			String nextHighWorkCustTarg = getQryNextHighWorkCust();
			if (!TextUtils.isEmpty(nextImptCustTarg)) {
				qryTags.add(nextImptCustTarg);
			}
			if (!TextUtils.isEmpty(nextHighWorkCustTarg)) {
				qryTags.add(nextHighWorkCustTarg);
			}
			String custType = getQryCustTypes(), tons = getQryMcTons();
			boolean qryShareCust = isQryShareCust();
			autosearch(s.trim(), qryTags, qryPurchase, qryScore, true, currMonthCust, unVisitMonth,
					custType, tons, qryShareCust, btnSortByVisit.isSelected());

		}
	}

	/**
	 * 排序 by visit time、score
	 */
	class SortOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The visit button toggles its selection, which autosearch reads as sortByStatus, and
			// resets qryScore. The score button cycles qryScore 0→1→2→0 and relabels itself; from
			// 0, three clicks give the ↑ label, then ↓, then the plain label.
			Button btn = (Button) v;
			if (btn == btnSortByVisit) {
				boolean isSelected = btn.isSelected();
				if (isSelected) {
					v.setSelected(false);
				} else {
					v.setSelected(true);
				}
				qryScore = 0;
			}
			if (btn == btnSortByScore) {
				qryScore++;
				if (qryScore > 2) {
					qryScore = 0;
				}
				if (qryScore == 0) {
					btn.setText("打分排序");
				}
				if (qryScore == 1) {
					btn.setText("打分排序↑");
				}
				if (qryScore == 2) {
					btn.setText("打分排序↓");
				}
			}
			// Child 0 of the fixed row is read as the purchase button. Both branches rerun the
			// search with the current text and conditions.
			Button btnPurch = (Button) llFixedCondition.getChildAt(0);
			if (btnPurch.isSelected()) {
				String conditionEt = "";
				if (etSearch.getText() == null) {
					conditionEt = "";
				} else {
					conditionEt = etSearch.getText().toString();
				}
				boolean currMonthCust = isQryCurrMonthCust();
				int unVisitMonth = getQryUnVisitMonth();
				String nextImptCustTarg = getQryNextImptCust();
				String nextHighWorkCustTarg = getQryNextHighWorkCust();
				if (!TextUtils.isEmpty(nextImptCustTarg)) {
					qryTags.add(nextImptCustTarg);
				}
				if (!TextUtils.isEmpty(nextHighWorkCustTarg)) {
					qryTags.add(nextHighWorkCustTarg);
				}
				String custType = getQryCustTypes(), tons = getQryMcTons();
				boolean qryShareCust = isQryShareCust();
				autosearch(conditionEt.trim(), qryTags, qryPurchase, qryScore, true, currMonthCust,
						unVisitMonth, custType, tons, qryShareCust, btnSortByVisit.isSelected());
			} else {
				String s = etSearch.getText() == null ? "" : etSearch.getText().toString();
				boolean currMonthCust = isQryCurrMonthCust();
				int unVisitMonth = getQryUnVisitMonth();
				String nextImptCustTarg = getQryNextImptCust();
				String nextHighWorkCustTarg = getQryNextHighWorkCust();
				if (!TextUtils.isEmpty(nextImptCustTarg)) {
					qryTags.add(nextImptCustTarg);
				}
				if (!TextUtils.isEmpty(nextHighWorkCustTarg)) {
					qryTags.add(nextHighWorkCustTarg);
				}
				String custType = getQryCustTypes(), tons = getQryMcTons();
				boolean qryShareCust = isQryShareCust();

				autosearch(s.trim(), qryTags, qryPurchase, qryScore, true, currMonthCust,
						unVisitMonth, custType, tons, qryShareCust, btnSortByVisit.isSelected());
			}

		}
	}

	/*********************************************
	 * 
	 * 更多tags
	 * 
	 **************************************************************/

	/**
	 * 判断当月创建客户是如何存在
	 * 
	 * @return
	 */
	private boolean isQryCurrMonthCust() {
		// True only when floatTag contains the label for customers created this month.
		boolean currMonthCust = false;

		if (dataHashMap != null) {
			if (!TextUtils.isEmpty(dataHashMap.get("floatTag"))) {
				String floatTags = dataHashMap.get("floatTag");
				String tagName = "当月创建客户";
				if (floatTags.contains(tagName)) {
					currMonthCust = true;
				}
			}
		}
		return currMonthCust;
	}

	/**
	 * 判断是否查询合作客户是如何存在
	 * 
	 * @return
	 */
	private boolean isQryShareCust() {
		// True when shareCustTag, trimmed, contains the shared-customer label. An empty value
		// (toggle off) gives false.
		boolean qryShareCust = false;

		if (dataHashMap != null) {
			if (!TextUtils.isEmpty(dataHashMap.get("shareCustTag"))) {
				String shareCustTag = dataHashMap.get("shareCustTag").trim();
				String tagName = "合作客户";
				if (shareCustTag.contains(tagName)) {
					qryShareCust = true;
				}
			}
		}
		return qryShareCust;
	}

	/**
	 * 下月到重点客户
	 * 
	 * @return
	 */
	private String getQryNextImptCust() {
		// Returns the label from Utils.getNextPeriodTag(17) only when floatTag contains it,
		// otherwise "". The search triggers add a non-empty result to qryTags.
		String nextImptCustTag = "";

		if (dataHashMap != null) {
			if (!TextUtils.isEmpty(dataHashMap.get("floatTag"))) {
				String floatTags = dataHashMap.get("floatTag");
				String nextImptCust = Utils.getNextPeriodTag(17);
				if (floatTags.contains(nextImptCust)) {
					nextImptCustTag = nextImptCust;
				}
			}
		}
		return nextImptCustTag;
	}

	/**
	 * 下一期高工作量客户
	 * 
	 * @return
	 */
	private String getQryNextHighWorkCust() {
		// Same as getQryNextImptCust but uses the label from Utils.getNextPeriodTag(18).
		String nextHighWorkCustTag = "";

		if (dataHashMap != null) {
			if (!TextUtils.isEmpty(dataHashMap.get("floatTag"))) {
				String floatTags = dataHashMap.get("floatTag");
				String nextHighWork = Utils.getNextPeriodTag(18);
				if (floatTags.contains(nextHighWork)) {
					nextHighWorkCustTag = nextHighWork;
				}
			}
		}
		return nextHighWorkCustTag;
	}

	/**
	 * 几个月未拜访客户
	 * 
	 * @return
	 */
	private int getQryUnVisitMonth() {
		// Takes the first label found, checked in the order three months, half a year, this month,
		// and returns 3, 6 or 1. It returns 0 when there is no match. For example, "半年未拜访" gives
		// 6.
		int unVisitMonth = 0;

		if (dataHashMap != null) {
			if (!TextUtils.isEmpty(dataHashMap.get("unVisitTag"))) {
				String noVisitTags = dataHashMap.get("unVisitTag");
				if (!TextUtils.isEmpty(noVisitTags)) {
					if (noVisitTags.contains("3个月未拜访")) {
						unVisitMonth = 3;
					} else if (noVisitTags.contains("半年未拜访")) {
						unVisitMonth = 6;
					} else if (noVisitTags.contains("本月已拜访")) {
						unVisitMonth = 1;
					}
				}
			}
		}
		return unVisitMonth;
	}

	/**
	 * 客户类型
	 * 
	 * @return
	 */
	private String getQryCustTypes() {
		// Maps the type labels to codes 1, 2 and 3 and joins them with commas. For example,
		// "老客户,新入行客户" builds ",1,3", and dropping the first comma gives "1,3". Either new-customer
		// label adds 3 only once. No match returns "".
		StringBuffer tmp = new StringBuffer("");
		String custTypes = "";
		if (dataHashMap != null) {

			if (!TextUtils.isEmpty(dataHashMap.get("custTypeTag"))) {
				String custTypeTags = dataHashMap.get("custTypeTag");
				if (!TextUtils.isEmpty(custTypeTags)) {
					if (custTypeTags.contains("老客户")) {
						tmp.append(",1");
					}
					if (custTypeTags.contains("竞品")) {
						tmp.append(",2");
					}
					if (custTypeTags.contains("新客户") || custTypeTags.contains("新入行客户")) {
						tmp.append(",3");
					}
				}
			}
		}
		custTypes = tmp.toString().replaceFirst(",", "");
		return custTypes;

	}

	/**
	 * 吨位
	 * 
	 * @return
	 */
	private String getQryMcTons() {
		// Maps each tonnage label to a level through UseSubString.returnValue and the "strtontype"
		// list, and drops labels that give no level. For example, "X,Y" where only Y maps to level
		// L builds ",L" and returns "L". A single label without a comma is looked up directly. No
		// match returns "".
		String tons = "";
		if (dataHashMap != null) {
			if (!TextUtils.isEmpty(dataHashMap.get("tonTag"))) {
				String tonTags = dataHashMap.get("tonTag");
				StringBuffer tonStr = new StringBuffer("");
				UseSubString us = new UseSubString();
				if (tonTags.contains(",")) {
					String[] tmpTons = tonTags.split(",");
					int size = tmpTons.length;
					for (int x = 0; x < size; x++) {
						String tonTmp = tmpTons[x];
						String tonLevel = us.returnValue(
								XmlData.getList(ContactsAct.this, "strtontype"), tonTmp);
						if (!TextUtils.isEmpty(tonLevel)) {
							tonStr.append("," + tonLevel);
						}
						if (tonStr.toString().contains(",")) {
							tons = tonStr.toString().replaceFirst(",", "");
						}

					}
				} else {
					String tonTmp = tonTags;
					String tonLevel = us.returnValue(
							XmlData.getList(ContactsAct.this, "strtontype"), tonTmp);
					if (!TextUtils.isEmpty(tonLevel)) {
						tonStr.append(tonLevel);
						tons = tonStr.toString().trim();
					}
				}
			}
		}

		return tons;
	}

}
