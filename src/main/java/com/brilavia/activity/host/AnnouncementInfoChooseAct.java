/*
 * Shows an announcement's detail screen, swaps between a text-and-photo fragment and a video
 * fragment, and shares the announcement to WeChat. onCreate reads the id, title, content, share
 * flag, image URL and video count from the launching Intent. It hides the forward button when the
 * share flag is "0" and hides both tabs unless there is at least one video, then initFragment
 * shows the info fragment. Forwarding needs a thumbnail bitmap. It is either decoded from
 * resources or downloaded by getImgs on a worker thread, whose result MyHandler stores before
 * calling forward to open the share dialog.
 */
package com.brilavia.activity.host;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.activity.fragment.AnnouncementVideoFragment;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.utils.HttpHelper;
import com.brilavia.utils.common.SharedPreUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class AnnouncementInfoChooseAct extends FragmentActivity implements View.OnClickListener {
	private AnnouncementInfoAct announcementInfoFragment;
	private AnnouncementVideoFragment announcementVideoFragment;
	private FragmentTransaction transaction;
	private TextView photo_lefttxt;
	private TextView video_righttxt;
	private LinearLayout fragmentLayout;
	private Bundle bundle;

	/**
	 * Number of videos from the Intent extra, 0 when absent. Any value above zero shows the photo
	 * and video tabs.
	 */
	private int videoCount; // 视频集合
	private Button backBtn;
	private Button forwardBtn;
	private Dialog dialog;
	private TextView title;

	private String id = "";
	private String titleStr = "";
	private String contentStr = "";
	private String isshareStr = "";
	private String imgUrl = "";
	private Bitmap bitmap;

	private static final String TAG = AnnouncementInfoChooseAct.class
			.getSimpleName();
	/**
	 * Created in onCreate before any download can start; getImgs posts SUCCESS or FAILURE to it
	 * from the worker thread.
	 */
	private MyHandler handler;
	/**
	 * Message codes that MyHandler re-declares with the same values 1, 2 and 3, so both sets must
	 * stay equal for messages to be recognised.
	 */
	private final int SUCCESS = 1;
	private final int FAILURE = 2;
	private final int ERRORCODE = 3;

	private IWXAPI api;
	private final static String APP_ID = "YOUR_WECHAT_APP_ID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.announcement_choose);

		backBtn = (Button) findViewById(R.id.themebar_leftbt);
		backBtn.setText("返回");
		backBtn.setOnClickListener(this);

		forwardBtn = (Button) findViewById(R.id.themebar_rightbt);
		forwardBtn.setText("转发");
		forwardBtn.setOnClickListener(this);

		title = (TextView) findViewById(R.id.themebar_title_tv);
		title.setText("公告明细");

		id = getIntent().getStringExtra("id");
		titleStr = getIntent().getStringExtra("title");
		contentStr = getIntent().getStringExtra("content");
		isshareStr = getIntent().getStringExtra("isshare");
		imgUrl = getIntent().getStringExtra("imgurl");
		videoCount = getIntent().getIntExtra("videoCount", 0);

		// The launching Intent must carry an "isshare" extra, because equals is called on it
		// directly.
		if (isshareStr.equals("0")) {
			forwardBtn.setVisibility(View.GONE);
		}

		handler = new MyHandler(this);

		// The app is registered with WeChat here, before any share request can be sent by
		// shareAnnouncement.
		api = WXAPIFactory.createWXAPI(this, APP_ID, false);
		api.registerApp(APP_ID);

		bundle = new Bundle();
		photo_lefttxt = (TextView) findViewById(R.id.photo_lefttxt);
		video_righttxt = (TextView) findViewById(R.id.video_righttxt);
		photo_lefttxt.setOnClickListener(this);
		video_righttxt.setOnClickListener(this);

		fragmentLayout = (LinearLayout) findViewById(R.id.fragmentLayout);

		if (videoCount > 0) {
			photo_lefttxt.setVisibility(View.VISIBLE);
			video_righttxt.setVisibility(View.VISIBLE);
		} else {
			photo_lefttxt.setVisibility(View.GONE);
			video_righttxt.setVisibility(View.GONE);
		}

		// Relies on bundle being created above, since initFragment writes the fragment arguments
		// into it.
		initFragment();
	}

	/**
	 * Creates both fragments but commits only the info fragment; the video fragment is attached
	 * when its tab is tapped. Arguments are copied from the Intent into the shared bundle.
	 */
	@SuppressLint("NewApi")
	private void initFragment() {
		announcementInfoFragment = new AnnouncementInfoAct();
		announcementVideoFragment = new AnnouncementVideoFragment();
		transaction = getSupportFragmentManager().beginTransaction();

		bundle.putSerializable("id", getIntent().getSerializableExtra("id"));
		bundle.putSerializable("title", getIntent().getStringExtra("title"));
		bundle.putSerializable("content", getIntent()
				.getStringExtra("content"));
		bundle.putSerializable("isshare",
				getIntent().getSerializableExtra("isshare"));

		announcementInfoFragment.setArguments(bundle);
		transaction.replace(R.id.fragmentLayout, announcementInfoFragment);
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		// A fresh transaction is opened for every click and committed at the end, including back
		// and forward clicks, which add nothing to it.
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		switch (v.getId()) {
		case R.id.photo_lefttxt:
			// The selected tab gets a white background with grey text and the other tab the
			// reverse; the video case mirrors this.
			photo_lefttxt.setBackgroundColor(Color.parseColor("#ffffff"));
			photo_lefttxt.setTextColor(Color.parseColor("#9DA4B8"));
			video_righttxt.setBackgroundColor(Color.parseColor("#9DA4B8"));
			video_righttxt.setTextColor(Color.parseColor("#ffffff"));

			if (announcementInfoFragment == null) {
				announcementInfoFragment = new AnnouncementInfoAct();
			}

			// Arguments are set only while the fragment is not attached, since an already added
			// fragment rejects new arguments.
			if (!announcementInfoFragment.isAdded()) {
				bundle.putSerializable("id",
						getIntent().getSerializableExtra("id"));
				bundle.putSerializable("filename",
						getIntent().getSerializableExtra("filename"));
				// This is the same bundle object the video fragment receives, so keys written
				// here, such as "filename", are visible to both.
				announcementInfoFragment.setArguments(bundle);
			}
			transaction.replace(R.id.fragmentLayout, announcementInfoFragment);
			break;
		case R.id.video_righttxt:
			photo_lefttxt.setBackgroundColor(Color.parseColor("#9DA4B8"));
			photo_lefttxt.setTextColor(Color.parseColor("#ffffff"));
			video_righttxt.setBackgroundColor(Color.parseColor("#ffffff"));
			video_righttxt.setTextColor(Color.parseColor("#9DA4B8"));

			if (announcementVideoFragment == null) {
				announcementVideoFragment = new AnnouncementVideoFragment();
			}

			if (!announcementVideoFragment.isAdded()) {
				bundle.putSerializable("id",
						getIntent().getSerializableExtra("id"));
				announcementVideoFragment.setArguments(bundle);
			}

			transaction.replace(R.id.fragmentLayout, announcementVideoFragment);
			break;
		case R.id.themebar_leftbt:
			finish();
			break;
		case R.id.themebar_rightbt:
			imgUrl = "";
			if (imgUrl.equals("")) {
				// The bundled icon becomes the share thumbnail before the dialog opens, because
				// forward's buttons scale the bitmap field.
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.icon);
				forward();
			} else {
				if (bitmap == null) {
					getBitmap(imgUrl);
				} else {
					forward();
				}
			}
			break;
		default:
			break;
		}
		transaction.commit();
	}

	/**
	 * Runs the download on a new thread so the network call stays off the UI thread. An empty URL
	 * starts nothing and posts no message.
	 */
	private void getBitmap(final String url) {
		if (!url.equals("")) {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					getImgs(url);
				}
			});
			thread.start();
		}
	}

	private void getImgs(String url) {
		HttpClient httpClient = HttpHelper.getHttpClient();
		HttpParams httpParams = httpClient.getParams();
		// Waits 3000 ms for a connection from the pool and 30000 ms to connect.
		ConnManagerParams.setTimeout(httpParams, 3000L);
		HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
		HttpGet getMethod = new HttpGet(url);
		try {
			HttpResponse response = httpClient.execute(getMethod);
			// Only status 200 decodes the body; any other status posts FAILURE.
			if (response.getStatusLine().getStatusCode() == 200) {

				HttpEntity entity = response.getEntity();
				InputStream is = entity.getContent();
				Bitmap bitmap = BitmapFactory.decodeStream(is);

				// The bitmap travels in msg.obj to MyHandler on the UI thread, which assigns the
				// field and opens the share dialog.
				Message msg = new Message();
				msg.what = SUCCESS;
				msg.obj = bitmap;
				handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = FAILURE;
				handler.sendMessage(msg);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = FAILURE;
			handler.sendMessage(msg);
		} catch (IOException e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = FAILURE;
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = FAILURE;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Builds the share dialog at 80% of display width; for a 1080-pixel-wide display that is (int)
	 * (1080 * 0.8) = 864 pixels. The bitmap field must be set first, because both buttons scale
	 * it.
	 */
	private void forward() {
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		View diaView = View.inflate(this, R.layout.dialog_share, null);
		Button btn1 = (Button) diaView.findViewById(R.id.share_menu1);
		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Scene 0 sends to a chat; the second button passes 1, which the Javadoc below
				// names as moments.
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100,
						true);
				shareAnnouncement(titleStr, contentStr, thumbBmp, 0);
				dialog.dismiss();
			}
		});
		Button btn2 = (Button) diaView.findViewById(R.id.share_menu2);
		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100,
						true);
				shareAnnouncement(titleStr, contentStr, thumbBmp, 1);
				dialog.dismiss();
			}
		});

		// The dialog is kept in a field so the button listeners, created before it exists, can
		// dismiss it; they only run after show.
		dialog = new Dialog(this, R.style.shareDialog);
		dialog.setContentView(diaView);

		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = (int) (width * 0.8);
		dialog.getWindow().setAttributes(params);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * 分享公告的文字和图片到微信朋友朋友圈
	 * 
	 * @param title
	 *            公告标题
	 * @param des
	 *            公告内容
	 * @param bitmap
	 *            图片
	 * @param scene
	 *            分享到：0为聊天界面 1为朋友圈
	 */
	private void shareAnnouncement(String title, String des, Bitmap bitmap,
			int scene) {
		WXWebpageObject webpage = new WXWebpageObject();
		// The "firstlogin" value stored under hcsShareData is used as the user id in the shared
		// link, next to the announcement id from the Intent.
		String bingUserIdString = SharedPreUtils.getSharePre(this,
				"hcsShareData",
				"firstlogin");
		webpage.webpageUrl = ProtocolContanst.baseURL
				+ "servlet/getProclamationInfo?procId=" + id + "&userId=" + bingUserIdString;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = des;
		Bitmap thumb = bitmap;

		// bmpToByteArray recycles the thumbnail after compressing it, so each button tap scales a
		// new copy from the bitmap field.
		msg.thumbData = bmpToByteArray(thumb, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The tag is "webpage" followed by the current millisecond clock value, for example
		// "webpage12345".
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
	}

	/**
	 * Compresses the bitmap as PNG into memory and returns the bytes; PNG is lossless, so the
	 * quality value 100 has no effect. When needRecycle is true the bitmap passed in is recycled,
	 * so the caller must not use it afterward.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp,
			final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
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

	/**
	 * A null type yields only the timestamp string.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Holds the activity through a weak reference, so a pending message does not keep a finished
	 * activity alive. Built in onCreate, it handles messages on the UI thread's looper.
	 */
	static class MyHandler extends Handler {
		WeakReference<AnnouncementInfoChooseAct> myActivity;

		public MyHandler(AnnouncementInfoChooseAct activity) {
			myActivity = new WeakReference<AnnouncementInfoChooseAct>(activity);
		}

		/**
		 * Only SUCCESS, FAILURE and ERRORCODE are handled below, and their values must match the
		 * activity's codes.
		 */
		private final int SUCCESSURL = 0;
		private final int SUCCESS = 1;
		private final int FAILURE = 2;
		private final int ERRORCODE = 3;
		private final int SUCCESS_THUMBNAIL = 4;
		private final int SUCCESSINFO = 5;

		@Override
		public void handleMessage(Message msg) {
			AnnouncementInfoChooseAct myAct = myActivity.get();
			switch (msg.what) {
			case SUCCESS:
				// Stores the downloaded bitmap before forward, because the dialog buttons read it
				// when tapped.
				myAct.bitmap = (Bitmap) msg.obj;
				myAct.forward();
				break;

			case FAILURE:
				Toast.makeText(myAct, "获取数据失败,请检查网络连接情况",
						Toast.LENGTH_SHORT).show();
				break;

			case ERRORCODE:
				Toast.makeText(myAct, "网络出现故障", Toast.LENGTH_SHORT)
						.show();
				break;

			default:
				break;
			}
		}
	}
}
