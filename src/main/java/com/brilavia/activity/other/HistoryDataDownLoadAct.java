/*
 * Lets the user pick a date range and which record groups to fetch (purchase, visit and customer,
 * plus evaluation and ownmachine when the replace-version flag is on), checks the range, and
 * starts a history download through SyncService. The download button's listener reads the
 * checkboxes and the two date buttons. It then either posts 1 straight to the confirm handler or
 * shows a dialog that answers through that handler. The confirm handler opens a progress dialog
 * and calls downLoadHistoryData with historyHandler, which receives a status code and an
 * insert/update count array, shows a toast and, on success, posts notifications. A static lock
 * flag is shared by the date pickers and both handlers.
 */
package com.brilavia.activity.other;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.application.ActivityContainerApp;
import com.brilavia.business.ISyncService;
import com.brilavia.business.impl.SyncService;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.common.HandlerUtils;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.dialog.CProgressDialog;
import com.brilavia.utils.component.dialog.DateDialogUtils;
import com.brilavia.utils.component.dialog.IphoneDialog;

import java.util.Calendar;
import java.util.Date;

@SuppressWarnings("all")
public class HistoryDataDownLoadAct extends BaseActivity {
	private Button startBtn;
	private Button startBtnImg;

	private Button endBtn;
	private Button endBtnImg;

	private CheckBox history_cust_cb;
	private CheckBox history_visit_cb;
	private CheckBox history_purch_cb;

	private TextView history_evaluate_line;
	private TextView history_evaluate_tv;
	private CheckBox history_evaluate_cb;

	private TextView history_ownmachine_line;
	private TextView history_ownmachine_tv;
	private CheckBox history_ownmachine_cb;

	private Button downloadbtn;
	private Button returnBtn;

	/**
	 * Download choices captured when the button is clicked; the confirm handler reads them later,
	 * so they must be set before it runs.
	 */
	private boolean isDownLoadPurch;
	private boolean isDownLoadVisit;
	private boolean isDownLoadCust;

	/**
	 * Scratch date parts reused by initDateButton, the click listener and both pickers; the month
	 * is zero-based as in Calendar.
	 */
	private int curYear, curMonth, curDay;
	/**
	 * Button texts in yyyy-MM-dd form, captured at click time and passed unchanged to the sync
	 * service.
	 */
	private String startDate;
	private String endDate;

	private CProgressDialog cProgressDialog;
	private DateDialogUtils dataDialogUtil_history = new DateDialogUtils();

	/**
	 * Per-category counts that historyHandler fills from the result array and uses to decide which
	 * notifications to post.
	 */
	private int insertBuyCount = 0;
	private int updateBuyCount = 0;

	private int insertVisitCount = 0;
	private int updateVisitCount = 0;

	private int insertCustCount = 0;
	private int updateCustCount = 0;

	private int insertOwnmachine = 0;
	private int updateOwnmachine = 0;

	private int insertEvlCount = 0;
	private int updateEvlCount = 0;
	private boolean isDownLoadEvl = false;
	private boolean isDownLoadOwnMc = false;
	private String evaluatePermission;
	private String tmplogin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.historydatadownload);

		startBtn = (Button) findViewById(R.id.history_startdate_bt);
		startBtnImg = (Button) findViewById(R.id.history_startdate_imbt);

		endBtn = (Button) findViewById(R.id.history_enddate_bt);
		endBtnImg = (Button) findViewById(R.id.history_enddate_imbt);

		history_cust_cb = (CheckBox) findViewById(R.id.history_cust_cb);
		history_visit_cb = (CheckBox) findViewById(R.id.history_visit_cb);
		history_purch_cb = (CheckBox) findViewById(R.id.history_purch_cb);

		history_evaluate_line = (TextView) findViewById(R.id.history_evaluate_line);
		history_evaluate_tv = (TextView) findViewById(R.id.history_evaluate_tv);
		history_evaluate_cb = (CheckBox) findViewById(R.id.history_evaluate_cb);

		history_ownmachine_line = (TextView) findViewById(R.id.history_ownmachine_line);
		history_ownmachine_tv = (TextView) findViewById(R.id.history_ownmachine_tv);
		history_ownmachine_cb = (CheckBox) findViewById(R.id.history_ownmachine_cb);

		// The permission string is tested by substring, so any value containing 1, 4 or 5 grants
		// the evaluation option.
		evaluatePermission = SharedPreUtils.getSharePre(HistoryDataDownLoadAct.this,
				"hcsShareData", "evaluatePermission");
		tmplogin = SharedPreUtils.getSharePre(HistoryDataDownLoadAct.this,
				"hcsShareData", "tmplogin", "0");
		// The evaluation row is shown only on the replace version, when the permission is
		// non-empty and holds 1, 4 or 5, and when tmplogin is not "1"; otherwise it is hidden.
		if (ActivityContainerApp.isReplaceVersion.get()) {
			if (TextUtils.isEmpty(evaluatePermission) || "1".equals(tmplogin) || (!evaluatePermission.contains("1")
					&& !evaluatePermission.contains("4") && !evaluatePermission.contains("5"))) {
				hideHistoryEvlDld(true);
			} else {
				hideHistoryEvlDld(false);
			}
		} else {
			hideHistoryEvlDld(true);
		}

		downloadbtn = (Button) findViewById(R.id.download_btn);
		downloadbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Counts are zeroed on every click, so a response that carries no count array
				// posts no notifications from an earlier run.
				insertBuyCount = 0;
				updateBuyCount = 0;
				insertVisitCount = 0;
				updateVisitCount = 0;
				insertCustCount = 0;
				updateCustCount = 0;
				insertEvlCount = 0;
				updateEvlCount = 0;
				insertOwnmachine = 0;
				updateOwnmachine = 0;
				Calendar c = Calendar.getInstance();
				curYear = c.get(Calendar.YEAR);
				curMonth = c.get(Calendar.MONTH);
				curDay = c.get(Calendar.DAY_OF_MONTH);
				
				
				isDownLoadCust = history_cust_cb.isChecked();
				isDownLoadVisit = history_visit_cb.isChecked();
				isDownLoadPurch = history_purch_cb.isChecked();
				// ownmachine counts as selected only on the replace version, whatever its checkbox
				// shows.
				isDownLoadOwnMc = ActivityContainerApp.isReplaceVersion.get() && history_ownmachine_cb.isChecked(); 
				// On other versions isDownLoadEvl is never assigned here and keeps its false
				// initial value.
				if (ActivityContainerApp.isReplaceVersion.get()) {
					if (!TextUtils.isEmpty(evaluatePermission)
							&& (evaluatePermission.contains("1") || evaluatePermission.contains("4")
							|| evaluatePermission.contains("5"))) {
						isDownLoadEvl = history_evaluate_cb.isChecked();
					} else {
						isDownLoadEvl = false;
					}
				}
				startDate = startBtn.getText().toString();
				endDate = endBtn.getText().toString();

				// Checks run in order, and the first failure shows a toast and stops: nothing
				// ticked, empty start, empty end, start in the future, end in the future, end
				// before start.
				if (!isDownLoadCust && !isDownLoadVisit
						&& !isDownLoadPurch && !isDownLoadEvl && !isDownLoadOwnMc) {
					Toast.makeText(HistoryDataDownLoadAct.this, "请至少勾选一项数据",
							Toast.LENGTH_SHORT).show();
				} else {
					if (startDate == null || "".equals(startDate)) {
						Toast.makeText(HistoryDataDownLoadAct.this,
								"请选择开始日期,开始日期与结束日期跨度不能超过2年",
								Toast.LENGTH_SHORT).show();
					} else {
						if (endDate == null || "".equals(endDate)) {
							Toast.makeText(HistoryDataDownLoadAct.this,
									"请选择结束日期,开始日期与结束日期跨度不能超过2年",
									Toast.LENGTH_SHORT).show();
						} else {
							Date startDateD = MyUtils
									.dateFormat("yyyy-MM-dd", startDate);
							Date endDateD = MyUtils.dateFormat("yyyy-MM-dd",
									endDate);
							Date now = new Date();
							
							if (now.getTime() - startDateD.getTime() < 0) {
						        Toast.makeText(HistoryDataDownLoadAct.this, "开始日期不能大于当天",
										Toast.LENGTH_SHORT).show();
								// Resets the start to today; month index 2 gives 2+101=103, which
								// becomes "03", and day 7 gives 107, which becomes "07".
								startBtn.setText(String.valueOf(curYear) + "-"
										+ String.valueOf(curMonth + 101).substring(1) + "-"
										+ String.valueOf(curDay + 100).substring(1));
						        
							} else if (now.getTime() - endDateD.getTime() < 0) {
								Toast.makeText(HistoryDataDownLoadAct.this, "结束日期不能大于当天",
										Toast.LENGTH_SHORT).show();
								endBtn.setText(String.valueOf(curYear) + "-"
										+ String.valueOf(curMonth + 101).substring(1) + "-"
										+ String.valueOf(curDay + 100).substring(1));
							} else if (endDateD.getTime() - startDateD.getTime() < 0) {
								Toast.makeText(HistoryDataDownLoadAct.this,
										"结束日期不能早于开始日期", Toast.LENGTH_SHORT)
										.show();
								// A reversed range is repaired by copying the start date into the
								// end button.
								endBtn.setText(startBtn.getText());
							} else if ((isDownLoadEvl && !isDownLoadOwnMc
									&& !isDownLoadCust && !isDownLoadVisit && !isDownLoadPurch)) {
								// Evaluation is the only choice here, so the start may not lie
								// before the date 30 days ago; otherwise the download is confirmed
								// at once with no dialog.
								String bf30 = DateUtils.BeforeNow(30);
								Date bf30dt = DateUtils.string2Date(bf30, null);
								if (bf30dt.getTime() - startDateD.getTime() > 0) {
									Toast.makeText(HistoryDataDownLoadAct.this, "评估单日期范围超有效期限",
											Toast.LENGTH_SHORT).show();
									// The 30-days-ago string is sliced as four year digits, then
									// two month digits, then two day digits, and is written back
									// with dashes.
									String evlYear30 = bf30.substring(0, 4);
									String evlMonth30 = bf30.substring(4, 6);
									String evlDay30 = bf30.substring(6, 8);
									startBtn.setText(evlYear30 + "-" + evlMonth30 + "-" + evlDay30);
								} else {
									HandlerUtils.sendMessage(confirm, "confirm", 1);
								}
							} else if (endDateD.getTime() - startDateD.getTime() > 6.2208E10) {
								// 跨度超过720天
								if (!isDownLoadEvl) {
									// For a span over 720 days (720 × 86,400,000 ms = 6.2208E10),
									// a dialog asks whether to continue and reports the answer to
									// the confirm handler under the "confirm" key.
									IphoneDialog.showCustomMessageOther(HistoryDataDownLoadAct.this, confirm,
											"confirm", "提示", "日期跨度超过2年下载数据增多\n是否继续下载？");
								} else {
									IphoneDialog.showCustomMessageOther(HistoryDataDownLoadAct.this, confirm,
											"confirm", "提示", "日期跨度超过2年下载数据增多,\n且评估单只可下载有效期限内数据\n是否继续下载？");
								}
							} else {
								// Within 720 days and without evaluation, the download is
								// confirmed directly.
								if (!isDownLoadEvl) {
									HandlerUtils.sendMessage(confirm, "confirm", 1);
								} else {
									// With evaluation plus other groups, a start older than 30
									// days still downloads after confirmation; the dialog notes
									// that evaluation data is limited to its valid period.
									String bf30 = DateUtils.BeforeNow(30);
									Date bf30dt = DateUtils.string2Date(bf30, null);
									if (bf30dt.getTime() - startDateD.getTime() > 0) {
										IphoneDialog.showCustomMessageOther(HistoryDataDownLoadAct.this, confirm,
												"confirm", "提示", "当前日期范围超评估单有效期限\n评估单数据只下载有效期限内\n(客户、预购和拜访数据按指定日期范围下载)\n是否继续下载？");
									} else {
										HandlerUtils.sendMessage(confirm, "confirm", 1);
									}
								}
							}
						}
					}
				}
			}
		});
		returnBtn = (Button) findViewById(R.id.back_btn);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HistoryDataDownLoadAct.this.finish();
			}
		});
		initDateButton();
	}

	private void initDateButton() {

		Calendar c = Calendar.getInstance();
		curYear = c.get(Calendar.YEAR);
		curMonth = c.get(Calendar.MONTH);
		curDay = c.get(Calendar.DAY_OF_MONTH);

		// 设置按钮上显示的初始值
		startBtn.setText(String.valueOf(curYear) + "-"
				+ String.valueOf(curMonth + 101).substring(1) + "-"
				+ String.valueOf(curDay + 100).substring(1));
		endBtn.setText(String.valueOf(curYear) + "-"
				+ String.valueOf(curMonth + 101).substring(1) + "-"
				+ String.valueOf(curDay + 100).substring(1));

		startBtn.setOnClickListener(new OnStartClickListener());
		startBtnImg.setOnClickListener(new OnStartClickListener());

		endBtn.setOnClickListener(new OnEndClickListener());
		endBtnImg.setOnClickListener(new OnEndClickListener());
	}

	/**
	 * Reads the int under "confirm": 1 starts the download, and any other value releases the lock.
	 */
	Handler confirm = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int result = msg.getData().getInt("confirm");
			// The lock is set for the whole download so the date pickers cannot open until
			// historyHandler clears it.
			if (!HistoryDataDownLoadAct.lock) {
				HistoryDataDownLoadAct.lock = true;
			}
			if (1 == result) {
				cProgressDialog = new CProgressDialog(
						HistoryDataDownLoadAct.this);
				cProgressDialog.showPDialog();
				cProgressDialog
						.setPDialogText("下载中,请稍候...");

				ISyncService syncService = new SyncService(
						HistoryDataDownLoadAct.this);
				// The replace version also passes the evaluation and ownmachine flags; the other
				// overload sends only the purchase, visit and customer flags.
				if (ActivityContainerApp.isReplaceVersion.get()) {
					syncService.downLoadHistoryData(historyHandler,
							isDownLoadPurch, isDownLoadVisit, isDownLoadCust, isDownLoadEvl,
							isDownLoadOwnMc, startDate, endDate);
				} else {
					syncService.downLoadHistoryData(historyHandler,
							isDownLoadPurch, isDownLoadVisit, isDownLoadCust,
							startDate, endDate);
				}
			} else {
				HistoryDataDownLoadAct.lock = false;
			}
		}
	};

	Handler historyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is closed before any result handling, whatever the status turns
			// out to be.
			if (cProgressDialog != null) {
				cProgressDialog.dismissPDialog();
			}

			int result;
			// The array holds insert/update pairs: indices 0–1 purchase, 2–3 visit, 4–5 customer,
			// then 6–7 evaluation and 8–9 ownmachine when it is long enough.
			int[] resultInfo = msg.getData().getIntArray("operatorResult");
			if (resultInfo != null) {
				insertBuyCount = resultInfo[0];
				updateBuyCount = resultInfo[1];

				insertVisitCount = resultInfo[2];
				updateVisitCount = resultInfo[3];

				insertCustCount = resultInfo[4];
				updateCustCount = resultInfo[5];
				// The length checks stop an array of six or eight entries from causing an index
				// error; categories missing from it keep the zeros set at click time.
				if (ActivityContainerApp.isReplaceVersion.get()) {
					if (resultInfo.length > 7) {
						insertEvlCount = resultInfo[6];
						updateEvlCount = resultInfo[7];
						if (resultInfo.length > 9) {
							insertOwnmachine = resultInfo[8];
							updateOwnmachine = resultInfo[9];
						}
					}
				}
			}

			// Status 1 is success, 2 and 4 mean the database is busy, 3 means a network failure
			// and 5 means no data; any other value shows nothing.
			result = msg.getData().getInt("downLoadHistoryData");
			switch (result) {
			case 1:
				Toast.makeText(HistoryDataDownLoadAct.this, "历史数据下载成功！",
						Toast.LENGTH_SHORT).show();

				Intent intent = new Intent();

				// Each category posts its notification only when it has at least one inserted or
				// updated record.
				if (insertBuyCount != 0 || updateBuyCount != 0)
					showNotifaction(intent, 1, insertBuyCount, updateBuyCount);
				if (insertVisitCount != 0 || updateVisitCount != 0)
					showNotifaction(intent, 2, insertVisitCount,
							updateVisitCount);
				if (insertCustCount != 0 || updateCustCount != 0)
					showNotifaction(intent, 3, insertCustCount, updateCustCount);
				if (insertEvlCount != 0 || updateEvlCount != 0)
					showNotifaction(intent, 4, insertEvlCount, updateEvlCount);
				if (insertOwnmachine != 0 || updateOwnmachine != 0)
					showNotifaction(intent, 5, insertOwnmachine, updateOwnmachine);
				break;
			case 2:
				Toast.makeText(HistoryDataDownLoadAct.this,
						"数据库访问繁忙,请稍候再试!",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(HistoryDataDownLoadAct.this,
						"网络不稳定,暂时无法获取数据!\n请稍候再试!",
						Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(HistoryDataDownLoadAct.this,
						"数据库正忙,请稍候重试!",
						Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(HistoryDataDownLoadAct.this,
						"没有相关数据!",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Releasing the lock here, after every status, lets the date pickers open again once
			// the download finishes.
			lock = false;
		}
	};

	// 显示信息提示
	private void showNotifaction(Intent intent, int labelCode, int insertCount,
			int updateCount) {
		// The notification service is looked up by its literal service name.
		String ns = "notification";
		// 生成全局Notification
		NotificationManager nm = (NotificationManager) getSystemService(ns);

		// 设置消息信息
		Notification n = new Notification();
		n.icon = R.drawable.icon;
		CharSequence tickerText = "信息获取结果";
		long when = System.currentTimeMillis();
		n.icon = R.drawable.icon;
		n.tickerText = tickerText;
		n.when = when;
		PendingIntent pi = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		n.defaults = Notification.DEFAULT_ALL;
		n.flags = Notification.FLAG_AUTO_CANCEL;
		// With 3 inserted and 2 updated purchase records, the text has an "obtained 3" line and an
		// "updated 2" line joined by a newline; with 0 inserted it holds only the update line.
		StringBuffer notificationContent = new StringBuffer();

		String labelText = "";
		switch (labelCode) {
		case 1:
			labelText = "预购";
			break;
		case 2:
			labelText = "拜访";
			break;
		case 3:
			labelText = "客户";
			break;
		case 4:
			labelText = "评估单";
			break;
		case 5:
			labelText = "保有机";
			break;
		}
		if (insertCount != 0) {
			notificationContent.append("获取" + insertCount + "条" + labelText
					+ "信息    ");
		}
		if (updateCount != 0) {
			if (insertCount != 0) {
				notificationContent.append("\n");
			}
			notificationContent.append("更新" + updateCount + "条" + labelText
					+ "信息    ");
		}

		// The notification that is posted comes from this builder; the earlier fields set on n are
		// replaced when n is reassigned.
		Notification.Builder builder = new Notification.Builder(
				HistoryDataDownLoadAct.this);
		builder.setContentTitle(labelText + "历史数据获取情况");
		builder.setContentText(notificationContent.toString());
		builder.setSmallIcon(R.drawable.icon);
		builder.setContentIntent(pi);

		n = builder.getNotification();

		// The notification id is the label code, so a later download replaces each category's
		// earlier notification instead of adding a new one.
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		Date now = new Date();
		// 显示消息
		nm.notify(labelCode, n);
	}

	/**
	 * Static flag shared across instances: the date pickers check it before opening, and the
	 * handlers and onDestroy change it.
	 */
	public static boolean lock = false;

	@Override
	protected void onDestroy() {
		// Clearing the flag here keeps a static value left over from this screen from blocking the
		// pickers in a later instance.
		lock = false;
		super.onDestroy();
	}

	// 隐藏历史数据下载界面的评估单下载选项
	public void hideHistoryEvlDld(boolean isHidden) {
		// GONE removes the evaluation row from the layout, while VISIBLE shows its divider, label
		// and checkbox.
		if (!isHidden) {
			history_evaluate_line.setVisibility(View.VISIBLE);
			history_evaluate_tv.setVisibility(View.VISIBLE);
			history_evaluate_cb.setVisibility(View.VISIBLE);
		} else {
			history_evaluate_line.setVisibility(View.GONE);
			history_evaluate_tv.setVisibility(View.GONE);
			history_evaluate_cb.setVisibility(View.GONE);
		}
	}
	private class OnStartClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The picker opens only while the lock is clear, and opening it sets the lock.
			if (!lock) {
				String[] str = startBtn.getText().toString().split("-");
				curYear = Integer.valueOf(str[0]);
				// The button text is split on dashes, and the month has 1 subtracted to get
				// Calendar's zero-based index, so "03" becomes 2.
				curMonth = Integer.valueOf(str[1]) - 1;
				curDay = Integer.valueOf(str[2]);
				dataDialogUtil_history
						.dateDialog(HistoryDataDownLoadAct.this, startBtn,
								curYear, curMonth, curDay);
				lock = true;
			}
		}
	}

	private class OnEndClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Same flow as the start picker, but it reads and writes the end button.
			if (!lock) {
				String[] str = endBtn.getText().toString().split("-");
				curYear = Integer.valueOf(str[0]);
				curMonth = Integer.valueOf(str[1]) - 1;
				curDay = Integer.valueOf(str[2]);
				dataDialogUtil_history
						.dateDialog(HistoryDataDownLoadAct.this, endBtn,
								curYear, curMonth, curDay);
				lock = true;
			}
		}
	}
}
