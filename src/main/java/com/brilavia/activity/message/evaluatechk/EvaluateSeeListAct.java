/*
 * Lists the submitted evaluations held in the local SQLCipher database and opens the detail screen
 * for a tapped row. loadList builds one parameterized query from the stored user id, the app's
 * evaluation mode and the three filter labels typeFlag, timeFlag and stateFlag, then refills
 * evaluates and updates the adapter and the count. showScreenDialog lets the user change those
 * labels through pickers and reloads when OK is pressed. Status labels come from
 * R.array.EvlStatus, keeping only the text before the first "|", and each row's Write_Locked value
 * indexes them both for display and for the state filter.
 */
package com.brilavia.activity.message.evaluatechk;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavia.R;
import com.brilavia.application.ActivityContainerApp;
import com.brilavia.model.EvaluateInfoEntity;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.UseSubString;
import com.brilavia.utils.Utils;
import com.brilavia.utils.XmlData;
import com.brilavia.utils.common.DatabaseHelper;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.UseSpinner;
import com.brilavia.utils.constant.InfoConstants;
import com.brilavia.utils.exception.DBOperatorException;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息管理-评估管理-评估单查看：已提交的评估单一览，点选查看详情
 */
public class EvaluateSeeListAct extends BaseActivity {

	/**
	 * loadList compares these labels as exact strings: the first three mean 7, 15 and 30 days, and
	 * "全部" means no date filter.
	 */
	private static final String[] TIME_LIMITS = { "一周内", "半月内", "30天内", "全部" };

	private Context context;
	private String evlMode;
	private ListView lvEvaluate;
	private TextView tvNoInfo;
	private TextView tvListCnt;
	private SeeListAdapter adapter;
	private List<EvaluateInfoEntity> evaluates = new ArrayList<EvaluateInfoEntity>();
	/**
	 * Indexed by Write_Locked value; filled once in onCreate.
	 */
	private String[] statusLabels;
	private UseSubString usesubstring = new UseSubString();
	private UseSpinner us = new UseSpinner();

	// 筛选条件
	private String typeFlag = "全部";
	/**
	 * The first load shows the last 30 days of every type and state.
	 */
	private String timeFlag = "30天内";
	private String stateFlag = "全部";

	public static void actionStart(Context context, String from) {
		Intent intent = new Intent(context, EvaluateSeeListAct.class);
		intent.putExtra("from", from);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_evaluate_see_list);
		context = this;
		// Read once; it picks both the title and the MachineId filter in loadList.
		evlMode = ActivityContainerApp.EvlMode.get();

		String[] tmp = getResources().getStringArray(R.array.EvlStatus);
		statusLabels = new String[tmp.length];
		for (int i = 0; i < tmp.length; i++) {
			// split takes a regex, so "|" is escaped; "A|B" keeps "A", and a label with no "|" is
			// kept whole.
			statusLabels[i] = tmp[i].split("\\|")[0];
		}

		Button btnReturn = (Button) findViewById(R.id.btn_see_list_return);
		Button btnQuery = (Button) findViewById(R.id.btn_see_list_query);
		TextView tvTitle = (TextView) findViewById(R.id.Title_evaluate_list);
		lvEvaluate = (ListView) findViewById(R.id.lv_see_evaluate);
		tvNoInfo = (TextView) findViewById(R.id.tv_see_no_info);
		tvListCnt = (TextView) findViewById(R.id.tv_see_list_cnt);
		if (ActivityContainerApp.McType.RECORDMC.toString().equals(evlMode)) {
			tvTitle.setText("库存评估查看");
		}

		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnQuery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!DateUtils.isFastDoubleClick()) {
					showScreenDialog();
				}
			}
		});
		adapter = new SeeListAdapter();
		lvEvaluate.setAdapter(adapter);
		lvEvaluate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Bounds check guards against a position left over from before a reload.
				if (!DateUtils.isFastDoubleClick() && position < evaluates.size()) {
					Intent intent = new Intent(context, EvaluateSeeListDetail.class);
					// The detail screen gets the evaluation id under the key "Code".
					intent.putExtra("Code", evaluates.get(position).getEvlId());
					startActivity(intent);
				}
			}
		});
		loadList();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Requeried on every return so changes made elsewhere show up.
		loadList();
	}

	private void showScreenDialog() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		View diaView = View.inflate(this, R.layout.message_evaluate_see_screen, null);
		final Dialog dialog = new Dialog(this, R.style.shareDialog);
		dialog.setContentView(diaView);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// 68 % of the screen width, e.g. 1080 px gives 734 px.
		params.width = (int) (width * 0.68);
		dialog.getWindow().setAttributes(params);

		String[] kinds = XmlData.getList(this, "strMachineKind");
		List<String> typeItems = new ArrayList<String>();
		typeItems.add("全部");
		if (kinds != null) {
			for (String kind : kinds) {
				typeItems.add(kind);
			}
		}
		List<String> stateItems = new ArrayList<String>();
		stateItems.add("全部");
		// Starts at index 2 to match the query's Write_Locked >= 2, so statuses 0 and 1 are never
		// offered.
		for (int i = 2; i < statusLabels.length; i++) {
			stateItems.add(statusLabels[i]);
		}

		final Button btnType = (Button) dialog.findViewById(R.id.btn_choose_machineType);
		btnType.setText(typeFlag);
		us.createPicker(this, btnType, (Button) dialog.findViewById(R.id.imgbtn_choose_machineType), "机器类别", "",
				"确  定", typeItems.toArray(new String[typeItems.size()]));
		final Button btnDate = (Button) dialog.findViewById(R.id.btn_choose_date);
		btnDate.setText(timeFlag);
		us.createPicker(this, btnDate, (Button) dialog.findViewById(R.id.imgbtn_choose_date), "期间", "", "确  定",
				TIME_LIMITS);
		final Button btnState = (Button) dialog.findViewById(R.id.btn_choose_state);
		btnState.setText(stateFlag);
		us.createPicker(this, btnState, (Button) dialog.findViewById(R.id.imgbtn_choose_state), "状态", "", "确  定",
				stateItems.toArray(new String[stateItems.size()]));

		((Button) dialog.findViewById(R.id.select_ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Filters change only on OK; Cancel keeps the previous labels even if the pickers
				// were changed.
				typeFlag = btnType.getText().toString();
				timeFlag = btnDate.getText().toString();
				stateFlag = btnState.getText().toString();
				loadList();
				dialog.dismiss();
			}
		});
		((Button) dialog.findViewById(R.id.select_cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * 本人创建（未委托）或委托给本人的、已提交（Write_Locked >= 2）的评估单
	 */
	private void loadList() {
		// Cleared first so that a database open failure shows an empty list and a zero count.
		evaluates.clear();
		SQLiteDatabase db;
		try {
			db = DatabaseHelper.getInstance(this).openDatabase(this);
		} catch (DBOperatorException e) {
			showCount();
			return;
		}
		// Reads the userID key, not the firstlogin key used by the delegate screens.
		String userId = SharedPreUtils.getSharePre(this, "hcsShareData", "userID");
		List<String> args = new ArrayList<String>();
		StringBuffer sql = new StringBuffer("select t.Evaluate_Id, t.Evaluate_Code, t.Customer_Name, t.OwnMachine_Category, "
				+ " t.OwnMachine_Brand, t.OwnMachine_Type, t.Create_Date, t.Write_Locked, t.Serial_No, t.Filler4, "
				+ " te.evaluate_type from t_evaluate t LEFT JOIN t_evaluate_extention te on t.evaluate_id = te.evaluate_id "
				+ " where (t.Del_Flag = 0 or t.Del_Flag is null) and t.Write_Locked >= 2 ");
		// Without a user id no owner filter is added, and every submitted evaluation is listed.
		if (!TextUtils.isEmpty(userId)) {
			// Own evaluations with no delegate, or another user's evaluations delegated to this
			// user; the id is bound once for each of the three placeholders.
			sql.append(" and ((t.Create_User_Code = ? and (t.Delegate_UserCode is null or t.Delegate_UserCode = '')) "
					+ " or (t.Create_User_Code <> ? and t.Delegate_UserCode = ?)) ");
			args.add(userId);
			args.add(userId);
			args.add(userId);
		}
		// MC mode keeps MachineIds starting with MA or empty, RECORDMC keeps those starting with
		// OH, and any other mode adds no machine filter.
		if (ActivityContainerApp.McType.MC.toString().equals(evlMode)) {
			sql.append(" and (t.MachineId like 'MA%' or t.MachineId is null or t.MachineId = '') ");
		} else if (ActivityContainerApp.McType.RECORDMC.toString().equals(evlMode)) {
			sql.append(" and t.MachineId like 'OH%' ");
		}
		if (!"全部".equals(typeFlag)) {
			String[] kinds = XmlData.getList(this, "strMachineKind");
			// Maps the category label back to its code; when no code is found the type filter is
			// skipped.
			String code = kinds == null ? "" : usesubstring.returnValue(kinds, typeFlag);
			if (!TextUtils.isEmpty(code)) {
				sql.append(" and t.OwnMachine_Category = ? ");
				args.add(code);
			}
		}
		// E.g. "半月内" gives 15; "全部" or any unknown label gives 0 and no date condition.
		int days = "一周内".equals(timeFlag) ? 7 : "半月内".equals(timeFlag) ? 15 : "30天内".equals(timeFlag) ? 30 : 0;
		if (days > 0) {
			sql.append(" and t.Create_Date >= ? ");
			args.add(DateUtils.BeforeNow(days));
		}
		if (!"全部".equals(stateFlag)) {
			// The chosen label's index becomes the Write_Locked value, e.g. the label at index 3
			// binds "3"; with duplicate labels the first match wins.
			for (int i = 0; i < statusLabels.length; i++) {
				if (statusLabels[i].equals(stateFlag)) {
					sql.append(" and t.Write_Locked = ? ");
					args.add(String.valueOf(i));
					break;
				}
			}
		}
		sql.append(" order by t.Create_Date desc");
		Cursor cursor = null;
		try {
			// args were added in the same order as the placeholders, so they bind positionally.
			cursor = db.rawQuery(sql.toString(), args.toArray(new String[args.size()]));
			while (cursor.moveToNext()) {
				EvaluateInfoEntity eie = new EvaluateInfoEntity();
				eie.setEvlId(cursor.getString(0));
				eie.setEvlCode(cursor.getString(1));
				eie.setCustName(cursor.getString(2));
				eie.setMcCategoryCode(cursor.getInt(3));
				eie.setMcBrandCode(cursor.getInt(4));
				eie.setMcType(cursor.getString(5));
				eie.setEvlCreateDate(cursor.getString(6));
				eie.setLockStatus(cursor.getInt(7));
				eie.setEvlSN(cursor.getString(8));
				// Filler4 holds a stored brand name, which getBrandName prefers over decoding the
				// brand code.
				eie.setMcBrand(cursor.getString(9));
				eie.setEvaluateType(cursor.getInt(10));
				evaluates.add(eie);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		showCount();
	}

	private void showCount() {
		adapter.notifyDataSetChanged();
		tvListCnt.setText("共" + evaluates.size() + "条");
		tvNoInfo.setVisibility(evaluates.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Uses the stored brand text when present; otherwise it decodes the category code to a kind,
	 * picks the mini or oil brand list from it, and decodes the brand code from that list.
	 */
	private String getBrandName(EvaluateInfoEntity eie) {
		if (!TextUtils.isEmpty(eie.getMcBrand())) {
			return eie.getMcBrand();
		}
		String[] kinds = XmlData.getList(this, "strMachineKind");
		String kind = kinds == null ? "" : usesubstring.returnKey(kinds, String.valueOf(eie.getMcCategoryCode()));
		String[] brands = XmlData.getList(this, InfoConstants.MACHINETYPE_MINI.equals(kind) ? "strminiBrand"
				: "stroilBrand");
		return brands == null ? "" : usesubstring.returnKey(brands, String.valueOf(eie.getMcBrandCode()));
	}

	/**
	 * Inner class, so it reads the activity's evaluates list and context directly.
	 */
	class SeeListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return evaluates.size();
		}

		@Override
		public Object getItem(int position) {
			return evaluates.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates once per recycled view and caches the child views in a ViewHolder tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.message_evaluate_see_item, null);
				holder = new ViewHolder();
				holder.tvCode = (TextView) convertView.findViewById(R.id.tv_see_item_code);
				holder.tvCustName = (TextView) convertView.findViewById(R.id.tv_see_item_cust_name);
				holder.tvMachine = (TextView) convertView.findViewById(R.id.tv_see_item_mc);
				holder.tvDate = (TextView) convertView.findViewById(R.id.tv_see_item_date);
				holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_see_item_status);
				holder.tvType = (TextView) convertView.findViewById(R.id.tv_see_item_type);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			EvaluateInfoEntity eie = evaluates.get(position);
			holder.tvCode.setText(TextUtils.isEmpty(eie.getEvlCode()) ? "" : eie.getEvlCode());
			holder.tvCustName.setText(eie.getCustName());
			holder.tvMachine.setText(getBrandName(eie) + " " + (eie.getMcType() == null ? "" : eie.getMcType()));
			holder.tvDate.setText(TextUtils.isEmpty(eie.getEvlCreateDate()) ? "" : DateUtils.changeDateStr(eie
					.getEvlCreateDate()));
			int lock = eie.getLockStatus();
			// A status outside statusLabels shows blank instead of throwing.
			holder.tvStatus.setText(lock >= 0 && lock < statusLabels.length ? statusLabels[lock] : "");
			holder.tvType.setText(Utils.getEvalauteTypeByCode(eie.getEvaluateType()));
			return convertView;
		}
	}

	static class ViewHolder {
		TextView tvCode;
		TextView tvCustName;
		TextView tvMachine;
		TextView tvDate;
		TextView tvStatus;
		TextView tvType;
	}
}
