/*
 * Lets the user pick one financing rate type from a list cached in shared preferences and
 * remembers the choice for later calculations. onCreate runs initView, initInfo, initListener and
 * refreshUI in that order. initInfo reads the semicolon-separated records through
 * getAgencyCalcRateTypes, parses them into entities, sorts them newest first and builds one radio
 * button per entity. It also finds the index of the saved rate id. refreshUI then clicks that
 * button, which fires the listener so currRateId and selectedIdx hold the current choice. Confirm
 * writes that id back under "ratetypeid" and returns RESULT_OK.
 */
package com.brilavia.activity.other;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.brilavia.R;
import com.brilavia.application.ActivityContainerApp;
import com.brilavia.model.FinanceCalcRateTypeEntity;
import com.brilavia.utils.DisplayUtil;
import com.brilavia.utils.Utils;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 融资利率选择
 */
public class FinancingcalculatorSelectRateType extends BaseActivity {

	private Button btnCancel;
	private Button btnConfirm;
	private RadioGroup rgRateTypes;//利率类型列表展示的控件(单选按钮)
	private String[] rateTypesArray;
	private String currRateId;//当前选择的利率Id
	/**
	 * Stays -1 when no saved id matches a parsed record, and refreshUI then leaves every button
	 * unchecked.
	 */
	private int selectedIdx = -1;//当前选择的利率在列表中的位置
	private TextView tvNoData;//暂无数据文本框
	private TextView tvNotice;
	private SharedPreferences sp;//保存当前利率Id用到的缓存

	private List<FinanceCalcRateTypeEntity> rateListSorted;

	/**
	 * Orders entities by modify date, newest first; see SortComparator.
	 */
	Comparator<Object> comparator = new SortComparator(); // 排序比较器
    public static int reqCode = 42;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.financingcal_culator_select_rate_type);
		sp = getSharedPreferences("calculatorcachedata",
				Context.MODE_PRIVATE);
		// initListener must run before refreshUI, because refreshUI selects the saved rate by
		// clicking its button, and only the checked-change listener turns that click into
		// currRateId.
		initView();
		initInfo();
		initListener();
		refreshUI();

	}

	/*初始化控件*/
	private void initView() {
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		rgRateTypes = (RadioGroup) findViewById(R.id.rg_rate_types);
		tvNoData = (TextView) findViewById(R.id.tv_not_found_data);
		tvNotice = (TextView) findViewById(R.id.tv_notice);
		tvNotice.setText(Html.fromHtml(
				"<ol start=1><li>利率选择后，下次计算时，系统默认是上次选择的利率，如要调整，须进入此画面重新选择<br>"+
				"<br></li><li>利率变化时，手机系统登陆会自动提示“数据有变化，是否进行更新”，须点击“确定”完成更新<br></li></ol>"));
	}

	/*解析缓存中的利率信息,按修改日期排序后填充列表,并定位已保存的利率*/
	private void initInfo() {

		rateListSorted = new ArrayList<FinanceCalcRateTypeEntity>();// 排好序的数据源
		rateTypesArray = getAgencyCalcRateTypes();

		if (rateTypesArray != null && rateTypesArray.length >= 1) {
			
			// 获取到数据
			FinanceCalcRateTypeEntity rateEntity;
			for (String ratetypes : rateTypesArray) {
				if (!TextUtils.isEmpty(ratetypes)) {
					// The -1 limit keeps trailing empty fields, so a record whose last fields are
					// blank still counts as eight fields; the emptiness check below then rejects
					// it.
					String[] info = ratetypes.split("\\|", -1);
					if (null != info) {
						// Records with fewer than eight fields are skipped silently.
						if (info.length >= 8) {
							String rateId = TextUtils.isEmpty(info[0]) ? "" : info[0].trim();
							String rateTypeName = TextUtils.isEmpty(info[1]) ? "" : info[1].trim();
							String shortRate = TextUtils.isEmpty(info[2]) ? "" : info[2].trim();
							String highRate = TextUtils.isEmpty(info[3]) ? "" : info[3].trim();
							String lowRate = TextUtils.isEmpty(info[4]) ? "" : info[4].trim();
							String otherRate = TextUtils.isEmpty(info[5]) ? "" : info[5].trim();
							// Rounding is on unless the seventh field is exactly "1" after
							// trimming; a blank field also means rounding on.
							boolean roundFlag = TextUtils.isEmpty(info[6]) ? true : (!"1".equalsIgnoreCase(info[6].trim()));
							String modifyDate = TextUtils.isEmpty(info[7]) ? "" : info[7].trim();

							// The round flag is the only field allowed to be blank; any other
							// empty field drops the record.
							if (!TextUtils.isEmpty(rateId)
									&& !TextUtils.isEmpty(rateTypeName)
									&& !TextUtils.isEmpty(shortRate)
									&& !TextUtils.isEmpty(highRate)
									&& !TextUtils.isEmpty(lowRate)
									&& !TextUtils.isEmpty(otherRate)
									&& !TextUtils.isEmpty(modifyDate)) {
								rateEntity = new FinanceCalcRateTypeEntity();
								rateEntity.setRateId(rateId);
								rateEntity.setRateName(rateTypeName);
								rateEntity.setShortRate(shortRate);
								rateEntity.setHighRate(highRate);
								rateEntity.setLowRate(lowRate);
								rateEntity.setOtherRate(otherRate);
								rateEntity.setRoundFlag(roundFlag);
								rateEntity.setModifyDate(modifyDate);
								rateListSorted.add(rateEntity);
							}
						}
					}
				}
			}

		if (rateListSorted != null && rateListSorted.size() > 1) {// 数据源排序
			Collections.sort(rateListSorted, comparator);
		}
	} else {
		tvNoData.setVisibility(View.VISIBLE);
		rgRateTypes.setVisibility(View.GONE);
	}

		// The first record whose trimmed id equals the saved id wins; an id with no match leaves
		// selectedIdx at -1.
		if (sp != null && !TextUtils.isEmpty(sp.getString("ratetypeid", ""))) {
			currRateId = sp.getString("ratetypeid", "").trim();
			if (rateListSorted.size() > 0) {
				int size = rateListSorted.size();
				for (int i = 0; i < size; i++) {
					String tmpId = rateListSorted.get(i).getRateId();
					if (tmpId.trim().equals(currRateId)) {
						selectedIdx = i;
						break;
					}
				}
			}
		}
		// Buttons are appended in list order, so a button's child index equals its position in
		// rateListSorted, which selectedIdx relies on.
		addRadioBtn(rateListSorted);
	}

	/*刷新界面，设置选定的利率*/
	private void refreshUI() {

		if (selectedIdx >= 0) {
			rgRateTypes.getChildAt(selectedIdx).performClick();
		}
		// Covers the case where records were read but none survived parsing, so the no-data text
		// replaces the empty radio group.
		if (rateListSorted == null || rateListSorted.isEmpty()) {
			tvNoData.setVisibility(View.VISIBLE);
			rgRateTypes.setVisibility(View.GONE);
		}
	}

	/*点击确定或取消按钮或切换单选按钮选项后的监听事件；*/
	private void initListener() {
		btnCancel.setOnClickListener(onclick);
		btnConfirm.setOnClickListener(onclick);
		rgRateTypes
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						RadioButton rBtn = (RadioButton) group
								.findViewById(checkedId);
						// Each button carries its entity as its tag (set in addRadioBtn), which is
						// how the chosen id is recovered.
						if (rBtn != null && rBtn.getTag() != null) {
							FinanceCalcRateTypeEntity entity = (FinanceCalcRateTypeEntity) rBtn
									.getTag();
							currRateId = entity.getRateId();						
							selectedIdx = group.indexOfChild(group
									.findViewById(checkedId));
						}
					}
				});
	}

	OnClickListener onclick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!Utils.isFastDoubleClick()) {
				switch (v.getId()) {
				case R.id.btn_cancel:
					finish();
					break;
				case R.id.btn_confirm:
					// If nothing was selected, currRateId is null and the saved id is left
					// unchanged, but RESULT_OK is still returned.
					setSharedPreference4RateType(currRateId);
					setResult(RESULT_OK); //回传成功结果给上一个画面
					finish();
					break;
				default:
					break;
				}
			}
		}
	};

	/* radiobutton 按钮组数据填充 */
	private void addRadioBtn(List<FinanceCalcRateTypeEntity> list) {

		if (list == null || list.size() == 0) {
			return;
		}
		int count = list.size();
		for (int i = 0; i < count; i++) {
			RadioButton rBtn = new RadioButton(this);

			rBtn.setPadding(32, 0, 0, 0);
			rBtn.setText(list.get(i).getRateName());
			rBtn.setTag(list.get(i));
			rBtn.setTextColor(getResources().getColor(R.color.rate_type_select));
			// Width -1 means match parent; the height is 48dp converted to pixels for the current
			// screen density.
			rgRateTypes.addView(rBtn, -1, DisplayUtil.dip2px(
					getApplicationContext(), 48f));
		}
	}

	/**
	 * 设置利率ID到SharePreference
	 * 
	 * @param rateId 利率ID
	 */
	private void setSharedPreference4RateType(String rateId) {
		Editor editor;
		// An empty id is never written, so the previously saved rate survives.
		if (!TextUtils.isEmpty(rateId) && sp != null) {
			editor = sp.edit();
			editor.putString("ratetypeid", rateId);
			editor.commit();
		}
	}

	/**
	 * 从SharePreference中获取机构简称对应的利率数组
	 * 
	 * @return 利率数组，以分号分隔的利率信息拆分而成
	 */
	private String[] getAgencyCalcRateTypes() {
		String rateArrayStr = "";

		String agencyNm = SharedPreUtils.getSharePre(getApplicationContext(), "hcsShareData",
				"agencySimpleNm");
		// The agency short name saved in preferences takes priority, and the application-wide
		// value is only a fallback.
		if (TextUtils.isEmpty(agencyNm)
				&& !TextUtils.isEmpty(ActivityContainerApp.AgencyShortName)
				&& ActivityContainerApp.AgencyShortName.trim().length() > 0) {
			agencyNm = ActivityContainerApp.AgencyShortName.trim();		
		}

		if (!TextUtils.isEmpty(agencyNm)) {
			
			// Rate data is stored per agency under "RZLL" followed by the short name; without an
			// agency name the string stays empty.
			rateArrayStr = SharedPreUtils.getSharePre(getApplicationContext(), 
					"hcsShareData",	"RZLL" + agencyNm);
		}
		// Every occurrence of this literal token is removed before splitting. An empty string
		// splits into one empty element, which initInfo skips.
		rateArrayStr = rateArrayStr.replace("...|0;", "");
		return rateArrayStr.split(";");
	}

	/* 自定义排序器 */
	public class SortComparator implements Comparator<Object> {

		@Override
		public int compare(Object obj1, Object obj2) {
			String timeA = ((FinanceCalcRateTypeEntity) obj1).getModifyDate();
			String timeB = ((FinanceCalcRateTypeEntity) obj2).getModifyDate();
			// Compares the date strings lexicographically with the arguments reversed, so "B"
			// sorts before "A" and the larger string comes first.
			return timeB.compareTo(timeA);
		}
	}
}
