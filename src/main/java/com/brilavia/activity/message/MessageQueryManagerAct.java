/*
 * Search screen that queries records by person name, phone, customer name and a date range. The
 * pick buttons open PersonalInfoAct, and the chosen values come back through onActivityResult and
 * are written into the fields by onResume. The query button trims the inputs, checks the phone
 * length and the dates, then calls InfoSearchProtocol.searchInfo on a worker thread. On success it
 * opens ResultManagerQueryAct with the result. On failure it posts an error code to
 * messageHandler, which closes the progress dialog and shows a toast. The static lock flag is
 * checked and set by the query button and by both date pickers, so only one of them acts at a
 * time; the shown code clears it after a successful query, in the handler and in onDestroy.
 */
package com.brilavia.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.activity.other.PersonalInfoAct;
import com.brilavia.protocol.model.InfoSearchData;
import com.brilavia.protocol.service.IInfoSearchProtocol;
import com.brilavia.protocol.service.impl.InfoSearchProtocol;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.utils.common.HandlerUtils;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.UseTimeButton;
import com.brilavia.utils.component.dialog.CProgressDialog;
import com.brilavia.utils.component.dialog.DateDialogUtils;
import com.brilavia.utils.subDate;

import java.util.Calendar;
import java.util.Date;

/**
 * 信息查询界面
 *
 *
 */
public class MessageQueryManagerAct extends BaseActivity {
    public static int DAY_START = 1;
    public static int DAY_END = 31;
    /**
     * 设置防抖变量,防止重复点击
     */
    public static boolean lock = false;
    /**
     * 姓名
     */
    private String name;
    /**
     * 电话
     */
    private String telephone;
    /**
     * 客户名称
     */
    private String cusname;
    private EditText name_et;
    private EditText telephone_et;
    private EditText cusname_et;
    private Button namecheck_imbt;
    private Button customercheck_imbt;
    private Button time_start;
    private Button time_finish;
    private Button startdate_imbt;
    private Button finishdate_imbt;
    /**
     * 回填标志位 1表示回填姓名和电话,2表示回填客户名称
     */
    private int addFlag = 0;
    /**
     * Yesterday's date as set by initTime, with a zero-based month.
     */
    private int year;
    private int month;
    private int day;
    private DateDialogUtils dateDialogUtils = new DateDialogUtils();
    /**
     * 日期按钮上的当前日期
     */
    private int curYear;
    /**
     * Zero-based month of the date currently on a date button, as the date dialog expects.
     */
    private int curMonth;
    private int curDay;
    /**
     * 限制时间开始日期
     */
    private int start_day, start_month, start_year;
    /**
     * 限制时间截止日期
     */
    private int nowDay, nowMonth, nowYear;
    /**
     * Calendar moved back one day in initTime to give the default range.
     */
    private Calendar cal;
    /**
     * 进度框
     */
    private CProgressDialog cProgressDialog;
    /**
     * 查询接口模型类
     */
    private InfoSearchData infoSearchData;
    /**
     * 查询报错标志位
     */
    private int errorState;
    /**
     * 日期校验用的起止日期
     */
    private int check_startDate;
    /**
     * The dates as yyyyMMdd integers, written by checkDate.
     */
    private int check_endDate;

    /**
     * 当activity销毁时,可点击按钮
     */
    @Override
    protected void onDestroy() {
        // lock is static, so it outlives this instance; clearing it here keeps a later instance
        // from starting with its buttons dead.
        lock = false;
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.message_query_manager_list);
        // initWidget must run first, because every init method after it attaches listeners to or
        // reads the views it finds.
        initWidget();
        initBack();
        initNamequery();
        initQuery();
        initTime();
        initnewDateListener();
    }

    /**
     * 初始化控件
     */
    private void initWidget() {
        name_et = (EditText) findViewById(R.id.message_query_name_et);
        telephone_et = (EditText) findViewById(R.id.message_query_phone_et);
        cusname_et = (EditText) findViewById(R.id.message_query_cusname_et);
        namecheck_imbt = (Button) findViewById(R.id.message_query_namecheck_imbt);
        customercheck_imbt = (Button) findViewById(R.id.message_query_namecheck_imbt2);
        time_start = (Button) findViewById(R.id.time_start);
        time_finish = (Button) findViewById(R.id.time_finish);
        startdate_imbt = (Button) findViewById(R.id.message_query_startdate_imbt);
        finishdate_imbt = (Button) findViewById(R.id.message_query_finishdate_imbt);
    }

    /**
     * 姓名回填
     */
    @Override
    protected void onResume() {
        // On return from the picker, onActivityResult runs before onResume, so the values chosen
        // there are written back here, once. A picked contact's name stays locked until a later
        // resume.
        if (addFlag == 1) {
            name_et.setText(name);
            telephone_et.setText(telephone);
        } else if (addFlag == 2) {
            cusname_et.setText(cusname);
        }
        if (addFlag != 1) {
            name_et.setFocusableInTouchMode(true);
            name_et.setFocusable(true);
        }
        addFlag = 0;
        // The name field takes focus on every resume, whether or not anything was written back.
        name_et.requestFocus();
        super.onResume();
    }

    /**
     * 获取回填姓名和电话
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // The key returned by the picker decides which values are kept for onResume; any other
            // key stores nothing, and onResume then writes nothing.
            addFlag = data.getExtras().getInt("key");
            switch (addFlag) {
                case 1:
                    name = data.getExtras().getString("personalName");
                    telephone = data.getExtras().getString("personalPhone");
                    name_et.setFocusable(false);
                    break;
                case 2:
                    cusname = data.getExtras().getString("personalName");
                    // A customer pick also makes the name field unfocusable, but onResume restores
                    // it because addFlag is 2 there.
                    name_et.setFocusable(false);
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 选择人员或客户信息回填
     */
    private void initNamequery() {
        namecheck_imbt.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(MessageQueryManagerAct.this, PersonalInfoAct.class);
                // Both pick buttons use request code 1, so only this "key" extra tells the two
                // results apart.
                intent.putExtra("key", 1);
                startActivityForResult(intent, 1);
            }
        });
        customercheck_imbt.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(MessageQueryManagerAct.this, PersonalInfoAct.class);
                intent.putExtra("key", 2);
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * 初始化时间
     */
    private void initTime() {
        cal = Calendar.getInstance();
        // The default range is yesterday to yesterday; on the first of a month, Calendar rolls
        // back to the last day of the previous month.
        cal.add(Calendar.DATE, -1);
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DATE);
        // Adding 101 to the zero-based month and 100 to the day, then dropping the first digit,
        // zero-pads both; for example month 0 gives "101", so "01", and day 5 gives "105", so
        // "05". The "yyyy-MM-dd" text is what the later split on "-" and checkDate rely on.
        time_start.setText(String.valueOf(year) + "-" + String.valueOf(month + 101).substring(1) + "-" + String.valueOf(day + 100).substring(1));
        time_finish.setText(String.valueOf(year) + "-" + String.valueOf(month + 101).substring(1) + "-" + String.valueOf(day + 100).substring(1));
    }

    /**
     * 初始化查询
     */
    private void initQuery() {
        findViewById(R.id.message_query_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                subDate subdate = new subDate();
                /** 获取输入的用户名,和要查询的手机号码 */
                name = name_et.getText().toString().replaceAll(" ", "").trim();
                telephone = telephone_et.getText().toString().replaceAll(" ", "").trim();
                cusname = cusname_et.getText().toString().replaceAll(" ", "").trim();
                /** 判断是否都为空，都为空就查询当前用户信息 */
                if ("".equals(name) && "".equals(telephone)) {
                    telephone = SharedPreUtils.getSharePre(MessageQueryManagerAct.this, "hcsShareData", "userName");
                    name = SharedPreUtils.getSharePre(MessageQueryManagerAct.this, "hcsShareData", "userNameC");
                }
                /*
                 * 获取开始时间，并转为int型
				 */
                String[] str = time_start.getText().toString().split("-");
                // The split parts are year, one-based month and day, in that order.
                start_day = Integer.valueOf(str[2]);
                start_month = Integer.valueOf(str[1]);
                start_year = Integer.valueOf(str[0]);
                // cal was moved back one day in initTime, so today is read from a fresh calendar.
                // nowMonth stays zero-based for the padding below.
                Calendar today = Calendar.getInstance();
                nowYear = today.get(Calendar.YEAR);
                nowMonth = today.get(Calendar.MONTH);
                nowDay = today.get(Calendar.DATE);
                /** 校验日期：开始时间和终止时间不能大于当前时间 */
                String startDate = time_start.getText().toString();
                String endDate = time_finish.getText().toString();
                Date startDateD = MyUtils.dateFormat("yyyy-MM-dd", startDate);
                Date endDateD = MyUtils.dateFormat("yyyy-MM-dd", endDate);
                Date now = new Date();
                // The phone is checked only when it is non-empty; lengths from 7 to 20 pass, so a
                // 6-character entry is rejected.
                if (telephone != null && !"".equals(telephone) && (telephone.length() < 7 || telephone.length() > 20)) {
                    Toast.makeText(MessageQueryManagerAct.this, "请输入正确的手机／电话号码!", Toast.LENGTH_SHORT).show();
                } else if (now.getTime() - startDateD.getTime() < 0) {
                    Toast.makeText(MessageQueryManagerAct.this, "开始日期不能大于当天", Toast.LENGTH_SHORT).show();
                    time_start.setText(String.valueOf(nowYear) + "-" + String.valueOf(nowMonth + 101).substring(1) + "-" + String.valueOf(nowDay + 100).substring(1));
                } else if (now.getTime() - endDateD.getTime() < 0) {
                    Toast.makeText(MessageQueryManagerAct.this, "结束日期不能大于当天", Toast.LENGTH_SHORT).show();
                    time_finish.setText(String.valueOf(nowYear) + "-" + String.valueOf(nowMonth + 101).substring(1) + "-" + String.valueOf(nowDay + 100).substring(1));
                }
                /** 校验日期：终止日期不得早于起始日期 */
                else if (checkDate(time_start.getText().toString(), time_finish.getText().toString()) == false) {
                    // Reached when the start date's yyyyMMdd number is larger than the end date's;
                    // the end date is then set equal to the start date.
                    Toast.makeText(MessageQueryManagerAct.this, "终止日期不得早于起始日期!", Toast.LENGTH_LONG).show();
                    /** 时间修改为开始时间 */
                    time_finish.setText(time_start.getText().toString());
                }
                /** 校验日期：未输入客户名称时，终止时间与开始时间不得大于5天 */
                else if ((cusname != null && !"".equals(cusname))
                        || subdate.useSubDate(time_start.getText().toString(),
                        time_finish.getText().toString()) <= 5) {
                    /** 校验日期：终止时间与开始时间不得大于30天 */
                    if (cusname != null
                            && subdate.useSubDate(time_start.getText().toString(),
                            time_finish.getText().toString()) > 30) {
                        // The outer branch is entered with any span when a customer name is given,
                        // but without one only when useSubDate gives 5 or less. A span of 6 with
                        // no customer falls to the five-day message below, while a span over 30 is
                        // refused here and thirtydayButton is handed the end button and the start
                        // date's parts.
                        Toast.makeText(MessageQueryManagerAct.this, "开始日期与终止日期不得大于30天!", Toast.LENGTH_SHORT).show();
                        Date dt = MyUtils.dateFormat("yyyy-MM-dd", time_start.getText().toString());
                        UseTimeButton utb3 = new UseTimeButton();
                        utb3.thirtydayButton(MessageQueryManagerAct.this, time_finish, dt.getYear(), dt.getMonth(), dt.getDate());
                    } else if (lock == false) {
                        // The lock is set before the dialog and thread start, so a second tap, or
                        // a date button, does nothing until the worker or the handler clears it.
                        lock = true;
                        cProgressDialog = new CProgressDialog(MessageQueryManagerAct.this);
                        cProgressDialog.showPDialog();
                        cProgressDialog.setPDialogText("获取数据中,请稍候...");
                        // The search runs off the UI thread; the worker reads name, telephone and
                        // cusname, just set above, and the current button texts.
                        new Thread(new loadInfoListThread()).start();
                    }
                } else {
                    // Without a customer name, a span over five days is refused, and fivedayButton
                    // is handed the end button and the start date's parts.
                    Toast.makeText(MessageQueryManagerAct.this, "开始日期与终止日期不得大于5天!", Toast.LENGTH_SHORT).show();
                    Date dt = MyUtils.dateFormat("yyyy-MM-dd", time_start.getText().toString());
                    UseTimeButton utb2 = new UseTimeButton();
                    utb2.fivedayButton(MessageQueryManagerAct.this, time_finish, dt.getYear(), dt.getMonth(), dt.getDate());
                }
            }
        });
    }

    /**
     * 初始化返回按钮
     */
    private void initBack() {
        findViewById(R.id.return_btn).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 检查日期是否合法,开始日期不得晚于终止日期！
     */
    private boolean checkDate(String startDate, String endDate) {
        // Removing the dashes turns "yyyy-MM-dd" into an 8-digit number. Because month and day are
        // zero-padded, numeric order matches date order; without the padding, October would
        // compare below September.
        check_startDate = Integer.valueOf(startDate.replaceAll("-", ""));
        check_endDate = Integer.valueOf(endDate.replaceAll("-", ""));
        return check_startDate <= check_endDate;
    }

    /**
     * 增加日期控件监听
     */
    private void initnewDateListener() {
        time_start.setOnClickListener(new StartBtnOnClickListener());
        startdate_imbt.setOnClickListener(new StartBtnOnClickListener());
        time_finish.setOnClickListener(new EndBtnOnClickListener());
        finishdate_imbt.setOnClickListener(new EndBtnOnClickListener());
    }

    /**
     * 选择结束时间
     */
    class EndBtnOnClickListener implements View.OnClickListener {
        public void onClick(View v) {
            // The picker opens only while no query or other picker holds the lock; the month is
            // made zero-based for the dialog, and the lock is then taken.
            if (lock == false) {
                String[] str = time_finish.getText().toString().split("-");
                curYear = Integer.valueOf(str[0]);
                curMonth = Integer.valueOf(str[1]) - 1;
                curDay = Integer.valueOf(str[2]);
                dateDialogUtils.dateDialog(MessageQueryManagerAct.this, time_finish, curYear, curMonth, curDay);
                lock = true;
            }
        }
    }

    /**
     * 选择开始时间
     */
    class StartBtnOnClickListener implements View.OnClickListener {
        public void onClick(View v) {
            // Same as the end picker, but reads and updates the start button.
            if (lock == false) {
                String[] str = time_start.getText().toString().split("-");
                curYear = Integer.valueOf(str[0]);
                curMonth = Integer.valueOf(str[1]) - 1;
                curDay = Integer.valueOf(str[2]);
                dateDialogUtils.dateDialog(MessageQueryManagerAct.this, time_start, curYear, curMonth, curDay);
                lock = true;
            }
        }
    }

    /**
     * 查询线程
     *
     */
    class loadInfoListThread implements Runnable {
        public void run() {
            IInfoSearchProtocol iInfoSearchProtocol = new InfoSearchProtocol();
            try {
                // Uses the fields set by the click handler, so it must not run before that handler
                // has filled them.
                infoSearchData = iInfoSearchProtocol.searchInfo((short) 1, name, telephone, cusname, time_start.getText().toString(),
                        time_finish.getText().toString());
                // A null result is reported as code 1, shown as "no data found".
                if (infoSearchData == null) {
                    HandlerUtils.sendMessage(messageHandler, "errorState", 1);
                } else {
                    /** 数据存在,跳转到结果界面 */
                    Intent intent = new Intent(MessageQueryManagerAct.this, ResultManagerQueryAct.class);
                    intent.putExtra("checkedName", name);
                    intent.putExtra("phoneNumber", telephone);
                    Bundle mbundle = new Bundle();
                    mbundle.putSerializable("infoSearchData", infoSearchData);
                    intent.putExtras(mbundle);
                    // On success the result screen is started and the dialog closed directly from
                    // this worker thread, and the lock is cleared here rather than through the
                    // handler.
                    startActivity(intent);
                    cProgressDialog.dismissPDialog();
                    lock = false;
                }
            } catch (Exception e) {
                e.getStackTrace();
                // Any exception from the search or the navigation is reported as code 2, shown as
                // the network-unstable message.
                HandlerUtils.sendMessage(messageHandler, "errorState", 2);
            }
        }
    }

    /***
     * 查询报错信息处理
     *
     */
    Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Reads the code under the same "errorState" key used by the worker's sendMessage
            // calls.
            errorState = msg.getData().getInt("errorState");
            if (cProgressDialog != null) {
                cProgressDialog.dismissPDialog();
            }
            switch (errorState) {
                case 1:
                    Toast.makeText(MessageQueryManagerAct.this,"对不起,没有找到您所要的数据!",0).show();
                    break;
                case 2:
                    Toast.makeText(MessageQueryManagerAct.this,"网络不稳定,暂时无法获取数据!\n请稍候再试!",0).show();
                    break;
                default:
                    break;
            }
            // The lock is released for every message, including unknown codes, so the screen never
            // stays blocked after an error.
            lock = false;
        }
    };
}
