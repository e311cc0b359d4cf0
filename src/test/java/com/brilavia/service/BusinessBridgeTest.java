package com.brilavia.service;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brilavia.AppRun;
import com.cytarix.pec.webview.MainWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bridge's modules that work on the business side's data, called from the business H5 module's page. */
@RunWith(RobolectricTestRunner.class)
public class BusinessBridgeTest {
	private Activity page;

	@Before
	public void setUp() throws Exception {
		AppRun.install();
		Screens.freshFileProvider();
		page = Screens.historyPage();
	}

	@Test
	public void menuRoles() throws Exception {
		assertTrue(page instanceof MainWebView);
		System.out.println("ROLES " + Page.call(page, "ZW_FRAME_MUNU_ROLES", "{}") + Page.reply(page));
	}
}
