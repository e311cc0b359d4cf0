package com.brilavia.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.brilavia.AppRun;
import com.brilavia.R;

import java.security.Permission;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** The bridge screens, reached the way the app reaches them. */
final class Screens {
	private Screens() {
	}

	/**
	 * A new process's FileProvider: the support library caches each authority's folders in a static map, and
	 * Robolectric gives every test new folders in the same JVM.
	 */
	static void freshFileProvider() {
		ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<Object, Object>());
	}

	/** The business side's H5 module: login 10001 → 业务 tab → 历史查询 → MainWebView. */
	static Activity historyPage() throws Exception {
		return historyPage(AppRun.login("10001", "Sales#2024"));
	}

	static Activity historyPage(Activity main) throws Exception {
		Activity group = AppRun.tab(main, 1);
		Activity message = ((ActivityGroup) group).getLocalActivityManager().getCurrentActivity();
		AppRun.click(message.findViewById(R.id.message_history));
		return started(message);
	}

	/**
	 * The stand-in's customer of 10001 made that day (2023-03-01 王建国 5001, tagged 重点客户; 2023-05-10 李华工程 5002),
	 * downloaded as the more tab does.
	 */
	static void holdCustomer(Activity main, String madeOn) throws Exception {
		AppRun.downloadHistory(main, madeOn, madeOn, R.id.history_cust_cb);
	}

	/** The service side's main page: service login → ServiceMainAct. */
	static Activity serviceMain() throws Exception {
		final Activity login = AppRun.loginScreen();
		AppRun.typeLogin(login, "shjx_zhang", "Sv#2024");
		AppRun.waitFor("ServiceMainAct", () -> shadowOf(login).peekNextStartedActivity() != null);
		return AppRun.next(login);
	}

	/** The activity `from` (or its parent group) started last, built and shown. */
	static Activity started(Activity from) {
		Activity a = from;
		while (a != null && shadowOf(a).peekNextStartedActivity() == null) {
			a = a.getParent();
		}
		return a == null ? null : AppRun.next(a);
	}

	/** The intent `from` (or its parent group) started last. */
	static Intent intent(Activity from) {
		Activity a = from;
		while (a != null && shadowOf(a).peekNextStartedActivity() == null) {
			a = a.getParent();
		}
		return a == null ? null : shadowOf(a).getNextStartedActivity();
	}

	/** Runs `r` and tells whether the app ended its process meanwhile (the update hands over to the installer that way). */
	static boolean exits(Callable<?> r) throws Exception {
		SecurityManager sm = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			r.call();
			return false;
		} catch (SecurityException e) {
			return true;
		} finally {
			System.setSecurityManager(sm);
		}
	}

	static <T extends Activity> T build(Class<T> cls, Intent i) {
		return Robolectric.buildActivity(cls, i).setup().get();
	}
}
