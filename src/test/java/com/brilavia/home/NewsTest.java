package com.brilavia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.activity.host.MovieActivity;
import com.brilavia.activity.message.OpenNewChooseAct;
import com.brilavia.activity.message.OpenNewsAct;
import com.brilavia.utils.constant.InfoConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@Before
	public void setUp() throws Exception {
		AppRun.install();
	}

	/** 综合信息 → the list → a document with a video: its page, then its video played from the full address the server gives. */
	@Test
	public void readAndWatchNews() throws Exception {
		Activity host = Home.host();
		Home.tap(host.findViewById(R.id.host_opennews));
		assertEquals(0, InfoConstants.IS_EXIST_INFORMATION_FLAG);
		Activity list = Home.next(host);
		assertTrue(list instanceof OpenNewsAct);
		Home.tapRow((ListView) list.findViewById(R.id.open_news_list), 0);

		Activity doc = Home.next(list);
		assertTrue(doc instanceof OpenNewChooseAct);
		assertTrue(AppRun.texts(doc.getWindow().getDecorView()).contains("新款20吨挖掘机上市"));
		AppRun.waitFor("the page", () -> doc.findViewById(R.id.open_new_webview) != null);
		String page = Home.page((WebView) doc.findViewById(R.id.open_new_webview));
		assertTrue(page, page.contains("infoId=N2024001&userId=10001") && page.contains("油耗降低百分之八"));

		Home.tap(doc.findViewById(R.id.video_righttxt));
		Home.tapRow((ListView) doc.findViewById(R.id.video_list), 0);
		Activity movie = Home.next(doc);
		assertTrue(movie instanceof MovieActivity);
		assertEquals("http://video.example/launch.mp4", movie.getIntent().getStringExtra("url"));
	}

	/** 矿山配车表 说明: the manual is found in the public list by its id and opened without a video tab. */
	@Test
	public void openMachineCalcManual() throws Exception {
		Activity host = Home.host();
		Home.tap(host.findViewById(R.id.btn_machine_calc_manual));
		AppRun.waitFor("the manual", () -> shadowOf(host).peekNextStartedActivity() != null);
		Activity doc = Home.next(host);
		assertTrue(doc instanceof OpenNewChooseAct);
		assertEquals("3CCAEC9580DB4CB2BC17ED8528F61633", doc.getIntent().getStringExtra("id"));
		assertTrue(AppRun.texts(doc.getWindow().getDecorView()).contains("矿山配车表说明"));
		assertEquals(View.GONE, doc.findViewById(R.id.video_righttxt).getVisibility());
		AppRun.waitFor("the page", () -> doc.findViewById(R.id.open_new_webview) != null);
		assertTrue(Home.page((WebView) doc.findViewById(R.id.open_new_webview)).contains("按矿山产量与运距"));
	}
}
