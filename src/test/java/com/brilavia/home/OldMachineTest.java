package com.brilavia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.activity.host.OldMachineAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OldMachineTest {

	@Before
	public void setUp() throws Exception {
		AppRun.install();
	}

	/** 二手机 → 二手机展示: the showcase page opens in the web view and 刷新 reloads it. */
	@Test
	public void openUsedMachineShowcase() throws Exception {
		Activity host = Home.host();
		Home.tap(host.findViewById(R.id.host_oldmachine));
		Activity options = Home.next(host);
		Home.tap(options.findViewById(R.id.old_machine_show_btn));
		Activity page = Home.next(options);
		assertTrue(page instanceof OldMachineAct);
		assertTrue(AppRun.texts(page.getWindow().getDecorView()).contains("二手机"));
		WebView web = (WebView) page.findViewById(R.id.oldmachine_webv);
		// The shadow records the address passed to loadUrl without fetching it, so the external
		// address is never contacted.
		assertEquals("https://usedmachines.example/china/", shadowOf(web).getLastLoadedUrl());
		Home.tap(page.findViewById(R.id.themebar_rightbt));
		// The counter covers the web view's whole life, so 1 means the refresh tap caused exactly
		// one reload and nothing reloaded before it.
		assertEquals(1, shadowOf(web).getReloadInvocations());
	}
}
