/*
 * Opens each web screen by the path a user takes, through AppRun and Screens, and checks with
 * Robolectric's WebView shadow the URL the screen last loaded. Expected URLs are built from
 * ProtocolContanst's base addresses plus the logged-in user's values. The calculator test also
 * drives the page's JavaScript bridge, follows the generated PDF into the pdf.js viewer and checks
 * the share intent and its FileProvider URI.
 */
package com.brilavia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.widget.ListView;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.activity.message.machinecalc.MachineMatchCalcAct;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.cytarix.pec.webview.CommonWebView;
import com.cytarix.pec.webview.CustDetailWebView;
import com.cytarix.pec.webview.ThemeWebView;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The web screens, each opened by its starter, loading the page and data the starter gives. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

	@Before
	public void setUp() throws Exception {
		AppRun.install();
		// The PDF share below builds a FileProvider URI, which needs this test's folders rather
		// than cached ones.
		Screens.freshFileProvider();
	}

	private static String loaded(Activity a) {
		// Null until the screen has loaded anything.
		return shadowOf(Page.view(a)).getLastLoadedUrl();
	}

	@Test
	public void privacyPage() throws Exception {
		Activity login = AppRun.loginScreen();
		AppRun.click(login.findViewById(R.id.btn_privacy));
		Activity page = AppRun.next(login);
		assertTrue(page instanceof CommonWebView);
		// The privacy button on the login screen opens CommonWebView at a fixed address, with no
		// user values.
		assertEquals("http://www.company.example/utility/privacy/index.html", loaded(page));
	}

	@Test
	public void businessH5Module() throws Exception {
		Activity page = Screens.historyPage();
		// Every field is sent even when empty, as "name=" with no value, and the user's name is
		// percent-encoded; the query ends with unSend=0 and pageName=HistoryList.
		assertEquals(ProtocolContanst.baseH5URL_NEW + "?loginCreatedById=10001&accountName=&customerCreateId=&mobilePhone="
				+ "&deliveryDivision=&userId=10001&userName=%E5%BC%A0%E4%BC%9F&roleType=salesman&contactWay=&interviewedPerson="
				+ "&interviewedPersonName=&interviewedPhone=&talkingSpan=&unSend=0&pageName=HistoryList", loaded(page));
	}

	@Test
	public void customerDetailPage() throws Exception {
		Activity main = AppRun.login("10001", "Sales#2024");
		// Downloading the customer made on that day gives the contacts tab a row to open.
		Screens.holdCustomer(main, "2023-03-01");
		final Activity contacts = AppRun.tab(main, 2);
		final ListView list = (ListView) contacts.findViewById(R.id.lv_contacts_info);
		// The adapter is set asynchronously, so clicking before it holds a row would open nothing.
		AppRun.waitFor("the customer list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		list.performItemClick(null, 0, 0);
		Activity page = Screens.started(contacts);
		assertTrue(page instanceof CustDetailWebView);
		String url = loaded(page);
		// The URL is this prefix with the user id, then a URL-encoded JSON object whose data array
		// holds the customer.
		String head = ProtocolContanst.baseH5URL + "customerInfo/android/10001/";
		assertTrue(url, url.startsWith(head));
		// Everything after the prefix is decoded and parsed, and the first element of data is the
		// clicked customer.
		JSONObject cust = new JSONObject(URLDecoder.decode(url.substring(head.length()), "UTF-8")).getJSONArray("data").getJSONObject(0);
		assertEquals("王建国", cust.getString("accountName"));
		assertEquals("13800001111", cust.getString("mobilePhone"));
	}

	@Test
	public void themePage() throws Exception {
		Activity host = AppRun.tab(AppRun.login("10001", "Sales#2024"), 0);
		AppRun.click(host.findViewById(R.id.host_theme));
		Activity page = Screens.started(host);
		assertTrue(page instanceof ThemeWebView);
		// The user id appears twice in the theme list path.
		assertEquals(ProtocolContanst.baseH5URL + "themeList/10001/10001", loaded(page));
	}

	@Test
	public void mineMachineCalculatorAndItsPdf() throws Exception {
		Activity host = AppRun.tab(AppRun.login("10001", "Sales#2024"), 0);
		AppRun.click(host.findViewById(R.id.btn_machine_calc));
		final Activity calc = Screens.started(host);
		assertTrue(calc instanceof MachineMatchCalcAct);
		// Waits until the calculator loads its page, whose files are then in the external cache's
		// macmatchcalc folder.
		AppRun.waitFor("the calculator page", () -> loaded(calc) != null);
		File dir = new File(calc.getExternalCacheDir(), "macmatchcalc");
		assertEquals("file://" + dir + "/index.html?mmUserName=%E5%BC%A0%E4%BC%9F&mmUserCode=10001&mmAgentName=%E4%B8%8A%E6%B5%B7%E6%9C%BA%E6%A2%B0"
				+ "&mmPdfFlag=1&mmUserTel=10001", loaded(calc));
		String page = new String(Files.readAllBytes(new File(dir, "index.html").toPath()), "UTF-8");
		assertTrue(page, page.contains("<script src=https://mobile.example:8443/calc/js/app.js>"));
		assertTrue(new File(dir, "jspdf.customfonts.min.js").exists());
		// the page's export: androidbridge.sendPdfToAndroid(name, base64), then androidbridge.sharePdf()
		final MachineMatchCalcAct bridge = (MachineMatchCalcAct) shadowOf(Page.view(calc)).getJavascriptInterface("androidbridge");
		// The bridge calls run on their own thread and are joined, as the page would call them off
		// the main thread; the PDF arrives as a data URL whose base64 body is the bytes
		// "%PDF-1.4".
		Thread js = new Thread(() -> bridge.sendPdfToAndroid("配车表.pdf", "data:application/pdf;base64," + Base64.encodeToString("%PDF-1.4".getBytes(), Base64.NO_WRAP)));
		js.start();
		js.join();
		// After the PDF is received, the WebView switches to the bundled pdf.js viewer with the
		// saved file's path after "file=".
		AppRun.waitFor("the PDF viewer", () -> loaded(calc).startsWith("file:///android_asset/pdfjs/web/viewer.html?file="));
		// The path starts 5 characters after "file=", and the file must hold exactly the decoded
		// bytes.
		File pdf = new File(loaded(calc).substring(loaded(calc).indexOf("file=") + 5));
		assertEquals("%PDF-1.4", new String(Files.readAllBytes(pdf.toPath()), "UTF-8"));
		js = new Thread(bridge::sharePdf);
		js.start();
		js.join();
		Intent share = shadowOf(calc).getNextStartedActivity();
		// sharePdf starts a chooser; the send intent inside it carries the PDF as a content URI
		// under the provider's external_files/pdf path, with the file name percent-encoded.
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("application/pdf", send.getType());
		assertEquals("content://com.brilavia.fileprovider/external_files/pdf/%E9%85%8D%E8%BD%A6%E8%A1%A8.pdf", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
	}
}
