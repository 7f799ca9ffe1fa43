// Stand-in for Google Play services' GoogleSignInAccount (see GoogleSignIn): an account that the
// games clients keep their data under.
package com.google.android.gms.auth.api.signin;

/**
 * Empty here, unlike Play services' account, which has getters such as getEmail.
 */
public class GoogleSignInAccount
{
}
