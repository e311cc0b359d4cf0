/*
 * Static registry of live activities, with every method guarded by the class lock. Base activities
 * add themselves on create and remove themselves on destroy. finishAll finishes every registered
 * activity and empties the list. Null and duplicate entries are never added.
 */
package com.cytarix.zwframeh5;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动管理器：记录所有打开的页面，退出应用时统一关闭
 */
public class ActivityCollector {

    private static final List<Activity> activities = new ArrayList<Activity>();

    public static synchronized void addActivity(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭所有记录的页面（退出应用）
     */
    public static synchronized void finishAll() {
        // A copy is walked, because finish() can call back into removeActivity.
        List<Activity> copy = new ArrayList<Activity>(activities);
        for (Activity activity : copy) {
            // Activities already finishing are skipped, so finish() is not requested twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // The list is emptied at once rather than waiting for each onDestroy. Later removeActivity
        // calls then find nothing to remove.
        activities.clear();
    }
}
