/*
 * Shows the audit history of one evaluation as a list. One of the two actionStart overloads starts
 * the screen, and onCreate reads the evaluation id, code and user names from the intent extras.
 * Views are built only when both id and code are present. Each onStart shows a progress dialog and
 * runs a background GET whose outcome is posted to ChkHistoryHandler. On the main thread the
 * handler parses the JSON into the shared chkhistory list, refreshes the adapter and closes the
 * dialog, or shows a toast instead.
 */
package com.brilavia.activity.message.evaluatemgr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.model.EvaluateHistoryEntity;
import com.brilavia.model.EvaluateInfoEntity;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.UseSubString;

import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.dialog.CProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateCreateChkList extends BaseActivity {

	private Button btnModify;
	private Button btnReturn;
	private ListView lvChkHistory;
	private TextView tvNoData;
	private TextView tvEvlCode;
	private TextView tvCreateUser;
	private TextView tvDelegateUser;
	private ChkHistroyAdapter chkAdapter;
	/**
	 * Created once in onCreate and handed to the adapter, so parsing refills the same instance the
	 * ListView reads from.
	 */
	private List<EvaluateHistoryEntity> chkhistory;
	private ChkHistoryHandler chklisthandler;
	private String evlcode;
	private String evlid;
	private String evlcreateuser;
	private String evldelegateuser;
	public CProgressDialog proDialog;// 进度条
	private Context context;
	private EvaluateInfoEntity eie;
	/**
	 * Set to true only on the entity path from EvaluateModifyListAct, and the only thing that
	 * makes the modify button visible.
	 */
	private boolean fromlist = false;

	/**
	 * onCreate takes this path whenever both the evlid and evlcode extras exist.
	 */
	public static void actionStart(Context context, String evlid, String evlcode,
			String from, String createuser, String delegateuser) {
		Intent intent = new Intent(context, EvaluateCreateChkList.class);
		intent.putExtra("evlid", evlid);
		intent.putExtra("evlcode", evlcode);
		intent.putExtra("from", from);
		intent.putExtra("createuser", createuser);
		intent.putExtra("delegateuser", delegateuser);
		context.startActivity(intent);
	}
	
	/**
	 * onCreate reads only the eie and from extras, and accepts this path only when from equals
	 * "EvaluateModifyListAct", ignoring case.
	 */
	public static void actionStart(Context context, EvaluateInfoEntity eie, String from,int acttype, int reqCode) {
		Intent intent = new Intent(context, EvaluateCreateChkList.class);
		intent.putExtra("eie", eie);
		intent.putExtra("from", from);
		intent.putExtra("type", acttype);
		context.startActivity(intent);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.evaluate_create_chk_history);
		
		this.context = this;
		this.proDialog = new CProgressDialog(this.context);
		
		chkhistory = new ArrayList<EvaluateHistoryEntity>();
		chklisthandler = new ChkHistoryHandler(this);

		// This branch is checked first, so separate id and code extras win even if an entity extra
		// is also present.
		if (getIntent() != null
				&& (getIntent().hasExtra("evlid") && getIntent().hasExtra(
						"evlcode"))) {
			evlid = getIntent().getStringExtra("evlid");
			evlcode = getIntent().getStringExtra("evlcode");

			evlcreateuser = getIntent().getStringExtra("createuser");
			evldelegateuser = getIntent().getStringExtra("delegateuser");
		}else if(getIntent() != null
				&& (getIntent().hasExtra("eie") && getIntent().hasExtra(
						"from") && getIntent().getStringExtra("from").equalsIgnoreCase("EvaluateModifyListAct"))) {
			eie = (EvaluateInfoEntity) getIntent().getSerializableExtra("eie");
			
			evlid = eie.getEvlId();
			evlcode = eie.getEvlCode();
			if(eie!=null){
				// When both the create and delegate codes are set, the two names are shown as they
				// are; otherwise the create slot shows "--" and the delegate slot shows the
				// creator's name.
				if(!TextUtils.isEmpty(eie.getEvlCreateEmpCode()) && !TextUtils.isEmpty(eie.getEvlDelegateEmpCode())){
					evlcreateuser = eie.getEvlCreateEmpName();
					evldelegateuser = eie.getEvlDelegateEmpName();
				}else{
					evlcreateuser = "--";
					evldelegateuser = eie.getEvlCreateEmpName();
				}
			}
			
			fromlist = true;
		}

		// With a missing id or code no views are set up, yet onStart still runs the request;
		// updListData's null check covers that case.
		if (TextUtils.isEmpty(evlid) || TextUtils.isEmpty(evlcode)) {

		} else {
			initViews();
		}
	}

	/**
	 * Runs each time the screen comes to the foreground, e.g. after returning from the modify
	 * screen, so the history is fetched again every time.
	 */
	@Override
	public void onStart() {
		proDialog.showPDialog();
		proDialog.setPDialogText("获取数据中,请稍候...");
		new Thread(new GetEvaluateChkHitoryThread()).start();
		super.onStart();
	}

	private void initViews() {
		

		btnModify = (Button) findViewById(R.id.modify_btn);
		btnReturn = (Button) findViewById(R.id.return_btn);

		tvNoData = (TextView) findViewById(R.id.tv_chk_evl_history_no_data);

		tvEvlCode = (TextView) findViewById(R.id.tv_evaluate_code);
		lvChkHistory = (ListView) findViewById(R.id.lv_chk_evl_history_list);
		lvChkHistory.setScrollbarFadingEnabled(true);

		tvEvlCode.setText(evlcode);
		chkAdapter = new ChkHistroyAdapter(chkhistory);
		lvChkHistory.setAdapter(chkAdapter);
		
		

		btnReturn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Ignores a second tap that DateUtils considers too soon after the first.
				if (!DateUtils.isFastDoubleClick()) {
					reBack();
				}

			}
		});

		tvCreateUser = (TextView) findViewById(R.id.tv_evaluate_createuser);
		tvDelegateUser = (TextView) findViewById(R.id.tv_evaluate_delegateuser);

		tvCreateUser.setText(evlcreateuser);
		tvDelegateUser.setText(evldelegateuser);
		if(fromlist){
			btnModify.setVisibility(View.VISIBLE);
			btnModify.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					String from = "EvaluateCreateChkList";
					// Opens the create screen with the same entity and type 2, then closes this
					// screen, so returning skips this list.
					EvaluateCreateMainAct.actionStart(context, eie, from, 2, 74);
					reBack();
				}
			});
		}
		
	}

	/**
	 * Runs off the main thread and never touches views; every outcome, success or not, reaches the
	 * screen only as a handler message.
	 */
	class GetEvaluateChkHitoryThread implements Runnable {

		public void run() {
			try {
				getEvaluateChkHisotyData();
			} catch (Exception e) {
				Message msg = chklisthandler.obtainMessage();
				msg.what = ChkHistoryHandler.FAILURE;
				chklisthandler.sendMessage(msg);
			}
		}

		public void getEvaluateChkHisotyData() throws Exception {
			HttpURLConnection conn = null;
			try {
				// The evaluation id is appended to the query string exactly as received.
				String path = ProtocolContanst.baseURL
						+ "servlet/AuditHistoryModel?evaluateId=" + evlid;

				URL url = new URL(path);
				// The https branch only casts; both kinds of connection get the same method and
				// timeouts afterwards.
				if (url.getProtocol().toLowerCase().equals("https")) {
					HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url
							.openConnection();
					conn = httpsURLConnection;
				} else {
					conn = (HttpURLConnection) url.openConnection();
				}
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(10 * 1000);
				conn.setReadTimeout(30 * 1000);

				// Only status 200 counts as success. Any other code, e.g. 404 or 500, sends
				// ERRORCODE, while exceptions such as a 10 s connect or 30 s read timeout send
				// FAILURE.
				if (conn.getResponseCode() == 200) {
					InputStream is = conn.getInputStream();
					String result = readMyInputStream(is);

					Message msg = chklisthandler.obtainMessage();
					msg.obj = result;
					msg.what = ChkHistoryHandler.SUCCESS;
					chklisthandler.sendMessage(msg);
				} else {
					Message msg = chklisthandler.obtainMessage();
					msg.what = ChkHistoryHandler.ERRORCODE;
					chklisthandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Message msg = chklisthandler.obtainMessage();
				msg.what = ChkHistoryHandler.FAILURE;
				chklisthandler.sendMessage(msg);
			} finally {
				// Runs after the message is queued, so the handler never needs the connection; the
				// body has already been read into a String.
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

	/**
	 * Reads the whole body and decodes it with the platform default charset. An IOException is
	 * rethrown, so the caller reports FAILURE.
	 */
	private String readMyInputStream(InputStream is) {
		byte[] result;

		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = is.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			is.close();
			baos.close();
			result = baos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		return new String(result);
	}

	/**
	 * Clears the list first, so old rows vanish even when parsing fails. On a JSONException,
	 * entries parsed before the bad element stay: with three objects where the third lacks
	 * auditDate, two rows remain. A non-numeric auditResult raises NumberFormatException, which
	 * this catch does not cover.
	 */
	protected void ChkJSONAnalysis(String result) {

		chkhistory.clear();

		try {
			JSONArray jsonArray = new JSONArray(result);

			for (int i = 0; i < jsonArray.length(); i++) {

				EvaluateHistoryEntity chk = new EvaluateHistoryEntity();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String upName = jsonObject.getString("auditName");
				chk.setUpName(upName);
				String upContent = jsonObject.getString("auditContent");
				chk.setUpContent(upContent);
				String upDate = jsonObject.getString("auditDate");
				chk.setUpDate(upDate);
				String upresultstr = jsonObject.getString("auditResult");
				int upRes = Integer.valueOf(upresultstr);
				chk.setUpResult(upRes);

				chkhistory.add(chk);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The adapter is null when onCreate skipped initViews; the list itself is always created in
	 * onCreate.
	 */
	private void updListData() {
		if (!(chkhistory == null || chkAdapter == null)) {
			chkAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Holds the activity's list by reference rather than a copy, so notifyDataSetChanged is enough
	 * after ChkJSONAnalysis.
	 */
	public class ChkHistroyAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		private List<EvaluateHistoryEntity> chks;

		private int res;

		public ChkHistroyAdapter(List<EvaluateHistoryEntity> chks) {
			this.chks = chks;
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return chks.size();
		}

		public Object getItem(int position) {
			return chks.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Inflates and looks up the four TextViews only for new rows; recycled rows reuse the
			// holder stored in the view tag.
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

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String Temp = chks.get(position).getUpDate();
			// An empty date is shown blank instead of being passed to DateUtils for reformatting.
			Temp = TextUtils.isEmpty(Temp) ? "" : DateUtils.changeDateStr2(Temp);

			holder.evaluate_text_date.setText(Temp);
			int resultInt = chks.get(position).getUpResult();
			// getEvlChkResult returns null for negative codes or a missing string array.
			String res = getEvlChkResult(resultInt);

			holder.evaluate_text_result.setText(res);
			holder.evaluate_text_name.setText(chks.get(position).getUpName());
			holder.evaluate_text_content.setText(chks.get(position)
					.getUpContent());

			return convertView;
		}

		class ViewHolder {
			public TextView evaluate_text_date;
			public TextView evaluate_text_result;
			public TextView evaluate_text_name;
			public TextView evaluate_text_content;

		}
	}

	private void reBack() {
		finish();
	}

	/**
	 * A back key press finishes the screen on key down and consumes the event; every other key
	 * goes to the default dispatch.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			reBack();
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * Static with a weak reference, so queued messages do not keep a finished activity alive; once
	 * it has been collected, messages are dropped.
	 */
	static class ChkHistoryHandler extends Handler {

		WeakReference<EvaluateCreateChkList> myActivity;

		public static final int SUCCESS = 0;
		/**
		 * The worker sends FAILURE for exceptions and ERRORCODE for non-200 responses, and the
		 * user sees a different toast text for each.
		 */
		public static final int FAILURE = 2;
		public static final int ERRORCODE = 3;

		public ChkHistoryHandler(EvaluateCreateChkList act) {
			myActivity = new WeakReference<EvaluateCreateChkList>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			EvaluateCreateChkList myAct = myActivity.get();
			if (myAct == null) {
				return;
			}

			switch (msg.what) {
			case SUCCESS:

				// 解析JSON字符串
				myAct.ChkJSONAnalysis(msg.obj.toString());

				// 更新ListView
				myAct.updListData();

				myAct.proDialog.dismissPDialog();
				break;
			case FAILURE:
				myAct.proDialog.dismissPDialog();
				Toast.makeText(myAct,
						"获取数据失败,请检查网络状态", Toast.LENGTH_SHORT).show();
				break;

			case ERRORCODE:
				myAct.proDialog.dismissPDialog();
				Toast.makeText(myAct,
						"网络出现故障,请检查网络状态", Toast.LENGTH_SHORT).show();
				break;

			}
		}

	}

	/**
	 * Maps a numeric audit result to display text from the EvlChkResult string array. The number
	 * is passed as a string key to UseSubString.returnKey, which defines the matching rule. For
	 * example, result 1 looks up key "1".
	 */
	private String getEvlChkResult(int pResult) {

		if (pResult < 0) {
			return null;
		}
		String evlChkResultArray[] = getResources().getStringArray(
				R.array.EvlChkResult);
		if (!(evlChkResultArray == null || evlChkResultArray.length <= 0)) {
			UseSubString usString = new UseSubString();
			String evlChkResultStr = usString.returnKey(evlChkResultArray,
					String.valueOf(pResult));

			return evlChkResultStr;
		}

		return null;
	}
}
