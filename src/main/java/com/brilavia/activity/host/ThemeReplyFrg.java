/*
 * Reply screen for a discussion theme, with a reply list, a text box, an image picker button and a
 * voice-input button. A reply is sent by a worker thread (sendReplyInfo calling dosend), which
 * posts the text, theme id, user id and the chosen images as one multipart POST. The outcome comes
 * back as a message to MyHandler, which runs on the thread that created it in onCreateView. On
 * success it updates a locally stored reply count, clears the inputs and asks the host
 * ThemeInfoAct to refresh. Voice input shows an iFlytek recognizer dialog, and the recognized text
 * is inserted after whatever was in the text box when the dialog opened.
 */
package com.brilavia.activity.host;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.utils.HttpHelper;
import com.brilavia.utils.JsonParser;
import com.brilavia.utils.Utils;
import com.brilavia.utils.common.PictureUtil;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.dialog.CProgressDialog;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.sunflower.FlowerCollector;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区回复
 */
public class ThemeReplyFrg extends Fragment {
    private static final String TAG = "AddCustomerAct";
    private List<ThemePicModel> imgList = new ArrayList<ThemePicModel>();

    /**
     * Shared with ReplysAdapter, so it is cleared and refilled in place rather than replaced; the
     * adapter keeps this same list object.
     */
    private List<Reply> replyList = new ArrayList<Reply>();
    private ListView replylistview;
    private Button addImgBtn;
    private EditText replyEditText;
    private Button replyBtn;
    private ReplysAdapter replysAdapter;
    private Context context;
    private String replyTxt = "";
    private CProgressDialog cProgressDialog;
    /**
     * Request code used when starting ThemeImgsAct for images.
     */
    private final static int REPLY_ACT = 2;

    private final static String FROM = "replyFrg";
    private String themeId;

    private MyFileUtils fileUtils;
    private Handler handler;
    /**
     * These what-codes must keep the same values as the copies inside MyHandler, which compares
     * against its own fields.
     */
    private final int SUCCESS = 1;
    private final int FAILURE = 0;
    private final int ERRORCODE = 2;
    /**
     * Temporary file paths made from the images during a send, kept so PictureUtil.deleteImgTmp
     * can remove them on success, failure or exception.
     */
    private List<String> myImgList = new ArrayList<String>();

    // 语音输入按钮
    private ImageView imgSpeechNote;

    /**
     * 一、相关属性意义：
     * SpeechRecognizer ： 此类负责识别动作的执行。
     * RecognizerDialog ： 识别动画界面。
     * mEngineType ： 有云端、本地之分。
     * mTranslateEnable ： 是否翻译。
     */
    private String mEngineType = "cloud";
    private RecognizerDialog mIatDialog;
    private SpeechRecognizer mIat;
    private boolean mTranslateEnable = false;

    //是否按下了语音输入标志
    private boolean recognizeFlag = false;
    private String mSpeechBaseText = ""; // 听写开始时输入框中的原有文字

    private Toast mToast;
    /**
     * Recognizer pieces keyed by their "sn" field; LinkedHashMap keeps arrival order so they join
     * in spoken order.
     */
    private HashMap<String, String> mIatResults;

    public ThemeReplyFrg() {

    }

    /**
     * The context must be a ThemeInfoAct, because showReplyList, reflashReplys and reflash cast it
     * to that type; the no-argument constructor leaves it null.
     */
    public ThemeReplyFrg(Context context, String themeId) {
        this.context = context;
        this.themeId = themeId;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.theme_replys, null);

        replylistview = (ListView) view.findViewById(R.id.theme_replys_list);
        addImgBtn = (Button) view.findViewById(R.id.theme_addimg_btn);
        replyEditText = (EditText) view.findViewById(R.id.theme_addreply_edit);
        replyBtn = (Button) view.findViewById(R.id.theme_addreply_btn);


        // Created here, on the thread running onCreateView, so results from the worker thread are
        // handled on that thread.
        handler = new MyHandler(this);
        fileUtils = new MyFileUtils(context);

        addImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ThemeImgsAct.class);
                intent.putExtra(FROM, 3);
                intent.putExtra("replyimgs", imgList.size());
                startActivityForResult(intent, REPLY_ACT);
            }
        });

        replyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is captured into a field because the worker thread reads replyTxt, not
                // the EditText.
                replyTxt = replyEditText.getText().toString();

                // A reply needs text or at least one image; whitespace-only text still counts as
                // text here, though dosend later drops blank values.
                if ((replyTxt.equals("")) && (imgList.size() == 0)) {
                    Toast.makeText(context, "没有回复内容", Toast.LENGTH_SHORT).show();
                } else {
                    cProgressDialog = new CProgressDialog(context);
                    cProgressDialog.showPDialog();
                    cProgressDialog.setPDialogText("加载中,请稍候...");
                    Thread thread = new Thread(new sendReplyInfo());
                    thread.start();
                }
            }
        });

        // The adapter shows replyList, which starts empty until showReplyList or reflashReplys
        // copies in the host's list.
        replysAdapter = new ReplysAdapter(context, replyList, replylistview);
        replylistview.setAdapter(replysAdapter);


        //语音输入
        imgSpeechNote = (ImageView) view.findViewById(R.id.img_speech);
        // 数据初始化
        mIatResults = new LinkedHashMap<String, String>();
        // 初始化识别对话框
        mIatDialog = new RecognizerDialog(getActivity(), mInitListener);
        // 初始化toast
        mToast = Toast.makeText(getActivity().getApplicationContext(), "", Toast.LENGTH_LONG);

        /*
         * 二、初始化环节：
         * 创建识别对象，传入上下文和初始化监听器InitListener。
         */
        mIat = SpeechRecognizer.createRecognizer(getActivity(), mInitListener);
        imgSpeechNote.setOnClickListener(new SpeechOnClickListener());

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancel stops any session still running, and destroy releases the recognizer created in
        // onCreateView.
        if (null != mIat) {
            mIat.cancel();
            mIat.destroy();
        }
    }

    /**
     * Any exception from dosend is turned into an ERRORCODE message after deleting the temp
     * images, so the progress dialog is always dismissed.
     */
    class sendReplyInfo implements Runnable {
        public void run() {
            try {
                dosend();
            } catch (Exception e) {
                PictureUtil.deleteImgTmp(myImgList);
                Message msg = new Message();
                msg.what = ERRORCODE;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Runs on the worker thread; it must not touch views and reports only through handler
     * messages.
     */
    private void dosend() throws Exception {
        String bingUserIdString = SharedPreUtils.getSharePre(context, "hcsShareData", "firstlogin");


        String URL = ProtocolContanst.baseURL + "servlet/SaveRep";
        Map<String, String> map = new HashMap<String, String>();
        map.put("content", replyTxt);
        map.put("themeId", themeId);
        // The user id is read from the "firstlogin" key of the "hcsShareData" preferences.
        map.put("userId", bingUserIdString);

        HttpClient httpClient = HttpHelper.getHttpClient();
        HttpParams httpParams = httpClient.getParams();
        // 3000 ms to get a connection from the pool and 30000 ms to open the socket.
        ConnManagerParams.setTimeout(httpParams, 3000);
        HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
        HttpPost post = new HttpPost(URL);
        // 复杂的表单
        MultipartEntity entity = new MultipartEntity(
                HttpMultipartMode.BROWSER_COMPATIBLE, null,
                Charset.forName("UTF-8"));
        // 设置整个表单里面的键 和 值
        if (map != null && !map.isEmpty()) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // Null or blank values are left out, so an image-only reply sends no "content"
                // part at all.
                if (entry.getValue() != null
                        && entry.getValue().trim().length() > 0)
                    entity.addPart(entry.getKey(), new StringBody(entry.getValue(),
                            Charset.forName("UTF-8")));
            }
        }

        // 设置图片
        for (int i = 0; i < imgList.size(); i++) {

            // Each image is written to a temporary file path first; if that file does not exist it
            // is recorded for deletion but not attached.
            String tmepName = PictureUtil.bitmapToPath(imgList.get(i).getUrl());
            myImgList.add(tmepName);
            File file = new File(tmepName);
            if (file != null && file.exists()) {
                // Every image part uses the same name, a single space, so the server receives them
                // as repeated parts.
                entity.addPart(" ", new FileBody(file));
            }
        }
        // 设置请求体的内容
        post.setEntity(entity);
        StatusLine statusLine = httpClient.execute(post).getStatusLine();
        int stateCode = statusLine.getStatusCode();
        // Only status 200 counts as success; any other code, for example 500, sends FAILURE. Temp
        // images are deleted in both branches.
        if (stateCode == 200) {
            PictureUtil.deleteImgTmp(myImgList);
            Message msg = new Message();
            msg.what = SUCCESS;
            handler.sendMessage(msg);
        } else {
            PictureUtil.deleteImgTmp(myImgList);
            Message msg = new Message();
            msg.what = FAILURE;
            handler.sendMessage(msg);
        }
        post.abort();
    }


    static class MyHandler extends Handler {
        private final int SUCCESS = 1;
        private final int FAILURE = 0;
        private final int ERRORCODE = 2;
        WeakReference<ThemeReplyFrg> myFragment;

        public MyHandler(ThemeReplyFrg act) {
            myFragment = new WeakReference<ThemeReplyFrg>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            // The weak reference lets the fragment be collected while a send is still in flight.
            ThemeReplyFrg myFrg = myFragment.get();
            switch (msg.what) {
                case FAILURE:
                    myFrg.cProgressDialog.dismissPDialog();
                    Toast.makeText(myFrg.context, "回复失败，请检查网络", Toast.LENGTH_SHORT).show();
                    break;
                case SUCCESS:
                    myFrg.cProgressDialog.dismissPDialog();
                    Toast.makeText(myFrg.context, "回复成功", Toast.LENGTH_SHORT).show();
                    /*把回复的数量本地保存*/
                    String count = SharedPreUtils.getSharePre(myFrg.context, "hcsShareData", myFrg.themeId);
                    // A missing count reads as an empty string and is treated as 0.
                    if (count.equals("")) {
                        count = "0";
                    }
                    int newcount;
                    // Text replies add 1 to the count; image-only replies add the image count. For
                    // example, stored "3" with text gives 4, and stored "3" with no text and 2
                    // images gives 5.
                    if (!(myFrg.replyTxt).equals("")) {
                        newcount = Integer.valueOf(count) + 1;
                    } else {
                        newcount = Integer.valueOf(count) + myFrg.imgList.size();
                    }
                    SharedPreUtils.setSharePre(myFrg.context, "hcsShareData", myFrg.themeId, String.valueOf(newcount));
                    // Clear runs before reflash, so the next send starts with no text and no
                    // images; the "reflash" flag set to "1" is left in preferences for other
                    // screens to read.
                    myFrg.clear();
                    myFrg.reflash();
                    SharedPreUtils.setSharePre(myFrg.context, "hcsShareData", "reflash", "1");
                    break;
                case ERRORCODE:
                    myFrg.cProgressDialog.dismissPDialog();
                    Toast.makeText(myFrg.context, "回复失败，请检查网络", Toast.LENGTH_SHORT).show();
                default:
                    break;
            }
        }
    }

    /**
     * Copies the host activity's current replies into the adapter's list and redraws it.
     */
    public void showReplyList() {
        List<Reply> list = ((ThemeInfoAct) context).getReplysList();
        replyList.clear();
        replyList.addAll(list);
        replysAdapter.notifyDataSetChanged();
    }

    /**
     * Does the same copy as showReplyList and is called after a successful send.
     */
    public void reflashReplys() {

        List<Reply> list = ((ThemeInfoAct) context).getReplysList();
        replyList.clear();
        replyList.addAll(list);
        replysAdapter.notifyDataSetChanged();
    }

    /**
     * Appends the given images and starts sending right away if any images exist, using the
     * replyTxt field as last set, not the current text box.
     */
    public void doReflashAdapter(List<ThemePicModel> list) {
        imgList.addAll(list);
        if (imgList.size() > 0) {
            cProgressDialog = new CProgressDialog(context);
            cProgressDialog.showPDialog();
            cProgressDialog.setPDialogText("加载中,请稍候...");
            Thread thread = new Thread(new sendReplyInfo());
            thread.start();
        }
    }


    /**
     * Resets the text field and the image list, but not myImgList.
     */
    public void clear() {
        replyTxt = "";
        replyEditText.setText(replyTxt);
        imgList.clear();
    }

    /**
     * Returns a random UUID as 32 hex characters with the hyphens removed.
     */
    public static String getUuid() {
        UUID uuid = UUID.randomUUID();
        String uuidStr = String.valueOf(uuid);
        String val = uuidStr.replaceAll("-", "");
        return val;
    }

    /**
     * The host reloads its data first, then this fragment copies the host's reply list.
     */
    public void reflash() {
        ((ThemeInfoAct) context).reflash();
        reflashReplys();
    }


    /**
     * 三、听写监听器
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        // Each partial result is handled as it arrives; isLast is not used, so the last piece is
        // handled like the others.
        public void onResult(RecognizerResult results, boolean isLast) {
            printResult(results);
        }
        //回调结束，回调错误信息
        public void onError(SpeechError error) {
        }
    };

    /**
     * 初始化监听。
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            // Zero means the recognizer started; any other code is shown to the user as an error
            // number.
            if (code != 0) {
                showTip("初始化失败，错误码：" + code);
            }
        }
    };


    /**
     * 四、提示信息
     */
    private void showTip(final String str) {
        mToast.setText(str);
        mToast.show();
    }

    /**
     * 五、设置听写参数：引擎类型、返回结果格式、语言、端点检测、标点和音频保存路径
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter("params", null);
        // 设置识别引擎
        mIat.setParameter("engine_type", mEngineType);
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");

        // The flag is forced to false just before the check, so the translation parameters are
        // never set.
        mTranslateEnable = false;
        if (mTranslateEnable) {
            Log.i(TAG, "translate enable");
            mIat.setParameter("asr_sch", "1");
            mIat.setParameter("addcap", "translate");
            mIat.setParameter("trssrc", "its");
        }
        // The language is fixed to "mandarin", so only the zh_cn branch runs.
        String lag = "mandarin";
        if (lag.equals("en_us")) {
            // 设置语言
            mIat.setParameter("language", "en_us");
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
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
        mIat.setParameter("vad_eos", "1500");
        // 设置标点符号，设置为"0"返回结果无标点，设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", "0");
        // 设置音频保存路径
        mIat.setParameter("audio_format", "wav");
        // Each session writes its audio to the same file under external storage, replacing the one
        // before.
        mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }


    /**
     * 的得到语音识别后执行的回调方法
     *
     * @param results
     */
    private void printResult(RecognizerResult results) {
        // The readable text comes from JsonParser, and the same JSON string is parsed again here
        // only to get "sn".
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // If parsing fails, sn stays null and the piece is stored under the null key, so such
            // pieces replace one another.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        // The whole session is rebuilt on each callback. For example, with base "Hi " and pieces
        // "1"→"你好" and "2"→"世界", the box shows "Hi 你好世界".
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        String newStr = resultBuffer.toString();
        // The text present when the dialog opened is kept, and every callback writes all pieces
        // of the current session after it.
        replyEditText.setText(mSpeechBaseText + newStr);
        // Puts the cursor at the end of the inserted text.
        replyEditText.setSelection(replyEditText.length());
        recognizeFlag = false;
    }

    /**
     * 六、语音按钮事件，点击只有按钮事件
     */
    class SpeechOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Ignores taps that come too soon after the last one, so two dialogs are not started.
            if (!Utils.isFastDoubleClick()) {
                if (null == mIat) {
                    // 创建识别对象失败
                    showTip("加载异常");
                    Log.e(TAG, "创建对象失败，请确认 libmsc.so 放置正确，且有调用 createUtility 进行初始化");
                    return;
                }
                FlowerCollector.onEvent(getActivity(), "iat_recognize");
                //每次使用清理原来的缓存
                mIatResults.clear();
                mSpeechBaseText = replyEditText.getText().toString();
                // 设置参数
                setParam();
                recognizeFlag = true;
                // 显示听写对话框
                mIatDialog.setListener(mRecognizerDialogListener);
                mIatDialog.show();
                showTip(getString(R.string.text_begin));
            }
        }
    }


}
