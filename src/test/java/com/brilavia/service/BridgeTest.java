/*
 * Drives each native module of the JS bridge on the service platform's main web screen under
 * Robolectric, acting as the H5 page. Page.invoke sends the prompt message the injected ZWH5Frame
 * object would send, and Page.reply waits for the javascript:ZWH5Frame.callback URL the app loads
 * back. setUp installs a fresh app, its StandInServer and file provider before every test. Each
 * test then checks what the module left behind: a started intent, a preference or file, a toast or
 * dialog, or the callback's JSON.
 */
package com.brilavia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import com.brilavia.AppRun;
import com.brilavia.PhoneBook;
import com.brilavia.R;
import com.brilavia.activity.for_sv.LoginActV2;
import com.brilavia.activity.other.FinancingcalculatorNoEqAct;
import com.brilavia.iflytek.TestIfytekAct;
import com.brilavia.standin.StandInServer;
import com.brilavia.utils.SDCardUtils;
import com.brilavia.utils.Utils;
import com.brilavia.utils.common.SharedPreUtils;
import com.cytarix.pec.webview.MainWebView;
import com.karics.library.zxing.android.CaptureActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The bridge's modules on the service platform's page, each called the way the page calls it: ZWH5Frame.callHandler through the prompt. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
	/**
	 * Kept so tests can build download URLs from its root for the H5 update, APK and attachment
	 * modules.
	 */
	private StandInServer server;
	private Activity page;

	@Before
	public void setUp() throws Exception {
		server = AppRun.install();
		Screens.freshFileProvider();
		page = Screens.serviceMain();
	}

	/**
	 * For modules that answer through the callback. It first asserts that the prompt itself was
	 * answered at once with the bare code 200 and null result, then waits for the callback with
	 * this call's index and returns its JSON. Modules that only start a screen or write a file
	 * send no callback, so tests use Page.call for them; reply would otherwise wait for a callback
	 * that never comes.
	 */
	private JSONObject call(String module, String data) throws Exception {
		assertEquals("{\"code\": 200, \"result\": null}", Page.call(page, module, data));
		return Page.reply(page);
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so successive calls walk through the
	 * started screens in order; tests depend on that order.
	 */
	private Intent started() {
		return shadowOf(page).getNextStartedActivity();
	}

	/**
	 * All modules under test keep their state in the "hcsShareData" preferences file, read here by
	 * key.
	 */
	private String pref(String key) {
		return SharedPreUtils.getSharePre(page, "hcsShareData", key);
	}

	@Test
	public void pageGetsTheInjectedObject() throws Exception {
		// Reporting load progress through the chrome client is what triggers injection of the
		// bridge script; the test checks only the shape of the javascript: URL it loads.
		shadowOf(Page.view(page)).getWebChromeClient().onProgressChanged(Page.view(page), 30);
		String js = shadowOf(Page.view(page)).getLastLoadedUrl();
		assertTrue(js, js.startsWith("javascript:(function(win){") && js.contains("bridge.callHandler=") && js.contains("win.ZWH5Frame=bridge"));
	}

	@Test
	public void logoutAndCleanLogin() throws Exception {
		Page.call(page, "ZW_Frame_Logout", "{}");
		Intent i = started();
		assertEquals(LoginActV2.class.getName(), i.getComponent().getClassName());
		assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// Plain logout goes back to login with FLAG_ACTIVITY_CLEAR_TOP but keeps the saved
		// password.
		assertEquals("Sv#2024", pref("password"));
		Page.call(page, "ZW_UI_CLEANLOGIN", "{clearStyle:'clearPwd'}");
		assertTrue(started().getBooleanExtra("clearPwd", false));
		// clearPwd empties only the password; the last user name survives until clearAll.
		assertEquals("", pref("password"));
		assertEquals("SHJX_ZHANG", pref("lastLoginUserName"));
		Page.call(page, "ZW_UI_CLEANLOGIN", "{clearStyle:'clearAll'}");
		assertEquals(LoginActV2.class.getName(), started().getComponent().getClassName());
		assertEquals("", pref("lastLoginUserName"));
		assertEquals("", pref("userName"));
	}

	@Test
	public void makeCall() throws Exception {
		// The number is padded with spaces; the tel: URI below shows it is trimmed first.
		Page.call(page, "ZW_Frame_MAKE_CALL", "{mobilePhone:' 13800001111 '}");
		Intent i = started();
		// ACTION_CALL dials straight away rather than opening the dialer with the number filled
		// in.
		assertEquals(Intent.ACTION_CALL, i.getAction());
		assertEquals(Uri.parse("tel:13800001111"), i.getData());
	}

	@Test
	public void phoneContacts() throws Exception {
		// With no contacts the module answers with a message instead of an empty list.
		assertEquals("未查询到有效数据", call("ZW_Frame_MOBILE_CONTACTS", "{keyWord:''}").getString("msg"));
		// Three rows: the first uses its number as its name, and the second's number contains a
		// dash and a space.
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY).add("13900002222", "13900002222")
				.add("李四", "139-0000 2223").add("王建国", "13800001111");
		JSONObject r = call("ZW_Frame_MOBILE_CONTACTS", "{keyWord:''}");
		assertEquals(3, r.getInt("count"));
		JSONArray list = r.getJSONArray("contacts");
		assertEquals("named contacts first, numbers as names after", "李四", list.getJSONObject(0).getString("custname"));
		// The dash and space are stripped, so "139-0000 2223" comes back as 13900002223.
		assertEquals("13900002223", list.getJSONObject(0).getString("custtel"));
		assertEquals("13900002222", list.getJSONObject(2).getString("custname"));
		// The keyword is matched against numbers: "1380" hits only the third row.
		r = call("ZW_Frame_MOBILE_CONTACTS", "{keyWord:'1380'}");
		assertEquals(1, r.getInt("count"));
		assertEquals("王建国", r.getJSONArray("contacts").getJSONObject(0).getString("custname"));
	}

	@Test
	public void userActionLog() throws Exception {
		Page.call(page, "ZW_Frame_SaveUserAction", "{logModule:'服务单',logEvent:'onClick'}");
		File log = new File(Environment.getExternalStorageDirectory(), "hcs/UserAction.txt");
		// The module appends a comma-separated line that ends with the log module and event.
		assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains(",服务单,onClick"));
		// A successful save sends no callback, which is why this step uses Page.call and not call.
		assertFalse("no answer when saved", Page.answered(page));
		// An empty logEvent is refused with code "02" and a message naming the field.
		JSONObject r = call("ZW_Frame_SaveUserAction", "{logModule:'服务单',logEvent:''}");
		assertEquals("02", r.getString("code"));
		assertEquals("无效传参: logEvent", r.getString("msg"));
	}

	@Test
	public void location() throws Exception {
		JSONObject r = call("ZW_MAP_NOW_LOCATION", "{}");
		assertEquals("定位成功", r.getString("msg"));
		assertEquals(31.2304, r.getDouble("latitude"), 1e-6);
		assertEquals("上海市黄浦区人民广场", r.getString("address"));
		// gpsTime is a 14-character timestamp; only its length is checked because the time changes
		// between runs.
		assertEquals(14, r.getString("gpsTime").length());
		LocationManager lm = (LocationManager) page.getSystemService(Context.LOCATION_SERVICE);
		// With both GPS and network providers off, the module answers code "2", a single digit
		// unlike the "0x" codes of other modules.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		r = call("ZW_MAP_NOW_LOCATION", "{}");
		assertEquals("2", r.getString("code"));
		assertEquals("未开启定位", r.getString("msg"));
	}

	@Test
	public void screenOrientation() throws Exception {
		assertEquals("显示竖屏", call("ZW_Frame_Get_Screen_Orientation", "{}").getString("msg"));
		// 'true' frees rotation (UNSPECIFIED); 'no' locks the screen back to portrait.
		Page.call(page, "ZW_Frame_Enable_Auto_Screen_Orientation", "{AutoOrientation:'true'}");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, page.getRequestedOrientation());
		Page.call(page, "ZW_Frame_Enable_Auto_Screen_Orientation", "{AutoOrientation:'no'}");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
	}

	@Test
	public void cameraChecks() throws Exception {
		// Robolectric's package manager reports no camera feature until the test adds it.
		assertEquals("不支持", call("ZW_Camera_Available", "{}").getString("msg"));
		shadowOf(page.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		assertEquals("支持", call("ZW_Camera_Available", "{}").getString("msg"));
		// With the feature present and permission granted, ZW_CAMERA_ACTIVE gives "01"; once the
		// permission is denied it gives "00" with a prompt to enable it.
		assertEquals("01", call("ZW_CAMERA_ACTIVE", "{}").getString("code"));
		shadowOf(page.getApplication()).denyPermissions(android.Manifest.permission.CAMERA);
		JSONObject r = call("ZW_CAMERA_ACTIVE", "{}");
		assertEquals("00", r.getString("code"));
		assertEquals("请开启相机权限", r.getString("msg"));
	}

	@Test
	public void h5VersionAndUpdate() throws Exception {
		JSONObject r = call("ZW_UI_H5_MD5", "{}");
		// The module reports the same MD5 that Utils computes over the H5 zip.
		assertEquals(Utils.getH5ZipMD5(page), r.getString("h5Md5"));
		r = call("ZW_UI_H5VERSION", "{h5Status:'2',h5Url:'" + server.root() + "sv/shjx/download/nothing.zip'}");
		assertEquals("更新失败", r.getString("msg"));
		r = call("ZW_UI_H5VERSION", "{h5Status:'2',h5Url:'" + server.root() + "sv/shjx/download/www.zip'}");
		assertEquals("已更新", r.getString("msg"));
	}

	@Test
	public void appUpdateFromThePage() throws Exception {
		assertTrue(Screens.exits(() -> {
			Page.call(page, "ZW_UI_VERSION", "{versionStatus:'3',appUrl:'" + server.root() + "sv/gzjx/download/hcs_sv.apk'}");
			AppRun.waitFor("the APK", () -> false);
			return null;
		}));
		// After the download an install intent with the APK MIME type is started, and the file
		// lands in the external cache under its URL's name.
		assertEquals("application/vnd.android.package-archive", started().getType());
		File apk = new File(page.getExternalCacheDir(), "hcs_sv.apk");
		assertEquals("hcs_sv gzjx 1.3.0", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
	}

	@Test
	public void calculator() throws Exception {
		Page.call(page, "ZW_FRAME_Calculator_MODEL", "{}");
		assertEquals(FinancingcalculatorNoEqAct.class.getName(), started().getComponent().getClassName());
		// Reading with a default of true proves the module wrote false, not that the key is merely
		// absent.
		assertFalse(page.getSharedPreferences("calculatorcachedata", 0).getBoolean("isopennoequal", true));
	}

	@Test
	public void qrCode() throws Exception {
		// The property sets the text CaptureActivity returns under test; the finally block clears
		// it so it cannot leak into other tests.
		System.setProperty("brilavia.scan.result", "SN-ZX200-0098");
		try {
			Page.call(page, "ZW_QRCODE", "{}");
			// Runs the capture screen the page started and hands its result back to the page.
			Page.result(page, CaptureActivity.class);
		} finally {
			System.clearProperty("brilavia.scan.result");
		}
		// The callback was already delivered inside Page.result, so reading it after the property
		// is cleared still works.
		JSONObject r = Page.reply(page);
		assertEquals("扫码成功。", r.getString("msg"));
		assertEquals("SN-ZX200-0098", r.getString("qrContent"));
	}

	@Test
	public void share() throws Exception {
		// Share type '03' opens a chooser around a text ACTION_SEND.
		Page.call(page, "ZW_FRAME_SHARE_TO_WEIXIN", "{shareType:'03',hint:'',title:'服务单',content:'ZX200 保养完成'}");
		Intent chooser = started();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The sent text is the title, a blank line made of two CRLFs, then the content; the
		// content alone also goes to the clipboard.
		assertEquals("服务单\r\n\r\nZX200 保养完成", send.getStringExtra(Intent.EXTRA_TEXT));
		ClipboardManager cm = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("ZX200 保养完成", cm.getText().toString());
		// Type '02' copies the phone number to the clipboard, shows a toast and launches the
		// messaging app's LauncherUI screen.
		Page.call(page, "ZW_FRAME_SHARE_TO_WEIXIN", "{shareType:'02',mobilePhone:'13800001111'}");
		assertEquals("手机号已复制到剪切板", AppRun.toast());
		assertEquals("com.tencent.mm.ui.LauncherUI", started().getComponent().getClassName());
		assertEquals("13800001111", cm.getText().toString());
	}

	@Test
	public void voice() throws Exception {
		System.setProperty("brilavia.speech.text", "明天上午回访");
		try {
			Page.call(page, "ZW_VOICE_XUNFEI", "{}");
			Page.result(page, TestIfytekAct.class);
		} finally {
			System.clearProperty("brilavia.speech.text");
		}
		// The recognised text comes back from TestIfytekAct and is shown as a toast.
		assertEquals("明天上午回访", AppRun.toast());
	}

	@Test
	public void nativeBackAndWebViewBack() throws Exception {
		shadowOf(Page.view(page)).setCanGoBack(true);
		// actionCode '02' on a WebView that can go back calls goBack exactly once.
		Page.call(page, "ZW_Frame_WebView", "{actionCode:'02',actionName:'返回',isMainPage:false}");
		assertEquals(1, shadowOf(Page.view(page)).getGoBackInvocations());
		// actionCode '01' on the main page asks for confirmation to quit instead of going back.
		Page.call(page, "ZW_Frame_WebView", "{actionCode:'01',actionName:'返回',isMainPage:true}");
		assertTrue(AppRun.texts(AppRun.dialog().getWindow().getDecorView()).contains("确定要退出程序吗？"));
		// ZW_FRAME_NATIVE_BACK finishes the screen without any dialog.
		Page.call(page, "ZW_FRAME_NATIVE_BACK", "{}");
		assertTrue(page.isFinishing());
	}

	@Test
	public void themeCount() throws Exception {
		Page.call(page, "ZW_FRAME_ThemeCount", "{}");
		// The module fetches the server time in the background, so the test waits until the
		// preference is filled.
		AppRun.waitFor("the server time", () -> !pref("ServerTime").isEmpty());
		// The time is stored as yyyy-MM-dd HH:mm:ss, and the theme count from the server as "0".
		assertTrue(pref("ServerTime"), pref("ServerTime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("0", pref("ThemeCount"));
	}

	@Test
	public void alert() throws Exception {
		Page.call(page, "ZW_UI_ALERT", "{msg:'服务单已提交'}");
		assertEquals("服务单已提交", AppRun.toast());
	}

	@Test
	public void openAnotherH5Module() throws Exception {
		// The remark value contains a '+', which must reach the module screen encoded.
		Page.call(page, "ZW_FRAME_START_H5_MODEL", "{modelName:'拜访',modelCode:'0209',urlStr:'pageName=CreateVisitMainView&remark=A+B'}");
		Intent i = started();
		// '+' becomes %2B and "&unSend=0" is appended to the query the page gave.
		assertEquals("pageName=CreateVisitMainView&remark=A%2BB&unSend=0", i.getStringExtra("url"));
		Activity module = Screens.build(MainWebView.class, i);
		// The new MainWebView loads that query on the Hcs-purchase page.
		assertTrue(shadowOf(Page.view(module)).getLastLoadedUrl().endsWith("Hcs-purchase?pageName=CreateVisitMainView&remark=A%2BB&unSend=0"));
	}

	@Test
	public void attachment() throws Exception {
		String url = server.root() + "sv/shjx/download/attachment?name=" + Uri.encode("保养手册.txt");
		Page.call(page, "ZW_UI_OpenAttachment", "{DownloadUrl:'" + url + "',FileFullName:'保养手册.txt'}");
		// The first request shows a confirm dialog naming the file; the download starts only after
		// the yes button.
		assertTrue(AppRun.texts(AppRun.dialog().getWindow().getDecorView()).contains("保养手册.txt"));
		AppRun.click(AppRun.dialog().findViewById(R.id.btn_yes));
		AppRun.waitFor("the attachment", () -> shadowOf(page).peekNextStartedActivity() != null);
		Intent open = started();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		File f = new File(open.getData().getPath());
		assertEquals("挖掘机保养手册：每250小时更换机油滤芯。", new String(Files.readAllBytes(f.toPath()), "UTF-8"));
		Page.call(page, "ZW_UI_OpenAttachment", "{DownloadUrl:'" + url + "',FileFullName:'保养手册.txt'}");
		// A second request for a file already downloaded opens it directly: no dialog is clicked,
		// and the same file URI is viewed.
		assertEquals(open.getData(), started().getData());
		Page.call(page, "ZW_UI_OpenAttachment", "{DownloadUrl:'" + url + "',FileFullName:'../../UserAction.txt'}");
		// peekNextStartedActivity leaves the queue untouched and returns null when nothing was
		// started.
		assertNull("a name outside the attachment folder is refused", shadowOf(page).peekNextStartedActivity());
	}

	@Test
	public void takePhoto() throws Exception {
		Page.call(page, "ZW_CAMERA_TAKE_PHOTO", "{imageSize:'1',compress:'0.5',imageName:''}");
		// The capture intent carries a file URI in EXTRA_OUTPUT; the test writes a JPEG there as
		// the camera would.
		Intent capture = shadowOf(page).peekNextStartedActivityForResult().intent;
		Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		photo(new File(out.getPath()));
		// RESULT_OK with null data is what a camera writing to EXTRA_OUTPUT returns.
		shadowOf(page).receiveResult(capture, Activity.RESULT_OK, null);
		JSONObject r = Page.reply(page);
		assertEquals("拍照成功", r.getString("msg"));
		// The reply names the output file and includes its contents as a JPEG data URI.
		assertEquals(new File(out.getPath()).getName(), r.getString("imageName"));
		assertTrue(r.getString("base64").startsWith("data:image/jpeg;base64,"));
	}

	@Test
	public void photosViewSaveDelete() throws Exception {
		String dir = SDCardUtils.getLocalImgPath(page);
		photo(new File(dir, "a.jpg"));
		photo(new File(dir, "b.jpg"));
		JSONObject r = call("ZW_Photo_ViewPhotos", "{imgName:'a.jpg'}");
		assertEquals("查看图片", r.getString("msg"));
		// The view reply is tagged image/png even though the file is a JPEG.
		assertTrue(r.getString("base64").startsWith("data:image/png;base64,"));
		assertEquals("移动成功", call("ZW_Photo_Save", "{imgNames:['a.jpg']}").getString("msg"));
		// Save moves the file from the local image folder to the uploading folder.
		assertTrue(new File(SDCardUtils.getUploadingImgPath(page), "a.jpg").exists());
		assertFalse(new File(dir, "a.jpg").exists());
		// A list holding a name outside the folder still reports success, and b.jpg is removed.
		assertEquals("删除成功", call("ZW_Photo_Delete", "{imgNames:['b.jpg','../x.jpg']}").getString("msg"));
		assertFalse(new File(dir, "b.jpg").exists());
	}

	@Test
	public void getPhotoFromLibrary() throws Exception {
		File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/p1.jpg");
		photo(picked);
		Page.call(page, "ZW_Frame_GetPhoto", "{type:'Library'}");
		Intent pick = shadowOf(page).peekNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The gallery's answer is a plain file URI in the result's data.
		shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		JSONObject r = Page.reply(page);
		assertEquals("success", r.getString("msg"));
		// The picked image is copied under hcs/<userID>/visit/ with the name given in the reply.
		String saved = "hcs/" + pref("userID") + "/visit/" + r.getJSONObject("data").getString("imageName");
		assertTrue(saved, new File(Environment.getExternalStorageDirectory(), saved).isFile());
		assertTrue(r.getJSONObject("data").getString("base64").startsWith("data:image/jpeg;base64,"));
		JSONObject bad = call("ZW_Frame_GetPhoto", "{type:''}");
		// An empty type is rejected with code "07".
		assertEquals("07", bad.getString("code"));
	}

	@Test
	public void getPhotoFromCamera() throws Exception {
		Page.call(page, "ZW_Frame_GetPhoto", "{type:'Camera'}");
		Intent capture = shadowOf(page).peekNextStartedActivityForResult().intent;
		// Unlike ZW_CAMERA_TAKE_PHOTO, this path hands the camera a media store content URI, not a
		// file URI.
		Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// the camera writes the picture into the media store's row, whose file is the row's DATA
		try (Cursor c = page.getContentResolver().query(out, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			c.moveToFirst();
			photo(new File(c.getString(0)));
		}
		shadowOf(page).receiveResult(capture, Activity.RESULT_OK, null);
		JSONObject r = Page.reply(page);
		assertEquals("success", r.getString("msg"));
		// The reply's name ends in .jpg and its data is a JPEG data URI, as with the other camera
		// path.
		assertTrue(r.getJSONObject("data").getString("imageName").endsWith(".jpg"));
		assertTrue(r.getJSONObject("data").getString("base64").startsWith("data:image/jpeg;base64,"));
	}

	/** What a camera or the gallery leaves in a file: a JPEG. */
	static void photo(File f) throws Exception {
		// Folders such as DCIM or the image folders may not exist yet in a fresh run.
		f.getParentFile().mkdirs();
		// A 64×48 bitmap filled with one colour, saved as JPEG at quality 90: enough for modules
		// that decode or re-encode it.
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff3366aa);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	@Test
	public void directCalls() throws Exception {
		// Page.invoke calls bridge methods other than callHandler; getOsSdk answers the SDK level
		// the test runs on.
		assertEquals("{\"code\": 200, \"result\": 35}", Page.invoke(page, "getOsSdk"));
		assertEquals("{\"code\": 200, \"result\": \"k: v\"}", Page.invoke(page, "passJson2Java", new JSONObject("{k:'v'}")));
		Page.invoke(page, "helperToast", "已保存");
		assertEquals("已保存", AppRun.toast());
		Page.invoke(page, "ZW_UI_Alert", "请先选择客户");
		assertTrue(AppRun.texts(AppRun.dialog().getWindow().getDecorView()).contains("请先选择客户"));
		// shareToWeiXin takes a callback, so Page.FN is passed and its reply is read like a
		// callHandler reply.
		Page.invoke(page, "shareToWeiXin", new JSONObject("{content:'ZX200 保养完成'}"), Page.FN);
		// The second menu entry shares the text to the timeline scene, as the request checked
		// below shows.
		AppRun.click(AppRun.dialog().findViewById(R.id.share_menu2));
		assertEquals("文字分享到微信成功", Page.reply(page).getString("msg"));
		List<BaseReq> sent = WXAPIFactory.getSentRequests();
		SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(sent.size() - 1);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("ZX200 保养完成", ((WXTextObject) req.message.mediaObject).text);
		// An unknown method name is answered with code 500 and a "not found method" message.
		assertTrue(Page.invoke(page, "noSuchMethod").startsWith("{\"code\": 500, \"result\": \"not found method(noSuchMethod)"));
	}
}
