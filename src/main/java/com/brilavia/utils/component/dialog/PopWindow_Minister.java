/*
 * Filter popup for the manager's pre-purchase list. ShowWin reloads the option lists through
 * PurchaseService, builds a new FilterPopup, binds five condition buttons and sets them from
 * MinisterBuyCheckAct's flags. On confirm, applyFilter builds one SQL fragment per condition into
 * the public statics and stores the chosen labels back in MinisterBuyCheckAct. It then closes the
 * window, and showList passes those fragments to getselectedqueryV2 and rebuilds the list adapter.
 * The salesperson choices are fetched again on each click, using the office currently chosen.
 */
package com.brilavia.utils.component.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.activity.message.MinisterBuyCheckAct;
import com.brilavia.business.IPurchaseService;
import com.brilavia.business.impl.PurchaseService;
import com.brilavia.model.Purchase;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.utils.UseSubString;
import com.brilavia.utils.XmlData;
import com.brilavia.utils.exception.DBOperatorException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 部长预购管理的筛选窗口：按分公司、业务员、机种、交货期（全部/一、二、三个月内）、预购成熟度筛选。
 * <p>
 * 选项列表由 PurchaseService 从本地预购数据填入本类的静态列表（office、sales、variety、oppStages）。
 * 确定后生成各条件的 SQL 片段（Salesname_sql 等，值已转义），写入 MinisterBuyCheckAct 的
 * 筛选标志（*FLAGA，flag_curq=1），并按条件重新显示预购列表。
 */
public class PopWindow_Minister {

	/** 筛选窗口显示中 */
	public static boolean POPWINDOWFLAG = false;

	/** 各条件的 SQL 片段，未筛选时为 " " */
	public static String Salesname_sql = " ";
	/**
	 * Like Salesname_sql, each of these holds either a single space or a fragment beginning with "
	 * and ", and all five are passed together to getselectedqueryV2.
	 */
	public static String Product_sql = " ";
	public static String Time_sql = " ";
	public static String Office = " ";
	public static String OppStage = " ";

	/** 选项列表（由 PurchaseService 填入，首项为"全部"） */
	public static List<String> sales = new ArrayList<String>();
	/**
	 * These lists are converted to arrays only at click time through listOptions, so refilling
	 * them changes what the next click offers.
	 */
	public static List<String> office = new ArrayList<String>();
	public static List<String> variety = new ArrayList<String>();
	public static List<String> oppStages = new ArrayList<String>();

	private static final String ALL = "全部";
	private static final String[] TIMES = { "全部", "一个月内", "二个月内", "三个月内" };

	private Activity activity;
	private IPurchaseService purchaseService;
	private FilterPopup popup;
	private Button officeBtn;
	private Button salesBtn;
	private Button varietyBtn;
	private Button timeBtn;
	private Button stageBtn;

	public PopWindow_Minister(Activity activity) {
		this.activity = activity;
		this.purchaseService = new PurchaseService(activity);
	}

	/**
	 * 读取选项并显示筛选窗口
	 *
	 * @param listener 筛选按钮的点击监听（调用方传入）
	 */
	public void ShowWin(View.OnClickListener listener) {
		loadOptions();
		// A new popup is built on every call rather than once, so each ShowWin inflates the layout
		// again and rebinds all the buttons.
		popup = new FilterPopup(activity, R.layout.minister_popuowindow, new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				POPWINDOWFLAG = false;
			}
		});
		officeBtn = (Button) popup.findViewById(R.id.pop_office_btn);
		salesBtn = (Button) popup.findViewById(R.id.pop_sales_btn);
		varietyBtn = (Button) popup.findViewById(R.id.pop_type_btn);
		timeBtn = (Button) popup.findViewById(R.id.pop_time_btn);
		stageBtn = (Button) popup.findViewById(R.id.pop_stage_btn);

		// The salesperson choices depend on the selected office, so a new office resets that
		// button instead of keeping a name from the old office's list.
		popup.bindChoice(officeBtn, "分公司", listOptions(office),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 换了分公司，业务员回到"全部"
						salesBtn.setText(ALL);
					}
				});
		popup.bindChoice(salesBtn, "业务员", new FilterPopup.Options() {
			@Override
			public String[] get() {
				// 业务员列表随所选分公司变化
				try {
					// The return value is unused; the choices offered are whatever the static
					// sales list holds after this call. On a database error, the toast appears and
					// the previous contents are offered.
					purchaseService.getSalesname(officeBtn.getText().toString());
				} catch (DBOperatorException e) {
					Toast.makeText(activity, "数据库正忙,请稍候重试!", Toast.LENGTH_SHORT).show();
				}
				return sales.toArray(new String[sales.size()]);
			}
		}, null);
		popup.bindChoice(varietyBtn, "机种", listOptions(variety), null);
		popup.bindChoice(timeBtn, "交货期", TIMES);
		popup.bindChoice(stageBtn, "预购成熟度", listOptions(oppStages), null);

		((Button) popup.findViewById(R.id.pop_ok_btn))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						applyFilter();
					}
				});

		officeBtn.setText(MinisterBuyCheckAct.OFFICEFLAGA);
		salesBtn.setText(MinisterBuyCheckAct.NAMEFLAGA);
		varietyBtn.setText(MinisterBuyCheckAct.TYPEFLAGA);
		timeBtn.setText(MinisterBuyCheckAct.TIMEFLAGA);
		stageBtn.setText(MinisterBuyCheckAct.OPPSTAGE_FLAGA);

		popup.show();
		POPWINDOWFLAG = true;
	}

	private FilterPopup.Options listOptions(final List<String> list) {
		return new FilterPopup.Options() {
			@Override
			public String[] get() {
				return list.toArray(new String[list.size()]);
			}
		};
	}

	/**
	 * 从本地预购数据读取分公司、机种、成熟度、业务员的选项
	 */
	private void loadOptions() {
		// sales is not cleared here; it is left as getSalesname leaves it.
		office.clear();
		variety.clear();
		oppStages.clear();
		try {
			purchaseService.getOffice();
			purchaseService.getVariety();
			purchaseService.getOppStage(activity);
			// The first salesperson list is based on the office already stored in OFFICEFLAGA.
			purchaseService.getSalesname(MinisterBuyCheckAct.OFFICEFLAGA);
		} catch (DBOperatorException e) {
			// One toast covers all four calls. An exception stops the remaining calls, so the
			// lists they would fill stay as cleared above.
			Toast.makeText(activity, "数据库正忙,请稍候重试!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 生成筛选 SQL 片段、记下筛选标志，并刷新列表
	 */
	private void applyFilter() {
		String officeStr = officeBtn.getText().toString();
		String salesStr = salesBtn.getText().toString();
		String varietyStr = varietyBtn.getText().toString();
		String timeStr = timeBtn.getText().toString();
		String stageStr = stageBtn.getText().toString();

		// A blank label or "全部" gives a single space. Any other office is quoted; for example
		// North gives " and OFFICE = 'North' ".
		Office = isAll(officeStr) ? " " : " and OFFICE = "
				+ DatabaseUtils.sqlEscapeString(officeStr) + " ";
		Salesname_sql = isAll(salesStr) ? " " : " and Salesname_c = "
				+ DatabaseUtils.sqlEscapeString(salesStr) + " ";
		Product_sql = isAll(varietyStr) ? " " : " and Product_c = "
				+ DatabaseUtils.sqlEscapeString(varietyStr) + " ";
		// Matching is by label text; "全部" or any other text leaves Time_sql as a single space. The
		// month conditions themselves come from MinisterBuyCheckAct's constants.
		if ("一个月内".equals(timeStr)) {
			Time_sql = " and " + MinisterBuyCheckAct.MONTH_ONE;
		} else if ("二个月内".equals(timeStr)) {
			Time_sql = " and " + MinisterBuyCheckAct.MONTH_TWO;
		} else if ("三个月内".equals(timeStr)) {
			Time_sql = " and " + MinisterBuyCheckAct.MONTH_THREE;
		} else {
			Time_sql = " ";
		}
		// 成熟度存于扩展表，按预购的 CreateId 关联，列表查询和删除时都可使用
		String stageCode = "";
		// The stage label is mapped to a code through the "strBuyOppStage" list. No stage
		// condition is applied if the label means all, the list is missing or empty, or
		// returnValue gives an empty code.
		if (!isAll(stageStr)) {
			String[] stages = XmlData.getList(activity, "strBuyOppStage");
			if (stages != null && stages.length > 0) {
				stageCode = new UseSubString().returnValue(stages, stageStr);
			}
		}
		OppStage = TextUtils.isEmpty(stageCode) ? " "
				: " and CreateId in (select CreateId from t_PurchaseInAdvance_extention where OppStage = "
						+ DatabaseUtils.sqlEscapeString(stageCode) + ") ";

		MinisterBuyCheckAct.OFFICEFLAGA = officeStr;
		MinisterBuyCheckAct.NAMEFLAGA = salesStr;
		MinisterBuyCheckAct.TYPEFLAGA = varietyStr;
		MinisterBuyCheckAct.TIMEFLAGA = timeStr;
		// When no code was found the stored flag falls back to "全部", so the next ShowWin does not
		// show a label that filtered nothing.
		MinisterBuyCheckAct.OPPSTAGE_FLAGA = TextUtils.isEmpty(stageCode) ? ALL : stageStr;
		MinisterBuyCheckAct.flag_curq = 1;

		// The window closes before the query, so a database error in showList leaves it closed
		// with the new conditions already stored.
		dismiss();
		showList();
	}

	private boolean isAll(String str) {
		return TextUtils.isEmpty(str) || ALL.equals(str);
	}

	/**
	 * 按筛选条件重新显示预购列表（各列与预购管理画面相同）
	 */
	private void showList() {
		List<Purchase> purchaseList;
		try {
			purchaseList = purchaseService.getselectedqueryV2(Salesname_sql,
					Product_sql, Time_sql, Office, OppStage);
		} catch (DBOperatorException e) {
			Toast.makeText(activity, "数据库正忙,请稍候重试!", Toast.LENGTH_SHORT).show();
			return;
		}
		String[] stageOptions = XmlData.getList(activity, "strBuyOppStage");
		UseSubString useSubString = new UseSubString();
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		// Each row's stage code is turned back into a label with returnKey. A blank code and a
		// missing option list each get their own placeholder text.
		for (Purchase purchase : purchaseList) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("salesname", purchase.getSalesname());
			map.put("buyname", purchase.getAccountName());
			map.put("dealdate", MyUtils.dateFormat("yy-MM-dd", purchase.getDateOfDelivery()));
			// An isRead of 0 shows the blank icon; any other value shows the new icon.
			map.put("info", purchase.getIsRead() == 0 ? R.drawable.blank_icon
					: R.drawable.new_icon);
			String stage;
			if (!TextUtils.isEmpty(purchase.getOppStage())
					&& purchase.getOppStage().trim().length() != 0) {
				if (stageOptions != null && stageOptions.length > 0) {
					stage = useSubString.returnKey(stageOptions, purchase.getOppStage().trim());
				} else {
					stage = "暂无选项信息，请更新选择列表";
				}
			} else {
				stage = "暂无预购成熟度信息";
			}
			map.put("probability", stage);
			map.put("product", purchase.getProduct());
			map.put("image", R.drawable.h2);
			// createId is not in the from-array below, so it is not displayed, but it stays in the
			// row map held by the adapter.
			map.put("createId", purchase.getCreateId());
			listItem.add(map);
		}
		// The from-keys and to-ids pair up by index; for example "probability", the last key,
		// fills buycheck_item_possibility_tv.
		SimpleAdapter adapter = new SimpleAdapter(activity, listItem,
				R.layout.message_buycheck_list, new String[] { "salesname",
						"buyname", "dealdate", "info", "image", "product",
						"probability" }, new int[] {
						R.id.buycheck_item_name_tv,
						R.id.buycheck_item_client_name_tv,
						R.id.buycheck_item_dealdate_tv,
						R.id.buycheck_news_icon_iv, R.id.buycheck_item_image,
						R.id.buycheck_item_machine_name_tv,
						R.id.buycheck_item_possibility_tv });
		ListView listView = (ListView) activity.findViewById(R.id.buycheck_list);
		if (listView != null) {
			listView.setAdapter(adapter);
		}
	}

	/**
	 * 关闭筛选窗口
	 */
	public void dismiss() {
		if (popup != null) {
			popup.dismiss();
		}
		// The flag is cleared even when ShowWin was never called.
		POPWINDOWFLAG = false;
	}
}
