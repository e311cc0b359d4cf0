package com.brilavia.customers;

import android.app.Activity;
import com.brilavia.AppRun;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
	@Before
	public void setUp() throws Exception {
		AppRun.install();
	}

	@Test
	public void explore() throws Exception {
		Activity msg = Screens.messageAct("10001", "Sales#2024");
		final Thread main = Thread.currentThread();
		Thread t = new Thread(() -> { try { for (int i = 0; i < 12; i++) { Thread.sleep(600); StringBuilder sb = new StringBuilder("STACK\n"); for (StackTraceElement e : main.getStackTrace()) sb.append("   ").append(e).append('\n'); System.out.println(sb.substring(0, Math.min(sb.length(), 3000))); } } catch (Exception e) {} });
		long t0 = System.currentTimeMillis();
		t.start();
		Robolectric.buildActivity(com.brilavia.activity.message.addproject.AddCustomerAct.class).setup();
		long t1 = System.currentTimeMillis();
		t.interrupt();
		Robolectric.buildActivity(com.brilavia.activity.message.addproject.AddCustomerAct.class).setup();
		long t2 = System.currentTimeMillis();
		System.out.println("TIMES " + (t1 - t0) + " " + (t2 - t1));
	}
}
