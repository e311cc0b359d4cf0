/*
 * Hosts a web-based vehicle-matching calculator that runs from files under the app's external
 * cache directory and can export and share PDFs. Initialization builds a query string from saved
 * account data, then a worker thread checks or recopies the bundled static assets into the cache
 * folder. On success the handler starts a second worker that downloads a fresh index.html,
 * rewrites its relative script and style links to absolute remote ones and saves it. On that
 * success the page is loaded and this activity is registered as the "androidbridge" JavaScript
 * object, so page script can call the PDF methods. sharePdf depends on savePdfFile having stored
 * pdfUri first.
 */
package com.brilavia.activity.message.machinecalc;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.application.ActivityContainerApp;
import com.brilavia.model.AndroidBug5497Workaround;
import com.brilavia.protocol.utils.NetUtil;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.utils.FileUtil;
import com.brilavia.utils.ToastUtils;
import com.brilavia.utils.Utils;
import com.brilavia.utils.XmlData;
import com.brilavia.utils.common.MyHostnameVerifier;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.dialog.CProgressDialog;
import com.brilavia.utils.component.dialog.IphoneDialog;
import com.tencent.smtt.sdk.WebView;
import com.cytarix.zwframeh5.CommonWebBridgeActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

/**
 * 
 * @description 机型配车计算器
 */
public class MachineMatchCalcAct extends CommonWebBridgeActivity {

	private final String TAG = "MachineMatchCalcAct";

	private WebView wv;

 	private ProgressBar pb;

	private CProgressDialog proDialog;

	private String loadUrl;

	/**
	 * Query string appended to the local page path; built once in initialization and reused for
	 * loadUrl.
	 */
	private StringBuffer postDate;

	private String loginAccount;

	private String accountName;

	private String agencyName;

	private String userId;

	/**
	 * Export flag read from Utils and passed to the page as mmPdfFlag; stays 0 if initialization
	 * fails before reading it.
	 */
	private int pdfFlag = 0;

	@Override
	protected void initialization() {
		((ActivityContainerApp) getApplication()).setLayer1(this);
		wv = (WebView) findViewById(R.id.wv);
		pb = (ProgressBar) findViewById(R.id.pb);
		AndroidBug5497Workaround.assistActivity(this);
		proDialog = new CProgressDialog(this);
		try {
			loginAccount = SharedPreUtils.getSharePre(
					getApplicationContext(), "hcsShareData", "accountId");
			accountName = SharedPreUtils.getSharePre(getApplicationContext(),
					"hcsShareData", "accounrName");
			agencyName = SharedPreUtils.getSharePre(getApplicationContext(),
					"hcsShareData", "agencySimpleNmZh");
			pdfFlag = Utils.getMacMatchPdfExportFlag(getApplicationContext());
			// Every parameter is always written, empty when its value is missing, so the page sees
			// a fixed key set. Example: no account name or agency, account "A1", flag 1 gives
			// "mmUserName=&mmUserCode=A1&mmAgentName=&mmPdfFlag=1&mmUserTel=A1". Only the two name
			// fields are URL-encoded, and the account id fills both user code and phone.
			postDate = new StringBuffer("");
			if(!TextUtils.isEmpty(accountName)){
				postDate.append("mmUserName=" + URLEncoder.encode(accountName, "UTF-8"));
			}else{
				postDate.append("mmUserName=");
			}
			if(!TextUtils.isEmpty(loginAccount)){
				postDate.append("&mmUserCode=" + loginAccount);
			}else{
				postDate.append("&mmUserCode=");
			}
			if(!TextUtils.isEmpty(agencyName)){
				postDate.append("&mmAgentName=" + URLEncoder.encode(agencyName, "UTF-8"));
			}else{
				postDate.append("&mmAgentName=");
			}
			postDate.append("&mmPdfFlag=" + pdfFlag);
			if(!TextUtils.isEmpty(loginAccount)){
				postDate.append("&mmUserTel=" + loginAccount);
			}else{
				postDate.append("&mmUserTel=");
			}
			// Keeps only brand entries split by "|" into exactly two parts, skipping ones with
			// either excluded marker, and collects the first part plus a comma; "X|Y" adds "X,".
			String[] competitionBrands = XmlData.getList(MachineMatchCalcAct.this, "strCompetitionBrands");
			StringBuffer strbuf = new StringBuffer("");
			if(competitionBrands != null && competitionBrands.length > 0){
				for (String brand : competitionBrands) {
					if((!TextUtils.isEmpty(brand) || brand.trim().length() != 0) && (!brand.contains("...")) && (!brand.contains("无竞争"))){
						String[] tmpArray = brand.split("\\|");
						if(tmpArray != null && 2 == tmpArray.length){
							strbuf.append(tmpArray[0]).append(",");
						}
					}
				}
			}
			File cacheDir = getApplicationContext().getExternalCacheDir();
			String rawPath = cacheDir.getAbsolutePath() + File.separator + "macmatchcalc";
			File rawDir = new File(rawPath);
			Uri uri = Uri.parse(rawPath);
			// Uri.parse leaves a plain absolute path unchanged, so the page path is the cache
			// folder, the calculator page constant and the query glued directly after it.
			String formatPath = uri.getPath() + File.separator + ProtocolContanst.MACHINE_MATCH_CALC_URL + postDate.toString();
			loadUrl = "file://"+formatPath;
			// Consuming every long press keeps the WebView from running its own long-press
			// handling.
			wv.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {

					return true;
				}
			});

			// Starts the asynchronous asset check; the page itself is loaded only after both
			// worker steps report success through the handler.
			initFonts();

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "加载失败，未找到指定文件", Toast.LENGTH_LONG).show();
		}
		// Runs even when setup threw, so the base class always finishes its own initialization.
		super.initialization();
	}

	/**
	 * Removes the two WebView database files and the two cache folders; each folder is deleted
	 * only if it exists, and database errors are only logged.
	 */
	public void clearWebViewCache(){
		try {
			deleteDatabase("webview.db");
			deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			e.printStackTrace();
		}

		//WebView 缓存文件
		File appCacheDir =new File(getFilesDir().getAbsolutePath()+"/webcache");
		File webviewCacheDir =new File(getCacheDir().getAbsolutePath()+"/webviewCache");

		//删除webview 缓存目录
		if(webviewCacheDir.exists()){
			FileUtil.deleteFile(webviewCacheDir);
		}
		//删除webview 缓存目录
		if(appCacheDir.exists()){
			FileUtil.deleteFile(appCacheDir);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		long currentTime = System.currentTimeMillis();
		// Back closes the screen at once instead of stepping back through page history.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rechecked on every resume, so losing the network while away shows the notice on return.
		boolean netWorkisOk = checkNetWorkConnection();
		if (!netWorkisOk) {
			IphoneDialog.showNoticeMessageWithFinish(MachineMatchCalcAct.this,"当前网络不可用！");
		}
	}

	/**
	 * True only when a connection exists and it is Wi-Fi or mobile; any other connection type
	 * yields false.
	 */
	public boolean checkNetWorkConnection() {
		boolean canLoadUrl = false;
		NetUtil netUtil = new NetUtil(this);
		if (netUtil != null) {
			boolean isConnected = netUtil.isNetworkConnected();
			boolean isWifiConnected = netUtil.isWifiConnected(getApplicationContext());
			boolean isMobileNetConnected = netUtil.isMobileConnected(getApplicationContext());
			if(isConnected) {
				if(isWifiConnected || isMobileNetConnected) {
					canLoadUrl = true;
				}
			}
		}
		return canLoadUrl;
	}

	@JavascriptInterface
	public void sendPdfToAndroid(String pdfName, String base64){
		// Both arguments must be non-blank; the user action is logged after savePdfFile returns,
		// whether or not the save worked.
		if(!TextUtils.isEmpty(pdfName) && pdfName.trim().length() != 0 && (!TextUtils.isEmpty(base64)) && base64.trim().length() != 0){
			String pdfNm = pdfName;
			StringBuffer strBuffer = new StringBuffer(base64);
			savePdfFile(pdfNm, strBuffer.toString());
			FileUtil.savingUserAction(MachineMatchCalcAct.this, "矿山配车导出PDF", "onClick");
		}else{
			ToastUtils.showCenterToast(MachineMatchCalcAct.this, "抱歉，未找到PDF文件."); 
		}
	}

	private Uri pdfUri;
	private Uri weChatUri;
	
	/**
	 * Called from page script after an export; pdfUri must already hold the saved file. Above API
	 * 23 the file path is wrapped in a FileProvider content URI, otherwise the stored URI is
	 * shared as is.
	 */
	@JavascriptInterface
	public void sharePdf() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (Build.VERSION.SDK_INT > 23){
        	File file = new File(pdfUri.getPath());
        	weChatUri = FileProvider.getUriForFile(getApplicationContext(), "com.brilavia.fileprovider", file);
        	
        } else{
        	weChatUri = pdfUri;
        }
        Utils.fixShareFileOnN();
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_STREAM, weChatUri);
        startActivity(Intent.createChooser(intent,"分享"));  		
	}


	public void savePdfFile(String pdfName,String base64)
	{
		Log.i("TAG", "分享PDF");
		// Keeps only the last path segment, so "../x/report.pdf" becomes "report.pdf"; "." and
		// ".." are then rejected below.
		String pdfNm = pdfName != null ? new File(pdfName).getName() : null;
		String pdfBase64 = base64;
		try {
			if (!TextUtils.isEmpty(pdfNm) && !TextUtils.isEmpty(pdfBase64) && pdfNm.trim().length() > 0
					&& !".".equals(pdfNm) && !"..".equals(pdfNm)
					&& pdfBase64.trim().length()> 0) {
				byte[] base64Bytes = FileUtil.base64Str2Byte(pdfBase64);
				//保存文件
				pdfUri = FileUtil.saveFileFromByteArray(this, pdfNm, base64Bytes);
				//打开到PDF阅读器
				if(pdfUri != null){
					FileUtil.savingUserAction(getApplicationContext(), "分享PDF", "onClick");
					// The viewer load is posted to the WebView's own thread because this method is
					// reached from the JavaScript bridge. It replaces the calculator page with the
					// bundled pdf.js viewer pointed at the saved file.
					this.wv.post(new Runnable() {
					@Override
					public void run() {
						wv.loadUrl("file:///android_asset/pdfjs/web/viewer.html?file=" + pdfUri.getPath());

					}
				 });	
				}else{
					ToastUtils.showToast(getApplicationContext(),"PDF文件导入失败.");
				}
			} else {
				ToastUtils.showToast(getApplicationContext(),"PDF文件导入失败.");
			}
		} catch (Exception e) {
		 	e.printStackTrace();
		}
	}

	public void loadLocalUrl(){
		if(!TextUtils.isEmpty(loadUrl)){
			wv.loadUrl(loadUrl);
			// The bridge is added only when a page path was built; an empty loadUrl leaves the
			// WebView blank and without the bridge.
			wv.addJavascriptInterface(this, "androidbridge");
		}
	}

	private void initFonts(){
		proDialog.showPDialog();
		proDialog.setPDialogText("加载中,请稍候...");
		CopyLocalFontsThread thread = new CopyLocalFontsThread();
		thread.setHandler(mLocalUrlHandler);
		thread.start();
	}

	/**
	 * Runs only after a Copy_Succ message; the download overwrites index.html inside the same
	 * folder that loadUrl points to.
	 */
	private void updateLocalUrl(){
		proDialog.showPDialog();
		proDialog.setPDialogText("加载中,请稍候...");
		String url = ProtocolContanst.MACHINE_MATCH_BASE_URL + "index.html";
		File cacheDir = getApplicationContext().getExternalCacheDir();
		String pathDir = cacheDir.getAbsolutePath() + File.separator + "macmatchcalc";
		UpdateLocalUrlThread thread = new UpdateLocalUrlThread();
		thread.setHandler(mLocalUrlHandler, url, pathDir, "index.html");
		thread.start();
	}

	/**
	 * Returns true when the folder already holds both font scripts, an entry whose name contains
	 * "img" and the icon; names are trimmed and compared without case. Otherwise the folder is
	 * wiped, recopied from assets and counted as copied if it then lists at least four entries,
	 * whatever their names. Runs on CopyLocalFontsThread, not the UI thread.
	 */
	public boolean copyLocalFonts(){
		boolean succ = false;
		try{
			File cacheDir = getApplicationContext().getExternalCacheDir();
			String pathDir = cacheDir.getAbsolutePath() + File.separator + "macmatchcalc";
			File file = new File(pathDir);
			if(!file.exists()){
				file.mkdirs();
				if(!file.exists()){
					// mkdirs can fail, for example when external storage is unavailable, so
					// existence is checked again.
					return false;
				}
			}

			//判断目录下是否有静态资源文件
			boolean hasFont1 = false;
			boolean hasFont2 = false;
			boolean hasImg = false;
			boolean hasIco = false;
			if(file.list() != null && file.list().length > 0){
				String font1 = "jspdf.customfonts.min.js";
				String font2 = "source-han-sans-normal.js";
				String img = "img";
				String ico = "favicon.ico";
				String[] fonts = file.list();
				for(String fileNm : fonts){
					if(!TextUtils.isEmpty(fileNm) && fileNm.trim().equalsIgnoreCase(font1)){
						hasFont1 = true;
					}else if(!TextUtils.isEmpty(fileNm) && fileNm.trim().equalsIgnoreCase(font2)){
						hasFont2 = true;
					}else if(!TextUtils.isEmpty(fileNm) && fileNm.trim().contains(img)){
						hasImg = true;
					}else if(!TextUtils.isEmpty(fileNm) && fileNm.trim().equalsIgnoreCase(ico)){
						hasIco = true;
					}
				}
			}
			if(hasFont1 && hasFont2 && hasImg && hasIco){
				succ = true;
			}else{
				//删除该目录中的文件
				FileUtil.deleteFile(file);
				if(!file.exists()){
					file.mkdirs();
				}

				if(file.exists()){
					//拷贝asset目录下的文件到该目录
					FileUtil.copyFilesFromAssets(getApplicationContext(), "macmatchcalc", getApplicationContext().getExternalCacheDir().getAbsolutePath() + File.separator + "macmatchcalc");

					String[] fonts = file.list();
					if(fonts != null && fonts.length >= 4){//判断文件是否复制成功
						succ = true;
					}else{
						succ = false;
					}
				}else{
					succ = false;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			succ = false;
		}


		return succ;
	}

	/**
	 * Created with the activity so both worker threads post to a handler bound to its thread.
	 */
	MacMatchHandler mLocalUrlHandler = new MacMatchHandler(this);
	/**
	 * Routes worker results back to the activity; the weak reference does not keep a finished
	 * activity alive. Download codes drive page loading and copy codes drive the download step.
	 */
	public static class MacMatchHandler extends Handler {

		public static final int Download_Succ = 17;
		public static final int Download_Fail = 18;

		public static final int Copy_Fail = 33;
		public static final int Copy_Succ = 34;

		WeakReference<MachineMatchCalcAct> myActivity;

		public MacMatchHandler(MachineMatchCalcAct act) {
			myActivity = new WeakReference<MachineMatchCalcAct>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			MachineMatchCalcAct act = myActivity.get();
			int result = msg.what;
			int arg1 = msg.arg1;
			int arg2 = msg.arg2;
			String obj = (String) msg.obj;
			// The progress dialog is dismissed before any result is handled, so each outcome,
			// success or failure, hides it.
			if (act.proDialog != null) {
				act.proDialog.dismissPDialog();
			}
			switch (result) {
				case Download_Succ:
					act.loadLocalUrl();
					break;
				case Download_Fail:
					Toast.makeText(act, "加载失败，未找到指定文件", Toast.LENGTH_LONG).show();
					break;
				case Copy_Fail:
					Toast.makeText(act, "字库初始化失败，未找到指定文件", Toast.LENGTH_LONG).show();
					break;
				case Copy_Succ:
					act.updateLocalUrl();
					break;
				default:
					break;
			}
		}

		/**
		 * Convenience overloads that fill what and the arg fields and send to this handler; arg
		 * values are read but not used by handleMessage.
		 */
		public void sendMessage(int what) {
			Message msg = obtainMessage();
			msg.what = what;
			msg.arg1 = 0;
			msg.arg2 = 0;
			msg.sendToTarget();
		}

		public void sendMessage(int what, int arg1) {
			Message msg = obtainMessage();
			msg.what = what;
			msg.arg1 = arg1;
			msg.arg2 = 0;
			msg.sendToTarget();
		}

		public void sendMessage(int what, int arg1, int arg2) {
			Message msg = obtainMessage();
			msg.what = what;
			msg.arg1 = arg1;
			msg.arg2 = arg2;
			msg.sendToTarget();
		}
	}

	/**
	 * Runs the asset check off the UI thread and always posts exactly one copy result, including
	 * when copyLocalFonts throws.
	 */
	class CopyLocalFontsThread extends Thread{

		private MacMatchHandler handler;
		public CopyLocalFontsThread setHandler(MacMatchHandler actHandler){
			this.handler = actHandler;
			return this;
		}
		@Override
		public void run() {
			try{
				boolean succ = copyLocalFonts();
				if(succ){
					Message msg = new Message();
					msg.what = MacMatchHandler.Copy_Succ;
					handler.sendMessage(msg);
				}else{
					Message msg = new Message();
					msg.what = MacMatchHandler.Copy_Fail;
					handler.sendMessage(msg);
				}
			}catch(Exception e){
				Message msg = new Message();
				msg.what = MacMatchHandler.Copy_Fail;
				handler.sendMessage(msg);
			}
		}

	}

	/**
	 * Downloads index.html into the cache folder and rewrites its links; reports one download
	 * result per run.
	 */
	class UpdateLocalUrlThread extends Thread{

		private String urlStr;
		private String dirStr;
		private String fileName;
		private MacMatchHandler handler;

		public UpdateLocalUrlThread setHandler(MacMatchHandler actHandler, String url, String dir, String fileNm){
			this.handler = actHandler;
			this.urlStr = url;
			this.dirStr = dir;
			this.fileName = fileNm;
			return this;
		}

		@Override
		public void run() {
			try{
				File downFile = FileUtil.downloadFile(this.urlStr, this.dirStr, this.fileName);
				if(downFile != null && downFile.exists()){
					String fileStr = FileUtil.readFileContentStr(downFile.getAbsolutePath());
					String hrefjs = "href=js/";
					String hrefcss = "href=css/";
					String srcjs = "src=js/";
					String hrefjsAbs = "href=https://mobile.example:8443/calc/js/";
					String hrefcssAbs = "href=https://mobile.example:8443/calc/css/";
					String srcjsAbs = "src=https://mobile.example:8443/calc/js/";
					// The patterns hold no regex metacharacters and the replacements no "$" or
					// "\", so replaceAll works as a literal replace. Example: "src=js/app.js"
					// becomes the absolute remote js folder followed by "app.js". Only unquoted
					// attribute values in exactly this form are rewritten.
					fileStr = fileStr.replaceAll(hrefjs, hrefjsAbs).
							replaceAll(hrefcss, hrefcssAbs).
							replaceAll(srcjs, srcjsAbs);
					// An empty rewritten file is treated as a failed download rather than being
					// written out.
					if(!TextUtils.isEmpty(fileStr)){
						boolean succ = FileUtil.writeFile(fileStr, this.dirStr+File.separator+this.fileName);
						if(succ){
							Message msg = new Message();
							msg.what = MacMatchHandler.Download_Succ;
							handler.sendMessage(msg);
						}else{
							Message msg = new Message();
							msg.what = MacMatchHandler.Download_Fail;
							handler.sendMessage(msg);
						}
					}else{
						handler.sendMessage(MacMatchHandler.Download_Fail);
					}
				}else{
					handler.sendMessage(MacMatchHandler.Download_Fail);
				}

			}catch(Exception e){
				Message msg = new Message();
				msg.what = MacMatchHandler.Download_Fail;
				handler.sendMessage(msg);
			}
		}
		/**
		 * Fetches the public info list with type set to the encoded "all" value and empty validity
		 * and remark. A 200 response posts Download_Succ with the body in obj; any other status or
		 * exception posts Download_Fail. Timeouts are 5 seconds to connect and 20 to read.
		 */
		public void getOnlineManMachineCalcHtml() throws Exception {
			String validity= "";
			String remark = "";
			String typeStr="全部";
			try {
				String path = ProtocolContanst.baseURL+"servlet/GetPublicListSyn?infoType="+ URLEncoder.encode(typeStr,"utf-8")+"&infoValidity="+validity+"&infoRemark="+ URLEncoder.encode(remark,"utf-8");
				URL url = new URL(path);
				HttpURLConnection conn;
				// HTTPS connections get the custom hostname verifier; plain HTTP uses the default
				// connection.
				if(url.getProtocol().toLowerCase().equals("https")){
						HostnameVerifier hnv= new MyHostnameVerifier();
						HttpsURLConnection httpsConn=(HttpsURLConnection)url.openConnection();
						httpsConn.setHostnameVerifier(hnv);
						conn=httpsConn;
					}else{
						conn=(HttpURLConnection) url.openConnection();
					}
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(20000);
				conn.setRequestProperty("Charsert", "UTF-8");
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream is = conn.getInputStream();
					String result = readMyInputStream(is);
					Message msg = new Message();
					msg.obj = result;
					msg.what = MacMatchHandler.Download_Succ;
					handler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = MacMatchHandler.Download_Fail;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Message msg = new Message();
				msg.what = MacMatchHandler.Download_Fail;
				handler.sendMessage(msg);
			}
		}

		/**
		 * Reads the stream in 1024-byte chunks and decodes the bytes with the platform default
		 * charset; an IOException is rethrown unchecked, which the caller's catch turns into
		 * Download_Fail.
		 */
		private String readMyInputStream(InputStream is) {
			byte[] result;
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len;
				while ((len = is.read(buffer)) != -1) {
					baos.write(buffer, 0, len);
				}
				is.close();
				baos.close();
				result = baos.toByteArray();

			} catch (IOException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
			return new String(result);
		}

	}

}
