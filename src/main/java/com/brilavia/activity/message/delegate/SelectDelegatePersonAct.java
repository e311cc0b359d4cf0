/*
 * Lets the user pick a colleague to delegate an evaluation to, then returns that choice to the
 * caller. loadPersons fetches employees through AttentionListProtocol on a worker thread, filtered
 * by the typed name when the search button is used, and LoadHandler passes the list back on the UI
 * thread to showPersons. showPersons leaves out the current user and entries with no id, and
 * builds the SimpleAdapter rows from that same persons list, so each row position equals its
 * persons index. Tapping a row wraps that person in an EvaluateInfoEntity and finishes with
 * RESULT_DELEGATE_PERSON.
 */
package com.brilavia.activity.message.delegate;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.model.EvaluateInfoEntity;
import com.brilavia.protocol.model.AttentionData;
import com.brilavia.protocol.service.impl.AttentionListProtocol;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.dialog.CProgressDialog;
import com.brilavia.utils.constant.InfoConstants;

import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 创建委托评估-选择被委托评估人员（本代理店员工，来自员工列表 1024）
 */
public class SelectDelegatePersonAct extends BaseActivity {

	/** 选择结果码（EvaluateSelectCustAct 按此识别） */
	public static final int RESULT_DELEGATE_PERSON = 6;

	/**
	 * Only LOAD_SUCCESS and LOAD_TIMEOUT have their own branches; LOAD_FAILURE shows an empty list
	 * without a toast.
	 */
	private static final int LOAD_SUCCESS = 1;
	private static final int LOAD_TIMEOUT = 2;
	private static final int LOAD_FAILURE = 3;

	private EditText etName;
	private ListView lvPerson;
	private TextView tvNoData;
	private CProgressDialog proDialog;
	private LoadHandler loadHandler;

	/**
	 * Filtered list behind the rows; item click positions index into it.
	 */
	private List<AttentionData> persons = new ArrayList<AttentionData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_person_for_delegate);
		// Created on the UI thread so worker results are handled there.
		loadHandler = new LoadHandler(this);
		proDialog = new CProgressDialog(this);

		Button btnReturn = (Button) findViewById(R.id.btn_delegate_person_return);
		Button btnSearch = (Button) findViewById(R.id.btn_delegate_person_search);
		etName = (EditText) findViewById(R.id.et_delegate_person_name);
		lvPerson = (ListView) findViewById(R.id.lv_delegate_person);
		tvNoData = (TextView) findViewById(R.id.tv_delegate_person_no_data);

		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!DateUtils.isFastDoubleClick()) {
					loadPersons(etName.getText().toString().trim());
				}
			}
		});
		lvPerson.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The bounds check skips a position that no longer exists after a reload shrank
				// persons; fast repeat taps are ignored.
				if (DateUtils.isFastDoubleClick() || position >= persons.size()) {
					return;
				}
				AttentionData person = persons.get(position);
				EvaluateInfoEntity evaluate = new EvaluateInfoEntity();
				// The caller reads the person from the "delegatePerson" extra, with userId as the
				// employee code and userName as the name.
				evaluate.setEvlDelegateEmpCode(person.getUserId());
				evaluate.setEvlDelegateEmpName(person.getUserName());
				Intent intent = new Intent();
				intent.putExtra("delegatePerson", evaluate);
				// Not RESULT_OK, so the caller must test for RESULT_DELEGATE_PERSON to pick up the
				// extra.
				setResult(RESULT_DELEGATE_PERSON, intent);
				finish();
			}
		});
		// The first load passes a null name, while later searches pass the trimmed text.
		loadPersons(null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (proDialog != null) {
			proDialog.dismissPDialog();
		}
	}

	private void loadPersons(final String name) {
		proDialog.showPDialog();
		proDialog.setPDialogText(InfoConstants.SEACH_INFO);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = loadHandler.obtainMessage();
				try {
					List<AttentionData> list = new AttentionListProtocol().getAttentionList(null, name, (short) 0,
							(short) 0, 0, 0);
					msg.what = LOAD_SUCCESS;
					msg.obj = list;
				} catch (SocketTimeoutException e) {
					msg.what = LOAD_TIMEOUT;
				} catch (Exception e) {
					// 员工数为0时协议解析抛出异常，按无数据处理
					msg.what = LOAD_FAILURE;
				}
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * 列出除本人以外的员工
	 */
	@SuppressWarnings("unchecked")
	private void showPersons(List<AttentionData> list) {
		persons.clear();
		// Same firstlogin key that the manage list sends as userId; matching entries are left out,
		// so the user never appears in their own list.
		String myId = SharedPreUtils.getSharePre(this, "hcsShareData", "firstlogin");
		if (list != null) {
			for (AttentionData data : list) {
				if (data != null && !TextUtils.isEmpty(data.getUserId()) && !data.getUserId().equals(myId)) {
					persons.add(data);
				}
			}
		}
		List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		for (AttentionData data : persons) {
			HashMap<String, String> row = new HashMap<String, String>();
			row.put("name", data.getUserName());
			// ROLE_MANAGER and ROLE_SALESMAN get labels; any other part value shows blank.
			row.put("part", data.getPart() == InfoConstants.ROLE_MANAGER ? "经理"
					: (data.getPart() == InfoConstants.ROLE_SALESMAN ? "业务员" : ""));
			row.put("office", data.getOfficeName());
			rows.add(row);
		}
		// A new adapter is built on every load; the key array and the view id array pair up by
		// position.
		lvPerson.setAdapter(new SimpleAdapter(this, rows, R.layout.select_person_for_delegate_item, new String[] {
				"name", "part", "office" }, new int[] { R.id.tv_delegate_person_item_name,
				R.id.tv_delegate_person_item_part, R.id.tv_delegate_person_item_office }));
		tvNoData.setVisibility(persons.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Static and weakly referenced so a pending message cannot keep a finished activity alive.
	 */
	static class LoadHandler extends Handler {
		WeakReference<SelectDelegatePersonAct> myActivity;

		LoadHandler(SelectDelegatePersonAct act) {
			myActivity = new WeakReference<SelectDelegatePersonAct>(act);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			SelectDelegatePersonAct act = myActivity.get();
			if (act == null) {
				return;
			}
			// Dismissed first so the progress dialog closes on every outcome.
			act.proDialog.dismissPDialog();
			switch (msg.what) {
			case LOAD_SUCCESS:
				act.showPersons((List<AttentionData>) msg.obj);
				break;
			case LOAD_TIMEOUT:
				act.showPersons(null);
				Toast.makeText(act, InfoConstants.ERROR_NET, Toast.LENGTH_SHORT).show();
				break;
			default:
				// Any other failure, including the zero-employee parse error noted in loadPersons,
				// just shows the empty state.
				act.showPersons(null);
				break;
			}
		}
	}
}
