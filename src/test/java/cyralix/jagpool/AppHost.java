package cyralix.jagpool;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;

/**
 * The host's part of starting the app, which Robolectric does not do by itself: the manifest's
 * content provider is created before any activity, as on a device.
 */
final class AppHost
{
	static <T extends Activity> T start(Class<T> activityClass)
	{
		return start(activityClass, null);
	}

	static <T extends Activity> T start(Class<T> activityClass, Intent intent)
	{
		Robolectric.setupContentProvider(MyFileContentProvider.class, "cyralix.jagpool");
		return Robolectric.buildActivity(activityClass, intent).setup().get();
	}
}
