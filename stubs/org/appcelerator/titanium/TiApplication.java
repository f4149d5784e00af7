// Stand-in for Titanium's TiApplication (the host framework's Application, not rebuilt here):
// only the members this app calls, plus the app info and current activity that it keeps.
package org.appcelerator.titanium;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.appcelerator.kroll.common.Log;

public class TiApplication extends Application
{
	private static TiApplication instance;
	private static Activity currentActivity;

	protected ITiAppInfo appInfo;

	/**
	 * Titanium's onCreate does far more setup; this keeps only the instance and the top activity.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle state) { currentActivity = activity; }
			public void onActivityStarted(Activity activity) {}
			public void onActivityResumed(Activity activity) { currentActivity = activity; }
			public void onActivityPaused(Activity activity) {}
			public void onActivityStopped(Activity activity) {}
			public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
			public void onActivityDestroyed(Activity activity) {
				if (currentActivity == activity) {
					currentActivity = null;
				}
			}
		});
	}

	public static TiApplication getInstance() {
		return instance;
	}

	/** The activity on top: the one created or resumed last and not destroyed since. */
	public static Activity getAppCurrentActivity() {
		return currentActivity;
	}

	public ITiAppInfo getAppInfo() {
		return appInfo;
	}

	protected void postAppInfo() {
		Log.i("TiApplication", "App " + appInfo.getId() + " " + appInfo.getName() + " " + appInfo.getVersion());
	}

	protected void postOnCreate() {
	}

	/** Called by TiRootActivity when it starts; the app checks its native modules here. */
	public void verifyCustomModules(TiRootActivity rootActivity) {
	}
}
