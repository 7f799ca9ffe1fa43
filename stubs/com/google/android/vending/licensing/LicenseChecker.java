// Stand-in for the licensing library's LicenseChecker, with a licence server that always refuses:
// no licence server is rebuilt, and nothing here grants a licence.
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker
{
	public LicenseChecker(Context context, Policy policy, String encodedPublicKey)
	{
	}

	/** Answers dontAllow with the not-licensed reason. */
	public void checkAccess(LicenseCheckerCallback callback)
	{
		callback.dontAllow(Policy.NOT_LICENSED);
	}
}
