/*
 * Test helper that builds an activity under Robolectric after registering the app's content
 * provider. It runs the activity through setup to the resumed, visible state and then gives its
 * window focus. start returns the activity; launch returns the controller, for tests that need
 * later lifecycle steps.
 */
package cyralix.jagpool;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part of starting the app, which Robolectric does not do by itself: the manifest's
 * content provider is created before any activity, and a shown window gains the focus, as on a
 * device.
 */
final class AppHost
{
	static <T extends Activity> T start(Class<T> activityClass)
	{
		return start(activityClass, null);
	}

	static <T extends Activity> T start(Class<T> activityClass, Intent intent)
	{
		return launch(activityClass, intent).get();
	}

	static <T extends Activity> ActivityController<T> launch(Class<T> activityClass, Intent intent)
	{
		// Registered on every launch, so activity code that reaches the provider through this
		// authority finds it.
		Robolectric.setupContentProvider(MyFileContentProvider.class, "cyralix.jagpool");
		return Robolectric.buildActivity(activityClass, intent).setup().windowFocusChanged(true);
	}
}
