/*
 * Lets a user pick one target type, filter the local customer list by tags, text or speech, tick
 * customers for that target and upload the result. onCreate reads the target types from shared
 * preferences, builds the views, starts a background sync of target info and a statistics request,
 * then shows a type picker. Choosing a type sets currSetTagType and runs autosearch, which queries
 * CustomerService on a worker thread and refreshes both list adapters on the UI thread. Checkbox
 * listeners edit each customer's temporary tag and approval-status maps at the slot held in
 * currSetTagType. Submitting builds sendCustsList with getSendCustList and shows a count dialog; a
 * SubmitSetTags message to SetTagHandler then runs submitSetTags, whose outcome returns to the
 * same handler.
 */
package com.brilavia.activity.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.application.ActivityContainerApp;
import com.brilavia.business.impl.CustomerService;
import com.brilavia.business.impl.SyncService;
import com.brilavia.model.Customer;
import com.brilavia.model.KeyValueEntity;
import com.brilavia.protocol.model.SalesPollingData;
import com.brilavia.protocol.service.ITargetInfoProtocol;
import com.brilavia.protocol.service.impl.TargetInfoProtocol;
import com.brilavia.protocol.utils.HttpUtil;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.JsonParser;
import com.brilavia.utils.UseSubString;
import com.brilavia.utils.Utils;
import com.brilavia.utils.XmlData;
import com.brilavia.utils.common.DatabaseHelper;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.MyLetterListView;
import com.brilavia.utils.component.TagsLayout;
import com.brilavia.utils.component.dialog.CProgressDialog;
import com.brilavia.utils.component.dialog.IphoneDialog;
import com.brilavia.utils.component.selector.PickerSelector;
import com.brilavia.utils.component.selector.impl.SelectorListenter;
import com.brilavia.utils.component.wheel.LLDictionary;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.sunflower.FlowerCollector;

import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most handlers read currSetTagType.getKey() as an integer tag slot, so they assume the type
 * picker has already set it; until then the field is null. The customer lists are filled on a
 * worker thread and read on the UI thread.
 */
public class ContactsSetCustTagsAct extends BaseActivity {

	/**
	 * Posts overlayThread to hide the index-letter overlay after a delay; it is created on the UI
	 * thread in onCreate, so its runnables run there.
	 */
	private Handler handler;
	private OverlayThread overlayThread;
	private static final int rb_id_offset_hcs = 176;
	private static final int rb_id_offset_agent = 192;
	/**
	 * Static, so its value is shared by every instance of this screen in the process; onCreate
	 * sets it to true when the stored role is manager, and getSendCustList then rewrites approval
	 * statuses.
	 */
	private static boolean isManager = false;
	/**
	 * Number of customers whose current tag is being cleared in this submit; reset and counted by
	 * getSendCustList and passed to the count dialog as clrCnt.
	 */
	private static int ClrCnt = 0;
	/**
	 * When false, autosearch does nothing; onActivityResult turns it off while restoring button
	 * states and back on before its own search.
	 */
	private static boolean needAutoSearch = true;
	
	/**
	 * True while the pre-purchase filter (the tag 16 button) is selected; passed to every customer
	 * query.
	 */
	private boolean qryPurchase = false;

	private Button btnSubmitTags, btnSortByScore;
	private Button btnBack;
	private ListView lvCusts;
	private CProgressDialog cProgressDialog;
	private UseSubString us;
	/**
	 * Labels of the selected common-tag buttons, rebuilt by updateQryCondition; callers append
	 * next-period labels from the more-conditions map before searching.
	 */
	private List<String> qryTags;
	/**
	 * types is typesHcs followed by typesAgent and feeds the type picker; pdtTonTypes is read from
	 * resources in onCreate.
	 */
	private String[] types, typesHcs, typesAgent, pdtTonTypes;
	/**
	 * Conditions from the more-conditions screen under the keys fixedTag, floatTag, unVisitTag,
	 * custTypeTag, tonTag, brandTag, industryTag, targetTag and exhibitionTag; null until the 更多
	 * button first runs.
	 */
	private HashMap<String, String> dataHashMap;

	/**
	 * Maps an index letter to the first list position with that letter; filled by
	 * ListAdapter.updateAlpha and read by the letter bar listener.
	 */
	private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();

	/**
	 * Selected target type: the key is the zero-based tag slot as a string, the value is the label
	 * written into a customer's tag slot when ticked.
	 */
	private KeyValueEntity currSetTagType;

	private static String TAG = ContactsSetCustTagsAct.class.getSimpleName();
	private Context context;
	private CheckBox chkSelectAll;
	private TextView tvActTitle, overlay = null, tvListTitle, tvNoCust;
	private RelativeLayout rlRoot;
	private MyLetterListView lvLetter;
	/**
	 * True when the chosen target label contains 月目标; then a second, suggested-customer list is
	 * queried, shown and included in submits.
	 */
	private boolean tagFlg = false;
	private EditText etSearch;
	private ImageView imgSpeech;
	private LinearLayout llFixedCondition;

	private List<String> floatTagsHcs, floatTagsAgent;
	private TagsLayout floatTagsGroupHcs, floatTagsGroupAgent;
	private List<Button> tagBtns, tagBtnsFloatHcs, tagBtnsFloatAgent;
	/**
	 * custs holds the selectable customers after filtering, custsTmp the raw query result,
	 * custsRequire the suggested customers; showCustsList and showCustsListRequire are what the
	 * two adapters display, sendCustsList is built at submit time and selectedCusts backs the
	 * only-checked view.
	 */
	private List<Customer> custs, custsTmp, custsRequire, showCustsList, showCustsListRequire, sendCustsList, selectedCusts;
	
	private Toast mToast;
	private RecognizerDialog mIatDialog;
	private SpeechRecognizer mIat;
	private CustomerService custService;
	/**
	 * Entry counts of the two type sources, set by getSetTagsType.
	 */
	int sizeHcsType = 0, sizeAgentType = 0;
	private RelativeLayout rlListRequire;
	private Button btnOnlyChked;
	private TextView tvListRequireTitle, tvNoCustRequire;
	private ListView lvCustsRequire;
	private Button btnClosed;
	SyncService syncService;
	
	/**
	 * Defaults shown in the count dialog until the statistics request returns a comma-separated
	 * pair.
	 */
	private String serverTotalCustCount = "NA";
	private String serverVisitCountLastYear = "NA";

	/**
	 * Counts filled by getPurchCnt, getImportantCnt, getHighWorkCnt and getMonthCnt for the count
	 * dialog.
	 */
	private int custPurchCnt;
	private int custImportantCnt;
	private int custHighWorkCnt;
	private int custMonthCnt;

	/**
	 * Holds the activity only through a weak reference, so a pending message does not keep the
	 * screen alive.
	 */
	SetTagHandler setTagHandler = new SetTagHandler(this);
	
	/**
	 * Order matters here: the type arrays must exist before the picker is shown, and
	 * initFixedTagsView must fill tagBtns, which updateQryCondition and the adapters'
	 * isSelectedPurchQryTag read.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contacts_set_tags);
		
		context = this;
		syncService = new SyncService(context);
		// 实例handler
		handler = new Handler();
		// 实例响应对象
		overlayThread = new OverlayThread();
		us = new UseSubString();
		typesHcs = getSetTagsTypeHcs();
		typesAgent = getSetTagsTypeAgent();

		types = getSetTagsType(typesHcs, typesAgent);
		
		custs = new ArrayList<Customer>();
		custsTmp = new ArrayList<Customer>();
		custsRequire = new ArrayList<Customer>();
		selectedCusts = new ArrayList<Customer>();
		
		showCustsList = new ArrayList<Customer>();
		showCustsListRequire = new ArrayList<Customer>();

		custService = new CustomerService(this);
		pdtTonTypes = getPrpductTonTypes();
		
		// The role is read once per creation; a non-manager role leaves the static flag as it was.
		SharedPreferences pref = getSharedPreferences("hcsShareData", MODE_PRIVATE);
		String userRole = pref.getString("type", "");
		if (!TextUtils.isEmpty(userRole) && userRole.trim().equals("manager")) {
			isManager = true;
		}
		
		initView();

		// Starts a background download of target info that runs alongside the picker and writes to
		// the local database.
		custTargetInfoPolling();
		
		initFixedTagsView();

		// 显示选择目标类型
		showPicker(this, "请选择目标类型", "", "确  定", types);
		
		//客户总数、上年拜访客户数统计
		String tmpUserId = SharedPreUtils.getSharePre(context, "hcsShareData", "userID");
		// Fills serverTotalCustCount and serverVisitCountLastYear when the response arrives; until
		// then they stay NA.
		customerStatistics(tmpUserId);
		
		// Registered last, so the text watcher only fires once all views and lists exist.
		initViewListener();
	}

	//输入框监听
	private void initViewListener() {
		etSearch.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

					@Override
					public void afterTextChanged(Editable s) {
						// The edit is turned into the static qryEditText used by the query: single
						// quotes are removed first, then filterSpCharInStr strips special
						// characters, and the result is trimmed; empty text gives an empty string.
						String strTmp = String.valueOf(s);
						if(!TextUtils.isEmpty(strTmp)){
							strTmp = strTmp.replace("'", "");
						}
						if(!TextUtils.isEmpty(strTmp)){
							strTmp = Utils.filterSpCharInStr(strTmp);
						}
						boolean currMonthCust = isQryCurrMonthCust();
						int unVisitMonth = getQryUnVisitMonth();
						String nextImptCustTarg = getQryNextImptCust();
						String nextHighWorkCustTarg = getQryNextHighWorkCust();
						// The next-period important and high-work labels are appended to qryTags
						// only when the floatTag condition names them.
						if(!TextUtils.isEmpty(nextImptCustTarg)){
							qryTags.add(nextImptCustTarg);
						}
						if(!TextUtils.isEmpty(nextHighWorkCustTarg)){
							qryTags.add(nextHighWorkCustTarg);
						}
						if(TextUtils.isEmpty(strTmp)){
							qryEditText = "";
						}else{
							qryEditText = strTmp.trim();
						}
						// 150毫秒内的连续输入不重复查询
						long now = System.currentTimeMillis();
						// dQryTime holds the start of the last text search; for edits at 0, 100
						// and 200 ms, searches start at 0 and 200 ms, and the 100 ms edit reaches
						// the query only through qryEditText.
						if(now - dQryTime > 150){
							dQryTime = now;
							String custType = getQryCustTypes();
							String tons = getQryMcTons();
							autosearch(qryTags, qryPurchase, currMonthCust, unVisitMonth, custType, tons, dataHashMap);
						}
					}
				});
		
		// Speech results are written into etSearch, which fires the watcher above and therefore a
		// search.
		imgSpeech.setOnClickListener(new SpeechOnClickListener());
	}

	/**
	 * Appends the user id to the statistics URL and posts it on an AsyncTask; any exception while
	 * starting is swallowed, leaving the NA defaults.
	 */
	private void customerStatistics(String senderUserID) {
		try{
			String tmpUrl = ProtocolContanst.CUSTOMER_STATISTICS_URL + senderUserID;
			new customerStatisticsAnsyTask().execute(new String[] { tmpUrl });
		}catch (Exception e) {}
	}

	private void initView() {
		cProgressDialog = new CProgressDialog(this);
		btnSortByScore = (Button) findViewById(R.id.btn_sort_by_score_set_tag); // 排序按钮
		// The sort button shares QryTagsOnClickListener with the tag buttons; the listener tells
		// it apart by reference.
		btnSortByScore.setOnClickListener(new QryTagsOnClickListener());

		btnSubmitTags = (Button) findViewById(R.id.btn_submit_tags); // 提交按钮
		chkSelectAll = (CheckBox) findViewById(R.id.chk_select_all);

		tvActTitle = (TextView) findViewById(R.id.tv_activity_title);
		tvListTitle = (TextView) findViewById(R.id.tv_list_title_cust_cnt);
		tvNoCust = (TextView) findViewById(R.id.tv_no_custs);

		lvCusts = (ListView) findViewById(R.id.lv_contacts_info); // 联系人姓名列表
		etSearch = (EditText) findViewById(R.id.et_search_keyword);
		imgSpeech = (ImageView) findViewById(R.id.img_speech);

		// mInitListener reports an init failure; if createRecognizer returns null,
		// SpeechOnClickListener shows a load error instead of starting.
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		mIatDialog = new RecognizerDialog(this, mInitListener);
		mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);

		btnSubmitTags.setOnClickListener(new SubmitOnClickListener());
		chkSelectAll.setOnCheckedChangeListener(new SelectAllOnCheckedChangeListener());
		
		btnBack = (Button) findViewById(R.id.btn_return); // 返回按钮
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.isFastDoubleClick()) {
					return;
				}else{
					finish();
				}
			}
		});

		// Both adapters hold the showCustsList and showCustsListRequire objects themselves, so
		// autosearch refreshes them by clearing and refilling these lists.
		adapter = new ListAdapter(this, showCustsList);
		lvCusts.setAdapter(adapter);

		rlListRequire = (RelativeLayout) findViewById(R.id.rl_list_require);
		
		rlRoot = (RelativeLayout) findViewById(R.id.rl_root);
		lvLetter = (MyLetterListView) findViewById(R.id.contact_index_view);
		lvLetter.setOnTouchingLetterChangedListener(new LetterListViewListener());
		
		btnOnlyChked = (Button) findViewById(R.id.btn_only_checked);
		btnOnlyChked.setOnClickListener(new OnlyCheckedOnClickListener());
		tvListRequireTitle = (TextView) findViewById(R.id.tv_list_title_cust_cnt_require);
		tvNoCustRequire = (TextView) findViewById(R.id.tv_no_custs_require);
		lvCustsRequire = (ListView) findViewById(R.id.lv_contacts_info_require); 
		
		btnClosed = (Button) findViewById(R.id.btn_cust_closed);
		btnClosed.setOnClickListener(new BtnClosedOnClickListener());

		adapterRequire = new ListAdapterRequire(this, showCustsListRequire);
		lvCustsRequire.setAdapter(adapterRequire);
		// The suggested list starts hidden; autosearch shows it only when the target needs
		// suggestions and some exist.
		lvCustsRequire.setVisibility(View.GONE);
	}
	
	/**
	 * Reuses one toast, so a new tip replaces the text of one still on screen.
	 */
	private void showTip(final String message) {
		mToast.setText(message);
		mToast.show();
	}
	
	/**
	 * Wires the first five children of the fixed-condition row: positions 0 to 3 become filter
	 * buttons tagged with Utils.TagTypes, position 4 opens the more-conditions screen. With fewer
	 * than five children nothing is wired and tagBtns stays empty.
	 */
	private void initFixedTagsView() {
		if(tagBtns == null){
			tagBtns = new ArrayList<Button>();
		}
		tagBtns.clear();
		llFixedCondition = (LinearLayout) findViewById(R.id.ll_condition_fixed);
		int cnt = llFixedCondition.getChildCount();
		for (int x = 0; x < 5; x++) {
			if(cnt >= 5){
				if(x == 4){//"更多"按钮
					Button btn = (Button) llFixedCondition.getChildAt(x);
					btn.setText(" 更多 ");
					btn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (Utils.isFastDoubleClick()) {
								return;
							}else{
								String fixedTags = "";
								if(dataHashMap == null){
									dataHashMap = new HashMap<String, String>();
								}
								StringBuffer tmp = new StringBuffer("");
								if(qryTags != null && !qryTags.isEmpty()){
									for (String tag : qryTags) {
										tmp.append("," + tag.trim());
									}
								}
								// Builds fixedTag as a comma list of selected labels with 预购 first
								// when the purchase filter is on: qryPurchase true and qryTags A,
								// B give ,预购,A,B, and replaceFirst below drops the leading comma
								// to leave 预购,A,B.
								if(qryPurchase){
									fixedTags = "," + "预购" + tmp.toString();
								}else{
									fixedTags = tmp.toString();
								}
								fixedTags = fixedTags.replaceFirst(",", "");
								dataHashMap.put("fixedTag", fixedTags);
								// The whole dataHashMap is passed, so earlier float, ton, type and
								// other conditions travel with the new fixedTag.
								ContactsMoreQryCondition.startAction(ContactsSetCustTagsAct.this, dataHashMap);
							}
						}
					});
				}else{
					int tagType = Utils.TagTypes[x];
					Button btn = (Button) llFixedCondition.getChildAt(x);
					// The tag type is kept on the button; updateQryCondition and
					// QryTagsOnClickListener read it back as an Integer.
					btn.setTag(tagType);
					btn.setText(Utils.getPeriodTag(tagType));
					btn.setOnClickListener(new QryTagsOnClickListener());
					// Type 17 buttons are hidden but still added to tagBtns, so their selection
					// state is still consulted.
					if(tagType == 17){
						btn.setVisibility(View.GONE);
					}
					tagBtns.add(btn);
				}
			}
		}

	}

	// 选择类别Picker
	private void showPicker(Activity act, String title, String message, String firstbutton, String[] datasource) {
		// The dictionary is built from the types field and the first entry is preselected; confirm
		// goes to TypeSelectListener, cancel finishes the screen.
		PickerSelector picker = new PickerSelector();
		LLDictionary dict = new LLDictionary();
		dict.setKeyValue(types, "|");
		picker.pickerShow(act, title, message, firstbutton,
				dict, 0, false, new TypeSelectListener(), false,
				new CancelOnClickListener());
	}
	
	/**
	 * Rebuilds qryTags from scratch: tag 16 is the purchase button and is covered by qryPurchase,
	 * tags above 16 add their trimmed label when selected, and lower tags add nothing. Next-period
	 * labels appended earlier are dropped by the clear.
	 */
	private void updateQryCondition() {
		if(qryTags == null){
			qryTags = new ArrayList<String>();
		}
		qryTags.clear();
		if(tagBtns != null && !tagBtns.isEmpty()){
			Iterator<Button> btns = tagBtns.iterator();
			while (btns.hasNext()) {
				Button btn = btns.next();
				// Every button in tagBtns must carry an Integer tag or this cast fails.
				int idx = (Integer) btn.getTag();
				if (idx == 16) {
					continue;
				}
				if (idx > 16) {
					boolean isSelected = btn.isSelected();
					String tagName = btn.getText().toString().trim();
					if (isSelected) {
						qryTags.add(tagName);
					}
				}
			}
		}
	}

	/**
	 * Runs the customer query off the UI thread and publishes the result on it; qryEditText,
	 * qryScore and tagFlg are read when the thread runs, not when it is started.
	 */
	private void autosearch(final List<String> conditionTags, final boolean qryPurchase, 
			final boolean currMonthCust, final int noVisitMonth, final String custTypes, 
			final String mcTons, final HashMap<String, String> tagMap) {
		if(needAutoSearch){
			// Dismissing before showing keeps a single progress dialog when searches overlap.
			cProgressDialog.dismissPDialog();
			cProgressDialog.showPDialog();
			cProgressDialog.setPDialogText("加载中,请稍候...");
			new Thread(new Runnable() {
				@Override
				public void run() {
					// custs and custsTmp are cleared on the worker thread; the UI thread only
					// copies them inside the runOnUiThread block below.
					custs.clear();
					custsTmp.clear();
					
					// Missing keys in tagMap become empty strings, so the service receives
					// non-null extra tags.
					String brandTag = "", industryTag = "", targetTag = "", exhibitionTag = "";
					if(tagMap != null && tagMap.get("brandTag") != null){
						brandTag = tagMap.get("brandTag");
					}
					if(tagMap != null && tagMap.get("industryTag") != null){
						industryTag = tagMap.get("industryTag");
					}
					if(tagMap != null && tagMap.get("targetTag") != null){
						targetTag = tagMap.get("targetTag");
					}
					if(tagMap != null && tagMap.get("exhibitionTag") != null){
						exhibitionTag = tagMap.get("exhibitionTag");
					}
					
					// qryScore 1 orders by score descending and 2 ascending; 0 passes an empty
					// order clause.
					String orderByMode = "";
					if(qryScore == 1){
						//降序
						orderByMode = "  order by cast(score as int) desc ";
					}
					if(qryScore == 2){
						//升序
						orderByMode = "  order by cast(score as int) asc ";
					}
					// custsTmp is replaced by the service's list rather than refilled.
					custsTmp = custService.getMyContactsListForSetTag(qryEditText, conditionTags, qryPurchase, currMonthCust, noVisitMonth, custTypes, mcTons, brandTag, industryTag, targetTag, exhibitionTag, orderByMode);
					// For month targets the suggested customers are fetched separately, without
					// the text or tag conditions, and removed from the selectable list.
					if(tagFlg){
						custsRequire = custService.getMyContactsListForSetTagRequire(null, qryPurchase, currMonthCust, noVisitMonth, custTypes, mcTons, brandTag, industryTag, targetTag, exhibitionTag);
						
						if(custsRequire.size() == 0){
							custs.addAll(custsTmp);
						}else{
							// 只保留不在建议选择列表中的客户
							for (int i = 0; i < custsTmp.size(); i++) {
								// A customer is kept only when the inner loop reaches the last
								// suggested customer without a match: selectable ids 1, 2, 3 with
								// suggested id 2 leave 1 and 3.
								for (int j = 0; j < custsRequire.size(); j++) {
									if(custsTmp.get(i).getCreateId() != custsRequire.get(j).getCreateId()){
										if(j == custsRequire.size() - 1){
											custs.add(custsTmp.get(i));
										}
									}else{
										break;
									}
								}
							}
						}
					}else{
						custs.addAll(custsTmp);
					}
					
					//查询所有客户是否已拜访
					String allCustId = "";
					// Builds a quoted, comma-separated id list for getFaceVisitCusts: ids 5 and 9
					// give '5','9'; with no customers the string stays empty.
					for (Iterator all = custs.iterator(); all.hasNext();) {
						Customer customer = (Customer) all.next();
						if("".equals(allCustId)){
							allCustId += "'"+customer.getCreateId()+"'";
						}else{
							allCustId += ",'"+customer.getCreateId()+"'";
						}
					}
					List<Integer> faceVisitCusts = custService.getFaceVisitCusts(allCustId);
					// faceVisitType is written only when at least one visited customer comes back;
					// otherwise customers keep any earlier flag, and hasFaceVisitType treats a
					// missing flag as false.
					if(null != faceVisitCusts && faceVisitCusts.size() > 0){
						for (Iterator iterator = custs.iterator(); iterator.hasNext();) {
							Customer cust = (Customer) iterator.next();
							// Create ids are parsed as integers to match the Integer list; ids of
							// zero or below are never marked as visited.
							int custId = Integer.valueOf(cust.getCreateId());
							if(custId > 0 && faceVisitCusts.contains(custId)){
								cust.getFillerMap().put("faceVisitType", true);
							}else{
								cust.getFillerMap().put("faceVisitType", false);
							}
						}
					}
					
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A new search leaves the only-checked view.
							btnOnlyChked.setSelected(false);
							showCustsList.clear();
							showCustsList.addAll(custs);
							// The letter index is rebuilt from the new list before the redraw, so
							// the letter bar points at current positions.
							adapter.updateAlpha();
							adapter.notifyDataSetChanged();

							if(custs == null || custs.isEmpty()){
								tvNoCust.setVisibility(View.VISIBLE);
							}else{
								tvNoCust.setVisibility(View.GONE);
							}
							tvListTitle.setText("可选客户(" + showCustsList.size() + ")");
							// The suggested list is shown only when it has entries, and its title
							// carries the count.
							if(tagFlg){
								showCustsListRequire.clear();
								showCustsListRequire.addAll(custsRequire);
								adapterRequire.notifyDataSetChanged();
								
								if(custsRequire == null || custsRequire.isEmpty()){
									tvNoCustRequire.setVisibility(View.VISIBLE);
									lvCustsRequire.setVisibility(View.GONE);
								}else{
									tvNoCustRequire.setVisibility(View.GONE);
									lvCustsRequire.setVisibility(View.VISIBLE);
								}
								tvListRequireTitle.setText("建议选择客户(" + showCustsListRequire.size() + ")");
							}
							cProgressDialog.dismissPDialog();
						}
					});
				}
			}).start();
		}
	}

	/**
	 * Replaces the main adapter with one over the given list; the letter index then follows that
	 * list.
	 */
	private void setAdapter(List<Customer> list) {
		adapter = new ListAdapter(this, list);
		lvCusts.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Receives submit outcomes from the worker thread and the count dialog's confirm, and shows
	 * them on the main thread.
	 */
	public static class SetTagHandler extends Handler {
		public static final int SubmitSetTags = 1;
		public static final int SubmitSucc = 2;
		public static final int SubmitFail = 3;
		public static final int ServerErr = 4;
		public static final int DataErr = 5;
		public static final int Exception = 6;
		public static final int ChgShowType = 7;
		public static final int SubmitSuccOutOfDate = 8;
		public static final int MainchargeChged = 9;

		WeakReference<ContactsSetCustTagsAct> myActivity;

		public SetTagHandler(ContactsSetCustTagsAct act) {
			myActivity = new WeakReference<ContactsSetCustTagsAct>(act);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			ContactsSetCustTagsAct act = myActivity.get();
			int result = msg.what;
			int arg1 = msg.arg1;
			Object obj = msg.obj;
			
			// Every message closes the progress dialog first, including SubmitSetTags, whose
			// submit then opens it again through goThread.
			if (act.cProgressDialog != null) {
				act.cProgressDialog.dismissPDialog();
			}

			switch (result) {
			case SubmitSetTags: {
				// sendCustsList was built by SubmitOnClickListener before the dialog opened.
				act.submitSetTags(act.sendCustsList);
			}
				break;
			case SubmitSucc: {
				Toast.makeText(act, "提交成功", Toast.LENGTH_LONG).show();
			}
				break;
			case SubmitFail: {
				// obj, when present, is the number of failed customers as text.
				if(obj != null && !TextUtils.isEmpty((String) obj)){
					int cnt = Integer.valueOf((String)obj);
					Toast.makeText(act, cnt + "条客户目标提交失败", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(act, "提交失败，您可在网络通畅时重新登录并再次尝试!", Toast.LENGTH_LONG).show();
				}
			}
				break;
			case ServerErr: {
				Toast.makeText(
						act,
						"服务器访问失败，请在确认有效网络状态和网络访问权限后尝试提交",
						Toast.LENGTH_LONG).show();
			}
				break;
			case DataErr: {
				Toast.makeText(act, "提交数据格式不符", Toast.LENGTH_LONG).show();
			}
				break;
			case Exception: {
				Toast.makeText(act, "提交异常", Toast.LENGTH_LONG).show();
			}
				break;
			case SubmitSuccOutOfDate: {
				// arg1 carries the number the server returned; a positive number means the local
				// data is out of date, so the list is searched again with the current filters
				// before the user retries.
				if (arg1 > 0) {
					Toast.makeText(act, "提交失败，本地数据已过期，请稍后再试", Toast.LENGTH_LONG).show();

					boolean currMonthCust = act.isQryCurrMonthCust();
					int unVisitMonth = act.getQryUnVisitMonth();
					String nextImptCustTarg = act.getQryNextImptCust();
					String nextHighWorkCustTarg = act.getQryNextHighWorkCust();
					if(!TextUtils.isEmpty(nextImptCustTarg)){
						act.qryTags.add(nextImptCustTarg);
					}
					if(!TextUtils.isEmpty(nextHighWorkCustTarg)){
						act.qryTags.add(nextHighWorkCustTarg);
					}
					String custType = act.getQryCustTypes();
					String tons = act.getQryMcTons();
					act.autosearch(act.qryTags, act.qryPurchase, currMonthCust, unVisitMonth, custType, tons, act.dataHashMap);
				} else {
					Toast.makeText(act, "提交失败", Toast.LENGTH_LONG).show();
				}
			}
				break;
			case MainchargeChged: {
				String errInfo = "";
				if(obj != null && !TextUtils.isEmpty((String) obj)){
					// obj is the server text with its FB- prefix removed, shown in brackets.
					errInfo = "[" + (String) obj + "]请下载历史客户信息";
				}
				Toast.makeText(act, "提交失败" + errInfo, Toast.LENGTH_LONG).show();
			}
				break;
			default:
				break;
			}

		}

		/**
		 * The three overloads fill what, arg1 and obj; the fields not given are zeroed.
		 */
		public void sendMessage(int what) {
			Message msg = this.obtainMessage();
			msg.what = what;
			msg.arg1 = 0;
			msg.arg2 = 0;
			msg.sendToTarget();
		}

		public void sendMessage(int what, int arg1) {
			Message msg = this.obtainMessage();
			msg.what = what;
			msg.arg1 = arg1;
			msg.arg2 = 0;
			msg.sendToTarget();
		}

		public void sendMessage(int what, Object obj) {
			Message msg = this.obtainMessage();
			msg.what = what;
			msg.arg1 = 0;
			msg.arg2 = 0;
			msg.obj = obj;
			msg.sendToTarget();
		}

	}

	private ListAdapter adapter;
	private ListAdapterRequire adapterRequire;
	/**
	 * Static search text shared by all instances; set by the text watcher and read by autosearch.
	 */
	private static String qryEditText = "";
	/**
	 * Time in ms of the last text-triggered search, for the 150 ms throttle.
	 */
	private long dQryTime = 0;
	private boolean currentMonthVisit = false;
	/**
	 * Score sort mode cycled by the sort button: 0 none, 1 and 2 the two orders applied in
	 * autosearch.
	 */
	private int qryScore = 0;
	
	/**
	 * Applies the select-all box to every customer in custs (the suggested list is untouched),
	 * writing the target label or an empty string into the current slot of the temporary tag map.
	 */
	class SelectAllOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (custs == null || custs.isEmpty()) {
				return;
			} else {
				int i = 0;
				for (Iterator all = custs.iterator(); all.hasNext();) {
					Customer cust = (Customer) all.next();
					if (isChecked) {
						cust.getTagSetMapTemp().put(
								Integer.valueOf(currSetTagType.getKey()),
								currSetTagType.getValue());
					}else{
						cust.getTagSetMapTemp().put(Integer.valueOf(currSetTagType.getKey()), "");
					}
					
					//增加判断提交状态---begin
					if(!cust.getTagSetMapTemp().get(Integer.valueOf(currSetTagType.getKey())).equals(cust.getTagSetMap().get(Integer.valueOf(currSetTagType.getKey())))){
						cust.getTagSetApprovalStatusMapTemp().put(Integer.valueOf(currSetTagType.getKey()), "0");
					}else{
						String orgApprovalStatus = cust.getTagSetApprovalStatusMap().get(Integer.valueOf(currSetTagType.getKey()));
						cust.getTagSetApprovalStatusMapTemp().put(Integer.valueOf(currSetTagType.getKey()), orgApprovalStatus);
					}
					System.out.println("****选择状态：" + isChecked + "****索引：" + i + "===" + cust.getTagSetApprovalStatusMapTemp().get(Integer.valueOf(currSetTagType.getKey())) + ":" + cust.getAccountName());
					i++;
					//增加判断提交状态---end
				}

				// Visible rows re-read the temporary maps when redrawn.
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Builds the submit list and counts, then opens the count dialog with setTagHandler; the
	 * upload starts only when that handler receives SubmitSetTags.
	 */
	class SubmitOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (Utils.isFastDoubleClick()) {
				return;
			} else {
				sendCustsList = getSendCustList();
				int chkCnt = getChkedSendCustCnt(sendCustsList);
				int clrCnt = getUnChkedSendCustCnt(sendCustsList);
				// Nothing is sent when no customer carries the current tag and none has it freshly
				// cleared.
				if (chkCnt == 0 && clrCnt == 0) {
					Toast.makeText(context, "暂无数据需要提交", Toast.LENGTH_LONG).show();
				} else {
					updateSendCustCntByType();
					// other counts ticked customers outside the purchase, important and high-work
					// groups: 10 ticked with 3 distinct ids in those groups gives 7.
					int other = chkCnt - filterOtherCreateIds.size();
					String custTypesCnt = getCustTypeStr();
					HashMap<String, Object> cntValus = new HashMap<String, Object>();
					cntValus.put("custTagStr", currSetTagType.getValue());
					cntValus.put("serverTotalCustCount", serverTotalCustCount);
					cntValus.put("serverVisitRangeLastYear", serverVisitCountLastYear);
					cntValus.put("total", chkCnt);
					cntValus.put("purchase", custPurchCnt);
					cntValus.put("important", custImportantCnt);
					cntValus.put("highwork", custHighWorkCnt);
					cntValus.put("month", custMonthCnt);
					cntValus.put("other", other);
					cntValus.put("custTypesCnt", custTypesCnt);
					// ClrCnt was just recounted by getSendCustList, so it is the clear count of
					// this submit.
					cntValus.put("clrCnt", ClrCnt);
					cntValus.put("clrCntRequire", showCustsListRequire.size());
					cntValus.put("tagFlg", tagFlg);
					IphoneDialog.showTagCountDialog(context, setTagHandler, cntValus);
				}
			}
		}
	}

	/**
	 * Toggles the suggested list; an empty list is hidden again whichever way it toggled, while
	 * the button label still flips.
	 */
	class BtnClosedOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (Utils.isFastDoubleClick()) {
				return;
			} else {
				if(lvCustsRequire.getVisibility() == View.VISIBLE){
					lvCustsRequire.setVisibility(View.GONE);
					btnClosed.setText("展开");
				}else{
					lvCustsRequire.setVisibility(View.VISIBLE);
					btnClosed.setText("收起");
				}
				if(showCustsListRequire.size() == 0){
					lvCustsRequire.setVisibility(View.GONE);
				}
			}
		}
	}
	/**
	 * Switches the main list between all selectable customers and only those ticked for the
	 * current target. The list is emptied at once and refilled on the UI thread after a 200 ms
	 * pause behind the progress dialog.
	 */
	class OnlyCheckedOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (Utils.isFastDoubleClick()) {
				return;
			} else {
				showCustsList.clear();
				adapter.notifyDataSetChanged();
				cProgressDialog.dismissPDialog();
				cProgressDialog.showPDialog();
				cProgressDialog.setPDialogText("加载中,请稍候...");

				Thread thread = new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							Thread.sleep(200);
						} catch (Exception e) {
							e.printStackTrace();
						}
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								cProgressDialog.dismissPDialog();
								
								// The button's selected state records which of the two views is
								// shown.
								if(btnOnlyChked.isSelected()){
									btnOnlyChked.setSelected(false);
									showCustsList.addAll(custs);
									adapter.notifyDataSetInvalidated();
									adapter.notifyDataSetChanged();
									tvListTitle.setText("可选客户(" + showCustsList.size() + ")");
								}else{
									btnOnlyChked.setSelected(true);
									// selectedCusts is rebuilt from custs each time, so it
									// reflects the latest checkbox changes.
									updateSelectedCusts();
									showCustsList.addAll(selectedCusts);
									adapter.notifyDataSetInvalidated();
									adapter.notifyDataSetChanged();
									
									// Showing only ticked customers also expands the suggested
									// list.
									if(lvCustsRequire.getVisibility() == View.GONE){
										lvCustsRequire.setVisibility(View.VISIBLE);
										btnClosed.setText("收起");
									}
									
									tvListTitle.setText("可选客户(" + showCustsList.size() + ")");
								}
							}
						});
					}
				});
				thread.start();

			}
		}
	}
	
	/**
	 * Toggles the pressed button's selection and reruns the search; for the sort button the
	 * selection is forced off and qryScore advances 0, 1, 2, 0.
	 */
	class QryTagsOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			boolean isSelected = ((Button) v).isSelected();
			if(isSelected){
				v.setSelected(false);
			}else{
				v.setSelected(true);
			}
			if (v == btnSortByScore) {//打分排序
				// The -999 tag keeps the Integer cast below working and sends the sort button to
				// the else branch, which only rebuilds qryTags.
				v.setTag(-999);
				v.setSelected(false);
				qryScore++;
				if(qryScore > 2){
					qryScore = 0;
				}
				if(qryScore == 0){
					btnSortByScore.setText("打分排序");
				}
				if(qryScore == 1){
					btnSortByScore.setText("打分排序↑");
				}
				if(qryScore == 2){
					btnSortByScore.setText("打分排序↓");
				}
			}
			
			//处理预购按钮
			if ((Integer) v.getTag() == 16) {
				boolean selected = v.isSelected();
				qryPurchase = false;
				if (selected) {
					qryPurchase = true;
				}
				// Selecting the purchase filter hides the sort button and resets sorting to none.
				if(selected){
					btnSortByScore.setVisibility(View.GONE);
					qryScore = 0;
				}else{
					btnSortByScore.setVisibility(View.VISIBLE);
				}
			}else{
				//处理常用标签
				updateQryCondition();
			}
			
			// Next-period labels from the floatTag condition are appended after qryTags was
			// rebuilt or left as it was.
			boolean currMonthCust = isQryCurrMonthCust();
			int unVisitMonth = getQryUnVisitMonth();
			String nextImptCustTarg = getQryNextImptCust();
			String nextHighWorkCustTarg = getQryNextHighWorkCust();
			if(!TextUtils.isEmpty(nextImptCustTarg)){
				qryTags.add(nextImptCustTarg);
			}
			if(!TextUtils.isEmpty(nextHighWorkCustTarg)){
				qryTags.add(nextHighWorkCustTarg);
			}
			String custType = getQryCustTypes();
			String tons = getQryMcTons();
			autosearch(qryTags, qryPurchase, currMonthCust, unVisitMonth, custType, tons, dataHashMap);
		}
	}

	/**
	 * Clears the search box and earlier partial results, sets recognizer parameters and opens the
	 * listening dialog; results arrive in mRecognizerDialogListener.
	 */
	class SpeechOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (Utils.isFastDoubleClick()) {
				return;
			} else {
				if (mIat == null) {
					showTip("加载异常");
					Log.e(TAG, "创建对象失败，请确认 libmsc.so 放置正确，且有调用 createUtility 进行初始化");
				} else {
					FlowerCollector.onEvent(ContactsSetCustTagsAct.this, "iat_recognize");
					// Clearing the box also fires the text watcher, which searches with empty
					// text.
					etSearch.setText(null);// 清空显示内容
					mIatResults.clear();
					setParam();
					boolean isShowDialog = true;
					if (isShowDialog) {
						// 显示听写对话框
						mIatDialog.setListener(mRecognizerDialogListener);
						mIatDialog.show();
						showTip(getString(R.string.text_begin));
					} else {
						// 不显示听写对话框
						ret = mIat.startListening(mRecognizerListener);
						if (ret != ErrorCode.SUCCESS) {
							showTip("听写失败,错误码：" + ret);
						} else {
							showTip(getString(R.string.text_begin));
						}
					}
				}
			}
		}
	}

	// 取消选择类型
	class CancelOnClickListener implements View.OnClickListener {
		/**
		 * Cancelling the type picker closes the screen, as every other step needs currSetTagType.
		 */
		@Override
		public void onClick(View v) {
			ContactsSetCustTagsAct.this.finish();
		}
	}

	// 选择类型
	class TypeSelectListener implements SelectorListenter {
		/**
		 * Sets currSetTagType from the chosen entry, decides whether suggestions apply and runs
		 * the first search.
		 */
		@Override
		public void selectItem(LLDictionary source, int index) {
			if(source.getKey()[index].contains("没有数据，请操作更新选择列表")){
				ContactsSetCustTagsAct.this.finish();
			}else{
				// 初始化
				tvActTitle.setText(source.getValue()[index]);

				if (currSetTagType == null) {
					currSetTagType = new KeyValueEntity();
				}
				
				int setTagIndex = 0;
				if(index > sizeHcsType - 1 && sizeHcsType < 5){
					setTagIndex = 5 - sizeHcsType + index;
				}
				// Picker keys are one-based; subtracting one gives the tag slot, so key 3 selects
				// slot 2. A non-numeric key throws here.
				currSetTagType.setKey(String.valueOf(Integer.parseInt(source.getKey()[index]) - 1));
				currSetTagType.setValue(source.getValue()[index]);
				String value = currSetTagType.getValue();
				// An empty label or one containing 没有数据 means no real type is configured, so the
				// screen closes.
				if (TextUtils.isEmpty(value) || (!TextUtils.isEmpty(value) && value.contains("没有数据"))) {
					ContactsSetCustTagsAct.this.finish();
					return;
				}
				
				boolean currMonthCust = isQryCurrMonthCust();
				int unVisitMonth = getQryUnVisitMonth();
				String nextImptCustTarg = getQryNextImptCust();
				String nextHighWorkCustTarg = getQryNextHighWorkCust();
				if(!TextUtils.isEmpty(nextImptCustTarg)){
					qryTags.add(nextImptCustTarg);
				}
				if(!TextUtils.isEmpty(nextHighWorkCustTarg)){
					qryTags.add(nextHighWorkCustTarg);
				}
				String custType = getQryCustTypes();
				String tons = getQryMcTons();
				//只有月目标需要选择建议选择客户
				if(value.contains("月目标")){
					// tagFlg is set before autosearch, which reads it on its worker thread.
					tagFlg = true;
					rlListRequire.setVisibility(View.VISIBLE);
				}else{
					tagFlg = false;
					rlListRequire.setVisibility(View.GONE);
				}
				autosearch(qryTags, qryPurchase, currMonthCust, unVisitMonth, custType, tons, dataHashMap);
				
			}
		}
	}

	/**
	 * Concatenates the two type lists, hcs first; agent entries count only when the first is
	 * non-empty and not a no-data marker. Two hcs and three agent entries give five, agent entries
	 * at positions 2 to 4; with none at all the single placeholder entry is returned. An hcs array
	 * of one empty string still counts as one entry.
	 */
	private String[] getSetTagsType(String[] hcsType, String[] agentType) {
		String[] tmp = { "没有数据,请更新选择列表|0" };
		int totalCnt = 0;
		if (hcsType != null && hcsType.length > 0) {
			sizeHcsType = hcsType.length;
			totalCnt += sizeHcsType;
		}
		if (agentType != null && agentType.length > 0 && !TextUtils.isEmpty(agentType[0]) && !agentType[0].trim().contains("没有数据")) {
			sizeAgentType = agentType.length;
			totalCnt += sizeAgentType;
		}else{
			sizeAgentType = 0;
		}
		if (totalCnt > 0) {
			tmp = new String[totalCnt];
			if (sizeHcsType > 0) {
				for (int x = 0; x < sizeHcsType; x++) {
					tmp[x] = hcsType[x];
				}
			}
			if (sizeAgentType > 0) {
				for (int x = sizeHcsType; x < sizeAgentType + sizeHcsType; x++) {
					tmp[x] = agentType[x - sizeHcsType];
				}
			}
		}
		return tmp;
	}

	/**
	 * Reads the stored type list, removes each ...|0; occurrence and splits on semicolons; an
	 * empty stored string yields one empty entry.
	 */
	private String[] getSetTagsTypeHcs() {
		String xmlTmp = "";
		xmlTmp = SharedPreUtils.getSharePre(context, "hcsShareData", "setTargeNameSubmit");
		xmlTmp = xmlTmp.replace("...|0;", "");
		String[] talker = xmlTmp.split(";");
		return talker;
	}

	/**
	 * The preference key is MBMC, the agency short name and Submit; the stored name wins over the
	 * application's static one. With no name the result is one empty entry, which getSetTagsType
	 * ignores.
	 */
	private String[] getSetTagsTypeAgent() {
		String xmlTmp = "";
		String agencyNm = SharedPreUtils.getSharePre(context, "hcsShareData", "agencySimpleNm");
		if(TextUtils.isEmpty(agencyNm) && !TextUtils.isEmpty(ActivityContainerApp.AgencyShortName) && ActivityContainerApp.AgencyShortName.trim().length() > 0){
			agencyNm = ActivityContainerApp.AgencyShortName.trim();
		}
		if(!TextUtils.isEmpty(agencyNm)){
			xmlTmp = SharedPreUtils.getSharePre(context, "hcsShareData", "MBMC" + agencyNm + "Submit");
		}
		xmlTmp = xmlTmp.replace("...|0;", "");
		String[] talker = xmlTmp.split(";");
		return talker;
	}

	/**
	 * Stores the approval statuses of sendCustsList with the given timestamp on a worker thread,
	 * then closes the screen on the UI thread whatever the outcome.
	 */
	private void saveLocalSetTags(final String timeStamp) {
		cProgressDialog.showPDialog();
		cProgressDialog.setPDialogText("加载中,请稍候...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean succ = custService.saveSetTagsApprovalStatus(sendCustsList, timeStamp);
				Log.e("SetTagHandler", "Succ:" + succ + ", TimeStamp:" + timeStamp);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						cProgressDialog.dismissPDialog();
						finish();
					}
				});
			}
		}).start();
	}

	/**
	 * Runs the upload on a worker thread behind the progress dialog, sending the encoded customer
	 * text with the stored timestamp and the target label, and turns the reply into one
	 * SetTagHandler message.
	 */
	public void submitSetTags(final List<Customer> sendCusts) {
		goThread(true, new Runnable() {
			@Override
			public void run() {
				try {
					String tagNm = currSetTagType.getValue().trim();
					// A missing timestamp is sent as an empty string.
					String timeStamp = Utils.getCustTagsTimeStamp(context);
	
					if (TextUtils.isEmpty(timeStamp)) {
						timeStamp = "";
					} else {
						timeStamp = timeStamp.trim();
					}
					String submitInfo = getReFotmatCustInfo(sendCusts);
					Log.i("submitSetTags", "submitInfo:" + submitInfo);
					TargetInfoProtocol attendp = new TargetInfoProtocol();
					String resultStr = attendp.submitCustSetTargetInfo(submitInfo, timeStamp, tagNm);
					Log.i("submitSetTags", "result:" + resultStr);

					// The local copy is written before the reply is checked, so it is stored
					// whenever the server call returns, accepted or not.
					DatabaseHelper dh = DatabaseHelper.getInstance(context);
					SQLiteDatabase db = dh.openDatabase(context);
					boolean succSaveCustSetTags = syncService.saveCustSetTags(db, submitInfo);
					System.out.println(succSaveCustSetTags);
					
					if (!TextUtils.isEmpty(resultStr)) {
						// Replies are classified by shape: FB-prefixed text is a refusal, text of
						// 19 or more characters is a new timestamp, anything shorter is parsed as
						// a number; a short non-numeric reply throws and is reported as Exception.
						if (resultStr.length() > 2 && resultStr.substring(0, 2).equalsIgnoreCase("FB")) {
							//FB-主担当已变更
							if(resultStr.contains("主担当已变更")){
								// Only the main-owner-changed refusal carries its text to the
								// handler; other FB replies show a generic data error.
								Message msg = setTagHandler.obtainMessage();
								msg.what = SetTagHandler.MainchargeChged;
								msg.obj = resultStr.trim().replace("FB-", "");
								msg.sendToTarget();
							}else{
								// 提交失败
								setTagHandler.sendMessage(SetTagHandler.DataErr);
							}
							Log.i("submitSetTags", "失败=" + resultStr);
						} else if (resultStr.length() >= 19) {
							// 成功，返回时间戳
							Utils.setCustTagsTimeStamp(context, resultStr);

							// The returned timestamp has already replaced the stored one for the
							// next submit and polling; passing it as obj does not change the
							// toast.
							setTagHandler.sendMessage(SetTagHandler.SubmitSucc, resultStr);
							Log.i("submitSetTags", "成功，返回时间戳2=" + resultStr);
						} else {
							// 本地已过期
							setTagHandler.sendMessage(SetTagHandler.SubmitSuccOutOfDate, Integer.valueOf(resultStr).intValue());
							Log.i("submitSetTags", "失败，返回数字=" + resultStr);
						}
					} else {
						// An empty reply sends no obj, so the handler shows its generic failure
						// text.
						setTagHandler.sendMessage(SetTagHandler.SubmitFail);
						Log.i("submitSetTags", "异常=" + resultStr);
					}
				} catch (SocketTimeoutException se) {
					// A socket timeout is reported as ServerErr, separately from other failures.
					se.printStackTrace();
					setTagHandler.sendMessage(SetTagHandler.ServerErr);
				} catch (Exception e) {
					e.printStackTrace();
					setTagHandler.sendMessage(SetTagHandler.Exception);
				}
			}
			
			// 未选中的标签将状态0或2自动改为1
			private String autoApprovalUnchkedTag(String tagStr, String approvalStr){
				// Both strings must contain @ and split into the same number of slots, otherwise
				// approvalStr is returned as is. Tags A@@B with statuses 1@0@2 give 1@1@2; when
				// nothing changes the original string comes back untouched.
				if(!TextUtils.isEmpty(tagStr) && tagStr.trim().length() > 1 && tagStr.contains("@") 
						&&  !TextUtils.isEmpty(approvalStr) && approvalStr.trim().length() > 1 && approvalStr.contains("@")){
					// The -1 limit keeps trailing empty slots, so the two slot counts line up.
					String[] tags = tagStr.split("@", -1);
					String[] status = approvalStr.split("@", -1);
					boolean chged = false;
					if(tags.length == status.length){
						int size = tags.length;
						StringBuilder sBuilder = new StringBuilder("");
						for (int x = 0; x < size; x++) {
							if(TextUtils.isEmpty(tags[x])){
								if(!TextUtils.isEmpty(status[x])){
									if("0".equals(status[x].trim()) || "2".equals(status[x].trim())){
										status[x] = "1";
										chged = true;
									}
								}
							}
							sBuilder.append("@");
							// Rebuilt statuses are trimmed, and the leading @ is dropped when
							// returning.
							sBuilder.append(TextUtils.isEmpty(status[x]) ? "":status[x].trim());
						}
						if(chged){
							return sBuilder.toString().replaceFirst("@", "");
						}
					}
				}
				return approvalStr;
			}
			
			// Encodes the customers as records separated by ÿ, each holding create id, tag string,
			// auto-approved status string and filler text separated by þ. Returns null for a null
			// or empty list.
			private String getReFotmatCustInfo(List<Customer> custs) {
				StringBuffer tmp = new StringBuffer("");
				String result = null;
				if (custs != null && !custs.isEmpty()) {
					for (Iterator all = custs.iterator(); all.hasNext();) {
						Customer cust = (Customer) all.next();
						String sortKey = cust.getSortKey();
						String name = cust.getAccountName();
						String mobile = cust.getMobilePhone();
						String addr3 = (String) cust.getFillerMap().get("cust_addr3_in_item");
						String visitDt = (String) cust.getFillerMap().get("visit_date");
						String typeNote = (String) cust.getFillerMap().get("cust_types_in_item");
						StringBuffer filler1 = new StringBuffer("");
						// Filler text joins sort key, name, area, mobile, last visit date and type
						// note with ü, followed by the query tags; null fields appear as the text
						// null.
						filler1.append(sortKey + 'ü' + name + 'ü' + addr3 + 'ü' + mobile + 'ü' + visitDt + 'ü' 
								+ typeNote + 'ü' + "");
						
						String qryCurrMonth = cust.getTagsForQry();
						if(!TextUtils.isEmpty(qryCurrMonth)){
							filler1.append(qryCurrMonth);
						}
						String fillerStr = filler1.toString();
						// The copy kept in the filler map is trimmed and cut to 200 characters.
						if (!TextUtils.isEmpty(fillerStr) && fillerStr.trim().length() > 200) {
							fillerStr = fillerStr.trim().substring(0, 200);
						}
						cust.getFillerMap().put("filler1", fillerStr);
						
						String s = "";
						if(cust.getFillerMap() != null && cust.getFillerMap().get("filler2") != null){
							s = (String) cust.getFillerMap().get("filler2");
						}

						String autoApprovalStr = autoApprovalUnchkedTag(cust.getTagsSetInfo(), cust.getTagsApprovalInfo());
						
						Log.i("ReFotmatInfo[TagsSetInfo]", cust.getTagsSetInfo());
						Log.i("ReFotmatInfo[TagsApprovalInfo]", cust.getTagsApprovalInfo());
						Log.i("ReFotmatInfo[AutoApproval]", autoApprovalStr);

						tmp.append(String.valueOf(cust.getCreateId()) + 'þ' + cust.getTagsSetInfo() + 'þ' + autoApprovalStr + 'þ' + filler1);
						tmp.append('ÿ');
					}

					// The ÿ after the last record is cut off.
					if (!TextUtils.isEmpty(tmp.toString())
							&& tmp.toString().contains(String.valueOf('ÿ'))) {
						result = tmp.toString();
						result = result.substring(0,
								result.lastIndexOf(String.valueOf('ÿ')));
					}
				}
				return result;
			}

		});
	}

	/**
	 * Starts r on a new thread, first showing the progress dialog when asked; the runnable reports
	 * back through setTagHandler, which closes it.
	 */
	private void goThread(boolean isShowProdlg, Runnable r) {
		if (isShowProdlg) {
			cProgressDialog.showPDialog();
			cProgressDialog.setPDialogText("处理中,请稍候...");
		}
		Thread t = new Thread(r);
		t.start();
	}

	/**
	 * Counts customers whose temporary tag in the current slot equals the target label, ignoring
	 * case and surrounding spaces. An empty key gives -1 and a count of 0.
	 */
	private int getChkedSendCustCnt(List<Customer> sendAll) {
		int cnt = 0;
		int currIdx;
		if(TextUtils.isEmpty(currSetTagType.getKey())){
			currIdx = -1;
		}else{
			currIdx = Integer.valueOf(currSetTagType.getKey().trim());
		}

		if (sendAll != null && !sendAll.isEmpty() && currIdx >= 0) {
			for (Iterator all = sendAll.iterator(); all.hasNext();) {
				Customer cust = (Customer) all.next();
				if (cust != null) {
					// The slot is read only when the index does not exceed the map's size.
					if(currIdx <= cust.getTagSetMapTemp().size()){
						if(TextUtils.isEmpty(cust.getTagSetMapTemp().get(currIdx))){
							continue;
						}else{
							String tagNm = cust.getTagSetMapTemp().get(currIdx);
							if(tagNm.trim().equalsIgnoreCase(currSetTagType.getValue().trim())){
								cnt++;
							}
						}
					}
				}
			}
		}
		return cnt;
	}

	/**
	 * Counts customers whose current slot is empty with status 0, the state the checkbox listeners
	 * leave after clearing a loaded tag.
	 */
	private int getUnChkedSendCustCnt(List<Customer> sendAll) {
		int cnt = 0;
		int currIdx;
		if(TextUtils.isEmpty(currSetTagType.getKey())){
			currIdx = -1;
		}else{
			currIdx = Integer.valueOf(currSetTagType.getKey().trim());
		}

		if (sendAll != null && !sendAll.isEmpty() && currIdx >= 0) {
			for (Iterator all = sendAll.iterator(); all.hasNext();) {
				Customer cust = (Customer) all.next();
				if (cust != null && currIdx <= cust.getTagSetMapTemp().size()) {
					String tagNm = cust.getTagSetMapTemp().get(currIdx);
					String  status = cust.getTagSetApprovalStatusMapTemp().get(currIdx);
					if(TextUtils.isEmpty(tagNm) && !TextUtils.isEmpty(status) && "0".equals(status.trim())){
						cnt++;
					}
				}
			}
		}
		return cnt;
	}
	
	/**
	 * 获取当前目标需要提交的客户
	 *
	 * @return
	 */
	private ArrayList<Customer> getSendCustList() {
		int idx = Integer.valueOf(currSetTagType.getKey());
		ArrayList<Customer> result = new ArrayList<Customer>();
		// ClrCnt is recounted from zero on each call.
		ClrCnt = 0;
		List<Customer> tmp = new ArrayList<Customer>();
		tmp.addAll(custs);
		// Suggested customers are included only for month targets, after the selectable ones.
		if(tagFlg){
			tmp.addAll(custsRequire);
		}
		if (tmp != null && !tmp.isEmpty()) {
			for (Iterator all = tmp.iterator(); all.hasNext();) {
				Customer cust = (Customer) all.next();
				// 处理标签
				int size = Utils.getMaxTagSetCnt();
				// Only slots below the maximum tag count are sent.
				if (idx < size) {
					// A customer is sent when its current slot was cleared (empty tag with status
					// 0) or holds the target label. The status map must have an entry for the slot
					// or the cast and equals throw.
					if ((((String) cust.getTagSetApprovalStatusMapTemp().get(idx)).equals("0") 
							&& TextUtils.isEmpty((String) cust.getTagSetMapTemp().get(idx)))
							|| (!TextUtils.isEmpty((String) cust.getTagSetMapTemp().get(idx))
									&& ((String) cust.getTagSetMapTemp().get(idx)).equals(currSetTagType.getValue()))) {
						StringBuilder setTags = new StringBuilder("");
						// Joins every slot's trimmed tag with @: three slots holding A, empty and
						// B give A@@B once the trailing @ is cut.
						for (int x = 0; x < size; x++) {
							String value = "";
							if (TextUtils.isEmpty((String) cust.getTagSetMapTemp().get(x))) {
								value = "";
							} else {
								value = ((String) cust.getTagSetMapTemp().get(x)).trim();
							}
							setTags.append(value + "@");
							
							if(x == idx){
								//记录周目标提交时间
								if("周目标".equals(currSetTagType.getValue()) && !TextUtils.isEmpty(value) 
										&& value.equals(currSetTagType.getValue())){
									// For a week target set in this session (status 0), the
									// current time is stored as filler2, which the adapters later
									// compare against the current week.
									if(!TextUtils.isEmpty((String) cust.getTagSetApprovalStatusMapTemp().get(x))
											&& "0".equals(cust.getTagSetApprovalStatusMapTemp().get(x))){
										//保存周目标提交时间
										if(cust.getFillerMap() != null){
											String time = DateUtils.date2String(new Date(), "yyyy-MM-dd HH:mm:ss");
											cust.getFillerMap().put("filler2", time);
										}
									}
								}
							}
						}
						int lastIdx1 = setTags.toString().lastIndexOf("@");
						String setTagInfo = setTags.toString().substring(0, lastIdx1);
						cust.setTagsSetInfo(setTagInfo);
						
						StringBuilder approvalStatus = new StringBuilder("");
						for (int x = 0; x < size; x++) {
							String s = "";
							if (TextUtils.isEmpty((String) cust.getTagSetApprovalStatusMapTemp().get(x))) {
								s = "";
							} else {
								s = ((String) cust.getTagSetApprovalStatusMapTemp().get(x)).trim();
							}
							
							// In the current slot only, statuses 1 and 2 become 0; other slots
							// keep theirs, so 1@2@2 with slot 1 gives 1@0@2.
							if(("2".equals(s) && x == idx) || ("1".equals(s) && x == idx)){
								s = "0";
							}
							
							approvalStatus.append(s + "@");
							//清除状态，用于统计本次清除个数
							if("0".equals(s) && TextUtils.isEmpty((String) cust.getTagSetMapTemp().get(x)) && x == idx){
							   ClrCnt++;
							}
						}
						int lastIdx2 = approvalStatus.toString().lastIndexOf("@");
						String approvalStatusInfo = approvalStatus.toString().substring(0, lastIdx2);
						// For managers every 0 and 2 in the whole status string becomes 1, so
						// 1@0@2 becomes 1@1@1.
						if(isManager){
							// 主管提交时状态0和2都改成1
							approvalStatusInfo = approvalStatusInfo.replace("0", "1");
							approvalStatusInfo = approvalStatusInfo.replace("2", "1");
							
						}
						cust.setTagsApprovalInfo(approvalStatusInfo);
						Log.e("getSendCustList", cust.getAccountName() + "QTags：" + cust.getTagsForQry() 
								+ "STags：" + cust.getTagsSetInfo() + "ATags：" + cust.getTagsApprovalInfo());
						result.add(cust);
					}
				}
			}
		}

		return result;
	}
	
	/**
	 * Order matters: each later count skips ids already recorded by earlier ones, and
	 * updateFilterOtherCnt merges the first three id lists.
	 */
	private void updateSendCustCntByType() {
		getPurchCnt();
		getImportantCnt();
		getHighWorkCnt();
		getMonthCnt();
		updateFilterOtherCnt();
	}
	
	/**
	 * Unions purchase, important and high-work ids without duplicates; month ids are left out.
	 * Purchase {1, 2}, important {3} and high-work {4} give {1, 2, 3, 4}.
	 */
	private void updateFilterOtherCnt() {
		filterOtherCreateIds.clear();
		if(custPurchCreateIds != null && !custPurchCreateIds.isEmpty()){
			filterOtherCreateIds.addAll(custPurchCreateIds);
		}
		if(custImportantCreateIds != null && !custImportantCreateIds.isEmpty()){
			for (String id : custImportantCreateIds) {
				if(!filterOtherCreateIds.contains(id)){
					filterOtherCreateIds.add(id);
				}
			}
		}
		if(custHighWorkCreateIds != null && !custHighWorkCreateIds.isEmpty()){
			for (String id : custHighWorkCreateIds) {
				if(!filterOtherCreateIds.contains(id)){
					filterOtherCreateIds.add(id);
				}
			}
		}
	}

	/**
	 * Counts ticked customers with a non-blank purchase_product entry and records their ids; if
	 * sendCustsList is empty the previous count and ids are left in place.
	 */
	private void getPurchCnt() {
		if(sendCustsList != null && !sendCustsList.isEmpty()){
			int i;
			if(TextUtils.isEmpty(currSetTagType.getKey())){
				i = -1;
			}else{
				i = Integer.valueOf(currSetTagType.getKey().trim());
			}
			
			custPurchCnt = 0;
			custPurchCreateIds.clear();
			for (Iterator allcust = sendCustsList.iterator(); allcust.hasNext();) {
				Customer cust = (Customer) allcust.next();
				if(cust.getFillerMap() != null && cust.getFillerMap().get("purchase_product") != null){
					if(!TextUtils.isEmpty((String) cust.getFillerMap().get("purchase_product").toString().trim())){
						if(i <= cust.getTagSetMapTemp().size()){
							if(TextUtils.isEmpty((String) cust.getTagSetMapTemp().get(i))){
								continue;
							}else{
								String tagNm = (String) cust.getTagSetMapTemp().get(i);
								if(tagNm.trim().equalsIgnoreCase(currSetTagType.getValue().trim())){
									custPurchCnt ++;
									custPurchCreateIds.add(String.valueOf(cust.getCreateId()));
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Id lists of the customer groups counted for the dialog; each is cleared by the method that
	 * fills it.
	 */
	private List<String> custPurchCreateIds = new ArrayList<String>();
	private List<String> custImportantCreateIds = new ArrayList<String>();
	private List<String> custHighWorkCreateIds = new ArrayList<String>();
	private List<String> custMonthCreateIds = new ArrayList<String>();
	private List<String> filterOtherCreateIds = new ArrayList<String>();
	
	/**
	 * Counts ticked customers whose query tags hold the important-customer marker for the period
	 * shown on the second fixed button. That label minus its first two characters goes into both
	 * the older 目标[客户…]^ form and the newer 重要客户…^ form; a marker directly followed by @ does not
	 * count.
	 */
	private void getImportantCnt() {
		if(sendCustsList != null && !sendCustsList.isEmpty() && tagBtns != null && !tagBtns.isEmpty() && tagBtns.size() > 1){
			int i;
			if(TextUtils.isEmpty(currSetTagType.getKey())){
				i = -1;
			}else{
				i = Integer.valueOf(currSetTagType.getKey().trim());
			}
			
			String keyStr = "目标[客户" + tagBtns.get(1).getText().toString().substring(2).trim() + "]^";
			String keyStrNot = "目标[客户" + tagBtns.get(1).getText().toString().substring(2).trim() + "]^@";
			
			String keyStrNew = "重要客户" + tagBtns.get(1).getText().toString().substring(2).trim() + "^";
			String keyStrNotNew = "重要客户" + tagBtns.get(1).getText().toString().substring(2).trim() + "^@";
			
			custImportantCnt = 0;
			custImportantCreateIds.clear();
			for (Iterator allcust = sendCustsList.iterator(); allcust.hasNext();) {
				Customer cust = (Customer) allcust.next();
				String targetInfo = cust.getTagsForQry();
				if(!TextUtils.isEmpty(targetInfo)
						&& ((targetInfo.contains(keyStr) && !targetInfo.contains(keyStrNot)) || (targetInfo.contains(keyStrNew) && !targetInfo.contains(keyStrNotNew)))){
					if(i <= cust.getTagSetMapTemp().size()){
						if(TextUtils.isEmpty((String) cust.getTagSetMapTemp().get(i))){
							continue;
						}else{
							String tagNm = (String) cust.getTagSetMapTemp().get(i);
							if(tagNm.trim().equalsIgnoreCase(currSetTagType.getValue().trim())){
								// Purchase customers are counted here too, but only ids not
								// already in the purchase group are recorded.
								custImportantCnt ++;
								
								if(custPurchCreateIds != null && !custPurchCreateIds.isEmpty()){
									if(custPurchCreateIds.contains(String.valueOf(cust.getCreateId()))){
										continue;
									}
								}
								custImportantCreateIds.add(String.valueOf(cust.getCreateId()));
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Same pattern for high-work customers, matched by 战略机型客户(period) or 战略机型period^ with the
	 * period from DateUtils.getDatePeriodTag(1, "."); ids already in the purchase or important
	 * groups are counted but not recorded.
	 */
	private void getHighWorkCnt() {
		if(sendCustsList != null && !sendCustsList.isEmpty() && tagBtns != null && !tagBtns.isEmpty() && tagBtns.size() > 2){
			int i;
			if(TextUtils.isEmpty(currSetTagType.getKey())){
				i = -1;
			}else{
				i = Integer.valueOf(currSetTagType.getKey().trim());
			}
			
			String highWrkTagName = DateUtils.getDatePeriodTag(1, ".");
			String keyStr = "战略机型客户(" + highWrkTagName + ")";
			
			String keyStrNew = "战略机型" + highWrkTagName + "^";
			
			custHighWorkCnt = 0;
			custHighWorkCreateIds.clear();
			for (Iterator allcust = sendCustsList.iterator(); allcust.hasNext();) {
				Customer cust = (Customer) allcust.next();
				String targetInfo = cust.getTagsForQry();
				if(!TextUtils.isEmpty(targetInfo)
						&& (targetInfo.contains(keyStr) || targetInfo.contains(keyStrNew))){
					if(i <= cust.getTagSetMapTemp().size()){
						if(TextUtils.isEmpty((String) cust.getTagSetMapTemp().get(i))){
							continue;
						}else{
							String tagNm = (String) cust.getTagSetMapTemp().get(i);
							if(tagNm.trim().equalsIgnoreCase(currSetTagType.getValue().trim())){
								custHighWorkCnt ++;
								
								if(custPurchCreateIds != null && !custPurchCreateIds.isEmpty()){
									if(custPurchCreateIds.contains(String.valueOf(cust.getCreateId()))){
										continue;
									}
								}
								if(custImportantCreateIds != null && !custImportantCreateIds.isEmpty()){
									if(custImportantCreateIds.contains(String.valueOf(cust.getCreateId()))){
										continue;
									}
								}
								custHighWorkCreateIds.add(String.valueOf(cust.getCreateId()));
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Counts ticked customers whose query tags contain ^月目标客户yy.m^ for the current month, with the
	 * year minus 2000 and the month unpadded, so month 3 gives a marker ending in .3^. Ids in any
	 * earlier group are counted but not recorded.
	 */
	private void getMonthCnt() {
		if(sendCustsList != null && !sendCustsList.isEmpty() && tagBtns != null && !tagBtns.isEmpty() && tagBtns.size() > 3){
			int i;
			if(TextUtils.isEmpty(currSetTagType.getKey())){
				i = -1;
			}else{
				i = Integer.valueOf(currSetTagType.getKey().trim());
			}
			
			int year = Calendar.getInstance().get(Calendar.YEAR);
			// Calendar months start at 0, hence the +1.
			int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
			
			year = year - 2000;
			
			String keyStrNew = String.format("^月目标客户%d.%d^", year, month);
			
			custMonthCnt = 0;
			custMonthCreateIds.clear();
			for (Iterator allcust = sendCustsList.iterator(); allcust.hasNext();) {
				Customer cust = (Customer) allcust.next();
				String targetInfo = cust.getTagsForQry();
				if(!TextUtils.isEmpty(targetInfo)
						&& (targetInfo.contains(keyStrNew))){
					if(i <= cust.getTagSetMapTemp().size()){
						if(TextUtils.isEmpty((String) cust.getTagSetMapTemp().get(i))){
							continue;
						}else{
							String tagNm = (String) cust.getTagSetMapTemp().get(i);
							if(tagNm.trim().equalsIgnoreCase(currSetTagType.getValue().trim())){
								custMonthCnt ++;
								
								if(custPurchCreateIds != null && !custPurchCreateIds.isEmpty()){
									if(custPurchCreateIds.contains(String.valueOf(cust.getCreateId()))){
										continue;
									}
								}
								if(custImportantCreateIds != null && !custImportantCreateIds.isEmpty()){
									if(custImportantCreateIds.contains(String.valueOf(cust.getCreateId()))){
										continue;
									}
								}
								if(custHighWorkCreateIds != null && !custHighWorkCreateIds.isEmpty()){
									if(custHighWorkCreateIds.contains(String.valueOf(cust.getCreateId()))){
										continue;
									}
								}
								custMonthCreateIds.add(String.valueOf(cust.getCreateId()));
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Counts ticked customers by delivery division 1, 2 and 3 and formats them into one summary
	 * line; other division values are not counted.
	 */
	private String getCustTypeStr() {
		String result = "";
		int oldCust = 0, cpCust = 0, newCust = 0;
		int currIdx;
		if(TextUtils.isEmpty(currSetTagType.getKey())){
			currIdx = -1;
		}else{
			currIdx = Integer.valueOf(currSetTagType.getKey().trim());
		}
		
		if(sendCustsList != null && !sendCustsList.isEmpty()){
			for (Iterator custs = sendCustsList.iterator(); custs.hasNext();) {
				Customer cust = (Customer) custs.next();
				if (cust != null) {
					if(currIdx <= cust.getTagSetMapTemp().size()){
						if(TextUtils.isEmpty((String) cust.getTagSetMapTemp().get(currIdx))){
							continue;
						}else{
							String tagNm = (String) cust.getTagSetMapTemp().get(currIdx);
							if(tagNm.trim().equalsIgnoreCase(currSetTagType.getValue().trim())){
								if (cust.getDeliveryDivision() == 1) {
									oldCust++;
								} else if (cust.getDeliveryDivision() == 2) {
									cpCust++;
								} else if (cust.getDeliveryDivision() == 3) {
									newCust++;
								}
							}
						}
					}
				}
			}
		}
		result += String.format("老客户%d, 竞品客户%d, 新入行客户%d", oldCust, cpCust, newCust);
		return result.trim();
	}
	
	private String[] getPrpductTonTypes() {
		String[] result = getResources().getStringArray(R.array.ProductTonTypes);
		return result;
	}
	
	/**
	 * Records the first position of each letter in sendCustsList into alphaIndexer without
	 * clearing it, so entries from earlier lists remain.
	 */
	private void updateAlphaList() {
		if (sendCustsList == null || sendCustsList.isEmpty()) {
			return;
		} else {
			for (int i = 0; i < sendCustsList.size(); i++) {
				String currentStr = Utils.getAlpha(String.valueOf(sendCustsList.get(i).getSortKey()));
				String previewStr = (i - 1) >= 0 ? Utils.getAlpha(sendCustsList.get(i - 1).getSortKey()) : " ";
				if (!previewStr.equals(currentStr)) {
					String name = Utils.getAlpha(sendCustsList.get(i).getSortKey());
					alphaIndexer.put(name, i);
				}
			}
		}
	}

	/**
	 * Adapter for the selectable customers; its rows read and write the customers' temporary tag
	 * maps at the current target slot.
	 */
	private class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<Customer> list;

		public ListAdapter(Context context, List<Customer> list) {
			inflater = LayoutInflater.from(context);
			this.list = list;
			updateAlpha();
		}
		
		/**
		 * Records the first position of each index letter in the shared alphaIndexer: sort keys A,
		 * A, B give A→0 and B→2. The index is cleared first, so letters no longer listed are dropped.
		 */
		public void updateAlpha() {
			alphaIndexer.clear();
			if(list != null){
				for (int i = 0; i < list.size(); i++) {
					String currentStr = Utils.getAlpha(String.valueOf(list.get(i).getSortKey()));
					String previewStr = (i - 1) >= 0 ? Utils.getAlpha(list.get(i - 1).getSortKey()) : " ";
					if (!previewStr.equals(currentStr)) {
						String name = Utils.getAlpha(list.get(i).getSortKey());
						alphaIndexer.put(name, i);
					}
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
		 * Builds a row for one customer and syncs its checkbox with the temporary tag of the
		 * current slot; the week-target check may clear a stale tag while drawing.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				if(tagFlg){
				}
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
				holder.ifSelect = (CheckBox) convertView.findViewById(R.id.chkbox_select_for_set_tag);
				holder.ifSelect.setVisibility(View.VISIBLE);

				// The listener is attached once per inflated row and finds its customer through
				// the checkbox tag, so a recycled row edits whichever customer it now shows.
				holder.ifSelect
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(CompoundButton v,
									boolean isChecked) {
								Object obj = v.getTag();
								if (obj != null && (obj instanceof Customer)) {

									Customer cust = (Customer) obj;

									// Ticking writes the target label into the current slot,
									// unticking writes an empty string.
									if (isChecked) {
										cust.getTagSetMapTemp().put(
												Integer.valueOf(currSetTagType
														.getKey()),
												currSetTagType.getValue());
									} else {
										cust.getTagSetMapTemp().put(
												Integer.valueOf(currSetTagType
														.getKey()), "");
									}

									// 增加判断提交状态---begin
									if (!cust.getTagSetMapTemp().get(
											Integer.valueOf(currSetTagType
													.getKey()))
											.equals(cust.getTagSetMap().get(
													Integer.valueOf(currSetTagType
															.getKey())))) {
										cust.getTagSetApprovalStatusMapTemp()
												.put(Integer.valueOf(currSetTagType
														.getKey()), "0");
									} else {
										// When the tag is back to its loaded value the loaded
										// status is restored, except that a set tag with no loaded
										// status gets 0.
										String currSetTag = cust.getTagSetMapTemp().get(Integer.valueOf(currSetTagType.getKey()));
										if(TextUtils.isEmpty(currSetTag)){
											currSetTag = "";
										}else{
											currSetTag = currSetTag.trim();
										}
										String orgApprovalStatus = "";
										orgApprovalStatus = cust.getTagSetApprovalStatusMap().get(Integer.valueOf(currSetTagType.getKey()));
										if(!TextUtils.isEmpty(currSetTag) 
												&& (TextUtils.isEmpty(orgApprovalStatus) 
														|| orgApprovalStatus.trim().length() == 0)){
											orgApprovalStatus = "0";
										}
										
										cust.getTagSetApprovalStatusMapTemp()
												.put(Integer.valueOf(currSetTagType.getKey()), orgApprovalStatus);
									}
									// 增加判断提交状态---end
								}
							}
						});

				holder.lyShareCust = (LinearLayout) convertView
						.findViewById(R.id.ly_share_cust);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Customer cust = list.get(position);
			
			String name = cust.getAccountName();
			String mobile = cust.getMobilePhone();
			String addr3 = (String) cust.getFillerMap().get("cust_addr3_in_item");
			String visitDt = (String) cust.getFillerMap().get("visit_date");
			String tons = (String) cust.getFillerMap().get("purchase_tons_in_item");
			String typeNote = (String) cust.getFillerMap().get("cust_types_in_item");
			String deliveryDt = (String) cust.getFillerMap().get("delivery_date");
			String sortKey = cust.getSortKey();

			holder.name.setText(name);
			holder.name.setTextColor(ContactsSetCustTagsAct.this.getResources().getColor(R.color.Black));
			
			holder.region.setText(addr3);
			holder.mobile.setText(mobile);
			holder.visitDt.setText("近次拜访:" + visitDt);
			// Rows show score and type, or pre-purchase stage, tons and delivery date while the
			// purchase filter is on; a missing or negative score shows 待完善.
			if(!isSelectedPurchQryTag()){
				//是否预购选中标签
				String s = "";
				if(cust.getScore() == null){
					s = "待完善";
				}else{
					s = cust.getScore();
				}
				if(s.startsWith("-")){
					s = "待完善";
				}
				holder.purchPdtTon.setText("类型:" + s + " " + typeNote);
				holder.deliveryDt.setVisibility(View.GONE);
			}else{
				holder.purchPdtTon.setText("预购:" + cust.getOppStageShow() + " " + tons);
				holder.deliveryDt.setVisibility(View.VISIBLE);
				holder.deliveryDt.setText("交货期:" + deliveryDt);
			}

			// The letter header appears only on the first row of each letter, judged against the
			// previous row.
			String currentStr = Utils.getAlpha(sortKey);
			String previewStr = (position - 1) >= 0 ? Utils.getAlpha(list.get(position - 1).getSortKey()) : " ";
			if (!previewStr.equals(currentStr)) {
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alphaline.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentStr);
			}else{
				holder.alpha.setVisibility(View.GONE);
				holder.alphaline.setVisibility(View.GONE);
			}

			// The customer is tagged on the checkbox before setChecked, because setChecked fires
			// the listener above, which edits the tagged customer.
			holder.ifSelect.setTag(cust);

			// add存储已选择
			if (cust.getTagSetMapTemp() != null && currSetTagType != null
					&& !TextUtils.isEmpty(currSetTagType.getValue())){
					if(((String) cust.getTagSetMapTemp().get(Integer.valueOf(currSetTagType.getKey()))).equals(currSetTagType.getValue())) {
						boolean canCheck = true;
						// 周目标不是本周设定的则清除
						if("周目标".equals(currSetTagType.getValue())){
							// A week-target tag whose filler2 time (at least 19 characters in
							// yyyy-MM-dd HH:mm:ss form) is outside the current week is wiped from
							// both tag maps, its status set to 0 and filler2 blanked; the box is
							// then not ticked.
							if(cust.getFillerMap().get("filler2") != null && cust.getFillerMap().get("filler2").toString().trim().length() >= 19){
								String updTime = cust.getFillerMap().get("filler2").toString().trim();
								Date updDate = MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", updTime);
								if(updDate != null){
									int idx = Integer.valueOf(currSetTagType.getKey());
									boolean thisWeek = DateUtils.isThisWeek(updDate);
									if(!thisWeek){
										canCheck = false;
										cust.getTagSetMapTemp().put(idx, "");
										cust.getTagSetMap().put(idx, "");
										cust.getTagSetApprovalStatusMapTemp().put(idx, "0");
										cust.getFillerMap().put("filler2", "");
									}
								}
							}
						}
						if(canCheck){
							holder.ifSelect.setChecked(true);
						}
					}else{
						// Any other value in the slot is normalized to an empty string while the
						// box is cleared.
						holder.ifSelect.setChecked(false);
						cust.getTagSetMapTemp().put(Integer.valueOf(currSetTagType.getKey()), "");
					}
			} else {
				holder.ifSelect.setChecked(false);
				cust.getTagSetMapTemp().put(Integer.valueOf(currSetTagType.getKey()), "");
			}
			
			// Builds the first moment of the current month from the generated date and converts it
			// with changeDateStr2, keeping characters 2 to 9 for a string comparison with
			// visit_date.
			String currMonth = DateUtils.GenerateDate().substring(0, 6) + "01000000";
			currMonth = DateUtils.changeDateStr2(currMonth).substring(2, 10);
			
			//本月已面拜的客户名称显示为蓝色
			if(visitDt.compareTo(currMonth) >= 0 && hasFaceVisitType(cust)){
				// Names turn blue only for customers whose last visit is not before that month
				// start and who were flagged faceVisitType by the last search.
				holder.name.setTextColor(ContactsSetCustTagsAct.this.getResources().getColor(R.color.blue));
			}
			return convertView;
		}

		/**
		 * False for a missing customer, map or flag.
		 */
		private boolean hasFaceVisitType(Customer itemData){
			if(null != itemData && null != itemData.getFillerMap() && null != itemData.getFillerMap().get("faceVisitType") && (boolean)itemData.getFillerMap().get("faceVisitType")){
				return true;
			}
			return false;
		}
		
		private class ViewHolder {
			TextView alpha;
			TextView alphaline;
			TextView name;
			TextView region;
			TextView mobile;
			TextView visitDt;
			TextView deliveryDt;
			TextView purchPdtTon;
			CheckBox ifSelect;
			LinearLayout lyShareCust;
		}
	}

	/**
	 * Adapter for the suggested customers, with the same checkbox and week-target handling as
	 * ListAdapter but without the blue face-visit highlight.
	 */
	private class ListAdapterRequire extends BaseAdapter {
		private LayoutInflater inflater;
		private List<Customer> list;
		private int type;

		public ListAdapterRequire(Context context, List<Customer> list) {
			inflater = LayoutInflater.from(context);
			this.list = list;
			type = type;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.contacts_list_item_table_require, null);

				holder = new ViewHolder();
				holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				holder.alphaline = (TextView) convertView.findViewById(R.id.alpha_line);
				holder.name = (TextView) convertView.findViewById(R.id.tv_cust_name);
				holder.region = (TextView) convertView.findViewById(R.id.tv_cust_region);
				holder.mobile = (TextView) convertView.findViewById(R.id.tv_cust_mobile);
				holder.visitDt = (TextView) convertView.findViewById(R.id.tv_visit_date);
				holder.deliveryDt = (TextView) convertView.findViewById(R.id.tv_purch_delivery_date);
				holder.purchPdtTon = (TextView) convertView.findViewById(R.id.tv_purch_product_ton);
				holder.ifSelect = (CheckBox) convertView.findViewById(R.id.chkbox_select_for_set_tag);
				holder.lyShareCust = (LinearLayout) convertView.findViewById(R.id.ly_share_cust);
				holder.ifSelect.setVisibility(View.VISIBLE);

				holder.ifSelect
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(CompoundButton v,
									boolean isChecked) {
								Object obj = v.getTag();
								if (obj != null && (obj instanceof Customer)) {

									Customer cust = (Customer) obj;

									if (isChecked) {
										cust.getTagSetMapTemp().put(
												Integer.valueOf(currSetTagType
														.getKey()),
												currSetTagType.getValue());
									} else {
										cust.getTagSetMapTemp().put(
												Integer.valueOf(currSetTagType
														.getKey()), "");
									}

									// 增加判断提交状态---begin
									if (!cust.getTagSetMapTemp().get(
											Integer.valueOf(currSetTagType
													.getKey()))
											.equals(cust.getTagSetMap().get(
													Integer.valueOf(currSetTagType
															.getKey())))) {
										cust.getTagSetApprovalStatusMapTemp()
												.put(Integer.valueOf(currSetTagType
														.getKey()), "0");
									} else {
										String currSetTag = cust.getTagSetMapTemp().get(Integer.valueOf(currSetTagType.getKey()));
										if(TextUtils.isEmpty(currSetTag)){
											currSetTag = "";
										}else{
											currSetTag = currSetTag.trim();
										}
										String orgApprovalStatus = cust.getTagSetApprovalStatusMap().get(Integer.valueOf(currSetTagType.getKey()));
										if(!TextUtils.isEmpty(currSetTag) 
												&& (TextUtils.isEmpty(orgApprovalStatus) 
														|| orgApprovalStatus.trim().length() == 0)){
											orgApprovalStatus = "0";
										}
										
										cust.getTagSetApprovalStatusMapTemp()
												.put(Integer.valueOf(currSetTagType.getKey()), orgApprovalStatus);
									}
									// 增加判断提交状态---end
								}
							}
						});
				holder.ifSelect.setClickable(true);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Customer cust = list.get(position);
			
			String name = cust.getAccountName();
			String mobile = cust.getMobilePhone();
			String addr3 = (String) cust.getFillerMap().get("cust_addr3_in_item");
			String visitDt = (String) cust.getFillerMap().get("visit_date");
			String tons = (String) cust.getFillerMap().get("purchase_tons_in_item");
			String typeNote = (String) cust.getFillerMap().get("cust_types_in_item");
			String deliveryDt = (String) cust.getFillerMap().get("delivery_date");
			String sortKey = cust.getSortKey();

			holder.name.setText(name);
			holder.region.setText(addr3);
			holder.mobile.setText(mobile);
			holder.visitDt.setText("近次拜访:" + visitDt);
			if(!isSelectedPurchQryTag()){
				String s = "";
				if(cust.getScore() == null){
					s = "待完善";
				}else{
					s = cust.getScore();
				}
				if(s.startsWith("-")){
					s = "待完善";
				}
				holder.purchPdtTon.setText("类型:" + s + " " + typeNote);
				holder.deliveryDt.setVisibility(View.GONE);
			}else{
				holder.purchPdtTon.setText("预购:" + cust.getOppStageShow() + " " + tons);
				holder.deliveryDt.setVisibility(View.VISIBLE);
				holder.deliveryDt.setText("交货期:" + deliveryDt);
			}

			String currentStr = Utils.getAlpha(sortKey);
			String previewStr = (position - 1) >= 0 ? Utils.getAlpha(list.get(position - 1).getSortKey()) : " ";
			if (!previewStr.equals(currentStr)) {
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alphaline.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentStr);
			}else{
				holder.alpha.setVisibility(View.GONE);
				holder.alphaline.setVisibility(View.GONE);
			}

			// Tagged before setChecked for the same reason as in ListAdapter.
			holder.ifSelect.setTag(cust);

			if (cust.getTagSetMapTemp() != null && currSetTagType != null
					&& !TextUtils.isEmpty(currSetTagType.getValue())
					&& ((String) cust.getTagSetMapTemp().get(Integer.valueOf(currSetTagType.getKey()))).equals(currSetTagType.getValue())) {
				boolean canCheck = true;
				// 周目标不是本周设定的则清除
				if("周目标".equals(currSetTagType.getValue())
						&& cust.getFillerMap().get("filler2") != null
						&& cust.getFillerMap().get("filler2").toString().trim().length() >= 19){
					String updTime = cust.getFillerMap().get("filler2").toString().trim();
					Date updDate = MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", updTime);
					if(updDate != null){
						int idx = Integer.valueOf(currSetTagType.getKey());
						boolean thisWeek = DateUtils.isThisWeek(updDate);
						if(!thisWeek){
							canCheck = false;
							cust.getTagSetMapTemp().put(idx, "");
							cust.getTagSetMap().put(idx, "");
							cust.getTagSetApprovalStatusMapTemp().put(idx, "0");
							cust.getFillerMap().put("filler2", "");
						}
					}
				}
				if(canCheck){
					holder.ifSelect.setChecked(true);
				}
			} else {
				holder.ifSelect.setChecked(false);
				cust.getTagSetMapTemp().put(Integer.valueOf(currSetTagType.getKey()), "");
			}
			
			String currMonth = DateUtils.GenerateDate().substring(0, 6) + "01000000";
			DateUtils.changeDateStr2(currMonth).substring(2, 10);
			return convertView;
		}
		
		private class ViewHolder {
			TextView alpha;
			TextView alphaline;
			TextView name;
			TextView region;
			TextView mobile;
			TextView visitDt;
			TextView deliveryDt;
			TextView purchPdtTon;
			CheckBox ifSelect;
			LinearLayout lyShareCust;
		}
	}
	
	/**
	 * Adds a centred, non-interactive letter overlay to the root layout; onResume adds a new one
	 * each time and onPause removes it, so one is attached while the screen is in front.
	 */
	private void initOverlay(){
		overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		overlay.setFocusable(false);
        overlay.setFocusableInTouchMode(false);
        overlay.setClickable(false);
		rlRoot.addView(overlay, rlp);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initOverlay();
		Log.e("onResume", "initOverlay");
	}
	
	@Override
	protected void onPause() {
		// Setting overlay to null makes OverlayThread do nothing if a hide was still queued.
		if (overlay != null) {
			rlRoot.removeView(overlay);
			overlay = null;
			Log.e("onPause", "removeOverlay");
		}
		super.onPause();
	}

	/**
	 * Hides the letter overlay; posted by the letter listener 800 ms after the last letter touch.
	 */
	private class OverlayThread implements Runnable {
		@Override
		public void run() {
			if (overlay != null) {
				overlay.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Jumps the main list to the first customer under the touched letter and shows the letter;
	 * letters absent from alphaIndexer are ignored. Removing the pending hide first restarts the
	 * 800 ms timer on each new letter.
	 */
	private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(String s) {
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				System.out.println(position);
				lvCusts.setSelection(position);
				overlay.setText(s);
				overlay.setVisibility(View.VISIBLE);
				handler.removeCallbacks(overlayThread);
				handler.postDelayed(overlayThread, 800);
			}
		}
	}
	
	/**
	 * True when any fixed button whose text contains 预购 is selected; the adapters use it to choose
	 * which details a row shows.
	 */
	private boolean isSelectedPurchQryTag(){
		if(tagBtns != null && !tagBtns.isEmpty()){
			for (Iterator allBtn = tagBtns.iterator(); allBtn.hasNext();) {
				Button btn = (Button) allBtn.next();
				if(btn != null && btn.getText() != null && btn.getText().toString().contains("预购")){
					if(btn.isSelected()){
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Collects the customers in custs whose trimmed temporary tag in the current slot equals the
	 * target label.
	 */
	private void updateSelectedCusts() {
		selectedCusts.clear();
		for (Iterator allCust = custs.iterator(); allCust.hasNext();) {
			Customer cust = (Customer) allCust.next();
			String setTag = cust.getTagSetMapTemp().get(Integer.valueOf(currSetTagType.getKey()));
			String s = cust.getTagSetApprovalStatusMapTemp().get(Integer.valueOf(currSetTagType.getKey()));
			if(!TextUtils.isEmpty(setTag) && setTag.trim().equals(currSetTagType.getValue())){
				selectedCusts.add(cust);
			}
		}
	}

	/**
	 * For request code 173 with RESULT_OK, merges the returned condition map into dataHashMap,
	 * restores the fixed buttons' selection from fixedTag and searches once; the search runs even
	 * when no condition map came back.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("requestCode:" + requestCode);
		if (requestCode == 173) {
			switch (resultCode) {
			case RESULT_OK: {
				if (data != null && data.hasExtra("qryCondition") && data.getSerializableExtra("qryCondition") != null) {
					HashMap<String, String> map = (HashMap<String, String>) data.getSerializableExtra("qryCondition");
					String tags = map.get("fixedTag");
					for (Button btn : tagBtns) {
						String tagName = btn.getText().toString().trim();
						// Auto-search is suspended while buttons are restored and turned back on
						// before the single search at the end.
						needAutoSearch = false;
						if (!TextUtils.isEmpty(tags)) {
							// Selection is by substring: a button is selected when its label
							// appears anywhere in fixedTag.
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
					// dataHashMap must already exist here; keys missing from the result are stored
					// as null.
					dataHashMap.put("fixedTag", map.get("fixedTag"));
					dataHashMap.put("floatTag", map.get("floatTag"));
					dataHashMap.put("unVisitTag", map.get("unVisitTag"));
					dataHashMap.put("custTypeTag", map.get("custTypeTag"));
					dataHashMap.put("tonTag", map.get("tonTag"));
					dataHashMap.put("brandTag", map.get("brandTag"));
					dataHashMap.put("industryTag", map.get("industryTag"));
					dataHashMap.put("targetTag", map.get("targetTag"));
					dataHashMap.put("exhibitionTag", map.get("exhibitionTag"));
					// currentMonthVisit changes only when unVisitTag is present.
					if (map.get("unVisitTag") != null) {
						if (map.get("unVisitTag").contains("本月已拜访")) {
							currentMonthVisit = true;
						} else {
							currentMonthVisit = false;
						}
					}
					// The purchase button is taken from position 0 of the fixed row and changed
					// only when its id matches.
					if (!TextUtils.isEmpty(fixedStr) && fixedStr.contains("预购")) {
						if (!TextUtils.isEmpty(fixedStr) && fixedStr.contains("预购")) {
							qryPurchase = true;
							Button btnPurchTag = (Button) llFixedCondition.getChildAt(0);
							if (btnPurchTag != null && btnPurchTag.getId() == R.id.btn_purchase_tag) {
								btnPurchTag.setSelected(true);
								btnSortByScore.setVisibility(View.GONE);
								qryScore = 0;
							}
						}
					} else {
						qryPurchase = false;
						Button btnPurchTag = (Button) llFixedCondition.getChildAt(0);
						if (btnPurchTag != null && btnPurchTag.getId() == R.id.btn_purchase_tag) {
							btnPurchTag.setSelected(false);
							btnSortByScore.setVisibility(View.VISIBLE);
						}
					}
				}
				updateQryCondition();
				needAutoSearch = true;
				boolean currMonthCust = isQryCurrMonthCust();
				int unVisitMonth = getQryUnVisitMonth();
				String nextImptCustTarg = getQryNextImptCust();
				String nextHighWorkCustTarg = getQryNextHighWorkCust();
				if(!TextUtils.isEmpty(nextImptCustTarg)){
					qryTags.add(nextImptCustTarg);
				}
				if(!TextUtils.isEmpty(nextHighWorkCustTarg)){
					qryTags.add(nextHighWorkCustTarg);
				}
				String custType = getQryCustTypes();
				String tons = getQryMcTons();
				autosearch(qryTags, qryPurchase, currMonthCust, unVisitMonth, custType, tons, dataHashMap);
			}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * True when the floatTag condition mentions 当月创建客户.
	 */
	private boolean isQryCurrMonthCust() {
		boolean currMonthCust = false;
		if (dataHashMap != null && !TextUtils.isEmpty(dataHashMap.get("floatTag"))) {
			String floatTags = dataHashMap.get("floatTag");
			String tagName = "当月创建客户";
			if (!TextUtils.isEmpty(floatTags) && floatTags.contains(tagName)) {
				currMonthCust = true;
			}
		}
		return currMonthCust;
	}

	/**
	 * Returns the next-period label for tag type 17 when floatTag contains it, else an empty
	 * string; callers append a non-empty result to qryTags.
	 */
	private String getQryNextImptCust() {
		String nextImptCustTag = "";
		if (dataHashMap != null && !TextUtils.isEmpty(dataHashMap.get("floatTag"))) {
			String floatTags = dataHashMap.get("floatTag");
			String nextImptCust = Utils.getNextPeriodTag(17);
			if (floatTags.contains(nextImptCust)) {
				nextImptCustTag = nextImptCust;
			}
		}
		return nextImptCustTag;
	}

	/**
	 * Same as getQryNextImptCust for tag type 18.
	 */
	private String getQryNextHighWorkCust() {
		String nextHighWorkCustTag = "";
		if (dataHashMap != null && !TextUtils.isEmpty(dataHashMap.get("floatTag"))) {
			String floatTags = dataHashMap.get("floatTag");
			String nextHighWork = Utils.getNextPeriodTag(18);
			if (floatTags.contains(nextHighWork)) {
				nextHighWorkCustTag = nextHighWork;
			}
		}
		return nextHighWorkCustTag;
	}

	/**
	 * Maps the unVisitTag text to a month count, checking 3个月未拜访, 半年未拜访 and 本月已拜访 in that order;
	 * the first match wins and no match gives 0.
	 */
	private int getQryUnVisitMonth() {
		int unVisitMonth = 0;
		if (dataHashMap != null && !TextUtils.isEmpty(dataHashMap.get("unVisitTag"))) {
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
		return unVisitMonth;
	}

	/**
	 * Turns custTypeTag labels into division codes: 老客户 and 新客户 give ,1,3, returned as 1,3; no
	 * match gives an empty string.
	 */
	private String getQryCustTypes() {
		StringBuffer tmp = new StringBuffer("");
		if (dataHashMap != null && !TextUtils.isEmpty(dataHashMap.get("custTypeTag"))) {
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
		String custTypes = tmp.toString().replaceFirst(",", "");
		return custTypes;
	}

	/**
	 * Looks up each comma-separated ton label in the strtontype list and joins the levels found
	 * with commas, skipping labels with no level; a single label returns its level alone and no
	 * match gives an empty string.
	 */
	private String getQryMcTons() {
		String tons = "";
		if (dataHashMap != null && !TextUtils.isEmpty(dataHashMap.get("tonTag"))) {
			String tonTags = dataHashMap.get("tonTag");
			StringBuffer tonStr = new StringBuffer("");
			UseSubString us = new UseSubString();
			if (tonTags.contains(",")) {
				String[] tmpTons = tonTags.split(",");
				int size = tmpTons.length;
				for (int x = 0; x < size; x++) {
					String tonTmp = tmpTons[x];
					String tonLevel = us.returnValue(XmlData.getList(this, "strtontype"), tonTmp);
					if (!TextUtils.isEmpty(tonLevel)) {
						tonStr.append("," + tonLevel);
					}
					// tons is refreshed after every label, so it ends with all levels found so far
					// minus the leading comma.
					if (tonStr.toString().contains(",")) {
						tons = tonStr.toString().replaceFirst(",", "");
					}
				}
			} else {
				String tonTmp = tonTags;
				String tonLevel = us.returnValue(XmlData.getList(this, "strtontype"), tonTmp);
				if (!TextUtils.isEmpty(tonLevel)) {
					tonStr.append(tonLevel);
					tons = tonStr.toString().trim();
				}
			}
		}
		return tons;
	}

	/**
	 * Partial speech results keyed by their sn field; the LinkedHashMap keeps arrival order so the
	 * text is reassembled in sequence. Cleared at the start of each dictation.
	 */
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

	/**
	 * Dialog callback; with translation off each result goes to printResult.
	 */
	private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {

		@Override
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
		@Override
		public void onError(SpeechError error) {
		}

	};
	/**
	 * Engine and translation settings read by setParam, which itself turns translation off.
	 */
	private String mEngineType = "cloud";
	private boolean mTranslateEnable = false;
	/**
	 * Callback for listening without the dialog; results go to the same printers.
	 */
	private RecognizerListener mRecognizerListener = new RecognizerListener() {

		@Override
		public void onBeginOfSpeech() {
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
		public void onError(SpeechError error) {
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	/**
	 * Writes source and translated text into the search box, or shows a tip when either part is
	 * missing.
	 */
	private void printTransResult(RecognizerResult results) {
		String trans = JsonParser.parseTransResult(results.getResultString(),
				"dst");
		String oris = JsonParser.parseTransResult(results.getResultString(),
				"src");

		if (TextUtils.isEmpty(trans) || TextUtils.isEmpty(oris)) {
			showTip("解析结果失败，请确认是否已开通翻译功能。");
		} else {
			etSearch.setText("原始语言:\n" + oris + "\n目标语言:\n" + trans);
		}
	}

	/**
	 * Stores this chunk under its sn and rebuilds the whole box from all chunks, so later chunks
	 * add to earlier ones; each setText fires the search watcher. A JSON error leaves sn null,
	 * which the map accepts as a key.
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
		// Keeps the cursor at the end after the rebuilt text replaces the old one.
		etSearch.setSelection(etSearch.length());
	}

	/**
	 * Cancels any running session and releases the recognizer.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != mIat) {
			mIat.cancel();
			mIat.destroy();
		}
	}

	/**
	 * Reports a non-success init code as a tip.
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			Log.d(TAG, "SpeechRecognizer init() code = " + code);
			if (code != ErrorCode.SUCCESS) {
				showTip("初始化失败，错误码：" + code);
			}
		}
	};

	/**
	 * Resets and sets the recognizer options before each session: cloud engine, JSON results,
	 * Mandarin Chinese, no punctuation and a WAV copy under msc on external storage.
	 */
	public void setParam() {
		// 清空参数
		mIat.setParameter("params", null);
		// 设置听写引擎
		mIat.setParameter("engine_type", mEngineType);
		// 设置返回结果格式
		mIat.setParameter("result_type", "json");

		mTranslateEnable = false;
		if (mTranslateEnable) {
			Log.i(TAG, "translate enable");
			mIat.setParameter("asr_sch", "1");
			mIat.setParameter("addcap", "translate");
			mIat.setParameter("trssrc", "its");
		}

		// lag is fixed to mandarin, so the zh_cn branch is the one taken.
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
		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		mIat.setParameter("vad_eos", "1500");
		// 设置标点符号,设置为"0"返回结果无标点
		mIat.setParameter("asr_ptt", "0");
		// 设置音频保存路径和格式
		mIat.setParameter("audio_format", "wav");
		mIat.setParameter("asr_audio_path", Environment
				.getExternalStorageDirectory() + "/msc/iat.wav");
	}

	/**
	 * Return code of startListening, checked against ErrorCode.SUCCESS.
	 */
	int ret = 0;// 函数调用返回值

	/**
	 * Downloads target info changed since the stored timestamp on a worker thread, syncs it into
	 * the local database, and stores the new timestamp only when the sync succeeds and the
	 * timestamp has at least 19 characters. A null download result fails at the sync call and is
	 * caught, leaving the stored timestamp unchanged.
	 */
	public void custTargetInfoPolling() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String timeStamp = Utils.getCustTagsTimeStamp(getApplicationContext());

					if (TextUtils.isEmpty(timeStamp)) {
						timeStamp = "";
					} else {
						timeStamp = timeStamp.trim();
					}
					ITargetInfoProtocol targetInfoProtocol = new TargetInfoProtocol();
					SalesPollingData salesPollingData = targetInfoProtocol.downloadCustTargetInfoPolling(timeStamp);
					// An empty result is only logged; the sync still runs with it.
					if (salesPollingData == null || salesPollingData.getSetTagList() == null || salesPollingData.getSetTagList().isEmpty()) {
						Log.i("downloadCustTargetInfoPolling", "null or empty !");
					}
					
					DatabaseHelper dh = DatabaseHelper.getInstance(getApplicationContext());
					SQLiteDatabase db = dh.openDatabase(getApplicationContext());
					boolean succ = syncService.syncCustTargetInfos(db, salesPollingData.getQryTagList(), salesPollingData.getSetTagList(), 2);
					if (succ && salesPollingData.getTimeStamp() != null) {
						String timeStampNew = salesPollingData.getTimeStamp().trim();
						Log.i("submitSetTags", "timeStampNew[2]:" + timeStampNew);
						if (!TextUtils.isEmpty(timeStampNew) && timeStampNew.trim().length() >= 19) {
							Utils.setCustTagsTimeStamp(getApplicationContext(), timeStampNew);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		t.start();
	}
	
	//查看客户总数、上年拜访客户数统计
	class customerStatisticsAnsyTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Posts with an empty body on the background thread and returns the raw reply.
		 */
		@Override
		protected String doInBackground(String... params) {
			String retVal = HttpUtil.sendPost(params[0],	"");
			return retVal;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// A reply of 120,45 sets the total to 120 and last-year visits to 45; further fields
			// are ignored, and a reply without a comma leaves the NA values.
			if(result != null && result.contains(",")){
				String[] tmpArr = result.split(",");
				serverTotalCustCount = tmpArr[0];
				serverVisitCountLastYear = tmpArr[1];
			}
		}
		
	}
}
