// Stand-in for Google Play services' GoogleSignInOptions (see GoogleSignIn).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions
{
	public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();

	public static final class Builder
	{
		private final GoogleSignInOptions mOptions;

		public Builder(GoogleSignInOptions options)
		{
			mOptions = options;
		}

		public GoogleSignInOptions build()
		{
			// Hands back the given object, not a new one.
			return mOptions;
		}
	}
}
