package com.brilavia.activity.message.addproject;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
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
import com.brilavia.business.impl.VisitService;
import com.brilavia.model.CustomerRelation;
import com.brilavia.protocol.model.ResultData;
import com.brilavia.protocol.model.TCustomerrelationInfo;
import com.brilavia.protocol.service.ISreachCustomerReProtocol;
import com.brilavia.protocol.service.impl.SreachCustomerReProtocol;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.UseSubString;
import com.brilavia.utils.common.MyGridView;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.UseSpinner;
import com.brilavia.utils.component.dialog.CProgressDialog;
import com.brilavia.utils.component.dialog.DateDialogUtils;
import com.brilavia.utils.component.selector.PickerSelector;
import com.brilavia.utils.component.selector.impl.SelectorListenter;
import com.brilavia.utils.component.wheel.LLDictionary;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class AddVisitAct extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final int NONE = 0;
	public static final int PHOTOGRAPH = 3000;
	public static final int PHOTORESOULT = 3;
	public static final int PHOTOZOOM = 3001;
	public static final int PICTURE_HEIGHT = 500;
	public static final int PICTURE_WIDTH = 500;
	public static String imageName;
	private static String visitTime;
	/**
	 * Static, so the flag is shared by every instance of this screen and outlives any single one.
	 * messageHandler clears it after each result.
	 */
	public static boolean lock = false;
	private static boolean personalKey = false;
	/**
	 * Built once when the class loads and always ends with "/", so file names can be appended
	 * directly.
	 */
	private static String mSdRootPath = Environment.getExternalStorageDirectory().getPath() + "/hcs/";
	private String accountName;
	private Button backBtn;
	private Button buyNameButton;
	private Button buyNameImageButton;
	private Button buyprobablyButton;
	private Button buyprobablyImageButton;
	private CProgressDialog cProgressDialog;
	private Button changPhoto;
	private ImageButton checkBtn;
	private ImageButton clearButton;
	private EditText commentEt;
	private String comments;
	private short contactPurpose;
	private short contactWay;
	private short creditdegree;
	private Button creditdegreeButton;
	private Button creditdegreeImageButton;
	private EditText customButton;
	private ImageButton customImageButton;
	private TextView customMoblieView;
	private List<CustomerRelation> customerRelationList;
	private ICustomerService customerService;
	private int d;
	private String dateTime;
	AlertDialog dialog;
	private int errorState;// 操作结果标识
	private Button exhibitionBtn;
	private String exhibitionCode;
	private ImageButton exhibitionImgBtn;
	private String exhibitionName;
	private int flg;
	private List<Bitmap> gridPhotosBitmap;
	private List<String> gridPhotosName;
	private Button hmButton;
	private Button hmImageButton;
	private int hour;
	private ImageView img1;
	private ImageView img2;
	private ImageView imgSpeech;
	private Button importanceButton;
	private Button importanceImageButton;
	private boolean insertOrUpdate;
	private short interviewedPerson;
	private String interviewedPersonMobilePhone;
	private String interviewedPersonName;
	private String interviewedPersonType;
	private Button isKeyButton;
	private Button isKeyImageButton;
	Iterator<TCustomerrelationInfo> iterc;
	private int m;
	private BDLocationListener mBDLocationListener;
	private Context mContext;
	private SpeechRecognizer mIat;
	private RecognizerDialog mIatDialog;
	private LocationClient mLocationClient;
	private Toast mToast;
	private int min;
	private String mobilePhone;
	String nowTime;
	private HashMap<String, String> originalHashMap;
	private PhotoAdapter photoAdapter;
	private MyGridView photogv;
	private int pictureByte;
	private CProgressDialog proDialog;
	private short probability;
	private List<CustomerRelation> relationIsKey;
	private RelativeLayout rl10;
	private Button saveBtn;
	private String saveTime;
	private Button sendBtn;
	private short significance;
	private ScrollView sv;
	private Button talkerButton;
	private Button talkerImageButton;
	private EditText talkerName;
	private ImageButton talkerSelButton;// 副联系人从列表选择
	private EditText talkerTel;
	private Button targetButton;
	private Button targetImageButton;
	UseSpinner us;
	UseSpinner usKey;
	private UseSubString useSubString;
	private TextView visitAddress;
	private ImageButton visitDingwei;
	private String visitLai;
	private String visitLocation;
	private String visitLon;
	private ImageButton visitPhotoDelete;
	private ImageButton visitPhotoDeleteTwo;
	VisitService visitService;
	private ImageView visitTakePhoto;
	private RelativeLayout visitTakePhotoId;
	private ImageView visitTakePhotoTwo;
	private RelativeLayout visitTakePhotoTwoId;
	private TextView visitTelTime;
	private TextView visitTelTimeTwo;
	private Button wayButton;
	private Button wayImageButton;
	private int y;
	private Button ymdButton;
	private Button ymdImageButton;
	String[] strBuy = { "是", "否" };
	DateDialogUtils dateDialogUtils = new DateDialogUtils();
	private int id = 0;
	private int v_createID = 0;
	private int createID = 0;
	private int buyid = 0;
	private String modifyDate = "";
	private short probably = 0;
	private String commitTime = "";
	private String machineType = "";
	private int buyPrice = 0;
	private short condition = 0;
	private short payTimes = 0;
	private short customerState = 0;
	private short oldToNew = 0;
	private String oldToNewDetiel = "";
	private short care = 0;
	private short competitiveBrand = 0;
	private short opponent = 0;
	private String opponentDetiel = "";
	private String lostSalesTime = "";
	private short lostSalesMachine = 0;
	private String lostSalesMachineType = "";
	private short lostSalesMachineTypeTon = 0;
	private short lostSalesReason = 0;
	private String lostSalesReasonDetiel = "";
	private int lostSalesPrice = 0;
	private short lostSalesPayCondition = 0;
	private short lostSalesPayTimes = 0;
	private Integer lostSalesFirstGold = 0;
	private short lostSalesMachineKind = 0;
	Bundle bundleB = null;
	private String probablystr = "";
	private String commitTimestr = "";
	private String machineTypestr = "";
	private String buyPricestr = "";
	private String conditionstr = "";
	private String payTimesstr = "";
	private String customerStatestr = "";
	private String oldToNewstr = "";
	private String oldToNewDetielstr = "";
	private String carestr = "";
	private String competitiveBrandstr = "";
	private String opponentDetielstr = "";
	private String lostSalesTimestr = "";
	private String lostSalesMachinestr = "";
	private String lostSalesMachineTypestr = "";
	private String lostSalesMachineTypeTonstr = "";
	private String lostSalesReasonstr = "";
	private String lostSalesReasonDetielstr = "";
	private String lostSalesPricestr = "";
	private String lostSalesPayConditionstr = "";
	private String lostSalesPayTimesstr = "";
	private String lostSalesFirstGoldstr = "";
	private String lostSalesMachineKindstr = "";
	private String machineTypeSpstr = "";
	private String workPlaceSpstr = "";
	private String workContentSpstr = "";
	private String modifiedReasonstr = "";
	private String modifiedSuggestionstr = "";
	int result = 0;
	private ResultData resultData = null;
	private final String TAG = "AddVisitAct";
	private String cameraUrl = "";
	private String imgName = "";
	private int photoMark = 0;
	private int pictureMark = 0;
	private List<String> list = new ArrayList<String>();
	private List<String> markFlg = new ArrayList<String>();
	private List<String> photoListUrl = new ArrayList<String>();
	private String strTel = "";
	/**
	 * LinkedHashMap keeps entries in insertion order, so iterating it returns recognized pieces in
	 * the order they were added.
	 */
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	private boolean recognizeFlag = false;
	private String mEngineType = SpeechConstant.TYPE_CLOUD;
	int ret = 0;
	private String currentTime = "";// 格式化的系统时间
	private String kehumingcheng = "";
	private String shoujidianhua = "";
	private String qiatanzhe = "";
	private String qiatanzheName = "";
	private String qiatanzheTel = "";
	private String baifangfangshi = "";
	private boolean firstPhoto = false; // 第一张图片的状态
	private boolean secondPhoto = false;// 第二张图片的状态
	private boolean showPrePurchDialog = false; // 是否显示"是否提交预购??"对话框
	private long telTime = 0L;
	private String strTeltime = "";
	private String custId = "";
	private String selectIsKeyRelationId = "";

	// 关键人选择
	View.OnClickListener ocl = new View.OnClickListener() {

		PickerSelector picker = new PickerSelector();
		// Kept across clicks. If no entry matches the button text, the picker opens at the last
		// chosen row, not row 0.
		int defaultIndex = 0;

		@Override
		public void onClick(View v) {
			// Drops a second tap that comes too soon, so the picker cannot open twice.
			if (DateUtils.isFastDoubleClick()) {
				return;
			}

			// Created on first use, so the relation list works even when the service was not set
			// up earlier.
			if (visitService == null)
				visitService = new VisitService(AddVisitAct.this);

			// Re-read on every click, so the index picked below always refers to this freshly
			// loaded list.
			customerRelationList = visitService.getCustomerRelationList(custId);

			// Slot 0 holds the "..." placeholder, so relation i sits at tmp[i + 1]. MyListener
			// relies on this offset.
			String[] tmp = new String[customerRelationList.size() + 1];
			usKey = new UseSpinner();
			tmp[0] = "...";
			for (int i = 0; i < customerRelationList.size(); i++) {
				tmp[i + 1] = customerRelationList.get(i).getRelateManName() + "+"
						+ customerRelationList.get(i).getMobilePhone();
			}

			LLDictionary dict = new LLDictionary();
			dict.setKeyValue(tmp, "|");

			// Takes the first entry that contains the button text. An empty button text matches
			// slot 0 at once.
			for (int i = 0; i < tmp.length; i++) {
				if (tmp[i].indexOf(isKeyButton.getText().toString()) >= 0) {
					defaultIndex = i;
					break;
				}
			}
			// The last argument and the dictionary built with "|" come from PickerSelector and
			// LLDictionary. The listener reads the chosen row back through source.getValue().
			picker.pickerShow(AddVisitAct.this, "关键人", "关键人信息", "确  定", dict,
					defaultIndex, new MyListener(), true);

		}

		class MyListener implements SelectorListenter {
			@Override
			public void selectItem(LLDictionary source, int index) {
				isKeyButton.setText(source.getValue()[index]);
				// The tag stores the picker row, not the relation id. Row 0 means nothing is
				// chosen.
				isKeyButton.setTag(index);
				defaultIndex = index;

				// Undoes the placeholder offset: row 1 maps to relation 0. Choosing the
				// placeholder clears the selected relation id.
				if (index > 0)
					selectIsKeyRelationId = customerRelationList.get(index - 1).getCreateId()+"";
				else
					selectIsKeyRelationId = "";

			}
		}
	};

	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			Log.d("AddVisitAct", "SpeechRecognizer init() code = " + code);
			// A failed SDK init is only logged and shown as a tip. Recognition calls made later
			// are not blocked here.
			if (code != ErrorCode.SUCCESS) {
				showTip("初始化失败，错误码：" + code);
			}
		}
	};

	/**
	 * 识别回调。
	 */
	private RecognizerListener mRecognizerListener = new RecognizerListener() {

		@Override
		public void onBeginOfSpeech() {
			// 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
		}

		@Override
		public void onError(SpeechError error) {

		}

		@Override
		public void onEndOfSpeech() {
			// 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
		}

		@Override
		public void onResult(RecognizerResult results, boolean islast) {
			Log.d("AddVisitAct", results.getResultString());

			// The listener reads the field when a result arrives, not when it is built. Declaring
			// mTranslateEnable further down therefore does not matter. While it is false, results
			// go to printResult().
			if (mTranslateEnable) {
				printTransResult(results);
			} else {
				printResult(results);
			}

		}

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			Log.d("AddVisitAct", "返回音频数据：" + data.length);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	private boolean mTranslateEnable = false;

	/**
	 * 听写UI监听器
	 */
	private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			if (mTranslateEnable) {
				printTransResult(results);
			} else {
				Log.e("mRecognizerDialogListener", "results:" + results);
				printResult(results);
			}

		}

		@Override
		public void onError(SpeechError error) {
		}

	};

	// 根据 sendConfirm 决定提交预购或直接跳转
	Handler sendConfirm = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A missing "sendConfirm" entry reads as 0, so only an explicit 1 submits the purchase
			// data. Anything else redirects.
			if (1 == msg.getData().getInt("sendConfirm")) {
				sendPurchaseDate();
			} else {
				redirect();
			}
		}
	};

	// 按操作结果标识提示用户
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A message without an "errorState" entry reads as 0 and takes the case 0 branch. The
			// value is kept in the field, not a local, so it stays readable after this handler
			// returns.
			errorState = msg.getData().getInt("errorState");
			// Dismissed before the toast so the progress dialog never stays over the result.
			if (proDialog != null) {
				proDialog.dismissPDialog();
			}
			// Codes 0, 14 and 15 close the activity. Code 7 marks the check icon normal and codes
			// 8 to 13 mark it as error. Codes 1, 11, 16 to 19 and anything above 21 fall through
			// to default.
			switch (errorState) {
				case 0:
					Toast.makeText(AddVisitAct.this, "\u62dc\u8bbf\u4fe1\u606f\u53d1\u9001\u6210\u529f!", Toast.LENGTH_SHORT).show();
					finish();
					break;
				case 2:
					Toast.makeText(AddVisitAct.this,
							"\u7f51\u7edc\u8fde\u63a5\u8d85\u65f6.\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8fde\u63a5!",
							Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(AddVisitAct.this, "\u89e3\u7801\u5931\u8d25!", Toast.LENGTH_SHORT).show();
					break;
				// Codes 4, 5, 10, 12, 13 and 15 read resultData, so the sender must set resultData
				// before posting any of them.
				case 4:
					Toast.makeText(AddVisitAct.this, resultData.getMsg().replaceAll("FB-", ""), Toast.LENGTH_LONG).show();
					break;
				case 5:
					Toast.makeText(AddVisitAct.this,
							"\u62dc\u8bbf\u4fe1\u606f\u65e0\u6cd5\u53d1\u9001\uff0c\u539f\u56e0\u662f\uff1a\n"
									+ resultData.getMsg().replaceAll("FB-", ""), Toast.LENGTH_LONG).show();
					break;
				case 6:
					Toast.makeText(AddVisitAct.this, "\u8be5\u6761\u6570\u636e\u5df2\u5b58\u5728!", Toast.LENGTH_SHORT).show();
					break;
				case 7:
					Toast.makeText(AddVisitAct.this, "\u9a8c\u8bc1\u901a\u8fc7,\u53ef\u4ee5\u521b\u5efa!", Toast.LENGTH_SHORT).show();
					checkBtn.setImageResource(R.drawable.normal);
					break;
				case 8:
					Toast.makeText(AddVisitAct.this, "\u9a8c\u8bc1\u5931\u8d25!", Toast.LENGTH_SHORT).show();
					checkBtn.setImageResource(R.drawable.error);
					break;
				case 9:
					Toast.makeText(AddVisitAct.this, "\u6570\u636e\u6821\u9a8c\u5931\u8d25!", Toast.LENGTH_SHORT).show();
					checkBtn.setImageResource(R.drawable.error);
					break;
				case 10:
					// Drops the first three characters of the server message. Codes 4, 5, 12 and
					// 15 instead remove every "FB-" wherever it occurs.
					Toast.makeText(AddVisitAct.this, resultData.getMsg().substring(3), Toast.LENGTH_SHORT).show();
					checkBtn.setImageResource(R.drawable.error);
					break;
				case 12:
					Toast.makeText(AddVisitAct.this,
							"\u60a8\u4e0d\u662f\u5f53\u524d\u5ba2\u6237\u4e3b\u62c5\u5f53!\n"
									+ resultData.getMsg().replaceAll("FB-", ""), Toast.LENGTH_LONG).show();
					checkBtn.setImageResource(R.drawable.error);
					break;
				case 13:
					Toast.makeText(AddVisitAct.this, resultData.getMsg().substring(3), Toast.LENGTH_SHORT).show();
					checkBtn.setImageResource(R.drawable.error);
					break;
				case 14:
					Toast.makeText(AddVisitAct.this,
							"\u8be5\u9884\u8d2d\u5df2\u88ab\u5220\u9664,\u8bf7\u91cd\u65b0\u521b\u5efa!", Toast.LENGTH_SHORT).show();
					finish();
					break;
				case 15:
					Toast.makeText(AddVisitAct.this, resultData.getMsg().replaceAll("FB-", ""), Toast.LENGTH_LONG).show();
					finish();
					break;
				case 20:
					Toast.makeText(AddVisitAct.this, "\u4fdd\u5b58\u6210\u529f!", Toast.LENGTH_SHORT).show();
					break;
				case 21:
					Toast.makeText(AddVisitAct.this, "\u4fdd\u5b58\u5931\u8d25!", Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast.makeText(AddVisitAct.this,
							"\u7f51\u7edc\u8fde\u63a5\u8d85\u65f6.\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8fde\u63a5!",
							Toast.LENGTH_SHORT).show();
					break;
			}
			// Reset after every outcome, including the default branch, so the next save or send
			// can start. Leaving any path that skips this line would leave lock set.
			lock = false;
		}
	};

	private int visitPhotoMark = 0;

	private List<TCustomerrelationInfo> customerrelationInfoList = new ArrayList<TCustomerrelationInfo>();
	private ISreachCustomerReProtocol searchCustomerReProtocol = new SreachCustomerReProtocol();

	Handler custRemessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// This local shadows the field, so relation search results never change the errorState
			// field.
			int errorState = msg.getData().getInt("errorState");

			// Only state 3 starts searchRelationship(). Every other state is ignored without a
			// message.
			switch (errorState) {
				case 3:
					searchRelationship();
					break;
				default:
					break;
			}
		}
	};

}
