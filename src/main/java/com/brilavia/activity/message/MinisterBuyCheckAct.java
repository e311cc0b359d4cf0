/*
 * Shows the manager's list of pre-purchase records and lets the user open, filter and delete them.
 * The list shows either every record or only those matching filter SQL held in static fields of
 * PopWindow_Minister. initListContent reads records through the purchase service into map rows for
 * a SimpleAdapter, and it runs again after each deletion and on restart. The static flag_curq
 * chooses between the unfiltered and filtered calls for loading, opening and deleting, so all
 * three must agree on the mode. Tapping a row resolves the record and its customer, then opens
 * MainWebView with a query string built from shared preferences.
 */
package com.brilavia.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.business.IPurchaseService;
import com.brilavia.business.impl.CustomerService;
import com.brilavia.business.impl.PurchaseService;
import com.brilavia.model.Customer;
import com.brilavia.model.Purchase;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.utils.FileUtil;
import com.brilavia.utils.ToastUtils;
import com.brilavia.utils.UseSubString;
import com.brilavia.utils.XmlData;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.dialog.DelDialog;
import com.brilavia.utils.component.dialog.PopWindow_Minister;
import com.brilavia.utils.exception.DBOperatorException;
import com.cytarix.pec.webview.MainWebView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * @ClassName: MinisterBuyCheckAct
 * @Description: 负责人模式下预购管理页面，包括预购的查询、筛选和删除
 * 
 */
public class MinisterBuyCheckAct extends BaseActivity {

	// 接口
	IPurchaseService purchaseService = new PurchaseService(this);

	// 控件
	private ImageView buycheckIcon; // 预购图标
	/**
	 * Bound to listItem through a SimpleAdapter that is rebuilt on every reload.
	 */
	private ListView list; // 产品预购列表
	private Button siftbt; // 筛选按钮
	private Button returnbt; // 返回按钮
	/**
	 * Null until the filter button is first pressed; onPause and both button handlers dismiss it
	 * only when it is set.
	 */
	private PopWindow_Minister pw;// 弹出窗口对象

	// 数据
	private ArrayList<HashMap<String, Object>> listItem; // list数据源
	public static String month;// 月份筛选
	/**
	 * The filter labels are static, so they outlive this activity instance; onDestroy resets each
	 * one to 全部.
	 */
	public static String TYPEFLAGA = "全部"; // 预购类型筛选
	public static String TIMEFLAGA = "全部"; // 日期筛选
	public static String NAMEFLAGA = "全部"; // 消费者姓名
	public static String OPPSTAGE_FLAGA = "全部"; // 预购成熟度筛选
	public static String OFFICEFLAGA = "全部"; // 分公司筛选
	// sql
	// 月份筛选
	public static String MONTH_ONE = " strftime('%Y-%m-%d',DateOfDelivery_c)"
			+ " >= strftime('%Y-%m-%d', date('now','-31 day')) ";
	/**
	 * SQLite WHERE fragments: each keeps rows whose DateOfDelivery_c, cut to year-month-day, is on
	 * or after today minus 31, 62 or 93 days. MONTH_ALL's empty string adds no condition.
	 */
	public static String MONTH_TWO = " strftime('%Y-%m-%d',DateOfDelivery_c)"
			+ " >= strftime('%Y-%m-%d', date('now','-62 day')) ";
	public static String MONTH_THREE = " strftime('%Y-%m-%d',DateOfDelivery_c)"
			+ " >= strftime('%Y-%m-%d', date('now','-93 day')) ";
	// 全部
	public static String MONTH_ALL = "";

	// ---------------------------------------------------------------
	private ArrayList<HashMap<String, Object>> listData;
	/**
	 * Set to 1 after a delete-all in unfiltered mode, so the empty reload that follows shows no
	 * no-data toast; nothing in this class sets it back.
	 */
	private int flag_delete = 0;
	public static String queryname = ""; // 保存查询得出的条件
	/**
	 * Position of the last tapped row; each reload scrolls back to it with setSelection.
	 */
	private int idx = 0;
	/**
	 * 0 means unfiltered mode; any other value makes loading, opening and deleting use the filter
	 * fragments from PopWindow_Minister. It is static, so it is shared beyond this instance, and
	 * initWidget and onDestroy reset it.
	 */
	public static int flag_curq = 0;
	/**
	 * Row position of the last long-pressed item, or -1 when there is none; every delete branch
	 * does nothing while it is -1.
	 */
	private static int temp_delete = -1;
	UseSubString usesubstring = new UseSubString();
	String[] strcontacts;
	ArrayList<String> mContactsName = new ArrayList<String>();

	// ---------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires this call before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_buycheck_item);
		// The widgets must be bound before initListContent, which sets the adapter on list.
		initWidget();
		initListContent();
		setBuyListListener();
	}

	@Override
	protected void onRestart() {
		// Reloads the rows when the user comes back to this page, so the list reflects changes
		// made while away.
		initListContent();
		super.onRestart();
	}

	@Override
	protected void onResume() {
		// 保存行为数据
		super.onResume();
		// Records a visit to this page each time it becomes visible.
		FileUtil.savingUserAction(this, "预购管理", "onClick");

	}

	/**
	 * 
	 * @Title: initWidget
	 * @Description: 初始化控件
	 * @return void
	 */
	private void initWidget() {
		listData = new ArrayList<HashMap<String, Object>>();
		// Each new instance starts in unfiltered mode.
		flag_curq = 0;
		buycheckIcon = (ImageView) findViewById(R.id.buycheck_news_icon_iv);
		list = (ListView) findViewById(R.id.buycheck_list);
		siftbt = (Button) findViewById(R.id.buycheck_querybt);
		returnbt = (Button) findViewById(R.id.buycheck_returnbt);
		returnbt.setVisibility(View.GONE);
		siftbt.setOnClickListener(new pupopWindowButtonOnClickListener());
		returnbt.setOnClickListener(new returnButtonOnClickListener());
	}

	/**
	 * 
	 * @Title: initListContent
	 * @Description: 初始化预购列表
	 * @return void
	 */
	@SuppressWarnings("deprecation")
	private void initListContent() {
		// A new local service that shadows the field of the same name.
		IPurchaseService purchaseService = new PurchaseService(this);
		List<Purchase> purchaseList = null;
		// Unfiltered mode loads the full list; otherwise the five static filter fragments from
		// PopWindow_Minister go to the service.
		if (flag_curq == 0) {
			try {
				purchaseList = purchaseService.getPurchaseListV2();
			} catch (DBOperatorException e) {
				Toast.makeText(this, "数据库正忙,请稍候重试!", Toast.LENGTH_SHORT).show();
			}
		} else {
			try {
				purchaseList = purchaseService.getselectedqueryV2(
						PopWindow_Minister.Salesname_sql,
						PopWindow_Minister.Product_sql,
						PopWindow_Minister.Time_sql,
						PopWindow_Minister.Office,
						PopWindow_Minister.OppStage);
			} catch (DBOperatorException e) {
				Toast.makeText(this, "数据库正忙,请稍候重试!", Toast.LENGTH_SHORT).show();
			}

		}

		listItem = new ArrayList<HashMap<String, Object>>();
		Iterator<Purchase> iter = purchaseList.iterator();
		while (iter.hasNext()) {
			Purchase purchase = iter.next();
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("salesname", purchase.getSalesname());
			map.put("buyname", purchase.getAccountName());
			// The delivery date is shown with a two-digit year, as yy-MM-dd.
			map.put("dealdate",
					MyUtils.dateFormat("yy-MM-dd", purchase.getDateOfDelivery()));
			// An isRead of 0 maps to the blank icon; any other value maps to the new-item icon.
			if (purchase.getIsRead() == 0) {
				map.put("info", R.drawable.blank_icon);
			} else {
				map.put("info", R.drawable.new_icon);
			}
			String oppStage = "";
			// A stage that is null, empty or only spaces shows the no-stage text instead of a
			// label.
			if (!TextUtils.isEmpty(purchase.getOppStage())
					&& purchase.getOppStage().trim().length() != 0) {
				// The stored stage is turned into display text through returnKey over the
				// strBuyOppStage option list; an empty option list gives the prompt to update the
				// lists.
				String[] tmpOppStages = XmlData.getList(this, "strBuyOppStage");
				if (null != oppStage && tmpOppStages.length > 0) {
					oppStage = usesubstring.returnKey(tmpOppStages,
							purchase.getOppStage().trim());
				} else {
					oppStage = "暂无选项信息，请更新选择列表";
				}
			} else {
				oppStage = "暂无预购成熟度信息";
			}
			map.put("probability", oppStage);

			// 处理产品
			String buyMcType = purchase.getProduct();
			map.put("product", buyMcType);
			map.put("image", R.drawable.h2);
			// Kept in the row but bound to no view; the click handler reads it back to fetch the
			// full record.
			map.put("createId", purchase.getCreateId());
			listItem.add(map);
		}
		// The key and view-id arrays pair by index, for example "info" with the news icon and
		// "probability" with the possibility text.
		SimpleAdapter adapter = new SimpleAdapter(this, listItem,
				R.layout.message_buycheck_list, new String[] { "salesname",
						"buyname", "dealdate", "info", "image", "product",
						"probability" }, new int[] {
						R.id.buycheck_item_name_tv,
						R.id.buycheck_item_client_name_tv,
						R.id.buycheck_item_dealdate_tv,
						R.id.buycheck_news_icon_iv, R.id.buycheck_item_image,
						R.id.buycheck_item_machine_name_tv,
						R.id.buycheck_item_possibility_tv });
		list.setAdapter(adapter);
		// The empty-list toast appears only in unfiltered mode and only when no delete-all has
		// happened in this instance.
		if (listItem.isEmpty() && flag_curq == 0 && flag_delete == 0) {
			Toast.makeText(this, "没有相关数据!", Toast.LENGTH_SHORT).show();
		}
		list.setSelection(idx);
	}

	/**
	 * 
	 * @Title: setBuyListListener
	 * @Description: 预购条目单击、长按监听
	 * @return void
	 */
	private void setBuyListListener() {
		// 预购条目单击实现
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Saved so the next reload scrolls back to this row.
				idx = position;
				if (flag_curq == 0) {
					try {
					 // In unfiltered mode the row's stored createId fetches the record; the cast
					 // expects that value to be boxed as an Integer.
					 int createId = (Integer) listItem.get(position)
					 .get("createId");
					 Purchase purchase =
					 purchaseService.getBuyGuideByCreatId(createId);
					
					if (purchase != null) {
						String custNm = purchase.getAccountName();
						String custMobile = purchase.getMobilePhone();
						// Looks up the customer by name and mobile with flag 1; when none matches,
						// custCreateId stays 0 and "0" is passed on.
						Customer cust = new CustomerService(
								getApplicationContext())
								.findCustomerByNameAndTel(custNm, custMobile,1);
						int custCreateId = 0;
						if (cust != null) {
							custCreateId = cust.getCreateId();
						}
						loadH5PurchaseDetail(purchase,
								String.valueOf(custCreateId),custNm,custMobile);
					}
					} catch (DBOperatorException e) {
						Toast.makeText(MinisterBuyCheckAct.this, "数据库正忙,请稍候重试!",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					try {
					// In filtered mode the record is fetched by its list position through
					// getBuyByCursor2.
					Purchase purchase = purchaseService.getBuyByCursor2(position);
					if (purchase != null) {
						String custNm = purchase.getAccountName();
						String custMobile = purchase.getMobilePhone();
						Customer cust = new CustomerService(
								getApplicationContext())
								.findCustomerByNameAndTel(custNm, custMobile,1);
						int custCreateId = 0;
						if (cust != null) {
							custCreateId = cust.getCreateId();
						}
						loadH5PurchaseDetail(purchase,
								String.valueOf(custCreateId),custNm,custMobile);
					}
					} catch (DBOperatorException e) {
						Toast.makeText(MinisterBuyCheckAct.this, "数据库正忙,请稍候重试!",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		// 预购条目长按弹出删除对话框，是否删除
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stored for the dialog's OK handler, which runs later.
				temp_delete = position;
				// 删除对话框实现

				final DelDialog delDialog = new DelDialog(getParent());
				delDialog.setOKButtonOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Selection 0 is the first radio, delete the chosen entry; selection 1 is
						// the second, delete everything the current filter shows.
						switch (delDialog.getSelect()) {
						case 0:
							
							if (flag_curq == 0) {

								try {
									// 无选中条目时不做任何处理
									if (temp_delete == -1) {
										// A break inside the try leaves the switch, so no toast,
										// reload or dismiss happens and the dialog stays open.
										break;
									}
									// Passes the long-pressed position to the service. If it
									// throws, the trace is printed and the flow still reaches the
									// toast and the reload.
									purchaseService.deleteBuyListByCreatIdV2(temp_delete);
								} catch (DBOperatorException e) {
									e.printStackTrace();
								}

								Toast.makeText(MinisterBuyCheckAct.this, "删除成功！",
										Toast.LENGTH_SHORT).show();
								initListContent();
								delDialog.dismiss();
							} else {
								
								try {
									if (temp_delete == -1) {
										break;
									}
									// Filtered deletion passes the position along with the same
									// five filter fragments the list was loaded with.
									purchaseService.deleteSelectedBuyListByCreatIdV2(
											temp_delete,
											PopWindow_Minister.Salesname_sql,
											PopWindow_Minister.Product_sql,
											PopWindow_Minister.Time_sql,
											PopWindow_Minister.Office,
											PopWindow_Minister.OppStage);
									// Once this is cleared, pressing OK again without a new long
									// press does nothing.
									temp_delete = -1;
								} catch (DBOperatorException e) {
									e.printStackTrace();
								}

								Toast.makeText(MinisterBuyCheckAct.this, "删除成功！",
										Toast.LENGTH_SHORT).show();
								initListContent();
								delDialog.dismiss();
							}
							break;
						case 1:
							if (flag_curq == 0) {
								try {
									if (temp_delete == -1) {
										break;
									}
									// Does not use the position; the -1 check above only requires
									// that some row was long-pressed.
									purchaseService.deleteAllBuyListByCreatId();

									temp_delete = -1;
								} catch (DBOperatorException e) {
									e.printStackTrace();
								}
								Toast.makeText(MinisterBuyCheckAct.this, "删除成功！",
										Toast.LENGTH_SHORT).show();
								// Suppresses the empty-list toast on the reload that follows.
								flag_delete = 1;
								initListContent();
								delDialog.dismiss();
							} else {													
								try {
									if (temp_delete == -1) {
										break;
									}
									// Removes every record matching the current filter fragments.
									purchaseService.deleteAllSelectedBuyListByCreatIdV2(			
											PopWindow_Minister.Salesname_sql,
											PopWindow_Minister.Product_sql,
											PopWindow_Minister.Time_sql,
											PopWindow_Minister.Office,
											PopWindow_Minister.OppStage);
									temp_delete = -1;

								} catch (DBOperatorException e) {
									e.printStackTrace();
								}
								Toast.makeText(MinisterBuyCheckAct.this, "删除成功！",
										Toast.LENGTH_SHORT).show();
								initListContent();
								delDialog.dismiss();
							}
							break;
						default:
							break;
						}
					}
				});

				delDialog.setRadioFirstText("删除当前选中信息");
				delDialog.setRadioSecondText("删除当前筛选信息");
				delDialog.setTitleText("请选择删除内容");
				delDialog.show();
				// Returning false leaves the long press unconsumed by the list.
				return false;
			}
		});
	}

	/**
	 * 
	 * @Title: reBack
	 * @Description: 返回，关闭当前页面
	 * @return void
	 */
	private void reBack() {
		finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		/**
		 * 按返回键监听返回
		 */
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back first closes an open filter popup and finishes the activity only when none is
			// showing; either way the key is consumed.
			if (PopWindow_Minister.POPWINDOWFLAG == true) {
				pw.dismiss();
			} else {
				reBack();
			}
			return true;
		}
		// The search key is swallowed and a notice is shown.
		if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Toast toast = Toast.makeText(getParent(), "无法使用搜索按键", 1000);
			toast.show();
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onPause() {
		// Closes any popup before the activity leaves the foreground.
		if (pw != null) {
			pw.dismiss();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// 查询条件清零
		PopWindow_Minister.Salesname_sql = " ";
		// The filter SQL fragments are static and outlive this activity, so each is reset to a
		// single space.
		PopWindow_Minister.Time_sql = " ";
		PopWindow_Minister.Product_sql = " ";
		PopWindow_Minister.OppStage = " ";
		PopWindow_Minister.Office = " ";

		TYPEFLAGA = "全部"; // 预购类型筛选
		TIMEFLAGA = "全部"; // 日期筛选
		NAMEFLAGA = "全部"; // 消费者姓名
		OPPSTAGE_FLAGA = "全部"; // 预购成熟度筛选
		OFFICEFLAGA = "全部"; // 分公司筛选
		// Together with the resets above, this returns the shared state to unfiltered, so the next
		// visit does not inherit this filter.
		flag_curq = 0;
		super.onDestroy();
	}

	// 预购查询
	class pupopWindowButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Closes any previous popup before a new one replaces it in pw.
			if (pw != null) {
				pw.dismiss();
			}
			String[] list = XmlData
					.getList(getApplicationContext(), "strBuyOppStage");
			// The popup is built only when the strBuyOppStage option list is present and
			// non-empty; otherwise the user is told to update the lists.
			if (list != null && list.length > 0) {
				pw = new PopWindow_Minister(MinisterBuyCheckAct.this);
				pw.ShowWin(this);
			} else {
				ToastUtils.showToast(getApplicationContext(), "无选择项，请操作更新选择列表");
			}
		}
	}

	// 返回
	class returnButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Closes the popup before finishing.
			if (pw != null) {
				pw.dismiss();
			}
			reBack();
		}
	}
	/**  
	 * @descRule: 打开预购详情H5页面
	 * @param purchase 预购信息
	 * @param custCreateId 客户Id
	 * @param custNm 客户名称
	 * @param custMobile 客户手机号
	 */
	private void loadH5PurchaseDetail(Purchase purchase,String custCreateId,String custNm,String custMobile) {
		if(purchase!=null){
			
			String deliveryDivision  = purchase.getOppDeliveryDivision__c();
			String purchCreateId =  String.valueOf(purchase.getCreateId());
			// The login user fields come from the hcsShareData preferences, and each defaults to
			// an empty string when absent.
			String loginCreatedById = SharedPreUtils.getSharePre(getApplicationContext(),
						"hcsShareData", "userID", "");
			String firstlogin = SharedPreUtils.getSharePre(
					  getApplicationContext(), "hcsShareData", "firstlogin", "");
			String userNameC = SharedPreUtils.getSharePre(
					  getApplicationContext(), "hcsShareData", "userNameC", "");
			String userName = SharedPreUtils.getSharePre(
					  getApplicationContext(), "hcsShareData", "userName", "");
			String pageName = "PreOrderInfo";
			StringBuffer params = new StringBuffer("");
			try {		
				// Builds the query string for the PreOrderInfo page. Only userNameC is URL-encoded
				// as UTF-8; other values are appended as they are, and several fields are sent
				// empty. roleType is fixed at 2 and unSend at 0.
				params.append("loginCreatedById=").append(loginCreatedById)
				.append("&accountName=").append("")
				.append("&customerCreateId=").append("")
				.append("&mobilePhone=").append("")
				.append("&deliveryDivision=").append("")
				.append("&userId=").append(userName)
				.append("&userName=").append(URLEncoder.encode(userNameC,"UTF-8"))
				.append("&roleType=").append("2")
				.append("&contactWay=").append("")
				.append("&interviewedPerson=").append("")
				.append("&interviewedPersonName=").append("")
				.append("&interviewedPhone=").append("")
				.append("&talkingSpan=").append("")
				.append("&pageName=").append(pageName)
				.append("&unSend=").append("0")
				.append("&purchaseCreateId=").append(purchCreateId);
				loadH5Webview(params.toString());		
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * @Title: loadH5Webview
	 * @Description: 加载webview 传递参数信息
	 * @param params 
	 * @return void
	 */
	private void loadH5Webview(String params) {
		// A null, empty or whitespace-only string opens nothing.
		if (!TextUtils.isEmpty(params)&& params.trim().length() != 0){
			String urlStr = params;
			String modelName = "";
			String modelCode = "";
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), MainWebView.class);
			Log.i("TAG", "urlStr>>>" + params);
			intent.putExtra("modelName", modelName);
			intent.putExtra("modelCode", modelCode);
			// The whole parameter string travels in the "url" extra; modelName and modelCode are
			// sent empty.
			intent.putExtra("url", urlStr);
			startActivity(intent);
		}
	}
}
