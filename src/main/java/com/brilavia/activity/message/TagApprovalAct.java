/*
 * Lists, for a chosen main charger, the customers under one target tag whose approval is pending
 * ("0") or granted ("1"), and submits an approval result for them. onCreate loads the tag
 * definitions from shared preferences and builds up to five HCS and five agent tag buttons. It
 * also starts a background sync of target info and loads the main chargers into a picker. Picking
 * a charger puts a leading "*" on tags that have a pending status, and clicking a tag runs
 * custSearch on a worker thread. Submitting opens a summary dialog that is handed
 * approvalTagHandler; the messages it receives drive submitApprovalResult, the toasts, the
 * clearing of "*" marks and the list refresh.
 */
package com.brilavia.activity.message;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.application.ActivityContainerApp;
import com.brilavia.business.impl.CustomerService;
import com.brilavia.business.impl.SyncService;
import com.brilavia.model.Customer;
import com.brilavia.model.KeyValueEntity;
import com.brilavia.model.MainChargeInfo;
import com.brilavia.protocol.model.SalesPollingData;
import com.brilavia.protocol.service.ITargetInfoProtocol;
import com.brilavia.protocol.service.impl.TargetInfoProtocol;
import com.brilavia.protocol.utils.HttpUtil;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.UnitConversionUtils;
import com.brilavia.utils.Utils;
import com.brilavia.utils.common.DatabaseHelper;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.TagsLayout;
import com.brilavia.utils.component.UseSpinner;
import com.brilavia.utils.component.dialog.CProgressDialog;
import com.brilavia.utils.component.dialog.IphoneDialog;
import com.brilavia.utils.component.selector.impl.SelectorListenter;
import com.brilavia.utils.component.wheel.LLDictionary;

import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.xmlpull.v1.XmlPullParser;

public class TagApprovalAct extends BaseActivity
{
	/**
	 * Position of the selected charger in mainChgrList and mainChgrs; -1 until the picker reports
	 * a choice. clrUnApprovalStatus does nothing with the buttons while it is out of range.
	 */
	private int currMainChgrIdx = -1;

	/**
	 * 0-based slot of the selected tag in each customer's tag and approval-status maps. It is the
	 * button's stored 1-based index minus 1; -1 until a tag is clicked.
	 */
	private int curentJianYouTagIndex = -1;

	private UseSpinner us;

	private Button btnBack, btnMainchargeImg, btnMainCharge, btnSearch,
			btnSubmitTags;

	private TextView tvListTitle, tvNoCust;

	private TagsLayout floatTagsGroupHcs, floatTagsGroupAgent;

	private KeyValueEntity currMainCharger;

	private ListView lvCusts;

	private CProgressDialog cProgressDialog;

	private String[] typesHcs, typesAgent;

	/**
	 * Tag buttons in display order; the parallel *Index lists hold each button's 1-based slot as
	 * text, at the same position.
	 */
	private List<Button> tagBtnsFloatHcs, tagBtnsFloatAgent;

	private BaseAdapter adapter;

	/**
	 * showCustList holds the customers shown in the list; invalidTagCusts holds those moved out by
	 * filterClrCustCnt (empty tag but still pending). Both go into sendList on submit.
	 */
	private List<Customer> showCustList, invalidTagCusts;

	/**
	 * Raw "name|index" entries that survived filtering; button i of a group is built from entry i
	 * of its list.
	 */
	private List<String> floatTagsHcs, floatTagsAgent;

	private List<MainChargeInfo> mainChgrList;

	private CustomerService custService;

	/**
	 * Kept in step with tagBtnsFloatHcs and tagBtnsFloatAgent; an index is added only when its
	 * button is, so positions match.
	 */
	private List<String> tagBtnsFloatHcsIndex, tagBtnsFloatAgentIndex;

	private Context context;

	SyncService syncService;

	/**
	 * Selected button slot: 0–4 are HCS buttons and 5–9 are agent buttons (agent position plus 5);
	 * -1 when no tag is selected.
	 */
	private int currSetTagIdx;

	/**
	 * Snapshot of the valid and cleared customers, taken when the dialog opens; the handler later
	 * submits exactly this list.
	 */
	private List<Customer> sendList;

	/**
	 * Picker entries of the form "name|id", with a leading "*" while any of that charger's tags is
	 * pending.
	 */
	private String[] mainChgrs;

	/**
	 * Both statistics stay "NA" until a reply containing a comma arrives from customerStatistics;
	 * they are shown in the submit dialog.
	 */
	private String serverTotalCustCount = "NA";

	private String serverVisitCountLastYear = "NA";

	/**
	 * Created with the activity so the worker threads can post results back to the UI thread
	 * through it.
	 */
	ApprovalTagHandler approvalTagHandler = new ApprovalTagHandler(this);

	class QryOnClickListener implements OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			if (Utils.isFastDoubleClick()) return;
		}
	}

	/**
	 * Single listener shared by every tag button; it selects one tag across both groups and
	 * reloads the list for it.
	 */
	class QryTagsOnClickListener implements OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			// Clicks on the group layouts themselves are ignored; only child buttons select a tag.
			if (v.getId() == floatTagsGroupHcs.getId()
					|| v.getId() == floatTagsGroupAgent.getId()) return;
			if (v instanceof Button)
			{
				final Button btn = (Button) v;
				boolean isSelected = btn.isSelected();
				// The parent layout's id tells which group the button belongs to, so the right
				// offset and index list are used.
				int parentId = ((ViewGroup) v.getParent()).getId();
				// 获取点击标签对应的顾客列表
				if (!isSelected)
				{
					// Clicking the tag that is already selected does nothing; otherwise every
					// button in both groups is cleared first, so only one tag stays selected.
					int childCnt = floatTagsGroupHcs.getChildCount();
					for (int x = 0; x < childCnt; x++)
					{
						View inChldV = floatTagsGroupHcs.getChildAt(x);
						inChldV.setSelected(false);
					}
					childCnt = floatTagsGroupAgent.getChildCount();
					for (int x = 0; x < childCnt; x++)
					{
						View inChldV = floatTagsGroupAgent.getChildAt(x);
						inChldV.setSelected(false);
					}
					btn.setSelected(true);
					btn.setMaxHeight(UnitConversionUtils.dpTopx(context, 34));
					int idx1;
					String tagHcs, firstChr;
					String typeAgent;
					if ((v instanceof Button))
					{
						switch (parentId)
						{
							case R.id.ll_tags_float_hcs:
								// Button ids were set to the offset plus position, so subtracting
								// the offset gives the list position; e.g. id 178 gives 2.
								idx1 = v.getId() - rb_id_offset_hcs;
								currSetTagIdx = idx1;
								// Stored slots are 1-based; e.g. index text "4" makes the map slot
								// 3.
								curentJianYouTagIndex = Integer
										.parseInt(tagBtnsFloatHcsIndex
												.get(idx1)) - 1;
								tagHcs = tagBtnsFloatHcs.get(idx1).getText()
										.toString();
								if (tagHcs != null)
								{
									// A leading "*" marks a tag with pending approvals, and only
									// then is the submit button shown.
									firstChr = tagHcs.substring(0, 1);
									if (!TextUtils.isEmpty(firstChr)
											&& "*".equals(firstChr)) btnSubmitTags
											.setVisibility(View.VISIBLE);
									else btnSubmitTags
											.setVisibility(View.GONE);
								}

								custSearch();
								break;
							case R.id.ll_tags_float_agent:
								idx1 = v.getId() - rb_id_offset_agent;
								// Agent positions are shifted by 5; e.g. id 194 gives idx1 2 and
								// currSetTagIdx 7.
								currSetTagIdx = 5 + idx1;
								curentJianYouTagIndex = Integer
										.parseInt(tagBtnsFloatAgentIndex
												.get(idx1)) - 1;
								typeAgent = tagBtnsFloatAgent.get(idx1)
										.getText().toString();
								if (typeAgent != null)
								{
									firstChr = typeAgent.substring(0, 1);
									if (!TextUtils.isEmpty(firstChr)
											&& "*".equals(firstChr)) btnSubmitTags
											.setVisibility(View.VISIBLE);
									else btnSubmitTags
											.setVisibility(View.GONE);
								}
								custSearch();
								break;
							default:
								break;
						}
						Log.e("onClick", ((Button) v).getText().toString());
					}
				}
			}
		}
	}

	/**
	 * With at most five buttons per group, ids run 176–180 and 192–196, so the two groups never
	 * share an id and the click handler can tell them apart.
	 */
	private final static int rb_id_offset_hcs = 0xb0;// 176
	private final static int rb_id_offset_agent = 0xc0;// 192

	/**
	 * Order matters here. The tag arrays must be loaded before initFloatTags, and before the
	 * charger loading, which reads them through getMainChgrTagApprovalStatus. The adapter must
	 * exist before initView binds it. The buttons and lists built in initFloatTags are read by
	 * searchMainChargersWithTags.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_tag_approval_act);
		this.context = this;
		syncService = new SyncService(context);
		this.typesHcs = getSetTagsTypeHcs();
		this.typesAgent = getSetTagsTypeAgent();

		showCustList = new ArrayList<Customer>();
		this.invalidTagCusts = new ArrayList<Customer>();
		sendList = new ArrayList<Customer>();
		custService = new CustomerService(this);

		currMainCharger = new KeyValueEntity();

		// The first adapter wraps the initial empty list; later searches rebind through setAdapter
		// because showCustList gets replaced.
		adapter = new ListAdapter(this, showCustList);

		mainChgrList = new ArrayList<MainChargeInfo>();

		currSetTagIdx = -1;

		initView();
		// Runs on its own thread and is not awaited; the rest of onCreate goes on while the sync
		// is in flight.
		custTargetInfoPolling();

		initFloatTags();
		this.initViewListener();
		tvNoCust.setVisibility(View.VISIBLE);
		// 加载营业员列表
		searchMainChargersWithTags();
	}

	private void initView()
	{
		cProgressDialog = new CProgressDialog(this);
		tvListTitle = (TextView) this.findViewById(R.id.tv_list_title_cust_cnt);

		this.btnSubmitTags = (Button) this
				.findViewById(R.id.btn_submit_tags);

		btnMainCharge = (Button) this.findViewById(R.id.btn_maincharge_name);
		btnMainchargeImg = (Button) this
				.findViewById(R.id.imgbtn_maincharge_name);
		btnSearch = (Button) this.findViewById(R.id.btn_search_maincharge);
		tvNoCust = (TextView) this.findViewById(R.id.tv_no_custs);
		lvCusts = (ListView) this.findViewById(R.id.lv_contacts_info);
		btnBack = (Button) this.findViewById(R.id.btn_return);
		btnSubmitTags.setVisibility(View.GONE);

		// 客户列表数据绑定
		us = new UseSpinner();
		lvCusts.setAdapter(adapter);

	}

	/**
	 * Builds the tag buttons for both groups from the "name|index" entries. An entry is kept only
	 * if its name part is non-empty and not "...", and agent entries are also dropped when they
	 * hold the no-data text. Each group is capped at five buttons.
	 */
	private void initFloatTags()
	{
		try
		{

			floatTagsHcs = new ArrayList<String>();
			String tmp = "";
			for (int x = 0; x < typesHcs.length; x++)
			{
				// The limit -1 keeps trailing empty fields, so "A|" still yields two parts.
				tmp = typesHcs[x].split("\\|", -1)[0];
				if (!TextUtils.isEmpty(tmp) && !tmp.trim().equals("..."))
				{
					floatTagsHcs.add(typesHcs[x]);
				}

			}
			floatTagsAgent = new ArrayList<String>();
			for (int x = 0; x < typesAgent.length; x++)
			{
				tmp = typesAgent[x].split("\\|", -1)[0];
				if (!TextUtils.isEmpty(tmp) && !tmp.trim().equals("...")
						&& !tmp.contains("没有数据"))
				{
					floatTagsAgent.add(typesAgent[x]);
				}
			}

			floatTagsGroupHcs = (TagsLayout) this
					.findViewById(R.id.ll_tags_float_hcs);
			floatTagsGroupAgent = (TagsLayout) this
					.findViewById(R.id.ll_tags_float_agent);
			Button tagBtn;
			MarginLayoutParams lp = new MarginLayoutParams(
					LayoutParams.WRAP_CONTENT,
					UnitConversionUtils.dpTopx(context, 30));
			// The button and index lists are created only once; a second call would append to the
			// same lists.
			if (tagBtnsFloatHcs == null)
			{
				tagBtnsFloatHcs = new ArrayList<Button>();
				tagBtnsFloatHcsIndex = new ArrayList<String>();
			}
			if (tagBtnsFloatAgent == null)
			{
				tagBtnsFloatAgent = new ArrayList<Button>();
				tagBtnsFloatAgentIndex = new ArrayList<String>();
			}

			int sizeHcs = floatTagsHcs.size();
			for (int i = 0; i < sizeHcs; i++)
			{
				// Caps each group at five, which keeps the ids within the ranges the click handler
				// expects.
				if (i >= 5) break;// 最多显示5个标签
				tagBtn = new Button(this);
				tagBtn.setId(rb_id_offset_hcs + i);
				// The test is on the whole list, so if any entry equals the placeholder text no
				// HCS button is added; the id is still set, but the button is never attached.
				if (!floatTagsHcs
						.contains("没有数据，请操作更新选择列表"))
				{
					// Field 0 is the caption and field 1 the 1-based slot; an entry without "|"
					// would make field 1 throw ArrayIndexOutOfBoundsException.
					String tagName = floatTagsHcs.get(i).split("\\|", -1)[0];
					String tagIndex = floatTagsHcs.get(i).split("\\|", -1)[1];
					tagBtn.setText(tagName);
					tagBtnsFloatHcsIndex.add(tagIndex);
					tagBtn.setBackgroundResource(R.drawable.btn_selector_drawable);
					tagBtn.setGravity(Gravity.CENTER);
					tagBtn.setSingleLine(true);
					// The text colour comes from a colour state list so it can follow the button's
					// selected state; if parsing it fails, plain black is used.
					XmlPullParser xpp = getResources().getXml(
							R.color.btn_selector_color);
					try
					{
						ColorStateList csl = ColorStateList.createFromXml(
								getResources(), xpp);
						tagBtn.setTextColor(csl);
					} catch (Exception e)
					{
						e.printStackTrace();
						tagBtn.setTextColor(getResources().getColor(
								R.color.Black));
					}
					tagBtn.setTextSize(13);
					tagBtn.setMaxHeight(UnitConversionUtils.dpTopx(context, 32));
					tagBtn.setMinWidth(UnitConversionUtils.dpTopx(context, 64));
					tagBtn.setOnClickListener(new QryTagsOnClickListener());
					floatTagsGroupHcs.addView(tagBtn, lp);
					tagBtnsFloatHcs.add(tagBtn);
				}

			}

			int sizeAgent = floatTagsAgent.size();
			for (int i = 0; i < sizeAgent; i++)
			{
				if (i >= 5) break;// 最多显示5个标签
				tagBtn = new Button(this);
				tagBtn.setId(rb_id_offset_agent + i);
				String tagName = floatTagsAgent.get(i).split("\\|", -1)[0];
				String tagIndex = floatTagsAgent.get(i).split("\\|", -1)[1];
				tagBtn.setText(tagName);
				tagBtnsFloatAgentIndex.add(tagIndex);
				tagBtn.setBackgroundResource(R.drawable.btn_selector_drawable);
				tagBtn.setGravity(Gravity.CENTER);
				tagBtn.setSingleLine(true);
				XmlPullParser xpp = getResources().getXml(
						R.color.btn_selector_color);
				try
				{
					ColorStateList csl = ColorStateList.createFromXml(
							getResources(), xpp);
					tagBtn.setTextColor(csl);
				} catch (Exception e)
				{
					e.printStackTrace();
					tagBtn.setTextColor(getResources().getColor(R.color.Black));
				}
				tagBtn.setTextSize(13);
				tagBtn.setMaxHeight(UnitConversionUtils.dpTopx(context, 32));
				tagBtn.setMinWidth(UnitConversionUtils.dpTopx(context, 64));
				tagBtn.setOnClickListener(new QryTagsOnClickListener());
				floatTagsGroupAgent.addView(tagBtn, lp);
				tagBtnsFloatAgent.add(tagBtn);

			}

			// Hides the agent group and its title when no agent tag is left after filtering.
			if (floatTagsAgent != null && floatTagsAgent.size() == 0)
			{
				this.floatTagsGroupAgent.setVisibility(View.GONE);
				TextView tvAgentTag = (TextView) this
						.findViewById(R.id.tv_tag_agent);
				tvAgentTag.setVisibility(View.GONE);
			}
		} catch (Resources.NotFoundException e1)
		{
			e1.printStackTrace();
		}

	}

	private void initViewListener()
	{
		btnSearch.setOnClickListener(new QryOnClickListener());
		btnSubmitTags.setOnClickListener(new SubmitOnClickListener());
		btnBack.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (Utils.isFastDoubleClick()) return;
				TagApprovalAct.this.finish();
			}
		});
	}

	/**
	 * Fills the charger picker from mainChgrs; it must run after mainChgrs is built, so it is
	 * called on the UI thread at the end of searchMainChargersWithTags.
	 */
	private void initPicker()
	{
		us.createPicker(this, btnMainCharge, btnMainchargeImg, "请选择营业员",
				"", "确  定", mainChgrs, new SelectMainChgrListener());
	}

	/**
	 * Starts the statistics request for one charger; the id is appended directly to the URL. Any
	 * exception while starting the task is swallowed.
	 */
	private void customerStatistics(String senderUserID)
	{
		try
		{
			String tmpUrl = ProtocolContanst.CUSTOMER_STATISTICS_URL
					+ senderUserID;

			customerStatisticsAnsyTask task = new customerStatisticsAnsyTask();
			task.execute(tmpUrl);
		} catch (Exception e)
		{
		}
	}

	/**
	 * Posts to the statistics URL off the UI thread; the reply is handled in onPostExecute on the
	 * UI thread.
	 */
	class customerStatisticsAnsyTask extends AsyncTask<String, String, String>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params)
		{
			String retVal = HttpUtil.sendPost(params[0], "");
			return retVal;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			if (result != null)
			{
				// A reply like "120,45" sets the total to "120" and the visit count to "45". A
				// reply without a comma leaves the previous values in place.
				if (result.contains(","))
				{
					String[] tmpArr = result.split(",");
					serverTotalCustCount = tmpArr[0];
					serverVisitCountLastYear = tmpArr[1];
				}
			}
		}
	}

	/**
	 * Handles a charger choice from the picker: it records the charger, requests its statistics,
	 * and re-marks the tag buttons from that charger's cached status array.
	 */
	class SelectMainChgrListener implements SelectorListenter
	{

		@Override
		public void selectItem(LLDictionary source, int index)
		{
			// The key and value arrays of the dictionary are read at the same index to get the
			// charger's id and name.
			currMainCharger.setKey(source.getKey()[index]);
			currMainCharger.setValue(source.getValue()[index]);
			currMainChgrIdx = index;
			// 设置营业员名
			btnMainCharge.setText(source.getValue()[index]);

			if (mainChgrList != null && !mainChgrList.isEmpty())
			{
				customerStatistics(currMainCharger.getKey());

				Iterator<MainChargeInfo> mcs = mainChgrList.iterator();
				while (mcs.hasNext())
				{
					MainChargeInfo mc = mcs.next();
					// Matches the chosen id against each loaded charger and applies that charger's
					// status array, computed when the list was loaded.
					if (mc.getMainChargeId().equals(
							currMainCharger.getKey()))
					{
						String[] statusFromDB = mc
								.getApprovalStatusStrArry();
						updateTagBtnApprovalStatus(statusFromDB);
					}
				}
			}

			// When a tag is already selected, the list is reloaded for the new charger.
			if (currSetTagIdx >= 0) custSearch();
		}

	}

	/**
	 * Counts the customers in sendAll whose temporary tag map holds, at the current slot, the
	 * caption of the selected button without "*". The comparison is trimmed and case-insensitive.
	 */
	private int getChkedSendCustCnt(List<Customer> sendAll)
	{
		int cnt = 0;
		// Indices above 10 are turned into -1 before choosing the HCS or agent button.
		int currIdx = this.currSetTagIdx > 10 ? -1 : currSetTagIdx;
		Button btn = null;
		if (currIdx < 5)
			btn = tagBtnsFloatHcs.get(currIdx);
		else
			btn = tagBtnsFloatAgent.get(currIdx - 5);
		String currTag = btn == null ? "" : TextUtils.isEmpty(btn.getText()
				.toString()) ? "" : btn.getText().toString().trim()
				.replace("*", "");

		// The variable is then reused as the map slot, not the button position.
		currIdx = curentJianYouTagIndex;
		if (sendAll != null && !sendAll.isEmpty() && currIdx >= 0)
		{
			for (Customer cust : sendAll)
			{
				if (cust != null && currIdx <= cust.getTagSetMapTemp().size()
						&& !TextUtils.isEmpty(cust.getTagSetMapTemp()
								.get(currIdx)))
				{
					String tagNm = cust.getTagSetMapTemp().get(currIdx);
					if (tagNm.trim().equalsIgnoreCase(currTag)) cnt++;
				}
			}
		}

		return cnt;
	}

	/**
	 * Per-category counts for the submit dialog. Each count includes overlaps, while the matching
	 * id lists below exclude ids already taken by an earlier category.
	 */
	private int custPurchCnt, custImportantCnt, custHighWorkCnt, custMonthCnt;

	private List<String> custPurchCreateIds = new ArrayList<String>();

	private List<String> custImportantCreateIds = new ArrayList<String>();

	private List<String> custHighWorkCreateIds = new ArrayList<String>();

	private List<String> custMonthCreateIds = new ArrayList<String>();

	private List<String> filterOtherCreateIds = new ArrayList<String>();

	/**
	 * The order is required: each later count skips ids already in the lists filled before it
	 * (purchase, then important, then high-work, then month).
	 */
	private void updateSendCustCntByType()
	{
		getPurchCnt();
		getImportantCnt();
		getHighWorkCnt();
		getMonthCnt();
		updateFilterOtherCnt();

	}

	/**
	 * Builds the union of the purchase, important and high-work ids without duplicates. Month ids
	 * are left out, and SubmitOnClickListener subtracts this size from the checked total to get
	 * "other".
	 */
	private void updateFilterOtherCnt()
	{
		filterOtherCreateIds.clear();
		if (custPurchCreateIds != null && !custPurchCreateIds.isEmpty())
			filterOtherCreateIds.addAll(custPurchCreateIds);
		if (custImportantCreateIds != null && !custImportantCreateIds.isEmpty())
		{
			for (String str : custImportantCreateIds)
			{
				if (!filterOtherCreateIds.contains(str))
					filterOtherCreateIds.add(str);
			}
		}
		if (custHighWorkCreateIds != null && !custHighWorkCreateIds.isEmpty())
		{
			for (String str : custHighWorkCreateIds)
			{
				if (!filterOtherCreateIds.contains(str))
					filterOtherCreateIds.add(str);
			}
		}
	}

	/**
	 * Reads the HCS tag entries from shared preferences. Every "...|0;" is removed before
	 * splitting on ";", e.g. "A|1;...|0;B|3" gives ["A|1", "B|3"].
	 */
	private String[] getSetTagsTypeHcs()
	{
		final String ShareKey = "setTargeName";
		String xmlTmp = SharedPreUtils.getSharePre(context,
				"hcsShareData", ShareKey);
		xmlTmp = xmlTmp.replace("...|0;", "");// 入口处再过滤一次
		// String.split drops trailing empty parts, so a trailing ";" adds no entry. An empty
		// string still gives one empty element, which initFloatTags filters out.
		String[] tagsHcs = xmlTmp.split(";");

		return tagsHcs;

	}

	/**
	 * Reads the agent tag entries from the preference key "MBMC" plus the agency name. If nothing
	 * is stored yet, Utils.updateAgentTags is asked to fill it and the key is read once more.
	 */
	private String[] getSetTagsTypeAgent()
	{
		String ShareKey = "MBMC";
		String xmlTmp = "";
		String agencyNm = SharedPreUtils.getSharePre(context,
				"hcsShareData", "agencySimpleNm");
		// Falls back to the application-wide agency short name when the preference holds none.
		if (TextUtils.isEmpty(agencyNm)
				&& !TextUtils.isEmpty(ActivityContainerApp.AgencyShortName)
				&& ActivityContainerApp.AgencyShortName.trim().length() > 0) agencyNm = ActivityContainerApp.AgencyShortName
				.trim();
		if (!TextUtils.isEmpty(agencyNm))
			xmlTmp = SharedPreUtils.getSharePre(context,
					"hcsShareData", ShareKey + agencyNm);
		if (TextUtils.isEmpty(xmlTmp))
		{
			Utils.updateAgentTags(context, agencyNm);
			xmlTmp = SharedPreUtils.getSharePre(context,
					"hcsShareData", ShareKey + agencyNm);
		}
		// The same "...|0;" filtering as the HCS tags is applied before splitting.
		xmlTmp = xmlTmp.replace("...|0;", "");// 入口处再过滤一次

		String[] tagsAgent = xmlTmp.split(";");
		return tagsAgent;

	}

	/**
	 * Reloads the main chargers on a worker thread and computes each one's tag status array. It
	 * then builds the picker entries and attaches the picker on the UI thread.
	 */
	private void searchMainChargersWithTags()
	{
		// Dismissing first avoids stacking a second progress dialog over one already showing.
		cProgressDialog.dismissPDialog();
		cProgressDialog.showPDialog();
		cProgressDialog.setPDialogText("加载中,请稍候...");
		this.mainChgrList.clear();
		adapter.notifyDataSetChanged();
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				// mainChgrList is replaced by the fetched list on this worker thread; the UI code
				// reads it afterwards.
				mainChgrList = custService
						.getSetTagApprovalForMaincharger();
				int size = mainChgrList.size();

				String[] approvalStatus = null;
				if (size > 0)
				{
					mainChgrs = new String[size];
					for (int x = 0; x < size; x++)
					{
						approvalStatus = getMainChgrTagApprovalStatus(mainChgrList
								.get(x));
						mainChgrList.get(x).setApprovalStatusStrArry(
								approvalStatus);
						// Each entry is "name|id"; e.g. name "Li" and id "7" give "Li|7", or
						// "*Li|7" when a status is pending.
						String keyValue = mainChgrList.get(x)
								.getMainChargeName()
								+ "|"
								+ mainChgrList.get(x).getMainChargeId();
						// The "*" is considered only when the status array is non-empty and at
						// least one group's first button is a real tag, not the no-data text.
						if (mainChgrList.get(x).getApprovalStatusStrArry() != null
								&& mainChgrList.get(x)
										.getApprovalStatusStrArry().length > 0
								&& ((tagBtnsFloatHcs.size() > 0 && !tagBtnsFloatHcs
										.get(0)
										.getText()
										.toString()
										.contains(
												"没有数据")) || (tagBtnsFloatAgent
										.size() > 0 && !tagBtnsFloatAgent
										.get(0).getText().toString()
										.contains("没有数据"))))
						{
							int length = mainChgrList.get(x)
									.getApprovalStatusStrArry().length;
							int lengthHcs = tagBtnsFloatHcs.size();
							int lengthAgent = tagBtnsFloatAgent.size();
							String[] status = mainChgrList.get(x)
									.getApprovalStatusStrArry();
							int approvalsize = status.length;
							// One "0" in any slot is enough to mark the charger; the loop stops
							// there, so the "*" is added at most once.
							for (int i = 0; i < approvalsize; i++)
							{
								if (!TextUtils.isEmpty(status[i])
										&& status[i].equals("0"))
								{
									keyValue = "*" + keyValue;
									break;// 标记未处理，循环结束
								}
							}
						}
						mainChgrs[x] = keyValue;
					}
				} else
					mainChgrs = new String[]
					{ "暂无营业员信息|0" };
				// initPicker touches views and must run on the UI thread; the progress dialog is
				// closed there too.
				runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						initPicker();
						cProgressDialog.dismissPDialog();
					}
				});

			}
		}).start();
	}

	/**
	 * Loads the customers for the selected charger and tag. currSetTagIdx chooses the HCS or agent
	 * list, and the leading "*" on the button decides whether pending or approved customers are
	 * wanted.
	 */
	private void custSearch()
	{
		String mainChgrName = this.currMainCharger.getValue();
		String mainChgrId = this.currMainCharger.getKey();
		String tagMark;
		String tagName;
		// currSetTagIdx must already point at an existing button; a negative value would throw on
		// the list lookup.
		if (this.currSetTagIdx < 5)
		{
			tagName = floatTagsHcs.get(currSetTagIdx).split("\\|")[0];
			tagMark = tagBtnsFloatHcs.get(currSetTagIdx).getText().toString();
		} else
		{
			tagName = floatTagsAgent.get(currSetTagIdx - 5).split("\\|")[0];
			tagMark = tagBtnsFloatAgent.get(currSetTagIdx - 5).getText()
					.toString();
		}
		// The first character of the caption is read, so an empty caption would throw
		// StringIndexOutOfBoundsException.
		final String tmp = tagMark.substring(0, 1);
		final boolean needApproval = "*".equals(tmp);
		final String tagStr = tagName.replace("*", "");

		// A missing id or name, or the placeholder name text, stops the search with a toast.
		if (TextUtils.isEmpty(mainChgrId) || TextUtils.isEmpty(mainChgrName)
				|| "暂无担当信息".equals(mainChgrName))
		{
			Toast.makeText(context, "请选择有效营业员", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(tagStr))
		{
			Toast.makeText(context, "请选择客户目标类型", Toast.LENGTH_LONG).show();
		} else
		{
			btnSubmitTags.setVisibility(needApproval ? View.VISIBLE : View.GONE);

			// The list is emptied and the adapter notified before the worker starts, so stale rows
			// are not shown during the load.
			showCustList.clear();
			adapter.notifyDataSetChanged();
			cProgressDialog.showPDialog();
			cProgressDialog.setPDialogText("加载中,请稍候...");
			new Thread(new Runnable()
			{

				@Override
				public void run()
				{

					try
					{
						Thread.sleep(100);
						// Passes a fixed max of 10 to the service query along with the charger id,
						// tag text, pending flag and map slot.
						int max = 10;

						List<Customer> tmp = custService
								.getTagApprovalCustListForManagerByIdxInTagSetTable(
										mainChgrId, tagStr, needApproval,
										curentJianYouTagIndex, max);
						// Sorts by sortKey so that rows with the same initial letter sit together
						// for the letter headers in ListAdapter.
						if (tmp != null && tmp.size() > 1) Collections.sort(tmp,
								comp);
						// showCustList is replaced here with a new list, which is why the UI step
						// rebinds the adapter instead of only notifying it.
						showCustList = filterCustByCurrTag(tmp, needApproval);
						// Must run after the filter, because it moves customers out of the new
						// showCustList into invalidTagCusts.
						filterClrCustCnt();

					} catch (Exception e)
					{
						e.printStackTrace();
					}
					// Any exception in the load is printed, and the UI step still runs, showing
					// whatever showCustList holds.
					runOnUiThread(new Runnable()
					{

						@Override
						public void run()
						{
							cProgressDialog.dismissPDialog();
							setAdapter(showCustList);
							if (showCustList == null || showCustList.isEmpty())
							{
								tvNoCust.setVisibility(View.VISIBLE);}
							else
							{
								tvNoCust.setVisibility(View.GONE);}
							// The title count covers only the customers still shown; the cleared
							// ones in invalidTagCusts are not counted.
							tvListTitle.setText("客户列表(" + showCustList.size()
									+ ")");
						}
					});

				}
			}).start();
		}
	}

	/**
	 * 用新的列表刷新适配器
	 * 
	 * @param list
	 */
	private void setAdapter(List<Customer> list)
	{
		// A new adapter is bound because the list object may have changed; notifying the old
		// adapter would not pick up a replaced list.
		adapter = new ListAdapter(this, list);
		lvCusts.setAdapter(adapter);
		adapter.notifyDataSetChanged();

	}

	/**
	 * Orders customers by sortKey using natural String order; a null sortKey would throw
	 * NullPointerException.
	 */
	public class SortComparator implements Comparator<Object>
	{
		// 实现接口中的方法
		@Override
		public int compare(Object lhs, Object rhs)
		{
			// 强制转化
			Customer p1 = (Customer) lhs;
			Customer p2 = (Customer) rhs;
			String x = p1.getSortKey();
			String y = p2.getSortKey();
			return x.compareTo(y);
		}

	}

	private Comparator<Object> comp = new SortComparator();

	/**
	 * Starts runnable on a new thread, showing the progress dialog first when asked. The dialog is
	 * later dismissed by ApprovalTagHandler, which closes it for every message.
	 */
	private void goThread(boolean isShowProdlg, Runnable runnable)
	{
		if (isShowProdlg)
		{
			cProgressDialog.showPDialog();
			cProgressDialog.setPDialogText("处理中,请稍候...");
		}
		new Thread(runnable).start();
	}

	/**
	 * Gathers the counts for the summary dialog and snapshots the customers to submit.
	 */
	class SubmitOnClickListener implements OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			if (Utils.isFastDoubleClick()) return;
			// Nothing is shown when both the valid and cleared lists are empty.
			int totalValid = showCustList.size();
			int totalInvalid = invalidTagCusts.size();
			// Computed before the empty check, so currSetTagIdx must already name a button.
			int chkCnt = getChkedSendCustCnt(showCustList);
			if (totalValid == 0 && totalInvalid == 0)
			{
				Toast.makeText(context, "无审核数据需要提交", Toast.LENGTH_LONG).show();
			} else
			{
				// Refreshes the per-category counts and the union ids; "other" is the checked
				// total minus that union, e.g. 10 checked and 6 distinct ids give 4.
				updateSendCustCntByType();
				// 其它类型的客户数
				int other = chkCnt - filterOtherCreateIds.size();

				int clrCnt = totalInvalid;

				String tagName = "";
				if (currSetTagIdx < 5)
					tagName = floatTagsHcs.get(currSetTagIdx).split("\\|")[0];
				else
					tagName = floatTagsAgent.get(currSetTagIdx - 5).split("\\|")[0];
				final String tagStr = tagName.replace("*", "");
				String custTypesCnt = getCustTypeStr();
				HashMap<String, Object> cntValus = new HashMap<String, Object>();
				cntValus.put("custTypesCnt", custTypesCnt);
				cntValus.put("custTagStr", tagStr);
				cntValus.put("serverTotalCustCount", serverTotalCustCount);
				cntValus.put("serverVisitRangeLastYear",
						serverVisitCountLastYear);
				cntValus.put("total", chkCnt);
				cntValus.put("purchase", custPurchCnt);
				cntValus.put("important", custImportantCnt);
				cntValus.put("highwork", custHighWorkCnt);
				cntValus.put("month", custMonthCnt);
				cntValus.put("other", other);
				cntValus.put("clrCnt", clrCnt);
				// sendList is cleared and refilled, so it holds only this submission's customers
				// when the handler later uses it.
				sendList.clear();
				sendList.addAll(showCustList);
				sendList.addAll(invalidTagCusts);
				// The dialog receives the handler and the counts map; the approval choice reaches
				// submitApprovalResult through a message with code 1.
				IphoneDialog.showTagApprovalDialog(context, approvalTagHandler,
						cntValus); // 提交数据
			}

		}

	}

	/**
	 * Counts the shown customers by markers in filler1. The three tests are independent, so one
	 * customer can be counted in more than one group.
	 */
	private String getCustTypeStr()
	{
		int oldCust = 0;
		int cpCust = 0;
		int newCust = 0;
		if (showCustList != null && !showCustList.isEmpty())
		{
			for (Customer cust : showCustList)
			{
				if (cust.getFillerMap() != null
						&& cust.getFillerMap().get("filler1") != null
						&& !TextUtils.isEmpty(cust.getFillerMap().get("filler1")
								.toString().trim()))
				{
					String filler1 = cust.getFillerMap().get("filler1")
							.toString().trim();
					if (filler1.contains("老客")) oldCust++;
					if (filler1.contains("竞品")) cpCust++;
					if (filler1.contains("新客")) newCust++;
				}
			}
		}
		return ("" + String.format("老客户%d, 竞品客户%d, 新入行客户%d", oldCust, cpCust,
					newCust)).trim();

	}

	/**
	 * Counts shown customers whose filler1 contains the purchase marker and whose temp tag at the
	 * current slot matches the selected caption without "*". Their create ids are recorded.
	 */
	private void getPurchCnt()
	{
		custPurchCnt = 0;
		custPurchCreateIds.clear();
		if (showCustList != null && !showCustList.isEmpty())
		{
			// The button position is turned into the caption s, and then currIdx is reused as the
			// map slot.
			int currIdx = currSetTagIdx > 10 ? -1 : currSetTagIdx;
			Button btn = null;
			if (currIdx < 5)
				btn = tagBtnsFloatHcs.get(currIdx);
			else
				btn = tagBtnsFloatAgent.get(currIdx - 5);
			String s = btn == null ? "" : TextUtils.isEmpty(btn.getText()
					.toString()) ? "" : btn.getText().toString().trim()
					.replace("*", "");
			currIdx = curentJianYouTagIndex;
			for (Customer cust : showCustList)
			{
				if (cust.getFillerMap() != null
						&& cust.getFillerMap().get("filler1") != null
						&& !TextUtils.isEmpty(cust.getFillerMap().get("filler1")
								.toString().trim()))
				{
					String filler1 = cust.getFillerMap().get("filler1")
							.toString().trim();
					if (!TextUtils.isEmpty(filler1)
							&& filler1.contains("预购")
							&& currIdx <= cust.getTagSetMapTemp().size()
							&& !TextUtils.isEmpty(cust.getTagSetMapTemp().get(
									currIdx)))
					{
						String tagNm = cust.getTagSetMapTemp().get(currIdx);
						if (tagNm.trim().equalsIgnoreCase(s))
						{
							custPurchCnt++;
							custPurchCreateIds.add(String.valueOf(cust
									.getCreateId()));
						}
					}
				}
			}
		}

	}

	private void getImportantCnt()
	{
		custImportantCnt = 0;
		custImportantCreateIds.clear();
		if (showCustList != null && !showCustList.isEmpty())
		{
			int currIdx = currSetTagIdx > 10 ? -1 : currSetTagIdx;
			Button btn = null;
			if (currIdx < 5)
				btn = tagBtnsFloatHcs.get(currIdx);
			else
				btn = tagBtnsFloatAgent.get(currIdx - 5);
			String s = btn == null ? "" : TextUtils.isEmpty(btn.getText()
					.toString()) ? "" : btn.getText().toString().trim()
					.replace("*", "");
			Utils.getPeriodTag(17);
			currIdx = curentJianYouTagIndex;
			for (Customer cust : showCustList)
			{
				if (cust.getFillerMap() != null
						&& cust.getFillerMap().get("filler1") != null
						&& !TextUtils.isEmpty(cust.getFillerMap().get("filler1")
								.toString().trim()))
				{
					String filler1 = cust.getFillerMap().get("filler1")
							.toString().trim();
					if (!TextUtils.isEmpty(filler1)
							&& filler1.contains(String.valueOf('\u00fc')))
					{
						String[] filler1Array = filler1
								.split(String.valueOf('\u00fc'));
						// Field index 5 is only read when the split gives at least six parts.
						if (filler1Array != null && filler1Array.length > 5)
						{
							String typeNote = filler1Array[5];
							if (!TextUtils.isEmpty(typeNote)
									&& typeNote.contains("重要")
									&& currIdx <= cust.getTagSetMapTemp().size()
									&& !TextUtils.isEmpty(cust.getTagSetMapTemp()
											.get(currIdx)))
							{
								String tagNm = cust.getTagSetMapTemp()
										.get(currIdx);
								if (tagNm.trim().equalsIgnoreCase(s))
								{
									custImportantCnt++;
									if (!(custPurchCreateIds != null
											&& !custPurchCreateIds.isEmpty() && custPurchCreateIds
											.contains(String.valueOf(cust
													.getCreateId()))))
									{
										custImportantCreateIds.add(String
												.valueOf(cust.getCreateId()));
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Like getImportantCnt, but it checks field 5 for the high-work marker. Ids already in the
	 * purchase or important lists are counted and then skipped.
	 */
	private void getHighWorkCnt()
	{
		custHighWorkCnt = 0;
		custHighWorkCreateIds.clear();
		if (showCustList != null && !showCustList.isEmpty())
		{
			int currIdx = currSetTagIdx > 10 ? -1 : currSetTagIdx;
			Button btn = null;
			if (currIdx < 5)
				btn = tagBtnsFloatHcs.get(currIdx);
			else
				btn = tagBtnsFloatAgent.get(currIdx - 5);
			String s = btn == null ? "" : TextUtils.isEmpty(btn.getText()
					.toString()) ? "" : btn.getText().toString().trim()
					.replace("*", "");
			Utils.getPeriodTag(18);
			currIdx = curentJianYouTagIndex;
			for (Customer cust : showCustList)
			{
				if (cust.getFillerMap() != null
						&& cust.getFillerMap().get("filler1") != null
						&& !TextUtils.isEmpty(cust.getFillerMap().get("filler1")
								.toString().trim()))
				{
					String filler1 = cust.getFillerMap().get("filler1")
							.toString().trim();
					if (!TextUtils.isEmpty(filler1)
							&& filler1.contains(String.valueOf('\u00fc')))
					{
						String[] filler1Array = filler1
								.split(String.valueOf('\u00fc'));
						if (filler1Array != null && filler1Array.length > 5)
						{
							String typeNote = filler1Array[5];
							if (!TextUtils.isEmpty(typeNote)
									&& typeNote.contains("战略")
									&& currIdx <= cust.getTagSetMapTemp().size()
									&& !TextUtils.isEmpty(cust.getTagSetMapTemp()
											.get(currIdx)))
							{
								String tagNm = cust.getTagSetMapTemp()
										.get(currIdx);
								if (tagNm.trim().equalsIgnoreCase(s))
								{
									custHighWorkCnt++;
									// && binds tighter than ||, so this is (in purchase ids) or
									// (in important ids); either one skips the add.
									if (custPurchCreateIds != null
											&& !custPurchCreateIds.isEmpty()
											&& custPurchCreateIds
													.contains(String
															.valueOf(cust
																	.getCreateId()))
											|| custImportantCreateIds != null
											&& !custImportantCreateIds
													.isEmpty()
											&& custImportantCreateIds
													.contains(String
															.valueOf(cust
																	.getCreateId()))) continue;

									custHighWorkCreateIds.add(String
											.valueOf(cust.getCreateId()));
								}
							}
						}
					}
				}
			}
		}
	}

	private void getMonthCnt()
	{
		custMonthCnt = 0;
		custMonthCreateIds.clear();
		if (showCustList != null && !showCustList.isEmpty())
		{
			int currIdx = currSetTagIdx > 10 ? -1 : currSetTagIdx;
			Button btn = null;
			if (currIdx < 5)
				btn = tagBtnsFloatHcs.get(currIdx);
			else
				btn = tagBtnsFloatAgent.get(currIdx - 5);
			String s = btn == null ? "" : TextUtils.isEmpty(btn.getText()
					.toString()) ? "" : btn.getText().toString().trim()
					.replace("*", "");
			// Calendar.MONTH is 0-based, so it is incremented below; the year is reduced by 2000
			// to its last two digits.
			int year = Calendar.getInstance().get(Calendar.YEAR);// 得到年
			int month = Calendar.getInstance().get(Calendar.MONTH); // 得到月，因为从0开始的，所以要加1
			year -= 2000;
			month++;
			// E.g. year 2031 and MONTH 3 give 31 and 4, so the key reads "...31.4" between the "^"
			// delimiters.
			final String keyStrNew = String
					.format("^月目标客户%d.%d^", year, month);
			currIdx = curentJianYouTagIndex;
			for (Customer cust : showCustList)
			{
				if (cust.getFillerMap() != null
						&& cust.getFillerMap().get("filler1") != null
						&& !TextUtils.isEmpty(cust.getFillerMap().get("filler1")
								.toString().trim()))
				{
					final String filler1 = cust.getFillerMap().get("filler1")
							.toString().trim();
					if (!TextUtils.isEmpty(filler1)
							&& filler1.contains(String.valueOf('\u00fc')))
					{
						final String[] filler1Array = filler1
								.split(String.valueOf('\u00fc'));
						// Field index 6 needs at least seven parts.
						if (filler1Array != null && filler1Array.length > 6)
						{
							final String qryTags = filler1Array[6];
							if (!TextUtils.isEmpty(qryTags)
									&& qryTags.contains(keyStrNew)
									&& currIdx <= cust.getTagSetMapTemp().size()
									&& !TextUtils.isEmpty(cust.getTagSetMapTemp()
											.get(currIdx)))
							{
								String tagNm = cust.getTagSetMapTemp()
										.get(currIdx);
								if (tagNm.trim().equalsIgnoreCase(s))
								{
									custMonthCnt++;
									if (custPurchCreateIds != null
											&& !custPurchCreateIds.isEmpty()
											&& custPurchCreateIds
													.contains(String
															.valueOf(cust
																	.getCreateId()))
											|| custImportantCreateIds != null
											&& !custImportantCreateIds
													.isEmpty()
											&& custImportantCreateIds
													.contains(String
															.valueOf(cust
																	.getCreateId()))
											|| custHighWorkCreateIds != null
											&& !custHighWorkCreateIds.isEmpty()
											&& custHighWorkCreateIds
													.contains(String
															.valueOf(cust
																	.getCreateId()))) continue;

									custMonthCreateIds.add(String.valueOf(cust
											.getCreateId()));
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Receives the dialog choice and the submission outcomes on the UI thread. The activity is
	 * held weakly so a pending message does not keep a finished activity in memory.
	 */
	public static class ApprovalTagHandler extends Handler
	{
		WeakReference<TagApprovalAct> myActivity;

		public ApprovalTagHandler(TagApprovalAct act)
		{
			myActivity = new WeakReference<TagApprovalAct>(act);
		}

		/**
		 * Message codes; submitApprovalResult sends 2–7 as plain numbers, so these values must
		 * stay as they are.
		 */
		public final static int SubmitApprovalResult = 1;

		public final static int SubmitSucc = 2;

		public final static int SubmitSuccOutOfDate = 3;

		public final static int SubmitFail = 4;

		public final static int ServerErr = 5;

		public final static int DataErr = 6;

		public final static int Exception = 7;

		public final static int NOTSELECT = 8;

		@Override
		public void handleMessage(Message msg)
		{
			TagApprovalAct act = myActivity.get();
			int result = msg.what;
			int arg1 = msg.arg1;
			int currIdx = msg.arg2;
			Object obj = msg.obj;
			// The progress dialog is closed for every message, including the one that starts a
			// submission, before goThread shows it again.
			if (act.cProgressDialog != null) act.cProgressDialog.dismissPDialog();
			switch (result)
			{
				// arg1 carries the approval result; only positive values start a submission, using
				// the current map slot instead of arg2.
				case SubmitApprovalResult:
					if (arg1 > 0)
					{
						currIdx = act.curentJianYouTagIndex;
						act.submitApprovalResult(act.sendList, arg1, currIdx);
					}
					break;
				// arg1 is 1 when sent from submitApprovalResult, which lets clrUnApprovalStatus
				// clear the pending mark.
				case SubmitSucc:
					Toast.makeText(act, "提交成功", Toast.LENGTH_LONG).show();
					act.clrUnApprovalStatus(arg1);
					break;
				// A positive number from the server reloads the list, since the local data is
				// stale; zero or a negative number only reports the failure.
				case SubmitSuccOutOfDate:
					if (arg1 > 0)
					{
						act.custSearch();
						Toast.makeText(act, "提交失败，数据已过期，请重新审核",
								Toast.LENGTH_LONG).show();
					} else Toast.makeText(act, "提交失败", Toast.LENGTH_LONG)
							.show();
					break;
				case SubmitFail:
					Toast.makeText(act, "提交失败，请在确认有效网络状态和网络访问权限后尝试提交",
							Toast.LENGTH_LONG).show();
					break;
				case ServerErr:
					Toast.makeText(act, "服务器访问失败，请在确认有效网络状态和网络访问权限后尝试提交",
							Toast.LENGTH_LONG).show();
					break;
				case DataErr:
					Toast.makeText(act, "提交数据格式不符", Toast.LENGTH_LONG).show();
					break;
				case Exception:
					Toast.makeText(act, "提交异常", Toast.LENGTH_LONG).show();
					break;
				case NOTSELECT:
					Toast.makeText(act, "请选择审核结果", Toast.LENGTH_LONG).show();
					break;
				default:
					break;
			}
		}

		/**
		 * Each overload fills a pooled Message and sends it to this handler; the fields that are
		 * not given are set to 0 where the code sets them.
		 */
		public void sendMessage(int what)
		{
			Message msg = obtainMessage();
			msg.what = what;
			msg.arg1 = 0;
			msg.arg2 = 0;
			msg.sendToTarget();
		}

		public void sendMessage(int what, int arg1)
		{
			Message msg = obtainMessage();
			msg.what = what;
			msg.arg1 = arg1;
			msg.arg2 = 0;
			msg.sendToTarget();
		}

		public void sendMessage(int what, int arg1, int arg2)
		{
			Message msg = obtainMessage();
			msg.what = what;
			msg.arg1 = arg1;
			msg.arg2 = arg2;
			msg.sendToTarget();
		}

		/**
		 * Leaves arg1 and arg2 as obtainMessage returned them and sets only the object.
		 */
		public void sendMessage(int what, Object obj)
		{
			Message msg = obtainMessage();
			msg.what = what;
			msg.obj = obj;
			msg.sendToTarget();
		}

		public void sendMessage(int what, int arg1, Object obj)
		{
			Message msg = obtainMessage();
			msg.what = what;
			msg.obj = obj;
			msg.sendToTarget();
		}
	}

	/**
	 * 提交审核结果
	 * 
	 * @param sendCusts
	 * @param approvalResult
	 * @param tagIdx
	 */
	public void submitApprovalResult(final List<Customer> sendCusts,
			final int approvalResult, final int tagIdx)
	{
		// Runs the submission on a worker thread with a progress dialog. It formats the customers,
		// sends them with the stored timestamp, saves them locally, and reports the outcome
		// through the handler.
		goThread(true, new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// An empty or missing timestamp is sent as "".
					String timeStamp = Utils.getCustTagsTimeStamp(context);
					timeStamp = TextUtils.isEmpty(timeStamp) ? ""
							: timeStamp.trim();
					Log.i("submitApprovalResult", "timeStamp[0]:" + timeStamp);
					// Also rewrites each customer's approval string, and for weekly tags the tag
					// string, in place, before the data is sent.
					String submitInfo = getReFormatCustInfo(sendCusts,
							approvalResult, tagIdx);
					Log.i("submitApprovalResult", "submitInfo:" + submitInfo);
					final TargetInfoProtocol targetInfoProtocol = new TargetInfoProtocol();
					String tagNm = "";
					final String result = targetInfoProtocol
							.submitCustSetTargetInfo(submitInfo, timeStamp,
									tagNm);
					Log.i("submitApprovalResult", "result:" + result);
					// 更新数据库
					DatabaseHelper dh = DatabaseHelper
							.getInstance(context);
					// The local tag table is updated from submitInfo before the server reply is
					// checked, so it changes whatever the outcome.
					SQLiteDatabase db = dh.openDatabase(context);
					boolean succSaveCustSetTags = syncService
							.saveCustSetTags(db, submitInfo);
					System.out.println(succSaveCustSetTags);
					if (!TextUtils.isEmpty(result))
					{
						// A reply longer than two characters that starts with "FB" is treated as a
						// data-format error (code 6).
						if (result.length() > 2
								&& result.substring(0, 2).equalsIgnoreCase("FB"))
						{
							approvalTagHandler.sendMessage(6);
							Log.i("submitSetTags", "提交失败=" + result);
						} else if (result.length() >= 19)
						{
							// 成功,保存返回的时间戳
							Utils.setCustTagsTimeStamp(context, result);
							// A reply of 19 or more characters is taken as the new timestamp and
							// saved before success (code 2, arg1 1) is reported.
							approvalTagHandler.sendMessage(2, 1);
							Log.i("submitSetTags", "成功，返回时间拐2=" + result);

						} else
						// 返回数字，时间戳保持不变
						{
							// A shorter reply is parsed as a number and sent with code 3. A
							// non-numeric reply throws here and ends in the generic exception
							// message, code 7.
							int resultNum = Integer.valueOf(result);
							approvalTagHandler.sendMessage(3, resultNum);
							Log.i("submitSetTags", "返回数字=" + result);
						}
					} else
					{
						// An empty or null reply is reported as code 4.
						approvalTagHandler.sendMessage(4);
						Log.i("submitSetTags", "提交异常=" + result);
					}
				} catch (SocketTimeoutException se)
				{
					se.printStackTrace();
					// A socket timeout is reported as a server error, code 5; every other
					// exception becomes code 7.
					approvalTagHandler.sendMessage(5);
				} catch (Exception e)
				{
					e.printStackTrace();
					approvalTagHandler.sendMessage(7);
				}
			}

			private String getReFormatCustInfo(List<Customer> custs,
					int approvalResult, int tagIdx)
			{
				StringBuffer tmp = new StringBuffer("");
				String result = null;

				if (custs != null && !custs.isEmpty())
				{
					for (Customer cust : custs)
					{
						String approvalStatus = cust.getTagsApprovalInfo();
						final String tagNmStr = cust.getTagsSetInfo();
						// filler2 is the update time, used only for the weekly-tag rule below.
						String updTime = "";
						if (cust.getFillerMap() != null
								&& cust.getFillerMap().get("filler2") != null)
						{
							updTime = (String) cust.getFillerMap()
									.get("filler2");
						}
						// Only results 1 and 2 change the status; any other value sends the
						// customer's stored approval string unchanged.
						if (approvalResult > 0 && approvalResult < 3)
						{
							// Limit -1 keeps empty trailing slots, so "0@1@" splits into ["0",
							// "1", ""] and no slot is lost.
							String[] tagStatus = approvalStatus.split("@", -1);
							String[] tagNms = tagNmStr.split("@", -1);
							// A slot outside the status array leaves the statuses as they are, but
							// they are still rebuilt and stored below.
							if (tagIdx >= 0 && tagIdx < tagStatus.length)
							{
								tagStatus[tagIdx] = String.valueOf(
										approvalResult);
								// 周目标标签处理
								if (2 == approvalResult
										&& !TextUtils.isEmpty(tagNms[tagIdx])
										&& "周目标".equals(tagNms[tagIdx]
												.trim())
										&& !TextUtils.isEmpty(updTime)
										&& updTime.trim().length() >= 19)
								{
									tagNms[tagIdx] = "";// 清空标签值
									// For a weekly-target tag with a result of 2 and an update
									// time of at least 19 characters, the tag at that slot is
									// blanked and the tag string rebuilt the same way as the
									// statuses.
									StringBuilder tags = new StringBuilder("");
									for (String tag : tagNms)
									{
										tags.append(TextUtils
												.isEmpty(tag) ? "@" : "@"
												+ tag.trim());
									}
									if (tags.toString().length() > 0
											&& tags.toString().contains("@"))
									{
										final String tagStr = tags
												.toString().replaceFirst("@", ""); // 去掉开头的@
										// 更新标签值
										cust.setTagsSetInfo(tagStr);
									}
								}
							}
							// Every slot gets a leading "@", empty ones only "@", and then the
							// first "@" is removed. E.g. ["2", "1", ""] gives "@2@1@" and then
							// "2@1@".
							StringBuilder str = new StringBuilder("");
							for (String status : tagStatus)
							{
								str.append(TextUtils
										.isEmpty(status) ? "@" : "@"
										+ status.trim());
							}
							if (str.toString().length() > 0
									&& str.toString().contains("@"))
							{
								approvalStatus = str.toString().replaceFirst(
										"@", ""); // 去掉开头的@
								cust.setTagsApprovalInfo(approvalStatus);
							}
						}

						// filler1 is appended as it stands, so a customer without it adds the text
						// "null"; a missing filler map would throw.
						final String filler1 = (String) cust.getFillerMap()
								.get("filler1");
						tmp.append(String.valueOf(cust.getCreateId()))
								.append('\u00fe')
								.append(cust.getTagsSetInfo())// 最新标签
								.append('\u00fe')
								.append(approvalStatus)// 更新后的审核状态
								.append('\u00fe')
								.append(filler1);

						tmp.append('\u00ff');
					}
					if (!TextUtils.isEmpty(tmp.toString())
							&& tmp.toString().contains(
									String.valueOf('\u00ff')))
					{
						result = tmp.toString();
						result = result.substring(0,
								result.lastIndexOf(String
										.valueOf('\u00ff')));
					}
				}
				return result;
			}

		});

	}

	/**
	 * Writes the approval status of the shown customers locally with the given timestamp. It then
	 * strips the "*" from the selected tag button and reloads the list on the UI thread.
	 */
	private void saveApprovalResult(final String timeStamp)
	{

		cProgressDialog.dismissPDialog();
		cProgressDialog.showPDialog();
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				custService.updateLocalSetTagsApprovalStatus(showCustList,
						timeStamp);
				runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						cProgressDialog.dismissPDialog();
						// The position is checked against each group's size before the caption is
						// changed, so a slot with no button is left alone.
						if (currSetTagIdx >= 0)
						{
							if (currSetTagIdx < tagBtnsFloatHcs.size())
							{
								String tagName = tagBtnsFloatHcs
										.get(currSetTagIdx).getText().toString()
										.replace("*", "");
								tagBtnsFloatHcs.get(currSetTagIdx)
										.setText(tagName);
							} else if (currSetTagIdx > 4
									&& currSetTagIdx - 5 < tagBtnsFloatAgent
											.size())
							{
								String tagName = tagBtnsFloatAgent
										.get(currSetTagIdx - 5).getText()
										.toString().replace("*", "");
								tagBtnsFloatAgent.get(currSetTagIdx - 5)
										.setText(tagName);
							}
						}
						custSearch();
					}
				});

			}
		}).start();

	}

	/**
	 * 过滤出指定标签下被清理掉的客户
	 */
	private void filterClrCustCnt()
	{
		// Moves customers whose tag at the current slot is empty but whose status there is still
		// "0" out of showCustList. These are the tags that were cleared and still await approval.
		this.invalidTagCusts.clear();
		if (showCustList != null && !showCustList.isEmpty())
		{

			Iterator<Customer> custs = showCustList.iterator();
			while (custs.hasNext())
			{
				Customer cust = custs.next();
				// The check uses getTagSetMap, while the dialog counts use getTagSetMapTemp.
				if (TextUtils.isEmpty(cust.getTagSetMap().get(
						curentJianYouTagIndex))
						&& !TextUtils.isEmpty(cust
								.getTagSetApprovalStatusMap().get(
										curentJianYouTagIndex))
						&& cust.getTagSetApprovalStatusMap()
								.get(curentJianYouTagIndex).equals("0"))
				{
					invalidTagCusts.add(cust);

				}
			}
			// removeAll drops every shown customer equal to one of the collected ones, so the two
			// lists do not overlap afterwards.
			if (!this.invalidTagCusts.isEmpty())
				this.showCustList.removeAll(this.invalidTagCusts);
		}
	}

	/**
	 * Returns the per-slot status array for one charger, or null when its status string or query
	 * string has no "@". Utils.approvalStatus merges them with both tag sets and filler2.
	 */
	private String[] getMainChgrTagApprovalStatus(MainChargeInfo mainChgrInfo)
	{
		String[] approvalStatus = null;
		if (mainChgrInfo != null)
		{
			MainChargeInfo mc = mainChgrInfo;
			// getTagQueryInfoStr and getFiller2Str must not be null once the status string passes
			// this check.
			if (!TextUtils.isEmpty(mc.getTagApprovalStatusStr())
					&& mc.getTagApprovalStatusStr().contains("@")
					&& mc.getTagQueryInfoStr().contains("@"))
			{
				String tmp1 = mc.getTagApprovalStatusStr().trim();
				String tmp2 = mc.getTagQueryInfoStr().trim();
				String tmp3 = mc.getFiller2Str().trim();
				approvalStatus = Utils.approvalStatus(typesHcs,
						typesAgent, tmp1, tmp2, tmp3);
			}
		}
		return approvalStatus;
	}

	/**
	 * Returns a new list holding only the customers that match the selected tag and approval
	 * state. The slot is the button's stored index minus 1.
	 */
	private List<Customer> filterCustByCurrTag(List<Customer> orgCusts,
			boolean needApproval)
	{
		List<Customer> custs = new ArrayList<Customer>();
		if (orgCusts != null && !orgCusts.isEmpty())
		{
			int currIdx = -1;
			String tag = "";
			Integer idx;
			if (currSetTagIdx < 5)
			{
				tag = tagBtnsFloatHcs.get(currSetTagIdx).getText().toString();
				idx = Integer.parseInt(tagBtnsFloatHcsIndex.get(currSetTagIdx)) - 1;
			} else
			{
				tag = tagBtnsFloatAgent.get(currSetTagIdx - 5).getText()
						.toString();
				idx = Integer
						.parseInt(tagBtnsFloatAgentIndex.get(currSetTagIdx - 5)) - 1;
			}

			// The "*" pending marker is removed so the caption can be compared with stored tag
			// names.
			if (tag.startsWith("*")) tag = tag.substring(1);

			Customer cust;
			Iterator<Customer> all = orgCusts.iterator();
			while (all.hasNext())
			{
				cust = all.next();
				// For the weekly-target tag, a customer is dropped when filler2 parses as
				// "yyyy-MM-dd HH:mm:ss" and falls outside the current week. Short or unparseable
				// times are kept.
				if (!TextUtils.isEmpty(tag)
						&& "周目标".equals(tag.trim()))
				{
					// 过滤掉周目标中不在本周内的数据
					final String updTime = cust.getFiller2();
					if (!TextUtils.isEmpty(updTime)
							&& updTime.trim().length() >= 19)
					{
						boolean thisWeek = false;
						Date updDate = MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss",
								updTime);
						if (updDate != null)
						{
							thisWeek = DateUtils.isThisWeek(updDate);
							if (!thisWeek) continue;
						}
					}
				}
				// Customers without either map are skipped.
				if (cust.getTagSetMap() != null && cust.getTagSetApprovalStatusMap() != null)
				{

					String setTag = cust.getTagSetMap().get(idx);
					String status = cust.getTagSetApprovalStatusMap().get(idx);

						// Pending mode keeps status "0" with an empty or equal tag, so cleared
						// tags still show. Approved mode needs the equal tag and status "1".
						if (needApproval)
						{
							// 待审核：标签为空或与当前标签相同
							if ((TextUtils.isEmpty(setTag)
									|| tag.equals(setTag.trim()))
									&& !TextUtils.isEmpty(status)
									&& "0".equals(status.trim())) custs.add(cust);
						} else
						{
							if (!TextUtils.isEmpty(setTag)
									&& tag.equals(setTag.trim())
									&& !TextUtils.isEmpty(status)
									&& "1".equals(status.trim())) custs.add(cust);
						}
				}

			}
		}
		return custs;
	}

	/**
	 * After a successful submission, sets the current charger's cached status for the current slot
	 * from "0" to "1". It then removes the "*" from the tag button, and from the charger entry
	 * once no tag is marked, before reloading.
	 */
	public void clrUnApprovalStatus(int result)
	{
		// Only the first matching charger whose slot is "0" is changed; the loop stops after that
		// one.
		if (mainChgrList != null && !mainChgrList.isEmpty() && result > 0)
		{
			Iterator<MainChargeInfo> mcs = mainChgrList.iterator();
			String status[];
			while (mcs.hasNext())
			{
				MainChargeInfo mc = mcs.next();
				if (mc.getMainChargeId().equals(
						currMainCharger.getKey()))
				{
					status = mc.getApprovalStatusStrArry();
					if (status != null && curentJianYouTagIndex >= 0
							&& curentJianYouTagIndex < status.length
							&& !TextUtils.isEmpty(status[curentJianYouTagIndex])
							&& "0".equals(status[curentJianYouTagIndex].trim()))
					{
						status[curentJianYouTagIndex] = "1";
						break;
					}
				}
			}
		}
		// Button and picker updates run only when currMainChgrIdx is a valid position in
		// mainChgrList.
		if (!(currMainChgrIdx >= mainChgrList.size() || currMainChgrIdx < 0))
		{
			String tagName;
			if (currSetTagIdx < 5
					&& currSetTagIdx < tagBtnsFloatHcs.size()
					&& currSetTagIdx < typesHcs.length)
			{
				tagName = tagBtnsFloatHcs.get(currSetTagIdx).getText()
						.toString().trim().replace("*", "");
				tagBtnsFloatHcs.get(currSetTagIdx).setText(tagName);
			} else if (currSetTagIdx > 4
					&& currSetTagIdx - 5 < tagBtnsFloatAgent.size()
					&& currSetTagIdx - 5 < typesAgent.length)
			{
				tagName = tagBtnsFloatAgent.get(currSetTagIdx - 5).getText()
						.toString().trim().replace("*", "");
				tagBtnsFloatAgent.get(currSetTagIdx - 5).setText(tagName);
			}

			// INVISIBLE keeps the button's space in the layout, unlike the GONE used elsewhere.
			btnSubmitTags.setVisibility(View.INVISIBLE);
			// 所有标签都已审核时清除营业员的未审核标记
			boolean canClrMainChgrUnApprovalSta = true;
			// Any caption in either group that still contains "*" keeps the charger marked.
			for (Button btn : tagBtnsFloatHcs)
			{
				if (btn != null
						&& btn.getText() != null
						&& btn.getText().toString().trim().length() > 0
						&& btn.getText().toString().trim().contains("*"))
				{
					canClrMainChgrUnApprovalSta = false;
					break;
				}
			}
			if (canClrMainChgrUnApprovalSta)
			{
				for (Button btn : tagBtnsFloatAgent)
				{
					if (btn != null
							&& btn.getText() != null
							&& btn.getText().toString().trim().length() > 0
							&& btn.getText().toString().trim().contains("*"))
					{
						canClrMainChgrUnApprovalSta = false;
						break;
					}
				}
			}

			if (canClrMainChgrUnApprovalSta)
			{
				// Removes every "*" from the picker entry, and the charger button text is reset to
				// the plain name.
				String keyValue = mainChgrs[currMainChgrIdx].replace("*", "");
				mainChgrs[currMainChgrIdx] = keyValue;
				btnMainCharge
						.setText(mainChgrList.get(currMainChgrIdx).getMainChargeName().trim());
			}

			// 刷新列表
			custSearch();
		}
	}

	/**
	 * Adds or removes the leading "*" on each button from the given status array. It does nothing
	 * when the array is empty or null, or when both groups have no buttons.
	 */
	private void updateTagBtnApprovalStatus(String[] statusFromDB)
	{
		if (!(statusFromDB == null || statusFromDB.length <= 0
				|| ((tagBtnsFloatHcs == null || tagBtnsFloatHcs
						.size() <= 0) && (tagBtnsFloatAgent == null || tagBtnsFloatAgent
						.size() <= 0))))
		{
			for (int i = 0; i < tagBtnsFloatHcs.size(); i++)
			{
				int currentTagIndex = Integer
						.parseInt(tagBtnsFloatHcsIndex.get(i)) - 1;
				String currentTagCaption = (String) tagBtnsFloatHcs.get(i)
						.getText();
				// Any existing "*" is stripped first, so applying the same status twice never
				// gives "**".
				if (currentTagCaption.startsWith("*")) currentTagCaption = currentTagCaption
						.substring(1);
				// E.g. stored index "3" reads slot 2; a "0" there gives "*Name". A slot past the
				// array end, or a null value, gives the plain caption.
				if (currentTagIndex < statusFromDB.length
						&& statusFromDB[currentTagIndex] != null
						&& statusFromDB[currentTagIndex].equalsIgnoreCase("0"))
				{
					tagBtnsFloatHcs.get(i).setText("*" + currentTagCaption);
				} else tagBtnsFloatHcs.get(i).setText(currentTagCaption);
			}
			for (int i = 0; i < tagBtnsFloatAgent.size(); i++)
			{
				int currentTagIndex = Integer
						.parseInt(tagBtnsFloatAgentIndex.get(i)) - 1;
				String currentTagCaption = (String) tagBtnsFloatAgent.get(i)
						.getText();
				if (currentTagCaption.startsWith("*")) currentTagCaption = currentTagCaption
						.substring(1);
				if (currentTagIndex < statusFromDB.length
						&& statusFromDB[currentTagIndex] != null
						&& statusFromDB[currentTagIndex].equalsIgnoreCase("0"))
					tagBtnsFloatAgent.get(i).setText(
							"*" + currentTagCaption);
				else tagBtnsFloatAgent.get(i).setText(currentTagCaption);
			}
		}
	}

	/**
	 * Downloads the target-info changes since the stored timestamp on a worker thread, merges them
	 * into the local database, and saves the server's new timestamp.
	 */
	public void custTargetInfoPolling()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// The first run sends an empty timestamp.
					String timeStamp = Utils.getCustTagsTimeStamp(getApplicationContext());
					timeStamp = TextUtils.isEmpty(timeStamp) ? ""
							: timeStamp.trim();
					final ITargetInfoProtocol targetInfoProtocol = new TargetInfoProtocol();
					final SalesPollingData salesPollingData = targetInfoProtocol
							.downloadCustTargetInfoPolling(timeStamp);
					if (salesPollingData == null
							|| salesPollingData.getSetTagList() == null
							|| salesPollingData.getSetTagList().isEmpty())
					{

						Log.i("downloadCustTargetInfoPolling", "null or empty !");
					}
					DatabaseHelper dh = DatabaseHelper
							.getInstance(getApplicationContext());
					SQLiteDatabase db = dh.openDatabase(getApplicationContext());
					// The sync is called even after the empty-data log line; any exception from
					// here is printed and ends the thread.
					boolean succ = syncService
							.syncCustTargetInfos(db, salesPollingData.getQryTagList(),
									salesPollingData.getSetTagList(),
									2);
					if (succ && salesPollingData.getTimeStamp() != null)
					{
						String timeStampNew = salesPollingData.getTimeStamp()
								.trim();
						Log.i("submitSetTags", "timeStampNew[2]:" + timeStampNew);
						// The timestamp is stored only when the sync succeeded and the value has
						// at least 19 characters, so a failed sync leaves the old one to retry
						// from.
						if (!TextUtils.isEmpty(timeStampNew)
								&& timeStampNew.trim().length() >= 19) Utils.setCustTagsTimeStamp(
								getApplicationContext(), timeStampNew);
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Holds the row views while one row is filled in; it is not kept on the view.
	 */
	private class ViewHolder
	{
		private TextView alpha;

		private TextView alphaline;

		private TextView name;

		private TextView region, mobile, visitDt, purchPdt, deliveryDt;

		private CheckBox ifSelect;

		private LinearLayout lyShareCust;
	}

	/**
	 * Adapter over the list it was given; the same list object is read on every call, so swapping
	 * lists needs a new adapter.
	 */
	private class ListAdapter extends BaseAdapter
	{

		private LayoutInflater inflater;

		private List<Customer> list;

		public ListAdapter(Context context, List<Customer> list)
		{
			inflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount()
		{

			return list.size();
		}

		@Override
		public Object getItem(int position)
		{

			return list.get(position);
		}

		@Override
		public long getItemId(int position)
		{

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			// A fresh row is inflated for every position; the checkbox and delivery date are
			// always hidden.
			View view = inflater.inflate(R.layout.contacts_list_item_table,
					null);
			ViewHolder holder = new ViewHolder();
			// 首字母
			holder.alpha = (TextView) view.findViewById(R.id.alpha);
			holder.alphaline = (TextView) view.findViewById(R.id.alpha_line);
			// 客户名
			holder.name = (TextView) view.findViewById(R.id.tv_cust_name);
			holder.name.getPaint().setFakeBoldText(true);
			// 客户地址
			holder.region = (TextView) view.findViewById(R.id.tv_cust_region);
			// 客户联系电话
			holder.mobile = (TextView) view.findViewById(R.id.tv_cust_mobile);
			// 客户最近拜访日期
			holder.visitDt = (TextView) view.findViewById(R.id.tv_visit_date);
			// 客户类型
			holder.purchPdt = (TextView) view
					.findViewById(R.id.tv_purch_product_ton);
			holder.ifSelect = (CheckBox) view
					.findViewById(R.id.chkbox_select_for_set_tag);
			holder.ifSelect.setVisibility(View.GONE);
			holder.deliveryDt = (TextView) view
					.findViewById(R.id.tv_purch_delivery_date);
			holder.deliveryDt.setVisibility(View.GONE);
			holder.lyShareCust = (LinearLayout) view
					.findViewById(R.id.ly_share_cust);
			// 数据 赋值
			Customer cust = list.get(position);
			String sortKey = cust.getSortKey();
			String name = cust.getAccountName();
			String addr3 = cust.getAddress13();
			String mobile = cust.getMobilePhone();
			// visit_date and cust_types_in_item are read from the filler map, which must be
			// present for every customer.
			String visitDt = (String) cust.getFillerMap().get("visit_date");
			String typeNote = (String) cust.getFillerMap()
					.get("cust_types_in_item"); // 显示
			holder.name.setText(name);
			holder.name.setTextColor(getResources().getColor(R.color.Black));
			holder.region.setText(addr3);
			holder.mobile.setText(mobile);
			holder.visitDt.setText("近次拜访:" + visitDt);
			holder.purchPdt.setText("类型：" + typeNote);

			// 标记联系人索引
			String currentStr = Utils.getAlpha(sortKey);
			String previewStr;
			// The letter header shows only when this row's initial differs from the previous
			// row's; the first row compares with " ", so it always shows.
			if ((position - 1) >= 0)
				previewStr = Utils.getAlpha(list.get(position - 1)
						.getSortKey());
			else previewStr = " ";
			if (!previewStr.equals(currentStr))
			{
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alphaline.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentStr);
			} else
			{
				holder.alpha.setVisibility(View.GONE);
				holder.alphaline.setVisibility(View.GONE);
			}
			// 本月拜访过的客户名显示为蓝色
			final String currMonth = DateUtils.GenerateDate().substring(0, 6)
					+ "01" + "000000";
			// The first day of the current month is built from DateUtils.GenerateDate and
			// reformatted. The compare is lexical, so visitDt must use the same layout for the
			// blue colour to be right.
			String date = DateUtils.changeDateStr2(currMonth)
					.substring(2, 10);
			if (!TextUtils.isEmpty(visitDt) && visitDt.compareTo(date) >= 0)
				holder.name.setTextColor(getResources().getColor(R.color.blue));

			return view;
		}

	}
}
