/*
 * Collects a salesman name and a phone number of 7 to 20 characters, which can be prefilled from a
 * contact picked in PersonalInfoAct, and runs a lookup on a worker thread. The query button strips
 * spaces from both fields into the shared name and mobilePhone fields, sets the lock and shows a
 * progress dialog before starting loadInfoListThread. A non-null result opens
 * ResultSalesmanQueryAct with the inputs and the serialized InfoSearchData. A null result or an
 * exception is posted to messageHandler as an errorState code, which dismisses the dialog, shows a
 * toast and clears the lock.
 */
package com.brilavia.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.activity.other.PersonalInfoAct;
import com.brilavia.protocol.model.InfoSearchData;
import com.brilavia.protocol.service.IInfoSearchProtocol;
import com.brilavia.protocol.service.impl.InfoSearchProtocol;
import com.brilavia.utils.common.HandlerUtils;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.dialog.CProgressDialog;

/**
 * 类描述：业务员微信息查询 
 */
public class MessageQuerySalesmanAct extends BaseActivity {
	
	private String name = "";// 名称
	private String mobilePhone = "";// 电话
	private EditText nameEt;// 名称控件
	private EditText phoneEt;// 电话控件
	/**
	 * Code read from the handler's message bundle: 1 means no result, 2 means the lookup threw,
	 * and any other value shows no toast.
	 */
	private int errorState;
	/**
	 * Set when a query starts and cleared after a result page opens or the handler runs, so
	 * repeated taps start only one lookup at a time.
	 */
	private boolean lock = false; // 阻塞标志
	/**
	 * Marks that onActivityResult stored a picked contact, so the next onResume copies it into the
	 * fields once and then resets the flag.
	 */
	private boolean contactImported = false; // 刚导入联系人
	private CProgressDialog cProgressDialog; // 对话框工具类

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉窗口标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 加载视图
		setContentView(R.layout.message_query_salesman_list);

		initWidget(); // 初始化
		initAddContacts(); // 导入系统联系人
		initBack(); // 返回
		initQuery(); // 查询
	}

	private void initWidget() {

		nameEt = (EditText) findViewById(R.id.message_query_sales_name_et);
		phoneEt = (EditText) findViewById(R.id.message_query_sales_phone_et);
	}

	/**
	 * 初始化-点击添加
	 */
	private void initAddContacts() {
		// 导入系统联系人
		findViewById(R.id.message_query_sales_add_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						/** 导入系统联系人 */
						Intent intent = new Intent(MessageQuerySalesmanAct.this,
								PersonalInfoAct.class);
						// Request code 1 is never checked in onActivityResult, so any RESULT_OK
						// return is treated as a contact pick.
						startActivityForResult(intent, 1);
					}
				});

	}
	@Override
	protected void onResume() {
		// Refills the fields only after a contact pick, which sets the saved values just
		// before this runs.
		if (contactImported) {
			contactImported = false;
			nameEt.setText(name);
			phoneEt.setText(mobilePhone);
		} else {
			// Makes the name field editable again, undoing the setFocusable(false) that follows a
			// contact pick.
			nameEt.setFocusableInTouchMode(true);
			nameEt.setFocusable(true);
		}
		
		nameEt.requestFocus();
		super.onResume();
	};

	/*
	 * 导入系统联系人后--返回方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {
			name = data.getExtras().getString("personalName");// 获取联系人导入获取的姓名
			mobilePhone = data.getExtras().getString("personalPhone");// 获取联系人导入获取的手机号
			// The imported name stays read-only until a later onResume without a new pick
			// re-enables it.
			nameEt.setFocusable(false);// 联系人姓名不能编辑
			contactImported = true;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 初始化查询按钮
	private void initQuery() {
		findViewById(R.id.message_query_sales_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Removes every space, not only those at the edges, so "123 4567" becomes
						// "1234567": 7 characters, the shortest length the check below accepts.
						name = nameEt.getText().toString().replaceAll(" ", "").trim();
						mobilePhone = phoneEt.getText().toString().replaceAll(" ", "").trim();
						if (null != name && !"".equals(name)) {
							if (mobilePhone.length() >= 7
									&& mobilePhone.length() <= 20) {
								
								// A tap while a lookup is running is ignored with no toast.
								if (!lock) { // 默认 解锁状态 执行
									lock = true; // 将状态改为阻塞状态
									cProgressDialog = new CProgressDialog(
											MessageQuerySalesmanAct.this); // 实例化对话框工具类
									cProgressDialog.showPDialog(); // 显示滚动条
									cProgressDialog
											.setPDialogText("获取数据中,请稍候..."); // 设置文字提示信息
									Thread thread = new Thread(
											new loadInfoListThread());
									thread.start();
								}
							} else {
								Toast.makeText(
										MessageQuerySalesmanAct.this,
										"请输入正确的手机／电话号码!",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(
									MessageQuerySalesmanAct.this,
									"姓名不能为空!",
									Toast.LENGTH_SHORT).show();
						}
					}
				});

	}

	/**
	 * 返回按钮
	 */
	private void initBack() {
		findViewById(R.id.return_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 营销员查询协议接口的线程
	 */
	class loadInfoListThread implements Runnable {
		public void run() {
			IInfoSearchProtocol infoSearchProtocol = new InfoSearchProtocol();
			try {
				// Runs on the worker thread and reads name and mobilePhone as set by the last
				// button tap; null is passed for the remaining three arguments.
				InfoSearchData infoSearchData = infoSearchProtocol.searchInfo((short) 2,
						name, mobilePhone, null,null,null);
				// A null result is reported as errorState 1, and any exception lands in the catch
				// below and reports 2.
				if (null == infoSearchData) {
					// 没有查询结果
					HandlerUtils.sendMessage(messageHandler,
							"errorState", 1);
				} else {
					Intent intent = new Intent();
					intent.setClass(MessageQuerySalesmanAct.this,
							ResultSalesmanQueryAct.class);// 跳转页面
					intent.putExtra("name", name);// 传递输入的姓名
					intent.putExtra("phoneNumber", mobilePhone);
					Bundle mbundle = new Bundle();
					// The whole result object is passed to the next screen as a Serializable extra
					// under the key "infoSearchData".
					mbundle.putSerializable("infoSearchData", infoSearchData);
					intent.putExtras(mbundle);
					MessageQuerySalesmanAct.this.startActivity(intent);
					cProgressDialog.dismissPDialog();
					lock = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				HandlerUtils.sendMessage(messageHandler, "errorState",
						2);
			}
		}
	}

	/**
	 * 错误提示:由handle机制通知
	 */
	Handler messageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Bundle data = msg.getData();
			errorState = data.getInt("errorState");
			if (null != cProgressDialog) {
				cProgressDialog.dismissPDialog();
			}
			switch (errorState) {
			case 1: // 没有查询结果
				Toast.makeText(MessageQuerySalesmanAct.this, "对不起,没有找到您所要的数据!",
						Toast.LENGTH_SHORT).show();
				break;
			case 2: // 网络异常
				Toast.makeText(MessageQuerySalesmanAct.this,
						"网络不稳定,暂时无法获取数据!\n请稍候再试!", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
			// Clearing the lock here lets the query button start a new lookup after any reported
			// error.
			lock = false;
		}
	};

}
