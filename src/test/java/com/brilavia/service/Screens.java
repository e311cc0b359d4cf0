package com.brilavia.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.utils.common.DatabaseHelper;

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
		Activity main = AppRun.login("10001", "Sales#2024");
		Activity group = AppRun.tab(main, 1);
		Activity message = ((ActivityGroup) group).getLocalActivityManager().getCurrentActivity();
		AppRun.click(message.findViewById(R.id.message_history));
		return started(message);
	}

	/** The stand-in's customer 5001 (王建国, 10001's), held on the phone as a history download leaves it. */
	static void holdCustomer(Context ctx) throws Exception {
		ContentValues v = new ContentValues();
		v.put("CreateId", 5001);
		v.put("AccountName", "王建国");
		v.put("MobilePhone_c", "13800001111");
		v.put("AccountClass_c", 1);
		v.put("SendFlag", 1);
		v.put("MainCharge_c", "10001");
		v.put("SortKey", "WJG");
		v.put("Address_1_1_c", "江苏省");
		v.put("Address_1_2_c", "南京市");
		v.put("Address_1_3_c", "玄武区");
		v.put("Address_1_4_c", "中山路1号");
		DatabaseHelper.getInstance(ctx).openDatabase(ctx).insert("t_CustomerInfo_mapp", null, v);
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
