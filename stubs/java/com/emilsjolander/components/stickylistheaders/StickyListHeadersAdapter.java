/*
 * Stand-in for com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter of
 * StickyListHeaders 1.x (Emil Sjolander; not served as a jar by Maven), in the form the code was
 * written against: a ListAdapter that also gives a header view and a header id per position, and
 * its list of items (getList, which the code's adapter overrides).
 */
package com.emilsjolander.components.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.List;

public interface StickyListHeadersAdapter extends ListAdapter {

	/** The header of the section that position belongs to. */
	View getHeaderView(int position, View convertView, ViewGroup parent);

	/** Positions with the same id share one header; they should be next to each other. */
	long getHeaderId(int position);

	/** The items behind the positions. */
	List<?> getList();
}
