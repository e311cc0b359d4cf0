/*
 * Shows the message thread for one purchase passed in the intent, lets manager or minister users
 * send one reply to it, and can dictate speech into the reply box. Entries are loaded from the
 * local store through DirectResultChatService. Sending runs the network call on a worker thread,
 * which reports an integer outcome through doHandle to messageHandler on the UI thread; there the
 * list is reloaded or a toast is shown. The lock field covers that round trip: it is set on click
 * and cleared only by the handler or by the empty-input path. Speech results arrive in pieces
 * keyed by their sn value and are joined after the text that was in the box when dictation began.
 */
package com.brilavia.activity.message;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.business.impl.DirectResultChatService;
import com.brilavia.model.DetailEntity;
import com.brilavia.model.Purchase;
import com.brilavia.protocol.model.ResultData;
import com.brilavia.protocol.service.impl.ReDirectProtocol;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.utils.JsonParser;
import com.brilavia.utils.Utils;
import com.brilavia.utils.common.HandlerUtils;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.common.TextWatcherWithFilter;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.adapter.DetailAdapter;
import com.brilavia.utils.component.dialog.CProgressDialog;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.sunflower.FlowerCollector;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于接收到预订指导时的聊天界面
 */
public class DirectResultChatAct extends BaseActivity {

	private static final String TAG = "DirectResultChatAct";

	private ListView talkView; // 聊天列表
	private Button sendBtn; // 发送按钮
	private EditText messageEt; // 编辑框(需要发送的信息)
	private RelativeLayout relativelayout;
	/**
	 * Replaced by a fresh load after each successful or foreign reply. The id of its last entry is
	 * the target of every reply, both on the server and in the local save.
	 */
	private ArrayList<DetailEntity> list = null; // 存放条目
	private CProgressDialog proDialog;
	private int errorState;
	/**
	 * Set on the UI thread when the button is clicked and cleared in messageHandler once the
	 * worker's outcome arrives, so taps during a send do nothing.
	 */
	private boolean lock = false; // 线程锁(发送冻结,防止用户连续点击发送)
	String content; // 用于存储发送时的指导回信
	/**
	 * Written by the worker thread for server result 1, before saveDirectChatToLocal reads it as
	 * the reply time.
	 */
	String date; // 用于存储从指导回信列表中拣出的时间戳
	String key;
	int result = 0;
	DirectResultChatService chat = new DirectResultChatService(
			DirectResultChatAct.this); // 数据操作对象
	/**
	 * Last server response. The handler's case 7 reads its message after the worker has posted
	 * that outcome.
	 */
	private ResultData resultData;
	// 语音添加
	private ImageView imgSpeech;
	private RecognizerDialog mIatDialog; // 信飞介质的语音识别监听Dialog
	private SpeechRecognizer mIat; // 信飞介质的语音识别对象
	private Toast mToast;
	/**
	 * A repeated sn replaces its earlier piece but keeps that piece's position, so corrections do
	 * not reorder the text.
	 */
	private HashMap<String, String> mIatResults; // 返回数据容器(键值对)
	// 默认云端
	private String mEngineType = "cloud";
	private boolean recognizeFlag = false; // 开始和停止标识
	private boolean mTranslateEnable = false; // 是否启用翻译
	private EditText etCurrSpeech = null;
	private String mSpeechBaseText = ""; // 听写开始时输入框中的原有文字

	/**
	 * Stays 0 when no purchase was passed. It is the second argument of the four-argument local
	 * save.
	 */
	private int p_createId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_directresult_chat);
		initWidget();
		initIflyTek();
		list = new ArrayList<DetailEntity>();
		// 获取当前用户是什么身份
		String type = SharedPreUtils.getSharePre(this, "hcsShareData", "type");
		String userId = SharedPreUtils
				.getSharePre(this, "hcsShareData", "userID");
		Purchase purchase = (Purchase) getIntent().getSerializableExtra(
				"purchase");
		if (null != purchase) {
			p_createId = purchase.getCreateId();
			int P_CreateId = purchase.getCreateId(); // 获取传递过来的预购ID
			list = chat.getlistItem(P_CreateId);
			if (type.equals("manager") || type.equals("minister")) {
				// An odd entry count keeps sending possible. After a successful reply turns, say,
				// 3 entries into 4, the handler hides the box.
				if (list.size() % 2 != 0) {
					if (purchase.getStaffMember().equals(userId)) {
						// 8 is View.GONE. Here the box is hidden, but the listener below is still
						// attached.
						relativelayout.setVisibility(8);
					}
					sendinfo();
				} else {
					relativelayout.setVisibility(8);
				}
			} else if (type.equals("salesman")) {
				// Salesman users never get the input area, and no send listener is attached for
				// them.
				relativelayout.setVisibility(8);
			}
			if (list.isEmpty()) {
				Toast.makeText(this, "没有信息，或未进行历史数据下载!",
						Toast.LENGTH_SHORT).show();
			} else {
				talkView.setAdapter(new DetailAdapter(this, list));
				// 设置默认选中的行
				talkView.setSelection(list.size() - 1);
			}
		} else {
			showDialogForPurchasesIsNull();
		}
		messageEt.setText("");

	}

	/**
	 * 初始化控件
	 */
	private void initWidget() {
		talkView = (ListView) findViewById(R.id.list);
		sendBtn = (Button) findViewById(R.id.sendmessage_btn);
		messageEt = (EditText) findViewById(R.id.editmessage_et);
		relativelayout = (RelativeLayout) findViewById(R.id.rl);
		initEdtFilter();
	}

	/**
	 * 设置输入框过滤规则
	 */
	private void initEdtFilter() {
		messageEt.addTextChangedListener(new TextWatcherWithFilter(messageEt));
	}

	/**
	 * 发送消息到服务器,并保存至本地
	 */
	// 判断线程状态确定是否执行onclick
	public void sendinfo() {
		// Within this class it is called only from onCreate for an odd count. In every other case
		// the button keeps no listener.
		sendBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!lock) {
					lock = true;
					// Trimmed, so input made only of whitespace counts as empty. The progress
					// dialog is shown before the check and closed again on the empty path.
					int lengthet = messageEt.getText().toString().trim()
							.length();
					proDialog = new CProgressDialog(DirectResultChatAct.this);
					// 打开自定义菊花圈
					proDialog.showPDialog();
					proDialog.setPDialogText("发送中,请稍候...");
					if (lengthet > 0) {
						// 开启线程
						Thread thread = new Thread(new directResultChatAct());
						thread.start();
					} else {
						lock = false;// 解除锁定
						Toast.makeText(DirectResultChatAct.this, "请填写指导内容!",
								Toast.LENGTH_SHORT).show();
						proDialog.dismissPDialog();
					}
				}
			}
		});
	}

	/**
	 * 发送线程(发送更新Handler消息)
	 * 
	 */
	class directResultChatAct implements Runnable {
		@Override
		public void run() {
			try {
				// An empty list throws here inside the try block and is reported as outcome 4.
				int V_CreateId = list.get(list.size() - 1).getId(); // V_CreateId(指导记录创建者的创建主键)
				// 根据不同的状态,进行不同的逻辑处理
				ReDirectProtocol reDirectProtocol = new ReDirectProtocol();
				// Double quotes become spaces before the text is sent.
				resultData = reDirectProtocol.reDirect(V_CreateId, messageEt
						.getText().toString().replaceAll("\"", " "));
				result = resultData.getResult();
				// Server codes map to handler codes: 0→1, 1→0 or 5 depending on the local save, 2
				// and unknown codes→2, 3→3, 6→6, 7→7.
				switch (result) {
				case 0:
					// 关闭进度条
					proDialog.dismissPDialog();
					doHandle(1); // 回复预购指导失败
					break;
				case 2:
					// 关闭进度条
					proDialog.dismissPDialog();
					doHandle(2); // 数据校验失败
					break;
				case 1:
					// 关闭进度条
					proDialog.dismissPDialog();
					// Characters at indices 10 through 23 (14 digits matching the 14-letter
					// pattern) are parsed and reformatted with dashes and colons into date.
					Date data1 = MyUtils.dateFormat("yyyyMMddHHmmss",
							resultData.getMsg().substring(10, 24));
					date = MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", data1);
					if (saveDirectChatToLocal(true)) {
						// 更新listview视图
						doHandle(0);
					} else { // 回复指导失败
						// 关闭进度条
						proDialog.dismissPDialog();
						doHandle(5);
					}
					break;
				case 7:
					// 关闭进度条
					proDialog.dismissPDialog();
					doHandle(7); // 其中有其他设备回复该预购指导
					break;
				case 3:
					// 关闭进度条
					proDialog.dismissPDialog();
					doHandle(3); // 该预购短信不存在
					break;
				case 6:
					// 关闭进度条
					proDialog.dismissPDialog();
					doHandle(6); // 该拜访短信不存在
					break;
				default:
					// 关闭进度条
					proDialog.dismissPDialog();
					doHandle(2); // 数据校验失败
					break;
				}
			} catch (Exception e) { // 网络连接超时
				// Any exception, including a parse failure or a too-short message, is shown as a
				// network timeout.
				doHandle(4);
			}
		}
	}

	/**
	 * 创建Handler用于页面更新和Toast提示信息
	 */
	Handler messageHandler = new Handler() {
		// Created as a field of the activity, so it is bound to the UI thread's looper, and list
		// and view updates here are safe.
		public void handleMessage(Message msg) {
			errorState = msg.getData().getInt("errorState");
			// Dismissed again because the exception path (outcome 4) never closed the dialog.
			if (proDialog != null) {
				// 去除进度条
				proDialog.dismissPDialog();
			}
			// The purchase is read again from the intent. If it is missing, no case runs and only
			// the lock is released.
			Purchase purchases = (Purchase) DirectResultChatAct.this
					.getIntent().getSerializableExtra("purchase");
			if (purchases != null) {
				int P_CreateId = purchases.getCreateId(); // 获取传递过来的预购ID
				switch (errorState) {
				// 请求成功
				case 0:
					// 先清空list数据,在进行重添加
					list = chat.getlistItem(P_CreateId);
					talkView.setAdapter(new DetailAdapter(
							DirectResultChatAct.this, list));
					// 有隐藏底部布局的必要
					if (list.size() % 2 == 0) {
						// Removing the listener as well as hiding the box stops further sends for
						// this thread.
						sendBtn.setOnClickListener(null);
						relativelayout.setVisibility(View.GONE);// 隐藏底部按钮布局
					}
					talkView.setSelection(list.size() - 1); // 向上滚动
					messageEt.setText(""); // 清空输入框
					Toast.makeText(DirectResultChatAct.this, "回复预购指导成功!",
							Toast.LENGTH_SHORT).show();
					break;
				case 1:
					Toast.makeText(DirectResultChatAct.this, "回复预购指导失败!",
							Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(DirectResultChatAct.this, "数据校验失败!",
							Toast.LENGTH_SHORT).show();
					break;
				case 3:
					// 发送更新
					HandlerUtils.sendMessage(DirectResultTitleAct.messageHandler,
							"DEL", true);
					Toast.makeText(DirectResultChatAct.this, "该预购信息不存在!",
							Toast.LENGTH_SHORT).show();
					break;
				case 4:
					Toast.makeText(DirectResultChatAct.this,
							"网络连接超时.请检查您的网络连接!", Toast.LENGTH_SHORT).show();
					break;
				case 5:
					Toast.makeText(DirectResultChatAct.this,
							"数据库正忙,请稍候重试!", Toast.LENGTH_SHORT).show();
					break;
				case 6:
					// 发送更新
					HandlerUtils.sendMessage(DirectResultTitleAct.messageHandler,
							"DEL", true);
					Toast.makeText(DirectResultChatAct.this, "该拜访信息不存在!",
							Toast.LENGTH_SHORT).show();
					break;
				case 7:
					// 获取预购创建能力的构造类的主键ID
					int V_CreateId = list.get(list.size() - 1).getId(); // V_CreateId(指导回信创建者的创建主键)
					// 根据请求时在msg中返回的数据进行解析得到指导的内容和title
					String[] saveMsg = resultData.getMsg().replaceAll("FB-", "")
							.split("\\|");
					// 将信息保存至本地数据库中
					chat.ReplayComment(V_CreateId, saveMsg[0], saveMsg[1]);
					Toast.makeText(DirectResultChatAct.this,
							"该条拜访信息已通过其他设备回复！", Toast.LENGTH_SHORT).show();
					// 更新listview视图
					// 先清空list数据,在进行重添加
					list = chat.getlistItem(P_CreateId);
					talkView.setAdapter(new DetailAdapter(
							DirectResultChatAct.this, list));
					// 有隐藏底部布局的必要
					if (list.size() % 2 == 0) {
						sendBtn.setOnClickListener(null);
						relativelayout.setVisibility(View.GONE);// 隐藏底部按钮布局
					}
					// 设置默认选中的行
					talkView.setSelection(list.size() - 1);
					messageEt.setText(""); // 清空输入框
					break;
				}
			}
			// Runs for every outcome, so a failed send allows another attempt.
			lock = false; // 解除锁定
		}
	};

	/**
	 * The int travels under the key "errorState", which is the same key handleMessage reads.
	 */
	private void doHandle(int errorState) {
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("errorState", errorState);
		message.setData(bundle);
		messageHandler.sendMessage(message);
	}

	/**
	 * 保存 EditText中的内容至本地数据库
	 */
	private boolean saveDirectChatToLocal(boolean updateFlag) {
		// Stays false when the save throws, and the worker then reports outcome 5.
		boolean insertFlag = false;
		try {
			int V_CreateId = list.get(list.size() - 1).getId(); // V_CreateId(指导回信创建者的创建主键)
			// 保存数据到sqlite中
			insertFlag = chat.ReplayComment(V_CreateId, p_createId, messageEt
					.getText().toString(), date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return insertFlag;
	}

	/*---------------------------------------------语音转文字------------------------------------------------*/
	/**
	 * 讯飞语音云相关初始化
	 */
	private void initIflyTek() {
		imgSpeech = (ImageView) findViewById(R.id.img_speech);
		imgSpeech.setOnClickListener(new SpeechOnClickListener());
		mIatResults = new LinkedHashMap<String, String>(); // 保持插入顺序
		// The dialog and the recognizer share one init listener, so a failed init of either shows
		// its code.
		mIatDialog = new RecognizerDialog(this, mInitListener);
		// One Toast is reused by showTip, so each new tip replaces the previous one instead of
		// queuing.
		mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
	}

	class SpeechOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Taps that Utils treats as a fast double click do nothing.
			if (Utils.isFastDoubleClick()) {
			} else {
				if (null == mIat) {
					showTip("加载异常");
					Log.e(TAG, "创建对象失败，请确认 libmsc.so "
							+ "放置正确，且有调用 createUtility 进行初始化");
					return;
				} else if (v.getId() == imgSpeech.getId()) {
					etCurrSpeech = messageEt;
					// 移动数据分析，收集开始听写事件
					FlowerCollector.onEvent(DirectResultChatAct.this,
							"iat_recognize");
					// Clearing the pieces and taking a snapshot of the current text makes
					// dictation append to what was typed, not overwrite it.
					mIatResults.clear();
					mSpeechBaseText = messageEt.getText().toString();
					// 设置参数
					setParam();
					// 设置听写对话框监听
					mIatDialog
							.setListener(DirectResultChatAct.this.mRecognizerDialogListener);
					// 显示听写对话框
					recognizeFlag = true;
					mIatDialog.show();
					showTip(getString(R.string.text_begin));
				} else {
					etCurrSpeech = null;
				}
			}
		}
	}

	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			Log.d(TAG, "SpeechRecognizer init() code = " + code);
			if (code != 0) {
				showTip("初始化失败，错误码：" + code);
			}
		}
	};

	/**
	 * 听写UI监听器
	 */
	private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
		// Partial and final results both go through printResult; isLast is not checked.
		public void onResult(RecognizerResult results, boolean isLast) {
			printResult(results);
		}

		/**
		 * 识别回调错误.
		 */
		public void onError(SpeechError error) {
		}

	};

	private void showTip(final String str) {
		mToast.setText(str);
		mToast.show();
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
		mIat.setParameter("result_type", "json");

		// Forced to false, so the translate blocks never run. lag is fixed, so the zh_cn/mandarin
		// branch is always taken.
		mTranslateEnable = false;
		if (mTranslateEnable) {
			Log.i(TAG, "translate enable");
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

			// 设置语言
			if (mTranslateEnable) {
				mIat.setParameter("orilang", "en");
				mIat.setParameter("translang", "cn");
			}
		} else {
			// 设置语言
			mIat.setParameter("language", "zh_cn");
			// 设置语言区域
			mIat.setParameter("accent", lag);

			// 设置语言
			if (mTranslateEnable) {
				mIat.setParameter("orilang", "cn");
				mIat.setParameter("translang", "en");
			}
		}

		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter("vad_bos", "4000");
		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
		// 自动停止录音
		mIat.setParameter("vad_eos", "1500");
		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter("asr_ptt", "0");
		// 设置音频保存格式和路径
		mIat.setParameter("audio_format", "wav");
		// The recording is written under the external storage root at msc/iat.wav.
		mIat.setParameter("asr_audio_path", Environment
				.getExternalStorageDirectory() + "/msc/iat.wav");
	}

	private void printResult(RecognizerResult results) {
		// Displayed text comes from JsonParser, while sn is read from the raw JSON. If parsing
		// fails, sn stays null, which LinkedHashMap accepts as a key.
		String text = JsonParser.parseIatResult(results.getResultString());

		String sn = null;
		// 读取json结果中的sn字段
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// With pieces sn 1 "ab" and sn 2 "cd", the joined text is "abcd". If sn 2 is then resent
		// as "ce", it is replaced in place, giving "abce"; with base text "x" the box shows
		// "xabce".
		mIatResults.put(sn, text);

		StringBuffer resultBuffer = new StringBuffer();
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}

		String newStr = resultBuffer.toString();
		// The text present when the dialog opened is kept, and every callback writes all pieces
		// of the current session after it.
		etCurrSpeech.setText(mSpeechBaseText + newStr);
		// Puts the cursor at the end so further typing continues after the dictated text.
		etCurrSpeech.setSelection(etCurrSpeech.length());
		recognizeFlag = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != mIat) {
			// The session is cancelled before the recognizer is destroyed.
			mIat.cancel();
			mIat.destroy();
		}
	}

	/**
	 * 提示信息 当前预购信息为NULL,不允许点击
	 */
	private void showDialogForPurchasesIsNull() {
		// Uses the parent activity as the dialog context, so this screen is expected to run
		// embedded inside another activity.
		final Dialog lDialog = new Dialog(getParent(), R.style.dialog);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_single);
		((TextView) lDialog.findViewById(R.id.dialog_title)).setText("提示");
		((TextView) lDialog.findViewById(R.id.dialog_message))
				.setText("未找到相应的预购信息");
		((Button) lDialog.findViewById(R.id.ok)).setText("确定");
		((Button) lDialog.findViewById(R.id.ok))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						lDialog.dismiss();
					}
				});
		lDialog.show();
	}
}
