package com.brilavia.activity.message.addproject;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.brilavia.R;
import com.brilavia.business.ICustomerService;
import com.brilavia.business.impl.CustomerService;
import com.brilavia.model.CustomerRelation;
import com.brilavia.utils.UseSubString;
import com.brilavia.utils.Utils;
import com.brilavia.utils.common.MyGridView;
import com.brilavia.utils.common.TextWatcherWithFilter;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.dialog.CProgressDialog;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Form for recording a customer visit. It can also start a phone call to the customer or the
 * talker, time that call, and then lock the call-related fields.
 */
public class AddVisitAct extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	class dateBtnClick implements android.view.View.OnClickListener {
		Button dateBtn = null;

		public dateBtnClick(Button datButton) {
			dateBtn = datButton;
		}

		@Override
		public void onClick(View v) {
			// A set lock makes further taps do nothing, so only one date dialog can open at a
			// time.
			if (!lock) {
				lock = true;
				// Button text is expected as "yyyy-MM-dd". With dashes removed it is eight digits:
				// 0-4 are the year, 4-6 the month, 6-8 the day.
				int curYear = Integer.valueOf((String.valueOf(dateBtn.getText())
						.replaceAll("-", "").trim().substring(0, 4)));
				// Calendar months are 0-based, so "03" becomes 2 before it is passed to the
				// dialog.
				int curMonth = Integer.valueOf((String.valueOf(dateBtn.getText())
						.replaceAll("-", "").trim().substring(4, 6)))
						.intValue() - 1;
				int curDay = Integer.valueOf((String.valueOf(dateBtn.getText())
						.replaceAll("-", "").trim().substring(6, 8)));
				dateDialogUtils.dateDialog(AddVisitAct.this, dateBtn, curYear, curMonth, curDay);
			}

		}

	}
	
	class timeBtnClick implements android.view.View.OnClickListener {
		Button timeBtn = null;

		public timeBtnClick(Button timButton) {
			timeBtn = timButton;
		}

		@Override
		public void onClick(View v) {
			if (!lock) {
				// Parse only text shaped like "HH:mm". Any other text opens no dialog and leaves
				// the lock free.
				if (timeBtn.getText().toString().indexOf(":") >= 0
						&& timeBtn.getText().toString().length() >= 5) {
					// For "09:30", removing ':' gives "0930", so the hour is 9 and the minute is
					// 30.
					int curHour = Integer.valueOf((String.valueOf(timeBtn
							.getText()).replaceAll(":", "").trim().substring(0,
							2)));
					int curMinute = Integer.valueOf((String.valueOf(timeBtn
							.getText()).replaceAll(":", "").trim().substring(2,
							4)));

					dateDialogUtils.timeDialog(AddVisitAct.this, timeBtn,
							curHour, curMinute);

					// Unlike the date handler, the lock is set only after the dialog has been
					// requested.
					lock = true;
				}
			}

		}

	} 
	private static boolean personalKey = false;
	private Button talkerButton;
	private Button talkerImageButton;
	private ImageButton customImageButton;
	private Button buyprobablyButton;
	private Button importanceButton;
	private Button creditdegreeButton;
	private Button buyprobablyImageButton;
	private Button importanceImageButton;
	private Button creditdegreeImageButton;
	private EditText customButton;
	private Button targetButton;
	private Button wayButton;
	private Button isKeyButton;
	private Button buyNameButton;
	private Button ymdButton;
	private Button hmButton;
	private Button ymdImageButton;
	private Button hmImageButton;
	private Button targetImageButton;
	private Button wayImageButton;
	private Button isKeyImageButton;

	private ICustomerService customerService;
	private Button exhibitionBtn;
	private ImageButton exhibitionImgBtn;
	private String exhibitionName;
	private String exhibitionCode;

	private Button buyNameImageButton;

	private Button saveBtn;
	private Button sendBtn;
	private Button backBtn;
	private ImageButton checkBtn;
	private EditText commentEt;

	private int y;
	private int m;

	private int d;
	private int hour;
	private int min;
	private ImageButton talkerSelButton;
	private EditText talkerName;
	private EditText talkerTel;
	private TextView customMoblieView;
	 private List<CustomerRelation> customerRelationList;
	 private Button changPhoto;

	private CProgressDialog cProgressDialog;

	private ImageButton visitDingwei;

	private RelativeLayout rl10;
	
	private ImageButton  visitPhotoDelete;
	private ImageButton  visitPhotoDeleteTwo;

	//专门用来控制图片的显示 
	private ImageView visitTakePhoto;

	private ImageView visitTakePhotoTwo;

    
	private TextView visitAddress; 
	private ImageButton clearButton;

	private RelativeLayout visitTakePhotoId;
	private RelativeLayout visitTakePhotoTwoId;

	private LocationClient mLocationClient;
	private BDLocationListener mBDLocationListener;
	private Context mContext;

	private TextView visitTelTime;

	private TextView visitTelTimeTwo;

	
	 //记录接通的电话时间
	 private long telTime;
	 
	private Toast mToast;
	
	private String strTel;
	
	private ScrollView sv;
	
	String nowTime;
	
	private List<Bitmap> gridPhotosBitmap; // 展示的图片
	private List<String> gridPhotosName; // 展示的图片名

	private MyGridView photogv;

	private PhotoAdapter photoAdapter;
	private int id = 0;


	private List<String> list;

  private String currentTime;
  private String kehumingcheng;
  private String shoujidianhua;
  private String qiatanzhe;
  private String qiatanzheName;
  private String qiatanzheTel;
  private String baifangfangshi;
  
  private boolean showPrePurchDialog; //记录是否在返回时弹出预购对话框
  
 
	View.OnClickListener ocl;

	private SpeechRecognizer mIat; // 语音听写对象
	private ImageView imgSpeech;// 语音按钮
    
	private RecognizerDialog mIatDialog;

	private InitListener mInitListener;

	private UseSubString useSubString;

	@Override
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addvisit);
		
		// The flag is static, so it is reset for every new form. Otherwise the value from an
		// earlier instance would carry over.
		personalKey = false;
		customerService = new CustomerService(this);
		
		//得到当前系统时间
		Time mtime = new Time("GMT+8");
		 mtime.setToNow();
		 nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
		 .format((long)mtime.toMillis(false));
	   
		
		initWeight();
		initContent();//初始化

		sv.setScrollbarFadingEnabled(true);
		
		setComponentEvents();
		useSubString = new UseSubString();
		// Must run after initWeight, because it sets text and listeners on buttons that initWeight
		// looks up.
		initYMDOnClickListener();

		updCustFrmDetailAct(getIntent());

		//根据现场拜访是否启用，确定rl10是否显示
		int getSiteEnable = Utils.getOnsiteVisitEnableFlag(this);
		// Only a positive flag shows the on-site section. Zero or a negative value hides it.
		if (getSiteEnable > 0) {
			rl10.setVisibility(View.VISIBLE);
		} else {
			rl10.setVisibility(View.GONE);
		}

		// The call-duration labels stay hidden unless this form was opened for a phone call.
		visitTelTime.setVisibility(View.GONE);
		visitTelTimeTwo.setVisibility(View.GONE);
		
		if (checkActivity()) {
			setText();
		}

		customerRelationList = new ArrayList<CustomerRelation>(); 

		cProgressDialog = new CProgressDialog(this);	
				
		 requestF(customButton); 

		 // 定位
		 	mLocationClient = new LocationClient(getApplicationContext());
		 	mBDLocationListener = new MyBDLocationListener();
		 	mLocationClient.registerLocationListener(mBDLocationListener);		
		 	
		mContext = this;

		
		//没有照片时隐藏第二张照片和删除按钮
		if(list.size()<=0){
			visitTakePhotoTwoId.setVisibility(View.INVISIBLE);
			visitPhotoDelete.setVisibility(View.INVISIBLE);
		}
		
		Intent intent = getIntent();
		if(intent !=null )
   		{
			// TEL "1" calls the customer number in "custTel". The extras are kept so onRestart and
			// onResume can fill in and lock the form after the call.
			if(intent.getStringExtra("TEL")!=null&&intent.getStringExtra("TEL").equals("1"))
			{
			  visitTelTime.setVisibility(View.VISIBLE);
			  visitTelTimeTwo.setVisibility(View.VISIBLE);
			  strTel = this.getIntent().getStringExtra("TEL");
			  currentTime = this.getIntent().getStringExtra("currentTime");
			  kehumingcheng = this.getIntent().getStringExtra("kehumingcheng");
			  shoujidianhua = this.getIntent().getStringExtra("shoujidianhua");
			  qiatanzhe = this.getIntent().getStringExtra("qiatanzhe");
			  qiatanzheName = this.getIntent().getStringExtra("qiatanzheName");
			  qiatanzheTel = this.getIntent().getStringExtra("qiatanzheTel");
			  baifangfangshi = this.getIntent().getStringExtra("baifangfangshi");
			  rl10.setVisibility(View.GONE); 
			  // Makes the next onResume handle the pre-purchase dialog once.
			  showPrePurchDialog = true;
			  
			  // intent is replaced by the call intent, which has no "TEL" extra. So after this
			  // branch runs, the TEL "2" check below is false.
			  intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ intent.getStringExtra("custTel")));  
		      intent.setFlags(1000);
			  startActivity(intent);
			  
			}
			
			// TEL "2" calls the talker number in "qiatanzheTel" instead of the customer number.
			if(intent.getStringExtra("TEL")!=null&&intent.getStringExtra("TEL").equals("2"))
			{
			  visitTelTime.setVisibility(View.VISIBLE);
			  visitTelTimeTwo.setVisibility(View.VISIBLE);
			  strTel = this.getIntent().getStringExtra("TEL");
			  currentTime = this.getIntent().getStringExtra("currentTime");
			  kehumingcheng = this.getIntent().getStringExtra("kehumingcheng");
			  shoujidianhua = this.getIntent().getStringExtra("shoujidianhua");
			  qiatanzhe = this.getIntent().getStringExtra("qiatanzhe");
			  qiatanzheName = this.getIntent().getStringExtra("qiatanzheName");
			  qiatanzheTel = this.getIntent().getStringExtra("qiatanzheTel");
			  baifangfangshi = this.getIntent().getStringExtra("baifangfangshi");
			  rl10.setVisibility(View.GONE);
              showPrePurchDialog = true;
              
              
              Intent intentTwo = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ intent.getStringExtra("qiatanzheTel")));  
		      intentTwo.setFlags(1000);
			  startActivity(intentTwo);
			}
			
   		}
		
	}
     
private void  initYMDOnClickListener(){
	

		// 获取系统当前年月日
		Calendar cal = Calendar.getInstance();
		y = cal.get(Calendar.YEAR);
		m = cal.get(Calendar.MONTH);
		d = cal.get(Calendar.DAY_OF_MONTH);	
		hour = cal.get(Calendar.HOUR_OF_DAY);
		min = cal.get(Calendar.MINUTE); 
		
		// Adding 100 and dropping the first digit zero-pads to two digits. With m = 2 and d = 7:
		// 103 gives "03" and 107 gives "07". m is 0-based, hence the +1.
		ymdButton.setText(String.valueOf(y) + "-"
				+ String.valueOf(m + 1 + 100).substring(1) + "-"
				+ String.valueOf(d + 100).substring(1));
		hmButton.setText(String.valueOf(hour + 100).substring(1) + ":"
				+ String.valueOf(min + 100).substring(1));
	
		//为按钮绑定点击事件监听器   
		ymdButton.setOnClickListener(new dateBtnClick(ymdButton));
		ymdImageButton.setOnClickListener(new dateBtnClick(ymdButton));
		hmButton.setOnClickListener(new timeBtnClick(hmButton));
		hmImageButton.setOnClickListener(new timeBtnClick(hmButton));
}
	
	private void initWeight() {
		customButton = (EditText) findViewById(R.id.visit_name_btn);

		customImageButton = (ImageButton) findViewById(R.id.visit_name_imgbtn);

		visitDingwei = (ImageButton) findViewById(R.id.btn_visit_upd_location);

		// 删除
		visitPhotoDelete = (ImageButton)findViewById(R.id.btn_visit_location_delete);
		visitPhotoDeleteTwo = (ImageButton)findViewById(R.id.btn_visit_location_delete_two);
		// 拍照
		visitTakePhoto = (ImageView)findViewById(R.id.btn_visit_take_photo);
		visitTakePhotoTwo = (ImageView)findViewById(R.id.btn_visit_take_photo_two);
		
		visitTakePhotoId = (RelativeLayout)findViewById(R.id.btn_visit_take_photo_id);
		visitTakePhotoTwoId = (RelativeLayout)findViewById(R.id.btn_visit_take_photo_two_id);
		
		// 照片
		photogv = (MyGridView) findViewById(R.id.photogv);
		
		changPhoto = (Button) findViewById(R.id.visit_change_photo);
		
		// Index 0 holds the pick-image placeholder with an empty name. The bitmap list and the
		// name list must stay the same length so their indexes match.
		gridPhotosBitmap = new ArrayList<Bitmap>();
		gridPhotosName = new ArrayList<String>();

		Drawable drawable = getResources().getDrawable(
				R.drawable.theme_pickimg);
		BitmapDrawable bd = (BitmapDrawable) drawable;
		Bitmap bmm = bd.getBitmap();
		gridPhotosBitmap.add(bmm);
		gridPhotosName.add("");
		photoAdapter = new PhotoAdapter(this, gridPhotosBitmap);
		 photogv.setAdapter(photoAdapter);
		 photogv.setOnItemClickListener(this);

		customMoblieView = (TextView) findViewById(R.id.visit_phone_et);

		 visitAddress = (TextView) findViewById(R.id.tv_visit_address);

		// 删除按钮
		clearButton = (ImageButton) findViewById(R.id.btn_visit_location_cancle);

		talkerButton = (Button) findViewById(R.id.visit_talker_bt);

		talkerImageButton = (Button) findViewById(R.id.visit_talker_imbt);

		talkerSelButton = (ImageButton) findViewById(R.id.visit_talkername_bt);

		talkerName = (EditText) findViewById(R.id.visit_talkername_et);
		
		talkerTel = (EditText) findViewById(R.id.visit_talkerphone_et);

		// 购买几率
		buyprobablyButton = (Button) findViewById(R.id.visit_buyprobably_bt);

		buyprobablyImageButton = (Button) findViewById(R.id.visit_buyprobably_imbt);

		// 重要性
		importanceButton = (Button) findViewById(R.id.visit_importance_bt);

		importanceImageButton = (Button) findViewById(R.id.visit_importance_imbt);

		// 信用度
		creditdegreeButton = (Button) findViewById(R.id.visit_creditdegree_bt);

		creditdegreeImageButton = (Button) findViewById(R.id.visit_creditdegree_imbt);

		// 目标属性
		targetButton = (Button) findViewById(R.id.visit_target_bt);

		targetImageButton = (Button) findViewById(R.id.visit_target_imbt);

		// 购买品牌
		buyNameButton = (Button) findViewById(R.id.visit_buyname_btn);

		buyNameImageButton = (Button) findViewById(R.id.visit_buyname_imbt);

		// 拜访方式
		wayButton = (Button) findViewById(R.id.visit_way_bt);

		wayImageButton = (Button) findViewById(R.id.visit_way_imbt);

		isKeyButton = (Button) findViewById(R.id.visit_iskey_bt);
		
		isKeyButton.setOnClickListener(ocl);
		isKeyImageButton = (Button) findViewById(R.id.visit_iskey_imbt);
		isKeyImageButton.setOnClickListener(ocl);
		
		exhibitionBtn = (Button)findViewById(R.id.exhibition_btn_select);
		exhibitionBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				selectExhibition();
			}
		});
		exhibitionImgBtn = (ImageButton)findViewById(R.id.exhibition_img);
		exhibitionImgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				selectExhibition();
			}
		});
		// 选择拜访提醒时间  
		ymdButton = (Button) findViewById(R.id.visit_ymd_bt);
		
		ymdImageButton = (Button) findViewById(R.id.visit_ymd_imbt);
		
		hmButton = (Button) findViewById(R.id.visit_hm_bt);
		
		hmImageButton = (Button) findViewById(R.id.visit_hm_imbt);

		commentEt = (EditText) findViewById(R.id.visit_ps_et);

		saveBtn = (Button) findViewById(R.id.visit_save_btn);

		sendBtn = (Button) findViewById(R.id.visit_send_btn);

		backBtn = (Button) findViewById(R.id.visit_back_btn);

		checkBtn = (ImageButton) findViewById(R.id.visit_check_imgbtn);

		imgSpeech = (ImageView) findViewById(R.id.img_speech);
		// 初始化无UI识别对象
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		
		
		rl10 = (RelativeLayout)findViewById(R.id.rl10);
  
		mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
		// 初始化听写Dialog
		mIatDialog = new RecognizerDialog(this, mInitListener);
		
		sv = (ScrollView)findViewById(R.id.sv);

		 visitTelTime = (TextView)findViewById(R.id.visit_tel_time);

         visitTelTimeTwo = (TextView)findViewById(R.id.visit_tel_time_two);

		clearButton.setOnClickListener(this);
		visitPhotoDelete.setOnClickListener(this);
		visitPhotoDeleteTwo.setOnClickListener(this);
		visitTakePhotoId.setOnClickListener(this);
		visitTakePhotoTwoId.setOnClickListener(this);
		imgSpeech.setOnClickListener(new SpeechOnClickListener());

		// A change of visit method clears any chosen exhibition, because the exhibition list
		// depends on the method. A blank value leaves rl10 as it is.
		wayButton.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {

				// 电话拜访时隐藏rl10，其他方式显示
				if (arg0 != null && !TextUtils.isEmpty(arg0.toString())) {

                 // A phone visit has no on-site section.
                 if (arg0.toString().equals("电话")) {
					rl10.setVisibility(View.GONE);
				 } else {
					rl10.setVisibility(View.VISIBLE);
				     }
				}
				exhibitionName="";
				exhibitionCode="";
				exhibitionBtn.setText("");
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}
		});

		initEdtFilter();
	}

	private void selectExhibition(){
		// "..." counts as no method chosen, the same as blank.
		if(wayButton.getText()==null||wayButton.getText().toString().trim().isEmpty()||wayButton.getText().toString().trim().equalsIgnoreCase("...")){
			showTip("请先选择 拜访方式");
			return;
		}
		boolean isExhibition = false;
		// Tells the list activity whether the method is the exhibition type.
		if(wayButton.getText().toString().trim().equalsIgnoreCase("展示会")){
			isExhibition = true;
		}
		// The fast-double-click check keeps one tap from starting the list twice.
		if(!Utils.isFastDoubleClick()) {
			Intent intent = new Intent();
			intent.putExtra("isExhibition", isExhibition);
			intent.setClass(this, ExhibitionListAct.class);
			// The selection comes back under request code 4361.
			startActivityForResult(intent, 4361);
		}
	}
	private void getSelectedExhibitionName(Intent data){
		// data must carry extras. A missing key gives a null name and code.
		Bundle bundle = data.getExtras();
		String senderExhibitionName = bundle.getString("ExhibitionName");
		String senderExhibitionCode = bundle.getString("ExhibitionCode");
		exhibitionName = senderExhibitionName;
		exhibitionCode = senderExhibitionCode;
		exhibitionBtn.setText(exhibitionName);
	}
	@Override
	public void onRestart() {
		super.onRestart();
		
		Log.i("onRestart", "currentTime:"+currentTime);
	
	    // telTime < 1 means the duration is computed only on the first return from the call. Later
	    // restarts keep the first value.
	    if (!currentTime.equals("")&&telTime<1) {
		
		//得到当前系统时间
		SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		String endTelTime = dfs.format(new Date());
		
		//计算电话使用时间 currentTime&endTelTime
		
		long between = 0;
		try {
		Date begin = dfs.parse(currentTime);
		Date end = dfs.parse(endTelTime);
		
		Log.i("onRestart", "endTelTime:"+endTelTime);
		
		// If either string fails to parse, between stays 0, so telTime is 0 and the duration label
		// is not updated.
		between = (end.getTime() - begin.getTime());// 得到两者的毫秒数
		} catch (Exception ex) {
		ex.printStackTrace();
		}

		// The day, hour, minute and second split is used only for logging.
		long day = between / (24 * 60 * 60 * 1000);
		long hour = (between / (60 * 60 * 1000) - day * 24);
		long min = ((between / (60 * 1000)) - day * 24 * 60 - hour * 60);
		long s = (between / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
		
		Log.i("onRestart", day + "天" + hour + "小时" + min + "分" + s + "秒");

		Log.i("onRestart", "between:"+between);
		
		//总共的时间
		telTime = 0;
		
		// Whole seconds. For example, 125000 ms gives 125 s, which is shown as 2分5秒.
		telTime = between / 1000;
		
		Log.i("onResume", "telTime:"+telTime);
		
		long tmpMin = telTime / 60;
		long tmpSnd = telTime % 60;
		
		if (visitTelTimeTwo != null && telTime > 0) {
			visitTelTime.setVisibility(View.VISIBLE);
			visitTelTimeTwo.setVisibility(View.VISIBLE);
			visitTelTimeTwo.setText(tmpMin + "分" + tmpSnd + "秒");
		}
		
		customButton.setText(kehumingcheng);
		customMoblieView.setText(shoujidianhua);
		talkerButton.setText(qiatanzhe);
		talkerName.setText(qiatanzheName);
		talkerTel.setText(qiatanzheTel);
		// Setting "电话" also fires the visit-method watcher, which hides rl10 and clears the
		// exhibition.
		wayButton.setText("电话");
		
		// After a call, the customer, talker and method are locked so the call record cannot be
		// edited.
		customImageButton.setVisibility(View.GONE);
		talkerImageButton.setVisibility(View.GONE);
		talkerSelButton.setVisibility(View.GONE);
        wayImageButton.setVisibility(View.GONE);
        customButton.setEnabled(false);
        customMoblieView.setEnabled(false);
        talkerButton.setEnabled(false);
        talkerName.setEnabled(false);
        talkerTel.setEnabled(false);
        wayButton.setEnabled(false);
		
		Log.e("onRestart", "onPhone"+"-currentTime");
		
		}

		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		Log.i("onResume", "currentTime:"+currentTime);

		  // With a call start time set, the pre-purchase dialog is shown once. Clearing the flag
		  // stops it from showing again on later resumes.
		  if (!currentTime.equals("")&&showPrePurchDialog) {
			  pushPrePurchDialog(kehumingcheng, shoujidianhua);
              showPrePurchDialog = false;
			} else if (showPrePurchDialog) {
				customImageButton.setVisibility(View.INVISIBLE);
				 showPrePurchDialog = false;
			}
		
	}
	
	 
		 private void initEdtFilter(){ 

				        //备注编辑框  
				        commentEt.addTextChangedListener(new TextWatcherWithFilter(commentEt)); 

		}
	 
	/**
	 * One shared Toast is reused, so a new tip replaces the current text instead of queueing
	 * another toast.
	 */
	private void showTip(String str) {
		mToast.setText(str);
		mToast.show();
	}

}
