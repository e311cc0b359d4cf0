/*
 * Feeds a sticky-header list of owned machines, filling each row with brand, type, serial number
 * and machine ID, and grouping rows under three headers. Each getCount call rescans the list with
 * chkConflictSn to rebuild conflictSnList, and getView asks hasConflictSn whether a row matches a
 * recorded duplicate so it can paint the serial red and show the conflict label. getHeaderId and
 * getHeaderView classify a row with the same create ID and machine ID tests, so group ids and
 * header texts line up.
 */
package com.brilavia.activity.message.evaluatemgr;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.brilavia.R;
import com.brilavia.model.OwnMachine;
import com.brilavia.utils.UseSubString;
import com.brilavia.utils.XmlData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 保有机选择界面的适配器
 */
public class StickySelectMcAdapter extends ArrayAdapter<OwnMachine>
        implements StickyListHeadersAdapter {
    private LayoutInflater inflater;
    private UseSubString useSubString = new UseSubString();
    /**
     * Holds the later row of each duplicate maker/type/SN pair found by chkConflictSn. It is
     * rebuilt on each scan there and is read by hasConflictSn.
     */
    private List<OwnMachine> conflictSnList = new ArrayList<OwnMachine>();
    int mRes = R.layout.evaluate_mc_select_list_item;
    Context mContext;
    List<OwnMachine> mEvlMcs;
    private int colorRed;
    private int colorDefault;

    public StickySelectMcAdapter(Context context, List<OwnMachine> aList) {
        super(context, R.layout.evaluate_mc_select_list_item, aList);

        this.mContext = context;
        this.mEvlMcs = aList;
        // Both colours are resolved once here; getView switches the serial text between them
        // because a recycled row keeps whatever colour it last had.
        this.colorRed = mContext.getApplicationContext().getResources().getColor(R.color.red);
        this.colorDefault = mContext.getApplicationContext().getResources().getColor(R.color.Black);
        
        inflater = LayoutInflater.from(context);
    }

    // adapter中的数据集合
    @Override
    public List<OwnMachine> getList() {
        return mEvlMcs;
    }

    @Override
    public int getCount() {
        // Rescanning here keeps conflictSnList matched to the current list contents, which getView
        // reads for every row.
        chkConflictSn(mEvlMcs);
        return mEvlMcs.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public OwnMachine getItem(int position) {
        // Returns null, rather than throwing, when the list is null or the position is at or past
        // its end.
        return (mEvlMcs != null && position < mEvlMcs.size()) ? mEvlMcs.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();

            // The context is cast to Activity here, so the adapter must be built with an Activity
            // context for rows to inflate.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            convertView = inflater.inflate(mRes, null);
            holder.tvMcBrand = (TextView) convertView.findViewById(R.id.tv_mcbrand);
            holder.tvMcType = (TextView) convertView.findViewById(R.id.tv_mctype);
            holder.tvMcSn = (TextView) convertView.findViewById(R.id.tv_mcsn);
            holder.tvMcId = (TextView) convertView.findViewById(R.id.tv_mcid);
            holder.tvMcSnConflict = (TextView) convertView.findViewById(R.id.tv_mcsn_conflict);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // brand
        String brand = "";

        // Product types 1 and 2 pass the maker code to returnKey with different XmlData lists; any
        // other type leaves the brand blank.
        if (1 == mEvlMcs.get(position).getProductType()) {
            brand = useSubString.returnKey(XmlData.getList(mContext, "strminiBrand"),
                    String.valueOf(mEvlMcs.get(position).getMaker()));
        } else if (2 == mEvlMcs.get(position).getProductType()) {
            brand = useSubString.returnKey(XmlData.getList(mContext, "stroilBrand"),
                    String.valueOf(mEvlMcs.get(position).getMaker()));
        }

        holder.tvMcBrand.setText(brand);

        // type
        holder.tvMcType.setText(mEvlMcs.get(position).getType());

        // sn
        String tmpMcSn;
        
        // A null or empty serial or ID shows as empty text; otherwise spaces are trimmed for
        // display only, while conflict checks use the untrimmed values.
        if (TextUtils.isEmpty(mEvlMcs.get(position).getMachine_SN())) {
            tmpMcSn = "";
        } else {
            tmpMcSn = mEvlMcs.get(position).getMachine_SN().trim();
        }
        
        holder.tvMcSn.setText(tmpMcSn);
        
        // machine id
        String tmpMcId;
        
        if (TextUtils.isEmpty(mEvlMcs.get(position).getMachineId())) {
            tmpMcId = "";
        } else {
            tmpMcId = mEvlMcs.get(position).getMachineId().trim();
        }

        holder.tvMcId.setText(tmpMcId);
        
        // Both branches set colour and visibility, so a recycled view does not carry the previous
        // row's conflict state.
        if (hasConflictSn(mEvlMcs.get(position))) {
            holder.tvMcSn.setTextColor(colorRed);
            holder.tvMcSnConflict.setVisibility(View.VISIBLE);
        } else {
            holder.tvMcSn.setTextColor(colorDefault);
            holder.tvMcSnConflict.setVisibility(View.GONE);
        }
        
        
        return convertView;
    }
    
    /**
     * Matches by value rather than identity, so the earlier row of a duplicate pair is flagged as
     * well as the recorded later one.
     */
    private boolean hasConflictSn(OwnMachine ownMc) {
        
        if (null == conflictSnList || conflictSnList.isEmpty()) {
            return false;
        }

        if (null == ownMc) {
            return false;
        }
        
        for (OwnMachine mc : conflictSnList) {
            // A row with an empty serial is not flagged, even when its maker and type agree with a
            // recorded entry.
            if (mc.getMaker() == ownMc.getMaker()
                    && mc.getType().equalsIgnoreCase(ownMc.getType())
                    && !TextUtils.isEmpty(ownMc.getMachine_SN())
                    && mc.getMachine_SN().equalsIgnoreCase(ownMc.getMachine_SN())) {
                return true;
            }
        }
        
        return false;
    }
    
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.sticky_listview_header, parent, false);
            holder.tvHeader = (TextView) convertView.findViewById(R.id.tv_sticky_listview_header);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // default header: associable 保有机
        String headerText = "可关联保有机";
        
        if (null != mEvlMcs && !mEvlMcs.isEmpty()) {
            // Uses the same tests as getHeaderId, so the text chosen here must change together
            // with the ids there.
            int tmpCreateId = mEvlMcs.get(position).getCreateId();
            String tmpMachineId = mEvlMcs.get(position).getMachineId();
            
            if (tmpCreateId > 0 && TextUtils.isEmpty(tmpMachineId)) {
                headerText = "待更新保有机";
            } else if (tmpCreateId < 1) {
                headerText = "未发送项（新建）";
            }
        }
        
        holder.tvHeader.setText(headerText);
        
        return convertView;
    }
    
    /**
     * Header内部类
     */
    class HeaderViewHolder {
        TextView tvHeader;
    }
    
    /**
     * Example: create ID 5 with an empty machine ID gives 1; create ID 0 or below gives 2; create
     * ID 5 with a machine ID gives 0. A null or empty list gives 0.
     */
    @Override
    public long getHeaderId(int position) {
        // 0: associable, 1: waiting for update, 2: not sent (new)
        int rtnId = 0;
        
        if (null != mEvlMcs && !mEvlMcs.isEmpty()) {
            int tmpCreateId = mEvlMcs.get(position).getCreateId();
            String tmpMachineId = mEvlMcs.get(position).getMachineId();
            
            if (tmpCreateId > 0 && TextUtils.isEmpty(tmpMachineId)) {
                rtnId = 1;
                } else if (tmpCreateId < 1) {
                    rtnId = 2;
                }
        }
        
        return rtnId;
    }
    
    /**
     * 用于装载ListView中每一项内容的控件的ViewHolder类
     */
    public class ViewHolder {
        TextView tvMcBrand;
        TextView tvMcType;
        TextView tvMcSn;
        TextView tvMcId;
        TextView tvMcSnConflict;
    }
    
    /**
     * For each row with a serial, searches forward for the first later row with the same maker
     * and, ignoring case, the same type and serial, and records that later row. Three identical
     * rows A, B, C give [B]: x=0 stores B, x=1 is skipped because B equals the last entry, x=2 has
     * no later rows; hasConflictSn still flags all three.
     */
    private void chkConflictSn(List<OwnMachine> mcs) {
        // Cleared before the size check so a list shrunk to zero or one row drops its old conflict
        // marks.
        conflictSnList.clear();
        // 总件数
        if (mcs == null || mcs.size() <= 1) {
            return;
        }
        
        int size = mcs.size();

        for (int x = 0; x < size; x++) {
            if (TextUtils.isEmpty(mcs.get(x).getMachine_SN())) {
                continue;
            }

            // same as the last recorded conflict, skip
            if (conflictSnList.size() > 0
                    && conflictSnList.get(conflictSnList.size() - 1).getMachine_SN().equals(mcs.get(x).getMachine_SN())
                    && conflictSnList.get(conflictSnList.size() - 1).getType().equals(mcs.get(x).getType())
                    && conflictSnList.get(conflictSnList.size() - 1).getMaker() == mcs.get(x).getMaker()) {
                continue;
            }
            
            for (int y = x + 1; y < size; y++) {
                int tmpBrand = mcs.get(y).getMaker();
                String tmpType = mcs.get(y).getType();
                String tmpSn = mcs.get(y).getMachine_SN();

                if (tmpBrand == mcs.get(x).getMaker()
                        && !TextUtils.isEmpty(tmpType)
                        && tmpType.equalsIgnoreCase(mcs.get(x).getType())
                        && !TextUtils.isEmpty(tmpSn)
                        && tmpSn.equalsIgnoreCase(mcs.get(x).getMachine_SN())) {
                    conflictSnList.add(mcs.get(y));
                    // Stopping at the first match keeps at most one entry per scanned row; further
                    // duplicates are reached as x advances.
                    break;
                }
            }
        }
    }
}
