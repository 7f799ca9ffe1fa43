/*
 * Holds build-wide constants read by the activities: feature flags, keys, and the store address
 * prefix that is joined to the package name. IS_LICENSED is set by MainActivity's licence
 * callback.
 */
package cyralix.jagpool;

import android.app.Application;

public class MyApplication extends Application
{
	// put app keys here
	static final String	MY_AD_UNIT_ID			= "YOUR_AD_UNIT_ID";
	static final String	AMAZON_APP_KEY			= "YOUR_AMAZON_APP_KEY";
	static final String	VUNGLE_APP_ID			= "YOUR_VUNGLE_APP_ID";
	static final boolean IS_AMAZON_BUILD		= false;
	static final boolean IS_PREMIUM				= true;
	static final boolean CHECK_FOR_LICENSE		= false;
	static final String	BASE64_PUBLIC_KEY		= "YOUR_BASE64_PUBLIC_KEY";
	static final String	APPS_WEB_LINK	= "https://play.google.com/store/apps/details?id=";
	
	static boolean IS_LICENSED;
}
