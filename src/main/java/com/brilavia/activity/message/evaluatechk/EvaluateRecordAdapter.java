/*
 * Shows one evaluation's code, the two people involved and its approval history as a list. The
 * constructor keeps the code, names, history list and context. onCreateView fills the header and
 * attaches the inner HistroyAdapter only when the list is not null, and the adapter reads that
 * same list by position. Each row shows the formatted date, the name, the content (blank when
 * missing) and a result label chosen by the numeric result code.
 */
package com.brilavia.activity.message.evaluatechk;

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

@SuppressLint("ValidFragment")
public class EvaluateRecordAdapter extends Fragment {

	private String evlCodeTxt;
	private TextView evlCode;
	private Context context;
	public ListView historyList;
	private HistroyAdapter adapter;
	private List<EvaluateHistoryEntity> evaluateHistoryList;
	private String delegatePersonName; // 被委任人姓名
	private TextView textvDelegatePersonName;
	private String approvalPersonName; // 委任人姓名
	private TextView textvApprovalPersonName;

	public EvaluateRecordAdapter(String evlCode, String delegatePersonName,
			String approvalPersonName, List<EvaluateHistoryEntity> list,
			Context context) {
		// References are held until onCreateView runs, which builds the header and adapter from
		// them.
		this.evlCodeTxt = evlCode;
		this.context = context;
		this.evaluateHistoryList = list;
		this.delegatePersonName = delegatePersonName;
		this.approvalPersonName = approvalPersonName;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.message_evaluate_see_detail_record, null);
		historyList = (ListView) view.findViewById(R.id.history_list);
		evlCode = (TextView) view.findViewById(R.id.record_textview_number);
		textvDelegatePersonName = (TextView) view
				.findViewById(R.id.textv_delegate_mesdr__delegate_name);
		textvApprovalPersonName = (TextView) view
				.findViewById(R.id.textv_delegate_mesdr_becommissioned_name);
		evlCode.setText(evlCodeTxt);
		// With a null or empty delegate name, the delegate view shows "--" and the approval view
		// shows approvalPersonName. Otherwise the names cross over: the delegate view gets
		// approvalPersonName and the approval view gets delegatePersonName.
		if ((null == delegatePersonName) || (delegatePersonName.equals(""))) {
			textvDelegatePersonName.setText("--");
			textvApprovalPersonName.setText(approvalPersonName);
		} else {
			textvDelegatePersonName.setText(approvalPersonName);
			textvApprovalPersonName.setText(delegatePersonName);
		}
		adapter = new HistroyAdapter();
		// With no adapter set, the list stays empty, so getCount is never called on a null list.
		if (evaluateHistoryList != null) {
			historyList.setAdapter(adapter);
		}
		return view;
	}

	static class ViewHolder {
		public TextView evaluate_text_date; // 日期
		public TextView evaluate_text_name; // 姓名
		public TextView evaluate_text_result; // 结果
		public TextView evaluate_text_content; // 内容
	}

	public class HistroyAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;

		public HistroyAdapter() {
			// 根据context上下文加载布局
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return evaluateHistoryList.size();// 我的数据数组大小
		}

		@Override
		public Object getItem(int position) {
			// This returns the position, not the history entity; callers needing the record must
			// index evaluateHistoryList themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// View lookups run only for a freshly inflated row; recycled rows reuse the holder
			// stored in their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.message_evaluate_see_record_item, null);
				holder.evaluate_text_date = (TextView) convertView
						.findViewById(R.id.record_textview_date1);
				holder.evaluate_text_name = (TextView) convertView
						.findViewById(R.id.record_textview_name1);
				holder.evaluate_text_result = (TextView) convertView
						.findViewById(R.id.record_textview_result1);
				holder.evaluate_text_content = (TextView) convertView
						.findViewById(R.id.record_textview_advise1);
				convertView.setTag(holder);// 绑定数据
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.evaluate_text_date.setText(DateUtils
					.changeDateStr2(evaluateHistoryList.get(position)
							.getUpDate()));
			holder.evaluate_text_name.setText(evaluateHistoryList
					.get(position).getUpName());

			// A null content is written as "" so a recycled row does not keep text from its
			// previous item.
			if (evaluateHistoryList.get(position).getUpContent() != null) {
				holder.evaluate_text_content.setText(evaluateHistoryList.get(position)
						.getUpContent());
			}else{
				holder.evaluate_text_content.setText("");
			}

			// Integer.valueOf yields the result code. 1 shows the pass label and 0 shows the
			// return label; any other code leaves the result view as it was.
			switch (Integer.valueOf(evaluateHistoryList.get(position)
					.getUpResult())) {
			case 1:
				holder.evaluate_text_result.setText("通过");
				break;
			case 0:
				holder.evaluate_text_result.setText("退回");
				break;
			}
			return convertView;
		}
	}
}
