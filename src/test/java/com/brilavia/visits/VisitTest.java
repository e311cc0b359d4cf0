package com.brilavia.visits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.standin.StandInServer;
import com.brilavia.standin.VisitArea;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VisitTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRun.install();
		MediaStandIn.install();
	}

	/** 创建项目 → 新建拜访 opens the H5 visit page; the page hands the chosen customer to AddVisitAct (module 0004). */
	static Activity newVisit(ActivityGroup group, String name, String phone) throws Exception {
		Ui.click(Ui.current(group).findViewById(R.id.message_addproject));
		Activity add = Ui.current(group);
		Ui.click(add.findViewById(R.id.message_addvisit));
		Activity web = Ui.next(add);
		Ui.h5(web, "ZW_FRAME_START_NATIVE_MODEL", new JSONObject().put("modelName", "").put("modelCode", "0004")
				.put("createId", "").put("accountName", name).put("mobilePhone", phone));
		return Ui.next(web);
	}

	@Test
	public void visitWithPrePurchaseIsSent() throws Exception {
		Activity visit = newVisit(Ui.messageTab("10001", "Sales#2024"), "王建国", "13800001111");
		Ui.pick(visit.findViewById(R.id.visit_talker_bt), "本人");
		Ui.pick(visit.findViewById(R.id.visit_way_bt), "上门拜访");
		Ui.pick(visit.findViewById(R.id.visit_target_bt), "商务洽谈");
		Ui.pick(visit.findViewById(R.id.visit_buyprobably_bt), "高");
		Ui.pick(visit.findViewById(R.id.visit_importance_bt), "重要");
		Ui.pick(visit.findViewById(R.id.visit_creditdegree_bt), "好");
		((EditText) visit.findViewById(R.id.visit_ps_et)).setText("客户关注油耗。");
		System.setProperty("brilavia.speech.text", "下月再访");
		Ui.click(visit.findViewById(R.id.img_speech));
		System.out.println("COMMENT " + ((EditText) visit.findViewById(R.id.visit_ps_et)).getText());

		// the event the visit belongs to
		Ui.click(visit.findViewById(R.id.exhibition_btn_select));
		Activity shows = Ui.next(visit);
		ListView list = (ListView) shows.findViewById(R.id.exhibitionListView);
		AppRun.waitFor("exhibitions", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		Ui.tap(list, 0);
		Ui.result(visit, shows);
		System.out.println("EXHIBITION " + ((TextView) visit.findViewById(R.id.exhibition_btn_select)).getText());

		// locate, take a photo and look at it
		Ui.click(visit.findViewById(R.id.btn_visit_upd_location));
		System.out.println("ADDR " + ((TextView) visit.findViewById(R.id.tv_visit_address)).getText());
		GridView photos = (GridView) visit.findViewById(R.id.photogv);
		Ui.row(photos, 0).findViewById(R.id.takephoto_img).performClick();
		Intent camera = shadowOf(visit).getNextStartedActivityForResult().intent;
		Ui.jpeg(new File(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(visit).receiveResult(camera, Activity.RESULT_OK, null);
		Ui.idle();
		System.out.println("GRID " + photos.getAdapter().getCount());
		Ui.click(visit.findViewById(R.id.visit_change_photo));
		Intent gallery = shadowOf(visit).getNextStartedActivityForResult().intent;
		File picked = Ui.jpeg(new File(visit.getCacheDir(), "DSC_0001.jpg"));
		shadowOf(visit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(MediaStandIn.picture(picked.getPath())));
		Ui.idle();
		System.out.println("GRID " + photos.getAdapter().getCount());
		Ui.row(photos, 0).findViewById(R.id.takephoto_img).performClick();
		Activity view = Ui.next(visit);
		System.out.println("VIEW " + view.getIntent().getStringExtra("imgName"));
		Ui.row(photos, 1).findViewById(R.id.takephoto_delete).performClick();
		System.out.println("GRID " + photos.getAdapter().getCount());

		// a new pre-purchase
		Ui.click(visit.findViewById(R.id.visit_buyname_btn));
		Activity buy = Ui.next(visit);
		Ui.pick(buy.findViewById(R.id.buy_buyprobably_bt), "高");
		Ui.click(buy.findViewById(R.id.buy_committime_bt));
		DatePickerDialog date = (DatePickerDialog) AppRun.dialog();
		Calendar next = Calendar.getInstance();
		next.add(Calendar.MONTH, 1);
		date.updateDate(next.get(Calendar.YEAR), next.get(Calendar.MONTH), next.get(Calendar.DAY_OF_MONTH));
		Ui.click(date.getButton(DialogInterface.BUTTON_POSITIVE));
		Ui.pick(buy.findViewById(R.id.buy_machinetype_bt), "标准型");
		Ui.pick(buy.findViewById(R.id.buy_machinetype_bt_sp), "20吨级挖掘机");
		((EditText) buy.findViewById(R.id.buy_price_et)).setText("120");
		Ui.pick(buy.findViewById(R.id.buy_condition_bt), "全款");
		Ui.pick(buy.findViewById(R.id.buy_customerstate_bt), "新客户");
		Ui.pick(buy.findViewById(R.id.buy_oldtonew_bt), "无");
		Ui.pick(buy.findViewById(R.id.buy_care_bt), "价格");
		Ui.pick(buy.findViewById(R.id.buy_competitivebrand_bt), "小松");
		((EditText) buy.findViewById(R.id.buy_opponent_exsit_et)).setText("小松报价低");
		Ui.click(buy.findViewById(R.id.buy_save_btn));
		System.out.println("BUY TOAST " + AppRun.toast() + " finishing " + buy.isFinishing());
		Ui.result(visit, buy);
		System.out.println("BUYNAME " + ((TextView) visit.findViewById(R.id.visit_buyname_btn)).getText());

		Ui.click(visit.findViewById(R.id.visit_send_btn));
		AppRun.waitFor("sent", visit::isFinishing);
		System.out.println("TOAST " + AppRun.toast());
		VisitArea.Visit sent = server.area(VisitArea.class).visits.get(server.area(VisitArea.class).visits.size() - 1);
		System.out.println("SENT " + new com.google.gson.Gson().toJson(sent));
	}
}
