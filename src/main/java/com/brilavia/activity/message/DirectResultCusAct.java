/*
 * Shows the customer details behind one purchase record passed in the launching Intent under
 * "purchase", in four read-only lists: related people, owned machines, visits and purchases.
 * onCreate creates the four row lists, binds the views in initWidget, then setListContent runs the
 * four loaders in order and binds each list to its adapter. Each loader asks a service for records
 * and turns each record into a map whose keys data1 to data3 (or data4) match the adapter's column
 * arrays. When a loader finds nothing, it hides its list and shows its empty-state text instead.
 * Numeric codes become labels through dataConvert, which reads ";"-separated "label|number"
 * entries from shared preferences.
 */
package com.brilavia.activity.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.business.ICustomerRelationService;
import com.brilavia.business.IOwnMachineService;
import com.brilavia.business.IPurchaseService;
import com.brilavia.business.IVisitService;
import com.brilavia.business.impl.CustomerRelationService;
import com.brilavia.business.impl.OwnMachineService;
import com.brilavia.business.impl.PurchaseService;
import com.brilavia.business.impl.VisitService;
import com.brilavia.model.CustomerRelation;
import com.brilavia.model.OwnMachine;
import com.brilavia.model.Purchase;
import com.brilavia.model.Visit;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.exception.DBOperatorException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 搜索结果-客户信息
 * 
 */
public class DirectResultCusAct extends BaseActivity {
	/**
	 * Row data for the four lists; each row is a map keyed data1..data3 (data4 for buyListData)
	 * that SimpleAdapter reads through COLUMN_CONTENT1/2.
	 */
	private ArrayList<HashMap<String, Object>> relationListData;
	private ArrayList<HashMap<String, Object>> machineListData;
	private ArrayList<HashMap<String, Object>> visitListData;
	private ArrayList<HashMap<String, Object>> buyListData;
	private ListView relationListview;
	private ListView machineListview;
	private ListView visitListview;
	private ListView buyListview;
	private TextView relationTitle;
	private TextView machineTitle;
	private TextView relationTv;
	private TextView machineTv;
	private TextView visitTv;
	private TextView purTv;
	
	/**
	 * Overwritten by each setAdapter call, so after setListContent it refers only to the purchase
	 * list's adapter.
	 */
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_directresult_cus);
		// Created before setListContent so the loaders can append rows and the adapters are bound
		// to these same list instances.
		relationListData = new ArrayList<HashMap<String, Object>>();
		machineListData = new ArrayList<HashMap<String, Object>>();
		visitListData = new ArrayList<HashMap<String, Object>>();
		buyListData = new ArrayList<HashMap<String, Object>>();
		
		initWidget();
		setListContent();
	}

	/**
	 * 初始化控件
	 */
	private void initWidget() {
		relationListview = (ListView) findViewById(R.id.relationListView);
		machineListview = (ListView) findViewById(R.id.machineListView);
		visitListview = (ListView) findViewById(R.id.visitListView);
		buyListview = (ListView) findViewById(R.id.buyListView);
		// Disabled so the lists only display rows and never react to taps.
		relationListview.setEnabled(false);
		machineListview.setEnabled(false);
		visitListview.setEnabled(false);
		buyListview.setEnabled(false);
		relationTv = (TextView) findViewById(R.id.relationTv);
		machineTv = (TextView) findViewById(R.id.machineTv);
		relationTitle = (TextView) findViewById(R.id.relationTitle);
		machineTitle = (TextView) findViewById(R.id.machineTitle);
		relationTv = (TextView) findViewById(R.id.relationTv);
		machineTv = (TextView) findViewById(R.id.machineTv);
		visitTv = (TextView) findViewById(R.id.visitTv);
		purTv = (TextView) findViewById(R.id.purTv);
	}
	
	/**
	 * 初始化列表
	 */
	private void setListContent() {
		// A null extra skips all four loaders, leaving every list empty while the adapters are
		// still bound below.
		Purchase purchases = (Purchase) getIntent().getSerializableExtra(
				"purchase");
		// The loaders share one try block, so if one throws DBOperatorException the later ones are
		// skipped. For example, a failure in getOwnMachineListData leaves only the relation rows
		// filled, and the visit and purchase lists stay empty.
		try {
			if (purchases != null) {
				getCustomerRelationListData(purchases.getCustomerId(), 1);

				getOwnMachineListData(purchases.getCustomerId(), 2);

				getVisitListData(purchases.getCreateId(), purchases
						.getStaffMember());

				getPurListData(purchases.getCustomerId(), purchases
						.getStaffMember());
			}
		} catch (DBOperatorException e) {
			Toast.makeText(DirectResultCusAct.this, "无相关信息", Toast.LENGTH_SHORT)
					.show();
		}
		// Runs even after a failed load, so every list gets an adapter over whatever rows were
		// collected. Only the purchase list uses the four-column item layout.
		setAdapter(R.layout.message_directresult_cus_item, relationListData,
				relationListview);
		setAdapter(R.layout.message_directresult_cus_item, machineListData,
				machineListview);
		setAdapter(R.layout.message_directresult_cus_item, visitListData,
				visitListview);
		setAdapter(R.layout.message_directresult_cus_item1, buyListData,
				buyListview);

	}

	/**
	 * 为列表设置Adapter
	 * 
	 * @param layoutId
	 *            布局ID
	 * @param data
	 *            数据
	 * @param lv
	 *            列表
	 */
	@SuppressWarnings("unchecked")
	private void setAdapter(int layoutId, ArrayList<HashMap<String, Object>> data,
			ListView lv) {
		// The layout ID selects the column mapping: cus_item1 maps four keys to id1..id4, and any
		// other layout maps three keys to id1..id3.
		if (layoutId == R.layout.message_directresult_cus_item1) {
			adapter = new SimpleAdapter(this, data, layoutId, COLUMN_CONTENT1, COLUMN_VIEW1);
		} else {
			adapter = new SimpleAdapter(this, data, layoutId, COLUMN_CONTENT2, COLUMN_VIEW2);
		}
		lv.setAdapter(adapter);
	}

    /**
     * The key arrays and view-ID arrays are paired by index, so each key must sit at the same
     * position as its target view.
     */
    private final static String[] COLUMN_CONTENT1 = { "data1", "data2", "data3", "data4" };
    private final static String[] COLUMN_CONTENT2 = { "data1", "data2", "data3" };
	private final static int[] COLUMN_VIEW1 = { R.id.id1, R.id.id2, R.id.id3, R.id.id4 };
	private final static int[] COLUMN_VIEW2 = { R.id.id1, R.id.id2, R.id.id3 };

	/**
	 * 获取相关联系人
	 * 
	 * @param customerId
	 * @param type
	 * @throws DBOperatorException
	 */
	private void getCustomerRelationListData(String customerId, int type)
            throws DBOperatorException {
		ICustomerRelationService customerRelationService = new CustomerRelationService(
				DirectResultCusAct.this);
		List<CustomerRelation> customerRelationsData = customerRelationService
				.getCustomerRelationsData(customerId);
		// A null result is handled the same way as an empty one, by hiding the list and showing
		// relationTv.
		if (customerRelationsData == null || customerRelationsData.isEmpty()) {
			relationListview.setVisibility(View.GONE);
			relationTv.setVisibility(View.VISIBLE);
		} else {
			Iterator<CustomerRelation> iter = customerRelationsData.iterator();
			CustomerRelation customerRelation = new CustomerRelation();
			HashMap<String, Object> map = null;
			while (iter.hasNext()) {
				customerRelation = iter.next();
				map = new HashMap<String, Object>();
				// The stored relation type is shifted by one before lookup. A relationType of 0 is
				// therefore looked up as 1 in the "strTalker" entries.
				map.put("data1", dataConvert(customerRelation.getRelationType() + 1, type));
				map.put("data2", customerRelation.getRelateManName());
				map.put("data3", customerRelation.getMobilePhone());
				relationListData.add(map);
			}
			// The title shows the total count, so three relations display as "相关人员(3个)".
			relationTitle.setText("相关人员(" + customerRelationsData.size() + "个)");
		}
	}

	/**
	 * 获取拥有机器
	 * 
	 * @param customerId
	 * @param type
	 * @throws DBOperatorException
	 */
	private void getOwnMachineListData(String customerId, int type)
            throws DBOperatorException {
		IOwnMachineService ownMachineService = new OwnMachineService(
				DirectResultCusAct.this);
		List<OwnMachine> OwnMachinesData = ownMachineService
				.getOwnMachineList(customerId);
		if (OwnMachinesData == null || OwnMachinesData.isEmpty()) {
			machineListview.setVisibility(View.GONE);
			machineTv.setVisibility(View.VISIBLE);
		} else {
			Iterator<OwnMachine> iter = OwnMachinesData.iterator();
			OwnMachine ownMachine = new OwnMachine();
			HashMap<String, Object> map = null;
			while (iter.hasNext()) {
				ownMachine = iter.next();
				map = new HashMap<String, Object>();
				// Type 2 looks the maker up in the "strminiBrand" entries and falls back to
				// "stroilBrand" when there is no match.
				map.put("data1", dataConvert(ownMachine.getMaker(), type));
				map.put("data2", ownMachine.getType());

				// The purchased year is passed through the "yyyy" format twice, and only the year
				// is shown.
				map.put("data3", MyUtils.dateFormat("yyyy", MyUtils.dateFormat(
						"yyyy", ownMachine.getPurchasedYear())));
				machineListData.add(map);
			}
			machineTitle.setText("保有机器(" + OwnMachinesData.size() + "个)");
		}
	}

	/**
	 * 获取拜访历程
	 * 
	 * @param purchaseId
	 * @param staffmember
	 * @throws DBOperatorException
	 */
	private void getVisitListData(int purchaseId, String staffmember)
            throws DBOperatorException {
		IVisitService visitService = new VisitService(DirectResultCusAct.this);
		List<Visit> visitsData = visitService.getVisitByStaffmember(purchaseId,
				staffmember);
		if (visitsData == null || visitsData.isEmpty()) {
			visitListview.setVisibility(View.GONE);
			visitTv.setVisibility(View.VISIBLE);
		} else {
			Iterator<Visit> iter = visitsData.iterator();
			Visit visit = new Visit();
			HashMap<String, Object> map = null;
			while (iter.hasNext()) {
				visit = iter.next();
				map = new HashMap<String, Object>();
				// Visit rows show the creation date as year-month-day, then the interviewed person
				// and the comments. No count title is set for this list.
				map.put("data1", MyUtils.dateFormat("yyyy年MM月dd日",
						visit.getCreateDate()));
				map.put("data2", visit.getInterviewedPersonName());
				map.put("data3", visit.getComments());
				visitListData.add(map);
			}
		}
	}

	/**
	 * 获取购买信息
	 * 
	 * @param customerId
	 * @param staffmember
	 * @throws DBOperatorException
	 */
	private void getPurListData(String customerId, String staffmember)
            throws DBOperatorException {
		IPurchaseService purService = new PurchaseService(DirectResultCusAct.this);
		// Rows come from getLastBuy for this customer and staff member, and each row fills all
		// four keys for the four-column layout.
		List<Purchase> lastBuy = purService.getLastBuy(customerId, staffmember);
		if (lastBuy == null || lastBuy.isEmpty()) {
			buyListview.setVisibility(View.GONE);
			purTv.setVisibility(View.VISIBLE);
		} else {
			Iterator<Purchase> iter = lastBuy.iterator();
			Purchase purchase = new Purchase();
			HashMap<String, Object> map = null;
			while (iter.hasNext()) {
				purchase = iter.next();
				map = new HashMap<String, Object>();
				// A probability of exactly 7 fills the row with the fixed brand text, the product
				// and the price. Any other value fills it from the survey brand, model and machine
				// price fields.
				if (purchase.getProbability() == 7) {
					// 销售
					map.put("data1", MyUtils.dateFormat("yyyy年MM月dd日",
							purchase.getModifyDate()));
					map.put("data2", "日立");
					map.put("data3", purchase.getProduct());
					map.put("data4", purchase.getPrice());
				} else {
					// 调查详情
					map.put("data1", MyUtils.dateFormat("yyyy年MM月dd日",
							purchase.getModifyDate()));
					// The survey brand code is resolved through type 3, which looks it up in the
					// "strBrand" entries.
					map.put("data2", dataConvert(purchase.getsFBrand(), 3));
					map.put("data3", purchase.getsFBrandType());
					map.put("data4", purchase.getsFMachinePrice());
				}
				buyListData.add(map);
			}
		}
	}

	/**
	 * 数据转换
	 * 
	 * @param value
	 *            待转数据
	 * @param type
	 *            类型
	 * 
	 */
	private String dataConvert(int value, int type) {
		// Stays null for any type other than 1, 2 or 3, and also when the lookup finds no matching
		// entry.
		String tmp = null;
		if (type == 1) {
			tmp = doSharePre("strTalker", value);
		} else if (type == 2) {
			tmp = doSharePre("strminiBrand", value);
			// The fallback runs only for type 2, and only when the first lookup returns null or an
			// empty string.
			if (tmp == null || tmp.equals("")) {
				tmp = doSharePre("stroilBrand", value);
			}
		} else if (type == 3) {
			tmp = doSharePre("strBrand", value);
		}
		return tmp;
	}

	/**
	 * 取SharePreUtils
	 * 
	 * @param name
	 *            类型
	 * @param value
	 *            details表中值
	 */
	private String doSharePre(String name, int value) {
		// The stored value is a ";"-separated list of entries, each in the form label|number. For
		// example, "A|1;B|2" with value 2 returns "B".
		String[] types = SharedPreUtils.getSharePre(DirectResultCusAct.this,
				"hcsShareData", name).split(";");
		for (String entry : types) {
			// The pipe is escaped because split takes a regex. The first entry whose number equals
			// value wins, so with duplicate numbers the earlier label is returned.
			String[] split = entry.split("\\|");
			if (value == Integer.valueOf(split[1]))
				return split[0];
		}
		return null;
	}
}
