/*
 * Binds a list of evaluation records to list rows, one inflated layout per row, and lets the user
 * mark rows for deletion with a checkbox. Row views are recycled through a ViewHolder stored as
 * the view's tag, and each checkbox carries the record it currently shows as its own tag. Toggling
 * the checkbox writes delFlag 1 or 0 into that record and refreshes the list. The caller reads the
 * marks back from the same objects that getList returns.
 */
package com.brilavia.business.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brilavia.R;
import com.brilavia.model.EvaluateInfoEntity;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.UseSubString;
import com.brilavia.utils.Utils;

import java.util.List;

public class UnSubmitEvlAdapter extends ArrayAdapter<EvaluateInfoEntity> {
    Context mContext;

    int mRes;

    /**
     * The list passed to the constructor, kept by reference. getList returns this same list, and
     * the adapter methods below read it directly rather than through ArrayAdapter's own storage.
     */
    List<EvaluateInfoEntity> mEvlInfos;

    public UnSubmitEvlAdapter(Context context, int res, List<EvaluateInfoEntity> aList) {
        super(context, res, aList);

        mContext = context;
        mEvlInfos = aList;
        mRes = res;
    }

    public List<EvaluateInfoEntity> getList() {
        return mEvlInfos;
    }

    @Override
    public int getCount() {

        return mEvlInfos.size();
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an item's id changes when items before it are
        // added or removed.
        return position;
    }

    @Override
    public EvaluateInfoEntity getItem(int position) {
        // Positions at or past the end give null instead of throwing.
        return (mEvlInfos != null && position < mEvlInfos.size()) ? mEvlInfos.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The context must be an Activity because it is cast to one to get the inflater.
            LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
            convertView = inflater.inflate(mRes, null);

            holder.tvEvlNo = (TextView)convertView.findViewById(R.id.tv_evl_no);
            holder.tvEvlStatus = (TextView)convertView.findViewById(R.id.tv_evl_status);
            holder.tvMcType = (TextView)convertView.findViewById(R.id.tv_evl_mc_type);
            holder.tvCreateDate = (TextView)convertView.findViewById(R.id.tv_evl_create_date);
            holder.tvDelegate = (TextView)convertView.findViewById(R.id.tv_degelate);
            holder.chkDelFlag = (CheckBox)convertView.findViewById(R.id.chkbox_unsubmit);

            holder.chkDelFlag.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // A null tag is skipped, e.g. when the listener fires before this row's first
                    // bind has set one.
                    if (buttonView.getTag() == null) {
                        return;
                    }
                    if (buttonView.getTag() instanceof EvaluateInfoEntity) {
                        // 修改删除标志
                        EvaluateInfoEntity eie = (EvaluateInfoEntity)buttonView.getTag();
                        eie.setDelFlag(isChecked ? 1 : 0);
                        notifyDataSetChanged();
                    }
                }
            });

            holder.tvEvlCustNM = (TextView)convertView.findViewById(R.id.tv_evl_cust_name);
            holder.tvOutOfDate = (TextView)convertView.findViewById(R.id.tv_out_of_date);
            holder.tvEvlType = (TextView)convertView.findViewById(R.id.tv_evaluate_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        holder.tvEvlNo.setText(mEvlInfos.get(position).getEvlCode());
        int status = mEvlInfos.get(position).getLockStatus();
        holder.tvEvlStatus.setText(getEvlStatusDsp(status));

        String createDt = mEvlInfos.get(position).getEvlCreateDate();
        holder.tvCreateDate.setText(DateUtils.changeDateStr2(createDt));

        holder.tvMcType.setText(mEvlInfos.get(position).getMcType());

        // The record is tagged before setChecked, so if setChecked fires the listener it writes
        // the record's own flag back into the same record. In the opposite order, a recycled
        // checkbox would copy the new row's state into the previous row's record.
        holder.chkDelFlag.setTag(mEvlInfos.get(position));
        holder.chkDelFlag.setChecked((1 == mEvlInfos.get(position).getDelFlag()) ? true : false);

        if (!TextUtils.isEmpty(mEvlInfos.get(position).getEvlDelegateEmpCode())) {
            holder.tvDelegate.setVisibility(View.VISIBLE);
        } else {
            // GONE frees the delegate label's space, while the out-of-date label below uses
            // INVISIBLE and keeps its space.
            holder.tvDelegate.setVisibility(View.GONE);
        }
        holder.tvEvlCustNM.setText(mEvlInfos.get(position).getCustName());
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
     * Caches a row's child views so findViewById runs only when the row is first inflated.
     */
    public class ViewHolder {
        TextView tvEvlNo;

        TextView tvEvlStatus;

        TextView tvMcType;

        TextView tvCreateDate;

        TextView tvDelegate;

        CheckBox chkDelFlag;

        TextView tvEvlCustNM;

        TextView tvOutOfDate;

        TextView tvEvlType;
    }

    /**
     * Maps a lock status code to display text by looking up its string form in the EvlStatus array
     * resource via UseSubString.returnKey. Negative codes and an empty array give null, and
     * setText(null) leaves the status TextView blank.
     */
    private String getEvlStatusDsp(int code) {
        if (code < 0) {
            return null;
        }
        String[] strs = mContext.getResources().getStringArray(R.array.EvlStatus);
        if (strs == null || strs.length <= 0) {
            return null;
        }
        UseSubString usString = new UseSubString();
        return usString.returnKey(strs, String.valueOf(code));
    }
}
