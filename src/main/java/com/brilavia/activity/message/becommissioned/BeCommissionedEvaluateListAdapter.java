/*
 * Binds a list of evaluation entries to rows, one per entry, showing customer, creator, timestamp,
 * brand, category, model, lock status, serial, expiry flag and evaluation type. The constructor
 * builds two lookup arrays once: category labels from the machine-kind XML list and status labels
 * from the EvlStatus resource, each cut to the text before the first "|". getView indexes those
 * arrays directly with each entry's category code and lock status. It resolves the brand per row
 * through UseSubString against the XML brand lists. setList swaps the backing list, and getCount
 * and getView read whichever list is current.
 */
package com.brilavia.activity.message.becommissioned;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilavia.R;
import com.brilavia.model.EvaluateInfoEntity;
import com.brilavia.utils.UseSubString;
import com.brilavia.utils.Utils;
import com.brilavia.utils.XmlData;

import java.util.List;

public class BeCommissionedEvaluateListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<EvaluateInfoEntity> list;
	private Context context;
	private UseSubString usesubstring = new UseSubString();
	private String [] category;
	private String [] type;
	
	public BeCommissionedEvaluateListAdapter(List<EvaluateInfoEntity> list,
			Context context) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		// Each machine-kind entry must contain "|", since indexOf returns -1 otherwise and
		// substring(0, -1) throws. An entry "A|B" becomes "A". A null list skips the loop and
		// leaves category null.
		category=XmlData.getList(context, "strMachineKind");	
		for (int i=0;category!=null && i<category.length; i++) {
			category[i]=category[i].substring(0, category[i].indexOf("|"));
		}
		
		// split keeps the first piece, so an entry without "|" stays whole instead of throwing.
		// The array index is the status number that getView looks up.
		String [] typeStr = context.getResources().getStringArray(R.array.EvlStatus);
		type = new String [typeStr.length];
		for (int i = 0; i < typeStr.length; i++) {
			String[] t = typeStr[i].split("\\|");
			type[i] =t[0];
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int postion) {
		return list.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	class ViewHolder {
		TextView beCommissionedCusNameTextv;
		TextView beCommissionedPersonNameTextv;
		TextView beCommissionedDelegateDateTextv;
		TextView beCommissionedMachineBrandTextv;
		TextView beCommissionedMachineTypeTextv;
		TextView beCommissionedMachineModelTextv;
		TextView beCommissionedStatus;
		TextView beCommissionedMachineNumTextv;
		TextView beCommissionedOutOfDateTextv;
		TextView beCommissionedEvlCodeTextv;
		TextView beCommissionedEvlTypeTextv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.becommissioned_evaluate_list_item_view, null);
			viewHolder = new ViewHolder();
			viewHolder.beCommissionedCusNameTextv = (TextView) convertView.findViewById(R.id.textv_becommissioned_cusname);
			viewHolder.beCommissionedPersonNameTextv = (TextView) convertView.findViewById(R.id.textv_becommissioned_delegate_person_name);
			viewHolder.beCommissionedDelegateDateTextv = (TextView) convertView.findViewById(R.id.textv_becommissioned_delegate_date);
			viewHolder.beCommissionedMachineBrandTextv = (TextView) convertView.findViewById(R.id.textv_becommissioned_machine_brand);
			viewHolder.beCommissionedMachineTypeTextv = (TextView) convertView.findViewById(R.id.textv_becommissioned_machine_type);
			viewHolder.beCommissionedMachineModelTextv = (TextView) convertView.findViewById(R.id.textv_becommissioned_machine_model);
			viewHolder.beCommissionedStatus = (TextView) convertView.findViewById(R.id.textv_becommissioned_status);
			viewHolder.beCommissionedMachineNumTextv = (TextView) convertView.findViewById(R.id.textv_becommissioned_machine_mc_num);
			viewHolder.beCommissionedOutOfDateTextv = (TextView) convertView.findViewById(R.id.tv_out_of_date_becommissioned);
			viewHolder.beCommissionedEvlCodeTextv = (TextView)convertView.findViewById(R.id.tv_becommissioned_evaluate_code);
			viewHolder.beCommissionedEvlTypeTextv = (TextView)convertView.findViewById(R.id.tv_evaluate_type);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.beCommissionedEvlCodeTextv.setText(list.get(position).getEvlCode());
		viewHolder.beCommissionedCusNameTextv.setText(list.get(position)
				.getCustName());
		viewHolder.beCommissionedPersonNameTextv.setText(list.get(position)
				.getEvlCreateEmpName());
		// The creation date must be at least 14 characters in yyyyMMddHHmmss form, and it is
		// reformatted to yyyy-MM-dd HH:mm:ss. A shorter string makes substring throw.
		String time = list.get(position).getEvlCreateDate();
		String data = time.substring(0, 4) + "-" + time.substring(4, 6) + "-"
				+ time.substring(6, 8) + " " + time.substring(8, 10) + ":"
				+ time.substring(10, 12) + ":" + time.substring(12, 14);
		viewHolder.beCommissionedDelegateDateTextv.setText(data);
		// The brand table depends on the category label. Only these two labels choose a table. For
		// any other category the brand text is left empty.
		viewHolder.beCommissionedMachineBrandTextv.setText("");
		// Calling equals on the result requires returnKey to give a non-null label for the
		// category code.
		if (usesubstring.returnKey(
				XmlData.getList(context, "strMachineKind"),
				String.valueOf(list.get(position).getMcCategoryCode()))
				.equals("迷你挖掘机")) {
			viewHolder.beCommissionedMachineBrandTextv
					.setText(usesubstring.returnKey(
							XmlData.getList(context, "strminiBrand"),
							String.valueOf(list.get(position)
									.getMcBrandCode())));
		}
		if (usesubstring.returnKey(
				XmlData.getList(context, "strMachineKind"),
				String.valueOf(list.get(position).getMcCategoryCode()))
				.equals("油压挖掘机")) {
			viewHolder.beCommissionedMachineBrandTextv
					.setText(usesubstring.returnKey(
							XmlData.getList(context, "stroilBrand"),
							String.valueOf(list.get(position)
									.getMcBrandCode())));
		}
		viewHolder.beCommissionedMachineModelTextv.setText(list.get(position)
				.getMcType());
		// The category code is used as an array index, so it must lie between 0 and the number of
		// machine-kind entries minus one.
		viewHolder.beCommissionedMachineTypeTextv
				.setText(category[list.get(position).getMcCategoryCode()]);
		int lockNum = list.get(position).getLockStatus();
		// The same index rule applies to the lock status against the EvlStatus entries.
		viewHolder.beCommissionedStatus.setText(type[lockNum]);
		viewHolder.beCommissionedMachineNumTextv.setText(list.get(position).getEvlSN());
		// Both branches set visibility because the row view may be recycled from an entry with the
		// other flag. INVISIBLE keeps the label's space in the layout.
		if (list.get(position).isOutOfDate()) {
			viewHolder.beCommissionedOutOfDateTextv.setVisibility(View.VISIBLE);
		} else {
			viewHolder.beCommissionedOutOfDateTextv.setVisibility(View.INVISIBLE);
		}
		
		//品牌代码为1或2且名称含“日立”时统一显示为“日立建机”
		String tmpBrandStr = viewHolder.beCommissionedMachineBrandTextv.getText().toString();
		// This must run after the brand lookups above because it reads back the text they wrote
		// into the view.
		if (!TextUtils.isEmpty(tmpBrandStr) && tmpBrandStr.contains("日立")) {
			if ((1 == list.get(position).getMcBrandCode()) || (2 == list.get(position).getMcBrandCode())) {
				viewHolder.beCommissionedMachineBrandTextv.setText("日立建机");
			}
		}
		String evlTypeStr = Utils.getEvalauteTypeByCode(list.get(position).getEvaluateType());
		viewHolder.beCommissionedEvlTypeTextv.setText(evlTypeStr);

		return convertView;
	}

	public List<EvaluateInfoEntity> getList() {
		return list;
	}

	/**
	 * Replacing the list does not refresh the rows by itself; the rows change only when the caller
	 * notifies the adapter.
	 */
	public void setList(List<EvaluateInfoEntity> list) {
		this.list = list;
	}
}
