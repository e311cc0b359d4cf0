/*
 * Lets a user edit an existing theme passed in the launching intent under "themetoupdata": its
 * title, validity date, content and images. On create it fills the fields, then downloads each
 * theme image on its own thread. Results come back as messages to MyHandler on the main thread,
 * which adds them to modelList; once every image has reported, it appends the trailing add-image
 * entry and binds the grid adapter. Images picked in ThemeImgsAct get random file names and are
 * uploaded at once. The edit button posts the text fields, the queued deletions and the per-image
 * descriptions, and success closes the screen.
 */
package com.brilavia.activity.host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.utils.HttpHelper;
import com.brilavia.utils.common.PictureUtil;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.dialog.CProgressDialog;
import com.brilavia.utils.component.dialog.DateDialogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ThemeUpdata extends Activity implements View.OnClickListener {

	private TextView title;
	private Button backBtn;
	private Button updataBtn;
	private EditText updataTitleEdt;
	private EditText updataTxtEdt;
	private GridView updataImgGrd;
	private Button updataTimeBtn;
	private Button updataTimeImgBtn;
	private ThemeUpdataImgAdapter adapter;
	/**
	 * Image records of the theme being edited; getInfo starts one download per entry, and
	 * imgFinished compares imgDone against its size.
	 */
	private List<ThemePicModel> imgList = new ArrayList<ThemePicModel>();
	/**
	 * Number of images that have reported, by success or failure; the grid is built only when it
	 * reaches imgList.size().
	 */
	private int imgDone = 0;
	
	/**
	 * Backing list of the grid adapter; after the grid is built its last entry is kept as the
	 * add-image placeholder, which the item click and getTrans rely on.
	 */
	private List<ImageModel> modelList = new ArrayList<ImageModel>();
	private Theme theme;
	private CProgressDialog cProgressDialog;
	private MyHandler handler;
	/**
	 * Message codes sent from worker threads to MyHandler; they must keep the same values as the
	 * copies declared inside MyHandler.
	 */
	private final int SUCCESS1 = 0;
	private final int SUCCESS2 = 1;
	private final int FAILURE = 2;
	private final int ERRORCODE = 3;
	private final int ERRORCODE1 = 5;
	private final int SUCCESS3 = 4;
	private static final int REQUEST_ACT = 101;
	private static final String ADD_IMG = "addimgs";
	private static final String PICKED_IMG_NUM = "pickedImgs";
	/**
	 * Result code the picker activity returns when it sends back images.
	 */
	private static final int ADDRESULT = 2;
	/**
	 * Images returned by the picker; doupload sends this list.
	 */
	private List<ThemePicModel> addList = new ArrayList<ThemePicModel>();
	private String themeTitle = "";
	private String themeTime = "";
	private String themeTxt = "";
	/**
	 * User id read from shared preferences and sent as "userId".
	 */
	private String bingUserIdString = "";
	/**
	 * Paths of temporary image files written for upload, deleted once the upload ends.
	 */
	private List<String> myImgList;
	/**
	 * File names queued for deletion on the server, each ending in ";", joined into the "delete"
	 * field.
	 */
	private List<String> tagList = new ArrayList<String>();
	private String isTop = "0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.theme_updata_act);
		bingUserIdString = SharedPreUtils.getSharePre(this,
				"hcsShareData", "firstlogin");
		myImgList = new ArrayList<String>();
		// The theme extra must be present, since its getters are called without a null check.
		theme = (Theme) getIntent().getSerializableExtra("themetoupdata");
		isTop = theme.getIsTop();
		backBtn = (Button) findViewById(R.id.themebar_leftbt);
		backBtn.setText("返回");
		backBtn.setOnClickListener(this);
		updataBtn = (Button) findViewById(R.id.themebar_rightbt);
		updataBtn.setText("修改");
		updataBtn.setOnClickListener(this);
		title = (TextView) findViewById(R.id.themebar_title_tv);
		title.setText("主题编辑");
		updataTitleEdt = (EditText) findViewById(R.id.theme_updata_title);
		updataTitleEdt.setText(theme.getTitle());
		updataTimeBtn = (Button) findViewById(R.id.theme_updata_ymdbtn);
		updataTimeImgBtn = (Button) findViewById(R.id.theme_updata_ymdimgbtn);
		initYMDOnClickListener();
		// Replaces the current date written by initYMDOnClickListener with the theme's stored
		// validity, which dateBtnClick later parses as yyyy-MM-dd.
		updataTimeBtn.setText(theme.getValidity());
		updataTxtEdt = (EditText) findViewById(R.id.theme_updata_content);
		updataTxtEdt.setText(theme.getContent());
		updataImgGrd = (GridView) findViewById(R.id.theme_updata_imggv);
		updataImgGrd
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// the last cell is the "add image" entry
						if (position == modelList.size() - 1) {
							Intent intent = new Intent(ThemeUpdata.this,
									ThemeImgsAct.class);
							// Passes the number of images already shown, leaving out the
							// placeholder.
							intent.putExtra(PICKED_IMG_NUM, modelList.size()-1);
							intent.putExtra("replyFrg", 4);
							startActivityForResult(intent, REQUEST_ACT);
						}
					}
				});
		imgList = theme.getImgsList();
		// Created on the main thread so handleMessage runs there; getInfo needs it, so it is set
		// before that call.
		this.handler = new MyHandler(this);
		getInfo();
	}

	private void initYMDOnClickListener() {
		Calendar cal = Calendar.getInstance();// 获得当前时间
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		day = cal.get(Calendar.DATE);
		// Pads month and day to two digits: the 0-based month 2 gives 103, then "03"; day 5 gives
		// 105, then "05".
		updataTimeBtn.setText(year + "-" + String.valueOf(month + 101).substring(1) + "-"
				+ String.valueOf(day+100).substring(1));
		updataTimeBtn.setOnClickListener(new dateBtnClick(updataTimeBtn));
		updataTimeImgBtn.setOnClickListener(new dateBtnClick(updataTimeBtn));
	}

	private int year;
	private int month;
	private int day;
	DateDialogUtils dateDialogUtils = new DateDialogUtils();

	class dateBtnClick implements View.OnClickListener {

		Button dateBtn = null;

		public dateBtnClick(Button dateButton) {
			this.dateBtn = dateButton;
		}

		@Override
		public void onClick(View v) {
			// Strips hyphens and reads fixed positions: characters 0-4 are the year, 4-6 the month
			// and 6-8 the day. The month is made 0-based, so "03" becomes 2; the text must hold at
			// least eight digits.
			int curYear = Integer.valueOf(String.valueOf(dateBtn.getText())
					.replaceAll("-", "").trim().substring(0, 4));
			int curMonth = Integer.valueOf(
					String.valueOf(dateBtn.getText()).replaceAll("-", "")
							.trim().substring(4, 6)) - 1;
			int curDay = Integer.valueOf(String.valueOf(dateBtn.getText())
					.replaceAll("-", "").trim().substring(6, 8));
			dateDialogUtils.dateDialog(ThemeUpdata.this, dateBtn, curYear,
					curMonth, curDay);
		}
	}

	/**
	 * Shows the progress dialog, which imgFinished dismisses, and starts one download thread per
	 * image. An entry with an empty URL counts as finished at once through ERRORCODE1. With no
	 * images imgFinished is called directly, so the grid still gets its placeholder.
	 */
	public void getInfo() {
		cProgressDialog = new CProgressDialog(this);
		cProgressDialog.showPDialog();
		cProgressDialog.setPDialogText("加载中,请稍候...");
		for (int i = 0; i < imgList.size(); i++) {
			final String url = imgList.get(i).getUrl();
			final String trans = imgList.get(i).getTranslation();
			if (url.equals("")) {
				Message msg = new Message();
				msg.what = ERRORCODE1;
				handler.sendMessage(msg);
			} else {
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							getImgs(url, trans);
						} catch (IOException e) {
							Message msg = new Message();
							msg.what = ERRORCODE1;
							handler.sendMessage(msg);
							e.printStackTrace();
						}
					}
				}).start();
			}
		}
		if (imgList.isEmpty()) {
			imgFinished();
		}
	}

	/**
	 * Runs on the main thread once per image result. With 3 images the first two calls return
	 * early, and the third dismisses the dialog, adds the placeholder and binds the adapter. With
	 * an empty list the single call from getInfo makes imgDone 1, which is not below 0, so the
	 * grid is built at once.
	 */
	private void imgFinished() {
		if (++imgDone < imgList.size()) {
			return;
		}
		cProgressDialog.dismissPDialog();
		// append the "add image" entry
		modelList.add(new ImageModel(null, "", 1, "", 1));
		adapter = new ThemeUpdataImgAdapter(this, modelList);
		updataImgGrd.setAdapter(adapter);
	}

	/**
	 * Holds the activity weakly so queued messages do not keep it alive; each case assumes the
	 * activity still exists.
	 */
	static class MyHandler extends Handler {
		/**
		 * The switch matches on these copies, so they must equal the activity's codes that the
		 * worker threads send.
		 */
		private final int SUCCESS1 = 0;
		private final int SUCCESS2 = 1;
		private final int SUCCESS3 = 4;
		private final int FAILURE = 2;
		private final int ERRORCODE = 3;
		private final int ERRORCODE1 = 5;
		WeakReference<ThemeUpdata> myActivity;

		public MyHandler(ThemeUpdata act) {
			myActivity = new WeakReference<ThemeUpdata>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			ThemeUpdata myAct = myActivity.get();
			switch (msg.what) {
			case SUCCESS1:
				// Images are appended in the order their downloads finish, not in imgList order.
				myAct.modelList.add((ImageModel) msg.obj);
				// The placeholder and adapter are set only once every image has finished.
				myAct.imgFinished();
				break;
			case SUCCESS2:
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
			case SUCCESS3:
				myAct.cProgressDialog.dismissPDialog();
				Toast.makeText(myAct, "修改成功", Toast.LENGTH_SHORT).show();
				SharedPreUtils.setSharePre(myAct, "hcsShareData",
                        "reflash", "1");
				myAct.finish();
				break;
			case ERRORCODE1:
				myAct.imgFinished();
				break;
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.themebar_leftbt:
			finish();
			break;
		case R.id.themebar_rightbt:
			updata();
			break;
		}
	}

	/**
	 * Reads the three inputs into the fields that sendUpdataInfo uses and stops at the first empty
	 * one with a toast; otherwise it sends on a background thread. The progress dialog reused here
	 * is the one created in getInfo.
	 */
	private void updata() {
		themeTitle = updataTitleEdt.getText().toString();
		themeTime = updataTimeBtn.getText().toString();
		themeTxt = updataTxtEdt.getText().toString();
		if (themeTitle.equals("")) {
			Toast.makeText(this, "请输入主题标题", Toast.LENGTH_SHORT).show();
		} else if (themeTime.equals("")) {
			Toast.makeText(this, "请输入有效时间", Toast.LENGTH_SHORT).show();
		} else if (themeTxt.equals("")) {
			Toast.makeText(this, "请输入主题内容", Toast.LENGTH_SHORT).show();
		} else {
			cProgressDialog.showPDialog();
			cProgressDialog.setPDialogText("加载中,请稍候...");
			Thread thread = new Thread(new upLoadUpdataInfo());
			thread.start();
		}
	}

	class upLoadUpdataInfo implements Runnable {

		@Override
		public void run() {
			try {
				sendUpdataInfo();
			} catch (Exception e) {
				// Any exception, such as an encoding failure while building the parts, is reported
				// as ERRORCODE.
				Message msg = new Message();
				msg.what = ERRORCODE;
				handler.sendMessage(msg);
			}
		}

	}

	/**
	 * Runs on a worker thread. Builds a UTF-8 multipart body from the form fields, the delete list
	 * and the per-image descriptions, then reports SUCCESS3 on HTTP 200 and FAILURE otherwise.
	 */
	public void sendUpdataInfo() throws UnsupportedEncodingException {
		String url = ProtocolContanst.baseURL + "servlet/updateThemes";
		HttpClient httpClient = HttpHelper.getHttpClient();
		HttpParams params = httpClient.getParams();
		// Allows 3000 ms to get a connection from the manager and 30000 ms to establish it.
		ConnManagerParams.setTimeout(params, 3000);
		HttpConnectionParams.setConnectionTimeout(params, 30000);
		HttpPost request = new HttpPost(url);
		// 创建请求内容
		Map<String, String> map = new HashMap<String, String>();
		map.put("title", themeTitle);
		map.put("time", themeTime);
		map.put("content", themeTxt);
		map.put("themeId", theme.getID());
		map.put("userId", bingUserIdString);
		map.put("isTop", isTop);
		// Entries already end in ";", so two deletions give "a.jpg;b.jpg;".
		String tag = "";
		for (int i = 0; i < tagList.size(); i++) {
			tag += tagList.get(i);
		}
		map.put("delete", tag);
		map.put("trans", getTrans());
		MultipartEntity multipartEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE, null,
				Charset.forName("UTF-8"));
		if (map != null && !map.isEmpty()) {
			for (Map.Entry<String, String> n : map.entrySet()) {
				// Blank values are left out of the body, so with nothing deleted no "delete" part
				// is sent.
				if (n.getValue() == null || n.getValue().trim().length() <= 0) {

				} else {
					StringBody stringBody = new StringBody(n.getValue(),
							Charset.forName("UTF-8"));
					multipartEntity.addPart(n.getKey(), stringBody);
				}
			}
		}
		request.setEntity(multipartEntity);
		try {
			HttpResponse response = httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				Message msg = new Message();
				msg.what = SUCCESS3;
				handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = FAILURE;
				handler.sendMessage(msg);
			}
		} catch (ClientProtocolException e) {
			Message msg = new Message();
			msg.what = FAILURE;
			handler.sendMessage(msg);
			e.printStackTrace();
		} catch (IOException e) {
			Message msg = new Message();
			msg.what = FAILURE;
			handler.sendMessage(msg);
			e.printStackTrace();
		}
		request.abort();
	}

	/**
	 * Any failure, including a non-200 status, posts ERRORCODE1. A stream that cannot be decoded
	 * still yields SUCCESS1 with a null bitmap.
	 */
	public void getImgs(String url, String trans) throws IOException {
		HttpClient httpClient = HttpHelper.getHttpClient();
		HttpParams params = httpClient.getParams();
		ConnManagerParams.setTimeout(params, 3000);
		HttpConnectionParams.setConnectionTimeout(params, 30000);
		HttpGet getMethod = new HttpGet(url);
		try {
			HttpResponse response = httpClient.execute(getMethod);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream stream = response.getEntity().getContent();
				Bitmap bitmap = BitmapFactory.decodeStream(stream);
				Message msg = new Message();
				msg.what = SUCCESS1;
				ImageModel m = new ImageModel();
				m.setUrl(url);
				m.setDescription(trans);
				m.setBitmap(bitmap);
				// A from value of 0 makes a normal grid cell; isdownload 1 marks a server image,
				// which deleteImg and getTrans identify by the last segment of its URL.
				m.setFrom(0);
				m.setIsdownload(1);
				msg.obj = m;
				handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = ERRORCODE1;
				handler.sendMessage(msg);
			}
		} catch (ClientProtocolException e) {
			Message msg = new Message();
			msg.what = ERRORCODE1;
			handler.sendMessage(msg);
		} catch (IOException e) {
			Message msg = new Message();
			msg.what = ERRORCODE1;
			handler.sendMessage(msg);
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = ERRORCODE1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Called from the adapter's delete button. A server image is queued under the last URL
	 * segment, so ".../pics/a.jpg" adds "a.jpg;", and a newly added image under its generated tag.
	 * The entry leaves the grid at once, but the server learns of it only when the edit is sent.
	 */
	public void deleteImg(ImageModel model){
		if(model.getIsdownload() == 1){
			String orgUrl = model.getUrl();
			String[] mStr  = orgUrl.split("\\/");
			tagList.add(mStr[mStr.length-1]+";");
			modelList.remove(model);
			adapter.notifyDataSetChanged();
		}else{
			tagList.add(model.getmTag()+";");
			modelList.remove(model);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Acts on the result code alone; ADDRESULT means images came back under ADD_IMG. The
	 * placeholder is removed first so the new images go before it, and it is put back at the end.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case ADDRESULT:
			addList.clear();
			modelList.remove(modelList.size() - 1);
			addList = (List<ThemePicModel>) data
					.getSerializableExtra(ADD_IMG);
			//对addlist格式进行处理
			for(int m=0;m<addList.size();m++){
				Bitmap img = getImageThumbnail(addList.get(m).getUrl(), 120, 90);
				ImageModel model = new ImageModel(img, addList.get(m).getUrl(), 0, "",0);
				// The same generated name goes on the grid entry, used by getTrans and deleteImg,
				// and on the picked image, used as its upload part name, so the server can match
				// them.
				String tagstr = getUuid()+".jpg";
				model.setmTag(tagstr);
				addList.get(m).setmTag(tagstr);
				modelList.add(model);
			}
			modelList.add(new ImageModel(null, "", 1, "",0));
			adapter.notifyDataSetChanged();
			// The upload starts immediately, before the edit button is pressed.
			upLoadImgs();// 完成图片上传
			break;
		}
	}
	
	/**
	 * Returns a random UUID with its hyphens removed, 32 hex characters.
	 */
	public static String getUuid()
	{
		UUID uuid = UUID.randomUUID();
		String str = String.valueOf(uuid);
		String uuidStr = str.replaceAll("-", "");
		return uuidStr;
	}

	public void upLoadImgs() {
		cProgressDialog.showPDialog();
		cProgressDialog.setPDialogText("加载中,请稍候...");
		Thread thread = new Thread(new sendImgInfo());
		thread.start();
	}

	class sendImgInfo implements Runnable {
		@Override
		public void run() {
			try {
				doupload();
			} catch (Exception e) {
				// Temporary copies are deleted even when the upload throws.
				PictureUtil.deleteImgTmp(myImgList);
				Message msg = new Message();
				msg.what = ERRORCODE;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * 本地图片上传服务器
	 * 
	 * @throws Exception
	 */
	private void doupload() throws Exception {
		String URL = ProtocolContanst.baseURL + "servlet/updateThemesPicAdd";
		List<ThemePicModel> list = addList;
		HttpClient httpClient = HttpHelper.getHttpClient();
		HttpParams params = httpClient.getParams();
		ConnManagerParams.setTimeout(params, 3000);
		HttpConnectionParams.setConnectionTimeout(params, 30000);
		HttpPost post = new HttpPost(URL);
		MultipartEntity multipartEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE, null,
				Charset.forName("UTF-8"));
		for (int i = 0; i < list.size(); i++) {
			// 把绝对地址放入临时存放中，以便上传后在删除；
			String tmepName = PictureUtil.bitmapToPath(list.get(i).getUrl());
			myImgList.add(tmepName);
			File file = new File(tmepName);
			if (file != null && file.exists()) {

				String trans = list.get(i).getmTag();
				multipartEntity.addPart(trans, new FileBody(file));
			}
		}
		post.setEntity(multipartEntity);
		HttpResponse response = null;
		response = httpClient.execute(post);
		// Temporary files are deleted on either status; SUCCESS2 only dismisses the dialog.
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			PictureUtil.deleteImgTmp(myImgList);
			Message msg = new Message();
			msg.what = SUCCESS2;
			handler.sendMessage(msg);
		} else {
			PictureUtil.deleteImgTmp(myImgList);
			Message msg = new Message();
			msg.what = FAILURE;
			handler.sendMessage(msg);
		}
		post.abort();
	}

		/**
		 * 获取原始缩略图
		 * @param path 原始图地址
		 * @param width 需要的宽
		 * @param height 需要的高
		 * @return
		 */

		private Bitmap getImageThumbnail(String path, int width, int height) {
			Bitmap bitmap = null;
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions, without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			options.inJustDecodeBounds = false; // 设为 false

			// 计算缩放比
			int h = options.outHeight;
			int w = options.outWidth;
			// The sample size is the smaller of the two integer ratios and at least 1. A 500x2000
			// image for 120x90 gives 4 and 22, so 4; a source smaller than the target gives 0,
			// which is raised to 1.
			int beWidth = w / width;
			int beHeight = h / height;
			int be = 1;
			if (beWidth < beHeight) {
				be = beWidth;
			} else {
				be = beHeight;
			}
			if (be <= 0) {
				be = 1;
			}
			options.inSampleSize = be;
			bitmap = BitmapFactory.decodeFile(path, options);
			// Crops and scales to exactly width by height and recycles the intermediate bitmap.
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			return bitmap;
		}

	/**
	 * Walks every entry except the last, which is taken to be the placeholder, and writes
	 * "name|description;" for each. A server image ".../a.jpg" described as "sea" gives
	 * "a.jpg|sea;", and an empty description becomes a single space.
	 */
	public String getTrans() {
		String str = "";
		for (int i = 0; i < modelList.size() - 1; i++) {
			String trans;
			if (modelList.get(i).getDescription() != null
					&& !modelList.get(i).getDescription().equals("")) {
				trans = modelList.get(i).getDescription() + ";";
			} else {
				trans = " " + ";";
			}
			String tag;
			if(modelList.get(i).getIsdownload()==1){
				String orgUrl = modelList.get(i).getUrl();
				String[] mStr  = orgUrl.split("\\/");
				tag = mStr[mStr.length-1]+"|";
			}else{
				tag = modelList.get(i).getmTag()+"|";
			}
			str += tag+trans;
		}
		return str;
	}

}
