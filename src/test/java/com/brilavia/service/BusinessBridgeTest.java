package com.brilavia.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brilavia.AppRun;
import com.cytarix.pec.webview.MainWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BusinessBridgeTest {
	private Activity page;

	@Before
	public void setUp() throws Exception {
		AppRun.install();
		Screens.freshFileProvider();
		page = Screens.historyPage();
	}

	private void tryCall(String m, String d) {
		try {
			System.out.println("SCRATCH " + m + " -> " + Page.call(page, m, d));
			Thread.sleep(500);
			AppRun.waitFor("idle", () -> true);
			System.out.println("SCRATCH   url " + shadowOf(Page.view(page)).getLastLoadedUrl());
			Intent i = shadowOf(page).getNextStartedActivity();
			System.out.println("SCRATCH   started " + i + (i == null ? "" : " " + i.getExtras()));
		} catch (Throwable e) {
			System.out.println("SCRATCH   EXC " + e);
			e.printStackTrace(System.out);
		}
	}

	@Test
	public void scratch() throws Exception {
		tryCall("ZW_FRAME_START_NATIVE_MODEL", "{modelName:'a',modelCode:'1001',createId:'12',accountName:'客户',mobilePhone:'13800000000'}");
		tryCall("ZW_UI_TARGET", "{createid:'5001'}");
		tryCall("ZW_SUBMIT_CUST_TAG", "{title:'',createid:'5001'}");
		JSONObject data = new JSONObject("{AccountName:'王建国',MobilePhone_c:'13800001111',ContactMeans_c:'3',ContactPurpose_c:'1',InterviewedPerson_c:'1',InterviewedPersonName_c:'王建国',InterviewedPersonMobilePhone_c:'13800001111',Probability_c:'2',Significance_c:'1',CreditRating_c:'1',Comments_c:'介绍新机型',customerCreateId:'5001',isHavePurch:'1',Product_c:'ZX200',Probability_c:'2',DateOfDelivery_c:'2025-03-01',VisitAddr:'南京市玄武区中山路1号',VisitLogitude:'118.8',VisitLatitude:'32.0'}");
		tryCall("ZW_H5_SAVEINFO_FOR_VISIT", new JSONObject().put("data", data.toString()).put("talkingSpan", "35").put("telVisiting", "1").put("InterviewedCreatedById", "").put("sendFlag", "0").toString());
		tryCall("ZW_H5_SENDINFO_FOR_PURCHASE", "{PurchId:'1',noSendId:''}");
		tryCall("ZW_Frame_MOBILE_CONTACTS", "{keyWord:''}");
	}
}
