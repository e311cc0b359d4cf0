/*
 * Stand-in for com.emilsjolander.components.stickylistheaders.StickyListHeadersListView of
 * StickyListHeaders 1.x (Emil Sjolander; not served as a jar by Maven), in the generic form the
 * code was written against (T: the type of the items). A ListView for layout XML whose
 * setAdapter(StickyListHeadersAdapter) shows the header view of a section above the first item
 * of each header id. Each header sits in the same row as its first item, so list positions stay
 * the adapter's positions (item clicks, getItemAtPosition). The header is not pinned to the top
 * while scrolling.
 */
package com.emilsjolander.components.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

public class StickyListHeadersListView<T> extends ListView {

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(StickyListHeadersAdapter adapter) {
		super.setAdapter(adapter == null ? null : new HeaderAdapter(adapter));
	}

	/** The rows: for the first position of each header id, the header above the item; else the item alone. */
	private static class HeaderAdapter extends BaseAdapter {
		private final StickyListHeadersAdapter mDelegate;

		HeaderAdapter(StickyListHeadersAdapter delegate) {
			mDelegate = delegate;
			mDelegate.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return mDelegate.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mDelegate.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mDelegate.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mDelegate.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mDelegate.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mDelegate.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Row row = convertView instanceof Row ? (Row) convertView : new Row(parent.getContext());
			View item = mDelegate.getView(position, row.mItem, row);
			boolean first = position == 0 || mDelegate.getHeaderId(position) != mDelegate.getHeaderId(position - 1);
			View header = first ? mDelegate.getHeaderView(position, row.mHeader, row) : null;
			row.show(header, item);
			return row;
		}
	}

	/** One row: an optional header above the item view. */
	private static class Row extends LinearLayout {
		View mHeader;
		View mItem;

		Row(Context context) {
			super(context);
			setOrientation(VERTICAL);
		}

		void show(View header, View item) {
			removeAllViews();
			if (header != null) {
				mHeader = header;
				addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			mItem = item;
			addView(item, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}
}
