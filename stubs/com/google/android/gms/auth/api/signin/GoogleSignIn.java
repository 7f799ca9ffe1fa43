// Stand-in for Google Play services' sign-in (GoogleSignIn): no sign-in service is rebuilt. No
// account is signed in until a test's own call to setSignedInAccount signs one in.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

public final class GoogleSignIn
{
	private static GoogleSignInAccount sAccount;

	/** The stand-in's own call, for tests only: signs the account in, or signs out with null. */
	public static void setSignedInAccount(GoogleSignInAccount account)
	{
		sAccount = account;
	}

	/**
	 * Both arguments are ignored here, whereas in Play services the options configure the client.
	 */
	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options)
	{
		return new GoogleSignInClient();
	}

	public static GoogleSignInAccount getLastSignedInAccount(Context context)
	{
		return sAccount;
	}
}
