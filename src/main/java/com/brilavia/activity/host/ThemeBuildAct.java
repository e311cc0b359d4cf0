/*
 * Screen for writing a new theme with a title, a validity date, body text and pictures, then
 * posting it to the server as one multipart request. imglist backs the picture grid and always
 * ends with an add placeholder built from an empty url and from value 1; tapping that cell opens
 * ThemeImgsAct, and pictures returned to onActivityResult are inserted before the placeholder.
 * Publishing checks the inputs on the UI thread, shows a progress dialog and runs the upload on a
 * background thread, which reports success, server failure or an exception to MyHandler as a
 * message. The handler field is cleared in onDestroy so a late upload posts nothing.
 */
package com.brilavia.activity.host;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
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
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.dialog.CProgressDialog;
import com.brilavia.utils.component.dialog.DateDialogUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 主题编辑类，可编辑主题的内容和图片方式。Activity
 * 
 */
public class ThemeBuildAct extends BaseActivity implements View.OnClickListener
{
	/** 返回按钮 */
	private Button backBtn;
	/** 标题 */
	private TextView title;
	/** 发布按钮 */
	private Button publishBtn;
	/** 标题主题 */
	private EditText titleEdt;
	/** 主题内容 */
	private EditText contextEdt;
	/** 主题图片列表 */
	private GridView imgGV;
	/** 日期按钮 */
	private Button ymdButton;
	/** 日期图片按钮 */
	private Button ymdImageButton;
	/** 日期选择框变量 */
	DateDialogUtils dateDialogUtils = new DateDialogUtils();
	/** 年 */
	private int selectedYear;
	/** 月份 */
	private int selectedMonth;
	/** 日 */
	private int selectedDay;
	/** 消息句柄 */
	private volatile Handler handler;
	private Thread thread;
	private CProgressDialog cProgressDialog;
	/**
	 * Endpoint that receives the multipart theme upload, built on the shared protocol base
	 * address.
	 */
	private static final String URL = ProtocolContanst.baseURL + "servlet/saveNewThemes";
	/**
	 * Message codes sent from the upload thread; MyHandler repeats the same three values and both
	 * sets must stay equal.
	 */
	private final int SUCCESS = 1;
	private final int FAILURE = 0;
	private final int ERRORCODE = 2;

	//提交到后台的记录
	private String bingUserIdString;
	/**
	 * Snapshots of the inputs taken in publish so the upload thread reads plain strings instead of
	 * touching the views.
	 */
	private String themeTitle = "";
	private String themeTime = "";
	private String themeTxt = "";
	/**
	 * Paths of temporary picture files made during an upload, handed to PictureUtil.deleteImgTmp
	 * once the request ends.
	 */
	private List<String> myImgList = new ArrayList<String>();
	private ThemeImgsAdapter gdAdapter;
	private List<ThemePicModel> imglist;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.theme_build_theme);
		backBtn = (Button) findViewById(R.id.themebar_leftbt);
		backBtn.setText("返回");
		backBtn.setOnClickListener(this);
		publishBtn = (Button) findViewById(R.id.themebar_rightbt);
		publishBtn.setText("发布");
		publishBtn.setOnClickListener(this);
		title = (TextView) findViewById(R.id.themebar_title_tv);
		title.setText("主题编辑");
		titleEdt = (EditText) findViewById(R.id.themetitle);
		contextEdt = (EditText) findViewById(R.id.themecontent);
		imgGV = (GridView) findViewById(R.id.theme_imggv);
		ymdButton = (Button) findViewById(R.id.theme_ymdbtn);
		ymdImageButton = (Button) findViewById(R.id.theme_ymdimgbtn);
		handler = new MyHandler(this);
		imglist= new ArrayList<ThemePicModel>();
		// Seeds the grid with the add placeholder; every later change to imglist keeps it as the
		// last entry.
		ThemePicModel picimg=new ThemePicModel("",1);
		imglist.add(picimg);
		gdAdapter=new ThemeImgsAdapter(this, imgGV, imglist);
		imgGV.setAdapter(gdAdapter);
		imgGV.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the last cell, the placeholder, opens the picker, which is told how many
				// pictures are already chosen, e.g. three pictures plus the placeholder send 3.
				if(position == imglist.size()-1)
				{
					Intent intent = new Intent(ThemeBuildAct.this, ThemeImgsAct.class);
					intent.putExtra("pickedImgs", imglist.size()-1);
					startActivityForResult(intent, REQUEST_ACT);
				}
			}
			
		});
		// User id read from shared preferences and sent as userId; if it is null or blank, dosend
		// leaves that field out.
		bingUserIdString=SharedPreUtils.getSharePre(this, "hcsShareData", "firstlogin");
		initYMDOnClickListener();
	}
	
	private void initYMDOnClickListener()
	{
		ymdButton.setOnClickListener(new dateBtnClick(ymdButton));
		// Both buttons pass ymdButton to the date dialog, and publish reads that button's text as
		// the validity date.
		ymdImageButton.setOnClickListener(new dateBtnClick(ymdButton));
	}
	
	@Override
	public void onClick(View arg0)
	{
		switch (arg0.getId())
		{
		case R.id.themebar_leftbt:
			finish();
			break;
		case R.id.themebar_rightbt:
			publish();
			break;
		}
	}

	private void publish()
	{
		themeTitle=titleEdt.getText().toString();
		themeTime=ymdButton.getText().toString();
		themeTxt=contextEdt.getText().toString();
		// Checks run in order and the first empty input stops publishing with its own toast; the
		// date is judged only by whether the button text is empty.
		if(themeTitle.equals(""))
		{
			Toast.makeText(this, "请输入主题标题", Toast.LENGTH_SHORT).show();
		}
		else if(themeTime.equals(""))
		{
			Toast.makeText(this, "请输入有效时间", Toast.LENGTH_SHORT).show();
		}
		else if(themeTxt.equals(""))
		{
			Toast.makeText(this, "请输入主题内容", Toast.LENGTH_SHORT).show();
		}
		else
		{
			cProgressDialog = new CProgressDialog(this);
			cProgressDialog.showPDialog();
			cProgressDialog.setPDialogText("加载中,请稍候...");
			thread = new Thread(new sendThemeInfo());
			thread.start();
		}
		
	}

	class sendThemeInfo implements Runnable
	{
		@Override
		public void run()
		{
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			try
			{
				dosend();
			}
			catch (Exception e)
			{
				// On any exception the temporary files made so far are deleted before ERRORCODE is
				// reported.
				PictureUtil.deleteImgTmp(myImgList);
				Message msg = new Message();
				msg.what = ERRORCODE;
				// The handler is read into a local once, so onDestroy clearing the field between
				// the null check and the send cannot cause a null dereference.
				Handler h = handler;
				if (h != null) h.sendMessage(msg);
			}
		}
	}

	private void dosend() throws Exception
	{
		List<ThemePicModel> list=gdAdapter.getPicModelDatas();
		
		Map<String, String> map=new HashMap<String, String>();
		map.put("title", themeTitle);
		map.put("validity", themeTime);
		map.put("content", themeTxt);
		map.put("userId", bingUserIdString);
		map.put("isTop","0");
		// One-off request code: a random UUID with its dashes removed, giving 32 hex characters.
		map.put("code", String.valueOf(UUID.randomUUID()).replaceAll("-", ""));
		
		HttpClient httpClient = HttpHelper.getHttpClient();
		HttpParams params = httpClient.getParams();
		// Waits at most 3 seconds for a pooled connection and 30 seconds to open the connection.
		ConnManagerParams.setTimeout(params, 3000);
		HttpConnectionParams.setConnectionTimeout(params, 30000);
		HttpPost httppost = new HttpPost(URL);
		HttpEntity httpentity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
		
		if (map != null && !map.isEmpty())
		{
			for (Map.Entry<String, String> entry : map.entrySet())
			{
				// Null or blank values are left out of the form entirely rather than sent empty.
				if (entry.getValue() != null && entry.getValue().trim().length() > 0) 
				{
					((MultipartEntity) httpentity).addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName("UTF-8")));
				}
			}
		}
		
		// The loop skips the final entry of the adapter's list; for a list of three it sends
		// indices 0 and 1.
		for (int i=0;i<list.size()-1;i++)
		{
			// Each picture is written to a temporary file first, and its path is recorded for
			// later deletion even if the file turns out missing.
			String tmepName=PictureUtil.bitmapToPath(list.get(i).getUrl());
			myImgList.add(tmepName);
			File file = new File(tmepName);
			if (file != null && file.exists())
			{
				String trans = " ";
				if(list.get(i).getTranslation()!=null)
				{
					// The file part is named after the picture's translation text, or a single
					// space when it has none.
					trans=list.get(i).getTranslation();
				}
				((MultipartEntity) httpentity).addPart(trans, new FileBody(file));
			}
		}
		
		httppost.setEntity(httpentity);
		HttpResponse response = httpClient.execute(httppost);
		int stateCode = response.getStatusLine().getStatusCode();

		// Only HTTP 200 counts as success; any other status still removes the temporary files and
		// reports FAILURE.
		if (stateCode == HttpStatus.SC_OK)
		{
			PictureUtil.deleteImgTmp(myImgList);
			Message msg = new Message();
			msg.what = SUCCESS;
			Handler h = handler;
			if (h != null) h.sendMessage(msg);
		}
		else
		{
			PictureUtil.deleteImgTmp(myImgList);
			Message msg = new Message();
			msg.what = FAILURE;
			Handler h = handler;
			if (h != null) h.sendMessage(msg);
		}
		httppost.abort();
	}
	
	
	private static final int REQUEST_ACT = 1;
	private static final String IMG_STR = "imgsstr";
	private static final String PICKED_IMG_NUM = "pickedImgs";
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode alone, so any RESULT_OK result is taken as a picked-picture list
		// under imgsstr.
		switch (resultCode) {
		case RESULT_OK:
			List<ThemePicModel> list = new ArrayList<ThemePicModel>();
			list = (List<ThemePicModel>) data
					.getSerializableExtra(IMG_STR);
			// Remove the placeholder, append the new pictures, then add a fresh placeholder so it
			// stays last.
			imglist.remove(imglist.size() - 1);
			imglist.addAll(list);
			imglist.add(new ThemePicModel("", 1));
			gdAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	private void clear()
	{
		// Resets title and body and leaves only the placeholder in the grid; the date button text
		// is left as it is.
		themeTitle="";
		themeTxt="";
		titleEdt.setText(themeTitle);
		contextEdt.setText(themeTxt);
		imglist.clear();
		imglist.add(new ThemePicModel("", 1));
		gdAdapter.notifyDataSetChanged();
	}

	static class MyHandler extends Handler
	{
		private final int SUCCESS = 1;
		private final int FAILURE = 0;
		private final int ERRORCODE = 2;
		WeakReference<ThemeBuildAct> myActivity;

		public MyHandler(ThemeBuildAct act)
		{
			myActivity = new WeakReference<ThemeBuildAct>(act);
		}

		@Override
		public void handleMessage(Message msg)
		{
			ThemeBuildAct myAct = myActivity.get();
			// Success dismisses the dialog, returns RESULT_OK to the caller and closes the screen;
			// both failure codes only dismiss the dialog and show the same network toast.
			switch (msg.what)
			{
			case SUCCESS:
				myAct.cProgressDialog.dismissPDialog();
				Toast.makeText(myAct, "发布成功", Toast.LENGTH_SHORT).show();
				myAct.setResult(RESULT_OK);
				myAct.finish();
				break;
			case ERRORCODE:
				myAct.cProgressDialog.dismissPDialog();
				Toast.makeText(myAct, "发布失败，请检查网络", Toast.LENGTH_SHORT).show();
				break;
			case FAILURE:
				myAct.cProgressDialog.dismissPDialog();
				Toast.makeText(myAct, "发布失败，请检查网络", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Cleared so the upload thread, which checks for null, stops sending messages to a
		// destroyed screen.
		handler = null;
	}

	class dateBtnClick implements View.OnClickListener
	{
		Button dateBtn = null;

		public dateBtnClick(Button dateButton)
		{
			this.dateBtn = dateButton;
		}

		@Override
		public void onClick(View v)
		{
			// Every opening presets the dialog to today's date, not to the date chosen before.
			final Calendar cal = Calendar.getInstance();
			selectedYear = cal.get(Calendar.YEAR);
			selectedMonth = cal.get(Calendar.MONTH);
			selectedDay = cal.get(Calendar.DAY_OF_MONTH);
			dateDialogUtils.dateDialog(ThemeBuildAct.this, dateBtn, selectedYear, selectedMonth, selectedDay);
		}
	}
}
