/*
 * Drives PersonalInfoAct and CustRePersonalInfoAct with the extras their callers send, then checks
 * the result intent each one hands back after a row tap. setUp installs the app and seeds the
 * contacts provider with two entries, which the phone-contacts tests read in that order. The
 * favourites tests first load history through More.history so the favourite list has rows. The
 * customer-people test logs in instead and compares against the server's relation records. Every
 * test ends in pick, which taps a row, requires RESULT_OK and returns the result intent.
 */
package com.brilavia.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavia.AppRun;
import com.brilavia.PhoneBook;
import com.brilavia.R;
import com.brilavia.activity.other.CustRePersonalInfoAct;
import com.brilavia.activity.other.PersonalInfoAct;
import com.brilavia.standin.CustomerArea;
import com.brilavia.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** PersonalInfoAct as its callers use it: a pick among the favourite customers or the phone's contacts. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {
	/**
	 * Kept so the customer-people test can read the relations the server answers with.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		// Installing per test gives each test a fresh server object, which the relation lookup
		// further down reads.
		server = AppRun.install();
		// The two numbers are written differently, one with a country code and dashes and one with
		// spaces. The country-code test expects the first back as bare digits.
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY).add("陈师傅", "+86 138-0000-1234")
				.add("林工", "139 0000 5678");
	}

	/** Taps the row and returns what the picker hands back to its caller. */
	private static Intent pick(Activity picker, int row) {
		ListView list = (ListView) picker.findViewById(R.id.lst_personal_info);
		// The row view is built fresh with no convertView. Both the position and the id are given
		// as the row index.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		// Checking RESULT_OK here makes a pick that sets no result fail at the tap rather than at
		// a missing extra.
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		return shadowOf(picker).getResultIntent();
	}

	@Test
	public void favouritesAndPhoneContactsArePickedForTheVisitScreen() throws Exception {
		// Loads history over the whole range so the favourites list holds the two customers
		// counted below.
		More.history(More.moreTab("10001", "Sales#2024"), More.day(2023, 1, 1), More.day(2024, 12, 31));
		// as AddVisitAct opens it (key 1): the favourite customers first, the phone's contacts a tap away
		Activity picker = Robolectric.buildActivity(PersonalInfoAct.class, new Intent().putExtra("key", 1)).setup().get();
		// On opening, the toggle's label shows the favourites mode.
		assertEquals("收藏", ((Button) picker.findViewById(R.id.change_btn)).getText().toString());
		ListView list = (ListView) picker.findViewById(R.id.lst_personal_info);
		assertEquals(2, list.getAdapter().getCount());
		// The first tap switches to the phone's contacts, which load asynchronously. The wait
		// therefore checks both the count and the name on row 1, which is the second seeded
		// contact.
		More.tap(picker, R.id.change_btn);
		AppRun.waitFor("the phone's contacts", () -> list.getAdapter().getCount() == 2
				&& "林工".equals(((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.name)).getText().toString()));
		// The second tap switches back, so row 0 below is a favourite customer rather than a
		// contact.
		More.tap(picker, R.id.change_btn);
		Intent chosen = pick(picker, 0);
		assertEquals("5002", chosen.getStringExtra("personalKey"));
		assertEquals("李华工程", chosen.getStringExtra("personalName"));
		assertEquals("13900002222", chosen.getStringExtra("personalPhone"));
		// The caller's key comes back in the result, so the caller can tell which of its requests
		// answered.
		assertEquals(1, chosen.getIntExtra("key", 0));
	}

	/** On the visit screen's picker, 收藏 shows the favourite customers, and typing filters them. */
	@Test
	public void typingFiltersTheFavouritesOnTheVisitPicker() throws Exception {
		// Unlike PersonalInfoAct, this screen opens on the customer's people, so a tap on
		// change_btn is needed to reach the favourites.
		More.history(More.moreTab("10001", "Sales#2024"), More.day(2023, 1, 1), More.day(2024, 12, 31));
		Activity picker = Robolectric.buildActivity(CustRePersonalInfoAct.class,
				new Intent().putExtra("key", 1).putExtra("custId", "5001")).setup().get();
		More.tap(picker, R.id.change_btn);
		ListView list = (ListView) picker.findViewById(R.id.lst_personal_info);
		assertEquals(2, list.getAdapter().getCount());
		((android.widget.EditText) picker.findViewById(R.id.txt_name)).setText("李华");
		// Filtering happens on the text change itself, with no wait: 2 rows drop to 1.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("5002", pick(picker, 0).getStringExtra("personalKey"));
	}

	@Test
	public void phoneContactPickDropsTheCountryCode() throws Exception {
		// as AddCustomerAct opens it (key 6, layoutkey 2): the phone's contacts only
		Activity picker = Robolectric.buildActivity(PersonalInfoAct.class,
				new Intent().putExtra("key", 6).putExtra("layoutkey", 2)).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.lst_personal_info);
		// The adapter stays null until the contacts have loaded, hence the null check before the
		// count.
		AppRun.waitFor("the contacts", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("陈师傅", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name)).getText().toString());
		Intent chosen = pick(picker, 0);
		// "+86 138-0000-1234" becomes 13800001234: the country code and the separators are
		// dropped.
		assertEquals("13800001234", chosen.getStringExtra("personalPhone"));
		assertEquals(6, chosen.getIntExtra("key", 0));
	}

	@Test
	public void visitScreenPicksOneOfTheCustomersPeople() throws Exception {
		// A login rather than history, so the list is filled from the server's answer for the
		// customer.
		AppRun.login("10001", "Sales#2024");
		// as AddVisitAct opens it for the customer's people: key 1 and the customer's id; they come from the server (1035)
		Activity picker = Robolectric.buildActivity(CustRePersonalInfoAct.class,
				new Intent().putExtra("key", 1).putExtra("custId", "5001")).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.lst_personal_info);
		AppRun.waitFor("the customer's people", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// The ternary keeps r once it is set, so r ends as the first relation of customer 5001 in
		// server order. That is the one row 0 is expected to show.
		CustomerArea.Relation r = null;
		for (CustomerArea.Relation x : server.area(CustomerArea.class).relations) {
			r = r == null && x.customerId == 5001 ? x : r;
		}
		assertEquals(r.name, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name)).getText().toString());
		Intent chosen = pick(picker, 0);
		assertEquals(r.name, chosen.getStringExtra("personalName"));
		assertEquals(r.phone, chosen.getStringExtra("personalPhone"));
		assertEquals(String.valueOf(r.relation), chosen.getStringExtra("relationType"));
		// Picking also writes one mapping row keyed by the relation's id. A count of exactly 1
		// rules out a missing or a doubled row.
		assertEquals(1, More.count(picker, "select count(*) from t_CustomerRelation_mapp where CreateId = " + r.id));
	}
}
