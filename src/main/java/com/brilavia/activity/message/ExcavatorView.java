/*
 * Shows a web page from the "excavatorUrl" extra in an X5 WebView, where back walks the page
 * history before finishing, and prepares WeChat sharing of that page. The "imgId" extra (1 to 9)
 * drives getBitmap, which fills the shared title, description and drawable fields. forward() opens
 * a share dialog whose two buttons scale that bitmap to a 100x100 thumbnail and call
 * shareAnnouncement with scene 0 or 1. shareAnnouncement packs the page url, texts and PNG
 * thumbnail into a webpage request and sends it through the IWXAPI registered in onCreate, so
 * onCreate must run first.
 */
package com.brilavia.activity.message;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.brilavia.R;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.BaseActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.ByteArrayOutputStream;

public class ExcavatorView extends BaseActivity implements OnClickListener {

	private Button backBtn;
	private Button closeBtn;
	private String proIntroduceTxt;
	private String titleTxt;
	private TextView title;
	private WebView excavatorWebView;
	/**
	 * Set by getBitmap; it stays null when imgid matches none of the cases, which is why the share
	 * buttons call getBitmap again before scaling.
	 */
	private Bitmap bitmap;
	private Dialog dialog;

	private String url = "";
	/**
	 * Defaults to 0 when the extra is absent, which no case in getBitmap handles.
	 */
	private int imgid = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.excavator_layout);
		// 初始化组件
		url = getIntent().getStringExtra("excavatorUrl");
		imgid = getIntent().getIntExtra("imgId", 0);
		getBitmap();
		backBtn = (Button) this.findViewById(R.id.themebar_leftbt);
		backBtn.setText("返回");
		closeBtn = (Button) this.findViewById(R.id.themebar_rightbt);
		closeBtn.setText("关闭");
		backBtn.setOnClickListener(this);
		closeBtn.setOnClickListener(this);
		// The close button appears only after the user has gone back in the page history once,
		// giving a direct way out.
		closeBtn.setVisibility(View.GONE);
		title = (TextView) this.findViewById(R.id.themebar_title_tv);
		title.setText("机器");
		excavatorWebView = (WebView) findViewById(R.id.excavator_webv);
		WebSettings webSettings = excavatorWebView.getSettings();
		excavatorWebView.setWebChromeClient(new WebChromeClient());
		// 启用支持javascript
		webSettings.setJavaScriptEnabled(true);
		webSettings
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 设置缩放属性
		webSettings.setSupportZoom(true);
		// 设置显示缩放按钮
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);

		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLoadsImagesAutomatically(true);

		excavatorWebView.setHorizontalScrollBarEnabled(false);
		excavatorWebView.setVerticalScrollBarEnabled(false);
		// LOAD_CACHE_ELSE_NETWORK serves a cached copy whenever one exists, even a stale one, and
		// goes to the network only otherwise.
		excavatorWebView.getSettings().setCacheMode(
				WebSettings.LOAD_CACHE_ELSE_NETWORK);
		excavatorWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 根据传入的参数再去加载新的网页
				view.loadUrl(url);
				// 表示由本应用自行处理该url
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancelling stops loading any page whose certificate check fails.
				handler.cancel();
			}

		});
		// 加载需要显示的网页
		excavatorWebView.loadUrl(url);
		// Registering here means api is ready before any share request is sent.
		api = WXAPIFactory.createWXAPI(this, APP_ID, false);
		api.registerApp(APP_ID);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.themebar_leftbt:
			// Each press steps one page back; when no history is left, the activity finishes.
			if (excavatorWebView.canGoBack()) {
				excavatorWebView.goBack();
				closeBtn.setVisibility(View.VISIBLE);
				break;
			} else {
				finish();
				break;
			}
		case R.id.themebar_rightbt:
			finish();
			break;
		default:
			break;
		}
	}

	private IWXAPI api;
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	private void forward() {
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// The dialog is sized to 80% of the display width, for example 1080 px gives 864 px.
		int width = wm.getDefaultDisplay().getWidth();
		View diaView = View.inflate(this, R.layout.dialog_share, null);
		Button btn1 = (Button) diaView.findViewById(R.id.share_menu1);
		btn1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bitmap == null) {
					getBitmap();
				}
				// The thumbnail is always 100x100 with filtering, whatever the aspect ratio of the
				// source image.
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100,
						true);
				// Scene 0 and 1 are the SDK values WXSceneSession and WXSceneTimeline, so this
				// button targets a chat and the other targets the moments timeline.
				shareAnnouncement(titleTxt, proIntroduceTxt, thumbBmp, 0);
				dialog.dismiss();
			}
		});

		Button btn2 = (Button) diaView.findViewById(R.id.share_menu2);
		btn2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bitmap == null) {
					getBitmap();
				}
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100,
						true);
				shareAnnouncement(titleTxt, proIntroduceTxt, thumbBmp, 1);
				dialog.dismiss();
			}
		});

		dialog = new Dialog(this, R.style.shareDialog);
		dialog.setContentView(diaView);
		LayoutParams params = dialog.getWindow().getAttributes();
		params.width = (int) (width * 0.8);
		dialog.getWindow().setAttributes(params);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	public void getBitmap() {

		// Titles, description and drawable are all set together per id; the default branch leaves
		// the earlier values untouched.
		switch (imgid) {
		case 1:
			titleTxt = "挖掘机";
			proIntroduceTxt = "六吨级以下挖掘机";
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.excavator1);
			break;
		case 2:
			titleTxt = "挖掘机";
			proIntroduceTxt = "七吨到十二吨级挖掘机";
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.excavator2);
			break;
		case 3:
			titleTxt = "挖掘机";
			proIntroduceTxt = "十七吨到四十吨级挖掘机";
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.excavator3);
			break;
		case 4:
			titleTxt = "挖掘机";
			proIntroduceTxt = "四十吨级以上挖掘机";
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.excavator4);
			break;
		case 5:
			titleTxt = "轮式装载机";
			proIntroduceTxt = "全部吨级挖掘机";
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.excavator5);
			break;
		case 6:
			titleTxt = "解决方案";
			proIntroduceTxt = "关于土木方面的相关机器";
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.excavator6);
			break;
		case 7:
			titleTxt = "解决方案";
			proIntroduceTxt = "关于金属再生和港湾装卸的相关机器";
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.excavator7);
			break;
		case 8:
			titleTxt = "解决方案";
			proIntroduceTxt = "关于拆除破碎的相关机器";
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.excavator8);
			break;
		case 9:
			titleTxt = "解决方案";
			proIntroduceTxt = "所有林业相关的挖掘机";
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.excavator9);
			break;
		default:
			break;
		}
	}

	// 分享网页到微信
	private void shareAnnouncement(String title, String des, Bitmap bitmap,
			int Scene) {

		// 初始化一个WXWebpageObject，填写url
		WXWebpageObject webpage = new WXWebpageObject();
		SharedPreUtils.getSharePre(this, "hcsShareData", "firstlogin");
		webpage.webpageUrl = url;
		// 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = des;
		Bitmap thumb = bitmap;
		// The thumbnail is recycled inside bmpToByteArray, so it must not be reused after this
		// call.
		msg.thumbData = bmpToByteArray(thumb, true);

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction is "webpage" plus the current milliseconds, e.g. 12345 gives
		// "webpage12345", which separates requests made at different times.
		req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求

		req.message = msg;
		// Copies the caller's scene value straight into the request.
		req.scene = Scene;

		// 调用api接口发送数据到微信
		api.sendReq(req);
	}

	/**
	 * 把Bitmap转Byte
	 */

	public static byte[] bmpToByteArray(final Bitmap bmp,
			final boolean needRecycle) {

		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect on the output.
		bmp.compress(CompressFormat.PNG, 100, output);

		// Recycling after compress frees the pixels; callers passing true give up the bitmap.
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			// Closing a ByteArrayOutputStream has no effect, so the bytes already taken stay
			// valid.
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}

	private String buildTransaction(final String type) {
		// A null type yields only the millisecond count, for example "12345".
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

}
