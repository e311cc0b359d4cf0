/*
 * Shows the detail screen for one evaluation, identified by the "Code" intent extra. onCreate
 * starts a worker thread that GETs the basic record, and MyHandler parses it on the main thread
 * into the evaluate field. MyHandler then starts a second request for the audit history, which
 * MyHandler1 parses into evaluateHistoryList before calling initView. So the three-tab ViewPager
 * is built only after both responses succeed, in that order. A progress dialog covers each
 * request, and tab backgrounds, the sliding cursor image and page swipes are kept in step. The
 * on-screen back button and the hardware back key both finish the activity.
 */
package com.brilavia.activity.message.evaluatechk;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.model.EvaluateHistoryEntity;
import com.brilavia.model.EvaluateInfoEntity;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.common.SharedPreUtils;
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

/**
 * 描述：评估单查看-详情页
 */
public class EvaluateSeeListDetail extends FragmentActivity{
	private TextView Detail_basic;
	private Button return_see_btn; //返回按钮
	private TextView Detail_aws;
	private TextView Detail_record;
	private myPagerAdapter adapter;
	private ViewPager viewPager;
	private List<Fragment> fragments;
	private ImageView imageView;
	/**
	 * Pixel width of the back_normal bitmap, used as the cursor width when centring the cursor
	 * within a tab.
	 */
	private int bmpW;
	/**
	 * Left margin that centres the cursor inside one third of the screen; InitImageView must set
	 * it before MyOnPageChangeListener is constructed, because that listener reads it in its field
	 * initialisers.
	 */
	private int offset = 0;
	/**
	 * Page the cursor currently rests on; it is the start point of the next slide animation.
	 */
	private int currIndex = 0;
	/**
	 * Tab backgrounds are assigned in initView, so they are null until the history request
	 * succeeds.
	 */
	Drawable unSelectedColor;
	Drawable selectedColor;
	
	private CProgressDialog cProgressDialog;
	/**
	 * Replaced with a freshly parsed entity by JSONAnalysis; all three fragments receive this
	 * object.
	 */
	private EvaluateInfoEntity evaluate;
	/**
	 * Appended to by JSONAnalysis1 and never cleared; the record fragment receives this same list.
	 */
	private List<EvaluateHistoryEntity> evaluateHistoryList;
	/**
	 * Evaluation id from the intent; it is appended as-is to both request URLs and copied into
	 * evlId.
	 */
	private String Code;
	private Handler handler;
	private Handler handler1;
	
	/**
	 * Codes for the basic-info request; they must equal the private constants inside MyHandler, or
	 * its switch will ignore the message.
	 */
	private final int SUCCESS = 1;
	private final int FAILURE = 0;
	private final int ERRORCODE = 2;
	
	/**
	 * Codes for the history request (3 to 5), kept apart from 0 to 2 and matched by MyHandler1.
	 */
	private final int SUCCESS1 = 4;
	private final int FAILURE1 = 3;
	private final int ERRORCODE1 = 5;
	
	private EvaluateBasicAdapter e1;
	private EvaluateAWSAdapter e2;
	private EvaluateRecordAdapter e3;
	
	private static final int pageSize = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(null); // 页面的Fragment由下面重新创建，不从保存的状态恢复
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_evaluate_see_detail);
		evaluate = new EvaluateInfoEntity();
		handler = new MyHandler(this);
		handler1 = new MyHandler1(this);
		evaluateHistoryList = new ArrayList<EvaluateHistoryEntity>();
		// Read before getRequest, because getEvaluateData builds its URL from this value.
		Code = getIntent().getStringExtra("Code");
		initViews();
		// The back button is wired before loading starts, so the user can leave while the dialog
		// is showing.
		getRequest();
	}
	
	/**
	 * 发送请求
	 */
	private void getRequest() {
		// The handler dismisses whatever dialog this field holds, so the field must reference the
		// dialog that is currently shown.
		cProgressDialog=new CProgressDialog(EvaluateSeeListDetail.this);
		cProgressDialog.showPDialog();
		cProgressDialog.setPDialogText("加载中,请稍候...");
		// The network call runs off the main thread; its outcome returns only through handler
		// messages.
		new Thread(new GetEvaluateThread()).start();
	}
	
	class GetEvaluateThread implements Runnable {
		public void run() {
			try {
				getEvaluateData();
			} catch (Exception e) {
				// getEvaluateData catches every exception itself, so this path is only a fallback
				// that also reports FAILURE.
				Message msg = new Message();
				msg.what = FAILURE;
				handler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Static and holding only a WeakReference, so queued messages do not keep the activity
	 * strongly reachable.
	 */
	static class MyHandler extends Handler {
		private final int SUCCESS = 1;
		private final int FAILURE = 0;
		private final int ERRORCODE = 2;
		WeakReference<EvaluateSeeListDetail> myActivity;
		public MyHandler(EvaluateSeeListDetail act) {
			myActivity = new WeakReference<EvaluateSeeListDetail>(act);
		}
		@Override
		public void handleMessage(Message msg) {
			EvaluateSeeListDetail myAct = myActivity.get();
			switch (msg.what) {
			case SUCCESS:
				// A non-empty body is parsed and the history request is chained; an empty body
				// shows a toast and stops, so the pager is never built.
				if(msg.obj!=null&&!msg.obj.toString().equals("")){
					myAct.JSONAnalysis(msg.obj.toString());
					// Dismissed before getRequest1 runs, because getRequest1 overwrites
					// cProgressDialog; reversing the order would leave this first dialog on
					// screen.
					myAct.cProgressDialog.dismissPDialog();
					myAct.getRequest1();
				}
				else{
					Toast.makeText(myAct, "评估单数据无效",
							Toast.LENGTH_SHORT).show();
					myAct.cProgressDialog.dismissPDialog();
				}
				break;
			case ERRORCODE:
				myAct.cProgressDialog.dismissPDialog();
				Toast.makeText(myAct, "网络出现故障,请检查网络情况",
						Toast.LENGTH_SHORT).show();
				break;
			case FAILURE:
				myAct.cProgressDialog.dismissPDialog();
				Toast.makeText(myAct, "获取数据失败,请检查网络情况",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
	
	//获取服务器的评估单基本信息
	public void getEvaluateData() throws Exception {
		SharedPreUtils.getSharePre(this, "hcsShareData", "firstlogin");
		try {
			// Code is concatenated straight into the query string without encoding.
			String path = ProtocolContanst.baseURL + "servlet/AuditEvaFormBasicModel?evaluateId="+Code;
			URL url = new URL(path);
			HttpURLConnection conn;
			// Both branches end up with an HttpURLConnection configured the same way; the HTTPS
			// cast only narrows the type.
			if (url.getProtocol().toLowerCase().equals("https")) {
				HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
				conn = https;
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}
			conn.setRequestMethod("GET");
			// A 5 s connect timeout and a 30 s read timeout; exceeding either throws, and the
			// catch below reports FAILURE.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(30000);
			// Any status other than 200 is reported as ERRORCODE, which the handler shows as a
			// network fault.
			if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				if (is != null) {
					String result = readMyInputStream(is);
					Message msg = new Message();
					msg.obj = result;
					msg.what = SUCCESS;
					handler.sendMessage(msg);
				}
			} else {
				Message msg = new Message();
				msg.what = ERRORCODE;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = FAILURE;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * 返回字符串对象
	 */
	private String readMyInputStream(InputStream is) {
		// Reads the whole body into memory in 1024-byte chunks and closes the input stream; an
		// IOException is rethrown unchecked so the caller's catch turns it into FAILURE.
		byte[] result = null;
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
		// Bytes are decoded with the platform default charset.
		String temp = new String(result);
		return temp;
	}
	
	/**
	 * 解析jsonObject数据
	 */
	protected void JSONAnalysis(String string) {
		try {
			String tmpJson = DateUtils.jsonString(string);
			JSONObject object = new JSONObject(tmpJson);
			if(object !=null){
				// A new entity is built on each parse; the id comes from Code, not from the
				// response.
				evaluate=new EvaluateInfoEntity();
				evaluate.setEvlId(Code);
				// getString throws JSONException when a key is missing; the catch then leaves
				// evaluate filled only with the fields set before that key.
				String customerName = object.getString("customerName");
				evaluate.setCustName(customerName);
				
				String customerTel = object.getString("customerTel");
				evaluate.setCustTel(customerTel);
				
				String customerNotes = object.getString("customerAddress");
				evaluate.setCustNotes(customerNotes);
				
				String machineCategory = object.getString("machineCategory");
				evaluate.setMcCategory(machineCategory);
				
				String machineType = object.getString("machineType");
				evaluate.setMcType(machineType);
				
				String machineTonLevel = object.getString("machineTonLevel");
				evaluate.setMcTonLevel(machineTonLevel);
				
				String machineBrand = object.getString("machineBrand");
				evaluate.setMcBrand(machineBrand);
				
				String machineBuyYear = object.getString("machineBuyYear");
				evaluate.setMcPurchaseYear(machineBuyYear);
				
				String machineNotes = object.getString("machineNotes");
				evaluate.setMcNotes(machineNotes);
				
				String createUserName = object.getString("createUserName");
				evaluate.setEvlCreateEmpName(createUserName);
				
				String createUserCode = object.getString("createUserCode");
				evaluate.setEvlCreateEmpCode(createUserCode);
				
				String delegateUserCode = object.getString("delegateUserCode");
				evaluate.setEvlDelegateEmpCode(delegateUserCode);
				
				String delegateUserName = object.getString("delegateUserName");
				evaluate.setEvlDelegateEmpName(delegateUserName);	
				
				String evaluatecode = object.getString("evaluateCode");
				evaluate.setEvlCode(evaluatecode);
				
				// org.json returns the text "null" for a JSON null, which is mapped to 0; for
				// example "12.5" becomes 12.5f, while non-numeric text throws
				// NumberFormatException and the manager price is left unset.
				if(!object.getString("priceSaler").equals("null")){
					String priceSaler = object.getString("priceSaler");
					evaluate.setSalerPrice(Float.parseFloat(priceSaler));
				}else{
					evaluate.setSalerPrice(0);
				}
				
				if(!object.getString("priceManager").equals("null")){
					String mgrPrice = object.getString("priceManager");
					evaluate.setMgrPrice(Float.parseFloat(mgrPrice));
				}else{
					evaluate.setMgrPrice(0);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 发送请求
	 */
	private void getRequest1() {
		// Overwrites the field that MyHandler just dismissed, so MyHandler1 dismisses this new
		// dialog.
		cProgressDialog=new CProgressDialog(EvaluateSeeListDetail.this);
		cProgressDialog.showPDialog();
		cProgressDialog.setPDialogText("加载中,请稍候...");
		new Thread(new GetEvaluateThread1()).start();
	}
	
	class GetEvaluateThread1 implements Runnable {
		public void run() {
			try {
				getEvaluateData1();
			} catch (Exception e) {
				Message msg1 = new Message();
				msg1.what = FAILURE1;
				handler1.sendMessage(msg1);
			}
		}
	}
	
	
	static class MyHandler1 extends Handler {
		private final int SUCCESS1 = 4;
		private final int FAILURE1 = 3;
		private final int ERRORCODE1 = 5;
		WeakReference<EvaluateSeeListDetail> myActivity;
		public MyHandler1(EvaluateSeeListDetail act) {
			myActivity = new WeakReference<EvaluateSeeListDetail>(act);
		}
		@Override
		public void handleMessage(Message msg) {
			EvaluateSeeListDetail myAct = myActivity.get();
			switch (msg.what) {
			case SUCCESS1:
					// Only success builds the views; on ERRORCODE1 or FAILURE1 the tabs and pager
					// are never initialised.
					myAct.JSONAnalysis1(msg.obj.toString());
					myAct.initView();
					myAct.cProgressDialog.dismissPDialog();
				break;
			case ERRORCODE1:
				myAct.cProgressDialog.dismissPDialog();
				Toast.makeText(myAct, "网络出现故障,请检查网络情况",
						Toast.LENGTH_SHORT).show();
				break;
			case FAILURE1:
				myAct.cProgressDialog.dismissPDialog();
				Toast.makeText(myAct, "获取数据失败,请检查网络情况",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
	
	/**
	 * 获取服务器的评估单审批历史信息
	 * @throws Exception 异常
	 */
	public void getEvaluateData1() throws Exception {
		try {
			// The same request pattern as getEvaluateData, aimed at the audit-history endpoint.
			String path = ProtocolContanst.baseURL + "servlet/AuditHistoryModel?evaluateId="+Code;
			URL url = new URL(path);
			HttpURLConnection conn;
			if (url.getProtocol().toLowerCase().equals("https")) {
				HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
				conn = https;
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				String result1 = readMyInputStream1(is);
				Message msg = new Message();
				msg.obj = result1;
				msg.what = SUCCESS1;
				handler1.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = ERRORCODE1;
				handler1.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = FAILURE1;
			handler1.sendMessage(msg);
		}
	}
	
	/**
	 * 返回字符串对象
	 * @param is 输入流对象
	 */
	private String readMyInputStream1(InputStream is) {
		byte[] result = null;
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
		String temp = new String(result);
		return temp;
	}
	
	/**
	 * 解析jsonObject数据
	 * @param string 解析字符串
	 */
	protected void JSONAnalysis1(String string) {
		try {
			// The body must be a JSON array; each element adds one EvaluateHistoryEntity to the
			// shared list.
			JSONArray array1 = new JSONArray(string);
			for(int i=0;i<array1.length();i++){
				EvaluateHistoryEntity evaluate1=new EvaluateHistoryEntity();
				JSONObject object1=array1.getJSONObject(i);
				String auditName = object1.getString("auditName");
				evaluate1.setUpName(auditName);
				
				String auditContent = object1.getString("auditContent");
				evaluate1.setUpContent(auditContent);
				
				String auditDate = object1.getString("auditDate");
				evaluate1.setUpDate(auditDate);
				
				String auditResult = object1.getString("auditResult");
				// auditResult must be integer text: "1" gives 1, while "1.0" throws
				// NumberFormatException, which ends the loop and keeps the entries already added.
				evaluate1.setUpResult(Integer.valueOf(auditResult));
				
				evaluateHistoryList.add(evaluate1);
				
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Order matters: the drawables are loaded before InitTextView applies them, and InitImageView
	 * sets bmpW and offset before InitViewPager creates the page listener that reads them.
	 */
	private void initView(){
		selectedColor = getResources().getDrawable(R.color.grey);
		unSelectedColor = getResources().getDrawable(R.drawable.all_title_bg);
		InitImageView();
		InitTextView();//标题头
		InitViewPager();
	}
	
	/**
	 * 初始化ViewPage
	 */
	private void InitViewPager() {
		viewPager = (ViewPager) findViewById(R.id.detail_viewpager);
		viewPager.setSaveEnabled(false); // 页面同样不从保存的状态恢复
		fragments = new ArrayList<Fragment>();
		// The basic and AWS fragments share the same evaluate object; the record fragment gets the
		// code, two names and the live history list.
		e1 = new EvaluateBasicAdapter(evaluate,this);
		e2 = new EvaluateAWSAdapter(evaluate, this);
		e3 = new EvaluateRecordAdapter(evaluate.getEvlCode(), evaluate.getEvlDelegateEmpName(), 
				evaluate.getEvlCreateEmpName(),evaluateHistoryList, this);
		fragments.add(e1);
		fragments.add(e2);
		fragments.add(e3);
		adapter = new myPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
		// Page 0 matches the basic tab that InitTextView marks as selected; the listener is
		// attached afterwards, so no cursor animation runs here.
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 初始化三个标题头
	 */
	private void InitTextView() {
		Detail_basic = (TextView) findViewById(R.id.Detail_basic);
		Detail_aws = (TextView) findViewById(R.id.Detail_aws);
		Detail_record = (TextView) findViewById(R.id.Detail_record);
		Detail_basic.setBackgroundDrawable(selectedColor);
		Detail_aws.setBackgroundDrawable(unSelectedColor);
		Detail_record.setBackgroundDrawable(unSelectedColor);
		Detail_basic.setText("基本信息");
		Detail_aws.setText("AWS详细信息");
		Detail_record.setText("审批记录");
		
		// Each listener keeps the page index it switches to: 0 basic, 1 AWS, 2 records.
		Detail_basic.setOnClickListener(new MyOnClickListener(0));
		Detail_aws.setOnClickListener(new MyOnClickListener(1));
		Detail_record.setOnClickListener(new MyOnClickListener(2));
	}

	/**
	 * 水平滑块
	 */
	private void InitImageView() {
		imageView = (ImageView) findViewById(R.id.cursor1);// 初始化动画
		// 获取图片的宽度
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.back_normal).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// 三个标题头，按屏幕宽度的三分之一计算
		offset = (screenW / 3 - bmpW) / 2;
		Matrix matrix = new Matrix();
		// Shifts the cursor image right by offset so it starts under the first tab.
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);
	}
	
	class myPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragmentList;

		public myPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
			super(fm);
			this.fragmentList = fragmentList;
		}

		@Override
		public Fragment getItem(int position) {
			// An empty or null list yields no fragment, matching getCount returning 0 when the
			// list is null.
			if (fragmentList == null || fragmentList.size() == 0) {
				return null;
			}
			return fragmentList.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}

		@Override
		public int getCount() {
			if (fragmentList == null) {
				return 0;
			}
			return fragmentList.size();
		}
	}

	// 遍历三个标题
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int tabIndex) {
			index = tabIndex;
		}

		/**
		 * Sets the backgrounds at once, then switches the page; onPageSelected sets them again and
		 * slides the cursor.
		 */
		public void onClick(View v) {
			switch (index) {
			case 0:
				Detail_basic.setBackgroundDrawable(selectedColor);
				Detail_aws.setBackgroundDrawable(unSelectedColor);
				Detail_record.setBackgroundDrawable(unSelectedColor);
				break;
			case 1:
				Detail_aws.setBackgroundDrawable(selectedColor);
				Detail_basic.setBackgroundDrawable(unSelectedColor);
				Detail_record.setBackgroundDrawable(unSelectedColor);
				break;
			case 2:
				Detail_record.setBackgroundDrawable(selectedColor);
				Detail_basic.setBackgroundDrawable(unSelectedColor);
				Detail_aws.setBackgroundDrawable(unSelectedColor);
				break;
			}
			viewPager.setCurrentItem(index);
		}
	}

	/**
	 * 3个滑块
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Width of one tab slot: with offset 120 and bmpW 120 this is 360, one third of a
		 * 1080-pixel screen, give or take integer rounding.
		 */
		int one = offset * 2 + bmpW;// 两个相邻页面的偏移量
		int two = one * 2;

		public void onPageSelected(int arg0) {
			// Slides from the current slot to the new one, for example from page 0 to page 2 means
			// 0 to 720 px with one = 360; currIndex is updated so the next slide starts from
			// there.
			Animation animation = new TranslateAnimation(one * currIndex, one * arg0, 0, 0);
			currIndex = arg0;
			// fillAfter keeps the cursor at its end position, because the animation does not move
			// the view itself.
			animation.setFillAfter(true);
			animation.setDuration(300);
			imageView.startAnimation(animation);
			switch (arg0) {
			case 0:
				Detail_basic.setBackgroundDrawable(selectedColor);
				Detail_aws.setBackgroundDrawable(unSelectedColor);
				Detail_record.setBackgroundDrawable(unSelectedColor);
				break;
			case 1:
				Detail_aws.setBackgroundDrawable(selectedColor);
				Detail_basic.setBackgroundDrawable(unSelectedColor);
				Detail_record.setBackgroundDrawable(unSelectedColor);
				break;
			case 2:
				Detail_record.setBackgroundDrawable(selectedColor);
				Detail_basic.setBackgroundDrawable(unSelectedColor);
				Detail_aws.setBackgroundDrawable(unSelectedColor);
				break;
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	}
	
	private void initViews(){
		return_see_btn = (Button)findViewById(R.id.return_see_btn);
		return_see_btn.setOnClickListener(new returnButtonOnClickListener());
	}
	
	/**
	 * 监听返回按钮
	 */
	class returnButtonOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			reBack();
		}
	}
	
	private void reBack(){
		finish();
	}
	
	/**
	 * 监听物理键返回按钮
	 * 
	 * @param event event
	 * @return boolean
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ACTION_DOWN of the back key is consumed and finishes the activity; every other
		// event, including the matching ACTION_UP, goes to the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			reBack();
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

}
