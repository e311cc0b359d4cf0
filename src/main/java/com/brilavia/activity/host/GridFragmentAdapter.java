/*
 * Pager adapter with exactly two pages: position 0 returns the info fragment and position 1 the
 * reply fragment given to the second constructor. With the one-argument constructor both fields
 * stay null.
 */
package com.brilavia.activity.host;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * 切换窗体adapter
 */
public class GridFragmentAdapter extends FragmentStatePagerAdapter {

	private ThemeInfosFrg themeInfoFrg;
	private ThemeReplyFrg themeReplyFrg;

	public GridFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	public GridFragmentAdapter(FragmentManager fm, ThemeInfosFrg infoFrg,
			ThemeReplyFrg replyFrg) {
		super(fm);
		this.themeInfoFrg = infoFrg;
		this.themeReplyFrg = replyFrg;
	}

	@Override
	public Fragment getItem(int position) {
		// Positions other than 0 and 1 fall through and return null.
		Fragment frag = null;
		switch (position) {
		case 0:
			frag = themeInfoFrg;
			break;
		case 1:
			frag = themeReplyFrg;
			break;
		}
		return frag;
	}

	@Override
	public int getCount() {
		return 2;
	}
}
