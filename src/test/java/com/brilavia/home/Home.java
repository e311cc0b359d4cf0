package com.brilavia.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;

import com.brilavia.AppRun;
import com.brilavia.activity.host.Theme;
import com.brilavia.activity.host.ThemePicModel;
import com.brilavia.standin.HomeArea;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Small steps the home tab's tests share. */
final class Home {
	private Home() {
	}

	/** The home tab of the salesman 张伟. */
	static Activity host() throws Exception {
		return AppRun.tab(AppRun.login("10001", "Sales#2024"), 0);
	}

	/** A theme as the theme list hands it to ThemeInfoAct (extra "theme"), for the user 10001. */
	static Theme listed(HomeArea.Theme t) {
		Theme x = new Theme();
		x.setID(t.id);
		x.setTitle(t.title);
		x.setUsername(t.username);
		x.setRepnum(String.valueOf(t.replies.size()));
		x.setCreate_time(t.create_time);
		x.setValidity(t.validity);
		x.setContent(t.content);
		x.setIsUpdate(t.ownerId.equals("10001") ? "1" : "0");
		x.setIsTop(t.isTop);
		for (HomeArea.Pic p : t.pics) {
			ThemePicModel m = new ThemePicModel(System.getProperty("brilavia.baseURL") + "upload/importComprssProclamation/" + p.name, 0);
			m.setTranslation(p.trans);
			x.getImgsList().add(m);
		}
		return x;
	}

	static void tap(View v) throws InterruptedException {
		AppRun.click(v);
	}

	/** Taps a list row once the list holds it. */
	static void tapRow(AbsListView list, int position) throws InterruptedException {
		AppRun.waitFor("row " + position, () -> list.getAdapter() != null && list.getAdapter().getCount() > position);
		AppRun.apart();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		AppRun.waitFor("idle", () -> true);
	}

	/** What a web view shows: the page at the address it loaded, fetched as its renderer would. */
	static String page(WebView web) throws Exception {
		String url = shadowOf(web).getLastLoadedUrl();
		return url + "\n" + get(url);
	}

	/** A GET of the stand-in (an address, or a path under the app's server address). */
	static String get(String url) throws Exception {
		if (!url.startsWith("http")) {
			url = System.getProperty("brilavia.baseURL") + url;
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString("UTF-8");
		}
	}

	static Activity next(Activity from) {
		Activity a = AppRun.next(from);
		if (a == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
		}
		return a;
	}
}
