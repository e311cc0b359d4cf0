/*
 * Shows one discussion theme, passed in through the intent, as two ViewPager pages: theme details
 * on page 0 and its replies on page 1. Requests run on background threads and post a what-code
 * plus body to MyHandler, which parses the JSON on the main thread. Replies are collected in
 * replyList, which the reply fragment reads through getReplysList and shows after setContent. On
 * restart the theme list is fetched again, and the entry at the same position replaces the theme
 * field. The top-right button edits on page 0 and refreshes on page 1, chosen by its label.
 */
package com.brilavia.activity.host;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.utils.Utils;
import com.brilavia.utils.common.HandlerUtils;

import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.dialog.CProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeInfoAct extends MyFragmentActivity implements
		View.OnClickListener {
	private List<ThemePicModel> list = new ArrayList<ThemePicModel>();
	private TextView infoTxt, replyTxt;
	private ViewPager myPager;
	private Theme theme;
	private Button backBtn, reflashBtn;
	private TextView title;
	private ThemeInfosFrg infoFrg;
	private ThemeReplyFrg revertFrg;
	private Handler handler;
	private CProgressDialog cProgressDialog;
	/**
	 * Filled by JSONAnalysis and read live by the reply fragment; every reload clears it first so
	 * parsed replies are not appended twice.
	 */
	private List<Reply> replyList = new ArrayList<Reply>();
	private static final String REPLY_IMG = "replyimg";
	/**
	 * Result code checked in onActivityResult; such a result carries a reply image list under
	 * REPLY_IMG.
	 */
	private static final int RESULT = 0x0001;
	/**
	 * Returned to the caller when the back button closes this screen.
	 */
	public static final int RESULT_UPDATE = 5;
	/**
	 * Length of the last parsed JSON array; both JSONAnalysis and JSONAnalysisList overwrite it.
	 */
	private int count = 0;
	/**
	 * These what-codes must keep the same values as the copies inside MyHandler, which switches on
	 * them.
	 */
	private final int SUCCESS = 1;
	private final int FAILURE = 0;
	private final int ERRORCODE = 2;
	private final int SUCCESS1 = 3;
	/**
	 * Index of this theme in the theme list; JSONAnalysisList uses it to pick the matching entry
	 * on refresh; defaults to 0.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(null); // 页面的Fragment由下面重新创建，不从保存的状态恢复
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.theme_info_layout);
		// The "theme" extra must be present, since theme is dereferenced right below and a missing
		// extra throws NullPointerException.
		theme = (Theme) this.getIntent().getSerializableExtra("theme");
		position=this.getIntent().getIntExtra("position", 0);
		// 设置查看
		SharedPreUtils.setSharePre(this, "hcsShareData",
				theme.getID(), theme.getRepnum());
		// back
		backBtn = (Button) findViewById(R.id.themebar_leftbt);
		backBtn.setText("返回");
		backBtn.setOnClickListener(this);
		// updata
		reflashBtn = (Button) findViewById(R.id.themebar_rightbt);
		reflashBtn.setText("编辑");
		reflashBtn.setOnClickListener(this);
		// An isUpdate value of "0" hides the edit button; getIsUpdate must not return null here or
		// in onPageSelected.
		if (theme.getIsUpdate().equals("0")) {
			reflashBtn.setVisibility(View.GONE);
		}
		// title
		title = (TextView) this.findViewById(R.id.themebar_title_tv);
		title.setText("主题明细");
		myPager = (ViewPager) this.findViewById(R.id.mypager);
		myPager.setSaveEnabled(false); // 页面同样不从保存的状态恢复
		infoTxt = (TextView) this.findViewById(R.id.theme_info_lefttxt);
		infoTxt.setOnClickListener(this);
		replyTxt = (TextView) this.findViewById(R.id.theme_info_righttxt);
		replyTxt.setOnClickListener(this);
		handler = new MyHandler(this);
		// fragment
		infoFrg = new ThemeInfosFrg(theme.getID());
		revertFrg = new ThemeReplyFrg(this, theme.getID());
		GridFragmentAdapter frgGridAdapter = new GridFragmentAdapter(
				getSupportFragmentManager(), infoFrg, revertFrg);
		myPager.setAdapter(frgGridAdapter);
		myPager.setPageTransformer(true, new ZoomOutPageTransformer());
		// Page 1 always shows the button as refresh, even when editing is not allowed; returning
		// to page 0 hides it again for isUpdate "0".
		myPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int pos) {
				if (pos == 0) {
					changecolor1();
					reflashBtn.setText("编辑");
					if (theme.getIsUpdate().equals("0")) {
						reflashBtn.setVisibility(View.GONE);
					}
				} else if (pos == 1) {
					changecolor2();
					reflashBtn.setText("刷新");
					reflashBtn.setVisibility(View.VISIBLE);
				}
			}

			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {
			}
		});
		getReplys();

	}

	/**
	 * Each call creates and shows a new progress dialog, stored in the field; only a SUCCESS,
	 * FAILURE or ERRORCODE message dismisses it.
	 */
	public void getReplys() {
		cProgressDialog = new CProgressDialog(this);
		cProgressDialog.showPDialog();
		cProgressDialog.setPDialogText("加载中,请稍候...");
		Thread thread = new Thread(new GetReplyThread());
		thread.start();
	}

	class GetReplyThread implements Runnable {

		@Override
		public void run() {
			// Anything thrown out of getReplysData is reported as what 0, the FAILURE code, so the
			// dialog still closes.
			try {
				getReplysData();
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Status mapping: HTTP 200 with a readable body posts SUCCESS with the body in obj, a failed
	 * body read posts FAILURE, any other status posts ERRORCODE, and an exception posts FAILURE;
	 * the connection is disconnected in every case.
	 */
	public void getReplysData() throws Exception {
		String firstlogin = SharedPreUtils.getSharePre(this,
				"hcsShareData", "firstlogin");
		String userID = SharedPreUtils.getSharePre(this,
				"hcsShareData", "userID");
		@SuppressWarnings("UnusedAssignment")
		HttpURLConnection conn = null;
		try {
			String path = ProtocolContanst.baseURL + "servlet/getRepList?themeId="
					+ theme.getID() + "&userID=" + userID;
			URL url = new URL(path);
			// For https URLs the connection is cast to HttpsURLConnection and given the platform's
			// default hostname verifier explicitly.
			if (url.getProtocol().toLowerCase().equals("https")) {
				HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
				HttpsURLConnection https = (HttpsURLConnection) url
						.openConnection();
				https.setHostnameVerifier(hv);
				conn = https;
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}
			conn.setRequestMethod("GET");
			// The same connect and read timeouts as the theme request.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(30000);
			// getResponseCode is what actually sends the request, so timeouts must be set before
			// it.
			if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				String result;
				try {
					result = readMyInputStream(is);
				} finally {
					is.close();
				}
				Message msg = new Message();
				msg.obj = result;
				// readMyInputStream returns null on a read error, which is mapped to FAILURE.
				msg.what = result != null ? SUCCESS : FAILURE;
				handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = ERRORCODE;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = FAILURE;
			handler.sendMessage(msg);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Holds the activity only weakly, so a queued message does not keep a closed screen alive;
	 * messages arriving after it is gone or finishing are dropped.
	 */
	static class MyHandler extends Handler {
		private final int SUCCESS = 1;
		private final int FAILURE = 0;
		private final int ERRORCODE = 2;
		private final int SUCCESS1 = 3;

		WeakReference<ThemeInfoAct> myActivity;

		public MyHandler(ThemeInfoAct act) {
			myActivity = new WeakReference<ThemeInfoAct>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			ThemeInfoAct myAct = myActivity.get();
			if (myAct == null || myAct.isFinishing()) {
				return;
			}
			switch (msg.what) {
			// Theme-list result: only replaces the theme field; getRequest shows no dialog, so
			// none is dismissed.
			case SUCCESS1:
				myAct.JSONAnalysisList(msg.obj.toString());

				break;
			// Parse into replyList first, then let the fragment draw it, then close the dialog.
			case SUCCESS:
				myAct.JSONAnalysis(msg.obj.toString());
				myAct.setContent();
				myAct.cProgressDialog.dismissPDialog();
				break;
			case FAILURE:
				myAct.cProgressDialog.dismissPDialog();
				Toast.makeText(myAct, "获取数据失败,请检查网络连接情况", Toast.LENGTH_SHORT)
						.show();
				break;
			case ERRORCODE:
				myAct.cProgressDialog.dismissPDialog();
				Toast.makeText(myAct, "获取数据失败,请检查网络连接情况", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.theme_info_lefttxt:
			myPager.setCurrentItem(0);
			break;
		case R.id.theme_info_righttxt:
			myPager.setCurrentItem(1);
			break;
		case R.id.themebar_leftbt:
			// The caller receives RESULT_UPDATE before this screen finishes.
			this.setResult(RESULT_UPDATE);
			finish();
			break;
		case R.id.themebar_rightbt:
			// The action depends on the label set in onCreate and onPageSelected, so the label
			// strings here must match those.
			if (reflashBtn.getText().equals("编辑")) {
				Intent intent=new Intent(ThemeInfoAct.this,ThemeUpdata.class);
				intent.putExtra("themetoupdata", theme);
				startActivity(intent);
			} else if (reflashBtn.getText().equals("刷新")) {
				// Clearing first keeps the reload from appending to the old replies.
				replyList.clear();
				getReplys();
				revertFrg.reflashReplys();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Marks the details tab as active with a white background and grey text, giving the replies
	 * tab the inverse; changecolor2 swaps them.
	 */
	private void changecolor1() {
		infoTxt.setBackgroundColor(Color.parseColor("#ffffff"));
		infoTxt.setTextColor(Color.parseColor("#9DA4B8"));
		replyTxt.setBackgroundColor(Color.parseColor("#9DA4B8"));
		replyTxt.setTextColor(Color.parseColor("#ffffff"));
	}

	private void changecolor2() {
		infoTxt.setBackgroundColor(Color.parseColor("#9DA4B8"));
		infoTxt.setTextColor(Color.parseColor("#ffffff"));
		replyTxt.setBackgroundColor(Color.parseColor("#ffffff"));
		replyTxt.setTextColor(Color.parseColor("#9DA4B8"));
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked, not requestCode; a RESULT result hands the returned image
		// list to the reply fragment.
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT:
			List<ThemePicModel> getlist = (List<ThemePicModel>) data
					.getSerializableExtra(REPLY_IMG);
			revertFrg.doReflashAdapter(getlist);
			break;
		}
	}

	/**
	 * Each element needs replyContent, create_owner, create_time and replyType; a missing key
	 * throws JSONException, which ends the loop but keeps the replies already added. replyType
	 * must be an integer string for the parseInt below.
	 */
	protected void JSONAnalysis(final String json) {
		try {
			JSONArray array = new JSONArray(json);
			count = array.length();
			if (array.length() == 0) {
				Toast.makeText(ThemeInfoAct.this, "当前没有回复信息", Toast.LENGTH_SHORT)
						.show();
			} else {
				for (int i = 0; i < count; i++) {
					JSONObject object = array.getJSONObject(i);
					String replyContent = object.getString("replyContent");
					// Every occurrence of "theme" in the content is replaced before the type
					// check.
					replyContent = replyContent.replace("theme",
							"importComprssProclamation");
					String create_owner = object.getString("create_owner");
					String create_time = object.getString("create_time");
					String replyType = object.getString("replyType");
					if (!TextUtils.isEmpty(replyContent)
							&& !TextUtils.isEmpty(replyType)) {
						// Only type "2", after trimming, has its content passed through
						// Utils.resetDomainUrl; other types keep it unchanged.
						if (TextUtils.equals("2",
								replyType.trim())) {
							replyContent = Utils.resetDomainUrl(replyContent);
						}
					}
					Reply Reply1 = new Reply();
					Reply1.setUserName(create_owner);
					Reply1.setTime(create_time);
					Reply1.setReplyTxt(replyContent);
					Reply1.setReplyType(Integer.parseInt(replyType));
					replyList.add(Reply1);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the stream in 1 KB chunks, so a 2500-byte body is read as 1024, 1024 and 452 bytes,
	 * then decodes it with the platform default charset.
	 */
	private String readMyInputStream(InputStream is) {
		byte[] result;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = is.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			is.close();
			baos.close();
			result = baos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			// On a read error null is returned in place of a response body.
			return null;
		}
		return new String(result);
	}

	private void setContent() {
		revertFrg.showReplyList();
	}

	@Override
	protected void onRestart() {
		// Runs when the screen comes back to the front, such as after the edit screen started in
		// onClick; details are refreshed and the theme list is fetched again.
		infoFrg.reflash();
		getRequest();
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops messages still queued; threads keep running, and anything they post later is
		// filtered by MyHandler's finishing check.
		handler.removeCallbacksAndMessages(null);

	}

	/**
	 * Returns the live list, so the fragment sees later clears and additions.
	 */
	public List<Reply> getReplysList() {
		return replyList;
	}

	/**
	 * Clears and reloads replies; unlike the refresh button it does not call
	 * revertFrg.reflashReplys.
	 */
	public void reflash() {
		replyList.clear();
		getReplys();

	}

	/**
	 * Fetches the theme list without a progress dialog; the result arrives as SUCCESS1.
	 */
	private void getRequest() {
		Thread thread = new Thread(new GetThemesThread());
		thread.start();
	}
	class GetThemesThread implements Runnable {
		@Override
		public void run() {
			try {
				getThemesData();
			} catch (Exception e) {
				HandlerUtils.sendMessage(handler, "exception", true);
			}
		}
	}
	/**
	 * Uses the stored "firstlogin" value as userId; the status mapping matches getReplysData
	 * except that success posts SUCCESS1.
	 */
	public void getThemesData() throws Exception {
		String bingUserIdString = SharedPreUtils.getSharePre(this,
				"hcsShareData", "firstlogin");
		try {
			String path = ProtocolContanst.baseURL + "servlet/getThemesList?userId="
					+ bingUserIdString;
			URL url = new URL(path);
			@SuppressWarnings("UnusedAssignment")
			HttpURLConnection conn = null;
			if (url.getProtocol().toLowerCase().equals("https")) {
				HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
				HttpsURLConnection https = (HttpsURLConnection) url
						.openConnection();
				https.setHostnameVerifier(hv);
				conn = https;
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				String result = readMyInputStream(is);
				Message msg = new Message();
				msg.obj = result;
				msg.what = result != null ? SUCCESS1 : FAILURE;
				handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = ERRORCODE;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = FAILURE;
			handler.sendMessage(msg);
		}
	}
	/**
	 * Only the element at index position is parsed into a new Theme; if position is past the end
	 * of the array, theme stays unchanged.
	 */
	protected void JSONAnalysisList(final String json) {
		try {
			JSONArray array = new JSONArray(json);
			count = array.length();
			if (array.length() == 0) {
				Toast.makeText(ThemeInfoAct.this, "当前没有主题信息", Toast.LENGTH_SHORT)
						.show();
			} else {
				for (int i = 0; i < count; i++) {
					if (i==position) {
						JSONObject object = array.getJSONObject(i);
						String id = object.getString("id");
						String title = object.getString("title");
						String username = object.getString("username");
						String repnum = object.getString("repnum");
						String createTime = object.getString("create_time");
						String validity = object.getString("validity");
						String content = object.getString("content");
						String imgs = object.getString("imgs");
						String isupdata = object.getString("isUpdate");
						String istop = object.getString("isTop");
						// 解析图片名称和翻译字段
						String[] imgandtrans = imgs.split(";");
						List<ThemePicModel> list = new ArrayList<ThemePicModel>();
						for (int j = 0; j < imgandtrans.length; j++) {
							ThemePicModel model = new ThemePicModel();
							// The bar is escaped because split takes a regular expression.
							String[] modelString = imgandtrans[j].split("\\|");
							model.setFrom(0);
							model.setUrl(ProtocolContanst.baseURL
									+ modelString[0].replace("theme",
											"importComprssProclamation"));
							if (modelString.length == 2) {
								model.setTranslation(modelString[1]);
							} else {
								model.setTranslation(" ");
							}
							list.add(model);
						}
						Theme tmp = new Theme();
						tmp.setID(id);
						tmp.setTitle(title);
						tmp.setUsername(username);
						tmp.setRepnum(repnum);
						tmp.setCreate_time(createTime);
						tmp.setValidity(validity);
						tmp.setContent(content);
						tmp.setImgsList(list);
						tmp.setIsUpdate(isupdata);
						tmp.setIsTop(istop);
						// Later reads of theme, such as onPageSelected and the edit intent, see
						// this new object.
						this.theme=tmp;
					}
					
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Pages within one page width of centre shrink to a scale of at least 0.85 and fade to an
	 * alpha of at least 0.5; farther pages are hidden. At position 0.1 the scale is max(0.85, 0.9)
	 * = 0.9 and the alpha is 0.5 + (0.05 / 0.15) × 0.5 ≈ 0.67; from position 0.15 outward both
	 * stay at their minimums.
	 */
	public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
		private static final float MIN_SCALE = 0.85f;
		private static final float MIN_ALPHA = 0.5f;

		@SuppressLint("NewApi")
		public void transformPage(View view, float position) {
			int pageWidth = view.getWidth();
			int pageHeight = view.getHeight();

			if (position < -1) { // [-Infinity,-1)
									// This page is way off-screen to the left.
				view.setAlpha(0);

			} else if (position <= 1) { // [-1,1]
				// Modify the default slide transition to shrink the page as
				// well
				float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
				float vertMargin = pageHeight * (1 - scaleFactor) / 2;
				float horzMargin = pageWidth * (1 - scaleFactor) / 2;
				if (position < 0) {
					// Shifts the shrunk page toward the centre by horzMargin minus half of
					// vertMargin, so left pages move right and right pages move left and no wide
					// gap opens.
					view.setTranslationX(horzMargin - vertMargin / 2);
				} else {
					view.setTranslationX(-horzMargin + vertMargin / 2);
				}

				// Scale the page down (between MIN_SCALE and 1)
				view.setScaleX(scaleFactor);
				view.setScaleY(scaleFactor);

				// Fade the page relative to its size.
				view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE)
						/ (1 - MIN_SCALE) * (1 - MIN_ALPHA));

			} else { // (1,+Infinity]
						// This page is way off-screen to the right.
				view.setAlpha(0);
			}
		}
	}
}
