// Stand-in for Google Play services' GooglePlayServicesUtil: not the real library, which no
// reachable registry serves as a jar.
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class GooglePlayServicesUtil
{
	static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";

	/** SUCCESS only where the Play services package is installed. */
	public static int isGooglePlayServicesAvailable(Context context)
	{
		try
		{
			// Presence alone counts here; Play services also checks version and enablement.
			context.getPackageManager().getPackageInfo(PLAY_SERVICES_PACKAGE, 0);
			return ConnectionResult.SUCCESS;
		} catch (PackageManager.NameNotFoundException e)
		{
			return ConnectionResult.SERVICE_MISSING;
		}
	}
}
