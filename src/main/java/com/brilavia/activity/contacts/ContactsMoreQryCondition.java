/*
 * Lets the user pick contact query filters as toggle buttons and returns the chosen filters in the
 * map the caller passed in. The map under "qryCondition" is read first. Tag buttons are then built
 * from layout children, XML lists, shared preferences, hard-coded arrays and a network call.
 * Buttons whose captions or values already appear in the map are shown as selected. Each later
 * click rewrites one key of that shared map, except while needUpdDataMap is false during
 * restoration; Query returns the map with RESULT_OK, Clear blanks every key, and Back closes
 * without a result.
 */
package com.brilavia.activity.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brilavia.R;
import com.brilavia.application.ActivityContainerApp;
import com.brilavia.model.ExhibitionInfo;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.utils.UnitConversionUtils;
import com.brilavia.utils.Utils;
import com.brilavia.utils.XmlData;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.TagsLayout;
import com.brilavia.utils.component.dialog.CProgressDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Caption-based keys (fixedTag, floatTag, custTypeTag, tonTag, unVisitTag) hold comma-joined
 * trimmed captions. Value-based keys (brandTag, industryTag, targetTag, exhibitionTag) hold
 * "|"-joined values, looked up by a button's index in parallel caption and value lists.
 */
public class ContactsMoreQryCondition extends BaseActivity {

	/**
	 * Request code used by startAction for startActivityForResult, so the starting screen can tell
	 * this result from others.
	 */
	public static final int QueryCode = 0xAD;
	private Button btnClr;
	private Button btnQry;
	private Button btnBack;

	private LinearLayout llFixedCondition;
	private LinearLayout llUnVisitCondition;

	/**
	 * Button lists in the order the buttons were added. For brand, industry, target and
	 * exhibition, a button's index in its list is also the index of its caption and value in the
	 * matching parallel lists.
	 */
	private List<Button> tagBtnsCustTypes;
	private List<Button> tagBtnsFixed;
	private List<Button> tagBtnsFloat;
	private List<Button> tagBtnsTons;
	private List<Button> tagBtnsUnVisit;
	/**
	 * Captions for the dynamically built float and ton buttons, filled by initData before initView
	 * reads them.
	 */
	private List<String> floatTags;
	private List<String> mcTons;

	private ArrayList<Button> tagBtnsBrand;
	private ArrayList<String> tagBtnsBrandCaption;
	private ArrayList<String> tagBtnsBrandValue;
	/**
	 * Values currently chosen among the brand buttons; rejoined with "|" into brandTag after each
	 * brand click and refilled from brandTag on restore.
	 */
	private ArrayList<String> selectedBrandValue;

	private ArrayList<Button> tagBtnsIndustry;
	private ArrayList<String> tagBtnsIndustryCaption;
	private ArrayList<String> tagBtnsIndustryValue;
	private ArrayList<String> selectedIndustryValue;

	private ArrayList<Button> tagBtnsTarget;
	private ArrayList<String> tagBtnsTargetCaption;
	private ArrayList<String> tagBtnsTargetValue;
	private ArrayList<String> selectedTargetValue;

	private ArrayList<Button> tagBtnsExhibition;
	private ArrayList<String> tagBtnsExhibitionCaption;
	private ArrayList<String> tagBtnsExhibitionValue;
	private ArrayList<String> selectedExhibitionValue;

	private LinearLayout llCustTypeCondition;

	private boolean qryPurchase = false;

	/**
	 * Filter map received from the caller, edited in place by the listeners and sent back by
	 * Query. It stays null when the intent lacked the extra; then clicks only change button state
	 * and Query does nothing.
	 */
	private HashMap<String, String> dataHashMap;

	/**
	 * When false, QryTagsOnClickListener only toggles the button and leaves dataHashMap untouched.
	 * Restoration code sets it false before simulating clicks so that rebuilding the screen does
	 * not rewrite the keys it is reading, then sets it back to true.
	 */
	private boolean needUpdDataMap = true;

	private Context context;
	private TagsLayout floatTagsGroup;
	private TagsLayout tonTagsGroup;
	private TagsLayout brandTagsGroup;
	private TagsLayout industryTagsGroup;
	private TagsLayout targetTagsGroup;
	private TagsLayout exhibitionTagsGroup;
	private CProgressDialog cProgressDialog;
	private String[] tons;

	/**
	 * The context is cast to Activity, so callers must pass an Activity. The map travels as a
	 * Serializable extra under "qryCondition", the same key this screen reads on start and writes
	 * on return.
	 */
	public static void startAction(Context context,
			HashMap<String, String> hMap) {
		Activity fromActivity = (Activity) context;
		Intent intent = new Intent();
		intent.putExtra("qryCondition", hMap);
		intent.setClass(context, ContactsMoreQryCondition.class);
		fromActivity.startActivityForResult(intent,
				ContactsMoreQryCondition.QueryCode);
	}

	/**
	 * Order matters: the map must be read before the init methods consult it, and
	 * updTagsSelectedStatus needs the button lists that initView fills.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contacts_more_qry_condition);

		context = this;
		getIntentData(getIntent());
		initData();
		initView();
		updTagsSelectedStatus();
	}

	/**
	 * Leaves dataHashMap null when there is no intent, no extra or a null extra. The unchecked
	 * cast assumes the caller stored a HashMap of strings.
	 */
	private void getIntentData(Intent intent) {
		if (intent != null) {
			if (intent.hasExtra("qryCondition")) {
				Serializable obj = intent.getSerializableExtra("qryCondition");
				if (obj != null) {
					dataHashMap = (HashMap<String, String>) obj;
				}
			}
		}
	}

	/**
	 * Builds the float captions and the ton captions. Each ton caption is padded with one space on
	 * each side; the buttons later trim it again when matching.
	 */
	private void initData() {
		floatTags = new ArrayList<String>();
		String feb1_CaptionDt = Utils.getNextPeriodTag(17);
		String aug1_CaptionDt = Utils.getNextPeriodTag(18);
		floatTags.add(" 当月创建客户 ");

		mcTons = new ArrayList<String>();
		String[] tons = XmlData.getList(context, "strtontype");
		for (String s : tons) {
			// Keeps only the text before the first "|", so an entry "X|1" becomes the caption " X
			// ". Empty parts and the "..." entry are skipped.
			String tmp = s.split("\\|")[0];
			if (!TextUtils.isEmpty(tmp) && (!tmp.trim().equals("..."))) {
				mcTons.add(" " + tmp.trim() + " ");
			}
		}

	}

	/**
	 * Builds every tag group and wires the three command buttons. Exhibition buttons are not ready
	 * when this returns; they arrive later through handlerExhibition.
	 */
	private void initView() {
		cProgressDialog = new CProgressDialog(this);
		btnClr = (Button) findViewById(R.id.btn_clear);
		btnQry = (Button) findViewById(R.id.btn_query);
		btnBack = (Button) findViewById(R.id.btn_back);

		initFixedTags();
		initFloatTags();
		initUnVisitTags();
		initCustTypeTags();
		initTonsTags();

		btnClr.setOnClickListener(new ClrOnClickListener());
		btnBack.setOnClickListener(new BackOnClickListener());
		btnQry.setOnClickListener(new QryOnClickListener());
		initBrandTags();
		initMainIndustryTags();
		initCusTargetTags();
		initExhibitionTags();
		needUpdDataMap = true;
	}

	/**
	 * Deselects every button in all nine groups, then resets the map.
	 */
	private void clrAllSelectedCondition() {
		if (tagBtnsFixed != null) {
			for (Button btn : tagBtnsFixed) {
				btn.setSelected(false);
			}
		}

		if (tagBtnsFloat != null) {
			for (Button btn : tagBtnsFloat) {
				btn.setSelected(false);
			}
		}

		if (tagBtnsCustTypes != null) {
			for (Button btn : tagBtnsCustTypes) {
				btn.setSelected(false);
			}
		}

		if (tagBtnsTons != null) {
			for (Button btn : tagBtnsTons) {
				btn.setSelected(false);
			}
		}

		if (tagBtnsUnVisit != null) {
			for (Button btn : tagBtnsUnVisit) {
				btn.setSelected(false);
			}
		}

		if (tagBtnsBrand != null) {
			for (Button btn : tagBtnsBrand) {
				btn.setSelected(false);
			}
		}

		if (tagBtnsIndustry != null) {
			for (Button btn : tagBtnsIndustry) {
				btn.setSelected(false);
			}
		}

		if (tagBtnsTarget != null) {
			for (Button btn : tagBtnsTarget) {
				btn.setSelected(false);
			}
		}
		if (tagBtnsExhibition != null) {
			for (Button btn : tagBtnsExhibition) {
				btn.setSelected(false);
			}
		}
		// Keys are set to empty strings rather than removed. The four selected-value lists are
		// emptied as well, so later clicks rebuild brandTag and the others from nothing. Nothing
		// in the map changes when dataHashMap is null.
		if (dataHashMap != null) {
			dataHashMap.put("fixedTag", "");
			dataHashMap.put("floatTag", "");
			dataHashMap.put("unVisitTag", "");
			dataHashMap.put("custTypeTag", "");
			dataHashMap.put("tonTag", "");
			dataHashMap.put("brandTag", "");
			dataHashMap.put("industryTag", "");
			dataHashMap.put("targetTag", "");
			dataHashMap.put("exhibitionTag", "");
			selectedBrandValue.clear();
			selectedIndustryValue.clear();
			selectedTargetValue.clear();
			selectedExhibitionValue.clear();
		}
	}

	/**
	 * Wires the buttons already present in the fixed-condition layout and restores their selection
	 * from fixedTag.
	 */
	private void initFixedTags() {
		if (tagBtnsFixed == null) {
			tagBtnsFixed = new ArrayList<Button>();
		}

		tagBtnsFixed.clear();
		llFixedCondition = (LinearLayout) findViewById(R.id.ll_condition_fixed);
		Button btn;
		int cnt = llFixedCondition.getChildCount();
		for (int x = 0; x < cnt; x++) {
			// Only as many children as Utils.TagTypes has entries are wired; any further children
			// get no listener and no list entry.
			if (x < Utils.TagTypes.length) {
				int tagType = Utils.TagTypes[x];
				btn = (Button) llFixedCondition.getChildAt(x);
				// The tag type is kept on the button, and the caption comes from
				// Utils.getPeriodTag for that type.
				btn.setTag(Integer.valueOf(tagType));
				btn.setText(Utils.getPeriodTag(tagType));
				btn.setOnClickListener(new QryTagsOnClickListener());
				// A button with tag type 17 is hidden but still added to tagBtnsFixed, so it is
				// still cleared and still joined into fixedTag if selected.
				if (tagType == 17) {
					btn.setVisibility(View.GONE);
				}
				tagBtnsFixed.add(btn);
				String tagName = btn.getText().toString().trim();
				if (dataHashMap != null && dataHashMap.containsKey("fixedTag")
						&& !TextUtils.isEmpty(dataHashMap.get("fixedTag"))) {
					String selectTag = dataHashMap.get("fixedTag");
					// Restoration is a substring test on the comma-joined fixedTag, so a caption
					// that appears inside any stored caption also matches. setSelected is called
					// directly, so no listener runs here.
					if (selectTag.contains(tagName)) {
						needUpdDataMap = false;
						btn.setSelected(true);
					}
				}
			}

		}

		needUpdDataMap = true;
	}

	/**
	 * Creates one button per floatTags caption inside the flow layout, each 32 dp tall through its
	 * layout params. Selection is restored later by updTagsSelectedStatus, not here.
	 */
	private void initFloatTags() {
		floatTagsGroup = (TagsLayout) findViewById(R.id.ll_tags_float);
		MarginLayoutParams lp = new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT,
				UnitConversionUtils.dpTopx(context, 32));
		if (tagBtnsFloat == null) {
			tagBtnsFloat = new ArrayList<Button>();
		}

		for (int i = 0; i < floatTags.size(); i++) {
			Button tagBtn = new Button(this);
			tagBtn.setText(floatTags.get(i));
			tagBtn.setBackgroundResource(R.drawable.btn_selector_drawable);
			tagBtn.setGravity(Gravity.CENTER);
			tagBtn.setSingleLine(true);
			// The text color comes from the selector color resource. If building the
			// ColorStateList throws, the button falls back to plain black text.
			XmlResourceParser xpp = getResources().getXml(
					R.color.btn_selector_color);
			ColorStateList csl;
			try {
				csl = ColorStateList.createFromXml(getResources(), xpp);
				tagBtn.setTextColor(csl);
			} catch (Exception e) {
				e.printStackTrace();
				tagBtn.setTextColor(getResources().getColor(R.color.Black));
			}
			tagBtn.setTextSize(13);
			tagBtn.setMaxHeight(UnitConversionUtils.dpTopx(context, 34));
			tagBtn.setMinWidth(UnitConversionUtils.dpTopx(context, 64));
			tagBtn.setOnClickListener(new QryTagsOnClickListener());
			floatTagsGroup.addView(tagBtn, lp);
			tagBtnsFloat.add(tagBtn);
		}
	}

	/**
	 * Like initFixedTags, but captions are taken from the layout as they are. Only the first
	 * Utils.TagTypes.length children are wired, and selection is restored from custTypeTag by
	 * substring test.
	 */
	private void initCustTypeTags() {
		if (tagBtnsCustTypes == null) {
			tagBtnsCustTypes = new ArrayList<Button>();
		}

		tagBtnsCustTypes.clear();
		llCustTypeCondition = (LinearLayout) findViewById(R.id.ll_condition_cust_type);
		Button btn;
		int cnt = llCustTypeCondition.getChildCount();
		for (int x = 0; x < cnt; x++) {
			if (x < Utils.TagTypes.length) {
				btn = (Button) llCustTypeCondition.getChildAt(x);
				btn.setOnClickListener(new QryTagsOnClickListener());
				tagBtnsCustTypes.add(btn);
				String tagName = btn.getText().toString().trim();
				if (dataHashMap != null
						&& dataHashMap.containsKey("custTypeTag")
						&& !TextUtils
								.isEmpty(dataHashMap.get("custTypeTag"))) {
					String selectTag = dataHashMap.get("custTypeTag");
					if (selectTag.contains(tagName)) {
						needUpdDataMap = false;
						btn.setSelected(true);
					}
				}
			}

		}

		needUpdDataMap = true;
	}

	/**
	 * Creates one button per mcTons caption. Unlike initFixedTags, the list is not cleared first,
	 * so each call appends further buttons.
	 */
	private void initTonsTags() {
		tonTagsGroup = (TagsLayout) findViewById(R.id.ll_tags_mc_tons);
		MarginLayoutParams lp = new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT,
				UnitConversionUtils.dpTopx(context, 32));

		if (tagBtnsTons == null) {
			tagBtnsTons = new ArrayList<Button>();
		}

		for (int i = 0; i < mcTons.size(); i++) {
			Button tagBtn = new Button(this);
			tagBtn.setText(mcTons.get(i));
			tagBtn.setBackgroundResource(R.drawable.btn_selector_drawable);
			tagBtn.setHeight(UnitConversionUtils.dpTopx(context, 34));
			tagBtn.setMinWidth(UnitConversionUtils.dpTopx(context, 64));
			tagBtn.setGravity(Gravity.CENTER);
			tagBtn.setSingleLine(true);
			XmlResourceParser xpp = getResources().getXml(
					R.color.btn_selector_color);
			ColorStateList csl;
			try {
				csl = ColorStateList.createFromXml(getResources(), xpp);
				tagBtn.setTextColor(csl);
			} catch (Exception e) {
				e.printStackTrace();
				tagBtn.setTextColor(getResources().getColor(R.color.Black));
			}
			tagBtn.setTextSize(14);
			tagBtn.setOnClickListener(new QryTagsOnClickListener());
			tonTagsGroup.addView(tagBtn, lp);
			tagBtnsTons.add(tagBtn);
		}

	}

	/**
	 * Builds the brand captions and values, then one button per caption. A button's index maps to
	 * its value.
	 */
	private void initBrandTags() {
		brandTagsGroup = (TagsLayout) findViewById(R.id.ll_tags_mc_brand);
		MarginLayoutParams lp = new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT,
				UnitConversionUtils.dpTopx(context, 32));

		// Captions and values are computed only once per instance; buttons are created on every
		// call.
		if (tagBtnsBrand == null) {
			tagBtnsBrand = new ArrayList<Button>();
			tagBtnsBrandCaption = new ArrayList<String>();
			tagBtnsBrandValue = new ArrayList<String>();
			// Import brand names. Those not already shown as their own caption are grouped into
			// one catch-all value.
			String[] allImportBrand = { "日立", "小松", "卡特", "现代", "斗山", "神钢",
					"沃尔沃", "利勃海尔", "阿特拉斯", "住重中骏", "洋马", "久保田", "约翰迪尔", "凯斯",
					"杰西博", "加藤", "竹内", "石川岛" };
			// Captions in display order. Two of them act as catch-alls whose values are
			// comma-joined name lists instead of a single name.
			String[] allMachine = { "日立", "卡特", "小松", "神钢", "斗山", "现代",
					"沃尔沃", "其他外资", "三一", "徐工", "其他国产" };
			tagBtnsBrandCaption = new ArrayList<String>();
			for (String elm : allMachine) {
				tagBtnsBrandCaption.add(elm);
			}

			// Collects import names absent from allMachine, compared ignoring case; these form the
			// foreign catch-all value.
			List<String> otherImportBrand = new ArrayList<String>();
			for (String currentImport : allImportBrand) {
				boolean isExisted = false;
				for (String currentViewImport : allMachine) {
					if (currentImport.equalsIgnoreCase(currentViewImport)) {
						isExisted = true;
						break;
					}
				}
				if (!isExisted) {
					String currentImportStr = currentImport;
					if (currentImport.contains("\\|")) {
						currentImportStr = currentImport.split("\\|")[0];
					}
					otherImportBrand.add(currentImportStr);
				}
			}

			// Merges the two XML brand lists, keeping the text before the first "|" and dropping
			// entries that start with "...". The second list is only added when its cleaned name
			// is not already present.
			List<String> allBrand = new ArrayList<String>();
			List<String> allBrandOil = Arrays.asList(XmlData.getList(this,
					"stroilBrand"));
			List<String> allBrandMini = Arrays.asList(XmlData.getList(this,
					"strminiBrand"));

			for (String brand : allBrandOil) {
				if (!allBrand.contains(brand) && !brand.startsWith("...")) {
					String brandStr = brand;
					if (brand.contains("|")) {
						brandStr = brand.split("\\|")[0];
					}
					allBrand.add(brandStr);
				}
			}

			for (String brand : allBrandMini) {
				if (!brand.startsWith("...")) {
					String brandStr = brand;
					if (brand.contains("|")) {
						brandStr = brand.split("\\|")[0];
					}
					if (!allBrand.contains(brandStr)) {
						allBrand.add(brandStr);
					}
				}
			}

			// A brand counts as local only when it starts with none of the import names and none
			// of the shown captions. For example, a merged entry equal to a shown caption is
			// excluded, while a name matching nothing is kept.
			List<String> allLocalBrand = new ArrayList<String>();
			for (String all : allBrand) {
				boolean existed = false;

				for (String brandImport : allImportBrand) {
					if (all.startsWith(brandImport)) {
						existed = true;
						break;
					}
				}
				for (String brandImport : allMachine) {
					if (all.startsWith(brandImport)) {
						existed = true;
						break;
					}
				}

				if (!existed) {
					allLocalBrand.add(all);
				}
			}
			// Values line up with allMachine by index: 11 captions and 11 values. Index 7 holds
			// the comma-joined other imports and index 10 the comma-joined local brands, so both
			// arrays must change together.
			String[] allBrandValue = { "日立", "卡特", "小松", "神钢", "斗山", "现代",
					"沃尔沃",
					MyUtils.componentsJoinedByString(otherImportBrand, ","),
					"三一", "徐工",
					MyUtils.componentsJoinedByString(allLocalBrand, ",") };
			tagBtnsBrandValue = new ArrayList<String>();

			for (String elm : allBrandValue) {
				tagBtnsBrandValue.add(elm);
			}
		}

		if (selectedBrandValue == null) {
			selectedBrandValue = new ArrayList<String>();
		}

		// Buttons are added in caption order, which keeps tagBtnsBrand aligned with
		// tagBtnsBrandValue for the index lookups in the listener and the restorer.
		for (int i = 0; i < tagBtnsBrandCaption.size(); i++) {
			Button tagBtn = new Button(this);
			tagBtn.setText(tagBtnsBrandCaption.get(i));
			tagBtn.setBackgroundResource(R.drawable.btn_selector_drawable);
			tagBtn.setHeight(UnitConversionUtils.dpTopx(context, 34));
			tagBtn.setMinWidth(UnitConversionUtils.dpTopx(context, 64));
			tagBtn.setGravity(Gravity.CENTER);
			tagBtn.setSingleLine(true);
			XmlResourceParser xpp = getResources().getXml(
					R.color.btn_selector_color);
			ColorStateList csl;
			try {
				csl = ColorStateList.createFromXml(getResources(), xpp);
				tagBtn.setTextColor(csl);
			} catch (Exception e) {
				e.printStackTrace();
				tagBtn.setTextColor(getResources().getColor(R.color.Black));
			}
			tagBtn.setTextSize(14);
			tagBtn.setOnClickListener(new QryTagsOnClickListener());
			brandTagsGroup.addView(tagBtn, lp);
			tagBtnsBrand.add(tagBtn);
		}

	}

	/**
	 * Builds industry captions and values from the XML list "strMainIndustry", once per instance,
	 * then one button per caption.
	 */
	private void initMainIndustryTags() {
		industryTagsGroup = (TagsLayout) findViewById(R.id.ll_tags_main_industry);
		MarginLayoutParams lp = new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT,
				UnitConversionUtils.dpTopx(context, 32));

		if (tagBtnsIndustry == null) {
			tagBtnsIndustry = new ArrayList<Button>();
			tagBtnsIndustryCaption = new ArrayList<String>();
			tagBtnsIndustryValue = new ArrayList<String>();
			String[] industryItems = XmlData.getList(this, "strMainIndustry");
			for (String item : industryItems) {
				if (!item.startsWith("...")) {
					// Each entry not starting with "..." must contain a part after "|", or
					// itemArr[1] throws. For an entry "Name|code", the caption is Name and the
					// stored value is code.
					String[] itemArr = item.split("\\|");
					tagBtnsIndustryCaption.add(itemArr[0]);
					tagBtnsIndustryValue.add(itemArr[1]);
				}
			}
		}

		if (selectedIndustryValue == null) {
			selectedIndustryValue = new ArrayList<String>();
		}

		for (int i = 0; i < tagBtnsIndustryCaption.size(); i++) {
			Button tagBtn = new Button(this);
			tagBtn.setText(tagBtnsIndustryCaption.get(i));
			tagBtn.setBackgroundResource(R.drawable.btn_selector_drawable);
			tagBtn.setHeight(UnitConversionUtils.dpTopx(context, 34));
			tagBtn.setMinWidth(UnitConversionUtils.dpTopx(context, 64));
			tagBtn.setGravity(Gravity.CENTER);
			tagBtn.setSingleLine(true);
			XmlResourceParser xpp = getResources().getXml(
					R.color.btn_selector_color);
			ColorStateList csl;
			try {
				csl = ColorStateList.createFromXml(getResources(), xpp);
				tagBtn.setTextColor(csl);
			} catch (Exception e) {
				e.printStackTrace();
				tagBtn.setTextColor(getResources().getColor(R.color.Black));
			}
			tagBtn.setTextSize(14);
			tagBtn.setOnClickListener(new QryTagsOnClickListener());
			industryTagsGroup.addView(tagBtn, lp);
			tagBtnsIndustry.add(tagBtn);
		}

	}

	/**
	 * Builds target tags from a preference list keyed by the agency short name, once per instance,
	 * then one button per caption.
	 */
	private void initCusTargetTags() {
		targetTagsGroup = (TagsLayout) findViewById(R.id.ll_tags_cus_target);
		MarginLayoutParams lp = new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT,
				UnitConversionUtils.dpTopx(context, 32));

		if (tagBtnsTarget == null) {
			tagBtnsTarget = new ArrayList<Button>();
			tagBtnsTargetCaption = new ArrayList<String>();
			tagBtnsTargetValue = new ArrayList<String>();
			String agencyNm = SharedPreUtils.getSharePre(context,
					"hcsShareData", "agencySimpleNm");
			// Uses the stored agency name first; only when it is empty does the application-wide
			// short name serve, trimmed. With neither present, no target tags are built.
			if (TextUtils.isEmpty(agencyNm)
					&& !TextUtils.isEmpty(ActivityContainerApp.AgencyShortName)
					&& ActivityContainerApp.AgencyShortName.trim().length() > 0) {
				agencyNm = ActivityContainerApp.AgencyShortName.trim();
			}
			if (!TextUtils.isEmpty(agencyNm)) {
				String[] targetItems = SharedPreUtils.getSharePre(context,
						"hcsShareData", "MBMC" + agencyNm).split(";");
				// Only a list with at least two ";"-separated items produces tags. Each item that
				// contains "|" and does not start with "..." gives its part before "|" as both
				// caption and value.
				if (targetItems != null && targetItems.length > 1) {
					for (String item : targetItems) {
						if (!item.startsWith("...") && item.contains("|")) {
							String[] itemArr = item.split("\\|");
							tagBtnsTargetCaption.add(itemArr[0]);
							tagBtnsTargetValue.add(itemArr[0]);
						}
					}
				}

			}
		}

		if (selectedTargetValue == null) {
			selectedTargetValue = new ArrayList<String>();
		}

		for (int i = 0; i < tagBtnsTargetCaption.size(); i++) {
			Button tagBtn = new Button(this);
			tagBtn.setText(tagBtnsTargetCaption.get(i));
			tagBtn.setBackgroundResource(R.drawable.btn_selector_drawable);
			tagBtn.setHeight(UnitConversionUtils.dpTopx(context, 34));
			tagBtn.setMinWidth(UnitConversionUtils.dpTopx(context, 64));
			tagBtn.setGravity(Gravity.CENTER);
			tagBtn.setSingleLine(true);
			XmlResourceParser xpp = getResources().getXml(
					R.color.btn_selector_color);
			ColorStateList csl;
			try {
				csl = ColorStateList.createFromXml(getResources(), xpp);
				tagBtn.setTextColor(csl);
			} catch (Exception e) {
				e.printStackTrace();
				tagBtn.setTextColor(getResources().getColor(R.color.Black));
			}
			tagBtn.setTextSize(14);
			tagBtn.setOnClickListener(new QryTagsOnClickListener());
			targetTagsGroup.addView(tagBtn, lp);
			tagBtnsTarget.add(tagBtn);
		}

	}

	/**
	 * Prepares the exhibition lists and starts a background request; the buttons themselves are
	 * built by handlerExhibition when a response arrives.
	 */
	private void initExhibitionTags() {
		if (tagBtnsExhibition == null) {
			tagBtnsExhibition = new ArrayList<Button>();
			tagBtnsExhibitionCaption = new ArrayList<String>();
			tagBtnsExhibitionValue = new ArrayList<String>();
		}

		if (selectedExhibitionValue == null) {
			selectedExhibitionValue = new ArrayList<String>();
		}
		// Network work runs off the main thread. The results reach the UI only through
		// handlerExhibition, never by touching views here.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String accountId = SharedPreUtils.getSharePre(
						ContactsMoreQryCondition.this, "hcsShareData",
						"accountId");
				HttpURLConnection conn = null;
				try {
					String path = ProtocolContanst.baseURL
							+ "servlet/GetExhibitionList?userId=" + accountId
							+ "&exhibitionType=all";
					URL url = new URL(path);
					// 使用HttpURLConnection打开连接
					// （1）https（2）http判断
					if (url.getProtocol().toLowerCase().equals("https")) {
						HttpsURLConnection https = (HttpsURLConnection) url
								.openConnection();
						conn = (HttpURLConnection) https;
					} else {
						conn = (HttpURLConnection) url.openConnection();
					}
					// A POST is sent with its parameters in the query string and a 5-second
					// connect timeout. Any exception is printed and swallowed, so a failed request
					// simply leaves the exhibition group empty.
					conn.setRequestMethod("POST");
					conn.setConnectTimeout(5 * 1000);
					// 得到响应的状态码
					if (conn.getResponseCode() == 200) {
						// Only the first line of the body is read, so the JSON array is expected
						// on a single line. A non-200 status sends no message at all.
						BufferedReader buffReader = new BufferedReader(
								new InputStreamReader(conn.getInputStream()));
						String jsonResult;
						try {
							jsonResult = buffReader.readLine();
						} finally {
							buffReader.close();
						}
						// 在子线程中将Message对象发出去
						Message msg = handlerExhibition.obtainMessage();
						// Message code 0x1001 is the only one the handler acts on; the raw
						// response text rides in obj.
						msg.obj = jsonResult;
						msg.what = 0x1001;
						handlerExhibition.sendMessage(msg);
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	/**
	 * Wires the single-choice unvisit buttons and restores the one whose trimmed caption equals
	 * unVisitTag exactly.
	 */
	private void initUnVisitTags() {
		if (tagBtnsUnVisit == null) {
			tagBtnsUnVisit = new ArrayList<Button>();
		}

		tagBtnsUnVisit.clear();
		llUnVisitCondition = (LinearLayout) findViewById(R.id.ll_condition_unvisit_type);
		Button btn;
		int cnt = llUnVisitCondition.getChildCount();
		for (int x = 0; x < cnt; x++) {
			btn = (Button) llUnVisitCondition.getChildAt(x);
			btn.setOnClickListener(new UnVisitOnClickListener());
			tagBtnsUnVisit.add(btn);
			String tagName = btn.getText().toString().trim();
			if (dataHashMap != null && dataHashMap.containsKey("unVisitTag")
					&& !TextUtils.isEmpty(dataHashMap.get("unVisitTag"))) {
				String selectTag = dataHashMap.get("unVisitTag");
				// Unlike the fixed and customer-type groups, this match uses equals, because
				// unVisitTag holds one caption rather than a joined list.
				if (selectTag.equals(tagName)) {
					needUpdDataMap = false;
					btn.setSelected(true);
				}
			}

		}

		needUpdDataMap = true;
	}

	/**
	 * Compares each comma-separated part of joined with name, both trimmed and ignoring case. For
	 * example, joined "A, b" and name " B " gives true, while name "A,b" gives false.
	 */
	private boolean containsTonTag(String joined, String name) {
		for (String part : joined.split(",")) {
			if (part.trim().equalsIgnoreCase(name.trim())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reselects float, ton, brand, industry and target buttons that match the incoming map by
	 * simulating clicks. The flag is held false so the listener toggles each button without
	 * rewriting the keys being read.
	 */
	private void updTagsSelectedStatus() {
		if (tagBtnsFloat != null) {
			for (Button btn : tagBtnsFloat) {
				String tagName = btn.getText().toString().trim();
				if (dataHashMap != null && dataHashMap.containsKey("floatTag")
						&& !TextUtils.isEmpty(dataHashMap.get("floatTag"))) {
					String selectTag = dataHashMap.get("floatTag");
					if (selectTag.contains(tagName)) {
						needUpdDataMap = false;
						// performClick on an unselected button selects it. This relies on each
						// button being unselected beforehand and on each caption matching once.
						btn.performClick();
					}
				}
			}
			needUpdDataMap = true;
		}

		if (tagBtnsTons != null) {
			for (Button btn : tagBtnsTons) {
				String tagName = btn.getText().toString().trim();
				if (dataHashMap != null && dataHashMap.containsKey("tonTag")
						&& !TextUtils.isEmpty(dataHashMap.get("tonTag"))) {
					String selectTag = dataHashMap.get("tonTag");
					// Each comma-separated part of tonTag is compared against each button's
					// trimmed caption, ignoring case and surrounding spaces.
					if (!TextUtils.isEmpty(selectTag)
							&& !TextUtils.isEmpty(tagName)
							&& containsTonTag(selectTag, tagName)) {
						needUpdDataMap = false;
						btn.performClick();
					}
				}
			}
			needUpdDataMap = true;
		}

		if (tagBtnsBrand != null) {
			if (dataHashMap != null && dataHashMap.containsKey("brandTag")
					&& !TextUtils.isEmpty(dataHashMap.get("brandTag"))) {

				// The limit of -1 keeps empty parts. For example, "a|b" adds a and b to
				// selectedBrandValue. The list is filled here because the listener, with
				// needUpdDataMap false, will not add them itself.
				String[] selectedValue = dataHashMap.get("brandTag").split(
						"\\|", -1);
				for (String val : selectedValue) {
					selectedBrandValue.add(val);
				}

				for (Button btn : tagBtnsBrand) {
					int idx = tagBtnsBrand.indexOf(btn);
					if (idx > -1 && idx <= tagBtnsBrand.size()) {
						// The value for the button is read by its index, which works because
						// buttons and values were added in the same order.
						String currentBtnValue = tagBtnsBrandValue.get(idx);
						if (selectedBrandValue.contains(currentBtnValue)) {
							needUpdDataMap = false;
							btn.performClick();
						}
					}
				}
			}
			needUpdDataMap = true;
		}

		if (tagBtnsIndustry != null) {
			if (dataHashMap != null && dataHashMap.containsKey("industryTag")
					&& !TextUtils.isEmpty(dataHashMap.get("industryTag"))) {

				String[] selectedValue = dataHashMap.get("industryTag").split(
						"\\|", -1);
				for (String val : selectedValue) {
					selectedIndustryValue.add(val);
				}

				for (Button btn : tagBtnsIndustry) {
					int idx = tagBtnsIndustry.indexOf(btn);
					if (idx > -1 && idx <= tagBtnsIndustry.size()) {
						String currentBtnValue = tagBtnsIndustryValue.get(idx);
						if (selectedIndustryValue.contains(currentBtnValue)) {
							needUpdDataMap = false;
							btn.performClick();
						}
					}
				}
			}
			needUpdDataMap = true;
		}

		if (tagBtnsTarget != null) {
			if (dataHashMap != null && dataHashMap.containsKey("targetTag")
					&& !TextUtils.isEmpty(dataHashMap.get("targetTag"))) {

				String[] selectedValue = dataHashMap.get("targetTag").split(
						"\\|", -1);
				for (String val : selectedValue) {
					selectedTargetValue.add(val);
				}

				for (Button btn : tagBtnsTarget) {
					int idx = tagBtnsTarget.indexOf(btn);
					if (idx > -1 && idx <= tagBtnsTarget.size()) {
						String currentBtnValue = tagBtnsTargetValue.get(idx);
						if (selectedTargetValue.contains(currentBtnValue)) {
							needUpdDataMap = false;
							btn.performClick();
						}
					}
				}
			}
			needUpdDataMap = true;
		}
	}

	/**
	 * Created as a field on the main thread, so handleMessage runs there and may build views. It
	 * turns the exhibition JSON into buttons and restores their selection.
	 */
	Handler handlerExhibition = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 0x1001) {
				// An empty or missing response produces no buttons.
				if (msg.obj != null && !msg.obj.toString().equals("")) {
					ArrayList<ExhibitionInfo> exhibitonArr = new ArrayList<ExhibitionInfo>();
					try {
						// Expects an array of objects with "exhibitionId" and "exhibitionName". If
						// parsing fails part way, the entries read before the failure are still
						// used.
						JSONArray array = new JSONArray(msg.obj.toString());
						if (array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								ExhibitionInfo exhibitionEntity = new ExhibitionInfo();
								exhibitionEntity.setExhibitionId(object
										.getString("exhibitionId"));
								exhibitionEntity.setExhibitionName(object
										.getString("exhibitionName"));
								exhibitonArr.add(exhibitionEntity);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Names become captions and ids become values, appended in the same order so
					// indexes stay aligned.
					for (ExhibitionInfo item : exhibitonArr) {
						tagBtnsExhibitionCaption.add(item.getExhibitionName());
						tagBtnsExhibitionValue.add(item.getExhibitionId());
					}
					exhibitionTagsGroup = (TagsLayout) findViewById(R.id.ll_tags_exhibition);
					MarginLayoutParams lp = new MarginLayoutParams(
							MarginLayoutParams.WRAP_CONTENT,
							UnitConversionUtils.dpTopx(context, 32));
					for (int i = 0; i < tagBtnsExhibitionCaption.size(); i++) {
						Button tagBtn = new Button(
								ContactsMoreQryCondition.this);
						tagBtn.setText(tagBtnsExhibitionCaption.get(i));
						tagBtn.setBackgroundResource(R.drawable.btn_selector_drawable);
						tagBtn.setHeight(UnitConversionUtils.dpTopx(context,
								34));
						tagBtn.setMinWidth(UnitConversionUtils.dpTopx(context,
								64));
						tagBtn.setGravity(Gravity.CENTER);
						tagBtn.setSingleLine(true);
						XmlResourceParser xpp = getResources().getXml(
								R.color.btn_selector_color);
						ColorStateList csl;
						try {
							csl = ColorStateList.createFromXml(getResources(),
									xpp);
							tagBtn.setTextColor(csl);
						} catch (Exception e) {
							e.printStackTrace();
							tagBtn.setTextColor(getResources().getColor(
									R.color.Black));
						}
						tagBtn.setTextSize(14);
						tagBtn.setOnClickListener(new QryTagsOnClickListener());
						exhibitionTagsGroup.addView(tagBtn, lp);
						tagBtnsExhibition.add(tagBtn);
					}

					// Exhibition selection is restored here rather than in updTagsSelectedStatus,
					// because these buttons only exist after the response arrives.
					if (tagBtnsExhibition != null) {
						if (dataHashMap != null
								&& dataHashMap
										.containsKey("exhibitionTag")
								&& !TextUtils.isEmpty(dataHashMap
										.get("exhibitionTag"))) {

							String selectTag = dataHashMap
									.get("exhibitionTag");

							String[] selectedValue = selectTag.split("\\|", -1);
							for (String val : selectedValue) {
								selectedExhibitionValue.add(val);
							}

							for (Button btn : tagBtnsExhibition) {
								int idx = tagBtnsExhibition.indexOf(btn);
								if (idx > -1
										&& idx <= tagBtnsExhibition.size()) {
									String currentBtnValue = tagBtnsExhibitionValue
											.get(idx);
									if (selectedExhibitionValue
											.contains(currentBtnValue)) {
										needUpdDataMap = false;
										btn.performClick();
									}
								}
							}
						}
						needUpdDataMap = true;
					}

				}
			}
		}
	};

	/**
	 * Makes the unvisit group behave as single choice with deselect. Clicking the selected button
	 * clears unVisitTag; clicking another one deselects every child, selects it and stores its
	 * trimmed caption.
	 */
	class UnVisitOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Button rbtn = (Button) v;
			boolean isSelected = rbtn.isSelected();
			if (isSelected) {
				rbtn.setSelected(false);
				if (dataHashMap != null) {
					dataHashMap.put("unVisitTag", "");
				}
			} else {
				Button btn;
				int cnt = llUnVisitCondition.getChildCount();
				for (int x = 0; x < cnt; x++) {
					btn = (Button) llUnVisitCondition.getChildAt(x);
					btn.setSelected(false);
				}
				rbtn.setSelected(true);
				if (dataHashMap != null) {
					String tagName = rbtn.getText().toString().trim();
					dataHashMap.put("unVisitTag", tagName);
				}
			}
		}
	}

	/**
	 * Multi-select toggle shared by every group except unvisit. The parent layout id decides which
	 * map key is rebuilt from the current selection.
	 */
	class QryTagsOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Nothing happens when the clicked view carries the same id as the float or ton group
			// itself; the tag buttons normally fall through to the else branch.
			if (v.getId() == floatTagsGroup.getId()
					|| v.getId() == tonTagsGroup.getId()) {
			} else {
				// 多选
				Button btn = (Button) v;
				boolean isSelected = btn.isSelected();
				if (isSelected) {
					v.setSelected(false);
				} else {
					v.setSelected(true);
				}

				int parentId = 0;
				// Map updates are skipped while needUpdDataMap is false, so restoration clicks
				// only change the selected state.
				if (needUpdDataMap && (v instanceof Button)) {
					parentId = ((ViewGroup) v.getParent()).getId();
					switch (parentId) {
					case R.id.ll_condition_fixed:
						if (dataHashMap != null) {
							// Rebuilds the key from every selected button, not just the clicked
							// one. For example, selected " A " and " B " give ",A,B", and dropping
							// the first comma yields "A,B"; with none selected the result is "".
							StringBuffer tmp = new StringBuffer("");
							for (Button tag : tagBtnsFixed) {
								if (tag.isSelected()) {
									tmp.append(","
											+ tag.getText().toString().trim());
								}
							}
							String tagStr = "";
							if (tmp.toString().contains(",")) {
								tagStr = tmp.toString().trim()
										.replaceFirst(",", "");
							}
							dataHashMap.put("fixedTag", tagStr);
						}
						break;
					case R.id.ll_tags_float:
						if (dataHashMap != null) {
							StringBuffer tmp = new StringBuffer("");
							for (Button tag : tagBtnsFloat) {
								if (tag.isSelected()) {
									tmp.append(","
											+ tag.getText().toString().trim());
								}
							}
							String tagStr = "";
							if (tmp.toString().contains(",")) {
								tagStr = tmp.toString().trim()
										.replaceFirst(",", "");
							}
							dataHashMap.put("floatTag", tagStr);
						}
						break;
					case R.id.ll_condition_cust_type:
						if (dataHashMap != null) {
							StringBuffer tmp = new StringBuffer("");
							for (Button tag : tagBtnsCustTypes) {
								if (tag.isSelected()) {
									tmp.append(","
											+ tag.getText().toString().trim());
								}
							}
							String tagStr = "";
							if (tmp.toString().contains(",")) {
								tagStr = tmp.toString().trim()
										.replaceFirst(",", "");
							}
							dataHashMap.put("custTypeTag", tagStr);
						}
						break;
					case R.id.ll_tags_mc_tons:
						if (dataHashMap != null) {
							StringBuffer tmp = new StringBuffer("");
							for (Button tag : tagBtnsTons) {
								if (tag.isSelected()) {
									tmp.append(","
											+ tag.getText().toString().trim());
								}
							}
							String tagStr = "";
							if (tmp.toString().contains(",")) {
								tagStr = tmp.toString().trim()
										.replaceFirst(",", "");
							}
							dataHashMap.put("tonTag", tagStr);
						}
						break;
					case R.id.ll_tags_mc_brand:
						if (dataHashMap != null) {
							// The clicked button's index picks its value from the parallel list.
							// The value is added on select if not already present, or removed on
							// deselect, and the list is then rejoined with "|".
							int idx = tagBtnsBrand.indexOf(btn);

							if (idx > -1 && idx <= tagBtnsBrand.size()) {
								String currentValue = tagBtnsBrandValue
										.get(idx);
								if (btn.isSelected()) {
									if (!selectedBrandValue
											.contains(currentValue)) {
										selectedBrandValue.add(currentValue);
									}
								} else {
									if (selectedBrandValue
											.contains(currentValue)) {
										selectedBrandValue.remove(currentValue);
									}
								}

								// The join keeps click order. For example, selecting the brands at
								// indexes 0 and then 2 stores their two values in that order,
								// separated by "|".
								String selectedBrandValueStr = MyUtils
										.componentsJoinedByString(
												selectedBrandValue, "|");
								dataHashMap.put("brandTag",
										selectedBrandValueStr);

							}
						}
						break;
					case R.id.ll_tags_main_industry:
						if (dataHashMap != null) {
							int idx = tagBtnsIndustry.indexOf(btn);

							if (idx > -1 && idx <= tagBtnsIndustry.size()) {
								String currentValue = tagBtnsIndustryValue
										.get(idx);
								if (btn.isSelected()) {
									if (!selectedIndustryValue
											.contains(currentValue)) {
										selectedIndustryValue
												.add(currentValue);
									}
								} else {
									if (selectedIndustryValue
											.contains(currentValue)) {
										selectedIndustryValue
												.remove(currentValue);
									}
								}

								String selectedIndustryValueStr = MyUtils
										.componentsJoinedByString(
												selectedIndustryValue, "|");
								dataHashMap.put("industryTag",
										selectedIndustryValueStr);

							}
						}
						break;
					case R.id.ll_tags_cus_target:
						if (dataHashMap != null) {
							int idx = tagBtnsTarget.indexOf(btn);

							if (idx > -1 && idx <= tagBtnsTarget.size()) {
								String currentValue = tagBtnsTargetValue
										.get(idx);
								if (btn.isSelected()) {
									if (!selectedTargetValue
											.contains(currentValue)) {
										selectedTargetValue.add(currentValue);
									}
								} else {
									if (selectedTargetValue
											.contains(currentValue)) {
										selectedTargetValue
												.remove(currentValue);
									}
								}

								String selectedTargetValueStr = MyUtils
										.componentsJoinedByString(
												selectedTargetValue, "|");
								dataHashMap.put("targetTag",
										selectedTargetValueStr);

							}
						}
						break;
					case R.id.ll_tags_exhibition:
						if (dataHashMap != null) {
							int idx = tagBtnsExhibition.indexOf(btn);

							if (idx > -1 && idx <= tagBtnsExhibition.size()) {
								String currentValue = tagBtnsExhibitionValue
										.get(idx);
								if (btn.isSelected()) {
									if (!selectedExhibitionValue
											.contains(currentValue)) {
										selectedExhibitionValue
												.add(currentValue);
									}
								} else {
									if (selectedExhibitionValue
											.contains(currentValue)) {
										selectedExhibitionValue
												.remove(currentValue);
									}
								}

								String selectedExhibitionValueStr = MyUtils
										.componentsJoinedByString(
												selectedExhibitionValue, "|");
								dataHashMap.put("exhibitionTag",
										selectedExhibitionValueStr);

							}
						}
						break;
					default:
						break;
					}
					// Logs the caption of every button click that updates the map.
					Log.e("onClick", ((Button) v).getText().toString());
				}
			}
		}
	}

	/**
	 * Returns the edited map to the caller with RESULT_OK and closes. When there is no map, the
	 * click does nothing and the screen stays open.
	 */
	class QryOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (dataHashMap != null) {
				String s = dataHashMap.get("fixedTag");
				String s1 = dataHashMap.get("floatTag");
				String s2 = dataHashMap.get("unVisitTag");
				String s3 = dataHashMap.get("custTypeTag");
				String s4 = dataHashMap.get("tonTag");
				Intent intent = new Intent();
				intent.putExtra("qryCondition", dataHashMap);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}

		}
	}

	/**
	 * Clears every selection and blanks all keys, but stays on screen, so the caller sees the
	 * cleared map only after Query.
	 */
	class ClrOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			clrAllSelectedCondition();
		}
	}

	/**
	 * Closes without setting a result, so the caller receives RESULT_CANCELED and no map. Any
	 * clicks made here only changed the map sent in the intent.
	 */
	class BackOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}
	}
}
