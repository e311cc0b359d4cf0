/*
 * Shows one evaluation's approval history as a fragment: the code, the delegating and evaluating
 * person names, and a list with one row per history entry. All data arrives through the
 * constructor and is held in fields until onCreateView inflates the layout, fills the header and
 * attaches the inner adapter. The inner adapter reads the fragment's context and history list
 * directly. ViewHolder caches each row's four text views so recycled rows skip the findViewById
 * calls.
 */
package com.brilavia.activity.message.approval;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavia.R;
import com.brilavia.model.EvaluateHistoryEntity;
import com.brilavia.utils.DateUtils;

import java.util.List;

/**
 * Lint's ValidFragment check is silenced because the fragment takes its data through a constructor
 * with arguments rather than a no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class EvaluateApprovalRecord extends Fragment{

	private TextView evlCode;
	private TextView textvDelegatePersonName;
	private TextView textvEvaluatePersonName;
	
	private Context context;
	private String evlCodeTxt;
	
	private HistroyAdapter adapter;
	private List<EvaluateHistoryEntity> evaluateHistoryList;
	private String commissionedPersonName;
	private String createPersonName;

	public ListView historyList;

	/**
	 * Only references are stored, so the adapter reads the same list object the caller passed in.
	 */
	public EvaluateApprovalRecord( String evlCode,String commissionedPersonName,String createPersonName,List<EvaluateHistoryEntity> list,Context context) {
		super();
		this.evlCodeTxt = evlCode;
		this.context = context;
		
		this.evaluateHistoryList = list;
		
		this.commissionedPersonName = commissionedPersonName;
		this.createPersonName = createPersonName;
	}

	/**
	 * 初始化控件、对象
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.message_evaluate_see_detail_record, null);
		historyList = (ListView) view.findViewById(R.id.history_list);
		evlCode = (TextView) view.findViewById(R.id.record_textview_number);
		textvDelegatePersonName = (TextView) view.findViewById(R.id.textv_delegate_mesdr__delegate_name);
		textvEvaluatePersonName = (TextView) view.findViewById(R.id.textv_delegate_mesdr_becommissioned_name);
		
		evlCode.setText(evlCodeTxt);
		
		// A null or empty commissioned name means no delegation, so the delegate slot shows "--"
		// and the creator is the evaluator. Otherwise the creator is shown as delegate and the
		// commissioned person as evaluator.
		if (commissionedPersonName == null || commissionedPersonName.equals("")) {
			textvDelegatePersonName.setText("--");
			textvEvaluatePersonName.setText(createPersonName);
		} else {
			textvDelegatePersonName.setText(createPersonName);
			textvEvaluatePersonName.setText(commissionedPersonName);
		}
		adapter = new HistroyAdapter();
		// The adapter is attached only for a non-null list because getCount calls size on it. With
		// a null list the ListView has no adapter and shows no rows.
		if (evaluateHistoryList != null){
			historyList.setAdapter(adapter);
		}
		return view;
	}

	public class HistroyAdapter extends BaseAdapter{
		private LayoutInflater mInflater = null;
		
		public HistroyAdapter(){
			mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			
			return evaluateHistoryList.size();
		}
		
		@Override
		public Object getItem(int position) {
			
			return position;
		}
		
		@Override
		public long getItemId(int position) {
			
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.message_evaluate_see_record_item, null);
				viewHolder.evaluate_text_date = (TextView) convertView.findViewById(R.id.record_textview_date1);
				viewHolder.evaluate_text_name = (TextView) convertView.findViewById(R.id.record_textview_name1);
				viewHolder.evaluate_text_result = (TextView) convertView.findViewById(R.id.record_textview_result1);
				viewHolder.evaluate_text_content = (TextView) convertView.findViewById(R.id.record_textview_advise1);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.evaluate_text_date.setText((DateUtils.changeDateStr2(evaluateHistoryList.get(position).getUpDate())));
			viewHolder.evaluate_text_name.setText((evaluateHistoryList.get(position).getUpName()));
			// Null content is written as empty text so a recycled row does not keep the previous
			// entry's advice text.
			if (evaluateHistoryList.get(position).getUpContent() != null) {
				viewHolder.evaluate_text_content.setText((evaluateHistoryList.get(position).getUpContent()));
			} else {
				viewHolder.evaluate_text_content.setText("");
			}
			// getUpResult must hold a decimal integer, since Integer.valueOf throws on anything
			// else. 0 shows the returned label, 1 shows the passed label, and any other code sets
			// no text.
			switch (Integer.valueOf(evaluateHistoryList.get(position).getUpResult())) {
			case 0:
				viewHolder.evaluate_text_result.setText("退回");
				break;
			case 1:
				viewHolder.evaluate_text_result.setText("通过");
				break;
			default:
				break;
			}
			return convertView;
		}
		
	}
	static class ViewHolder{
		public TextView evaluate_text_date;
		public TextView evaluate_text_name;
		public TextView evaluate_text_result;
		public TextView evaluate_text_content;
		
	}

}
