/*
 * Tests product comparison, reached from the salesman's home tab. comparison logs in and opens
 * DataComPicProAct. pick presses a slot, builds AllProductList from the intent that press started,
 * and waits for the list. It lets a Chooser assert on the list and choose a row, taps that row,
 * and returns the result to the comparison screen. Tests cover comparing two products, saving the
 * chosen columns on the server, refusing empty choices, a category picture's browser intent, and
 * ExcavatorView opened by intent.
 */
package com.brilavia.queries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.activity.message.AllProductList;
import com.brilavia.activity.message.CheckTypeAct;
import com.brilavia.activity.message.DataComPicProAct;
import com.brilavia.activity.message.DataCompareAct;
import com.brilavia.activity.message.ExcavatorView;
import com.brilavia.standin.QueryArea;
import com.brilavia.standin.StandInServer;
import com.brilavia.utils.common.SharedPreUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ProductCompareTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRun.install();
	}

	private static ActivityController<DataComPicProAct> comparison() throws Exception {
		Activity host = AppRun.tab(AppRun.login("10001", "Sales#2024"), 0);
		AppRun.click(host.findViewById(R.id.host_productcom));
		return Screens.opened(host, DataComPicProAct.class);
	}

	private static List<String> products(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A row's texts joined by single spaces, so the 新 mark shows as the last word.
			out.add(String.join(" ", AppRun.texts(list.getAdapter().getView(i, null, list))));
		}
		return out;
	}

	/** Opens the product list for a slot; `choose` picks the row to return. */
	private static void pick(ActivityController<DataComPicProAct> pick, int slot, Chooser choose) throws Exception {
		AppRun.click(pick.get().findViewById(slot));
		// The consumed intent is reused for the result, so the comparison screen sees the answer
		// to its own request.
		Intent asked = shadowOf(pick.get()).getNextStartedActivity();
		Activity all = Robolectric.buildActivity(AllProductList.class, asked).setup().get();
		ListView list = (ListView) all.findViewById(R.id.product_list);
		AppRun.waitFor("the newest models", () -> list.getAdapter() != null);
		// The chooser runs on the loaded list before the tap, so its assertions see what the user
		// would see.
		Screens.tapRow(list, choose.row(all, list));
		Screens.returnResult(pick, asked, all);
	}

	/**
	 * A custom interface, because the choosers throw checked exceptions, which java.util.function
	 * types do not allow.
	 */
	interface Chooser {
		int row(Activity all, ListView list) throws Exception;
	}

	/** 产品比较: the newest model in slot 1, a searched model in slot 2 (history listed), 查看 → the comparison page. */
	@Test
	public void comparesTwoProducts() throws Exception {
		ActivityController<DataComPicProAct> pick = comparison();
		pick(pick, R.id.picked_product1, (all, list) -> {
			// Opened first, the list shows the newest models, each marked 新.
			assertEquals("[日立 ZX200-5A 新, 小松 PC200-8M0 新]", products(list).toString());
			return 0;
		});
		// The slot shows the brand and the model separated by two spaces.
		assertEquals("日立  ZX200-5A", ((TextView) pick.get().findViewById(R.id.picked_product1)).getText().toString());
		pick(pick, R.id.picked_product2, (all, list) -> {
			// Opened again, the model picked for slot 1 is listed without the 新 mark.
			assertEquals("[小松 PC200-8M0 新, 日立 ZX200-5A]", products(list).toString());
			((Spinner) all.findViewById(R.id.brand_spinner)).setSelection(2);
			((EditText) all.findViewById(R.id.model_edit)).setText("pc");
			AppRun.click(all.findViewById(R.id.themebar_rightbt));
			AppRun.waitFor("the search", () -> products(list).size() == 1);
			assertEquals("小松 PC200-8M0", products(list).get(0));
			return 0;
		});
		AppRun.click(pick.get().findViewById(R.id.datacompare_view));
		Activity compare = AppRun.next(pick.get());
		assertEquals(DataCompareAct.class, compare.getClass());
		String url = shadowOf((android.webkit.WebView) compare.findViewById(R.id.compare_webv)).getLastLoadedUrl();
		// The page URL carries slot 1's product id, then slot 2's, then the user's login.
		assertTrue(url, url.endsWith("servlet/GetProductInfoSyn?proId1=P101&proId2=P201&userId=10001"));
	}

	/** 选择列: the columns saved on the server come ticked; a whole group more, 保存 → kept for this user. */
	@Test
	public void savesComparisonColumns() throws Exception {
		ActivityController<DataComPicProAct> pick = comparison();
		AppRun.click(pick.get().findViewById(R.id.checktype_btn));
		Activity columns = Screens.opened(pick.get(), CheckTypeAct.class).get();
		ExpandableListView groups = (ExpandableListView) columns.findViewById(R.id.checktype_expandlist);
		AppRun.waitFor("the columns", () -> groups.getExpandableListAdapter() != null);
		// Group 1's header is built directly, and clicking its group checkbox ticks every column
		// in that group.
		View hydraulics = groups.getExpandableListAdapter().getGroupView(1, false, null, groups);
		AppRun.click(hydraulics.findViewById(R.id.typegroupcheck));
		AppRun.click(columns.findViewById(R.id.themebar_rightbt));
		AppRun.waitFor("saved", columns::isFinishing);
		assertEquals("保存成功", AppRun.toast());
		assertEquals("not", SharedPreUtils.getSharePre(columns, "hcsShareData", "IsFirstLoginMark"));
		List<String> saved = java.util.Arrays.asList(server.area(QueryArea.class).columns.get("10001").split(","));
		assertTrue(saved.toString(), saved.containsAll(java.util.Arrays.asList("model", "brand", "rated_power",
				"opr_weight", "pump", "max_flow_rate")) && saved.size() == 6);
	}

	/** Empty choices are refused: 查看 with no product, 保存 with every column unticked. */
	@Test
	public void emptyChoicesAreRefused() throws Exception {
		ActivityController<DataComPicProAct> pick = comparison();
		AppRun.click(pick.get().findViewById(R.id.datacompare_view));
		assertEquals("至少选择一个产品才能进入对比查看", AppRun.toast());
		AppRun.click(pick.get().findViewById(R.id.checktype_btn));
		Activity columns = Screens.opened(pick.get(), CheckTypeAct.class).get();
		ExpandableListView groups = (ExpandableListView) columns.findViewById(R.id.checktype_expandlist);
		AppRun.waitFor("the columns", () -> groups.getExpandableListAdapter() != null);
		AppRun.click(columns.findViewById(R.id.check_all));
		// After these two clicks no column is ticked, which the refusal below confirms.
		AppRun.click(columns.findViewById(R.id.check_all));
		AppRun.click(columns.findViewById(R.id.themebar_rightbt));
		assertEquals("至少选择一项查看列", AppRun.toast());
		// The refused save leaves the screen open.
		assertTrue(!columns.isFinishing());
	}

	/** The category pictures open the maker's pages in the browser. */
	@Test
	public void categoryPictureOpensItsPage() throws Exception {
		ActivityController<DataComPicProAct> pick = comparison();
		AppRun.click(pick.get().findViewById(R.id.excavator_imgv5));
		Intent page = shadowOf(pick.get()).getNextStartedActivity();
		// The picture opens an external ACTION_VIEW intent, not a screen of the app.
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://www.machinery.example/products_solution/products/loader/index.html", page.getDataString());
	}

	/** The machine page (by intent): the page loads in the screen's web view titled 机器; 返回 closes it. */
	@Test
	public void machinePageByIntent() throws Exception {
		String url = server.baseURL() + "servlet/GetProductInfoSyn?proId1=P101";
		// The screen reads the page to load from excavatorUrl. imgId goes along with it.
		Intent intent = new Intent().putExtra("excavatorUrl", url).putExtra("imgId", 1);
		Activity page = Robolectric.buildActivity(ExcavatorView.class, intent.setClassName("com.brilavia",
				ExcavatorView.class.getName())).setup().get();
		assertEquals("机器", ((TextView) page.findViewById(R.id.themebar_title_tv)).getText().toString());
		assertEquals(url, shadowOf((android.webkit.WebView) page.findViewById(R.id.excavator_webv)).getLastLoadedUrl());
		AppRun.click(page.findViewById(R.id.themebar_leftbt));
		// The left title-bar button closes the page.
		assertTrue(page.isFinishing());
	}
}
