package com.brilavia.activity.message.addproject;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.brilavia.R;
import com.brilavia.activity.other.CustRePersonalInfoAct;
import com.brilavia.activity.other.PersonalInfoAct;
import com.brilavia.business.impl.VisitService;
import com.brilavia.protocol.model.PurchData;
import com.brilavia.protocol.model.SiteEntity;
import com.brilavia.protocol.model.VisitData;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.utils.JsonParser;
import com.brilavia.utils.Utils;
import com.brilavia.utils.XmlData;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.UseSpinner;
import com.brilavia.utils.component.dialog.CProgressDialog;
import com.brilavia.utils.exception.DBOperatorException;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechRecognizer;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AddVisitAct extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener  {
	/**
	 * Static flag against double submission, shared by every instance of this screen. While it is
	 * true, the check button does nothing. It is set just before a background thread starts.
	 */
	public static boolean lock = false;// 防止重复提交
	private Context mContext;// 上下文对象
	private int id = 0;// 拜访ID

	
	private int createID = 0;// 编辑拜访人的id
	private int buyid = 0;// 预购ID

	UseSpinner us;// PICKER对象
	private EditText customButton;// 客户姓名
	private ImageButton customImageButton;// 客户姓名按钮
	private ImageButton visitDingwei;// 定位按钮
	private ImageButton talkerSelButton;// 客户经理选择按钮
	private EditText commentEt;// 评论
	private String comments;// 备注
	private TextView customMoblieView;// 客户电话
	private Button buyNameButton;// 预购机型
	private Button buyNameImageButton;// 预购机型按钮
	private Button buyprobablyButton;// 预计购买可能性
	private Button buyprobablyImageButton;// 预计购买可能性按钮
	private Button importanceButton;// 重点程度
	private Button importanceImageButton;// 重点程度按钮
	private Button creditdegreeButton;// 信用度
	private Button creditdegreeImageButton;// 信用度按钮
	private Button targetButton;// 拜访目的
	private Button targetImageButton;// 拜访目的按钮
	private Button wayButton;// 拜访方式
	private Button wayImageButton;// 拜访方式按钮
	private Button changPhoto;// 变更照片
	private Button backBtn;// 返回按钮
	private ImageButton checkBtn;// 验证按钮
	private Button saveBtn;// 保存按钮
	private Button sendBtn;// 发送按钮
	Bundle bundleB = null;
	private short probably = 0;// 预计购买可能性
	private String commitTime = "";// 要求交货期
	private SpeechRecognizer mIat;// 云平台语音识别处理对象
	// 语音识别结果
	private HashMap<String, String> mIatResults;
	private boolean recognizeFlag;// 切换语音、键盘识别标识
	private String mEngineType;// 引擎类型
	private boolean mTranslateEnable;// 是否开启语音识别翻译功能
	
	private String probablystr = "";// 预计购买可能性
	private String machineTypestr = "";// 客户状态——机型
	private String buyPricestr = "";// 客户状态——购机价格
	private String conditionstr = "";// 客户状态——付款条件
	private String payTimesstr = "";// 客户状态——付款次数
	private String customerStatestr = "";// 客户状态——详细描述
	private String oldToNewstr = "";// 换修情况——具体型号
	private String oldToNewDetielstr = "";// 换修情况——详细描述
	private String carestr = "";// 关怀事项
	private String competitiveBrandstr = "";// 竞争对手——品牌数量
	private String opponentDetielstr = "";// 竞争对手——详细描述
	private String lostSalesTimestr = "";// 丧失销售机会——发生时期
	private String lostSalesMachinestr = "";// 丧失销售机会——机种
	private String lostSalesMachineTypestr = "";// 丧失销售机会——机型
	private String lostSalesMachineTypeTonstr = "";// 丧失销售机会——机型
														// （ton）
	private String lostSalesReasonstr = "";// 丧失销售机会——原因
	private String lostSalesReasonDetielstr = "";// 丧失销售机会——原因详细描述
	private String lostSalesPricestr = "";// 丧失销售机会——价格
	private String lostSalesPayConditionstr = "";// 丧失销售机会——付款条件
	private String lostSalesPayTimesstr = "";// 丧失销售机会——付款次数
	private String lostSalesFirstGoldstr = "";// 丧失销售机会——初期金条件
	private String lostSalesMachineKindstr = "";// 丧失销售机会——如果机种与预购不符请详细描述
	private String machineTypeSpstr = "";// 工作机型
	private String workPlaceSpstr = "";// 作业地点
	private String workContentSpstr = "";// 作业内容
	private String modifiedReasonstr = "";// 变型修理原因
	private String modifiedSuggestionstr = "";// 对智能的建议
	private String imgName;// 相机返回的图片名
	VisitService visitService;// 拜访业务处理方法

	private long telTime;// 拨打电话时长
	private String strTeltime;// 拨打电话时长转换之后的字符串，格式：(秒数s)
	private ImageView img1;// 图片控件
	private List<String> list;// 图片路径
	
	private CProgressDialog proDialog;
	private CProgressDialog cProgressDialog;
	
	private String saveTime; //保存时间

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
		public void onClick(View arg0) {
			getLocation();
		}
	}

	class customButtonOnClickListener implements View.OnClickListener {
		public void onClick(View arg0) {
			// personalKey false marks the coming result as the customer pick. The contact-person
			// picker sets it true.
			personalKey = false;
			Intent intent = new Intent();
			intent.putExtra("key", 1);
			intent.setClass(AddVisitAct.this, PersonalInfoAct.class);
			startActivityForResult(intent, 444);
		}
	}

	class talkerButtonOnClickListener implements View.OnClickListener {
		public void onClick(View arg0) {
			personalKey = true;
			Intent intent = new Intent();
			intent.putExtra("key", 1);
			// The current custId is handed to the contact-person list.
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
		public void onClick(View v) {
			// Only a successful checkAndLoad takes the lock and starts the check thread. A failed
			// check leaves the flag false, so the user can retry at once.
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
		String text = JsonParser.parseIatResult(results.getResultString());

		String sn = null;
		// 读取json结果中的sn字段
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Fragments are keyed by their sn. A repeated sn replaces the earlier fragment instead of
		// adding it twice. If the JSON cannot be parsed, sn stays null, which HashMap accepts as a
		// key.
		mIatResults.put(sn, text);

		StringBuffer resultBuffer = new StringBuffer();
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}
		final String oldStr = commentEt.getText().toString();
		final String newStr = resultBuffer.toString();
		// The accumulated text is written only while recognizeFlag is set. The flag is then
		// cleared, so later callbacks add nothing until it is set again.
		if (recognizeFlag) {
			commentEt.setText(oldStr + newStr);
			commentEt.setSelection(commentEt.length()); // 将焦点移到最后输入的字符
			recognizeFlag = false;
		}

	}

	/**
	 * 打印翻译结果
	 * 
	 * @param results
	 *            听写回调结果
	 */
	private void printTransResult(RecognizerResult results) {
		String trans = JsonParser.parseTransResult(results.getResultString(),
				"dst");
		String oris = JsonParser.parseTransResult(results.getResultString(),
				"src");

		// Both source and target text are required. A missing one is treated as translation not
		// enabled, and the comment field is left untouched.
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
				// This local String hides the long field of the same name inside this block.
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
				// If the lookup throws, saveTime keeps its previous value, which is null until the
				// first successful lookup.
				VisitData visitdata = visitService.getVisitById(id);
				saveTime = MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss",
						visitdata.getSaveDate());
			} catch (DBOperatorException e) {
				e.printStackTrace();
			}
			SiteEntity siteEntityData = setVisitSite();
			VisitData visitData = seTVisitWeb();
			PurchData purchData = setPurchaseinadvanceWeb();
			// The lock is taken before the thread starts, so a second click cannot queue another
			// send while this one runs.
			lock = true;
			Thread addt = new Thread(new addVisitHandler(visitData,
					purchData, siteEntityData));
			addt.start();
		}

	}

	private void redirect() {
		requestF(buyNameImageButton);
		if (customButton.getText().toString().trim().equals("")) {
			Toast.makeText(this, "请填写客户姓名", Toast.LENGTH_SHORT).show();
		} else {
			cProgressDialog.showPDialog();
			cProgressDialog.setPDialogText("加载中,请稍候...");
			// The history search runs off the UI thread. The launch of AddBuyAct is posted back to
			// the UI thread.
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
					// havePurchase is true when any earlier visit matches the customer name and
					// phone.
					if (listItem != null && !listItem.isEmpty()) {
						bundle.putBoolean("havePurchase", true);
					} else {
						bundle.putBoolean("havePurchase", false);
					}

					bundle.putInt("key", 2);
					// Request code 1 marks the purchase screen's result. Other request codes are
					// 333 for contact person, 444 for customer, 3000 for the camera and 3001 for
					// the gallery.
					bundle.putInt("pid", buyid);
					bundle.putInt("createid", createID);
					bundle.putString("which", "visitToBuy");
					bundle.putString("name", customButton.getText().toString()
							.trim());
					bundle.putString("moblie", customMoblieView.getText()
							.toString().trim());
					bundle.putString("probably", probablystr);
					// The delivery date is always sent empty, whatever commitTime holds.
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
		// Closes the loading dialog opened by redirect once AddBuyAct covers this screen, so it is
		// not left showing.
		cProgressDialog.dismissPDialog();
	}

	// 点击放大图片
	public void getPhoto1() {

		LayoutInflater factory = LayoutInflater.from(mContext);
		final View entryView = factory.inflate(R.layout.dialog_photo_entry,
				null);
		final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
		img1 = (ImageView) entryView.findViewById(R.id.large_image);
		img1.setOnTouchListener(new TouchListener());

		try {
			// An empty or null list throws here and is caught below, which shows the load-failure
			// toast.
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
		// Tapping anywhere in the enlarged view closes the dialog.
		entryView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {

				dialog.cancel();
			}
		});
	}

	public void getPhoto2(int tag) {
		
	}
	
	public void showPhoto(int id) {
		// id is an index into gridPhotosName. The path is built the same way as the camera output
		// directory in getPhoto.
		String imgName = gridPhotosName.get(id);
		// 从服务器获得业务员ID--logic_id
		String userId = SharedPreUtils.getSharePre(this, "hcsShareData", "userID");
		Intent intent = new Intent(this, PhotoViewAct.class);
		intent.putExtra("imgName", mSdRootPath + userId + "/visit/"+imgName);
		startActivity(intent);
	}

	public void getPhoto() {
		String sdcardState = Environment.getExternalStorageState();
		if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {// 判断是否有sd卡
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			UUID uuid = UUID.randomUUID();
			// A random UUID with dashes removed gives a 32-character hex name plus ".jpg".
			imgName = uuid.toString().replace("-", "") + ".jpg";
			// 从服务器获得业务员ID--logic_id
			String userId = SharedPreUtils.getSharePre(this, "hcsShareData", "userID");
			// Photos are kept per user under mSdRootPath/userId/visit/, and the folder is created
			// on first use.
			File file = new File(mSdRootPath + userId + "/visit/");
			if (!file.exists()) {
				file.mkdirs();
			}
			cameraUrl = file.getAbsolutePath() + "/" + imgName;

			// The camera writes the full image to cameraUrl, and the result comes back under
			// request code 3000.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(cameraUrl)));
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivityForResult(intent, 3000);
		} else {
			Toast.makeText(this, "没有sd卡", Toast.LENGTH_SHORT).show();
		}
	}
}
