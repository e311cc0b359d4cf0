/*
 * Hosts a WebView page and serves its requests for native features: actionStart takes a module
 * name plus JSON data from the page and dispatches to screens, dialogs, phone calls, camera and
 * gallery, file downloads and stored preferences. Each call stores its JsCallback in a field, and
 * every later reply goes back through that field, including replies built in onActivityResult and
 * onH5Update. Photo flows run in two steps: actionStart records the target file or URI and
 * launches another app, and onActivityResult reads those fields back, scales and saves the image,
 * and returns it as a base64 data URL. The call flow records the dial start time, and
 * onActivityResult offers to open a visit page with the talk span appended. The chrome client
 * handles the page's own file inputs and gets first look at every activity result.
 */
package com.cytarix.zwframeh5;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brilavia.R;
import com.brilavia.activity.contacts.CommitSetCustTags;
import com.brilavia.activity.for_sv.LoginActV2;
import com.brilavia.activity.message.DirectResultGroupAct;
import com.brilavia.activity.message.addproject.AddVisitAct;
import com.brilavia.activity.message.modifyproject.AddKeepMachineAct;
import com.brilavia.activity.message.modifyproject.AddPeopleAct;
import com.brilavia.activity.message.modifyproject.CustomerDetailAct;
import com.brilavia.activity.other.FinancingcalculatorNoEqAct;
import com.brilavia.application.ActivityContainerApp;
import com.brilavia.business.impl.CustomerService;
import com.brilavia.business.impl.PurchaseService;
import com.brilavia.business.impl.VisitService;
import com.brilavia.business.impl.for_sv.SV_H5DownloadAsyncTask;
import com.brilavia.iflytek.TestIfytekAct;
import com.brilavia.model.Purchase;
import com.brilavia.model.for_h5.CustRelationH5Bean;
import com.brilavia.model.for_h5.PurchaseExtH5Bean;
import com.brilavia.model.for_h5.PurchaseH5Bean;
import com.brilavia.model.for_h5.VisitH5Bean;
import com.brilavia.model.for_h5.VisitSiteH5Bean;
import com.brilavia.model.for_sv.AccountInfo;
import com.brilavia.protocol.for_sv.IDialogConfirm;
import com.brilavia.protocol.model.TCustSetTag;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.utils.ACache;
import com.brilavia.utils.CommonUtil;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.FileUtil;
import com.brilavia.utils.SDCardUtils;
import com.brilavia.utils.ToastUtils;
import com.brilavia.utils.UseSubString;
import com.brilavia.utils.Utils;
import com.brilavia.utils.XmlData;
import com.brilavia.utils.common.FileUtils;
import com.brilavia.utils.common.HttpDownloader;
import com.brilavia.utils.common.MyHostnameVerifier;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.dialog.for_service.SVDownloadAttachmentDialog;
import com.brilavia.utils.component.dialog.for_service.SVUpdateApkDialog;
import com.brilavia.utils.exception.DBOperatorException;
import com.karics.library.zxing.android.CaptureActivity;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.cytarix.pec.webview.MainWebView;
import com.cytarix.zwframeh5.bridge.InjectedChromeClient;
import com.cytarix.zwframeh5.bridge.JsCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides being the bridge target, the activity is passed as the listener for the update and
 * attachment dialogs and the H5 download task; of the IDialogConfirm callbacks, only onH5Update
 * does any work.
 */
@SuppressLint("Registered") public class CommonWebBridgeActivity extends AbstractBaseActivity implements IDialogConfirm{
	/**
	 * 日志标签
	 */
	protected static final String TAG = "CommonWebBridgeAct";
	/**
	 * Extra key that the scan activity's result intent is read with in the REQUEST_CODE_QECODE
	 * branch.
	 */
	private static final String DECODED_CONTENT_KEY = "codedContent";
	private static final String DECODED_BITMAP_KEY = "codedBitmap";

	/**
	 * Request codes that are shared by two handlers. onActivityResult and
	 * CustomChromeClient.onActivityResult both switch on them, so they must stay distinct from
	 * each other and from CHOOSE_REQUEST_CODE (153) and VIDEO_REQUEST (120).
	 */
	public static final int REQUEST_CODE_TAKEPHOTO = 256;
	public static final int REQUEST_CODE_QECODE = 257;
	public static final int REQUEST_CODE_MODIFY = 258;
	public static final int REQUEST_CODE_IFYTEK = 259;
	public static final int REQUEST_CODE_CALL_PHONE = 280;
	public static final int REQUEST_CODE_GET_CAMERA_PHOTO = 512;
	public static final int REQUEST_CODE_GET_CHOOSE_PHOTO = 513;
	
	private CustomChromeClient customChromeClient;
	/**
	 * Callback of the most recent actionStart call. Asynchronous replies for photos, QR scans and
	 * H5 updates read this field when they finish, so a newer bridge call redirects the reply of
	 * one that is still pending.
	 */
	private JsCallback jsCallback;
	private WebView wv;
	private CustomProgress mProgressDialog;
	/**
	 * File name of the ZW_CAMERA_TAKE_PHOTO shot. onSaveInstanceState keeps it so the
	 * REQUEST_CODE_TAKEPHOTO branch can still find the file if the activity is recreated while the
	 * camera app is open.
	 */
	private String imageName = "";
	private boolean roleFlg = false;
	private List<File>imageList = new ArrayList<File>();
	/**
	 * A MyHandler built in initialization. getTimeData posts to it from a worker thread, so its
	 * messages arrive on the main thread.
	 */
	private Handler handler;
	/**
	 * Message codes that getTimeData sends. They must equal MyHandler's own copies of these
	 * constants, or its switch will not match.
	 */
	private final int SUCCESS1 = 0x003;
	private final int FAILURE = 0x000;
	private final int ERRORCODE = 0x002;
	/**
	 * Target size and compression factor sent by the page for ZW_CAMERA_TAKE_PHOTO. They are kept
	 * across recreation, and imageSize is handed to FileUtil.saveCompressBitmap after the shot.
	 */
	private double imageSize;
	private double compress;
	/**
	 * Bitmap of the last ZW_Frame_GetPhoto camera result. It is recycled before the next one is
	 * decoded, and the UI runnable of that branch writes it to disk and encodes it.
	 */
	private Bitmap bitmap = null;
	private boolean videoFlag = false;
	/**
	 * Output URI given to the camera by ZW_Frame_GetPhoto. The REQUEST_CODE_GET_CAMERA_PHOTO
	 * branch resolves it back to a file path.
	 */
	private Uri imageUri;
	private Dialog dialog;
	/**
	 * Lengths of the two tag lists. getSetTagsType writes them while merging, and its copy loops
	 * use them as offsets.
	 */
	int sizeHcsType = 0;
	int sizeAgentType = 0;
	private String[] typesHcs;
	private String[] typesAgent;
	private String[] types;
	/**
	 * ';'-joined tags already stored for a customer, built in the ZW_UI_TARGET branch and read by
	 * its posted reply.
	 */
	private String selectedTag = "";
	private int mTryIpCount;
	private ProgressBar pb;
	/**
	 * Single-URI callback from the older openFileChooser overloads. It is answered at most once,
	 * then set back to null.
	 */
	private ValueCallback mUploadMessage;
	private boolean isCustPhone;
	/**
	 * Name of the jpg that a photo reply reports to the page: a UUID-based name for camera and
	 * gallery picks, or empty.
	 */
	private String imgName = "";
	/**
	 * Path that the camera-result worker thread resolves. The UI runnable it posts then overwrites
	 * that file with the scaled bitmap.
	 */
	private String realPath = "";
	private Date startPhoneTime;
	/**
	 * Multi-URI callback from onShowFileChooser. It is answered in
	 * CustomChromeClient.onActivityResult with the picked images, the camera file or null.
	 */
	private ValueCallback<Uri[]> mUploadCallbackAboveL;
	private Uri mCapturedImageURI = null;
	/**
	 * Tags split from the page's title, and the non-empty server replies for them. Both are shared
	 * with the ZW_SUBMIT_CUST_TAG worker thread.
	 */
	private String[] titleArray = null;
	/**
	 * Page URL that ZW_CALLPHONE_VUE receives. After the call the visit prompt appends talkingSpan
	 * to it and opens it, so it must already carry a query string for "&" to be valid.
	 */
	private String urlStr;
	/**
	 * Chooses the number to dial: "02" dials the talker's phone, any other value dials the
	 * customer's mobile phone. A non-empty value is also one of the conditions for the visit
	 * prompt after a call.
	 */
	private String callType;
	private List<String> titleArrayResult = null;
	private boolean inDialing = false;
	/**
	 * Wall-clock milliseconds taken when the user confirms a ZW_CALLPHONE_VUE call. The prompt
	 * after the call subtracts it from the idle time to get the talk span, and while it is still 0
	 * no prompt is shown.
	 */
	private long vueStartPhoneTime;

	@SuppressLint("HandlerLeak")
	private final Handler handlerSync = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 291://显示进度框
					closeProgressDialog();
					// The text for the progress dialog comes from the message's bundle under
					// "msg"; the old dialog is closed first so only one is shown.
					Bundle bundleListen = msg.getData();
					String strMsg = bundleListen.getString("msg");
					showProgressDialog(strMsg);
					break;
				case 293://取消进度框
					closeProgressDialog();
					break;
				case 294://同步查询操作返回结果
					closeProgressDialog();
					Bundle bunHcsSync = msg.getData();
					boolean syncRes = bunHcsSync.getBoolean("SUCCESSFUL");
					// Only a successful sync stores the time, formatted to the minute ("yyyy-MM-dd
					// HH:mm"), under "updateTime" in the private "update" preferences.
					if(syncRes){
						//首先获取当前系统的时间
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						SharedPreferences sharedPreferences =getSharedPreferences("update", Context.MODE_PRIVATE);//存入数据
						SharedPreferences.Editor editor = sharedPreferences.edit();
						String time=sdf.format(new Date());
						editor.putString("updateTime", time);
						//提交
						editor.commit();
					}
					break;
				case 304:
					closeProgressDialog();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Holds the activity through a WeakReference so that queued time messages do not keep a
	 * finished activity alive.
	 */
	static class MyHandler extends Handler {
		WeakReference<CommonWebBridgeActivity> myActivity;
		private final int SUCCESS1 = 0x003;
		private final int FAILURE = 0x000;
		private final int ERRORCODE = 0x002;
		public MyHandler(CommonWebBridgeActivity commonWebBridgeActivity) {
			myActivity = new WeakReference<>(commonWebBridgeActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			CommonWebBridgeActivity myAct = myActivity.get();
			switch (msg.what) {

				case SUCCESS1:// 成功

					// A successful server-time fetch carries the first response line in msg.obj.
					// It is stored as ServerTime, and ThemeCount is reset to "0" at the same
					// moment.
					String serverTime = (String) msg.obj;
					SharedPreUtils.setSharePre(myAct, "hcsShareData", "ServerTime", serverTime);
					SharedPreUtils.setSharePre(myAct, "hcsShareData", "ThemeCount", "0");

				break;
				case ERRORCODE:
					// A non-200 response and an exception during the fetch show the same
					// network-failure toast.
					Toast.makeText(myAct, "获取数据失败,请检查网络连接情况", Toast.LENGTH_SHORT).show();

					break;
				case FAILURE:
					Toast.makeText(myAct, "获取数据失败,请检查网络连接情况", Toast.LENGTH_SHORT).show();

					break;

			}
		}

	}

	@SuppressWarnings("HardCodedStringLiteral")
	@SuppressLint("NewApi") @Override
	protected void initialization() {
		this.handler = new MyHandler(this);
		wv = (WebView) findViewById(R.id.wv);
		pb = (ProgressBar)findViewById(R.id.pb);
		this.mTryIpCount = 0;
		// JavaScript, DOM storage, database and app cache are turned on for the page. Several
		// settings are set twice; the later call wins, so zoom ends up disabled and no zoom
		// buttons are shown.
		WebSettings ws = wv.getSettings();
		ws.setDomStorageEnabled(true);
		ws.setDefaultTextEncodingName("UTF-8");
		ws.setAllowContentAccess(true);// 是否可访问Content Provider的资源，默认值 true
		ws.setAllowFileAccess(true);// 是否可访问本地文件，默认值 true
		ws.setAllowFileAccessFromFileURLs(true);
		ws.setAllowUniversalAccessFromFileURLs(true);
		ws.setJavaScriptEnabled(true);
		ws.setSupportZoom(true);// 设置可以支持缩放
		ws.setJavaScriptEnabled(true);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);// 设置是否允许JavaScript自动打开窗口
		ws.setUseWideViewPort(true);// 设置此属性，可任意比例缩放
		ws.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
		ws.setBuiltInZoomControls(false);//不显示webview缩放按钮
		// Overrides the setSupportZoom(true) earlier in this method, so pinch zoom stays off.
		ws.setSupportZoom(false);//不支持缩放
		ws.setDisplayZoomControls(false);// 设置是否显示缩放控件，默认为true

		ws.setDatabaseEnabled(true);
		ws.setAllowContentAccess(true);// 是否可访问Content Provider的资源，默认值 true
		ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
		ws.setCacheMode(WebSettings.LOAD_DEFAULT);//按要求缓存
		ws.setDomStorageEnabled(true);
		ws.setAppCacheEnabled(true);
		ws.setAllowFileAccess(true);
		ws.setBlockNetworkLoads(false);
		ws.setBlockNetworkImage(false);
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
			                            String description, String failingUrl) {
				// Shows a short "network request failed" toast for each page load error before the
				// default handling runs.
				Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT)
						.show();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);// 当加载的网页需要重定向的时候就会回调这个函数告知我们应用程序是否需要接管控制网页加载，如果应用程序接管，则返回true
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.i("TAG", "****加载页面开始****");
				// Each page start opens the progress dialog and onPageFinished closes it. A
				// redirect starts a new page, which is why showing and closing are paired per
				// page.
				showProgressDialog("正在加载页面，请稍后...");
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.i("TAG", "****加载页面结束****");
				closeProgressDialog();
				super.onPageFinished(view, url);
			}

			/**
			 * 收到SSL/TLS错误时，取消加载。
			 */
			@Override
			public void onReceivedSslError(WebView view,
			                               SslErrorHandler handler, SslError error) {
				// On a certificate error the layer type is set and the load is cancelled, so the
				// page does not load.
				Log.i("TAG", "****https检验****" + error.getPrimaryError());
				wv.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);// 设置浏览器加速
				handler.cancel();
			}

		});

		// Registers ZWH5FrameBase with InjectedChromeClient under the name "ZWH5Frame". The same
		// instance is kept in customChromeClient so onActivityResult can forward file-chooser
		// results to it.
		customChromeClient = new CustomChromeClient( "ZWH5Frame", ZWH5FrameBase.class);
		wv.setWebChromeClient(customChromeClient);

		// Consumes every long press, since the listener always returns true. Only image hit types,
		// plain images or images inside links, get the save dialog.
		wv.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// 如果是图片类型，就显示存储图片
				final WebView.HitTestResult hitTestResult = wv.getHitTestResult();
				// 如果是图片类型或者是带有图片链接的类型
				if(hitTestResult.getType()==WebView.HitTestResult.IMAGE_TYPE ||
						hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE){
					// 弹出保存图片的对话框
					AlertDialog.Builder builder = new AlertDialog.Builder(wv.getContext());
					builder.setMessage("保存图片");
					builder.setPositiveButton("确认", new AlertDialog.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							//获取图片的路径     
				            String imgUrl = hitTestResult.getExtra();      
				            //下载图片      
				              downloaderAnsyTask dlAtask = new downloaderAnsyTask();
				            dlAtask.execute(imgUrl);      
						}
					});
					builder.setNegativeButton("取消", new AlertDialog.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
					AlertDialog dialog = builder.create();
			        dialog.show();
				}
				return true;
			}
		});
	}

	// 相机以及相册的操作
	private Uri mCameraPhotoPath;

	/**
	 * Chrome client that adds progress-bar updates and file-chooser handling to the bridge
	 * behaviour of InjectedChromeClient. The alert, prompt and title overrides only pass through
	 * to it.
	 */
	public class CustomChromeClient extends InjectedChromeClient {
		public CustomChromeClient(String injectedName, Class injectedCls) {
			super(injectedName, injectedCls);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The progress bar is hidden once loading reaches 100 and is shown with the current
			// value at every lower step.
			super.onProgressChanged(view, newProgress);
			System.out.println("加载页面中" + newProgress);
			if (newProgress == 100) {
				pb.setVisibility(android.view.View.GONE);
			} else {
				pb.setVisibility(android.view.View.VISIBLE);
				pb.setProgress(newProgress);
			}
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                  JsPromptResult result) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		public final static String TAG = "CommonWebBridgeAct";

		@SuppressWarnings({ "unused", "RedundantSuppression" })
		public void openFileChooser(ValueCallback uploadMsg) {
			Log.d(TAG, "openFileChooser(3.0)");
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startActivityForResult(
					Intent.createChooser(i, "File Chooser"),
					CHOOSE_REQUEST_CODE);

		}

		public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
			Log.d(TAG, "openFileChooser(3.0)");
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			startActivityForResult(
					Intent.createChooser(i, "File Browser"),
					CHOOSE_REQUEST_CODE);
		}

		@Override
		public void openFileChooser(ValueCallback uploadMsg, String acceptType,
				String capture) {
			Log.d(TAG, "openFileChooser(4.1)");
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startActivityForResult(
					Intent.createChooser(i, "File Chooser"),
					CHOOSE_REQUEST_CODE);
		}

		/**
		 * 前端可以允许多张图片上传
		 * @param webView
		 * @param filePathCallback
		 * @param fileChooserParams
		 * @return
		 */

		@Override
		public boolean onShowFileChooser(WebView webView,
		                                 ValueCallback<Uri[]> filePathCallback,
		                                 WebChromeClient.FileChooserParams fileChooserParams) {
			Log.d(TAG, "onShowFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
			mUploadCallbackAboveL = filePathCallback;
			openFileChooseProcess();
			return true;
		}

		/**
		 * Builds one chooser that offers the camera, with its output going to a new file, next to
		 * a gallery picker that allows multiple selection. Both paths come back under
		 * CHOOSE_REQUEST_CODE.
		 */
		private void openFileChooseProcess() {
			Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			takePictureIntent.addCategory(Intent.CATEGORY_DEFAULT);

			File photoFile = null;
			try{
				// createImageFile returns null when the public Pictures folder cannot be written;
				// the camera option is then dropped and mCameraPhotoPath stays null.
				photoFile = createImageFile();
			} catch (IOException ex){
	            // Error occurred while creating the File
				ex.printStackTrace();
				Log.e(TAG, "Unable to create Image File", ex);
	        }

			if (photoFile != null){
	            // The FileProvider authority is the package name plus ".fileprovider". It has to
	            // match a provider declared in the manifest, or getUriForFile throws.
	            mCameraPhotoPath =
						FileProvider.getUriForFile(
								getApplicationContext(),
								getPackageName()+".fileprovider",
								photoFile);
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraPhotoPath);
				// Lets the camera app write into, and read from, the content URI it receives as
				// EXTRA_OUTPUT.
				takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	        } else {
				mCameraPhotoPath = null;
	            takePictureIntent = null;
	        }

			Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
			contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
			//支持多选
			contentSelectionIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
			contentSelectionIntent.setType("image/*");

			Intent[] intentArray;
			if(takePictureIntent != null){
				intentArray = new Intent[]{takePictureIntent};
			} else {
				intentArray = new Intent[2];
			}

			Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
			chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
			// The camera intent rides along as an initial intent of the outer chooser, and the
			// gallery picker is the main intent.
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

			startActivityForResult(Intent.createChooser(chooserIntent, "Choose"), CHOOSE_REQUEST_CODE);

		}

		/**
		 * Called first from the activity's onActivityResult for every result. On RESULT_OK it acts
		 * only on CHOOSE_REQUEST_CODE, but on RESULT_CANCELED it answers any pending chooser
		 * callback with null whatever the request code was.
		 */
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			Log.d("requestCode===", requestCode + "====");
			switch (resultCode) {
				case Activity.RESULT_OK:
					switch (requestCode) {
						case CHOOSE_REQUEST_CODE:
							// The older single-URI callback gets data.getData(), which is null for
							// a camera shot, and is cleared after this one reply.
							if (mUploadMessage != null) {
								Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null
										: data.getData();
								mUploadMessage.onReceiveValue(result);
								mUploadMessage = null;
							}
							Uri[] images = null;
							Uri result;
							Bitmap bitmap;
							String localPath;
							boolean isFromAlbum = false;
							if (mUploadCallbackAboveL != null) {
								result = (data == null || resultCode != Activity.RESULT_OK) ? null
										: data.getData();
								// A single picked image counts only if it decodes. decodeFile
								// returns null for a damaged file, getWidth on null then throws,
								// and the catch leaves images null, so the page gets null.
								if (result != null) {
									isFromAlbum = true;
									Log.e(TAG,"isFromAlbum:"+isFromAlbum);
									Log.e(TAG,"result:"+result.getPath());
									//selected single image from album
									try {
										localPath = handleImagePathOnAlbum(getApplicationContext(),result);
										Log.e(TAG,"result-localPath:"+localPath);
										bitmap = BitmapFactory.decodeFile(localPath);
										int width = bitmap.getWidth();
										images = new Uri[1];
										images[0] = result;
									} catch (Exception ex) {
										ex.printStackTrace();
										Log.e(TAG,"图片损坏或不完整:"+result.getPath());
										images = null;
									}
								}else if(data != null){
									ClipData clipData = data.getClipData();
									if(clipData != null && clipData.getItemCount() > 0){
										isFromAlbum = true;
										Log.e(TAG,"isFromAlbum:"+isFromAlbum);
										int size = clipData.getItemCount();
										ArrayList<Uri> uris = new ArrayList<>();
										Log.e(TAG,"ClipData CNT = "+size);
										int x;
										for (x=0; x< size; x++){
											ClipData.Item item = clipData.getItemAt(x);
											Uri uri = item.getUri();
											String path = uri.getPath();
											Log.e(TAG,"uri:"+size+", path:"+path);
											localPath = handleImagePathOnAlbum(getApplicationContext(),uri);
											Log.e(TAG,"uri-localPath:"+localPath);
											try {
												bitmap = BitmapFactory.decodeFile(localPath);
												int width = bitmap.getWidth();
												uris.add(uri);
												Log.e(TAG,"图片有效："+path);
											}catch (Exception ex){
												ex.printStackTrace();
												Log.e(TAG,"图片损坏或不完整:"+path);
											}
										}
										if(uris != null && uris.size() > 0){
											int cnt = uris.size();
											images = new Uri[cnt];
											for(x=0; x<cnt; x++){
												images[x] = uris.get(x);
											}
										}else{
											images = null;
										}
									}
								}
								if(isFromAlbum){
									if(images != null && images.length > 0){
										mUploadCallbackAboveL
												.onReceiveValue(images);
									}else{
										Log.e(TAG,"无有效图片！");
										mUploadCallbackAboveL.onReceiveValue(null);
									}
								}else{
									Log.e(TAG,"isFromAlbum:"+isFromAlbum);
									result = mCameraPhotoPath;
									mUploadCallbackAboveL
											.onReceiveValue(new Uri[]{result});
								}
								// Cleared after replying so that a second result cannot answer the
								// same file input again.
								mUploadCallbackAboveL = null;
							}
					}
					break;
				// A cancelled chooser still has to answer both callbacks with null; otherwise the
				// page's file input waits for a result that never comes.
				case Activity.RESULT_CANCELED:
					if (mUploadMessage != null) {
						mUploadMessage.onReceiveValue(null);
						mUploadMessage = null;
					}
					if (mUploadCallbackAboveL != null) {
						mUploadCallbackAboveL.onReceiveValue(null);
						mUploadCallbackAboveL = null;
					}

					break;
			}
		}
	}
	/**
	 * 下载网络图片的异步任务
	 */
	class downloaderAnsyTask extends AsyncTask<String, String, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			String senderUrl = arg0[0];
			// The title is the last '/' segment of the URL; for example ".../img/a.png" becomes
			// "a.png".
			String[] split = senderUrl.split("/");
			String fileName = split[split.length - 1];
			String localPath = "";
			try {
				//下载网络图片,得到一个InputStream输入流
				HttpDownloader downloader = new HttpDownloader();
				InputStream mIS = downloader.getInputStreamFromUrl(senderUrl);
				//将InputStream输入流转换为Bitmap即可
				Bitmap mBmp = BitmapFactory.decodeStream(mIS);
				//将图片插入系统相册
				localPath = MediaStore.Images.Media
						.insertImage(
								getApplicationContext().getContentResolver(),
								mBmp, fileName, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// An empty string is returned when the download or insert throws. onPostExecute checks
			// for it and then skips the scanner broadcast.
			return localPath;
		}

		@Override
		protected void onPostExecute(String localPath) {
			super.onPostExecute(localPath);
			Log.e(">>> ", "save Photo path:" + localPath);
			// Only a non-empty result from insertImage triggers the media-scanner broadcast for
			// the new entry.
			if (!TextUtils.isEmpty(localPath)) {
				if (getApplicationContext() != null) {
					getApplicationContext()
							.sendBroadcast(
									new Intent(
											Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
											Uri.parse("file://" + localPath)));
				}
			}
		}

	}

	/**
	 * Dispatches one bridge request by its module name; names that no branch matches are ignored.
	 * Most branches read required keys with getString, which throws JSONException when a key is
	 * missing; each branch catches that and logs it, so the request is dropped with no reply.
	 */
	@SuppressLint("UseValueOf") @SuppressWarnings("unchecked") public void actionStart(WebView webView, String senderModuleName, JSONObject senderData, JsCallback jsCallback) {
		// Stored before dispatch so that asynchronous completions and activity results reply to
		// this request's callback.
		this.jsCallback = jsCallback;
		Log.i("TAG", "启动模块：" + senderModuleName);
		if (senderModuleName.equals("ZW_FRAME_START_NATIVE_MODEL")) {
			Log.i("TAG", "启动原生模块");
			try {
				// All five keys must be present even when the chosen screen uses fewer of them,
				// since a missing one throws before any branch runs. Integer.valueOf needs
				// createId to be numeric for the codes that use it.
				String modelName = senderData.getString("modelName").toString();
				String modelCode = senderData.getString("modelCode").toString();
				String createId = senderData.getString("createId").toString();
				String accountName = senderData.getString("accountName").toString();
				String mobilePhone = senderData.getString("mobilePhone").toString();
				Log.i("TAG","modelName:" + modelName);
				Log.i("TAG","modelCode:" + modelCode);
				Log.i("TAG","createId:" + createId);
				Log.i("TAG","accountName:" + accountName);
				Log.i("TAG","mobilePhone:" + mobilePhone);
				//跳转到客户详情页面
				if ("0001".equals(modelCode)) {
					Intent intent = new Intent(this,CustomerDetailAct.class);
					intent.putExtra("customer",Integer.valueOf(createId));
					startActivity(intent);
				} else if ("0002".equals(modelCode)) {
					Bundle bundle = new Bundle();
					bundle.putInt("CreateId", Integer.valueOf(createId));
					bundle.putString("name", accountName);
					bundle.putString("phone", mobilePhone);
					Intent intent = new Intent().putExtras(bundle);
					intent.setClass(this, AddKeepMachineAct.class);
					startActivity(intent);
				}else if ("0003".equals(modelCode)) {
					Bundle bundle = new Bundle();
					bundle.putInt("CreateId", Integer.valueOf(createId));
					bundle.putString("name", accountName);
					bundle.putString("phone", mobilePhone);
					Intent intent = new Intent().putExtras(bundle);
					intent.setClass(this, AddPeopleAct.class);
					startActivity(intent);
					//跳转到添加拜访页面
				}else if ("0004".equals(modelCode)) {
					Bundle bundle = new Bundle();
					bundle.putString("name", accountName);
					bundle.putString("phone", mobilePhone);
					Intent intent = new Intent().putExtras(bundle);
					intent.setClass(this, AddVisitAct.class);
					intent.putExtra("which","add");
					startActivity(intent);

				} else if ("1001".equals(modelCode)){
					try {
						PurchaseService service = new PurchaseService(webView.getContext());
						Purchase purchase = service.getPurchase(createId);
						Intent intent = new Intent (this,DirectResultGroupAct.class);
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("purchase",purchase);
						intent.putExtras(mBundle);
						startActivity(intent);
					} catch (DBOperatorException e) {
						e.printStackTrace();
					}

				}

				Log.i("TAG", "modelName:" + modelName + ";" + "modelCode:" + modelCode);
			} catch (JSONException e) {
				Log.i("TAG", "启动原生页面异常");
				e.printStackTrace();
			}
		}  else if (senderModuleName.equals("ZW_UI_TARGET")) {
			Log.i("TAG", "ZW_UI_TARGET");
			try {
				String createid = senderData.getString("createid").toString();
				
				typesHcs = getSetTagsTypeHcs(webView.getContext());
				typesAgent = getSetTagsTypeAgent(webView.getContext());
				// Tags of the first list come before tags of the agency list; getSetTagsType
				// merges them into types.
				types = getSetTagsType(typesHcs,typesAgent);
				CustomerService cust = new CustomerService(webView.getContext());
				TCustSetTag selectTag = cust.selectTag(createid);
				selectedTag = "";
				if (selectTag != null) {
					// Stored targetInfo is '@'-separated and empty parts are skipped. For example
					// "A@@B" splits into ["A", "", "B"] and becomes "A;B". The types.length branch
					// appends the same thing as the else branch.
					String [] arr=selectTag.getTargetInfo().split("@");
					for(int i=0;i<arr.length;i++){
						//只能用 ";"
						if(!"".equals(arr[i])){
							if(i==0){
				                selectedTag+=arr[i];
							}else if(i==(types.length-1)){
								selectedTag+=";"+arr[i];
							}
							else{
				                selectedTag+=";"+arr[i];
							}
						}
					}
				}
                webView.post(new Runnable() {
					@Override
					public void run() {
						 try {
								String string="";
								// Joins types with ';'; for example ["x|1", "y|2"] becomes
								// "x|1;y|2". The reply has code "01", the list as its message, and
								// the stored tags under "selected".
								for(int i=0;i<types.length;i++){
									if(i==0){
										string+=types[i];
									}else if(i==(types.length-1)){
										string+=";"+types[i];
									}
									else{
										string+=";"+types[i];
									}
								}
								Log.e("ZW_UI_TARGET", "res:" +string);
								JSONObject data =CommonUtil.setResponseDataTwo("01",string, "selected", selectedTag, "", "");
								jsCallback.apply(data);
						 } catch (JsCallback.JsCallbackException e) {
							e.printStackTrace();
						}
					}
                });

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (senderModuleName.equals("ZW_SUBMIT_CUST_TAG")) {
		Log.i("TAG", "ZW_SUBMIT_CUST_TAG");
		try {
			String title = senderData.getString("title").toString();
			titleArray = null;
			String createid = senderData.getString("createid").toString();
			SharedPreferences settinfPreferences = getSharedPreferences("hcsShareData", Activity.MODE_PRIVATE);
			// The user role comes from the private "hcsShareData" preferences and defaults to "".
			final String userRole = settinfPreferences.getString("type", "");
			Log.e("ZW_SUBMIT_CUST_TAG", "title:" +title+";createId:" +createid);
			// The title is split on ';' only when it contains one; for example "a;b" gives ["a",
			// "b"] and "a" gives ["a"].
			if(!TextUtils.isEmpty(title) && title.contains(";")){
				titleArray = title.split("\\;");
			}else{
				if(TextUtils.isEmpty(title)){
					JSONObject data =CommonUtil.setResponseData(String.valueOf("0"),"提交失败，无效目标设定名称", "", "");
					Log.e("jsCallback", "jsCallback="+data.toString());
					jsCallback.apply(data);
					return;
				}
				titleArray = new String[1];
				titleArray[0] = title;
			}
			titleArrayResult = null;
			titleArrayResult = new ArrayList<>();
			final String finalCreateid = createid;
			// Each commitV2 call runs on this thread, away from the main thread. The combined
			// reply is posted back to the WebView's thread before jsCallback is used.
			new Thread(){
				@Override
				public void run() {
					String titleResult;
					try{
					CommitSetCustTags setTag = new CommitSetCustTags(getApplicationContext());
						for(String tagStr : titleArray){
							titleResult = setTag.commitV2(null, false, false, 0, "", "", null, tagStr, userRole, finalCreateid);
							if(!TextUtils.isEmpty(titleResult) && titleResult.trim().length() > 0){
								titleArrayResult.add(titleResult);
							}
						}
						webView.post(new Runnable() {
							@Override
							public void run() {
								try {
									String res= "";
									for (int i=0; i<titleArrayResult.size(); i++){
										res += titleArrayResult.get(i);
									}
									JSONObject data =CommonUtil.setResponseData(String.valueOf("1"),res, "", "");
									Log.e("jsCallback", "jsCallback="+data.toString());
									jsCallback.apply(data);
								} catch (JsCallback.JsCallbackException e){
									e.printStackTrace();
								}
							}
						});
					} catch (Exception ex){
						ex.printStackTrace();
					}
				}
			}.start();

			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (JsCallback.JsCallbackException e) {
			e.printStackTrace();
		}
	}else if(senderModuleName.equals("ZW_CALL_PHONE")){
			// Asks for confirmation, then opens AddVisitAct in add mode, filled in with the call
			// details and the current time, and finishes this activity; this branch dials nothing
			// itself. Type "02" passes the talker fields from the page with TEL "2". Other types
			// pass the account holder as the talker with TEL "1".
			this.callType = "";
			try {
				this.callType = senderData.getString("callType").toString();
				if("02".equals(callType)){
					final String accountName = senderData.getString("accountName").toString();
					final String mobilePhone = senderData.getString("mobilePhone").toString();
					// talkType is trimmed when non-empty; getString has already thrown if the key
					// is missing.
					String talkTypeText = !TextUtils.isEmpty(senderData.getString("talkType"))?senderData.getString("talkType").trim():"";
					final String talkType = talkTypeText;
					final String talkName = senderData.getString("talkName").toString();
					final String talkPhone = senderData.getString("talkPhone").toString();
					new AlertDialog.Builder(webView.getContext())
							.setTitle("提示")
							.setMessage("确定拨打该电话？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Nothing happens when Utils.isFastDoubleClick reports
											// a repeated tap, so a double tap cannot open two
											// visit screens.
											if(!Utils.isFastDoubleClick()){
												SimpleDateFormat sDateFormat = new SimpleDateFormat(
														"yyyy-MM-dd HH:mm:ss");
												String date = sDateFormat.format(new java.util.Date());

												Intent inIntent = new Intent();
												inIntent.setClass(
														webView.getContext(),
														AddVisitAct.class);
												inIntent.putExtra("TEL", "2");
												//添加拜访
												inIntent.putExtra("which", "add");
												inIntent.putExtra("custTel", mobilePhone);
												inIntent.putExtra("currentTime", date);
												//1-客户联系方式
												inIntent.putExtra("kehumingcheng",accountName);
												//2 - 拜访客户联系方式拨打电话所用到的
												inIntent.putExtra("shoujidianhua",
														mobilePhone);
												UseSubString us = new UseSubString();
												String[] datas = XmlData.getList(webView.getContext(), "strTalker");

												//进销存新增需要字段
												inIntent.putExtra("qiatanzhe", talkType);
												inIntent.putExtra("qiatanzheName",
														talkName);
												inIntent.putExtra("qiatanzheTel",
														talkPhone);
												//增加拜访的沟通方式字段
												inIntent.putExtra("baifangfangshi", "电话");
												startActivity(inIntent);
												// Finishing here lets the visit screen take the
												// place of this bridge screen.
												finish();
											}

										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
										}
									}).show();
				}else{
					final String accountName = senderData.getString("accountName").toString();
					final String mobilePhone = senderData.getString("mobilePhone").toString();
					new AlertDialog.Builder(webView.getContext())
							.setTitle("提示")
							.setMessage("确定拨打该电话？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											//Intent 传值
											SimpleDateFormat sDateFormat = new SimpleDateFormat(
													"yyyy-MM-dd HH:mm:ss");
											String date = sDateFormat.format(new java.util.Date());

											Intent inIntent = new Intent();
											inIntent.setClass(webView.getContext(),
													AddVisitAct.class);
											inIntent.putExtra("TEL", "1");
											inIntent.putExtra("which", "add");
											inIntent.putExtra("custTel", mobilePhone);
											inIntent.putExtra("currentTime", date);

											inIntent.putExtra("kehumingcheng", accountName);

											inIntent.putExtra("shoujidianhua",mobilePhone.toString());
											//进销存新增需要字段
											inIntent.putExtra("qiatanzhe", "本人");
											inIntent.putExtra("qiatanzheName", accountName);
											inIntent.putExtra("qiatanzheTel", mobilePhone);
											inIntent.putExtra("baifangfangshi", "电话");
											startActivity(inIntent);
											finish();

										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
										}
									}).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if ("ZW_CALLPHONE_VUE".equals(senderModuleName)) {
			if(Build.VERSION.SDK_INT>=23
					&& ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED){
				ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CALL_PHONE},11);
			}else{
				this.callType = "";
				isCustPhone = true;
				this.urlStr = null;
				try {
					// urlStr and callType are stored in fields because onActivityResult reads them
					// after the call ends to offer the visit page.
					this.urlStr = senderData.getString("urlStr");
					this.callType = senderData.getString("callType").toString();
					// optString returns "" for a missing key, so a missing number dials a bare
					// "tel:".
					final String mobilePhone = senderData.optString("mobilePhone");
					final String talkPhone = senderData.optString("talkPhone");

					if ("02".equals(callType)) {
						new AlertDialog.Builder(webView.getContext()).setTitle("提示").setMessage("确定拨打该电话？")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if (!Utils.isFastDoubleClick()) {
											inDialing = true;
											// The start time is taken when the user confirms, just
											// before the dialer starts; onActivityResult later
											// measures the call from it.
											vueStartPhoneTime = System.currentTimeMillis();
											Log.e("StartPhoneTime", ">>>>>>>  "+ DateUtils.date2String(new Date(vueStartPhoneTime), "yy-MM-dd HH:mm:ss") +"  <<<<<<<");
											isCustPhone = false;
											Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + talkPhone));
											intent.setFlags(1000);
											// Started for a result under REQUEST_CODE_CALL_PHONE,
											// so returning from the dialer calls onActivityResult,
											// which shows the visit prompt.
											startActivityForResult(intent, REQUEST_CODE_CALL_PHONE);
										}
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						}).show();
					} else {
						new AlertDialog.Builder(webView.getContext()).setTitle("提示").setMessage("确定拨打该电话？")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if (!Utils.isFastDoubleClick()) {
											vueStartPhoneTime = System.currentTimeMillis();
											Log.e("StartPhoneTime", ">>>>>>>  "+ DateUtils.date2String(new Date(vueStartPhoneTime), "yy-MM-dd HH:mm:ss") +"  <<<<<<<");
											isCustPhone = true;
											Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + mobilePhone));
											intent.setFlags(1000);
											startActivityForResult(intent, REQUEST_CODE_CALL_PHONE);
										}
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						}).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else if ("ZW_Frame_Logout".equals(senderModuleName)) {

				Intent intent = new Intent();
	            // CLEAR_TOP removes the activities above an existing login screen in the task, so
	            // going back does not reach this page.
	            intent.setClass(this,LoginActV2.class);
	            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(intent);
		} else if ("ZW_Frame_MAKE_CALL".equals(senderModuleName)) {
			String mobilePhone = "";
			try {
				mobilePhone = senderData.getString("mobilePhone").toString();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if(TextUtils.isEmpty(mobilePhone)){
				mobilePhone = "";
			}else{
				mobilePhone = mobilePhone.trim();
			}
			if(Build.VERSION.SDK_INT>=23
					&& ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED){
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},11);
			}else{
				Intent intent = new Intent("android.intent.action.CALL",Uri.parse("tel:" + mobilePhone));
				startActivity(intent);
			}
		} else if (senderModuleName.equals("ZW_UI_CLEANLOGIN")) {
			Intent intent = new Intent();
			intent.setClass(this, LoginActV2.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// "clearAll" resets the cached account and every stored login field. "clearPwd" clears
			// only the password and the remember flag and tells the login screen so through the
			// "clearPwd" extra. A missing or other style just opens the login screen.
			if(senderData != null && senderData.has("clearStyle")){
				String style = senderData.optString("clearStyle", "");
				if(!TextUtils.isEmpty(style)){
					style = style.trim();
					if(TextUtils.equals(style, "clearAll")){
						ACache aCache = ACache.get(getApplicationContext());
						aCache.put("accountInfo",new AccountInfo());
						SharedPreUtils.setSharePre(getApplicationContext(),"hcsShareData","lastLoginTime","");
						SharedPreUtils.setSharePre(getApplicationContext(),"hcsShareData","lastLoginUserName","");
						SharedPreUtils.setSharePre(getApplicationContext(),"hcsShareData","lastLoginUserId","");
						SharedPreUtils.setSharePre(getApplicationContext(),"hcsShareData","userName","");
						SharedPreUtils.setSharePre(getApplicationContext(),"hcsShareData","password","");
						SharedPreUtils.setSharePre(getApplicationContext(),"hcsShareData","isRemenberPass","false");
					}else if(TextUtils.equals(style, "clearPwd")){
						SharedPreUtils.setSharePre(getApplicationContext(),"hcsShareData","password","");
						SharedPreUtils.setSharePre(getApplicationContext(),"hcsShareData","isRemenberPass","false");
						intent.putExtra("clearPwd", true);
					}
				}
			}
			startActivity(intent);
		} else if (senderModuleName.equals("ZW_Frame_MOBILE_CONTACTS")) {
			// 查询手机通讯录
            Log.i("TAG", "查询手机通讯录");
            // Reading the phone contacts and replying to the page are left to ZWH5FrameBase.
            ZWH5FrameBase.getContacts(webView, senderData, jsCallback);
		} else if (senderModuleName.equals("ZW_Frame_StartH5Model")){
			/**
			 * 启动H5模块
			 */
			Log.i("TAG", "启动H5模块");
			
			try {
				String modelName = senderData.getString("modelName").toString();
				String modelCode = senderData.getString("modelCode").toString();
				String urlStr = senderData.getString("urlStr").toString();
				Log.i("TAG", "modelName:" + modelName + ";" + "modelCode:" + modelCode + ";" + "urlStr"
						+ urlStr);
			} catch (JSONException e) {
				Log.i("TAG", "启动H5页面异常");
				e.printStackTrace();
			}
			

		} else if (senderModuleName.equals("ZW_CAMERA_TAKE_PHOTO")) {

			if (webView.getContext() instanceof Activity) {


				try {
					Map<String, Object> jsonToMap = CommonUtil.jsonToMap(senderData);
					this.imageSize = Double.parseDouble(CommonUtil.convertZeroNull(jsonToMap.get("imageSize")));
					this.compress = new Double(CommonUtil.convertZeroNull(jsonToMap.get("compress")));
					this.imageName = "";
					this.imageName = CommonUtil.convertStringNull(jsonToMap.get("imageName"));

					Log.w("拍照前","imageSize:" + imageSize + ";compress:" + compress
							+ ";imageName:" + imageName);

					String path = SDCardUtils.getImageTempPath(this, "");


					File file = new File(path);
					// The temp image folder is created first if needed, because the camera app
					// writes straight into it through the file URI.
					if (!file.exists()) {
						file.mkdirs();
					}
					Log.w("拍照前","path:" + path);

					if (imageName.contains(".")) {
						FileUtil.deleteFile(new File(path + imageName));//删除上一次拍摄的图片缓存
						Log.i("重拍照片", "imageName:" + imageName);
					} else {
						imageName = CommonUtil.getFirstImageName(imageName);
						Log.i("新拍照片", "imageName:" + imageName);
					}

					// 启动拍照
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					Uri uri = Uri.fromFile(new File(path + "/"
							+ imageName));
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

					startActivityForResult(intent, REQUEST_CODE_TAKEPHOTO);

				} catch (Exception e) {
					e.printStackTrace();
					Log.i("TAG", "****错误信息****：" + e.toString());
				}

			}


		} else if (senderModuleName.equals("ZW_Frame_GetPhoto")) {
			Log.d("ZW_Frame_GetPhoto", "启动拍照或者相册跳转模块");

			if(webView.getContext() instanceof Activity){
				try {
					int permission_write = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
					int permission_read = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
					// Above API 27, missing storage read or write permission leads only to a
					// request with code 1, and the page must ask again afterwards.
					if(Build.VERSION.SDK_INT > 27 && (permission_write != 0 || permission_read != 0)){
						Toast.makeText(this,"正在请求权限",Toast.LENGTH_SHORT).show();
						ActivityCompat.requestPermissions(this,new String[]{
								Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.READ_EXTERNAL_STORAGE},1
						);
					}else{
						String state = Environment.getExternalStorageState();
						if (state.equals(Environment.MEDIA_MOUNTED)) {
							// Stored in the static mSdRootPath, because the gallery result branch
							// builds its save folder from it later.
							mSdRootPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "hcs" + File.separator;
							String type = senderData.getString("type");
							this.imageName = "";
							if (!TextUtils.isEmpty(type) && TextUtils.equals(type.trim(), "Camera")) {
								int permission_camera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
								// The camera permission is checked only for the camera path; a
								// denial leads to a request with code 2 and no reply.
								if(Build.VERSION.SDK_INT > 27 && permission_camera != 0){
									Toast.makeText(this,"正在请求相机权限",Toast.LENGTH_SHORT).show();
									ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA},2);
								}else{
									String loginId = SharedPreUtils.getSharePre(getApplicationContext(),
											"hcsShareData", "userID",
											"unknown");
									File file = new File(mSdRootPath + loginId + File.separator + "visit"
											+ File.separator);
									if (!file.exists()) {
										file.mkdir();
									}
									//文件名称  Guid:imgName+.jpg
									UUID uuid = UUID.randomUUID();
									// A random UUID without its four dashes is 32 hex characters,
									// so every shot gets a new 36-character name ending in ".jpg".
									this.imgName = uuid.toString().replace("-","")+".jpg";
									//Uri.fromFile  -->与 file:///  相匹配，
									this.imageUri = Uri.fromFile(new File(file.getAbsolutePath() + File.separator + this.imgName));
									// On every API level from 10 up the file URI above is replaced
									// by a new MediaStore row from createImageUriForQ, so the
									// camera writes into that row.
									if (Build.VERSION.SDK_INT >= 10){
										imageUri = createImageUriForQ();
									}
									Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
									openCameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
									startActivityForResult(openCameraIntent, REQUEST_CODE_GET_CAMERA_PHOTO);
								}

							} else if (!TextUtils.isEmpty(type) && TextUtils.equals(type.trim(), "Library")) {

								this.imgName = "";
								// ACTION_PICK on the external image collection lets the user
								// choose one image; the result is handled under
								// REQUEST_CODE_GET_CHOOSE_PHOTO.
								Intent intentToPickPic = new Intent(Intent.ACTION_PICK,null);
								intentToPickPic.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
								startActivityForResult(intentToPickPic, REQUEST_CODE_GET_CHOOSE_PHOTO);

							} else if(TextUtils.isEmpty(type) || type.trim().length() == 0) {

								JSONObject returnData = CommonUtil.setImgResponseDataV2("07", "无效传参", "", "");
								jsCallback.apply(returnData);

							}

						} else {
							JSONObject returnData = CommonUtil.setImgResponseDataV2("08", "未加载存储路径", "", "");
							jsCallback.apply(returnData);

						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					Log.i("TAG", "****错误信息****：" + e.toString());
					try {
						JSONObject returnData = CommonUtil.setImgResponseDataV2("06","程序异常："+e.getMessage(), "", "");
						jsCallback.apply(returnData);

					} catch (JsCallback.JsCallbackException e1) {
						e1.printStackTrace();
					}
				}
			}


		} else if (senderModuleName.equals("ZW_Frame_SaveUserAction")) {

			//保存用户操作行为

			try {

				/**
				 * "logModule":"模块名称","logEvent":"事件描述"
				 */
				String logModule = senderData.getString("logModule");
				String logEvent = senderData.getString("logEvent");
				//保存日志
				if(!TextUtils.isEmpty(logModule) && !TextUtils.isEmpty(logEvent)){
					FileUtil.savingUserAction(this,logModule,logEvent);
				}else{
				    JSONObject responseData = CommonUtil.setResponseData("02", "无效传参: " +
                            (TextUtils.isEmpty(logModule)?"logModule" : "logEvent"), "", "");
					jsCallback.apply(responseData);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (JsCallback.JsCallbackException e) {
				e.printStackTrace();
			}
		} else if (senderModuleName.equals("ZW_MAP_NOW_LOCATION")) {

			//获取位置信息
			Log.i("TAG", "启动定位模块");
			// Getting the location and replying to the page are left to ZWH5FrameBase.
			ZWH5FrameBase.getNowLocation(webView,jsCallback);

		}  else if (senderModuleName.equals("ZW_Frame_Get_Screen_Orientation")) {
			/**
			 * 查询当前屏幕显示的状态，横屏还是竖屏
			 */
			//获取屏幕模式
			Log.i("TAG", "获取屏幕方向（横/竖）");
			JSONObject responseData = CommonUtil.setResponseData("99","Error", "","");
			// Maps the value from getScreenOrientation: 1 replies "1" (portrait), 2 replies "2"
			// (landscape), and any other value replies "0".
			int orientation = ZWH5FrameBase.getScreenOrientation(this);
			try {
				if(1 == orientation){
					responseData = CommonUtil.setResponseData("1","显示竖屏", "","");
				}else if(2 == orientation){
					responseData = CommonUtil.setResponseData("2","显示横屏", "","");
				}else{
					responseData = CommonUtil.setResponseData("0","自行切换", "","");
				}
				jsCallback.apply(responseData);
			} catch (JsCallback.JsCallbackException e) {
				e.printStackTrace();
			}

		}  else if(senderModuleName.equals("ZW_Frame_Enable_Auto_Screen_Orientation")) {
			/**
			 * 开启或关闭屏幕方向随机身自动切换，AutoOrientation为true时开启
			 */
			Log.i("TAG", "(开启/关闭)屏幕方向切换");
			boolean enable = false;
			try {
				// Only the string "true", trimmed and in any case, turns automatic rotation on. A
				// missing key or any other value turns it off.
				String tmpstr = senderData.getString("AutoOrientation");
				if(!TextUtils.isEmpty(tmpstr) && tmpstr.trim().equalsIgnoreCase("true")){
					enable = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ZWH5FrameBase.enableScreenOrientationChange(this, enable);

		} else if (senderModuleName.equals("ZW_FRAME_MUNU_ROLES")) {
			//获取当前用户信息

			String userId = SharedPreUtils.getSharePre(this, "hcsShareData", "firstlogin");
			String account = SharedPreUtils.getSharePre(this, "hcsShareData", "userName");
			String userName = SharedPreUtils.getSharePre(this, "hcsShareData", "userNameC");
			String userRole = SharedPreUtils.getSharePre(this, "hcsShareData", "type");
			String agencyNm = SharedPreUtils.getSharePre(this,"hcsShareData","agencySimpleNm");
			String evaluatePermission = SharedPreUtils.getSharePre(this, "hcsShareData", "evaluatePermission");

			// Builds a text block of labelled user fields from the stored preferences, one per
			// line, and hands it to getUserInfo to send back.
			final StringBuilder info = new StringBuilder("");
			info.append("\n").append(" 用户ID:").append(userId).append("\n").append("登录账号:").append(account).append("\n")
					.append("用户名称:").append(userName).append("\n").append("用户角色:").append(userRole).append("\n")
					.append("代理店编码:").append(agencyNm).append("\n").append("评估权限:").append(evaluatePermission).append("\n");

			ZWH5FrameBase.getUserInfo(webView,senderData,jsCallback,info.toString());

		} else if (senderModuleName.equals("ZW_Camera_Available")) {
			//判断摄像头是否可用

			ZWH5FrameBase.getCameraIsAvailable(webView,jsCallback);

		}  else if (senderModuleName.equals("ZW_CAMERA_ACTIVE")) {
			//判断摄像头是否已授权

			ZWH5FrameBase.getCameraIsGranted(webView, jsCallback);

		}else if (senderModuleName.equals("ZW_UI_H5_MD5")) {
			Log.i("TAG","获取H5_Md5");
			//H5版本判断
			String h5Md5 = Utils.getH5ZipMD5(getApplicationContext());
			// The reply defaults to "00" and becomes "01" with the MD5 under "h5Md5" only when
			// Utils.getH5ZipMD5 returns a non-empty value.
			JSONObject responseData = CommonUtil.setResponseData("00","获取H5版本读取失败", "h5Md5","");
			try {
				if(!TextUtils.isEmpty(h5Md5)){
					responseData = CommonUtil.setResponseData("01","H5版本信息读取成功","h5Md5","" +h5Md5);
				}
				jsCallback.apply(responseData);
			} catch (JsCallback.JsCallbackException e) {
				e.printStackTrace();
			}

		}else if (senderModuleName.equals("ZW_UI_VERSION")) {
			Log.i("TAG", "版本更新");
			try {
				String verStatus = senderData.getString("versionStatus");
				String appUrl = senderData.getString("appUrl");
				// The update dialog opens only when both values are non-empty and the trimmed
				// status is not "1"; for example status "0" shows it and "1" does not.
				if (!TextUtils.isEmpty(appUrl) && !TextUtils.isEmpty(verStatus)
						&& !"1".equals(verStatus.trim())) {
					new SVUpdateApkDialog(this, 3,appUrl, R.style.download_dialog,
							"", "", R.layout.download_dialog_sv_in_h5).show();
					Log.i("TAG", "版本更新,status = " + verStatus
							+ ", appUrl = " + appUrl);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (senderModuleName.equals("ZW_UI_H5VERSION")) {
			Log.i("TAG", "版本更新");
			try {
				@SuppressWarnings("unused")
				String h5Status = senderData.getString("h5Status");
				String h5Url = senderData.getString("h5Url");

				// This activity is passed both as the context and as the listener, so the outcome
				// of the download reaches onH5Update, which replies to the page.
				new SV_H5DownloadAsyncTask().execute(h5Url,null,null,this,this);

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}else if (senderModuleName.equals("ZW_FRAME_Calculator_MODEL")){
			Log.i("TAG", "跳转融资计算器");
			if (webView.getContext() instanceof Activity) {
				//存一下埋点
				FileUtil.savingUserAction(webView.getContext(), "融资计算器", "onClick");
				//标记一下是从这边进去的
				SharedPreferences sp = getSharedPreferences("calculatorcachedata",MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("isopennoequal", false);
				editor.commit();
				Intent intent = new Intent();
				intent.setClass(webView.getContext(), FinancingcalculatorNoEqAct.class);
				startActivity(intent);
			}

		} else if (senderModuleName.equals("ZW_UI_OpenAttachment")){
			Log.i("TAG", "版本更新");
			try {
				//权限申请
				int permission_write = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
				int permission_read = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
				if(Build.VERSION.SDK_INT > 27 && (permission_write != 0 || permission_read != 0)){
					Toast.makeText(this,"正在请求权限",Toast.LENGTH_SHORT).show();
					ActivityCompat.requestPermissions(this,new String[]{
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.READ_EXTERNAL_STORAGE},1
					);
				}else{
					//打开附件，本地不存在时下载
					String downloadUrl = senderData.getString("DownloadUrl");
					String fileName = senderData.getString("FileFullName");

					String attachDir = new FileUtils().getSDPATH()+"hcs"+File.separator+"attachment"+File.separator;
					File file = new File(attachDir+fileName);
					// isInsideDir rejects names that leave the attachment folder; for example
					// "../x.pdf" resolves one level up. A rejected or empty name is only logged,
					// and no reply is sent.
					if(TextUtils.isEmpty(fileName) || !isInsideDir(new File(attachDir), file)){
						Log.e(TAG, "无效附件名称: " + fileName);
					}else if(file!=null&&file.exists()){
						Uri uri = null;
						if (Build.VERSION.SDK_INT > 23) {
							uri = FileProvider.getUriForFile(getApplicationContext(), "com.brilavia.fileprovider",file);
						} else {
							uri = Uri.parse(file.getAbsolutePath());
						}
						// An existing file is opened through the intent that Utils.openFile builds
						// for its path.
						Intent intentOpen = com.brilavia.utils.Utils.openFile(file.getAbsolutePath());
						startActivity(intentOpen);

					}else{
						// A missing file opens the download dialog, which is given the URL, the
						// name and this activity as its listener.
						new SVDownloadAttachmentDialog(this,R.style.download_dialog,downloadUrl,fileName,this).show();
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}  else if (senderModuleName.equals("ZW_QRCODE")){
            Log.i("TAG", "启动二维码模块");
            if (webView.getContext() instanceof Activity) {
                Intent intent = new Intent(webView.getContext(), CaptureActivity.class);
                // The scan result comes back under REQUEST_CODE_QECODE and is sent to the page as
                // "qrContent".
                startActivityForResult(intent, REQUEST_CODE_QECODE);
            }

        } else if (senderModuleName.equals("ZW_FRAME_SHARE_TO_WEIXIN")){
        	try {
				String shareType = senderData.getString("shareType").toString();
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
				 // Share type "03" copies the content to the clipboard and shares the title, a
				 // blank line and the content as plain text through a chooser.
				 if(shareType.equalsIgnoreCase("03")){
					
					String hint = senderData.getString("hint").toString();
					String content = senderData.getString("content").toString();
					cm.setText(content);
					String title = "";
					// isNull is true both for a missing key and for a JSON null, so the title
					// stays "" in either case.
					if(!senderData.isNull("title")){
						title = senderData.getString("title").toString();
					}
					Intent share_intent = new Intent();  
					share_intent.setAction(Intent.ACTION_SEND);
					share_intent.putExtra(Intent.EXTRA_TEXT,title+"\r\n\r\n"+content);
					share_intent.putExtra(Intent.EXTRA_SUBJECT, "");
					share_intent.setType("text/plain");  
					share_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
					share_intent  = Intent.createChooser(share_intent, "分享");  
					startActivity(share_intent);
					
				}else{
					 // Any other share type launches a fixed external app's launcher activity, and
					 // type "02" first copies the phone number to the clipboard. Any exception,
					 // including a missing app, shows a toast instead.
					 if(shareType.equalsIgnoreCase("02")){
						 
						 String mobilePhone = senderData.getString("mobilePhone").toString();
						 cm.setText(mobilePhone);
						 Toast.makeText(webView.getContext(), "手机号已复制到剪切板", Toast.LENGTH_LONG).show();
					 }
					 Intent intent = new Intent(Intent.ACTION_MAIN);
					 ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
					 intent.addCategory(Intent.CATEGORY_LAUNCHER);
					 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					 intent.setComponent(cmp);
 					 startActivity(intent);
				 }
			} catch (Exception e) {
				Toast.makeText(webView.getContext(), "检测到您手机没有安装微信", Toast.LENGTH_LONG).show();
			}
        	
        } else if (senderModuleName.equals("ZW_VOICE_XUNFEI")){
            Log.i("TAG", "启动语音听写模块");
            if (webView.getContext() instanceof Activity) {
                Intent intent = new Intent(webView.getContext(), TestIfytekAct.class);
                // The activity returns its text under "result"; onActivityResult shows it as a
                // centred toast.
                startActivityForResult(intent, REQUEST_CODE_IFYTEK);
            }

        }  else if (senderModuleName.equals("ZW_MAP_START_BAIDU")){
			Log.i("TAG", "启动地图模块");
			if (senderData != null){
				try {
					String latitude = senderData.getString("latitude").toString();
					String longitude = senderData.getString("longitude").toString();
					String title = senderData.getString("title").toString();
					String detail = senderData.getString("detail").toString();
					String zoomLevel = senderData.getString("zoomLevel").toString();
					Intent intent = new Intent();
					intent.putExtra("latitude",latitude);
					intent.putExtra("longitude",longitude);
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}  else if (senderModuleName.equals("ZW_BAIDU_MAP_DOWNLOAD")){
			//不做处理
		}  else if (senderModuleName.equals("ZW_Map_StartPage")){

			Log.i("TAG", "调起百度地图页面");

		} else if (senderModuleName.equals("ZW_Map_Distance")){

			Log.i("TAG", "根据坐标获取两点间的距离");
			
		} else if(senderModuleName.equals("ZW_FRAME_NATIVE_BACK")){
			
			Log.i("TAG", "返回");
			// Finishes without a transition animation: overridePendingTransition(0, 0) clears the
			// default one.
			finish();
			this.overridePendingTransition(0, 0);
		}   else if(senderModuleName.equals("ZW_SHOW_LOG")){

			Log.i("TAG", "保存日志");
			// Logs, image viewing, moving, deleting and saving are all left to ZWH5FrameBase,
			// which gets the same data and callback.
			ZWH5FrameBase.showLog(webView,  senderData, jsCallback);

		} else if (senderModuleName.equals("ZW_LOG_SAVE")){

			Log.i("TAG", "保存日志");
			ZWH5FrameBase.saveLog(webView, senderData,jsCallback);

		} else if (senderModuleName.equals("ZW_Photo_ViewPhotos")){

			Log.i("TAG", "查看图片");
			//图片浏览
			ZWH5FrameBase.viewImg(webView,senderData,jsCallback);

		} else if (senderModuleName.equals("ZW_Photo_Save")){

			Log.i("TAG", "本地照片移动到待上传目录");
			ZWH5FrameBase.imageMove(webView,  senderData, jsCallback);

		} else if (senderModuleName.equals("ZW_Photo_Delete")){
			Log.i("TAG", "删除图片");
			ZWH5FrameBase.imageDelete(webView,  senderData, jsCallback);
		}  else if (senderModuleName.equals("ZW_Photo_Upload")){
			//不做处理
		} else if (senderModuleName.equals("ZW_Frame_WebView")){
			
			Log.i("TAG", "webview操作");
			try {
				//仅返回和关闭
				String actionCode = senderData.getString("actionCode").toString();
				senderData.getString("actionName").toString();
				// actionName is read only so that a request without it throws and is dropped. Code
				// "01" on the main page asks whether to quit; every other case goes back one page
				// in history.
				boolean isMainPage = senderData.getBoolean("isMainPage");
				/*
				 * actionCode:
				 * 01：main page WebView
				 * isMainPage ：是不是主页 true false
				 */
				if(actionCode.equals("01") && isMainPage){
					AlertDialogUtils.showQuitDialog01(this,R.string.title_quit, R.string.message_quit);
				}else{
					webView.goBack();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.i("TAG", "****错误信息****：" + e.toString());
			}
		} else if (senderModuleName.equals("ZW_H5_SAVEINFO_FOR_VISIT")){

			// Saves a visit made in the page, with optional site, purchase and customer-relation
			// parts, into local storage. It replies "01" or "00" with VisitId, PurchaseId and
			// SiteId, which stay 0, 0 and null when nothing was saved.
			boolean succ = false;
			int visitId=0;
			int purchaseId=0;
			String siteId=null;
			String errStr = null;
			String userId = SharedPreUtils.getSharePre(getApplicationContext(),"hcsShareData", "userID");
			try {
				JSONObject jsonObject;
				VisitSiteH5Bean siteH5Bean=null;
				VisitH5Bean visitH5Bean=null;
				PurchaseH5Bean purchaseH5Bean=null;
				PurchaseExtH5Bean purchaseExtH5Bean=null;
				CustRelationH5Bean crH5Bean=null;

				String talkingTime = senderData.optString("talkingSpan");
				String telVisitFlag = senderData.optString("telVisiting");
				String data = senderData.optString("data");
				String selectIsKeyRelationId = senderData.optString("InterviewedCreatedById");
				String visitSendFlag = senderData.optString("sendFlag");
				Log.e("ZW_H5_SAVEINFO_FOR_VISIT", "data>>>" + data);
				boolean hasPurchase = false;
				// "data" is a JSON object encoded as a string. Empty or invalid text makes this
				// constructor throw, so the reply is "00" with the default failure message.
				jsonObject = new JSONObject(data);
				if(!TextUtils.isEmpty(data) && jsonObject != null){

					// Purchase and purchase-extension beans are built only when isHavePurch is "1"
					// after trimming.
					if(!TextUtils.isEmpty(jsonObject.optString("isHavePurch")) && jsonObject.optString("isHavePurch").trim().equals("1")){
						hasPurchase = true;
					}

					String customerId = jsonObject.optString("customerCreateId");
					siteH5Bean = Utils.getSiteInfoFromH5Json(jsonObject);
					if(siteH5Bean != null){
						siteH5Bean.setModifyUserId(userId);
					}
					visitH5Bean = Utils.getVisitInfoFromH5Json(jsonObject,userId);
					if(visitH5Bean != null){
						visitH5Bean.setStaffMember_c(userId);
					}

					//上传标识
					if(TextUtils.equals("1", visitSendFlag)){
						visitH5Bean.setSendFlag(visitSendFlag);
					}
					String contactMeans = visitH5Bean.getContactMeans_c();
					// A phone visit (contact means "3") from a call flow (telVisiting "1") with a
					// talk span gets the span appended to its comments; for example "called" with
					// "65" becomes "called(65s)". Otherwise any call time that findTelTime finds
					// in existing comments is removed, and since replaceAll is used, that text is
					// read as a regular expression.
					if(!TextUtils.isEmpty(contactMeans) && TextUtils.equals("3",contactMeans.trim())
							&& !TextUtils.isEmpty(talkingTime) && TextUtils.equals("1", telVisitFlag)){
						visitH5Bean.setComments_c(visitH5Bean.getComments_c()+"("+talkingTime.trim()+"s)");
					}else if (!TextUtils.isEmpty(visitH5Bean.getComments_c()) && !TextUtils.isEmpty(visitH5Bean.getComments_c().trim())){

						String comments = visitH5Bean.getComments_c();
						String timeStr = Utils.findTelTime(comments);
						if(!TextUtils.isEmpty(timeStr)){
							comments = comments.replaceAll(timeStr,"");
							visitH5Bean.setComments_c(comments);
						}
					}

					if(hasPurchase){
						purchaseH5Bean = Utils.getPurchaseInfoFromH5Json(jsonObject);
					}
					// A purchase without a staff member is given the current user ID.
					if(purchaseH5Bean != null && TextUtils.isEmpty(purchaseH5Bean.getStaffMember_c())){
						purchaseH5Bean.setStaffMember_c(userId);
					}
					if(hasPurchase){
						purchaseExtH5Bean = Utils.getPurchaseExtInfoFromH5Json(jsonObject);
					}
					crH5Bean = Utils.getCustRelationInfoFromH5Json(jsonObject);
					if(crH5Bean != null){
						// The customer relation is saved on its own, before the visit, and is not
						// part of the returned bundle.
						ZWH5FrameBase.saveCustomerRelationInfo(getApplicationContext(), crH5Bean);
						Log.e("WebViewBridgeAct", ">>>>crH5Bean:" + crH5Bean.getRelateManName_c() + "+" + crH5Bean.getMobilePhone_c());
					}
				Bundle bundle = ZWH5FrameBase.saveVisitToLocalForH5(getApplicationContext(),(TextUtils.equals("1", visitH5Bean.getSendFlag())),
						visitH5Bean, siteH5Bean, purchaseH5Bean, purchaseExtH5Bean, selectIsKeyRelationId);
					// The save result comes back in a bundle under "id", "buyid", "siteid" and
					// "result"; an empty site ID is turned into "".
					if(bundle != null){
						visitId = bundle.getInt("id");
						purchaseId = bundle.getInt("buyid");
						siteId = TextUtils.isEmpty(bundle.getString("siteid")) ? "" : bundle.getString("siteid");
						succ = bundle.getBoolean("result");
					}
				}
			} catch (JSONException e) {
				succ = false;
				e.printStackTrace();
			} catch (Exception e) {
				succ = false;
				// An exception's message becomes the reply text in place of the default failure
				// message.
				errStr = e.getMessage();
				e.printStackTrace();
			}
			JSONObject responseData;
			try {
					String sId = siteId;
					responseData = CommonUtil.setResponseDataTriple(succ?"01":"00", succ?"保存成功!":!TextUtils.isEmpty(errStr)?errStr.trim():"保存失败!", "VisitId", String.valueOf(visitId),"PurchaseId",String.valueOf(purchaseId),"SiteId",String.valueOf(sId));
				jsCallback.apply(responseData);
			} catch (JsCallback.JsCallbackException e) {
				e.printStackTrace();
			}

		} else if (senderModuleName.equals("ZW_H5_SENDINFO_FOR_PURCHASE")) {
			/**
			 * 读取预购信息
			 * params:
			 * PurchId:预购Id
			 */
			boolean succ = false;
			int pId=0;
			PurchaseH5Bean purchase=null;
			PurchaseExtH5Bean purchaseExt=null;
			try {
				String noSendId = senderData.optString("noSendId");

				String purchaseId = senderData.optString("PurchId");
				pId = TextUtils.isEmpty(purchaseId) ? 0 : Integer.parseInt(purchaseId.trim());
				if(pId > 0){
				    VisitService visitService = new VisitService(getApplicationContext());
					purchase = visitService.getPurchaseByID(pId);
					if(purchase != null) {
						int id = TextUtils.isEmpty(purchase.getID()) ? 0 : Integer.valueOf(purchase.getID().trim());
						int createId = TextUtils.isEmpty(purchase.getCreateId()) ? 0 : Integer.valueOf(purchase.getCreateId().trim());
						// The extension is looked up by createId when it is above 1, otherwise by
						// id; for example createId "5" with id "12" uses 5, and an empty createId
						// uses 12.
						int useid = createId > 1 ? createId : id;

						purchaseExt = visitService.getPurchaseExtByID(useid);
						succ = true;
					} else succ = false;
				}

			}catch (Exception e){
				e.printStackTrace();
			}

			try {
				String succStr = "";
				if(succ){
					Gson gson = new Gson();
					succStr = gson.toJson(purchase, PurchaseH5Bean.class);
					// Restores quotes and spaces that were stored percent-encoded ("%22" and
					// "%20") in the Gson output.
					succStr = succStr.replaceAll("%22", "\"").replaceAll("%20"," ");
					if(purchaseExt != null){
						String purchaseExtStr = gson.toJson(purchaseExt, PurchaseExtH5Bean.class);
						purchaseExtStr = purchaseExtStr.replaceAll("%22", "\"").replaceAll("%20", " ");
						JSONObject pExtJson = new JSONObject(purchaseExtStr);
						pExtJson.remove("ID");
						pExtJson.remove("CreateId");
						// Merges the two objects as text by removing '}' from the first and '{'
						// from the second and joining them with a comma; for example {"a":1} and
						// {"b":2} become {"a":1,"b":2}.
						String perStr = succStr.replace("}","");
						String surStr = purchaseExtStr.replace("{","");
						succStr = perStr+","+surStr;
						JSONObject purchJson = new JSONObject(succStr);
						// The internal keys and three fields that the page should not show are
						// removed from the merged object before it is sent.
						purchJson.remove("ID");
						purchJson.remove("CreateId");
						/**隐藏以下字段**/
						purchJson.remove("ProjectQuantities");
						purchJson.remove("ProgProgress");
						purchJson.remove("TripartiteTechExchMeeting");//三方技术交流会
						succStr = purchJson.toString();
					}
				}
				JSONObject responseData = CommonUtil.setResponseObject(succ ? "01" : "00", succ ? "预购信息读取完毕！" : "预购信息读取失败！", "data_buy", new JSONObject(succStr));
				jsCallback.apply(responseData);
			} catch (JsCallback.JsCallbackException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (senderModuleName.equals("ZW_Frame_SQLITE")){
			
		} else if (senderModuleName.equals("ZW_Frame_MODIFY_POINT")){

		} else if (senderModuleName.equals("ZW_Frame_VISIT_CUST_CHECK")){

		} else if(senderModuleName.equals("ZW_Frame_Self_Point")){

		} else if (senderModuleName.equals("ZW_Camera_TakePhotoFront")) {
			if(webView.getContext() instanceof Activity){
			}

		} else if (senderModuleName.equals("ZW_FRAME_ThemeCount")) {
			//主体切换次数
			getTime();

		} else if (senderModuleName.equals("ZW_UI_ALERT")) {
			//H5提示消息框
			try {
				String message = senderData.getString("msg").toString();
				ZWH5FrameBase.helperToast(webView, message);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}  else if (senderModuleName.equals("ZW_FRAME_START_H5_MODEL")) {
			Log.i("TAG", "启动H5模块");

			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), MainWebView.class);
			String modelName = "";
			String modelCode = "";
			String urlStr = "";
			try {
				modelName = senderData.getString("modelName").toString();
				modelCode = senderData.getString("modelCode").toString();
				urlStr= senderData.getString("urlStr").toString();
				// A literal '+' would be read back as a space in the query, so it is encoded as
				// "%2B"; for example "a+b" becomes "a%2Bb". This is skipped when the URL already
				// has "%2B" so an encoded URL is not changed twice.
				if(!TextUtils.isEmpty(urlStr) && urlStr.contains("+") && !urlStr.contains("%2B")){
					urlStr = urlStr.replaceAll("\\+","%2B");
				}
				// Adds "&unSend=0" to the visit-creation page URL.
				if(!TextUtils.isEmpty(urlStr) && urlStr.contains("pageName=CreateVisitMainView")){
					urlStr += ("&unSend=0");
				}
				Log.i("TAG","modelName:" + modelName + ";"  + "modelCode:" + modelCode
						  + ";"  + "urlStr" + urlStr);
				intent.putExtra("modelName", modelName);
				intent.putExtra("modelCode", modelCode);
				intent.putExtra("url", urlStr);
				try{
					startActivity(intent);
				}catch (Exception e){
					e.printStackTrace();
				}
			} catch (JSONException e) {
				Log.i("TAG", "启动H5页面异常");
				e.printStackTrace();
			}

		}
	}

	/**
     * 获取网络时间
     * @throws Exception
     */
    public void getTimeData() throws Exception
    {
    	try
    	{
    		URL url = null;
    		String path=ProtocolContanst.baseURL+"servlet/getServerTime";
    		url = new URL(path);
        	HttpURLConnection conn =null;
    		if(url.getProtocol().toLowerCase().equals("https")){
    			// HTTPS connections use MyHostnameVerifier instead of the default check.
    			HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
    			https.setHostnameVerifier(new MyHostnameVerifier());
    			conn = https;
    		}else{
    			conn= (HttpURLConnection) url.openConnection();
    		}
    		conn.setRequestMethod("GET");
    		// The connection gives up after 5 seconds and a read after 30 seconds, and either
    		// timeout ends in the FAILURE message.
    		conn.setConnectTimeout(5 * 1000);
    		conn.setReadTimeout(30 * 1000);
    		  conn.setRequestProperty("Accept-Charset", "utf-8");
    		  conn.setRequestProperty("Content-Type",
    		    "application/x-www-form-urlencoded");
    		int res = conn.getResponseCode();
    		
    		if (res == 200)
    		{
    			//利用这个响应对象得到输入流
    			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
    			String line = in.readLine();
				Message msg = new Message();
				msg.what = SUCCESS1;
				msg.obj = line;
				handler.sendMessage(msg);
    		} else
    		{
    			Message msg = new Message();
    			msg.what = ERRORCODE;
    			handler.sendMessage(msg);
    		}
    		
    	} catch (Exception e)
    	{
			e.printStackTrace();
			Message msg = new Message();
			msg.what = FAILURE;
			handler.sendMessage(msg);
    	}
    }
	private void loadH5VisitDetail(String urlStr) {
		// The URL is used as it is. An empty one only shows a toast saying the call-visit data
		// could not be parsed.
		if (!TextUtils.isEmpty(urlStr)) {
			String params = urlStr;
			// 这个urlStr已经是包含整个URL的了
			loadH5Webview(params);
		} else {
			ToastUtils.showToast(getApplicationContext(), "电话拜访返回数据解析异常！");
		}
	}

	/**
	 * Runnable for getTime's thread. An exception from getTimeData is turned into an ERRORCODE
	 * message.
	 */
	class GetTimeThread implements Runnable
    {
    	
		@Override
		public void run()
		{
			try
			{
				getTimeData();
			} catch (Exception e)
			{
				Message msg = new Message();
				msg.what = ERRORCODE;
				handler.sendMessage(msg);
			}
		}
		
    }

	/**
     * 获取网络时间
     */
    private void getTime()
    {
    	Thread thread = new Thread(new GetTimeThread());
    	thread.start();
    }

	private static final int VIDEO_REQUEST = 120;

	/**
	 * The chooser request code used by CustomChromeClient. It must differ from the public request
	 * codes, since both result handlers see every code.
	 */
	private static final int CHOOSE_REQUEST_CODE = 153;


	@SuppressWarnings({"ResultOfMethodCallIgnored", "rawtypes", "unchecked"})
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		customChromeClient.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);

		if ((requestCode == REQUEST_CODE_CALL_PHONE )) {
			Log.e("onActivityResult",">>>>>  "+ DateUtils.date2String(new Date(vueStartPhoneTime), "yyyy-MM-dd HH:mm:ss") +"  <<<<<");

			// The prompt needs callType, a start time and urlStr, which only ZW_CALLPHONE_VUE
			// sets. A cancelled dialer result counts as well, since resultCode is not checked
			// here.
			if(!TextUtils.isEmpty(callType) && (vueStartPhoneTime > 0) && !TextUtils.isEmpty(urlStr)){

				//提示是否在拨打电话后立刻创建拜访
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setIcon(R.drawable.app_icon_ejy);
				builder.setTitle("提示");

				builder.setMessage("立即创建电话拜访吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								long idleTime = ActivityContainerApp.getmPhoneIdleTime();
								Log.e("onActivityResult","<<<<<idleTime>>>>>  "+ DateUtils.date2String(new Date(idleTime), "yyyy-MM-dd HH:mm:ss") +"  <<<<<");
								// The span runs from the dial start to the idle time stored in the
								// application, which onResume sets to the moment this activity
								// came back. For example, a start at 10 000 ms and an idle time of
								// 75 500 ms give (75 500 − 10 000) / 1000 = 65 s; an idle time
								// earlier than the start gives 0.
								long dialTime = idleTime>=vueStartPhoneTime?((idleTime-vueStartPhoneTime)/1000):0;
								Log.e("onActivityResult","<<<<<dialTime>>>>> "+ dialTime +"s <<<<<");
								urlStr += "&talkingSpan=" + dialTime;
								loadH5VisitDetail(urlStr);
								dialog.dismiss();
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		}

		if (resultCode == RESULT_OK) {

			switch (requestCode) {
		case REQUEST_CODE_TAKEPHOTO: {

				Log.i("拍照后","imageSize:" + imageSize + ";compress:"
						+ compress + ";imageName:" + imageName);
				// The shot is looked up as the local image path plus imageName. A missing file
				// ends the branch with a log line only.
				String path = SDCardUtils.getLocalImgPath(this) + imageName;
				try {
					if (!imageName.equals("")) {
						File imgFile = new File(path);
						Log.w("拍照后","path:" + path);
						if (!imgFile.exists()) {
							Log.i("TAKEPHOTO", "找不到图片,拍照发生异常。");
							break;

						}

						if ("".equals(imageSize) ) {
							imageSize=(Double.valueOf(imgFile.length()) / 1024)/1024*compress;
						}

						// The photo is sent as a JPEG data URL at quality 100 with its line breaks
						// removed, and replies "01". Only after replying is the file compressed
						// with imageSize. An empty imageName replies "02".
						Bitmap losslessScale = FileUtil.decodeBitmap(path);
						if (losslessScale != null) {
							String ENCODED = "data:image/jpeg;base64,";
							String base64 = ENCODED +FileUtil
									.getBitmapStrBase64(losslessScale, 100)
									.replaceAll("\r|\n", "");
							JSONObject returnData = CommonUtil.setImgResponseData("01", "拍照成功", imageName,base64);
							jsCallback.apply(returnData);
							Log.i("拍照成功:",returnData.toString());
							FileUtil.saveCompressBitmap(path, imageSize);
						} else {
							Log.i("拍照失败", "缩放失败,losslessScale为空");
						}

					} else {

						JSONObject returnData = CommonUtil.setImgResponseData("02", "拍照异常", imageName, "");
						jsCallback.apply(returnData);
						Log.i("拍照异常:",returnData.toString());

					}
				} catch (JsCallback.JsCallbackException e) {
					e.printStackTrace();
					Log.i("拍照失败:",e.toString());
				}
			}
				break;
			case REQUEST_CODE_QECODE:

				if(null != data)
					try {
						// Posted to the WebView so the scan reply is built and sent on the main
						// thread; it carries code "0" and the text under "qrContent".
						wv.post(new Runnable() {
							@Override
							public void run() {
								try {
									String content = data.getStringExtra(DECODED_CONTENT_KEY);
									JSONObject jsonObject = CommonUtil.setResponseData(
											"0", "扫码成功。", "qrContent", content);
									jsCallback.apply(jsonObject);
									Log.i("二维码", "扫描成功:" + jsonObject.toString());
								} catch (Exception je){
									je.printStackTrace();
								}

							}
						});

					} catch (Exception e) {
						e.printStackTrace();
					}


				break;
			case REQUEST_CODE_IFYTEK:
					if(data != null && !TextUtils.isEmpty(data.getStringExtra("result"))){
						String msg = data.getStringExtra("result");
						ToastUtils.showCenterToast(getApplicationContext(),msg );
					}
				break;
			case REQUEST_CODE_MODIFY:
				String longitude = String.format("%.6f", data.getDoubleExtra("longitude",0.0));
				String latitude = String.format("%.6f", data.getDoubleExtra("latitude",0.0));
				break;
			// Resolves the picked image to a file path, scales it down, saves a copy as a new
			// UUID-named jpg in the user's visit folder, and replies with its base64 data URL. The
			// reply codes match the request branch.
			case REQUEST_CODE_GET_CHOOSE_PHOTO:
					Log.d("GET_CHOOSE_PHOTO", String.format("type: %x", requestCode));
					try {

						Uri uri = MyUtils.getPicLibraryUriIncludeXiaomi(this,data);
						String text = "";
						if(uri != null){
							String textPre = uri.toString();
							Log.w("CHOOSE_PHOTO","Uri:"+ textPre);
							// A content URI is resolved through the MediaStore DATA column. A
							// file-style URI string is used as the path unchanged.
							if(uri.toString().contains("content://")){
								text = getRealPathFromURI(uri);
								// For URIs that Utils.isQQMediaDocument accepts and that have no
								// DATA path, the fixed leading segment is removed from the URI
								// path and the rest is looked up under the external storage root;
								// Utils.getFilePathFromTempCache is the last fallback.
								if(TextUtils.isEmpty(text)&&Utils.isQQMediaDocument(uri)){
									String qqPath = uri.getPath();
									File fileDir = Environment.getExternalStorageDirectory();
									File file = new File(fileDir, qqPath.substring("/QQBrowser".length(), qqPath.length()));
									if (file.exists()) {
										text = file.toString();
									}
									if(TextUtils.isEmpty(text)){
										text = Utils.getFilePathFromTempCache(getApplicationContext(),uri);
									}
								}
							}else {
								text = textPre;
							}

							if (text != null && !text.equals("")) {
								// Scaled to fit within 1280×720 without a watermark, then saved at
								// JPEG quality 80 and encoded for the reply at quality 80 as well.
								Bitmap bitmap = getSmallBitmapNotWaterMark(text, 1280, 720);
								String userId = SharedPreUtils.getSharePre(getApplicationContext(),"hcsShareData", "userID");
								// The folder is built from the static mSdRootPath, which the
								// ZW_Frame_GetPhoto request set, and the stored user ID.
								File file = new File(mSdRootPath + userId + File.separator + "visit"
										+ File.separator);
			 					if (!file.exists()) {
									file.mkdirs();
								}

								UUID uuid = UUID.randomUUID();
								imgName = uuid.toString().replace("-","") +".jpg";
								String photoPath = file.getAbsolutePath() + File.separator + imgName;
								File tmpFile = new File(photoPath);
								if(!tmpFile.exists()){
									tmpFile.createNewFile();
								}

								if(saveBitmapToFile(photoPath, bitmap)){
									String ENCODED = "data:image/jpeg;base64,";
									String base64 = ENCODED+FileUtil.getBitmapStrBase64(bitmap, 80).replaceAll("\r|\n", "");
									if(!TextUtils.isEmpty(base64)){
										JSONObject returnData = CommonUtil.setImgResponseDataV2("01", "success", imgName,base64);
										jsCallback.apply(returnData);
										Log.i("获取照片成功:",returnData.toString());
									}else{
										JSONObject returnData = CommonUtil.setImgResponseDataV2("02", "相册照片转码无效", "", "");
										jsCallback.apply(returnData);
									}
								}else{
									JSONObject returnData = CommonUtil.setImgResponseDataV2("03", "相册照片压缩转存失败", "", "");
									jsCallback.apply(returnData);
								}
							} else {
								JSONObject returnData = CommonUtil.setImgResponseDataV2("04", "相册照片路径无法识别", "", "");
								jsCallback.apply(returnData);
							}

						}

					} catch (Exception e) {
						e.printStackTrace();
						try {
							JSONObject returnData = CommonUtil.setImgResponseDataV2("05", "程序异常："+e.getMessage(), "", "");
							jsCallback.apply(returnData);

						} catch (JsCallback.JsCallbackException e1) {
							e1.printStackTrace();
						}
					}

				break;

			case REQUEST_CODE_GET_CAMERA_PHOTO :
				Log.d("GET_CAMERA_PHOTO", String.format("type: %x", requestCode));
					try {
						// The previous camera bitmap is recycled before a new one is decoded into
						// the same field.
						if (bitmap != null) {
							bitmap.recycle();
							bitmap = null;
						}
						if (imageUri != null && (!TextUtils.isEmpty(imageUri.getPath()))) {
							// Resolving and decoding happen on a new thread. Writing the file back
							// and replying run on the UI thread, because jsCallback is used there.
							new Thread(new Runnable() {
								@Override
								public void run() {
									realPath = imageUri.getEncodedPath();
									if(Build.VERSION.SDK_INT >= 10){
										// getRealFilePath turns the MediaStore URI back into a
										// file path, with fallbacks to the Pictures folders.
										realPath = getRealFilePath(getApplicationContext(), imageUri);
									}
									// getSmallBitmap scales to fit within 1280×720, rotates
									// according to EXIF and adds the watermark.
									bitmap = getSmallBitmap(realPath, 1280, 720);
									if (bitmap != null) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												try {
													File file = new File(realPath);
                                                    // deleteOnExit only schedules removal for when the
                                                    // VM exits, so the file stays where it is and
                                                    // saveBitmapToFile overwrites it with the processed
                                                    // image.
                                                    file.deleteOnExit();
													if (file.exists()){
														file.deleteOnExit();
													}
													boolean succ = saveBitmapToFile(realPath, bitmap);
													if (succ){
														String ENCODED = "data:image/jpeg;base64,";
														String base64 = ENCODED+FileUtil.getBitmapStrBase64(bitmap, 80).replaceAll("\r|\n", "");
														if(!TextUtils.isEmpty(base64)){
															JSONObject returnData = CommonUtil.setImgResponseDataV2("01", "success", imgName,base64);
															jsCallback.apply(returnData);
															Log.i("获取照片成功:",returnData.toString());
														}else{
															JSONObject returnData = CommonUtil.setImgResponseDataV2("02", "拍照转码无效", "", "");
															jsCallback.apply(returnData);
														}

													}else{
														JSONObject returnData = CommonUtil.setImgResponseDataV2("03", "拍照压缩转存失败", "", "");
														jsCallback.apply(returnData);
													}
												} catch (Exception e) {
													e.printStackTrace();
													try {
														JSONObject returnData = CommonUtil.setImgResponseDataV2("05", "程序异常："+e.getMessage(), "", "");
														jsCallback.apply(returnData);
													} catch (JsCallback.JsCallbackException e1) {
														e1.printStackTrace();
													}
												}
											}
										});

									}

								}
							}).start();
						} else {
							JSONObject returnData = CommonUtil.setImgResponseDataV2("04", "拍照照片路径无法识别", "", "");
							jsCallback.apply(returnData);
						}

					} catch (Exception e) {
						e.printStackTrace();
						try {
							JSONObject returnData = CommonUtil.setImgResponseDataV2("05", "程序异常："+e.getMessage(), "", "");
							jsCallback.apply(returnData);
						} catch (JsCallback.JsCallbackException e1) {
							e1.printStackTrace();
						}
					}

					break;
			default:
			}

		}

	}

	/**
	 * Turns a gallery URI into a file path. Media-provider document URIs become an _ID query on
	 * external images, download-provider ones a query on the public downloads URI, and plain
	 * content URIs a direct query. Any other URI, or a null argument, gives null.
	 */
	private static String handleImagePathOnAlbum(Context context,Uri rawUri) {
		String imagePath = null;
		if(context != null && rawUri != null) {
			Uri uri = rawUri;
			Context appContext = context.getApplicationContext();
			if (DocumentsContract.isDocumentUri(appContext, uri)) {
				//如果是document uri，则通过docId处理
				String docId = DocumentsContract.getDocumentId(uri);
				if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
					// A media document ID is "type:number"; for example "image:42" gives the ID
					// 42.
					String id = docId.split(":")[1]; // 解析出数字格式的ID
					String selection = MediaStore.Images.Media._ID + "=" + id;
					imagePath = getImagePath(appContext, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
				} else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
					//下载的文档提供的Uri，还是需要docId处理
					Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
							Long.valueOf(docId));
					imagePath = getImagePath(appContext, contentUri, null);
				}
			} else if ("content".equalsIgnoreCase(uri.getScheme())) {
				//如果是content类型的Uri
				imagePath = getImagePath(appContext, uri, null);
			}
		}
		return imagePath;
	}
	/**
	 * Returns the DATA column of the first matching row, or null when the query finds no row or
	 * returns no cursor.
	 */
	private static String getImagePath(Context context,Uri externalContentUri,String selection) {
		String path = null;
		Cursor cursor = context.getContentResolver().query(externalContentUri, null, selection, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}
	/**
	 * Creates an empty jpg in the public Pictures folder as the camera target. The name is
	 * "JPG_SV_" plus a yyyyMMdd_HHmmss stamp; createTempFile adds random digits before ".jpg". It
	 * returns null when the folder cannot be written.
	 */
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPG_SV_" + timeStamp + "_";
		File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if(!storageDir.canWrite()) return null;
		return File.createTempFile(imageFileName,  /* prefix */
				".jpg",         /* suffix */
				storageDir      /* directory */);
	}

	/**
	 * Static, so every instance shares the root set by the latest ZW_Frame_GetPhoto request. It
	 * holds the external storage path plus "hcs" and a trailing separator.
	 */
	private static String mSdRootPath;
	/**
	 * Inserts an empty image row and returns its URI as the camera target: in external storage
	 * when it is mounted, otherwise in internal storage.
	 */
	private Uri createImageUriForQ() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ?
				getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,new ContentValues()):getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI,new ContentValues());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;
		}
	}

	/**
	 * 加载H5页面
	 *
	 * @return void
	 */
	private void loadH5Webview(String params) {
		String urlStr = null;
		if (!TextUtils.isEmpty(params) && params.trim().length() != 0) {
			urlStr = params;
			String modelName = "";
			String modelCode = "";
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(),MainWebView.class);
			Log.i("TAG", "urlStr>>>" +urlStr);
			intent.putExtra("modelName", modelName);
			intent.putExtra("modelCode", modelCode);
			intent.putExtra("url", urlStr);
			startActivity(intent);
		}
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.common_webview;
	}

	@Override
	protected void bindListener() {

	}

	@Override
	protected void unbindListener() {

	}

	/**
	 * Reads the stored tag list, removes the "...|0;" placeholder entry and splits on ';'. For
	 * example "...|0;A|1;B|2" gives ["A|1", "B|2"], and an empty stored string gives one empty
	 * element.
	 */
	private String[] getSetTagsTypeHcs(Context context) {
		String orderType = SharedPreUtils.getSharePre(context,"hcsShareData","setTargeNameSubmit");
		String[] talker = orderType.replace("...|0;", "").split(";");
		return talker;
	}
	
	/**
	 * Concatenates the two lists, first list first. For example ["A","B"] and ["C"] give
	 * ["A","B","C"] with sizeHcsType 2 and sizeAgentType 1. The agency list is dropped when its
	 * first item is empty or holds the "no data" text. When both lists count as empty, a single
	 * "no data" placeholder is returned.
	 */
	private String[] getSetTagsType(String[] tHcs, String[] tAgent) {
		String[] tmp = new String[]{"没有数据,请更新选择列表|0"};
		int totalCnt = 0;
		if(tHcs != null && tHcs.length > 0){
			sizeHcsType = tHcs.length;
			totalCnt += sizeHcsType;
		}
		if(tAgent != null && tAgent.length > 0 && !TextUtils.isEmpty(tAgent[0]) && !tAgent[0].trim().contains("没有数据")){
			sizeAgentType = tAgent.length;
			totalCnt += sizeAgentType;
		}else{
			sizeAgentType = 0;
		}
		if(totalCnt > 0){
			tmp = new String[totalCnt];
			if(sizeHcsType > 0){
				for(int x=0; x< sizeHcsType; x++){
					tmp[x] = tHcs[x];
				}
			}
			if(sizeAgentType > 0){
				// Agency items are copied after the first list, at offset sizeHcsType; for example
				// with sizeHcsType 2, tAgent[0] goes to tmp[2].
				for(int x=sizeHcsType; x< (sizeAgentType+sizeHcsType); x++){
					tmp[x] = tAgent[x-sizeHcsType];
				}
			}
		}
		return tmp;
	}

	/**
	 * 获取目标选择列表（针对代理店）
	 * @return
	 */
	private String[] getSetTagsTypeAgent(Context context) {
		String xmlTmp = "";
		String agencyNm= SharedPreUtils.getSharePre(context,"hcsShareData","agencySimpleNm");
        if(TextUtils.isEmpty(agencyNm) && !TextUtils.isEmpty(ActivityContainerApp.AgencyShortName)
                 && ActivityContainerApp.AgencyShortName.trim().length() > 0){
        	agencyNm = ActivityContainerApp.AgencyShortName.trim();
        }
        if(!TextUtils.isEmpty(agencyNm)){
        	xmlTmp = SharedPreUtils.getSharePre(context,"hcsShareData","MBMC"+agencyNm+"Submit");
		}
		String[] talker = xmlTmp.replace("...|0;","").split(";");
        return talker;
    }

	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. The base is compared with
	 * a trailing separator, so "/x/attachment2/f" does not count as being inside "/x/attachment".
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String target = file.getCanonicalPath();
		return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}

	/**
	 * Writes the bitmap as JPEG at quality 80 and returns false when opening the file or
	 * compressing fails.
	 */
	public boolean saveBitmapToFile(String filePath, Bitmap bitmap){
        boolean saveResult = false;
        try {
            FileOutputStream fos = new FileOutputStream(filePath);
            saveResult = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return saveResult;
    }

	/**
	 * Returns the DATA column of the URI's first row. It returns null when there is no row or when
	 * the query throws; a null cursor throws at moveToFirst and is caught the same way.
	 */
	private String getRealPathFromURI(Uri contentUri) {
		String res = null;
		String[] proj = {MediaStore.Images.Media.DATA};
		Cursor cursor = getApplicationContext().getContentResolver().query(contentUri, proj, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				res = cursor.getString(column_index);
			}
		} catch (Exception e) {
			e.printStackTrace();
			res=null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return res;
	}

	/**
	 * Maps a URI to a file path: scheme-less and file URIs give their path, and content URIs give
	 * the DATA column. When that is empty, the last '/' segment of the URI is looked up in the
	 * public Pictures folder; if the file is not there, the app-specific Pictures path is returned
	 * even if no such file exists.
	 */
	public static String getRealFilePath(final Context context, final Uri uri ) {
		if ( null == uri ) {
			return null;
		}
		final String scheme = uri.getScheme();
		String data = null;
		if ( scheme == null ) {
			data = uri.getPath();
		} else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
			data = uri.getPath();
		} else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
			Cursor cursor = context.getApplicationContext().getContentResolver().query( uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null );
			if (null != cursor ) {
				if ( cursor.moveToFirst() ) {
					int index = cursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA );
					if ( index > -1 ) {
						data = cursor.getString( index );
					}
				}
				cursor.close();
			}
		}
		if(TextUtils.isEmpty(data) && uri != null){
			String dirScheme = "";
			String uriString = uri.toString();
			int index = uriString.lastIndexOf("/");
			// The substring keeps the leading '/'; for example ".../media/57" gives "/57", which
			// new File(dir, name) joins as a child of dir.
			String imageName = uriString.substring(index);
			File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			File file = new File(storageDir, imageName);
			if(file.exists()){
				data = file.getAbsolutePath();
			}else{
				dirScheme = Environment.DIRECTORY_PICTURES;
				File storageDir1 = context.getExternalFilesDir(dirScheme);
				File file1 = new File(storageDir1,imageName);
				data = file1.getAbsolutePath();
			}
		}
		return data;
	}

	/**
	 * Decodes the image in two passes: bounds only first, to pick inSampleSize, and then the
	 * actual image at that reduced size.
	 */
	public Bitmap getSmallBitmapNotWaterMark(String filePath, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		// 调用上面定义的方法计算inSampleSize值
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		//修改原来options的decode设置，inJustDecodeBounds = false
		options.inJustDecodeBounds = false;
		Bitmap mMap = BitmapFactory.decodeFile(filePath, options);
		return mMap;
	}
	/**
	 * Picks a whole-number downscale factor as the larger of the rounded height and width ratios.
	 * Landscape images are matched against reqWidth × reqHeight and portrait images against the
	 * swapped box. For example 4000×3000 gives round(3000/720) = 4 and round(4000/1280) = 3, so 4;
	 * an image already within the box gives 1.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
									 int reqHeight) {
		// 源图片的高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if(width >= height) {
			if (height > reqHeight || width > reqWidth) {
				// 计算出实际宽高和目标宽高的比率
				final int heightRatio = Math.round((float) height / (float) reqHeight);
				final int widthRatio = Math.round((float) width / (float) reqWidth);
				// 取宽和高中较大的比率作为inSampleSize的值
				inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
			}
		}else{
			if (height > reqWidth || width > reqHeight){
				final int heightRatio = Math.round((float) height / (float) reqWidth);
				final int widthRatio = Math.round((float) width / (float) reqHeight);
				inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
			}
		}
		return inSampleSize;
	}
	/**
	 * 本地图片按照比例大小压缩方法（通过获得图片的宽高，与实际宽高做比率得到inSampleSize值）
	 *
	 * @param filePath 要进行压缩的图片的路径
	 * @param reqWidth 宽
	 * @param reqHeight 高
	 * @return Bitmap 压缩后的图片
	 */
	public Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight) {
		//声明一个bitmapfactory操作类
		final BitmapFactory.Options options = new BitmapFactory.Options();
		//此参数为true，表示创建新的bitmap时只获取Bitmap的bounds内容，并不会真正的创建一个bitmap对象
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		// 调用上面定义的方法计算inSampleSize值
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		//修改原来解析Bitmap的options，inJustDecodeBounds = false
		options.inJustDecodeBounds = false;
		Bitmap mMap = BitmapFactory.decodeFile(filePath, options);
		//对于图片的翻转要通过Matrix的set方法来插入角度到对象
		try {
			Matrix mat = new Matrix();
			int orientation = new ExifInterface(filePath).getAttributeInt("Orientation", 1);
			switch (orientation) {
				case 6:
					mat.postRotate(90);
					break;
				case 3:
					mat.postRotate(180);
					break;
			}
			mMap = Bitmap.createBitmap(mMap, 0, 0, mMap.getWidth(), mMap.getHeight(), mat, true);
			//加水印
			String serverTime = MyUtils.getServerTime();
			mMap = MyUtils.putWaterMark(mMap,serverTime);

		}  catch (Exception ex) {
			System.out.print(ex);
		}
		return mMap;
	}

	@Override
	public void onH5Update(boolean succ) {
		JSONObject responseData = CommonUtil.setResponseData("00","更新失败","", "");
		try {
			if(succ){
				responseData = CommonUtil.setResponseData("01","已更新","", "");
			}
			jsCallback.apply(responseData);
		} catch (JsCallback.JsCallbackException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onEasyConfirm() {
	}

	@Override
	public void onHavetoChgPwd() {
	}

	@Override
	public void onExitApp() {
	}

	@Override
	public void onDismissProgressDialog() {
	}

	@Override
	public void onLoginOnLine() {
	}

	@Override
	protected void onDestroy() {
		// Child views are removed before destroy so the WebView is torn down after the activity's
		// own teardown.
		super.onDestroy();
		wv.removeAllViews();
		wv.destroy();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		//用来存储打开页面中间的数据变量
		super.onSaveInstanceState(outState);
		outState.putString("imageName",imageName);
		outState.putDouble("imageSize",imageSize);
		outState.putDouble("compress",compress);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		imageName = savedInstanceState.getString("imageName");
		imageSize = savedInstanceState.getDouble("imageSize");
		compress = savedInstanceState.getDouble("compress");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// Each return to the foreground stores the current time as the phone idle time. The
		// post-call prompt measures the talk span up to this value.
		super.onResume();
	    inDialing = false;
		ActivityContainerApp.setmPhoneIdleTime(System.currentTimeMillis());

	}

	//动态获取权限
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case 1:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					//"正在获取存储读写权限"
				} else {
					Toast.makeText(this, "无法获取SD卡存储读写权限,请开启对应权限", Toast.LENGTH_LONG).show();
				}
				break;
			case 2:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					//"正在获取相机权限"
				} else {
					Toast.makeText(this, "无法获取相机权限,请开启对应权限", Toast.LENGTH_LONG).show();
				}
				break;
			case 11:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					//"正在请求拨打电话权限"
				} else {
					Toast.makeText(this, "无法获取拨打电话权限,请开启对应权限", Toast.LENGTH_LONG).show();
				}
				break;

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
