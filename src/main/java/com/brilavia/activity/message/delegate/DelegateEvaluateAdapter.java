/*
 * Binds delegated evaluations to rows showing customer, evaluator, delegation time, brand, machine
 * type, status, serial and code, plus two buttons. The status number indexes a label array built
 * from the EvlStatus resource in the constructor. That status decides whether the detail button
 * shows and whether cancelling is allowed. The detail button opens EvaluateSeeListDetail with the
 * evaluation id, and the cancel button packs the row's details into a map for the ICancelListener
 * given at construction. Rows are recycled through ViewHolder, so every text, visibility and
 * enabled state is set again on each bind.
 */
package com.brilavia.activity.message.delegate;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brilavia.R;
import com.brilavia.activity.message.evaluatechk.EvaluateSeeListDetail;
import com.brilavia.utils.UseSubString;
import com.brilavia.utils.Utils;
import com.brilavia.utils.XmlData;

import java.util.HashMap;
import java.util.List;

public class DelegateEvaluateAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<EvaluateDelegateManageListAct.DelegateEvaluate> list;
	private Context context;
	private String[] type;
	private UseSubString usesubstring = new UseSubString();
	private ICancelListener cancelListener;

	/**
	 * This constructor leaves list, context and type null, so getCount and getView need one of the
	 * other constructors.
	 */
	public DelegateEvaluateAdapter() {

	}

	/**
	 * Without a listener, cancel clicks build their map but deliver it nowhere.
	 */
	public DelegateEvaluateAdapter(List<EvaluateDelegateManageListAct.DelegateEvaluate> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		String[] typeStr = context.getResources().getStringArray(
				R.array.EvlStatus);
		// Each EvlStatus entry is cut to the text before its first "|", so index n holds the label
		// for status n.
		type = new String[typeStr.length];
		for (int i = 0; i < typeStr.length; i++) {
			String[] t = typeStr[i].split("\\|");
			type[i] = t[0];
		}

	}

	public DelegateEvaluateAdapter(List<EvaluateDelegateManageListAct.DelegateEvaluate> list,Context context,ICancelListener listener) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.cancelListener = listener;
		String[] typeStr = context.getResources().getStringArray(
				R.array.EvlStatus);
		type = new String[typeStr.length];
		for (int i = 0; i < typeStr.length; i++) {
			String[] t = typeStr[i].split("\\|");
			type[i] = t[0];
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
		TextView customerNameTextv;
		TextView machineBrandTextv;
		TextView machineTypeTextv;
		Button seeEvlauateInfoBtn;
		TextView delegateEmpNameTextv;
		TextView evaFormStateTextv;
		TextView createDateTextv;
		TextView evaSerialNoTextv;
		Button cancelDelegateEvlBtn;
		TextView tvEvaluateCode;
		TextView delegateEvlTypeTextv;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.delegate_evaluate_list_item_view, null);
			viewHolder = new ViewHolder();
			viewHolder.customerNameTextv = (TextView) convertView.findViewById(R.id.textv_evaluate_customername);
			viewHolder.delegateEmpNameTextv = (TextView) convertView.findViewById(R.id.textv_delegateemp_name);
			viewHolder.createDateTextv = (TextView) convertView.findViewById(R.id.textv_delegate_createdate);
			viewHolder.machineBrandTextv = (TextView) convertView.findViewById(R.id.textv_machine_brand);
			viewHolder.machineTypeTextv = (TextView) convertView.findViewById(R.id.textv_machine_type);
			viewHolder.evaFormStateTextv = (TextView) convertView.findViewById(R.id.textv_eva_fromstate);
			viewHolder.seeEvlauateInfoBtn = (Button) convertView.findViewById(R.id.btn_view_evlauateinfo);
			viewHolder.evaSerialNoTextv = (TextView) convertView.findViewById(R.id.textv_eva_serialno);
			viewHolder.cancelDelegateEvlBtn = (Button) convertView.findViewById(R.id.btn_cancel_delegate);
			viewHolder.tvEvaluateCode = (TextView) convertView.findViewById(R.id.tv_evaluate_code);
			viewHolder.delegateEvlTypeTextv = (TextView)convertView.findViewById(R.id.tv_evaluate_type);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.customerNameTextv.setText(list.get(position).getCusName());
		viewHolder.delegateEmpNameTextv.setText(list.get(position).getEvlauatePersonName());
		// getDelegateDate must give at least 14 characters in yyyyMMddHHmmss form, which is shown
		// as yyyy-MM-dd HH:mm:ss.
		String time = list.get(position).getDelegateDate();
		String swtStr = time.substring(0, 4) + "-" + time.substring(4, 6) + "-"
				+ time.substring(6, 8) + " " + time.substring(8, 10) + ":"
				+ time.substring(10, 12) + ":" + time.substring(12, 14);
		viewHolder.createDateTextv.setText(swtStr);
		// The brand is cleared first so that a category matching neither label leaves it empty on
		// a recycled row.
		viewHolder.machineBrandTextv.setText("");

		if (usesubstring.returnKey(
				XmlData.getList(context, "strMachineKind"),
				String.valueOf(list.get(position).getMachineCategory()))
				.equals("迷你挖掘机")) {
			viewHolder.machineBrandTextv.setText(usesubstring.returnKey(
					XmlData.getList(context, "strminiBrand"),
					String.valueOf(list.get(position).getMachineBrand())));
		}
		if (usesubstring.returnKey(
				XmlData.getList(context, "strMachineKind"),
				String.valueOf(list.get(position).getMachineCategory()))
				.equals("油压挖掘机")) {
			viewHolder.machineBrandTextv.setText(usesubstring.returnKey(
					XmlData.getList(context, "stroilBrand"),
					String.valueOf(list.get(position).getMachineBrand())));
		}

		viewHolder.machineTypeTextv.setText(list.get(position).getMachineType());
		// Integer.valueOf throws on a non-numeric state, and the value must be a valid index into
		// type.
		int delegateStateVal = Integer.valueOf(list.get(position).getDelegateState());
		viewHolder.evaFormStateTextv.setText(type[delegateStateVal]);
		
		// The detail button appears only when the status label equals the finished label. The
		// delete-flag branch below can hide it again.
		if (type[delegateStateVal].equals("已完结")) {
			viewHolder.seeEvlauateInfoBtn.setVisibility(View.VISIBLE);
		} else {
			viewHolder.seeEvlauateInfoBtn.setVisibility(View.GONE);
		}

		// The listener captures this bind's position. A new listener replaces it on every bind, so
		// a recycled row opens its current entry.
		viewHolder.seeEvlauateInfoBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, EvaluateSeeListDetail.class);
				intent.putExtra("Code", list.get(position).getDelegateEvaluateId());
				context.startActivity(intent);
			}
		});
		viewHolder.evaSerialNoTextv.setText(list.get(position).getDelegateSerialNo());
		viewHolder.tvEvaluateCode.setText(list.get(position).getEvaluateCode());
		
		//设置按钮背景、不可见、点击效果
		viewHolder.cancelDelegateEvlBtn.setVisibility(View.VISIBLE);
		// The position stored as tag is read back at click time, so the map describes the entry
		// this row was last bound to.
		viewHolder.cancelDelegateEvlBtn.setTag(position);
		boolean isLock = list.get(position).isDelFlag();
		// A delete flag wins over the status: the button shows the expired text and is disabled,
		// and the detail button is hidden. A status above 0 disables the button and hides it while
		// keeping its space. Status 0 leaves it enabled for cancelling.
		if (isLock) {
			viewHolder.seeEvlauateInfoBtn.setVisibility(View.GONE);
			viewHolder.cancelDelegateEvlBtn.setText(" 已失效 ");
			viewHolder.cancelDelegateEvlBtn.setBackground(context.getResources().getDrawable(R.drawable.type_login_bg));
			viewHolder.cancelDelegateEvlBtn.setEnabled(false);
			viewHolder.cancelDelegateEvlBtn.setVisibility(View.VISIBLE);
		} else if (delegateStateVal > 0) {
			viewHolder.cancelDelegateEvlBtn.setText(" 不可撤销 ");
			viewHolder.cancelDelegateEvlBtn.setBackground(context.getResources().getDrawable(R.drawable.type_login_bg));
			viewHolder.cancelDelegateEvlBtn.setEnabled(false);
			viewHolder.cancelDelegateEvlBtn.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.cancelDelegateEvlBtn.setText(" 撤销委托 ");
			viewHolder.cancelDelegateEvlBtn.setBackground(context.getResources().getDrawable(R.drawable.btn_more));
			viewHolder.cancelDelegateEvlBtn.setEnabled(true);
			viewHolder.cancelDelegateEvlBtn.setVisibility(View.VISIBLE);
		}
		
		viewHolder.cancelDelegateEvlBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//防止双击操作
				if (!Utils.isFastDoubleClick()) {
					// The idx check passes for every tag this method sets, since positions start
					// at 0.
					int idx = (Integer)v.getTag();
					if (idx >= 0) {
						HashMap<String, Object> result = new HashMap<String, Object>();
						result.put("evlId", list.get(idx).getDelegateEvaluateId());
						result.put("evlCode", list.get(idx).getEvaluateCode());
						result.put("custName", list.get(idx).getCusName());
						// Unlike the row display, any category not matching the mini label falls
						// back to the oil brand table, so the map always gets a brand lookup.
						result.put("mcBrand", usesubstring.returnKey(XmlData.getList(context, usesubstring.returnKey(XmlData.getList(context, "strMachineKind"), String.valueOf(list.get(idx).getMachineCategory())).equals("迷你挖掘机") ? "strminiBrand" : "stroilBrand"), String.valueOf(list.get(idx).getMachineBrand())));
						result.put("mcType", list.get(idx).getMachineType());
						result.put("mcSN", list.get(idx).getDelegateSerialNo());
						if (cancelListener != null) cancelListener.cancelEvent(result);
					}
				}
			}
		});

		//根据工单类型解析名称
		String evlTypeStr = Utils.getEvalauteTypeByCode(list.get(position).getEvlType());
		viewHolder.delegateEvlTypeTextv.setText(evlTypeStr);
		
		return convertView;
	}

}
