package com.brilavia;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.brilavia.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): the server stand-in, then the manifest's launcher activity with the Application class,
 * as a phone starts it; prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StandInServer server = AppRun.install();
		System.out.println("server stand-in: " + server.baseURL());
		final Activity first = AppRun.launcher().get();
		System.out.println("started: " + first.getClass().getName());
		Dialog privacy = AppRun.dialog();
		if (privacy != null && privacy.isShowing()) {
			System.out.println("dialog: " + AppRun.texts(privacy.getWindow().getDecorView()));
			AppRun.click(privacy.findViewById(R.id.ok));
			System.out.println("(agreed)");
		}
		AppRun.waitFor("login panel", () -> first.findViewById(R.id.RelativeLayout02).getVisibility() == View.VISIBLE);
		System.out.println("screen: " + AppRun.texts(first.getWindow().getDecorView()));
	}
}
