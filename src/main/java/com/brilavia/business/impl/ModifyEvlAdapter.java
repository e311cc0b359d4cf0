/*
 * Turns a list of EvaluateInfoEntity items into list rows inflated from the layout passed in,
 * reusing row views through a holder stored as the view's tag. Each row shows the code, lock
 * status text, formatted create date, type and evaluation-type labels and customer name. It also
 * shows or hides a delegate marker and an out-of-date marker.
 */
package com.brilavia.business.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brilavia.R;
import com.brilavia.model.EvaluateInfoEntity;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.UseSubString;
import com.brilavia.utils.Utils;

import java.util.List;

public class ModifyEvlAdapter extends ArrayAdapter<EvaluateInfoEntity> {

	Context mContext;

	int mRes;
	List<EvaluateInfoEntity> mEvlInfos;

	public ModifyEvlAdapter(Context context, int res,
			List<EvaluateInfoEntity> aList) {
		super(context, res, aList);
		mContext = context;
		mEvlInfos = aList;
		mRes = res;
	}

	/**
	 * Count and items come from mEvlInfos, the list passed to the constructor, so each row follows
	 * that list's current contents.
	 */
	@Override
	public int getCount() {
		return mEvlInfos.size();
	}

	@Override
	public EvaluateInfoEntity getItem(int position) {
		return mEvlInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position, so it has no link to the entity's identity.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// Views are inflated and looked up only for a new row. A recycled row gets its holder back
		// from the tag and skips findViewById.
		if (convertView == null) {
			holder = new ViewHolder();

			// The context must be an Activity, or this cast throws ClassCastException.
			LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
			convertView = inflater.inflate(mRes, null);

			holder.tvEvlNo = (TextView) convertView.findViewById(R.id.tv_evl_no);
			holder.tvEvlStatus = (TextView) convertView.findViewById(R.id.tv_evl_status);
			holder.tvMcType = (TextView) convertView.findViewById(R.id.tv_evl_mc_type);
			holder.tvCreateDate = (TextView) convertView.findViewById(R.id.tv_evl_create_date);
			// 代表用
			holder.tvDelegate = (TextView) convertView.findViewById(R.id.tv_degelate);
			holder.tvCustNM = (TextView) convertView.findViewById(R.id.tv_evl_cust_name);
			holder.tvOutOfDate = (TextView) convertView.findViewById(R.id.tv_out_of_date);
			
			holder.tvEvlType = (TextView) convertView.findViewById(R.id.tv_evaluate_type);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvEvlNo.setText(mEvlInfos.get(position).getEvlCode());
		int status = mEvlInfos.get(position).getLockStatus();
		holder.tvEvlStatus.setText(getEvlStatusDsp(status));
		String createDt = mEvlInfos.get(position).getEvlCreateDate();
		holder.tvCreateDate.setText(DateUtils.changeDateStr2(createDt));
		holder.tvMcType.setText(mEvlInfos.get(position).getMcType());
		// INVISIBLE, unlike GONE, keeps the marker's space, so the other fields do not shift
		// between rows with and without a delegate.
		if (!TextUtils.isEmpty(mEvlInfos.get(position).getEvlDelegateEmpCode())) {
			holder.tvDelegate.setVisibility(View.VISIBLE);
		} else {
			holder.tvDelegate.setVisibility(View.INVISIBLE);
		}
		
		holder.tvCustNM.setText(mEvlInfos.get(position).getCustName());
		
		if (mEvlInfos.get(position).isOutOfDate()) {
			holder.tvOutOfDate.setVisibility(View.VISIBLE);
			
		} else {
			holder.tvOutOfDate.setVisibility(View.INVISIBLE);
		}
		
		String evlTypeStr = Utils.getEvalauteTypeByCode(mEvlInfos.get(position).getEvaluateType());
		holder.tvEvlType.setText(evlTypeStr);

		return convertView;
	}

	/**
	 * A negative code, or an empty EvlStatus array, gives null. Otherwise UseSubString.returnKey
	 * looks up the display text in the array, using the code as a string.
	 */
	private String getEvlStatusDsp(int code) {
		if (code < 0) {
			return null;
		}
		String[] strs = mContext.getResources().getStringArray(R.array.EvlStatus);
		if (strs == null || strs.length <= 0) {
			return null;
		}

		// 按状态编码查找对应的显示名称
		UseSubString usString = new UseSubString();
		return usString.returnKey(strs, String.valueOf(code));
	}

	/**
	 * Holds the eight text views of one inflated row, so they are found once per row view.
	 */
	public class ViewHolder {
		TextView tvEvlNo;
		TextView tvEvlStatus;
		TextView tvMcType;
		TextView tvCreateDate;
		TextView tvDelegate;
		TextView tvCustNM;
		TextView tvOutOfDate;
		TextView tvEvlType;
	}
}
