// Stand-in for the licensing library's ServerManagedPolicy (see LicenseChecker): it keeps nothing,
// since the stand-in server never grants a licence.
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy
{
	public ServerManagedPolicy(Context context, AESObfuscator obfuscator)
	{
	}
}
