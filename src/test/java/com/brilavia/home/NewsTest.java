package com.brilavia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.activity.host.MovieActivity;
import com.brilavia.activity.host.VideoActivity;
import com.brilavia.activity.message.OpenNewChooseAct;
import com.brilavia.activity.message.OpenNewsAct;
import com.brilavia.utils.constant.InfoConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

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

	/** VideoActivity (nothing in the app starts it): plays the url it is given, 暂停 and 播放 switch. */
	@Test
	public void videoActivityPlaysAndPauses() throws Exception {
		String url = System.getProperty("brilavia.baseURL") + "upload/video/promo.mp4";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
		// a player used before it has a source goes to its error state, as on a phone
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		Activity video = Robolectric.buildActivity(VideoActivity.class, new Intent().putExtra("url", url)).setup().get();
		Home.tap(video.findViewById(R.id.start));
		AppRun.waitFor("playing", () -> video.findViewById(R.id.pause).getVisibility() == View.VISIBLE);
		Home.tap(video.findViewById(R.id.pause));
		assertEquals(View.VISIBLE, video.findViewById(R.id.start).getVisibility());
	}
}
