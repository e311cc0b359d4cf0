package com.brilavia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.activity.host.AnnouncementAct;
import com.brilavia.activity.host.AnnouncementInfoChooseAct;
import com.brilavia.activity.host.MovieActivity;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.constant.InfoConstants;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementTest {

	@Before
	public void setUp() throws Exception {
		AppRun.install();
	}

	/** 公告信息 → the list → an announcement: its page, its video, a share to a WeChat chat; the new-notice flag is cleared. */
	@Test
	public void readWatchAndShareAnAnnouncement() throws Exception {
		Activity host = Home.host();
		// The new-notice marker is visible before the tap; after the tap it must be cleared both
		// in the "notice" preference, stored as the string "false", and in the static flag.
		assertEquals(View.VISIBLE, host.findViewById(R.id.host_news_icon_iv).getVisibility());
		Home.tap(host.findViewById(R.id.host_news));
		assertEquals("false", SharedPreUtils.getSharePre(host, "hcsShareData", "notice"));
		assertEquals(0, InfoConstants.IS_EXIST_NOTICE_FLAG);

		Activity list = Home.next(host);
		assertTrue(list instanceof AnnouncementAct);
		// The list loads asynchronously; the "共2条" count text shows that both seeded announcements
		// have arrived.
		AppRun.waitFor("the announcements", () -> AppRun.texts(list.getWindow().getDecorView()).contains("共2条"));
		assertTrue(AppRun.texts(list.getWindow().getDecorView()).contains("春季促销政策"));
		Home.tapRow((ListView) list.findViewById(R.id.announcement_list), 0);

		FragmentActivity detail = (FragmentActivity) Home.next(list);
		assertTrue(detail instanceof AnnouncementInfoChooseAct);
		// The web view exists only once the detail has built its page, so its presence is polled.
		AppRun.waitFor("the page", () -> detail.findViewById(R.id.announcementin_webview) != null);
		String page = Home.page((WebView) detail.findViewById(R.id.announcementin_webview));
		// Home.page returns the loaded address, a newline and the fetched body, so one check
		// covers both the query string and the text.
		assertTrue(page, page.contains("procId=P2024001&userId=10001") && page.contains("三月起挖掘机首付降至两成"));

		Home.tap(detail.findViewById(R.id.video_righttxt));
		ListView videos = (ListView) detail.findViewById(R.id.video_list);
		Home.tapRow(videos, 0);
		Activity movie = Home.next(detail);
		assertTrue(movie instanceof MovieActivity);
		// The detail turns the relative video path into a full address using the server address
		// from the brilavia.baseURL property.
		assertEquals(System.getProperty("brilavia.baseURL") + "upload/video/promo.mp4", movie.getIntent().getStringExtra("url"));

		Home.tap(detail.findViewById(R.id.themebar_rightbt));
		// themebar_rightbt opens the share menu; share_menu1 is the entry that shares to a chat.
		Home.tap(AppRun.dialog().findViewById(R.id.share_menu1));
		List<?> sent = WXAPIFactory.getSentRequests();
		// Only the last sent request is checked, so requests sent earlier do not matter.
		SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(sent.size() - 1);
		// Scene 0 is WeChat's chat scene, not the moments feed.
		assertEquals(0, req.scene);
		assertEquals("春季促销政策", req.message.title);
		// endsWith leaves the server address out of the check, so only the path and query are
		// compared.
		assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("servlet/getProclamationInfo?procId=P2024001&userId=10001"));
	}

	/** An announcement marked not to be shared (isshare 0) and without videos: no 转发, no video tab. */
	@Test
	public void unsharedAnnouncementWithoutVideo() throws Exception {
		Activity host = Home.host();
		Home.tap(host.findViewById(R.id.host_news));
		Activity list = Home.next(host);
		// Row 1 is the second announcement, the one marked isshare 0.
		Home.tapRow((ListView) list.findViewById(R.id.announcement_list), 1);
		Activity detail = Home.next(list);
		assertEquals("系统维护通知", detail.getIntent().getStringExtra("title"));
		assertEquals(View.GONE, detail.findViewById(R.id.themebar_rightbt).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.video_righttxt).getVisibility());
	}
}
