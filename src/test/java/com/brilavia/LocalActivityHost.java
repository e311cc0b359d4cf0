/*
 * Replaces LocalActivityManager under Robolectric with a map from id to ActivityController kept in
 * start order, plus the current id and whether the host is resumed. startActivity reuses or
 * rebuilds the controller for an id, pauses the previous one in single mode, and resumes the new
 * one only while the host is resumed. The dispatch methods forward resume and pause to the current
 * activity only. The TabHost shadow starts a tab's intent through the group's manager on every tab
 * change and puts that activity's decor view into the tabcontent frame, hiding the frame's other
 * children.
 */
package com.brilavia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TabHost;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowTabHost.ShadowTabSpec;

/**
 * The host's side of LocalActivityManager (TabActivity and ActivityGroup embed activities through it): the
 * platform starts embedded activities through ActivityThread internals that Robolectric doesn't have, so here
 * Robolectric's ActivityController builds them, with the group as their parent, as a phone's group would.
 */
@Implements(LocalActivityManager.class)
public class LocalActivityHost {
	/**
	 * Set as the parent of every embedded activity.
	 */
	private Activity parent;
	/**
	 * When true, starting another id pauses the one shown before.
	 */
	private boolean singleMode;
	private final Map<String, ActivityController<? extends Activity>> embedded = new LinkedHashMap<>();
	private String currentId;
	/**
	 * Mirrors the host's resumed state; embedded activities are resumed only while this is true.
	 */
	private boolean resumed;

	/** Robolectric's TabHost, whose tabs also start their intents through the group's LocalActivityManager. */
	@Implements(TabHost.class)
	public static class TabHostWithActivities extends ShadowTabHost {
		@RealObject
		private TabHost real;

		@Override
		@Implementation
		protected void addTab(TabHost.TabSpec spec) {
			super.addTab(spec);
			// With no view shown yet, the current index is re-selected so that its intent activity
			// gets started and shown.
			if (real.getCurrentView() == null) {
				setCurrentTab(getCurrentTab());
			}
		}

		@Override
		@Implementation
		protected void setCurrentTab(int index) {
			super.setCurrentTab(index);
			showCurrent();
		}

		@Override
		@Implementation
		protected void setCurrentTabByTag(String tag) {
			super.setCurrentTabByTag(tag);
			showCurrent();
		}

		private void showCurrent() {
			TabHost.TabSpec spec;
			// Throws IndexOutOfBoundsException while there are no tabs; in that case there is
			// nothing to show.
			try {
				spec = getCurrentTabSpec();
			} catch (IndexOutOfBoundsException noTabs) {
				return;
			}
			Intent intent = spec == null ? null : ((ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent();
			if (intent != null && real.getContext() instanceof ActivityGroup) {
				View content = ((ActivityGroup) real.getContext()).getLocalActivityManager()
						.startActivity(spec.getTag(), intent).getDecorView();
				ViewGroup frame = ((Activity) real.getContext()).findViewById(android.R.id.tabcontent);
				// A view can have only one parent, so it is detached from its old one before it is
				// added to the frame.
				if (content.getParent() != frame) {
					if (content.getParent() != null) {
						((ViewGroup) content.getParent()).removeView(content);
					}
					frame.addView(content);
				}
				// Every other tab's content stays attached but GONE, which leaves only the current
				// one visible.
				for (int i = 0; i < frame.getChildCount(); i++) {
					frame.getChildAt(i).setVisibility(frame.getChildAt(i) == content ? View.VISIBLE : View.GONE);
				}
			}
		}

		@Override
		@Implementation
		protected View getCurrentView() {
			// The current embedded activity's decor view counts as the tab's view. The superclass
			// is used only when there is none.
			Activity a = real.getContext() instanceof ActivityGroup
					? ((ActivityGroup) real.getContext()).getLocalActivityManager().getCurrentActivity() : null;
			return a != null ? a.getWindow().getDecorView() : super.getCurrentView();
		}
	}

	@Implementation
	protected void __constructor__(Activity parent, boolean singleMode) {
		this.parent = parent;
		this.singleMode = singleMode;
	}

	@Implementation
	protected Window startActivity(String id, Intent intent) {
		ActivityController<? extends Activity> c = embedded.get(id);
		boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
		// filterEquals ignores extras. A same-component intent with new extras therefore reuses
		// the activity through newIntent, while FLAG_ACTIVITY_CLEAR_TOP forces a rebuild.
		if (c != null && (clearTop || !intent.filterEquals(c.getIntent()))) {
			c.pause().stop().destroy();
			embedded.remove(id);
			c = null;
		}
		ActivityController<? extends Activity> previous = currentId == null ? null : embedded.get(currentId);
		// Pauses only a different activity, and only while the host is resumed; otherwise it is
		// already paused.
		if (singleMode && previous != null && previous != c && resumed) {
			previous.pause();
		}
		if (c == null) {
			try {
				Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				c = Robolectric.buildActivity(cls, intent);
			} catch (ClassNotFoundException e) {
				throw new IllegalArgumentException(e);
			}
			// The parent is set before create, so getParent already works in onCreate.
			shadowOf(c.get()).setParent(parent);
			// Created and started only; resuming waits for the host's resumed state below.
			c.create().start().postCreate(null);
			embedded.put(id, c);
		} else {
			c.newIntent(intent);
		}
		currentId = id;
		if (resumed) {
			c.resume();
		}
		return c.get().getWindow();
	}

	@Implementation
	protected Activity getActivity(String id) {
		ActivityController<? extends Activity> c = embedded.get(id);
		return c == null ? null : c.get();
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return currentId == null ? null : getActivity(currentId);
	}

	@Implementation
	protected String getCurrentId() {
		return currentId;
	}

	@Implementation
	protected Window destroyActivity(String id, boolean finish) {
		// An unknown id gives null. Destroying the current one also clears currentId, so
		// getCurrentActivity then returns null.
		ActivityController<? extends Activity> c = embedded.remove(id);
		if (c == null) {
			return null;
		}
		c.pause().stop().destroy();
		if (id.equals(currentId)) {
			currentId = null;
		}
		return c.get().getWindow();
	}

	@Implementation
	protected void removeAllActivities() {
		dispatchDestroy(true);
	}

	@Implementation
	protected void dispatchCreate(Bundle state) {
	}

	@Implementation
	protected Bundle saveInstanceState() {
		return null;
	}

	@Implementation
	protected void dispatchResume() {
		resumed = true;
		Activity current = getCurrentActivity();
		// An activity that is finishing is not resumed again.
		if (current != null && !current.isFinishing()) {
			embedded.get(currentId).resume();
		}
	}

	@Implementation
	protected void dispatchPause(boolean finishing) {
		// The resumed check keeps an activity from being paused twice.
		if (resumed && currentId != null) {
			embedded.get(currentId).pause();
		}
		resumed = false;
	}

	@Implementation
	protected void dispatchStop() {
	}

	@Implementation
	protected void dispatchDestroy(boolean finishing) {
		for (ActivityController<? extends Activity> c : embedded.values()) {
			c.destroy();
		}
		embedded.clear();
		currentId = null;
	}
}
