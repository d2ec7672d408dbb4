/*
 * Rewrites the density values of the application's and an activity's DisplayMetrics so that the
 * screen width always equals 360 dp, letting dp sizes scale with the physical width. The first
 * call records the untouched density and scaled density in static fields and registers a callback
 * that refreshes the saved scaled density when the configuration changes. Each call then derives
 * new values from those saved originals and writes them into both metrics objects.
 */
package com.lanrinix.lovetoy.common;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;

/**
 * Function:
 * 竖屏适配：以360dp 宽度进行适配，不论这个设备实际宽为多少dp，总宽度就为360dp
 */
public class DisplayUtils {

	private static float sNoncompatDensity;

	private static float sNoncompatScaledDensity;

	public static void setCustomDensity(@NonNull Activity activity, @NonNull final Application application) {

		final DisplayMetrics appDisplayMetrics = application.getResources().getDisplayMetrics();
		// Zero means the originals are not captured yet, so capture and callback registration
		// happen once per process.
		if (sNoncompatDensity == 0) {
			sNoncompatDensity = appDisplayMetrics.density;
			sNoncompatScaledDensity = appDisplayMetrics.scaledDensity;
			application.registerComponentCallbacks(new ComponentCallbacks() {
				@Override
				public void onConfigurationChanged(Configuration newConfig) {
					if (newConfig != null && newConfig.fontScale > 0) {
						// The saved density is left alone, so later calls keep the new font scale
						// but the same base density.
						sNoncompatScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;
					}
				}

				@Override
				public void onLowMemory() {

				}
			});
		}

		// Example: 1080 px wide gives density 3.0 and densityDpi 160 * 3 = 480.
		final float targetDensity = appDisplayMetrics.widthPixels / 360f;
		// Keeps the user's font-scale ratio: with original 2.0 / 2.2 and target 3.0, scaledDensity
		// becomes 3.3.
		final float targetScaledDensity = sNoncompatScaledDensity / sNoncompatDensity * targetDensity;
		final int targetDensityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * targetDensity);

		appDisplayMetrics.density = targetDensity;
		appDisplayMetrics.scaledDensity = targetScaledDensity;
		appDisplayMetrics.densityDpi = targetDensityDpi;

		// The activity has its own metrics object, so it is set as well as the application's.
		final DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
		activityDisplayMetrics.density = targetDensity;
		activityDisplayMetrics.scaledDensity = targetScaledDensity;
		activityDisplayMetrics.densityDpi = targetDensityDpi;

	}
}
