/*
 * Fragment that shows one announcement page from the server in a WebView and lets the user share
 * it to WeChat. It takes the announcement id, title and content from its arguments. The page URL
 * and the shared link use the same servlet pattern, with the user id read from shared preferences.
 * Sharing needs a thumbnail bitmap: the app icon when imgUrl is empty, otherwise an image
 * downloaded on a background thread. That download reports through MyHandler on the main thread,
 * which stores the bitmap and opens the share dialog.
 */
package com.brilavia.activity.host;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.tencent.smtt.export.external.interfaces.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.utils.HttpHelper;
import com.brilavia.utils.common.SharedPreUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class AnnouncementInfoAct extends Fragment implements OnClickListener {

	private View view;
	private WebView myWeb;
	private Button forwardBtn;
	private Button backBtn;
	private String id = "";
	private String titleStr = "";
	private String contentStr = "";
	private String isshareStr = "";
	private String imgUrl = "";
	private TextView title;
	private Bitmap bitmap;
	private MyHandler handler;
	/**
	 * Message codes that getImgs posts to MyHandler.
	 */
	private final int SUCCESS = 1;
	private final int FAILURE = 2;
	private final int ERRORCODE = 3;
	private Dialog dialog;
	private IWXAPI api;
	/**
	 * Passed both to createWXAPI and to registerApp, so both calls register the same app.
	 */
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private static final String TAG = AnnouncementInfoAct.class.getSimpleName();
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.announcementinfo, null);
		// getArguments() must be non-null and supply these keys. A missing key leaves the field
		// null, not "".
		id = this.getArguments().getString("id");
		titleStr = this.getArguments().getString("title");
		contentStr = this.getArguments().getString("content");
		isshareStr = this.getArguments().getString("isshare");
		// Created on the main thread, so downloads finished on the worker thread are handled
		// there. It must exist before any download starts.
		handler = new MyHandler();
		myWeb = (WebView) view.findViewById(R.id.announcementin_webview);
		setContent();
		
		api = WXAPIFactory.createWXAPI(getActivity(), APP_ID, false);

		// 将该app注册到微信
		api.registerApp(APP_ID);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.themebar_rightbt:
			// With no image URL the icon is decoded again on every tap. Otherwise the first tap
			// downloads, and later taps reuse the stored bitmap.
			if (imgUrl.equals("")) {
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
				forward();
			} else {
				if (bitmap == null) {
					getBitmap(imgUrl);
				} else {
					forward();
				}
			}
			break;
		}
	}

	private void getBitmap(final String url) {
		// An empty URL starts no thread and posts no message, so the tap has no visible effect.
		if (!url.equals("")) {
			new Thread(new Runnable() {
				public void run() {
					getImgs(url);
				}
			}).start();
		}

	}

	private void getImgs(String url) {
		HttpClient client = HttpHelper.getHttpClient();
		HttpParams httpParams = client.getParams();
		// The 3000 ms limit applies to getting a connection from the manager, and the 30000 ms
		// limit to opening the connection itself.
		ConnManagerParams.setTimeout(httpParams, 3000);
		HttpConnectionParams.setConnectionTimeout(httpParams,30000);
		HttpGet getMethod = new HttpGet(url);
		try {
			HttpResponse response = client.execute(getMethod);
			// Any status other than 200 is reported as FAILURE, the same as a thrown exception.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				Message msg = new Message();
				msg.what = FAILURE;
				handler.sendMessage(msg);
			} else {
				InputStream inStream = response.getEntity().getContent();
				Bitmap bitmap = BitmapFactory.decodeStream(inStream);
				Message msg = new Message();
				msg.what = SUCCESS;
				msg.obj = bitmap;
				handler.sendMessage(msg);
			}
		} catch (ClientProtocolException e) {
			Message msg = new Message();
			msg.what = FAILURE;
			handler.sendMessage(msg);
		} catch (IOException e) {
			Message msg = new Message();
			msg.what = FAILURE;
			handler.sendMessage(msg);
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = FAILURE;
			handler.sendMessage(msg);
		}
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				// Storing the result in the field lets later taps skip the download.
				bitmap = (Bitmap) msg.obj;
				forward();
				break;
			case FAILURE:
				// Duration 0 is Toast.LENGTH_SHORT.
				Toast.makeText(getActivity(), "获取数据失败,请检查网络连接情况", 0).show();
				break;
			case ERRORCODE:
				Toast.makeText(getActivity(), "网络出现故障", 0).show();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Builds the share dialog at 80% of the screen width; for example, 1080 px gives a width of
	 * 864 px.
	 */
	private void forward() {
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				getActivity().WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		View diaView = View.inflate(getActivity(), R.layout.dialog_share, null);
		Button btn1 = (Button) diaView.findViewById(R.id.share_menu1);
		// The first button shares to a chat session and the second to the timeline. Each scales
		// the stored bitmap to a 100x100 thumbnail, sends it, then dismisses the dialog.
		btn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
				shareAnnouncement(titleStr, contentStr, thumbBmp, SendMessageToWX.Req.WXSceneSession);
						dialog.dismiss();
			}
		});
		Button btn2 = (Button) diaView.findViewById(R.id.share_menu2);
		btn2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
				shareAnnouncement(titleStr, contentStr, thumbBmp, SendMessageToWX.Req.WXSceneTimeline);
						dialog.dismiss();
			}
		});
		// The dialog is kept in a field so the button listeners above can dismiss it.
		dialog = new Dialog(getActivity(), R.style.shareDialog);
		dialog.setContentView(diaView);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = (int) (width * 0.8);
		dialog.getWindow().setAttributes(params);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private void shareAnnouncement(String title, String des, Bitmap bitmap, int scene) {
		// 初始化一个WXWebpageObject对象
		WXWebpageObject webpage = new WXWebpageObject();
		String bingUserIdString = SharedPreUtils.getSharePre(getActivity(), "hcsShareData", "firstlogin");
		// Same URL as the page loaded in setContent, so the shared link opens the page being
		// shown.
		webpage.webpageUrl = ProtocolContanst.baseURL + "servlet/getProclamationInfo?procId=" + this.id
				+"&userId=" + bingUserIdString;
		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = des;
		Bitmap thumb = bitmap;
		// Passing true recycles the thumbnail after it is encoded, so it must not be drawn
		// afterwards.
		msg.thumbData = bmpToByteArray(thumb, true);
		// 构造一个Req

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Gives each request a distinct tag, namely "webpage" followed by the current millisecond
		// count.
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = scene;

		// 调用api接口发送数据到微信
		api.sendReq(req);
	}

	/**
	 * Encodes the bitmap as PNG bytes. The quality value 100 has no effect for PNG, which is
	 * lossless.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		// Recycling runs after compress has written all bytes, so the returned array stays valid.
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private String buildTransaction(final String type) {
		// A null type yields only the millisecond count.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public void setContent() {
		myWeb.getSettings().setJavaScriptEnabled(true);
	    // Wide viewport together with overview mode scales the page to fit the screen width.
	    myWeb.getSettings().setUseWideViewPort(true);
	    myWeb.getSettings().setLoadWithOverviewMode(true);
	    myWeb.setHorizontalScrollBarEnabled(false);
		myWeb.setVerticalScrollBarEnabled(false);
		String bingUserIdString = SharedPreUtils.getSharePre(getActivity(), "hcsShareData",
				"firstlogin");
		// The id comes from the arguments, so setContent must run after they are read.
		String urlString = ProtocolContanst.baseURL + "servlet/getProclamationInfo?procId=" + id +"&userId=" + bingUserIdString;
		myWeb.setWebViewClient(new WebViewClient() {
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any SSL error cancels the load, so a page with a certificate problem is not
				// shown.
				handler.cancel();
			}
		});
		myWeb.loadUrl(urlString);
	}
}
