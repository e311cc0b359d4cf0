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
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.Window;
import com.brilavia.business.impl.CustomerService;
import com.brilavia.utils.Utils;
import com.brilavia.utils.common.TextWatcherWithFilter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import com.brilavia.activity.other.CustRePersonalInfoAct;
import com.brilavia.activity.other.PersonalInfoAct;
import com.brilavia.protocol.model.PurchData;
import com.brilavia.protocol.model.SiteEntity;
import com.brilavia.protocol.model.VisitData;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.utils.JsonParser;
import com.brilavia.utils.XmlData;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.exception.DBOperatorException;
import java.io.File;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;
import android.database.Cursor;
import com.brilavia.utils.common.HandlerUtils;
import java.io.FileOutputStream;
import android.text.format.DateFormat;
import com.brilavia.model.Purchase;
import com.brilavia.model.Visit;
import android.annotation.SuppressLint;
import android.view.KeyEvent;
import com.baidu.location.LocationClientOption;
import com.brilavia.utils.FileUtil;
import com.brilavia.utils.component.dialog.IphoneDialog;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import com.baidu.location.BDLocation;
import com.brilavia.protocol.service.impl.AddVisitProtocl;
import com.brilavia.protocol.service.impl.CustVaildataProtocol;
import com.brilavia.protocol.utils.MsgPrint;
import com.iflytek.sunflower.FlowerCollector;

public class AddVisitAct extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final int NONE = 0;
	/**
	 * Same values as the request codes for the camera (3000) and the gallery pick (3001) that
	 * onActivityResult branches on.
	 */
	public static final int PHOTOGRAPH = 3000;
	public static final int PHOTORESOULT = 3;
	public static final int PHOTOZOOM = 3001;
	public static final int PICTURE_HEIGHT = 500;
	public static final int PICTURE_WIDTH = 500;
	public static String imageName;
	/**
	 * Static, so a fix time written by MyBDLocationListener or by setText stays visible to
	 * setVisitSite and setSite; the address reset button in onClick sets it to "".
	 */
	private static String visitTime;
	/**
	 * Class-wide guard against starting a second check, send or date dialog: set before the work
	 * starts and cleared by messageHandler after any result code, by addVisitHandler's default
	 * case and by onDestroy. Being static, it is shared by every instance of this screen.
	 */
	public static boolean lock = false;
	/**
	 * Tells pushPrePurchDialog where a picked person goes: true after the contact picker (fills
	 * contact name and phone), false after the customer picker (replaces the customer and resets
	 * purchase data). Static, so onCreate resets it.
	 */
	private static boolean personalKey = false;
	/**
	 * Root of the local photo store; each user's visit photos live in mSdRootPath + userId +
	 * "/visit/", the same path built in getPhoto, setText, showPhoto, deletePhoto and
	 * setVisitSite.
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
	/**
	 * These short codes are filled from picker labels by checkVisitPhoto or checkAndLoad and read
	 * by setVisit and seTVisitWeb; 0 means nothing was chosen.
	 */
	private short contactPurpose;
	private short contactWay;
	private short creditdegree;
	private Button creditdegreeButton;
	private Button creditdegreeImageButton;
	private EditText customButton;
	private ImageButton customImageButton;
	private TextView customMoblieView;
	/**
	 * Relations of the current customer, reloaded from VisitService on each key-person tap; picker
	 * row i+1 corresponds to entry i because row 0 is the "..." entry.
	 */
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
	/**
	 * Photo slot chosen in onClick (1 or 2) and read by getMode to decide between the camera and
	 * the viewer.
	 */
	private int flg;
	/**
	 * Index-aligned with gridPhotosName; the PhotoAdapter shows this same list object, so it must
	 * only be changed together with the name list and followed by notifyDataSetChanged.
	 */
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
	/**
	 * Returned by VisitService.save in its Bundle and passed to saveToLocal, so the photo save in
	 * savevisitPhotoToLocal follows the visit save's insert/update decision.
	 */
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
	/**
	 * Snapshot of the purchase as loaded from a draft (setText) or picked from the
	 * existing-purchase list (PurchListener), keyed like the service rows; sendOnClickListener
	 * compares the current strings against it to ask whether anything changed.
	 */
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
	/**
	 * Local visit row id; 0 until saveVisitToLocal stores the id VisitService returns, or setText
	 * copies it from a draft. Used again by addVisitHandler to delete the local row on results 6
	 * and 7.
	 */
	private int id = 0;
	/**
	 * Server id of the sent visit, set by addVisitHandler from resultData on result 1 or 5 and
	 * written into every Visit and SiteEntity built afterwards.
	 */
	private int v_createID = 0;
	/**
	 * Create id of the attached purchase: from AddBuyAct, a picked existing purchase, a draft, or
	 * the server message after sending; setkong resets it to 0.
	 */
	private int createID = 0;
	/**
	 * Local purchase id passed to and returned from VisitService.save; setkong resets it to 0 when
	 * the customer changes.
	 */
	private int buyid = 0;
	private String modifyDate = "";
	/**
	 * This field and the numeric fields down to lostSalesMachineKind are filled from the matching
	 * "...str" strings by getBuy and read by setBuy and setPurchaseinadvanceWeb; they keep their
	 * previous value when the source string is empty.
	 */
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
	/**
	 * Passed to AddBuyAct as the "data_buy" extra by redirect.
	 */
	Bundle bundleB = null;
	/**
	 * The "...str" fields hold purchase values as display labels or plain text, the form exchanged
	 * with AddBuyAct through bundle keys of the same names; setkong clears them whenever another
	 * customer is applied.
	 */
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
	/**
	 * Full paths of photos loaded from a draft by setText; counts as entered data in
	 * checkVisitPhoto and is joined with commas into the VisitData photo names.
	 */
	private List<String> list = new ArrayList<String>();
	/**
	 * Parallel to list; an entry "0" makes the first-photo delete handler redisplay the remaining
	 * photo without a watermark, any other value with one.
	 */
	private List<String> markFlg = new ArrayList<String>();
	/**
	 * Full file paths of the visit's photos in the order they were added or loaded; joined into
	 * the SiteEntity photo URL string.
	 */
	private List<String> photoListUrl = new ArrayList<String>();
	private String strTel = "";
	/**
	 * Insertion-ordered, so concatenating the values in printResult keeps dictated pieces in
	 * arrival order; SpeechOnClickListener clears it at the start of each session.
	 */
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	private boolean recognizeFlag = false;
	private String mSpeechBaseText = ""; // 听写开始时输入框中的原有文字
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
	/**
	 * Call duration in seconds, measured in onRestart after a phone visit or parsed back out of
	 * saved comments in setText; above 1 it is appended to the comments as "(Ns)" before saving or
	 * sending.
	 */
	private long telTime = 0L;
	private String strTeltime = "";
	/**
	 * Local customer id as text, looked up by name and mobile; "" when unknown, in which case no
	 * relation fetch is started.
	 */
	private String custId = "";
	/**
	 * Create id of the relation picked as key person, or "" for none; saveVisitToLocal marks that
	 * relation and seTVisitWeb sends it.
	 */
	private String selectIsKeyRelationId = "";

	// 关键人选择
	View.OnClickListener ocl = new View.OnClickListener() {

		// The picker and defaultIndex live as long as this listener, so the last chosen row is
		// remembered between taps.
		PickerSelector picker = new PickerSelector();
		int defaultIndex = 0;

		@Override
		public void onClick(View v) {
			if (DateUtils.isFastDoubleClick()) {
				return;
			}

			if (visitService == null)
				visitService = new VisitService(AddVisitAct.this);

			// Reloaded on every tap, so relations inserted by searchRelationship after the screen
			// opened are offered too.
			customerRelationList = visitService.getCustomerRelationList(custId);

			// Row 0 is the "..." entry meaning no key person; row i+1 is relation i written as
			// name+mobile, so two relations give an array of length 3.
			String[] tmp = new String[customerRelationList.size() + 1];
			usKey = new UseSpinner();
			tmp[0] = "...";
			for (int i = 0; i < customerRelationList.size(); i++) {
				tmp[i + 1] = customerRelationList.get(i).getRelateManName() + "+"
						+ customerRelationList.get(i).getMobilePhone();
			}

			LLDictionary dict = new LLDictionary();
			dict.setKeyValue(tmp, "|");

			// Preselects the first row whose text contains the button's text. An empty button text
			// is contained in every string, so it matches row 0.
			for (int i = 0; i < tmp.length; i++) {
				if (tmp[i].indexOf(isKeyButton.getText().toString()) >= 0) {
					defaultIndex = i;
					break;
				}
			}
			picker.pickerShow(AddVisitAct.this, "关键人", "关键人信息", "确  定", dict,
					defaultIndex, new MyListener(), true);

		}

		class MyListener implements SelectorListenter {
			@Override
			public void selectItem(LLDictionary source, int index) {
				isKeyButton.setText(source.getValue()[index]);
				isKeyButton.setTag(index);
				defaultIndex = index;

				// The index is shifted by one because of the "..." row; choosing that row clears
				// the relation id so no contact is marked key on save.
				if (index > 0)
					selectIsKeyRelationId = customerRelationList.get(index - 1).getCreateId()+"";
				else
					selectIsKeyRelationId = "";

			}
		}
	};

	/**
	 * Receives the init result of both the headless recognizer and the dictation dialog; a failing
	 * code only produces a tip, and the objects are kept.
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			Log.d("AddVisitAct", "SpeechRecognizer init() code = " + code);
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

		// Receives results when dictation runs through mIat.startListening instead of the dialog;
		// each piece goes through the same parsing as the dialog path.
		@Override
		public void onResult(RecognizerResult results, boolean islast) {
			Log.d("AddVisitAct", results.getResultString());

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

	/**
	 * setParam sets this to false before every session; when true, results would be parsed as
	 * translations by printTransResult.
	 */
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
			// IphoneDialog.showCustomMessageOther posts its answer under the key "sendConfirm": 1
			// continues to sendPurchaseDate, any other value opens AddBuyAct through redirect so a
			// purchase can be entered.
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
			// Codes come from checkHandler (2, 7, 9, 10, 12, 13), addVisitHandler (0, 2–6, 14, 15)
			// and the save thread (20, 21). proDialog is created only by the check and send paths,
			// so it may be null when a save result arrives.
			errorState = msg.getData().getInt("errorState");
			if (proDialog != null) {
				proDialog.dismissPDialog();
			}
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
				case 4:
					// Codes 4, 5, 12 and 15 show the server message from resultData with its "FB-"
					// markers removed; resultData is the field the worker thread wrote before
					// posting the code.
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
					// Check results switch the validation icon next to the customer name: the
					// normal image on a pass, the error image on any failing check code.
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
					// Codes 10 and 13 drop the first three characters of the server message
					// instead of removing "FB-".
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
			// Every code, including unknown ones, releases the static lock so the next send, check
			// or date dialog can start.
			lock = false;
		}
	};

	private int visitPhotoMark = 0;

	private List<TCustomerrelationInfo> customerrelationInfoList = new ArrayList<TCustomerrelationInfo>();
	private ISreachCustomerReProtocol searchCustomerReProtocol = new SreachCustomerReProtocol();

	Handler custRemessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Only code 3, posted by setInfo after it fetched the customer's relations, triggers
			// the merge into the local store; other codes are ignored.
			int errorState = msg.getData().getInt("errorState");

			switch (errorState) {
				case 3:
					searchRelationship();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Opens a date dialog seeded from the button's current text; the lock is taken before the
	 * dialog opens.
	 */
	class dateBtnClick implements android.view.View.OnClickListener {
		Button dateBtn = null;

		public dateBtnClick(Button datButton) {
			dateBtn = datButton;
		}

		@Override
		public void onClick(View v) {
			if (!lock) {
				lock = true;
				// Removing dashes from the yyyy-MM-dd text leaves eight digits: characters 0–3 are
				// the year, 4–5 the month and 6–7 the day. The month is made zero-based for the
				// dialog. The text must have at least eight characters after dashes are removed.
				int curYear = Integer.valueOf((String.valueOf(dateBtn.getText())
						.replaceAll("-", "").trim().substring(0, 4)));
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
				// Only text containing ':' and at least five characters, the HH:mm form written by
				// initYMDOnClickListener, opens the dialog; otherwise the tap does nothing and the
				// lock stays free.
				if (timeBtn.getText().toString().indexOf(":") >= 0
						&& timeBtn.getText().toString().length() >= 5) {
					// Removing ':' leaves four digits: the first two are the hour and the next two
					// the minute, so "09:05" gives 9 and 5.
					int curHour = Integer.valueOf((String.valueOf(timeBtn
							.getText()).replaceAll(":", "").trim().substring(0,
							2)));
					int curMinute = Integer.valueOf((String.valueOf(timeBtn
							.getText()).replaceAll(":", "").trim().substring(2,
							4)));

					dateDialogUtils.timeDialog(AddVisitAct.this, timeBtn,
							curHour, curMinute);

					lock = true;
				}
			}

		}

	}

	/**
	 * Builds the screen in a fixed order: views are looked up first (initWeight), then pickers,
	 * listeners and the default date and time are set, and only then is the Intent applied,
	 * because each later step uses controls the earlier steps found.
	 */
	@Override
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addvisit);
		
		// personalKey is static, so a value left by an earlier instance's contact picker is
		// cleared here.
		personalKey = false;
		customerService = new CustomerService(this);
		
		//得到当前系统时间
		Time mtime = new Time("GMT+8");
		 mtime.setToNow();
		 // nowTime is the timestamp searchRelationship writes into each relation row it inserts
		 // locally.
		 nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
		 .format((long)mtime.toMillis(false));
	   
		
		initWeight();
		initContent();//初始化

		sv.setScrollbarFadingEnabled(true);
		
		setComponentEvents();
		useSubString = new UseSubString();
		initYMDOnClickListener();

		// Applies a customer passed by name and phone; this may already open the existing-purchase
		// picker and start the relation fetch during onCreate.
		updCustFrmDetailAct(getIntent());

		//根据现场拜访是否启用，确定rl10是否显示
		int getSiteEnable = Utils.getOnsiteVisitEnableFlag(this);
		// The onsite block rl10 (address and photos) is shown only when the onsite-visit setting
		// is positive; the way-button watcher and the phone branches below can change its
		// visibility again.
		if (getSiteEnable > 0) {
			rl10.setVisibility(View.VISIBLE);
		} else {
			rl10.setVisibility(View.GONE);
		}

		visitTelTime.setVisibility(View.GONE);
		visitTelTimeTwo.setVisibility(View.GONE);
		
		// An unsent draft (which="nosend") is copied into the form by setText; "add" or any other
		// value leaves the form blank.
		if (checkActivity()) {
			setText();
		}

		customerRelationList = new ArrayList<CustomerRelation>(); 

		// cProgressDialog serves redirect and is dismissed in onStop; proDialog is created anew
		// for each check and send.
		cProgressDialog = new CProgressDialog(this);	
				
		 requestF(customButton); 

		 // 定位
		 	mLocationClient = new LocationClient(getApplicationContext());
		 	mBDLocationListener = new MyBDLocationListener();
		 	// The listener is registered now, but no fix is requested until getLocation starts the
		 	// client from the locate button.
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
			// TEL=1 calls the customer's number from the "custTel" extra. The prefilled customer
			// and contact values are kept in fields so onRestart can write them back after the
			// call, the onsite block is hidden and showPrePurchDialog makes onResume run the
			// purchase prompt.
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
			  showPrePurchDialog = true;
			  
			  // Reassigning intent means the TEL=2 check below reads this call Intent, which
			  // carries no TEL extra, so only one of the two branches runs. When the call ends and
			  // the screen returns, onRestart measures the time since currentTime.
			  intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ intent.getStringExtra("custTel")));  
		      intent.setFlags(1000);
			  startActivity(intent);
			  
			}
			
			// TEL=2 does the same as TEL=1 but dials the contact's number from "qiatanzheTel".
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
     
/**
 * Seeds the visit date and time buttons with the current moment, and binds both each button and
 * its image button to the same dialog listener.
 */
private void  initYMDOnClickListener(){
	

		// 获取系统当前年月日
		Calendar cal = Calendar.getInstance();
		y = cal.get(Calendar.YEAR);
		m = cal.get(Calendar.MONTH);
		d = cal.get(Calendar.DAY_OF_MONTH);	
		hour = cal.get(Calendar.HOUR_OF_DAY);
		min = cal.get(Calendar.MINUTE); 
		
		// Adding 100 and dropping the first digit zero-pads to two digits: month index 2 becomes
		// 103 → "03", minute 7 becomes 107 → "07".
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
	
	/**
	 * Finds every view and wires the listeners that do not depend on the Intent; onCreate calls it
	 * first because initContent and everything after it use these fields.
	 */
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
		
		// The grid starts with one placeholder bitmap whose name is ""; the adapter and
		// onActivityResult treat a "" name as the add-photo slot, so the two lists must stay the
		// same length and order.
		gridPhotosBitmap = new ArrayList<Bitmap>();
		gridPhotosName = new ArrayList<String>();

		Drawable drawable = getResources().getDrawable(
				R.drawable.theme_pickimg);
		BitmapDrawable bd = (BitmapDrawable) drawable;
		Bitmap bmm = bd.getBitmap();
		gridPhotosBitmap.add(bmm);
		gridPhotosName.add("");
		// The adapter keeps the gridPhotosBitmap list object itself, so later changes to that list
		// show after notifyDataSetChanged.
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
		
		// The key-person button and its image button share one listener instance, so both see the
		// same remembered selection.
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

		// Visit way 电话 hides the onsite block and any other non-blank way shows it. Every change,
		// including those made in code by onRestart and setText, clears the chosen exhibition,
		// because the exhibition list offered depends on the way (see selectExhibition).
		wayButton.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {

				// 电话拜访时隐藏rl10，其他方式显示
				if (arg0 != null && !TextUtils.isEmpty(arg0.toString())) {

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

	/**
	 * Requires a chosen visit way that is not blank and not "..."; passes isExhibition=true only
	 * for 展示会 and waits for request 4361, which onActivityResult hands to
	 * getSelectedExhibitionName.
	 */
	private void selectExhibition(){
		if(wayButton.getText()==null||wayButton.getText().toString().trim().isEmpty()||wayButton.getText().toString().trim().equalsIgnoreCase("...")){
			showTip("请先选择 拜访方式");
			return;
		}
		boolean isExhibition = false;
		if(wayButton.getText().toString().trim().equalsIgnoreCase("展示会")){
			isExhibition = true;
		}
		if(!Utils.isFastDoubleClick()) {
			Intent intent = new Intent();
			intent.putExtra("isExhibition", isExhibition);
			intent.setClass(this, ExhibitionListAct.class);
			startActivityForResult(intent, 4361);
		}
	}
	/**
	 * Takes the ExhibitionName and ExhibitionCode extras; the code is what seTVisitWeb sends, the
	 * name is what the button shows, and both are stored with the local visit.
	 */
	private void getSelectedExhibitionName(Intent data){
		Bundle bundle = data.getExtras();
		String senderExhibitionName = bundle.getString("ExhibitionName");
		String senderExhibitionCode = bundle.getString("ExhibitionCode");
		exhibitionName = senderExhibitionName;
		exhibitionCode = senderExhibitionCode;
		exhibitionBtn.setText(exhibitionName);
	}
	/**
	 * Runs when the screen returns from the dialer after an ACTION_CALL. Only a return with
	 * currentTime set and no duration yet (telTime < 1) measures the call, so later restarts leave
	 * the first result alone.
	 */
	@Override
	public void onRestart() {
		super.onRestart();
		
		Log.i("onRestart", "currentTime:"+currentTime);
	
	    if (!currentTime.equals("")&&telTime<1) {
		
		//得到当前系统时间
		SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		String endTelTime = dfs.format(new Date());
		
		//计算电话使用时间 currentTime&endTelTime
		
		long between = 0;
		// Both times go through the same whole-second format, so the difference is a whole number
		// of seconds; if parsing fails, between stays 0 and the duration is not shown.
		try {
		Date begin = dfs.parse(currentTime);
		Date end = dfs.parse(endTelTime);
		
		Log.i("onRestart", "endTelTime:"+endTelTime);
		
		between = (end.getTime() - begin.getTime());// 得到两者的毫秒数
		} catch (Exception ex) {
		ex.printStackTrace();
		}

		// The day, hour, minute and second split is only logged; telTime below keeps the total
		// seconds.
		long day = between / (24 * 60 * 60 * 1000);
		long hour = (between / (60 * 60 * 1000) - day * 24);
		long min = ((between / (60 * 1000)) - day * 24 * 60 - hour * 60);
		long s = (between / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
		
		Log.i("onRestart", day + "天" + hour + "小时" + min + "分" + s + "秒");

		Log.i("onRestart", "between:"+between);
		
		//总共的时间
		telTime = 0;
		
		telTime = between / 1000;
		
		Log.i("onResume", "telTime:"+telTime);
		
		// For example, 125000 ms gives telTime 125, which shows as 2 minutes 5 seconds.
		long tmpMin = telTime / 60;
		long tmpSnd = telTime % 60;
		
		if (visitTelTimeTwo != null && telTime > 0) {
			visitTelTime.setVisibility(View.VISIBLE);
			visitTelTimeTwo.setVisibility(View.VISIBLE);
			visitTelTimeTwo.setText(tmpMin + "分" + tmpSnd + "秒");
		}
		
		// Restores the customer and contact captured from the launching Intent and disables these
		// fields and the way, so a phone visit stays tied to the called person. Setting the way to
		// 电话 also fires the watcher that hides the onsite block.
		customButton.setText(kehumingcheng);
		customMoblieView.setText(shoujidianhua);
		talkerButton.setText(qiatanzhe);
		talkerName.setText(qiatanzheName);
		talkerTel.setText(qiatanzheTel);
		wayButton.setText("电话");
		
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

		  // After a call (currentTime set) the existing-purchase prompt runs once for the
		  // prefilled customer; when the flag came from updCustFrmDetailAct instead, only the
		  // customer picker icon is hidden. The flag is cleared so later resumes do nothing.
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
	 * Reuses the single Toast created in initWeight, changing only its text.
	 */
	private void showTip(String str) {
		mToast.setText(str);
		mToast.show();
	} //保存时间

	/**
	 * Opens the gallery with request 3001; onActivityResult scales the chosen image without a
	 * watermark and copies it into the user's visit folder.
	 */
	class changPhotoOnClickListener implements View.OnClickListener {

		@Override
    	public void onClick(View arg0) {
    		Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intent, 3001);
    	}
    }

    // 获取业务员当前位置
	class visitDingweiButtonOnClickListener implements View.OnClickListener {
		/**
		 * Starts location updates; the first accurate fix fills the address and coordinates.
		 */
		public void onClick(View arg0) {
			getLocation();
		}
	}

	class customButtonOnClickListener implements View.OnClickListener {
		/**
		 * personalKey=false tells pushPrePurchDialog that the picked person replaces the customer;
		 * request 444.
		 */
		public void onClick(View arg0) {
			personalKey = false;
			Intent intent = new Intent();
			intent.putExtra("key", 1);
			intent.setClass(AddVisitAct.this, PersonalInfoAct.class);
			startActivityForResult(intent, 444);
		}
	}

	class talkerButtonOnClickListener implements View.OnClickListener {
		public void onClick(View arg0) {
			// personalKey=true sends the picked person into the contact name and phone; custId is
			// passed to CustRePersonalInfoAct, and request 333 lets onActivityResult also set the
			// talker type from relationType.
			personalKey = true;
			Intent intent = new Intent();
			intent.putExtra("key", 1);
			intent.putExtra("custId", custId);
			intent.setClass(AddVisitAct.this, CustRePersonalInfoAct.class);
			startActivityForResult(intent, 333);
			requestF(talkerName);
		}
	}

	class buyNameBtnOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			redirect();
		}
	}

	// 检查按钮监听

	class checkBtnOnClickListener implements View.OnClickListener {
		/**
		 * Checks only the customer name and phone locally (checkAndLoad(false)) before asking the
		 * server through checkHandler; the lock stays taken until messageHandler receives the
		 * result.
		 */
		public void onClick(View v) {
			if (!lock) {
				if (checkAndLoad(false)) {
					lock = true;
					proDialog = new CProgressDialog(AddVisitAct.this);
					proDialog.showPDialog();
					proDialog.setPDialogText("验证中,请稍候...");
					Thread st = new Thread(new checkHandler());
					st.start();
				} else {
					lock = false;
				}
			}
		}
	}

	// 回退按钮监听
	class backOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			showExitDialog();
		}
	}

	/**
	 * 听写结果解析
	 * 
	 * @param results
	 *            听写回调结果
	 */
	private void printResult(RecognizerResult results) {
		// Each callback carries one piece with its sequence number sn. Storing by sn means a piece
		// resent with the same sn replaces its earlier text instead of being appended twice; if
		// the JSON cannot be parsed, sn stays null and the piece is stored under the null key.
		String text = JsonParser.parseIatResult(results.getResultString());

		String sn = null;
		// 读取json结果中的sn字段
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mIatResults.put(sn, text);

		StringBuffer resultBuffer = new StringBuffer();
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}
		final String newStr = resultBuffer.toString();
		// The text present when the dialog opened is kept, and every callback writes all pieces
		// of the current session after it.
		commentEt.setText(mSpeechBaseText + newStr);
		commentEt.setSelection(commentEt.length()); // 将焦点移到最后输入的字符
		recognizeFlag = false;

	}

	/**
	 * 打印翻译结果
	 * 
	 * @param results
	 *            听写回调结果
	 */
	private void printTransResult(RecognizerResult results) {
		// Shows the source and translated text, replacing the comment box content rather than
		// appending; a missing side means the result carried no translation and only a tip is
		// shown.
		String trans = JsonParser.parseTransResult(results.getResultString(),
				"dst");
		String oris = JsonParser.parseTransResult(results.getResultString(),
				"src");

		if (TextUtils.isEmpty(trans) || TextUtils.isEmpty(oris)) {
			showTip("解析结果失败，请确认是否已开通翻译功能。");
		} else {
			commentEt.setText("原始语言:\n" + oris + "\n目标语言:\n" + trans);
		}
	}

	/**
	 * 参数设置
	 */
	public void setParam() {
		// 清空参数
		mIat.setParameter("params", null);

		// 设置听写引擎
		mIat.setParameter("engine_type", mEngineType);
		// 设置返回结果格式
		String mResultType = "json";
		// printResult parses the result string as JSON, so the result type has to stay json.
		mIat.setParameter("result_type", mResultType);

		// 设置是否开启语音识别翻译功能
		mTranslateEnable = false;

		if (mTranslateEnable) {
			Log.i("AddVisitAct", "translate enable");
			mIat.setParameter("asr_sch", "1");
			mIat.setParameter("addcap", "translate");
			mIat.setParameter("trssrc", "its");
		}

		String lag = "mandarin";
		if (lag.equals("en_us")) {
			// 设置语言
			mIat.setParameter("language", "en_us");
			// 设置语言区域
			mIat.setParameter("accent", null);

			if (mTranslateEnable) {
				mIat.setParameter("orilang", "en");
				mIat.setParameter("translang", "cn");
			}
		} else {

			// 设置语言
			mIat.setParameter("language", "zh_cn");
			// 设置语言区域
			mIat.setParameter("accent", lag);

			if (mTranslateEnable) {
				mIat.setParameter("orilang", "cn");
				mIat.setParameter("translang", "en");
			}
		}

		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter("vad_bos", "4000");

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		mIat.setParameter("vad_eos", "1500");

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter("asr_ptt", "0");

		// 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
		mIat.setParameter("audio_format", "wav");
		mIat.setParameter("asr_audio_path",
				Environment.getExternalStorageDirectory() + "/msc/iat.wav");
	}

	/**
	 * Binds each attribute button and its image button to a picker filled from a named XmlData
	 * list. checkAndLoad turns the shown label back into a code with the same list name, so the
	 * names here and there must match.
	 */
	private void initContent() {
		us = new UseSpinner();
		us.createPicker(this, buyprobablyButton, buyprobablyImageButton,
				"预计购买可能性", "预计购买可能性", "确  定",
				XmlData.getList(this, "strExpectedBuyPossibility"));
		us.createPicker(this, importanceButton, importanceImageButton, "重点程度",
				"重点程度", "确  定", XmlData.getList(this, "strImportanceDegree"));// 重点度
		us.createPicker(this, creditdegreeButton, creditdegreeImageButton,
				"信用度", "信用度", "确  定", XmlData.getList(this, "strCreditDegree"));// 信用度
		us.createPicker(this, targetButton, targetImageButton, "拜访目的", "拜访目的",
				"确  定", XmlData.getList(this, "strTarget"));// 目的
		us.createPicker(this, wayButton, wayImageButton, "拜访方式", "拜访方式",
				"确  定", XmlData.getList(this, "strWay"));// 方式
		
		createtalkerDate();
	}

	/**
	 * Wires the action buttons after initWeight has found them; the send and check buttons depend
	 * on the offline flag from the Intent.
	 */
	private void setComponentEvents() {
		requestF(customButton);
		customImageButton.setOnClickListener(new customButtonOnClickListener());
		visitDingwei.setOnClickListener(new visitDingweiButtonOnClickListener());
		talkerSelButton.setOnClickListener(new talkerButtonOnClickListener());
		buyNameButton.setOnClickListener(new buyNameBtnOnClickListener());
		buyNameImageButton.setOnClickListener(new buyNameBtnOnClickListener());
		// 保存按钮事件
		saveBtn.setOnClickListener(new saveOnClickListener());
		// 发送按钮

		if (1 == getIntent().getExtras().getInt("isOffLine")) {
			sendBtn.setTextColor(Color.rgb(204, 204, 204));
			sendBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(AddVisitAct.this, "离线模式下无法使用发送功能!",
							Toast.LENGTH_SHORT).show();

				}
			});
			// 隐藏校验按钮
			checkBtn.setVisibility(View.GONE);
		} else {
			sendBtn.setOnClickListener(new sendOnClickListener());
		}

		backBtn.setOnClickListener(new backOnClickListener());
		// 检查按钮
		checkBtn.setOnClickListener(new checkBtnOnClickListener());
		// 变更照片
		changPhoto.setOnClickListener(new changPhotoOnClickListener());
	}

	/**
	 * Second half of sending, reached after validation and any confirmation: converts the purchase
	 * strings, appends the call time, saves locally, checks the delivery date and then hands three
	 * payloads to addVisitHandler.
	 */
	private void sendPurchaseDate() {
		proDialog = new CProgressDialog(AddVisitAct.this);
		proDialog.showPDialog();
		proDialog.setPDialogText("加载中,请稍候...");
		// 判断是否有预购信息
		if (!"".equals(buyNameButton.getText().toString().trim())) {
			getBuy();
		}

		// 拨打电话超过1秒，则在备注中记录拨打电话时长
		if (telTime > 1) {
			// 存储单位为秒
			long st = telTime;
			strTeltime = "(" + st + "s)";
			if (!TextUtils.isEmpty(comments)) {
				String telTime = Utils.findTelTime(comments);
				if (TextUtils.isEmpty(telTime)) {
					comments = comments + strTeltime;
				}
			}
			if (TextUtils.isEmpty(comments) || comments.trim().length() == 0) {
				comments = strTeltime;
			}
		}
		// 保存当前数据
		if (!saveVisitToLocal(false)) {
			proDialog.dismissPDialog();
			Toast.makeText(this, "保存失败!", Toast.LENGTH_SHORT).show();
		} else if (commitTime != null && !"".equals(commitTime)
				&& probably < 7
				&& MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", MyUtils
						.dateFormat("yyyy-MM-dd 23:59:59", MyUtils.dateFormat(
								"yyyy-MM-dd", commitTime))).compareTo(
						new Date()) < 0) {
			// 要求交货期小于本地的当前时间
			proDialog.dismissPDialog();
			Toast.makeText(this, "要求交货期不能早于当前日期!",
					Toast.LENGTH_SHORT).show();
		} else {
			try {
				// Reads back the row just saved so VisitData carries its local save time.
				Visit visitdata = visitService.getVisitById(id);
				saveTime = MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss",
						visitdata.getSaveDate());
			} catch (DBOperatorException e) {
				e.printStackTrace();
			}
			SiteEntity siteEntityData = setVisitSite();
			VisitData visitData = seTVisitWeb();
			PurchData purchData = setPurchaseinadvanceWeb();
			// Taken before the thread starts; messageHandler releases it when the result code
			// arrives.
			lock = true;
			Thread addt = new Thread(new addVisitHandler(visitData,
					purchData, siteEntityData));
			addt.start();
		}

	}

	/**
	 * Opens AddBuyAct to enter or edit the purchase tied to this visit, passing every purchase
	 * string. The database lookup runs on a worker thread and only startActivityForResult goes
	 * back to the UI thread.
	 */
	private void redirect() {
		requestF(buyNameImageButton);
		// A customer name is required because AddBuyAct receives it and the lookup below searches
		// by it.
		if (customButton.getText().toString().trim().equals("")) {
			Toast.makeText(this, "请填写客户姓名", Toast.LENGTH_SHORT).show();
		} else {
			cProgressDialog.showPDialog();
			cProgressDialog.setPDialogText("加载中,请稍候...");
			new Thread(new Runnable() {
				public void run() {
					final Intent intent = new Intent();
					intent.setClass(AddVisitAct.this, AddBuyAct.class);
					String personalName = customButton.getText().toString();
					String personalPhone = customMoblieView.getText()
							.toString();

					if (visitService == null) {
						visitService = new VisitService(AddVisitAct.this);
					}
					ArrayList<HashMap<String, String>> listItem = visitService
							.serchVisit(personalName, personalPhone);

					Bundle bundle = new Bundle();
					// havePurchase tells AddBuyAct whether serchVisit found entries for this name
					// and phone.
					if (listItem != null && !listItem.isEmpty()) {
						bundle.putBoolean("havePurchase", true);
					} else {
						bundle.putBoolean("havePurchase", false);
					}

					bundle.putInt("key", 2);
					bundle.putInt("pid", buyid);
					bundle.putInt("createid", createID);
					bundle.putString("which", "visitToBuy");
					bundle.putString("name", customButton.getText().toString()
							.trim());
					bundle.putString("moblie", customMoblieView.getText()
							.toString().trim());
					bundle.putString("probably", probablystr);
					bundle.putString("commitTime", "");
					bundle.putString("machineType", machineTypestr);
					bundle.putString("buyPrice", buyPricestr);
					bundle.putString("condition", conditionstr);
					bundle.putString("payTimes", payTimesstr);
					bundle.putString("customerState", customerStatestr);
					bundle.putString("oldToNew", oldToNewstr);
					bundle.putString("oldToNewDetiel", oldToNewDetielstr);
					bundle.putString("care", carestr);
					bundle.putString("competitiveBrand", competitiveBrandstr);
					bundle.putString("opponentDetiel", opponentDetielstr);
					bundle.putString("lostSalesTime", lostSalesTimestr);
					bundle.putString("lostSalesMachine", lostSalesMachinestr);
					bundle.putString("lostSalesMachineType",
							lostSalesMachineTypestr);
					bundle.putString("lostSalesMachineTypeTon",
							lostSalesMachineTypeTonstr);
					bundle.putString("lostSalesReason", lostSalesReasonstr);
					bundle.putString("lostSalesReasonDetiel",
							lostSalesReasonDetielstr);
					bundle.putString("lostSalesPrice", lostSalesPricestr);
					bundle.putString("lostSalesPayCondition",
							lostSalesPayConditionstr);
					bundle.putString("lostSalesPayTimes", lostSalesPayTimesstr);
					bundle.putString("lostSalesFirstGold",
							lostSalesFirstGoldstr);
					bundle.putString("lostSalesMachineKind",
							lostSalesMachineKindstr);
					bundle.putString("machineTypeSp", machineTypeSpstr);
					bundle.putString("workPlaceSp", workPlaceSpstr);
					bundle.putString("workContentSp", workContentSpstr);
					bundle.putString("modifiedReason", modifiedReasonstr);
					bundle.putString("modifiedSuggestion",
							modifiedSuggestionstr);

					intent.putExtras(bundle);
					intent.putExtra("data_buy", bundleB);

					runOnUiThread(new Runnable() {
						public void run() {
							// Request code 1; onActivityResult copies the purchase strings back
							// when the returned extras carry key 2.
							startActivityForResult(intent, 1);
						}
					});
				}
			}).start();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Dismisses the redirect progress dialog once another screen, such as AddBuyAct, covers
		// this one.
		cProgressDialog.dismissPDialog();
	}

	// 点击放大图片
	public void getPhoto1() {

		// Shows the first entry of list enlarged in a dialog; TouchListener on img1 handles drag
		// and pinch, and tapping the surrounding view closes the dialog.
		LayoutInflater factory = LayoutInflater.from(mContext);
		final View entryView = factory.inflate(R.layout.dialog_photo_entry,
				null);
		final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
		img1 = (ImageView) entryView.findViewById(R.id.large_image);
		img1.setOnTouchListener(new TouchListener());

		try {
			File file = new File(list.get(0).toString());
			if (file.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(list.get(0).toString());
				img1.setImageBitmap(bitmap);
				dialog.setView(entryView);
				dialog.show();
			} else {
				Toast.makeText(this, "未检测到图片！！", Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e1) {
			Toast.makeText(this, "图片加载失败！！", Toast.LENGTH_SHORT).show();
		}
		entryView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {

				dialog.cancel();
			}
		});
	}

	public void getPhoto2(int tag) {
		
	}
	
	public void showPhoto(int id) {
		// Opens PhotoViewAct on the file behind grid slot id, built from the root, the user id,
		// "/visit/" and the slot's name.
		String imgName = gridPhotosName.get(id);
		// 从服务器获得业务员ID--logic_id
		String userId = SharedPreUtils.getSharePre(this, "hcsShareData", "userID");
		Intent intent = new Intent(this, PhotoViewAct.class);
		intent.putExtra("imgName", mSdRootPath + userId + "/visit/"+imgName);
		startActivity(intent);
	}

	public void getPhoto() {
		// Starts the camera writing straight to a new UUID-named JPEG in the user's visit folder.
		// cameraUrl and imgName are kept in fields because the camera result does not return the
		// path.
		String sdcardState = Environment.getExternalStorageState();
		if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {// 判断是否有sd卡
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			UUID uuid = UUID.randomUUID();
			imgName = uuid.toString().replace("-", "") + ".jpg";
			// 从服务器获得业务员ID--logic_id
			String userId = SharedPreUtils.getSharePre(this, "hcsShareData", "userID");
			File file = new File(mSdRootPath + userId + "/visit/");
			if (!file.exists()) {
				file.mkdirs();
			}
			cameraUrl = file.getAbsolutePath() + "/" + imgName;

			intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(cameraUrl)));
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivityForResult(intent, 3000);
		} else {
			Toast.makeText(this, "没有sd卡", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		// 4361 is the exhibition list; a cancelled pick returns no data and changes nothing.
		if (requestCode == 4361) {
			if (data != null) {
				getSelectedExhibitionName(data);
			}
		} else if (requestCode == 3001 && data != null) {

			Uri uri = MyUtils.getPicLibraryUriIncludeXiaomi(AddVisitAct.this,
					data);
			if (uri != null) {
				String insertUrl = uri.toString();
				if (uri.toString().contains("content://")) {
					insertUrl = getRealPathFromURI(uri);
				}
				if (null == insertUrl || insertUrl.equals("")) {
					Toast.makeText(this, "图片路径不正确！！", Toast.LENGTH_SHORT)
							.show();
				} else {
					// Gallery images are scaled toward 1280x720 without a watermark and re-encoded
					// into a new UUID file in the visit folder, so later code handles them like
					// camera photos.
					Bitmap bmp = getSmallBitmapNotWaterMark(insertUrl,
							1280, 720);
					String sessionUserID = SharedPreUtils.getSharePre(
							AddVisitAct.this, "hcsShareData", "userID");
					File myCaptureFile = new File(mSdRootPath
							+ sessionUserID + "/visit/");
					// 保证File下文件夹的存在
					if (!myCaptureFile.exists()) {
						myCaptureFile.mkdirs();
					}
					// 新建照片名称固化照片文件名称
					UUID uuid = UUID.randomUUID();
					imgName = uuid.toString().replace("-", "") + ".jpg";// 所拍摄图像文件
					cameraUrl = myCaptureFile.getAbsolutePath() + "/" + imgName;
					boolean succ = saveBitmapToFile(cameraUrl, bmp);
					if (succ) {
						photoListUrl.add(cameraUrl);								// 多张地址
						// Removes the trailing placeholder, appends the photo, then re-adds a
						// placeholder unless the grid now holds three entries. One photo plus
						// placeholder becomes two photos plus placeholder; two photos plus
						// placeholder become three photos, and the change button hides.
						gridPhotosName.remove(gridPhotosName.size() - 1);			// 多张名称
						gridPhotosBitmap.remove(gridPhotosBitmap.size() - 1);
						gridPhotosName.add(imgName);
						gridPhotosBitmap.add(bmp);
						if (gridPhotosName.size() >= 3) {					// 最多三张显示
							changPhoto.setVisibility(View.INVISIBLE);
						} else {
							changPhoto.setVisibility(View.VISIBLE);
						}
						if (gridPhotosName.size() != 3) { 					// 未满3张时补上添加图片的占位格
							Drawable photoDrawble = this.getResources()
									.getDrawable(R.drawable.theme_pickimg);
							BitmapDrawable bd = (BitmapDrawable) photoDrawble;
							Bitmap bmm = bd.getBitmap();
							gridPhotosBitmap.add(bmm);
							gridPhotosName.add("");
						}
						photoAdapter.notifyDataSetChanged();

					} else {
						Toast.makeText(this, "尚未选择图片！！！！", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		} else if (requestCode == 3000) {
			// Camera result: runs for any result code, so a cancelled capture finds no file and
			// only shows the failure toast.
			if (null == cameraUrl || cameraUrl.equals("")) {
				Toast.makeText(this, "图片路径不正确！！", Toast.LENGTH_SHORT)
						.show();
			} else {
				// Scales toward 640x480, stamps the server time and overwrites the camera's file
				// with the result; the grid is updated the same way as for gallery images.
				Bitmap bmp = getSmallBitmap(cameraUrl, 640, 480);
				boolean succ = saveBitmapToFile(cameraUrl, bmp);
				if (succ) {
					photoListUrl.add(cameraUrl);							// 多张地址
					gridPhotosName.remove(gridPhotosName.size() - 1);		// 多张名称
					gridPhotosBitmap.remove(gridPhotosBitmap.size() - 1);
					gridPhotosName.add(imgName);
					gridPhotosBitmap.add(bmp);
					if (gridPhotosName.size() >= 3) {			// 最多三张显示
						changPhoto.setVisibility(View.INVISIBLE);
					} else {
						changPhoto.setVisibility(View.VISIBLE);
					}
					if (gridPhotosName.size() != 3) { // 未满3张时补上添加图片的占位格
						Drawable photoDrawble = this.getResources()
								.getDrawable(R.drawable.theme_pickimg);
						BitmapDrawable bd = (BitmapDrawable) photoDrawble;
						Bitmap bmm = bd.getBitmap();
						gridPhotosBitmap.add(bmm);
						gridPhotosName.add("");
					}
					photoAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(this, "尚未拍照！！", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (-1 == resultCode) {
			Bundle mBundle = data.getExtras();
			int dateKey = mBundle.getInt("key");
			switch (dateKey) {
			case 1: {
				// Clears the key person, since a new customer or contact may not own the
				// previously chosen relation.
				isKeyButton.setText("");
				String personalName = mBundle.getString("personalName");
				String personalPhone = mBundle.getString("personalPhone");
				pushPrePurchDialog(personalName, personalPhone);

				// For a contact pick while the talker is blank or 本人: the talker is cleared when
				// the picked name differs from the customer, and relationType plus one is looked
				// up as the strTalker key, so relationType "2" selects the label for key "3".
				if (requestCode == 333
						&& ((talkerButton.getText().toString() == null
								|| talkerButton.getText().toString().isEmpty() || TextUtils
									.equals("本人", talkerButton.getText()
											.toString().trim())))) {
					String dataName = data.getExtras().getString("personalName");
					String custName = customButton.getText().toString();
					String relationType = data.getExtras().getString("relationType");
					if (!TextUtils.isEmpty(dataName) && !TextUtils.isEmpty(custName)
							&& !TextUtils.equals(dataName.trim(), custName.trim())) {
						talkerButton.setText("");
					}
					if (relationType != null && !relationType.isEmpty()) {
						talkerButton.setText(useSubString.returnKey(XmlData
								.getList(AddVisitAct.this, "strTalker"),
								""
										+ (Integer.valueOf(relationType)
												.intValue() + 1)));
					}
				}
				Log.e("onActivityResult", "pushPrePurchDialog");
	
				break;
			}
			case 2: {
				buyid = mBundle.getInt("pid");
				createID = mBundle.getInt("createid");
				probablystr = mBundle.getString("probably");
				commitTimestr = mBundle.getString("commitTime");
				machineTypestr = mBundle.getString("machineType");
				buyPricestr = mBundle.getString("buyPrice");
				conditionstr = mBundle.getString("condition");
				payTimesstr = mBundle.getString("payTimes");
				customerStatestr = mBundle.getString("customerState");
				oldToNewstr = mBundle.getString("oldToNew");
				oldToNewDetielstr = mBundle.getString("oldToNewDetiel");
				carestr = mBundle.getString("care");
				competitiveBrandstr = mBundle.getString("competitiveBrand");
				opponentDetielstr = mBundle.getString("opponentDetiel");
				lostSalesTimestr = mBundle.getString("lostSalesTime");
				lostSalesMachinestr = mBundle.getString("lostSalesMachine");
				lostSalesMachineTypestr = mBundle
						.getString("lostSalesMachineType");
				lostSalesMachineTypeTonstr = mBundle
						.getString("lostSalesMachineTypeTon");
				lostSalesReasonstr = mBundle.getString("lostSalesReason");
				lostSalesReasonDetielstr = mBundle
						.getString("lostSalesReasonDetiel");
				lostSalesPricestr = mBundle.getString("lostSalesPrice");
				lostSalesPayConditionstr = mBundle
						.getString("lostSalesPayCondition");
				lostSalesPayTimesstr = mBundle.getString("lostSalesPayTimes");
				lostSalesFirstGoldstr = mBundle.getString("lostSalesFirstGold");
				lostSalesMachineKindstr = mBundle
						.getString("lostSalesMachineKind");

				// A blank product clears the special-spec fields and leaves the purchase button as
				// it is. Product 特殊式样 keeps those fields and labels the button customer+特殊式样; any
				// other product clears them and labels it customer+product.
				if (machineTypestr.equals("")) {
					machineTypeSpstr = "";
					workPlaceSpstr = "";
					workContentSpstr = "";
					modifiedReasonstr = "";
					modifiedSuggestionstr = "";
				} else if (!TextUtils.isEmpty(machineTypestr)
						&& machineTypestr.trim().equals("特殊式样")) {
					machineTypeSpstr = mBundle.getString("machineTypeSp");
					workPlaceSpstr = mBundle.getString("workPlaceSp");
					workContentSpstr = mBundle.getString("workContentSp");
					modifiedReasonstr = mBundle.getString("modifiedReason");
					modifiedSuggestionstr = mBundle
							.getString("modifiedSuggestion");
					buyNameButton.setText(customButton.getText().toString()
							.trim()
							+ "+特殊式样");
				} else {
					machineTypeSpstr = "";
					workPlaceSpstr = "";
					workContentSpstr = "";
					modifiedReasonstr = "";
					modifiedSuggestionstr = "";
					buyNameButton.setText(customButton.getText().toString()
							.trim()
							+ "+" + machineTypestr);
				}
				break;
			}
			}

		}

		else {
			// A cancelled person pick (333 or 444) changes nothing. Any other result that is not
			// RESULT_OK, such as leaving AddBuyAct without saving, closes this screen when
			// serchVisit finds entries for the current name and phone.
			if (requestCode == 333 || requestCode == 444) {

			} else {
				String personalName = customButton.getText().toString();
				String personalPhone = customMoblieView.getText().toString();
				if (personalName != null && personalPhone != null) {
					if (visitService == null) {
						visitService = new VisitService(this);
					}
					ArrayList<HashMap<String, String>> listItem = visitService
							.serchVisit(personalName, personalPhone);
					if (null == listItem || listItem.isEmpty()) {

					} else {
						finish();
					}

				}
			}
		}
	}

	/**
	 * Applies a picked or passed person. With personalKey it only fills the contact; otherwise it
	 * replaces the customer, resets validation and all purchase data, mirrors the customer into
	 * the contact when the talker is 本人, looks up custId, offers existing purchases through
	 * PurchListener and fetches relations in setInfo.
	 */
	private void pushPrePurchDialog(String personalName,
			String personalPhone) {
		if (personalKey) {
			talkerName.setText(personalName);
			talkerTel.setText(personalPhone);
		} else {
			customButton.setText(personalName);
			customMoblieView.setText(personalPhone);
			checkBtn.setImageResource(R.drawable.validation);
			buyNameButton.setText("");
			setkong();
			if (talkerButton.getText().toString().trim().equals("本人")) {
				talkerName.setText(personalName);
				talkerTel.setText(personalPhone);
			}
			if (!buyNameButton.getText().toString().trim().equals("")) {
				buyNameButton
						.setText(personalName + "-" + machineTypestr);
			}

			if (visitService == null) {
				visitService = new VisitService(this);
			}
			ArrayList<HashMap<String, String>> listItem = visitService.serchVisit(
					personalName, personalPhone);
			custId = visitService.getCustomerByNameMobile(personalName,
					personalPhone);

			// 弹出已存在的预购信息供选择
			if (null == listItem) {
				this.finish();
			}
			String accountName = null;
			int itemCount = 1;
			Iterator<HashMap<String, String>> iterator = listItem.iterator();
			// Row 0 is a fixed first entry that PurchListener turns into redirect; row i is
			// listItem i-1 shown as AccountName+Product_c.
			String[] purchList = new String[listItem.size() + 1];
			purchList[0] = "新建预购信息";
			while (iterator.hasNext()) {
				HashMap<String, String> map = iterator.next();

				accountName = map.get("AccountName");
				String buyMcType = map.get("Product_c");

				purchList[itemCount] = accountName + "+" + buyMcType;
				itemCount++;
			}

			// accountName stays null unless some row has an AccountName, so the picker appears
			// only when at least one existing purchase was found.
			if (null != accountName) {
				// 如果有已存在的预购信息
				PickerSelector picker = new PickerSelector();
				LLDictionary dict = new LLDictionary();
				dict.setKeyValue(purchList, "|");
				dict.setListItem(listItem);
				picker.pickerShow(this, "已存在预购信息列表", "已存在预购信息列表", "确  定", dict, 0,
						new AddVisitAct.PurchListener());
			}

			// custId is "" when the customer is not stored locally; the relation fetch needs a
			// numeric id.
			if (!"".equals(custId))
			// 根据Id查询内容
			{
				new Thread(new setInfo()).start();// 开启线程获取顾客联系人
			}
		}
	}

	/**
	 * Two-pass decode: the first pass reads only the dimensions, calculateInSampleSize picks the
	 * reduction factor and the second pass decodes at that factor. The server time is then stamped
	 * on it; if fetching the time or stamping throws, the unstamped bitmap is returned.
	 */
	public Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight) {
		// 获取到这个图片的原始分辨率
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		// 得到缩放的倍数
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		// 解码生成缩放后的图片
		options.inJustDecodeBounds = false;
		Bitmap mMap = BitmapFactory.decodeFile(filePath, options);
		try {
			String serverTime = MyUtils.getServerTime();
			mMap = MyUtils.putWaterMark(mMap, serverTime);
		} catch (Exception ex) {
			System.out.print(ex);
		}

		return mMap;
	}
	
	/**
	 * 不加水印只是显示用
	 * @param filePath
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public Bitmap getSmallBitmapNotWaterMark(String filePath, int reqWidth, int reqHeight) {
		// 获取到这个图片的原始分辨率
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		// 得到缩放的倍数
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		// 解码生成缩放后的图片
		options.inJustDecodeBounds = false;
		// Same decode as getSmallBitmap; the decoded bitmap is returned without a watermark.
		Bitmap mMap = BitmapFactory.decodeFile(filePath, options);
		try {
			MyUtils.getServerTime();
		} catch (Exception ex) {
			System.out.print(ex);
		}
		return mMap;
	}

	// 计算缩放倍数的实现
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {

		// 源图片的原始高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		// Landscape images are compared with reqWidth x reqHeight and portrait images with the
		// pair swapped, and the larger rounded ratio wins. A 4000x3000 photo against 1280x720
		// gives round(3000/720)=4 and round(4000/1280)=3, so 4; an image that already fits keeps
		// 1.
		int inSampleSize = 1;
		if (width >= height) {
			if (height > reqHeight || width > reqWidth) {// 如果出现高或宽超过要求高度按照原比例缩放
				final int heightRatio = Math.round((float) height
						/ (float) reqHeight);
				final int widthRatio = Math.round((float) width
						/ (float) reqWidth);
				if (heightRatio > widthRatio) {
					inSampleSize = heightRatio;
				} else {
					inSampleSize = widthRatio;
				}
			}
		} else {

			if (height > reqWidth || width > reqHeight) {
				// 计算出实际的缩放比例（长宽的缩放比例）
				final int heightRatio = Math.round((float) height
						/ (float) reqWidth);
				final int widthRatio = Math.round((float) width
						/ (float) reqHeight);
				// 选择宽和高中较大的比例作为inSampleSize的值
				if (heightRatio > widthRatio) {
					inSampleSize = heightRatio;
				} else {
					inSampleSize = widthRatio;
				}
			}
		}
		return inSampleSize;
	}

	public static boolean saveBitmapToFile(String filePath, Bitmap bitmap) {
		// Encodes as JPEG at quality 85 and returns false on any exception, including a null
		// bitmap from a failed decode.
		boolean saveResult = false;
		try {
			FileOutputStream fos = new FileOutputStream(filePath);
			saveResult = bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return saveResult;
	}

	private String getRealPathFromURI(Uri contentUri) {
		// Reads the DATA column for the URI; returns null when the query has no row.
		String res = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = mContext.getContentResolver().query(contentUri, proj,
				null, null, null);
		if (cursor.moveToFirst()) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			res = cursor.getString(column_index);
		}
		cursor.close();
		return res;
	}
	
	// 验证activity
	private boolean checkActivity() {
		// True only for which="nosend" (an unsent draft); "add", any other value or a missing
		// extra gives false.
		Intent intent = getIntent();
		boolean flag = false;
		if (intent != null && intent.getStringExtra("which") != null
				&& intent.getStringExtra("which").equals("nosend")) 
		{
			return true;
		} 
		else if (intent != null && intent.getStringExtra("which") != null
							&& intent.getStringExtra("which").equals("add")) 
		{
			flag = false;
		}
		
		return flag;
	}

	/**
	 * Fetches the customer's relations from the server off the UI thread and stores them in
	 * customerrelationInfoList, then posts code 3 so custRemessageHandler merges them on the UI
	 * thread. custId must hold a number here.
	 */
	class setInfo implements Runnable {

		@Override
		public void run() {
			customerrelationInfoList = searchCustomerReProtocol
					.getRelationInfoByID(Integer.valueOf(custId));
			HandlerUtils.sendMessage(custRemessageHandler, "errorState", 3);

		}
	}
	
	/*
	 * 读取图片文件用于预览
	 */
	private Bitmap showPicPreview(String picFullName) {
		// Returns null when the file is missing or decoding throws.
		Bitmap bitmap = null;
		try {
			File file = new File(picFullName);
			if (file.exists()) 
			{
				bitmap = BitmapFactory.decodeFile(picFullName);
			}
		} catch (Exception e) {
		}
		return bitmap;
	}
	
	private void setText() {
		// Loads an unsent draft. The data_address_photo bundle must be present; the data_visit and
		// data_buy bundles are read only when it carries a SiteEntity.
		Bundle bundleA = getIntent().getBundleExtra("data_address_photo");
		SiteEntity siteEntity = (SiteEntity) bundleA.getSerializable("siteEntity");
		if (siteEntity != null) {
			String mVisitAddr = "";
			if (siteEntity.getVisitAddress() != null) {
				mVisitAddr = siteEntity.getVisitAddress();
			}
			visitAddress.setText(mVisitAddr);
			visitLocation = siteEntity.getVisitAddress();
			visitLai = siteEntity.getVisitLat();
			visitLon = siteEntity.getVisitLon();

			String visitPhotoNames = siteEntity.getPhotoName();
			visitTime = siteEntity.getLastLocaTime();

			String userId = SharedPreUtils.getSharePre(this, "hcsShareData",
					"userID");
			String filePath = mSdRootPath + userId + "/visit/";

			// Photo names are stored comma-separated. Empty names are skipped and each remaining
			// name goes into the grid, list and photoListUrl with the folder path prepended, so
			// "a.jpg,,b.jpg" gives two photos plus the placeholder.
			if (visitPhotoNames != null && visitPhotoNames.length() > 0) {
				String[] tmpArr = visitPhotoNames.split(",");
				gridPhotosName.clear();
				gridPhotosBitmap.clear();
				for (int i = 0; i < tmpArr.length; i++) {
					if (!"".equals(tmpArr[i])) {
						gridPhotosName.add(tmpArr[i]);
						list.add(filePath + tmpArr[i]);
						photoListUrl.add(filePath + tmpArr[i]);
						Bitmap decodeFile = BitmapFactory.decodeFile(filePath
								+ tmpArr[i]);
						gridPhotosBitmap.add(decodeFile);
					}
				}
				// Fewer than three photos: append the "pick image" placeholder
				if (gridPhotosBitmap.size() < 3) {
					changPhoto.setVisibility(View.VISIBLE);

					Drawable drawable = AddVisitAct.this.getResources()
							.getDrawable(R.drawable.theme_pickimg);
					BitmapDrawable bd = (BitmapDrawable) drawable;
					Bitmap bm = bd.getBitmap();

					gridPhotosBitmap.add(bm);
					gridPhotosName.add("");
				} else {
					changPhoto.setVisibility(View.INVISIBLE);
				}
			}

			Bundle bundle = getIntent().getBundleExtra("data_visit");
			 Visit visit = (Visit) bundle.getSerializable("visit");
			 // id, buyid and createID tie later saves and sends to the draft's existing rows.
			 id = visit.getId();
			 
			 buyid = visit.getpId();
			 createID = visit.getpCreateId();
			 
			 saveTime =
			 MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", visit.getSaveDate());
			 String accountNameString=visit.getAccountName();
			 String mobilephone_cString=visit.getMobilePhone();
			 String interviewedPerson_cString=String.valueOf(visit.getInterviewedPerson());
			 String interviewedPersonName_cString=visit.getInterviewedPersonName();
			 String interviewdePersonMobilePhone_cString=visit.getInterviewedPersonMobilePhone();
			 String probability_cString=String.valueOf(visit.getProbability());
			 String significance_cSrting=String.valueOf(visit.getSignificance());
			 String creditdegree_cSrting=String.valueOf(visit.getCreditDegree());
			 String contactPurpose_cSrting=String.valueOf(visit.getContactPurpose());
			 String contactMeans_cSrting=String.valueOf(visit.getContactMeans());
			 String comments_cString=visit.getComments();
			 // The visit time "yyyy-MM-dd HH:mm" is split: the first ten characters go to the date
			 // button and everything after index 11 to the time button.
			 String dateTime_c_ymdSrting=String.valueOf(MyUtils.dateFormat("yyyy-MM-dd HH:mm", visit.getDateTime())).substring(0,10);
			 String dateTime_c_msSrting=String.valueOf(MyUtils.dateFormat("yyyy-MM-dd HH:mm", visit.getDateTime())).substring(11);
 
			 // The call duration is stored inside the comments; strip it out and show it separately
			 telTime=0;
			 // For example, comments ending in a "(95s)" call tag: if findTelTime returns that
			 // tag, it is removed from the text, findNumber yields "95" and telTime becomes 95,
			 // shown as 1 minute 35 seconds.
			 if(!TextUtils.isEmpty(comments_cString) && comments_cString.trim().length() > 1 && comments_cString.trim().contains("s")){				
				 if(!TextUtils.isEmpty(Utils.findTelTime(comments_cString))){
					 String timeStr=Utils.findTelTime(comments_cString);
					 if(!TextUtils.isEmpty(timeStr) && timeStr.trim().length() > 1){
						 comments_cString = comments_cString.replace(timeStr, "");
						 String second=Utils.findNumber(timeStr);
						 if(!TextUtils.isEmpty(second) && second.trim().length() > 0){
							 telTime = Long.valueOf(second.trim());
						 }
					 }
				 }				 
			 }
			 
			 if(telTime > 0){
				 visitTelTime.setVisibility(View.VISIBLE);
				 visitTelTimeTwo.setVisibility(View.VISIBLE);
				 
				long tmpMin = telTime / 60;
				long tmpSnd = telTime % 60;
				
				visitTelTimeTwo.setText(tmpMin + "分" + tmpSnd + "秒");
				 
				// With a call time and way code 3 the way can no longer be changed.
				if(!TextUtils.isEmpty(contactMeans_cSrting) 
						&& contactMeans_cSrting.trim().equals("3")){
					wayButton.setEnabled(false);
					wayImageButton.setVisibility(View.INVISIBLE);
				}

			 }else{
				 visitTelTime.setVisibility(View.GONE);
				 visitTelTimeTwo.setVisibility(View.GONE);
			 }

			customButton.setText(accountNameString);
			customMoblieView.setText(mobilephone_cString);
			// Code 0 means unset and leaves the button blank; other codes are turned back into
			// labels with returnKey on the same list the picker uses.
			if(interviewedPerson_cString.equals("0")){
				talkerButton.setText("");
			}else{
				talkerButton.setText(useSubString.returnKey(XmlData.getList(this, "strTalker"), interviewedPerson_cString));
			}
			
			if(probability_cString.equals("0")){
				buyprobablyButton.setText("");
			}else{
				buyprobablyButton.setText(useSubString.returnKey(XmlData.getList(this, "strExpectedBuyPossibility"), probability_cString));
			}
			
			if(significance_cSrting.equals("0")){
				importanceButton.setText("");
			}else{
				importanceButton.setText(useSubString.returnKey(XmlData.getList(this, "strImportanceDegree"), significance_cSrting));
			}

			if(creditdegree_cSrting.equals("0")){
				creditdegreeButton.setText("");
			}else{
				creditdegreeButton.setText(useSubString.returnKey(XmlData.getList(this, "strCreditDegree"), creditdegree_cSrting));
			}

			if(contactPurpose_cSrting.equals("0")){
				targetButton.setText("");
			}else{
				targetButton.setText(useSubString.returnKey(XmlData.getList(this, "strTarget"), contactPurpose_cSrting));
			}
			
			if(contactMeans_cSrting.equals("0")){
				wayButton.setText("");
			}else{
				wayButton.setText(useSubString.returnKey(XmlData.getList(this, "strWay"), contactMeans_cSrting));
			}
			// Set after wayButton because the way watcher clears the exhibition whenever the way
			// text changes.
			exhibitionCode = visit.getExhibitionCode();
			exhibitionName = visit.getExhibitionName();
			exhibitionBtn.setText(exhibitionName);
			talkerName.setText(interviewedPersonName_cString);
			talkerTel.setText(interviewdePersonMobilePhone_cString);
			commentEt.setText(comments_cString);
			
			ymdButton.setText(dateTime_c_ymdSrting);
			hmButton.setText(dateTime_c_msSrting);
			

			Time mtime = new Time("GMT+8");
			mtime.setToNow();
			String nowtime=(String) DateFormat.format("yyyy-MM-dd ", mtime.toMillis(false));
			// The delivery date string defaults to today; setBuyData below replaces it when the
			// draft has a purchase.
			commitTimestr = nowtime;

			Bundle bundleB = getIntent().getBundleExtra("data_buy");
			// An empty data_buy bundle means the draft has no purchase. Otherwise the purchase
			// fills the strings and originalHashMap snapshots it with the same keys
			// PurchListener's rows use, so sendOnClickListener compares either source the same
			// way.
			if(!bundleB.isEmpty()){
				Purchase purchase = (Purchase) bundleB.getSerializable("purchase");
				setBuyData(purchase);
				
				originalHashMap = new HashMap<String, String>();
				originalHashMap.put("Probability_c", String.valueOf(purchase.getProbability()));
				originalHashMap.put("DateOfDelivery_c", MyUtils.dateFormat("yyyy-MM-dd ", purchase.getDateOfDelivery()));
				originalHashMap.put("Product_c", String.valueOf(purchase.getProduct()));
				originalHashMap.put("Price_c", String.valueOf(purchase.getPrice()));
				originalHashMap.put("PaymentDivision_c", String.valueOf(purchase.getPaymentDivision()));
				originalHashMap.put("PaymentTimes_c", String.valueOf(purchase.getPaymentTimes()));
				originalHashMap.put("CustomerStatus_c", String.valueOf(purchase.getCustomerStatus()));
				originalHashMap.put("OldForNewService_c", String.valueOf(purchase.getOldForNewService()));
				originalHashMap.put("OldForNewComment", String.valueOf(purchase.getOldForNewComment()));
				originalHashMap.put("Concern_c", String.valueOf(purchase.getConcern()));
				short competitor = purchase.getCompetitor();
				String competBrand = "";
				// Competitor 0 is stored as "" in the snapshot.
				if(competitor > 0){
					competBrand = String.valueOf(competitor);
				}
				
				originalHashMap.put("Competitor_c", competBrand);
				originalHashMap.put("CompetitorIsExist", String.valueOf(purchase.getCompetitorIsExist()));
				originalHashMap.put("CompetitorComment", String.valueOf(purchase.getCompetitorComment()));
				originalHashMap.put("Product_Spec_c", purchase.getMachineTypeSp());
				originalHashMap.put("Construction_Site", purchase.getWorkPlaceSp());
				originalHashMap.put("Construction_Content", purchase.getWorkContentSp());
				originalHashMap.put("Change_Reason", purchase.getModifiedReason());
				originalHashMap.put("Change_Demand", purchase.getModifiedSuggestion());
				
				machineTypeSpstr = purchase.getMachineTypeSp();
				workPlaceSpstr = purchase.getWorkPlaceSp();
				workContentSpstr = purchase.getWorkContentSp();
				modifiedReasonstr = purchase.getModifiedReason();
				modifiedSuggestionstr = purchase.getModifiedSuggestion();
			}
			
			if(visitService == null){
				visitService = new VisitService(this);
			}
			
			// custId is looked up only when both name and mobile are present; the relation fetch
			// starts only when a customer was found.
			if(accountNameString != null && mobilephone_cString != null){
				custId = visitService.getCustomerByNameMobile(accountNameString, mobilephone_cString);
			}
			
			if(!TextUtils.isEmpty(custId)){
				new Thread(new setInfo()).start();
			}	
		}
	}
	
	/**
	 * Turns a stored Purchase into the label strings that redirect and getBuy use. Prices are
	 * stored multiplied by 1000 and shown divided, so 350000 becomes "350.0".
	 */
	private void setBuyData(Purchase purchase){
		buyid = purchase.getId();
		
		probablystr = useSubString.returnKey(XmlData.getList(this, "strBuyPossibility"), String.valueOf(purchase.getProbability()));
		
		// Probability 8 without a delivery date uses today's date.
		if(purchase.getDateOfDelivery() == null 
				&& purchase.getProbability() == 8){
			commitTimestr = MyUtils.dateFormat("yyyy-MM-dd ", new Date());
		}else{
			commitTimestr = MyUtils.dateFormat("yyyy-MM-dd ", purchase.getDateOfDelivery());
		}
		machineTypestr = purchase.getProduct();
		machineTypeSpstr = purchase.getMachineTypeSp();
		workPlaceSpstr = purchase.getWorkPlaceSp();
		workContentSpstr = purchase.getWorkContentSp();
		modifiedReasonstr = purchase.getModifiedReason();
		modifiedSuggestionstr = purchase.getModifiedSuggestion();
		buyPricestr = String.valueOf(purchase.getPrice()/1000.0);
		
		conditionstr = useSubString.returnKey(XmlData.getList(this, "strPaymentDivision"), String.valueOf(purchase.getPaymentDivision()));
		payTimesstr = String.valueOf(purchase.getPaymentTimes());
		customerStatestr = useSubString.returnKey(XmlData.getList(this, "strCustomerState"), String.valueOf(purchase.getCustomerStatus()));
		oldToNewstr = useSubString.returnKey(XmlData.getList(this, "strWhether"), String.valueOf(purchase.getOldForNewService()));
		
		if(purchase.getOldForNewComment() != null){
			oldToNewDetielstr = purchase.getOldForNewComment();
		}
		carestr = useSubString.returnKey(XmlData.getList(this, "strAttentionMatters"), String.valueOf(purchase.getConcern()));
		// Falls back to a single "...|0" entry when the competition brand list is missing.
		String[] cpbrads = {"...|0"};
		String[] competitive = XmlData.getList(this, "strCompetitionBrands");
		if(competitive != null){
			cpbrads = competitive;
		}
		competitiveBrandstr = useSubString.returnKey(cpbrads, String.valueOf(purchase.getCompetitor()));
		comments = purchase.getComments();
		if(purchase.getCompetitorComment() != null){
			opponentDetielstr = purchase.getCompetitorComment();
		}
		lostSalesTimestr = MyUtils.dateFormat("yyyy-MM-dd ", purchase.getsFConfirmDate());
		lostSalesMachinestr = useSubString.returnKey(XmlData.getList(this, "strBrand"), String.valueOf(purchase.getsFBrand()));
		lostSalesMachineTypestr = purchase.getsFBrandType();
		lostSalesMachineTypeTonstr = useSubString.returnKey(XmlData.getList(this, "strtontype"), String.valueOf(purchase.getsFTonLevelType()));
		lostSalesReasonstr = useSubString.returnKey(XmlData.getList(this, "strAttentionMatters"), String.valueOf(purchase.getsFReason()));
		lostSalesReasonDetielstr = purchase.getsFReasonDescription();
		lostSalesPricestr = String.valueOf(purchase.getsFMachinePrice()/1000.0);
		lostSalesPayConditionstr = useSubString.returnKey(XmlData.getList(this, "strlostSalesPayCondition"), String.valueOf(purchase.getsFPayCondition()));
		lostSalesPayTimesstr = String.valueOf(purchase.getPaymentTimes());
		lostSalesFirstGoldstr = String.valueOf(purchase.getsFAdtCondition()/1000.0);
		lostSalesMachineKindstr = useSubString.returnKey(XmlData.getList(this, "strlostSalesMachineKind"), String.valueOf(purchase.getsFMachineType()));
		
		// Only a non-empty product labels the purchase button customer+product.
		if(machineTypestr != null && !machineTypestr.equals("")){
			String buyMcType = machineTypestr;
			
			buyNameButton.setText(customButton.getText().toString().trim()+"+"+buyMcType);
		}
	}
	
	/**
	 * Builds the network purchase payload from the numeric fields getBuy set, so getBuy must run
	 * first. The lost-sale date gets 00:00:01 and the delivery date 23:59:59 of its day.
	 */
	private PurchData setPurchaseinadvanceWeb() {
		PurchData purchData = new PurchData();
		purchData.setProbability(probably);
		
		if(!lostSalesTime.equals("")){
			purchData.setLostDate(MyUtils.dateFormat(
					"yyyy-MM-dd HH:mm:ss",
					MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss",
							lostSalesTime + " 00:00:01")));
		}
		
		purchData.setLostBrand(lostSalesMachine);
		purchData.setLostModel(lostSalesMachineType);
		purchData.setLostTonType(lostSalesMachineTypeTon);
		purchData.setLostCause(lostSalesReason);
		purchData.setLostCauseDescribe(lostSalesReasonDetiel);
		purchData.setLostModelPrice(lostSalesPrice);
		purchData.setLostPayment(lostSalesPayCondition);
		purchData.setNumberOfPayments(lostSalesPayTimes);
		purchData.setFirstGold(lostSalesFirstGold);
		purchData.setLostMachineType(lostSalesMachineKind);
		purchData.setGetTime(MyUtils.dateFormat(
				"yyyy-MM-dd HH:mm:ss",
				MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss",
						commitTime + " 23:59:59")));
		purchData.setBuymodel(machineType);
		purchData.setModelPrice(buyPrice);
		purchData.setPaymentTerms(condition);
		purchData.setPaymentNumber(payTimes);
		purchData.setClientIdP(buyid);
		purchData.setCustomerStater(customerState);
		purchData.setOldForNewService(oldToNew);
		purchData.setOldForNewRemark(oldToNewDetiel);
		purchData.setConcern(care);
		purchData.setCompetitor(competitiveBrand);
		purchData.setCompetitorRemark(opponentDetiel);
		purchData.setMachineTypeSp(machineTypeSpstr);
		purchData.setWorkPlaceSp(workPlaceSpstr);
		purchData.setWorkContentSp(workContentSpstr);
		purchData.setModifiedReason(modifiedReasonstr);
		purchData.setModifiedSuggestion(modifiedSuggestionstr);
		return purchData;
	}

	/**
	 * 封装WS访问数据
	 * 
	 * @return
	 */
	private VisitData seTVisitWeb() {
		// Reads the fields checkAndLoad filled, so it must follow a successful checkAndLoad(true).
		VisitData visitData = new VisitData();
		visitData.setCustomerName(accountName);
		visitData.setMobile(mobilePhone);
		visitData.setTalkPersonType(interviewedPerson);
		visitData.setTalkPerson(interviewedPersonName);
		visitData.setTalkPersonMobile(interviewedPersonMobilePhone);
		visitData.setBuyProbability(probability);
		visitData.setKeynoteDegree(significance);
		visitData.setCreditDegree(creditdegree);
		visitData.setVisitGoal(contactPurpose);
		visitData.setVisitMode(contactWay);
		// Double quotes in the remark are sent as spaces.
		visitData.setVisitRemark(comments.replaceAll("\"", " "));
		visitData.setPurchId(createID);
		visitData.setSaveTime(saveTime);
		if( exhibitionCode != null && exhibitionCode.length() > 0){
			visitData.setExhibition(exhibitionCode);
		}else{
			visitData.setExhibition("");
		}
		visitData.setRelationId(selectIsKeyRelationId);
		Date dateTime_temp = null;
		// ":00" completes the yyyy-MM-dd HH:mm visit time to the seconds format.
		dateTime_temp = MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", this.dateTime + ":00");
		visitData.setVisitDate(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", dateTime_temp ));
		if (visitLocation != null && !visitLocation.equals("")) {
			visitData.setVisitAddress(visitLocation);
		} else {
			visitData.setVisitAddress("");
		}
		if (visitLon != null && !visitLon.equals("")) {
			visitData.setVisitLon(visitLon);
		} else {
			visitData.setVisitLon("");
		}
		if (visitLai != null && !visitLai.equals("")) {
			visitData.setVisitLat(visitLai);
		} else {
			visitData.setVisitLat("");
		}
		// Photo names sent are the full paths in list joined by commas, so two entries give
		// "p1,p2"; a new visit with no draft photos sends "".
		StringBuilder result = new StringBuilder();
		if (list.size() > 0) {
			boolean flag = false;
			for (String photoName : list) {
				if (flag) {
					result.append(",");
				} else {
					flag = true;
				}
				result.append(photoName);
			}
		} else {
			result.append("");
		}
		
		if(!result.equals("") && result != null){
			visitData.setPhotoName(result.toString());
		}else{
			visitData.setPhotoName("");
		}
		
		return visitData;
	}
	
	/**
	 * 检查是否录入了有效信息
	 * 
	 * @param needCheck
	 * @return
	 */
	private boolean checkVisitPhoto(boolean needCheck) {
		// Used by Save: fills the same fields as checkAndLoad but only requires that something was
		// entered, whether any text, a non-zero code, a draft photo or an address. Spaces inside
		// the customer name are removed here, while checkAndLoad only trims.
		boolean valid = false;
		accountName = customButton.getText().toString().trim().replaceAll(" ", ""); // 客户名称
		mobilePhone = customMoblieView.getText().toString().trim(); // 手机
		if (!talkerButton.getText().toString().trim().equals("")) {
			interviewedPerson = Short.parseShort(useSubString.returnValue(XmlData.getList(this, "strTalker"),
					talkerButton.getText().toString().trim())); // 洽谈者
		} else {
			interviewedPerson = 0;
		}
		interviewedPersonName = talkerName.getText().toString().trim(); // 洽谈者姓名
		interviewedPersonMobilePhone = talkerTel.getText().toString().trim(); // 洽谈者电话
		if (!buyprobablyButton.getText().toString().trim().equals("")) {
			probability = Short.parseShort(useSubString.returnValue(XmlData.getList(this,
					"strExpectedBuyPossibility"), buyprobablyButton.getText().toString().trim())); // 预计购买可能性
		} else {
			probability = 0;
		}
		if (!importanceButton.getText().toString().trim().equals("")) {
			significance = Short.parseShort(useSubString.returnValue(XmlData.getList(this, "strImportanceDegree"),
					importanceButton.getText().toString().trim())); // 重点程度
		} else {
			significance = 0;
		}
		//信用度
		if (!creditdegreeButton.getText().toString().trim().equals("")) {
			creditdegree = Short.parseShort(useSubString.returnValue(XmlData.getList(this, "strCreditDegree"),
					creditdegreeButton.getText().toString().trim())); // 信用度
		} else {
			creditdegree = 0;
		}
		if (!targetButton.getText().toString().trim().equals("")) {
			contactPurpose = Short.parseShort(useSubString.returnValue(XmlData.getList(this, "strTarget"),
					targetButton.getText().toString().trim())); // 拜访目的
		} else {
			contactPurpose = 0;
		}
		if (!wayButton.getText().toString().trim().equals("")) {
			contactWay = Short.parseShort(useSubString.returnValue(XmlData.getList(this, "strWay"), wayButton.getText()
					.toString().trim())); // 拜访方式
		} else {
			contactWay = 0;
		}
		comments = commentEt.getText().toString().trim(); // 拜访备注
		dateTime = ymdButton.getText().toString() + " " + hmButton.getText().toString(); // 拜访时间

		if (!TextUtils.isEmpty(accountName) || !TextUtils.isEmpty(mobilePhone) || interviewedPerson != 0
				|| !TextUtils.isEmpty(interviewedPersonName) || !TextUtils.isEmpty(interviewedPersonMobilePhone)
				|| probability != 0 || significance != 0 || creditdegree!= 0 || contactPurpose != 0 || contactWay != 0
				|| !TextUtils.isEmpty(comments) || list.size() != 0
				|| !TextUtils.isEmpty(visitAddress.getText().toString())) {
			valid = true;
		} else {
			Toast.makeText(this, "未录入有效信息，无需保存", Toast.LENGTH_SHORT).show();
		}
		return valid;
	}
	
	

	/**
	 * 检查拜访主界面以及附加界面必填项
	 * 
	 * @return
	 */
	private boolean checkAndLoad(boolean needCheck) {
		// Reads the form into the fields that setVisit and seTVisitWeb use, then validates in
		// order, stopping at the first failure with a toast. needCheck=false (check button) stops
		// after name and phone; true (send) also requires contact, way, an exhibition for 展示会,
		// probability, importance, credit, purpose, a visit time not in the future and non-empty
		// comments.
		boolean valid = false;
		accountName = customButton.getText().toString().trim(); // 客户名称
		mobilePhone = customMoblieView.getText().toString().trim(); // 手机
		if (!talkerButton.getText().toString().trim().equals("")) {
			interviewedPerson = Short.parseShort(useSubString.returnValue(XmlData.getList(this, "strTalker"),
					talkerButton.getText().toString().trim())); // 洽谈者
		} else {
			interviewedPerson = 0;
		}
		interviewedPersonName = talkerName.getText().toString().trim(); // 洽谈者姓名
		interviewedPersonMobilePhone = talkerTel.getText().toString().trim(); // 洽谈者电话
		if (!buyprobablyButton.getText().toString().trim().equals("")) {
			probability = Short.parseShort(useSubString.returnValue(XmlData.getList(this,
					"strExpectedBuyPossibility"), buyprobablyButton.getText().toString().trim())); // 预计购买可能性
		} else {
			probability = 0;
		}
		if (!importanceButton.getText().toString().trim().equals("")) {
			significance = Short.parseShort(useSubString.returnValue(XmlData.getList(this, "strImportanceDegree"),
					importanceButton.getText().toString().trim())); // 重点程度
		} else {
			significance = 0;
		}
		if (!creditdegreeButton.getText().toString().trim().equals("")) {
			creditdegree = Short.parseShort(useSubString.returnValue(XmlData.getList(this, "strCreditDegree"),
					creditdegreeButton.getText().toString().trim())); // 信用度
		} else {
			creditdegree = 0;
		}
		if (!targetButton.getText().toString().trim().equals("")) {
			contactPurpose = Short.parseShort(useSubString.returnValue(XmlData.getList(this, "strTarget"),
					targetButton.getText().toString().trim())); // 拜访目的
		} else {
			contactPurpose = 0;
		}
		if (!wayButton.getText().toString().trim().equals("")) {
			contactWay = Short.parseShort(useSubString.returnValue(XmlData.getList(this, "strWay"), wayButton.getText()
					.toString().trim())); // 拜访方式
		} else {
			contactWay = 0;
		}
		comments = commentEt.getText().toString().trim(); // 拜访备注
		// Single quotes become ‘ and line breaks become spaces; the text is then cut to 950
		// characters, so a 1200-character note keeps its first 950.
		if (!TextUtils.isEmpty(comments)) {
			comments = comments.replace("'", "‘");
			comments = comments.replace("\r\n", " ");
			comments = comments.replace("\n", " ");

			if (comments.length() > 950) {
				comments = comments.substring(0, 950);
			}
		}
		dateTime = ymdButton.getText().toString() + " " + hmButton.getText().toString(); // 拜访时间

		if (accountName == null || "".equals(accountName)) {
			Toast.makeText(this, "客户名称不能为空!", Toast.LENGTH_SHORT).show();
		} else if (MyUtils.getLength(accountName) >= 84) {
			Toast.makeText(this, "客户名称过长!", Toast.LENGTH_SHORT).show();
		} else if (!mobilePhone.matches("^[0-9]{7,20}$")) {
			Toast.makeText(this, "请输入正确的手机／电话号码!", Toast.LENGTH_SHORT).show();
		} else if (!needCheck) {
			valid = true;
		} else if (interviewedPerson == 0) {
			Toast.makeText(this, "请选择洽谈者!", Toast.LENGTH_SHORT).show();
		} else if (interviewedPersonName == null || interviewedPersonName.equals("")) {
			Toast.makeText(this, "请输入洽谈者姓名!", Toast.LENGTH_SHORT).show();
		} else if (MyUtils.getLength(interviewedPersonName) >= 84) {
			Toast.makeText(this, "洽谈者姓名过长!", Toast.LENGTH_SHORT).show();
		} else if (interviewedPersonMobilePhone != null && !interviewedPersonMobilePhone.equals("")
				&& !interviewedPersonMobilePhone.matches("^[0-9]{7,20}$")) {
			Toast.makeText(this, "请输入正确的手机／电话号码!", Toast.LENGTH_SHORT).show();
		} else if (contactWay == 0) {
			Toast.makeText(this, "请选择拜访方式!", Toast.LENGTH_SHORT).show();
		} else if (wayButton.getText().toString().trim().equalsIgnoreCase("展示会") && (exhibitionBtn.getText() == null || exhibitionBtn.getText().toString().trim().length() < 2)) {
			showTip("请选择展示会!");
		} else if (probability == 0) {
			Toast.makeText(this, "请选择预计购买可能性!", Toast.LENGTH_SHORT).show();
		} else if (significance == 0) {
			Toast.makeText(this, "请选择重点程度!", Toast.LENGTH_SHORT).show();
		} else if (creditdegree == 0) {
			Toast.makeText(this, "请选择信用度", Toast.LENGTH_SHORT).show();
		} else if (contactPurpose == 0) {
			Toast.makeText(this, "请选择拜访目的!", Toast.LENGTH_SHORT).show();
		} else if (MyUtils.dateFormat("yyyy-MM-dd HH:mm", dateTime).compareTo(new Date()) > 0) {
			Toast.makeText(this, "拜访日期不能晚于于当前时间!", Toast.LENGTH_SHORT).show();
		} else if (comments == null || "".equals(comments)) {
			Toast.makeText(this, "拜访备注不能为空", Toast.LENGTH_SHORT).show();
		} else if (comments.length() > 1000) {
			Toast.makeText(this, "拜访备注字数不能超过2000!", Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * 保存工作拜访到本地
	 * 
	 * @param isSend
	 * @return
	 */
	private boolean saveVisitToLocal(boolean isSend) {
		// Writes the visit and purchase through VisitService.save and keeps the returned id, buyid
		// and insertOrUpdate for the next save and for savevisitPhotoToLocal. Then clears the key
		// flag on all of the customer's relations and sets it on the chosen one.
		String buynameString = buyNameButton.getText().toString();
		Visit visit = setVisit(isSend, createID, buyid);
		Purchase buy = setBuy();
		Bundle bund = new Bundle();
		visitService = new VisitService(this);
		String userId = SharedPreUtils.getSharePre(this, "hcsShareData", "userID");
		bund = visitService.save(isSend, buynameString, id, createID, buyid, visit, buy, userId);
		id = bund.getInt("id");
		buyid = bund.getInt("buyid");
		insertOrUpdate=bund.getBoolean("insertOrUpdate");
		visitService.updateAllCustRelation("0", this.custId);
		visitService.updateCustRelation("1", ""+this.selectIsKeyRelationId);
		boolean result = bund.getBoolean("result");
		return result;
	}
	
	/**
	 * 保存客户在工作拜访的信息修改
	 * @param custId
	 * @param probability
	 * @param significance
	 * @param creditdegree
	 * @return
	 */
	
	private boolean saveCustStatus(String custId, short probability, short significance, short creditdegree){
		// Writes the visit's probability, significance and credit codes back to the customer row;
		// false for a blank or non-positive custId or when no row was updated.
		boolean result = false;
		if(!TextUtils.isEmpty(custId) && customerService != null){
			int custIdValue = TextUtils.isEmpty(custId) ? 0 : Integer.valueOf(custId); 
			if(custIdValue > 0){
			int updateId = customerService.updateCustomerInfo(custIdValue, probability, significance, creditdegree);
				if(updateId > 0){
					result = true;
				}
			}
		}
		return result;
	}
	/**
	 * 保存拜访照片到本地
	 * 
	 * @param isSend
	 * @return
	 */
	private boolean savevisitPhotoToLocal(boolean isSend) {
		// Must follow saveVisitToLocal, which sets the id and insertOrUpdate used here.
		SiteEntity site = setSite(isSend, createID, buyid);
		Bundle bund = new Bundle();
		visitService = new VisitService(this);
		String userId = SharedPreUtils.getSharePre(this, "hcsShareData", "userID");
		bund = visitService.saveToLocal(isSend, id, createID, buyid, site, userId,insertOrUpdate);
		boolean result = bund.getBoolean("result");
		return result;
	}
	
	/**
	 * 封装拜访照片
	 * 
	 * @return
	 */
	private SiteEntity setVisitSite() {
		// Builds the site payload sent with the visit: location fields with null turned into "",
		// the photo folder, and photo names and paths joined by commas. Names include the ""
		// placeholder, so ["a.jpg", ""] becomes "a.jpg,".
		SiteEntity site = new SiteEntity();
		site.setVisitId(String.valueOf(v_createID));
		site.setVisitCreateId("");
		if (visitLocation != null && !visitLocation.equals("")) {
			site.setVisitAddress(visitLocation);
		} else {
			site.setVisitAddress("");
		}
		if (visitLon != null && !visitLon.equals("")) {
			site.setVisitLon(visitLon);
		} else {
			site.setVisitLon("");
		}
		if (visitLai != null && !visitLai.equals("")) {
			site.setVisitLat(visitLai);
		} else {
			site.setVisitLat("");
		}
		if (visitTime != null && !visitTime.equals("")) {
			site.setLastLocaTime(visitTime);
		} else {
			site.setLastLocaTime("");
		}
		String userId = SharedPreUtils.getSharePre(this, "hcsShareData", "userID");
		// 拜访照片在手机的存留路径
		String filePath = mSdRootPath + userId + "/visit/";
		site.setImagePathInAppSandBox(filePath);
		
		if (checkActivity()) {
			StringBuilder result = new StringBuilder();
			if (gridPhotosName.size() > 0) {
				boolean flag = false;
				for (String photoName : gridPhotosName) {
					if (flag) {
						result.append(",");
					} else {
						flag = true;
					}
					result.append(photoName);
				}
			} else {
				result.append("");
			}

			if (!result.equals("") && result != null) {
				site.setPhotoName(result.toString());
			} else {
				site.setPhotoName("");
			}

			StringBuilder result2 = new StringBuilder();

			if (photoListUrl.size() > 0) {
				boolean flag = false;
				for (String photoUrl : photoListUrl) {
					if (flag) {
						result2.append(",");
					} else {
						flag = true;
					}
					result2.append(photoUrl);
				}
			} else {
				result2.append("");
			}
			if (!result2.equals("") && result2 != null) {
				site.setPhotoNameUrl(result2.toString());
			} else {
				site.setPhotoNameUrl("");
			}
		} else {

			StringBuilder result = new StringBuilder();
			if (gridPhotosName.size() > 0) {
				boolean flag = false;
				for (String photoName : gridPhotosName) {
					if (flag) {
						result.append(",");
					} else {
						flag = true;
					}
					result.append(photoName);
				}
			} else {
				result.append("");
			}

			if (!result.equals("") && result != null) {
				site.setPhotoName(result.toString());
			} else {
				site.setPhotoName("");
			}

			StringBuilder result2 = new StringBuilder();
			if (photoListUrl.size() > 0) {
				boolean flag = false;
				for (String photoUrl : photoListUrl) {
					if (flag) {
						result2.append(",");
					} else {
						flag = true;
					}
					result2.append(photoUrl);
				}
			} else {
				result2.append("");
			}
			
			if (!result2.equals("") && result2 != null) {
				site.setPhotoNameUrl(result2.toString());
			} else {
				site.setPhotoNameUrl("");
			}
		}
		return site;
	}

	/**
	 * 封装拜访照片
	 * 
	 * @return
	 */
	private SiteEntity setSite(boolean isSend, int pCreateId,int createid) {
		
		// Like setVisitSite, but placeholder names are skipped, so ["a.jpg", "b.jpg", ""] becomes
		// "a.jpg,b.jpg". Each path is kept or skipped by the name at the same index, which relies
		// on photoListUrl and gridPhotosName being aligned.
		SiteEntity site = new SiteEntity();
		site.setVisitId(String.valueOf(v_createID));
		site.setVisitCreateId("");
		if (visitLocation != null && !visitLocation.equals("")) {
			site.setVisitAddress(visitLocation);
		} else {
			site.setVisitAddress("");
		}
		if (visitLon != null && !visitLon.equals("")) {
			site.setVisitLon(visitLon);
		} else {
			site.setVisitLon("");
		}
		if (visitLai != null && !visitLai.equals("")) {
			site.setVisitLat(visitLai);
		} else {
			site.setVisitLat("");
		}
		if (visitTime != null && !visitTime.equals("")) {
			site.setLastLocaTime(visitTime);
		} else {
			site.setLastLocaTime("");
		}
		
		StringBuilder result = new StringBuilder();
		if (gridPhotosName.size() > 0) {
			for (int i = 0; i < gridPhotosName.size(); i++) {
				if (!"".equals(gridPhotosName.get(i))) {
					if (i == 0) {
						result.append(gridPhotosName.get(i));
					} else {
						result.append("," + gridPhotosName.get(i));
					}
				}
			}
		} else {
			result.append("");
		}

		if (!result.equals("") && result != null) {
			site.setPhotoName(result.toString());
		} else {
			site.setPhotoName("");
		}

		StringBuilder result2 = new StringBuilder();

		if (photoListUrl.size() > 0) {
			for (int i = 0; i < photoListUrl.size(); i++) {
				if (!"".equals(gridPhotosName.get(i))) {
					if (i == 0) {
						result2.append(photoListUrl.get(i));
					} else {
						result2.append("," + photoListUrl.get(i));
					}
				}
			}
		} else {
			result2.append("");
		}

		if (!result2.equals("") && result2 != null) {
			site.setPhotoNameUrl(result2.toString());
		} else {
			site.setPhotoNameUrl("");
		}

		return site;
	}

	/**
	 * 封装拜访信息
	 * 
	 * @param isSend
	 * @param pCreateId
	 * @param createid
	 * @return
	 */
	private Visit setVisit(boolean isSend, int pCreateId,int createid) {

		// Maps the fields filled by checkVisitPhoto or checkAndLoad into a Visit. isSend sets
		// sendFlag 1 after a successful send and 0 for drafts; double quotes are removed from the
		// comments and ":00" completes the time.
		Visit visit = new Visit();

		visit.setpCreateId(pCreateId);
		visit.setCreateId(v_createID);
		visit.setpId(createid);
		visit.setAccountName(accountName);
		visit.setMobilePhone(mobilePhone);
		visit.setInterviewedPerson(interviewedPerson);
		visit.setInterviewedPersonName(interviewedPersonName);
		visit.setInterviewedPersonMobilePhone(interviewedPersonMobilePhone);
		visit.setProbability(probability);
		visit.setSignificance(significance);
		visit.setCreditDegree(creditdegree);
		visit.setContactPurpose(contactPurpose);
		visit.setContactMeans(contactWay);
		visit.setComments(comments.replace("\"", ""));
		visit.setDateTime(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", this.dateTime + ":00"));

		if (isSend) {
			visit.setSendFlag((short) 1);
		} else {
			visit.setSendFlag((short) 0);
		}
		visit.setExhibitionCode(exhibitionCode);
		visit.setExhibitionName(exhibitionName);
		return visit;
	}


	class TalkerListener implements SelectorListenter {
		@Override
		public void selectItem(LLDictionary source, int index) {
			if (source.getValue()[index].equals("本人")) {
				talkerName.setText(customButton.getText().toString().trim());
				talkerTel.setText(customMoblieView.getText().toString().trim());
			} else {
				if (talkerName.getText().toString()
						.equalsIgnoreCase(customButton.getText().toString().trim())) {
					interviewedPersonType = index + "";
					talkerName.setText("");
					talkerTel.setText("");
				}
			}
		}
	}

	@SuppressWarnings({ "deprecation" })
	private Purchase setBuy() {
		if (!"".equals(buyNameButton.getText().toString().trim())) {
			getBuy();
		}

		Purchase purchase = new Purchase();
		purchase.setCreateId(createID);
		purchase.setAccountName(accountName);
		purchase.setMobilePhone(mobilePhone);
		purchase.setProbability(probably);
		purchase.setsFConfirmDate(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss",
				lostSalesTime + " 00:00:00"));
		purchase.setsFBrand(lostSalesMachine);
		purchase.setsFBrandType(lostSalesMachineType);
		purchase.setsFTonLevelType(lostSalesMachineTypeTon);
		purchase.setsFReason(lostSalesReason);
		purchase.setsFReasonDescription(lostSalesReasonDetiel);
		purchase.setsFMachinePrice(lostSalesPrice * 1000);
		purchase.setsFPayCondition(lostSalesPayCondition);
		purchase.setsFPayTimes(lostSalesPayTimes);
		purchase.setsFAdtCondition(lostSalesFirstGold * 1000);
		purchase.setsFMachineType(lostSalesMachineKind);
		purchase.setDateOfDelivery((MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss",
				commitTime + " 23:59:58")));
		purchase.setProduct(machineType);
		purchase.setPrice(buyPrice * 1000);
		purchase.setPaymentDivision(condition);
		purchase.setPaymentTimes(payTimes);
		purchase.setCustomerStatus(customerState);
		purchase.setOldForNewService(oldToNew);
		purchase.setOldForNewComment(oldToNewDetiel);
		purchase.setConcern(care);
		purchase.setCompetitor(competitiveBrand);
		purchase.setCompetitorIsExist(opponent);
		purchase.setCompetitorComment(opponentDetiel);
		purchase
				.setCreateDate(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", modifyDate));
		//售后属性
		purchase.setMachineTypeSp(machineTypeSpstr);
		purchase.setWorkPlaceSp(workPlaceSpstr);
		purchase.setWorkContentSp(workContentSpstr);
		purchase.setModifiedReason(modifiedReasonstr);
		purchase.setModifiedSuggestion(modifiedSuggestionstr);

		return purchase;
	}

	private void getBuy() {
		// Converts the purchase label strings into codes and integers; an empty string leaves the
		// field's previous value.
		if (!probablystr.equals("")) {
			probably = Short.parseShort(useSubString.returnValue(
					XmlData.getList(this, "strBuyPossibility"), probablystr));
		}

		// Lost-sale fields are parsed only when the probability label is 购买其他品牌.
		if (probablystr.equals("购买其他品牌")) {
			lostSalesTime = lostSalesTimestr;

			if (!lostSalesMachinestr.equals("")) {
				lostSalesMachine = Short.parseShort(useSubString.returnValue(
						XmlData.getList(this, "strBrand"), lostSalesMachinestr));
			}
			lostSalesMachineType = lostSalesMachineTypestr;

			if (!lostSalesMachineTypeTonstr.equals("")) {
				lostSalesMachineTypeTon = Short.parseShort(useSubString
						.returnValue(
								XmlData.getList(this, "strtontype"),
								lostSalesMachineTypeTonstr));
			}

			if (!lostSalesReasonstr.equals("")) {
				lostSalesReason = Short.parseShort(useSubString.returnValue(
						XmlData.getList(this, "strAttentionMatters"),
						lostSalesReasonstr));
			}
			lostSalesReasonDetiel = lostSalesReasonDetielstr;

			// Prices keep only the part before '.', so "350.0" becomes 350.
			if (!lostSalesPricestr.equals("")) {
				if (!lostSalesPricestr.equals("")) {
					if (lostSalesPricestr.indexOf(".") != -1) {
						lostSalesPrice = Integer.parseInt(lostSalesPricestr
								.substring(0, lostSalesPricestr.indexOf(".")));
					} else {
						lostSalesPrice = Integer.parseInt(lostSalesPricestr);
					}
				}
			}
			if (!lostSalesPayConditionstr.equals("")) {
				lostSalesPayCondition = Short
						.parseShort(useSubString.returnValue(
								XmlData.getList(this,
										"strlostSalesPayCondition"),
								lostSalesPayConditionstr));
			}
			// lostSalesPayTimesstr must hold a number here.
			lostSalesPayTimes = Short.valueOf(lostSalesPayTimesstr);

			if (!lostSalesFirstGoldstr.equals("")) {
				if (lostSalesFirstGoldstr.indexOf(".") != -1) {
					lostSalesFirstGold = Integer
							.parseInt(lostSalesFirstGoldstr.substring(0,
									lostSalesFirstGoldstr.indexOf(".")));
				} else {
					lostSalesFirstGold = Integer
							.parseInt(lostSalesFirstGoldstr);
				}
			}
			if (!lostSalesMachineKindstr.equals("")) {
				lostSalesMachineKind = Short.parseShort(useSubString
						.returnValue(
								XmlData.getList(this,
										"strlostSalesMachineKind"),
								lostSalesMachineKindstr));
			}
		}
		commitTime = commitTimestr;
		machineType = machineTypestr;

		if (!buyPricestr.equals("")) {
			if (buyPricestr.indexOf(".") != -1) {
				buyPrice = Integer.parseInt(buyPricestr.substring(0,
						buyPricestr.indexOf(".")));
			} else {
				buyPrice = Integer.parseInt(buyPricestr);
			}
		}

		if (!conditionstr.equals("")) {
			condition = Short.parseShort(useSubString.returnValue(
					XmlData.getList(this, "strPaymentDivision"), conditionstr));
		}
		if (!payTimesstr.equals("")) {
			payTimes = Short.parseShort(payTimesstr);
		}
		if (!customerStatestr.equals("")) {
			customerState = Short.parseShort(useSubString.returnValue(
					XmlData.getList(this, "strCustomerState"), customerStatestr));
		}

		if (!oldToNewstr.equals("")) {
			oldToNew = Short.parseShort(useSubString.returnValue(
					XmlData.getList(this, "strWhether"), oldToNewstr));
		}
		oldToNewDetiel = oldToNewDetielstr;

		if (!carestr.equals("")) {
			care = Short.parseShort(useSubString.returnValue(
					XmlData.getList(this, "strAttentionMatters"), carestr));

		}

		// The competitor lookup uses the brand list plus a final "无竞争|0" entry, so that label maps
		// to code 0.
		String[] defaultBrand = new String[] { "...|0" };

		String[] competitionBrand = XmlData
				.getList(this, "strCompetitionBrands");

		String[] addBrand;
		if (competitionBrand == null) {
			addBrand = new String[] { "无竞争|0" };
		} else {
			addBrand = new String[competitionBrand.length + 1];
			for (int i = 0; i < competitionBrand.length; i++) {
				addBrand[i] = competitionBrand[i];
			}
			addBrand[addBrand.length - 1] = "无竞争|0";
		}

		if (TextUtils.isEmpty(competitiveBrandstr)) {
			competitiveBrand = 0;
		} else {
			competitiveBrand = Short.parseShort(useSubString.returnValue(
					addBrand, competitiveBrandstr));
		}
		opponentDetiel = opponentDetielstr;

	}

	

	private void createtalkerDate() {
		// The talker picker uses TalkerListener so choosing 本人 fills the contact fields.
		us.createPicker(this, talkerButton, talkerImageButton, "洽谈者",
				"洽谈者", "确  定", XmlData.getList(this, "strTalker"),
				new TalkerListener());

	}

	/**
	 * Clears every purchase string and id, with the delivery date reset to today, so a previous
	 * customer's purchase is not carried over when another customer is applied.
	 */
	private void setkong() {
		Time mtime = new Time("GMT+8");
		mtime.setToNow();
		String nowtime = (String) DateFormat.format("yyyy-MM-dd ",
				mtime.toMillis(false));
		buyid = 0;
		commitTimestr = nowtime;
		createID = 0;
		probablystr = "";
		machineTypestr = "";
		buyPricestr = "";
		conditionstr = "";
		payTimesstr = "";
		customerStatestr = "";
		oldToNewstr = "";
		oldToNewDetielstr = "";
		carestr = "";
		competitiveBrandstr = "";
		opponentDetielstr = "";
		lostSalesTimestr = "";
		lostSalesMachinestr = "";
		lostSalesMachineTypestr = "";
		lostSalesMachineTypeTonstr = "";
		lostSalesReasonstr = "";
		lostSalesReasonDetielstr = "";
		lostSalesPricestr = "";
		lostSalesPayConditionstr = "";
		lostSalesPayTimesstr = "";
		lostSalesFirstGoldstr = "";
		lostSalesMachineKindstr = "";

	}

	/**
	 * Makes the button focusable in touch mode just long enough to take focus, then turns that off
	 * so a later tap clicks it instead of only focusing it.
	 */
	private void requestF(Button button) {
		button.setFocusableInTouchMode(true);
		button.setFocusable(true);
		button.requestFocus();
		button.setFocusableInTouchMode(false);
	}

	/**
	 * Unlike the Button version, the text field stays focusable in touch mode so it can be typed
	 * into.
	 */
	private void requestF(EditText et) {
		et.setFocusableInTouchMode(true);
		et.setFocusable(true);
		et.requestFocus();
		et.setFocusableInTouchMode(true);
	}

	/**
	 * Back goes to the quit confirmation instead of closing the screen directly.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void showExitDialog() {
		IphoneDialog.showCustomMessageQuit(this, "是否退出拜访编辑画面");
	}

	/**
	 * Handles the two fixed photo slots and the address reset; all cases are ignored during a fast
	 * double click.
	 */
	@Override
	public void onClick(View v) {
		if (!Utils.isFastDoubleClick())
		{
			switch (v.getId()) {
			case R.id.btn_visit_take_photo_id: //拍摄照片1
				flg = 1;
				getMode();
				break;
			// Clearing the address also clears the coordinates and the static fix time, so
			// setVisitSite sends "" for each.
			case R.id.btn_visit_location_cancle: //重置地址
				// 将获取的定位信息初始化
				visitAddress.setText("");
				visitLocation = "";
				visitLai = "";
				visitLon = "";
				visitTime = "";
				break;
			case R.id.btn_visit_take_photo_two_id: //拍摄照片2
				flg = 2;
				getMode();
				break;
			// Deleting photo 1 shifts photo 2 into slot 1 and redraws it, without a watermark when
			// its markFlg entry is "0"; with no photos left both slots reset to the pick image.
			case R.id.btn_visit_location_delete: //照片信息重置１
				
				if(list.size()>0)
				{
					list.remove(0);
				}
				if(markFlg.size()>0)
				{
					markFlg.remove(0);
				}
				
				 
				firstPhoto = false;
				if(list.size()==1)
				{
					visitPhotoDelete.setVisibility(View.VISIBLE);
					visitTakePhoto.setVisibility(View.VISIBLE);
					visitTakePhotoId.setVisibility(View.VISIBLE);
					visitPhotoDeleteTwo.setVisibility(View.INVISIBLE);
					visitTakePhotoTwo.setVisibility(View.VISIBLE);
					visitTakePhotoTwoId.setVisibility(View.VISIBLE);
					
					Bitmap bitmap;
					if(markFlg.get(0).toString().equals("0"))
					{
						 bitmap = getSmallBitmapNotWaterMark(list.get(0).toString(), 640, 480);
					}else
					{
						 bitmap = getSmallBitmap(list.get(0).toString(), 640, 480);
					}
					visitTakePhoto.setImageBitmap(bitmap);
					
					Drawable drawable = getResources().getDrawable(R.drawable.theme_pickimg);
					visitTakePhotoTwo.setImageDrawable(drawable);
				}
				if(list.size()==0)
				{
					//照片信息重置２
					visitPhotoDeleteTwo.setVisibility(View.INVISIBLE);
					visitTakePhotoTwo.setVisibility(View.INVISIBLE);
					visitTakePhotoTwoId.setVisibility(View.INVISIBLE);
					
					visitPhotoDelete.setVisibility(View.INVISIBLE);
					Drawable drawable = getResources().getDrawable(R.drawable.theme_pickimg);
					visitTakePhoto.setImageDrawable(drawable);
					pictureMark = 0;
					photoMark = 0;
				}
				
				break;
			case R.id.btn_visit_location_delete_two: //照片信息重置２
				// Expects two entries in list and markFlg.
				list.remove(1);
				markFlg.remove(1);
				secondPhoto = false;
				Drawable drawable = getResources().getDrawable(R.drawable.theme_pickimg);
				visitTakePhotoTwo.setImageDrawable(drawable);
				if(list.size()<=1)
				{
					visitPhotoDeleteTwo.setVisibility(View.INVISIBLE);
					visitTakePhotoTwo.setVisibility(View.VISIBLE);
					visitTakePhotoTwoId.setVisibility(View.VISIBLE);
				}
				break;
			}
	
		}
		
	}
	
	/**
	 * Slot 1 opens the viewer when firstPhoto is set and the camera otherwise; slot 2 needs
	 * secondPhoto and two entries in list for the viewer.
	 */
	private void getMode()
	{
		if(flg == 1)
		{
			if(firstPhoto)
			{
				getPhoto2(0);
			}else
			{
				getPhoto();
			}
			
		}else
		{
			if(secondPhoto && list.size() ==2)
			{
				getPhoto2(1);
			}else
			{
				getPhoto();
			}
			
		}
	}

	
	/*
	 * 浏览某个联系人信息
	 */
	@SuppressLint("NewApi")
	private void updCustFrmDetailAct(Intent data) {
		// Only Intents with a which extra and both name and phone are applied; showPrePurchDialog
		// is read from the extras before pushPrePurchDialog runs.
		if(data != null && data.getExtras() != null && data.getStringExtra("which") != null){
			String name = "";
			String phone = "";
			Bundle extras = data.getExtras();
			if (extras.getString("name") != null
					&& extras.getString("phone") != null) {
				// 获取联系人信息
				name = extras.getString("name", "");
				phone = extras.getString("phone", "");
				customButton.setText(name);
				customMoblieView.setText(phone);
				showPrePurchDialog = extras.getBoolean("showPrePurchDialog");
				
				pushPrePurchDialog(name, phone);
				if (visitService == null) {
					visitService = new VisitService(this);
				}
				custId = visitService.getCustomerByNameMobile(name, phone);
				Log.e("updCustFrmDetailAct", "showPrePurchDialog:"+showPrePurchDialog);
			}
		}
	}
	
	/**
	 * Requests high-accuracy updates every 1000 ms in bd09ll coordinates with address lookup and
	 * no cache; MyBDLocationListener stops the client after the first accepted fix.
	 */
	public void getLocation() {

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置高精度
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000); // 设置定位更新周期

		option.setOpenGps(true); // 开启GPS
		option.setIsNeedAddress(true); // 获取地址

		option.setNeedDeviceDirect(true);// 设置是否需要设备方向结果
		option.setIgnoreKillProcess(false);// 不主动停止定位服务
		option.setEnableSimulateGps(false);// 设置是否需要过滤GPS仿真结果
		option.disableCache(true);//禁止启用缓存定位
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		System.out.println("position" + position);
		// Branches on the id of the grid's child at this position.
		RelativeLayout relativeLayout = (RelativeLayout) parent
				.getChildAt(position);
		switch (relativeLayout.getId()) {
		case R.id.takephoto_img:
			getPhoto();
			break;

		case R.id.takephoto_delete:
			deletePhoto(position);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the static lock so a new instance is not blocked, then unregisters the location
		// listener and cancels and destroys the recognizer.
		lock = false;
		super.onDestroy();
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(mBDLocationListener);
		}
		if (null != mIat) {
			mIat.cancel();
			mIat.destroy();
		}
	}
	
	/**
	 * When the last entry is a real photo (a full grid), a placeholder is appended first so the
	 * add slot returns after the removal. Only real photos are removed: the file is deleted and
	 * both lists drop the same index, so [a,b,c] → [a,b,c,+] → delete 1 → [a,c,+].
	 */
	public void deletePhoto(int position) {
		if (gridPhotosBitmap.size() > 0) {

			// 末尾不是占位图时先补一个占位图
			if (!"".equals(gridPhotosName.get(gridPhotosName.size() - 1))) {
				Drawable drawable = getResources().getDrawable(
						R.drawable.theme_pickimg);
				BitmapDrawable bd = (BitmapDrawable) drawable;
				Bitmap bmm = bd.getBitmap();
				gridPhotosBitmap.add(bmm);
				gridPhotosName.add("");
			}
			String deleteImgName = gridPhotosName.get(position);
			String userId = SharedPreUtils.getSharePre(this, "hcsShareData",
					"userID");
			if (!"".equals(deleteImgName)) {
				FileUtil.deleteFile(new File(mSdRootPath + userId + "/visit/"
						+ deleteImgName));
				gridPhotosBitmap.remove(position);
				gridPhotosName.remove(position);
			}
			photoAdapter.notifyDataSetChanged();

			// rl10显示且照片未满三张时显示照片修改按钮
			if ( gridPhotosName != null && changPhoto != null && rl10 != null && rl10.isShown()) {
				if (gridPhotosName.size() < 3
						|| (gridPhotosName.size() == 3 && TextUtils
								.isEmpty(gridPhotosName.get(2)))) {
					changPhoto.setVisibility(View.VISIBLE);
				}
			}
		}

	}
    
    /**
     * 客户关联关系是否空
     */
    private void searchRelationship(){
	// Inserts each server relation that is not yet stored locally (checked by id), then reads the
	// customer's key relation and shows it as name+mobile, keeping its create id for the save;
	// with none, the key person is cleared.
	if (this.customerrelationInfoList != null && this.customerrelationInfoList.size() > 0) {
	    iterc = this.customerrelationInfoList.iterator();
	    while (iterc.hasNext()) {
		TCustomerrelationInfo tc = iterc.next();
		if (!"".equals(tc.getId()) && !this.customerService.geCustReById(String.valueOf(tc.getId()))) {
		    this.customerService.insertmodifyrepeople2(tc.getId(), tc.getCustomerId(), this.nowTime,
			    tc.getAccount(), tc.getAttributeC(), tc.getMobilePhoneC(), tc.getDescription(), String.valueOf(tc.getIsKey()));
		}
	    }
	    relationIsKey = visitService.getCustomerRelationIsKey(custId);
	    if (relationIsKey.size() > 0) {
			isKeyButton.setText(relationIsKey.get(0).getRelateManName() + "+" + relationIsKey.get(0).getMobilePhone());
			selectIsKeyRelationId = relationIsKey.get(0).getCreateId()+"";
	    } else {
			isKeyButton.setText("");
			selectIsKeyRelationId = "";
	    }
		}
    }

    /**
     * Binds gridPhotosBitmap to the grid; click and delete handling read gridPhotosName at the
     * same position, so both lists must have the same length.
     */
    class PhotoAdapter extends BaseAdapter {
    	private List<Bitmap> list;
    	private Context context;
    	private ViewHolder viewHolder;
    	
    	public PhotoAdapter(Context context, List<Bitmap> paramList) {
    		this.list = paramList;
    		this.context = context;
    	}
    
    	public int getCount() {
    		return list.size();
    	}
    
    	public Object getItem(int arg0) {
    		return list.get(arg0);
    	}
    
    	public long getItemId(int arg0) {
    		return arg0;
    	}
    
    	class ViewHolder {
    		ImageView takePhoto;
    		ImageView deletePhoto;
    	}
    
    	@Override
    	public View getView(final int position, View convertView, ViewGroup parent) {
    		// A recycled cell reuses its ViewHolder; only the image and handlers are rebound.
    		if (convertView == null) {
    			viewHolder = new ViewHolder();
    
    			convertView = LayoutInflater.from(context).inflate(R.layout.photo_item, null);
    
    			viewHolder.takePhoto = (ImageView) convertView.findViewById(R.id.takephoto_img);
    			viewHolder.deletePhoto = (ImageView) convertView.findViewById(R.id.takephoto_delete);
    			convertView.setTag(viewHolder);
    		} else
    			viewHolder = (PhotoAdapter.ViewHolder) convertView.getTag();
    		viewHolder.takePhoto.setImageBitmap(list.get(position));
    		
    		// Handlers are rebuilt on every bind so they capture the current position; a
    		// placeholder opens the camera, a photo opens the viewer.
    		viewHolder.takePhoto.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View arg0) {
    				System.out.println("position:" + position);
    				if ("".equals(gridPhotosName.get(position))) {
    					getPhoto();
    				} else {
    					showPhoto(position);
    					System.out.println("查看图片");
    				}
    			}
    		});
    		// 空位（无照片名）不显示删除按钮
    		if (!"".equals(gridPhotosName.get(position))) {
    			viewHolder.deletePhoto.setVisibility(View.VISIBLE);
    		} else {
    			viewHolder.deletePhoto.setVisibility(View.INVISIBLE);
    		}
    		viewHolder.deletePhoto.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View arg0) {
    				System.out.println("position:" + position);
    				deletePhoto(position);
    			}
    		});
    
    		return convertView;
    	}
    }
    
    private class MyBDLocationListener implements BDLocationListener {

	public void onReceiveLocation(BDLocation location) {
	    if (location != null) {
		double Latitude = location.getLatitude();
		double Longitude = location.getLongitude();
		String time = location.getTime();
		String address = location.getAddrStr();
		Log.i("AddVisitAct", time+",address:" + address + " latitude:" + Latitude+ " longitude:" + Longitude+"---");
		// Accepts only GPS or network fixes with a radius under 3000; an accepted fix stops the
		// client and fills the address, latitude, longitude and time that setVisitSite and
		// seTVisitWeb send. Other fixes are ignored and updates continue.
		if ((location.getLocType() == BDLocation.TypeGpsLocation || location
			.getLocType() == BDLocation.TypeNetWorkLocation) && location.getRadius() < 3000) {
		    if (mLocationClient.isStarted()) {
			    mLocationClient.stop();
		    }
		    visitAddress.setText(address);
		    visitLocation = address;
		    visitLai = String.valueOf(Latitude);
		    visitLon = String.valueOf(Longitude);
		    AddVisitAct.visitTime = location.getTime();
		}
	    }
	}
    }
    
    
    /**
     * 购机信息items选择事件
     */
    class PurchListener implements SelectorListenter {
    	/**
    	 * Row 0 opens AddBuyAct; row i loads listItem i-1 into every purchase string and snapshots
    	 * it in originalHashMap for the unchanged check.
    	 */
    	public void selectItem(LLDictionary source, int i) {
    		if (i > 0) {
    		    String[] cpBrands = null;
    		    String[] competitionBrands = XmlData.getList(AddVisitAct.this, "strCompetitionBrands");
    		    if(competitionBrands!=null){
    		    	cpBrands = competitionBrands;
    		    }
    			buyNameButton.setText(source.getValue().toString());
    			HashMap<String, String> itemHashMap = (HashMap<String, String>) source.getListItem().get(i - 1);
    			originalHashMap = itemHashMap;
    			String buyMcType = (String) itemHashMap.get("Product_c");
    			buyNameButton.setText(itemHashMap.get("AccountName") + "+" + buyMcType);
    			createID = Integer.valueOf(itemHashMap.get("CreateId"));
    			probablystr = useSubString.returnKey(XmlData.getList(AddVisitAct.this, "strBuyPossibility"), itemHashMap
    				.get("Probability_c"));
    			commitTimestr = itemHashMap.get("DateOfDelivery_c");
    			machineTypestr = itemHashMap.get("Product_c");
    			// Stored prices are divided by 1000 with integer division, so "350500" becomes
    			// "350".
    			buyPricestr = String.valueOf(Integer.valueOf(itemHashMap.get("Price_c")) / 1000);
    			conditionstr = useSubString.returnKey(XmlData.getList(AddVisitAct.this, "strPaymentDivision"), itemHashMap
    				.get("PaymentDivision_c"));
    			payTimesstr = itemHashMap.get("PaymentTimes_c");
    			customerStatestr = useSubString.returnKey(XmlData.getList(AddVisitAct.this, "strCustomerState"), itemHashMap
    				.get("CustomerStatus_c"));
    			oldToNewstr = useSubString.returnKey(XmlData.getList(AddVisitAct.this, "strWhether"), itemHashMap
    				.get("OldForNewService_c"));
    			oldToNewDetielstr = itemHashMap.get("OldForNewComment");
    			carestr = useSubString.returnKey(XmlData.getList(AddVisitAct.this, "strAttentionMatters"), itemHashMap
    				.get("Concern_c"));
    			
    			competitiveBrandstr = useSubString.returnKey(cpBrands, itemHashMap.get("Competitor_c"));
    					
    			opponentDetielstr = itemHashMap.get("CompetitorComment");
    			lostSalesTimestr = itemHashMap.get("SFConfirmDate");
    			lostSalesMachinestr = useSubString.returnKey(XmlData.getList(AddVisitAct.this, "strBrand"), itemHashMap
    				.get("SFBrand"));
    			lostSalesMachineTypestr = itemHashMap.get("SFBrandType");
    			lostSalesMachineTypeTonstr = useSubString.returnKey(XmlData.getList(AddVisitAct.this, "strtontype"),
    				itemHashMap.get("SFTonLevelType"));
    			lostSalesReasonstr = useSubString.returnKey(XmlData.getList(AddVisitAct.this, "strAttentionMatters"),
    				itemHashMap.get("SFReason"));
    			lostSalesReasonDetielstr = itemHashMap.get("SFReasonDescription");
    			// An absent or "0" lost-sale price or down payment leaves the previous string.
    			if (itemHashMap.get("SFMachinePrice") != null && !itemHashMap.get("SFMachinePrice").equals("0")) {
    				lostSalesPricestr = String.valueOf(Integer.valueOf(itemHashMap.get("SFMachinePrice")) / 1000);
    			}
    				
    			lostSalesPayConditionstr = useSubString.returnKey(XmlData.getList(AddVisitAct.this,
    				"strlostSalesPayCondition"), itemHashMap.get("SFPayCondition"));
    			lostSalesPayTimesstr = itemHashMap.get("SFPayTimes");
    			if (itemHashMap.get("SFAdtCondition") != null && !itemHashMap.get("SFAdtCondition").equals("0")) {
    				lostSalesFirstGoldstr = String.valueOf(Integer.valueOf(itemHashMap.get("SFAdtCondition")) / 1000);
    			}
    			lostSalesMachineKindstr = useSubString.returnKey(
    				XmlData.getList(AddVisitAct.this, "strlostSalesMachineKind"), itemHashMap.get("SFMachineType"));
    			
    			// Special-spec fields are kept only for product 特殊式样 and cleared otherwise, as in
    			// onActivityResult.
    			if (!TextUtils.isEmpty(itemHashMap.get("Product_c")) && itemHashMap.get("Product_c").equals("特殊式样")) {
    				machineTypeSpstr = itemHashMap.get("Product_Spec_c");
    				workPlaceSpstr = itemHashMap.get("Construction_Site");
    				workContentSpstr = itemHashMap.get("Construction_Content");
    			
    				modifiedReasonstr = itemHashMap.get("Change_Reason");
    				modifiedSuggestionstr = itemHashMap.get("Change_Demand");
    			} else {
    				machineTypeSpstr = "";
    				workPlaceSpstr = "";
    				workContentSpstr = "";
    				modifiedReasonstr = "";
    				modifiedSuggestionstr = "";
    			}
    		} else if (i == 0) {
    			redirect();
    		}
    	}
    }

    /**
     * Same drag and pinch handler as TouchListener, but driving img2.
     */
    private final class TouchListener2 implements View.OnTouchListener {
    
    	private static final int MODE_DRAG = 1; //两个缩放的模式，MODE_DRAG为拖拉
    	private static final int MODE_ZOOM = 2; //MODE_ZOOM为缩放
    	/** 记录是拖拉照片模式还是放大缩小照片模式 */
    	private int mode = 0;// 初始状态
    	/** 用于记录开始时候的坐标位置 */
    	private PointF startPoint = new PointF();
    	/** 用于记录拖拉图片移动的坐标位置 */
    	private Matrix matrix = new Matrix();
    	/** 用于记录图片要进行拖拉时候的坐标位置 */
    	private Matrix currentMatrix = new Matrix();
    
    	/** 两个手指的开始距离 */
    	private float startDis;
    	/** 两个手指的中间点 */
    	private PointF midPoint;
    
    	public boolean onTouch(View v, MotionEvent event) {
    		/** 通过与运算保留最后八位 MotionEvent.ACTION_MASK = 255 */
    		switch (event.getAction() & MotionEvent.ACTION_MASK) {
    		// 手指压下屏幕
    		case MotionEvent.ACTION_DOWN:
    			mode = MODE_DRAG;
    			currentMatrix.set(img2.getImageMatrix());// 记录ImageView当前的移动位置
    			startPoint.set(event.getX(), event.getY());// 开始点
    			break;
    		// 手指在屏幕上移动，改事件会被不断触发
    		case MotionEvent.ACTION_MOVE:
    			// 拖拉图片
    			if (mode == MODE_DRAG) {
    				float dx = event.getX() - startPoint.x; // 得到x轴的移动距离
    				float dy = event.getY() - startPoint.y; // 得到y轴的移动距离
    
    				matrix.set(currentMatrix);
    				matrix.postTranslate(dx, dy);
    			}
    			// 放大缩小图片
    			else if (mode == MODE_ZOOM) {
    				float endDis = distance(event);// 结束距离
    				if (endDis > 10f) { // 两个手指并拢在一起的时候像素大于10
    					float scale = endDis / startDis;// 得到缩放倍数
    					matrix.set(currentMatrix);
    					matrix.postScale(scale, scale, midPoint.x, midPoint.y);
    				}
    			}
    			break;
    		// 手指离开屏幕
    		case MotionEvent.ACTION_UP:
    			// 当触点离开屏幕，但是屏幕上还有触点(手指)
    		case MotionEvent.ACTION_POINTER_UP:
    			mode = 0;
    			break;
    		// 当屏幕上已经有触点(手指)，再有一个触点压下屏幕
    		case MotionEvent.ACTION_POINTER_DOWN:
    			mode = MODE_ZOOM;
    			/** 计算两个手指间的距离 */
    			startDis = distance(event);
    			/** 计算两个手指间的中间点 */
    			if (startDis > 10f) { // 两个手指并拢在一起的时候像素大于10
    				midPoint = mid(event);
    				// 记录当前ImageView的缩放倍数
    				currentMatrix.set(img2.getImageMatrix());
    			}
    			break;
    		}
    
    		img2.setImageMatrix(matrix);
    
    		return true;
    	}
    
    	/** 计算两个手指间的距离 */
    	private float distance(MotionEvent event) {
    		float x = event.getX(1) - event.getX(0);
    		float y = event.getY(1) - event.getY(0);
    		/** 使用勾股定理返回两点之间的距离 */
    		return (float) Math.sqrt(x * x + y * y);
    	}
    
    	/** 计算两个手指间的中间点 */
    	private PointF mid(MotionEvent event) {
    		float midX = (event.getX(1) + event.getX(0)) / 2;
    		float midY = (event.getY(1) + event.getY(0)) / 2;
    		return new PointF(midX, midY);
    	}
    }

    /**
     * Drag translates the matrix saved at touch-down by the finger's movement. After a second
     * finger lands more than 10 px from the first, zoom scales by current distance over start
     * distance about their midpoint, so fingers moving from 100 to 150 px apart give ×1.5.
     */
    private final class TouchListener implements View.OnTouchListener {
    
    	private static final int MODE_DRAG = 1; //两个缩放的模式，MODE_DRAG为拖拉
    	private static final int MODE_ZOOM = 2; //MODE_ZOOM为缩放
    	/** 记录是拖拉照片模式还是放大缩小照片模式 */
    	private int mode = 0;// 初始状态
    	/** 用于记录开始时候的坐标位置 */
    	private PointF startPoint = new PointF();
    	/** 用于记录拖拉图片移动的坐标位置 */
    	private Matrix matrix = new Matrix();
    	/** 用于记录图片要进行拖拉时候的坐标位置 */
    	private Matrix currentMatrix = new Matrix();
    
    	/** 两个手指的开始距离 */
    	private float startDis;
    	/** 两个手指的中间点 */
    	private PointF midPoint;
    
    	public boolean onTouch(View v, MotionEvent event) {
    		/** 通过与运算保留最后八位 MotionEvent.ACTION_MASK = 255 */
    		switch (event.getAction() & MotionEvent.ACTION_MASK) {
    		// 手指压下屏幕
    		case MotionEvent.ACTION_DOWN:
    			mode = MODE_DRAG;
    			currentMatrix.set(img1.getImageMatrix());// 记录ImageView当前的移动位置
    			startPoint.set(event.getX(), event.getY());// 开始点
    			break;
    		// 手指在屏幕上移动，改事件会被不断触发
    		case MotionEvent.ACTION_MOVE:
    			// 拖拉图片
    			if (mode == MODE_DRAG) {
    				float dx = event.getX() - startPoint.x; // 得到x轴的移动距离
    				float dy = event.getY() - startPoint.y; // 得到y轴的移动距离
    
    				matrix.set(currentMatrix);
    				matrix.postTranslate(dx, dy);
    			}
    			// 放大缩小图片
    			else if (mode == MODE_ZOOM) {
    				float endDis = distance(event);// 结束距离
    				if (endDis > 10f) { // 两个手指并拢在一起的时候像素大于10
    					float scale = endDis / startDis;// 得到缩放倍数
    					matrix.set(currentMatrix);
    					matrix.postScale(scale, scale, midPoint.x, midPoint.y);
    				}
    			}
    			break;
    		// 手指离开屏幕
    		case MotionEvent.ACTION_UP:
    			// 当触点离开屏幕，但是屏幕上还有触点(手指)
    		case MotionEvent.ACTION_POINTER_UP:
    			mode = 0;
    			break;
    		// 当屏幕上已经有触点(手指)，再有一个触点压下屏幕
    		case MotionEvent.ACTION_POINTER_DOWN:
    			mode = MODE_ZOOM;
    			/** 计算两个手指间的距离 */
    			startDis = distance(event);
    			/** 计算两个手指间的中间点 */
    			if (startDis > 10f) { // 两个手指并拢在一起的时候像素大于10
    				midPoint = mid(event);
    				// 记录当前ImageView的缩放倍数
    				currentMatrix.set(img1.getImageMatrix());
    			}
    			break;
    		}
    
    		// The matrix is applied after every event; it shows only when the ImageView uses the
    		// matrix scale type.
    		img1.setImageMatrix(matrix);
    
    		return true;
    	}
    
    	/** 计算两个手指间的距离 */
    	private float distance(MotionEvent event) {
    		float x = event.getX(1) - event.getX(0);
    		float y = event.getY(1) - event.getY(0);
    		/** 使用勾股定理返回两点之间的距离 */
    		return (float) Math.sqrt(x * x + y * y);
    	}
    
    	/** 计算两个手指间的中间点 */
    	private PointF mid(MotionEvent event) {
    		float midX = (event.getX(1) + event.getX(0)) / 2;
    		float midY = (event.getY(1) + event.getY(0)) / 2;
    		return new PointF(midX, midY);
    	}
    }
    
    /**
     * Save checks only that something was entered, appends the call time as sendPurchaseDate does,
     * then saves the visit and its photos on a worker thread; 20 means both saved, 21 that either
     * failed.
     */
    class saveOnClickListener implements View.OnClickListener {
        public void onClick(View v) {
        	if (checkVisitPhoto(false)) {
        		if (telTime > 1) {
        			long time = telTime;
        			strTeltime = "("+ time + "s)";
        			if(!TextUtils.isEmpty(comments) && TextUtils.isEmpty(Utils.findTelTime(comments))){
        				comments += strTeltime;
        			}
        			if(TextUtils.isEmpty(comments) || comments.trim().length() == 0){
        				comments = strTeltime;
        			}
        		}
                new Thread(new Runnable() {
                	public void run() {
                		if(saveVisitToLocal(false)){
    						if(savevisitPhotoToLocal(false)){
    							HandlerUtils.sendMessage(messageHandler, "errorState", 20);
    						}else{
    							HandlerUtils.sendMessage(messageHandler, "errorState", 21);
    						}
    					}else{
    						HandlerUtils.sendMessage(messageHandler, "errorState", 21);
    					}
                    }
                }).start();
		}

        }
    }
		
	/**
	 * Asks the server about the customer name (spaces removed) and phone. Results map 0→2, 1→7,
	 * 2→9, 3→10, 5→12 and anything else →13; an exception posts 2.
	 */
	class checkHandler implements Runnable{
		public void run() {
			try {
				resultData = null;
				CustVaildataProtocol cv = new CustVaildataProtocol();
		    	resultData = cv.vaildata((short)(1), customButton.getText().toString().replaceAll(" ", ""), customMoblieView.getText().toString(), 0);
		    	switch (resultData.getResult()) {
				case 0:
					proDialog.dismissPDialog();
					HandlerUtils.sendMessage(messageHandler, "errorState", 2);
					break;
				case 1:
					proDialog.dismissPDialog();
					HandlerUtils.sendMessage(messageHandler, "errorState", 7);
					break;	
				case 2:
					proDialog.dismissPDialog();
					HandlerUtils.sendMessage(messageHandler, "errorState", 9);
					break;	
				case 3:
					proDialog.dismissPDialog();
					HandlerUtils.sendMessage(messageHandler, "errorState", 10);
					break;	
				case 5:
					proDialog.dismissPDialog();
					HandlerUtils.sendMessage(messageHandler, "errorState", 12);
					break;										
				default:
					proDialog.dismissPDialog();
					HandlerUtils.sendMessage(messageHandler, "errorState", 13);
					break;
				}
			} catch (Exception e) {
				HandlerUtils.sendMessage(messageHandler, "errorState", 2);
			}
		}
	}
	
	/**
	 * Carries the three payloads built on the UI thread in sendPurchaseDate and reports the server
	 * result to messageHandler.
	 */
	class addVisitHandler implements Runnable{
		VisitData tVisitWeb = null;
        PurchData tPurchaseinadvanceWeb = null;
        SiteEntity siteEntityData = null;
        public addVisitHandler(VisitData tVisitWeb,PurchData tPurchaseinadvanceWeb,SiteEntity siteEntityData){
        	this.tVisitWeb = tVisitWeb;
        	this.tPurchaseinadvanceWeb = tPurchaseinadvanceWeb;
        	this.siteEntityData =siteEntityData;
        }
		public void run() {			
			try {
				resultData = null;
				AddVisitProtocl addVisitProtocl = new AddVisitProtocl();
				// Flag 0 sends the visit without a purchase, 1 with one.
				if (buyNameButton.getText().toString().trim().equals("")) {
					resultData = addVisitProtocl.add(tVisitWeb, (short)(0), tPurchaseinadvanceWeb, siteEntityData);
				} 
				else {
					resultData = addVisitProtocl.add(tVisitWeb, (short)(1), tPurchaseinadvanceWeb, siteEntityData);
					// With a purchase, result 1 or 5 returns a ';'-separated message: part 2 is
					// the purchase create id and part 1, after its first three characters, a
					// yyyyMMddHHmmss modify time. A message such as "x;abc" + 14 digits + ";57"
					// gives createID 57.
					if (resultData.getResult() == 1 || resultData.getResult() == 5) {
						String[] msgStr = resultData.getMsg().split(";");
						String createidString = msgStr[2];
						createID = Integer.valueOf(createidString);
						String modiftemp = msgStr[1].substring(3);
						modifyDate = MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", MyUtils.dateFormat("yyyyMMddHHmmss", modiftemp));
					}
				}
				if (resultData.getResult() == 1 || resultData.getResult() == 5) {
					v_createID = resultData.getCreateId();
				}
				switch (resultData.getResult()) {
				case 0:
					proDialog.dismissPDialog();
					HandlerUtils.sendMessage(messageHandler, "errorState", 2);
					break;

				// Saves again with sendFlag 1, updates the customer's status, pauses briefly, then
				// finishes; messageHandler shows code 0.
				case 1:
					if(saveVisitToLocal(true)) {
						
						if(TextUtils.isEmpty(custId) && !TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(mobilePhone)){
							custId = visitService.getCustomerByNameMobile(accountName, mobilePhone);
						}
						saveCustStatus(custId, probability, significance,creditdegree);
					}
					
					Thread.sleep(500);
					proDialog.dismissPDialog();
					finish();
					HandlerUtils.sendMessage(messageHandler, "errorState", 0);
					break;
				case 2: 
					proDialog.dismissPDialog();
					HandlerUtils.sendMessage(messageHandler, "errorState", 3);
					break;
				case 3:
					proDialog.dismissPDialog();
					HandlerUtils.sendMessage(messageHandler, "errorState", 4);
					break;
				case 4:
					proDialog.dismissPDialog();
					HandlerUtils.sendMessage(messageHandler, "errorState",5);
					break;
				case 5:
					
					if(saveVisitToLocal(true)){
						if(TextUtils.isEmpty(custId) && !TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(mobilePhone)){
							custId = visitService.getCustomerByNameMobile(accountName, mobilePhone);
						}
						saveCustStatus(custId, probability, significance,creditdegree);
					}
					
					Thread.sleep(500);
					finish();
					proDialog.dismissPDialog();
					HandlerUtils.sendMessage(messageHandler, "errorState", 6);
					break;
				// Results 6 and 7 delete the local purchase and visit before reporting 14 or 15,
				// both of which close the screen.
				case 6:
						visitService.delbuy(createID);
					visitService.delVisit(id);
					proDialog.dismissPDialog();
					HandlerUtils.sendMessage(messageHandler, "errorState", 14);
					break;
				case 7:
					visitService.delbuy(createID);
					visitService.delVisit(id);
					proDialog.dismissPDialog();
					HandlerUtils.sendMessage(messageHandler, "errorState", 15);
					break;
				// Unknown results only release the lock, with no message.
				default:
					proDialog.dismissPDialog();
					lock = false;
					break;
				}
			} catch (Exception e) {
				System.out.print("异常：" + e);
				HandlerUtils.sendMessage(messageHandler, "errorState",2);
			}
		}
	}

	class sendOnClickListener implements View.OnClickListener{
		/**
		 * Ignores taps while locked, validates with checkAndLoad(true), then asks for confirmation
		 * when there is no purchase or the loaded purchase looks unchanged; otherwise goes
		 * straight to sendPurchaseDate.
		 */
		public void onClick(View arg0) {
			if(lock){
				return ;
			}
			boolean checkflag = checkAndLoad(true);//点击确定
			if(checkflag){ 	
				String[] cpBrands = {"...|0"};
				String[] competitionBrands = XmlData.getList(AddVisitAct.this, "strCompetitionBrands");
				if(competitionBrands != null) {
					cpBrands = competitionBrands;
				}
				// With no purchase the dialog decides: confirm sends, cancel opens AddBuyAct.
				if (buyNameButton.getText().toString().equals("")) {
					IphoneDialog.showCustomMessageOther(AddVisitAct.this, sendConfirm, "sendConfirm", "提示", "确定此次拜访没有产生预购信息吗？");
					return;
				}
				
				// 预购信息与原始内容相同时，提示用户确认
				if (originalHashMap != null && (originalHashMap == null 
						|| buyNameButton.getText().toString().equals("")
						|| probablystr.equals(useSubString.returnKey(XmlData.getList(AddVisitAct.this, "strBuyPossibility"), originalHashMap.get("Probability_c")))
						&& (commitTimestr == null || originalHashMap.get("DateOfDelivery_c") == null
								|| commitTimestr.equals(originalHashMap.get("DateOfDelivery_c")))
						&& machineTypestr.equals(originalHashMap.get("Product_c"))
						&& Double.valueOf(buyPricestr).doubleValue() == Double.valueOf(originalHashMap.get("Price_c")).doubleValue()/1000
						&& conditionstr.equals(useSubString.returnKey(XmlData.getList(AddVisitAct.this, "strPaymentDivision"), originalHashMap.get("PaymentDivision_c")))
						&& payTimesstr.equals(originalHashMap.get("PaymentTimes_c"))
						&& customerStatestr.equals(useSubString.returnKey(XmlData.getList(AddVisitAct.this, "strCustomerState"), originalHashMap.get("CustomerStatus_c")))
					    && oldToNewstr.equals(useSubString.returnKey(XmlData.getList(AddVisitAct.this, "strWhether"), originalHashMap.get("OldForNewService_c")))
						&& oldToNewDetielstr.equals(originalHashMap.get("OldForNewComment"))
					    && carestr.equals(useSubString.returnKey(XmlData.getList(AddVisitAct.this, "strAttentionMatters"), originalHashMap.get("Concern_c")))
				        && competitiveBrandstr.equals(useSubString.returnKey(XmlData.getList(AddVisitAct.this, "strCompetitionBrands"), originalHashMap.get("Competitor_c")))
						&& opponentDetielstr.equals(originalHashMap.get("CompetitorComment"))))
				{
					IphoneDialog.showCustomMessageOther(AddVisitAct.this, sendConfirm, "sendConfirm", "提示", "确定此次预购信息内容没有变化吗？");
				}else if(originalHashMap != null && !TextUtils.isEmpty(machineTypestr) && machineTypestr.equals("特殊式样")){
					if(machineTypeSpstr.equals(originalHashMap.get("Product_Spec_c"))
							&& workPlaceSpstr.equals(originalHashMap.get("Construction_Site"))
							&& workContentSpstr.equals(originalHashMap.get("Construction_Content"))
							&& modifiedReasonstr.equals(originalHashMap.get("Change_Reason"))
							&& modifiedSuggestionstr.equals(originalHashMap.get("Change_Demand"))){
						IphoneDialog.showCustomMessageOther(AddVisitAct.this, sendConfirm, "sendConfirm", "提示", "确定此次预购信息内容没有变化吗？");
					}else {
						MsgPrint.showMsg("have change");
						sendPurchaseDate();
					}
				}else {
					MsgPrint.showMsg("have change");
					sendPurchaseDate();
					
				}
			}
		}
	}
	/**
	 * 点击第一张照片拍照
	 */
	class takePhotoOnClickListener implements View.OnClickListener{

		/**
		 * With a path in list the first slot shows it enlarged, otherwise it starts the camera.
		 */
		public void onClick(View v) {
			if(list.size()>0){
				if(list.get(0).toString().equals("")||list.get(0).toString()==null){
					getPhoto();
				}else {
					getPhoto1();
				}
			}else {
				getPhoto();
			}
			
		}

	
	} 
	/**
	 * 语音听写按钮
	 */
	class SpeechOnClickListener implements View.OnClickListener{

		/**
		 * Clears earlier pieces and keeps the current comment text so printResult appends after
		 * it; setParam runs before each session.
		 */
		public void onClick(View v) {
			if(Utils.isFastDoubleClick()){
				return ;
			}
			if(mIat == null){
				showTip("加载异常");
				Log.e("AddVisitAct", "创建对象失败，请确认 libmsc.so 放置正确，且有调用 createUtility 进行初始化");
			}else {
				FlowerCollector.onEvent(AddVisitAct.this, "iat_recognize");
				mIatResults.clear();
				mSpeechBaseText = commentEt.getText().toString();
				setParam();
				recognizeFlag = true;
				boolean isShowDialog = true;
				if(isShowDialog){
					mIatDialog.setListener(mRecognizerDialogListener);
					mIatDialog.show();
					showTip(getString(R.string.text_begin));
				}else {
					ret = mIat.startListening(mRecognizerListener);
					if(ret != 0){
						showTip("听写失败,错误码：" + ret);
					}else {
						showTip(getString(R.string.text_begin));
					}
				}
			}
		}
	}
}
