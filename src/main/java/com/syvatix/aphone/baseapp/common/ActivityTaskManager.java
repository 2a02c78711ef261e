package com.syvatix.aphone.baseapp.common;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks the open screens by class name relative to the app package, e.g.
 * "activity.user.Detailsinfo".
 */
public class ActivityTaskManager {
	private static final ActivityTaskManager instance = new ActivityTaskManager();
	/**
	 * Keyed by class name, so only the newest instance of each screen is held.
	 */
	private final Map<String, Activity> activities = new HashMap<String, Activity>();

	public static ActivityTaskManager getInstance() {
		return instance;
	}

	private static String nameOf(Activity activity) {
		// This assumes the class lies under the app's package. The +1 drops the dot that follows
		// the package name.
		return activity.getClass().getName().substring(activity.getPackageName().length() + 1);
	}

	public void putActivity(Activity activity) {
		activities.put(nameOf(activity), activity);
	}

	public void dropActivity(Activity activity) {
		// This is an identity check. An older instance destroyed after a newer one registered must
		// not remove the newer entry.
		if (activities.get(nameOf(activity)) == activity)
			activities.remove(nameOf(activity));
	}

	/**
	 * Finishes and forgets the screen registered under that name, if any.
	 */
	public void removeActivity(String name) {
		Activity activity = activities.remove(name);
		if (activity != null)
			activity.finish();
	}
}
