// Stand-in for Google Play services' GoogleApiClient, a type only: the game declares a field of it
// and calls nothing on it.
package com.google.android.gms.common.api;

/**
 * An interface here, whereas Play services' GoogleApiClient is an abstract class.
 */
public interface GoogleApiClient
{
}
