// Stand-in for the licensing library's LicenseChecker, with a licence server that always refuses:
// no licence server is rebuilt, and nothing here grants a licence.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker
{
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * An invalid key passes here, whereas the real checker throws on it.
	 */
	public LicenseChecker(Context context, Policy policy, String encodedPublicKey)
	{
	}

	/** Answers dontAllow with the not-licensed reason, later, as a server's answer comes. */
	public void checkAccess(final LicenseCheckerCallback callback)
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				callback.dontAllow(Policy.NOT_LICENSED);
			}
		});
	}
}
