// Stand-in for Google Play services' GoogleSignInClient (see GoogleSignIn).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient
{
	static final int SIGN_IN_REQUIRED = 4;

	GoogleSignInClient()
	{
	}

	/** Succeeds with the signed-in account, else fails with an ApiException. */
	public Task<GoogleSignInAccount> silentSignIn()
	{
		// The task has finished on return, whereas Play services may complete it later.
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(null);
		if (account == null)
		{
			return new Task<GoogleSignInAccount>(null, new ApiException(SIGN_IN_REQUIRED,
			    "no account is signed in"));
		}
		return new Task<GoogleSignInAccount>(account, null);
	}
}
