/*
 * Activity whose onCreate only calls the superclass, so it sets no content view and shows an empty
 * window.
 */
package com.brilavia.activity.host;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class PublicInfoImgsFragment extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
}
