// Stand-in for the licensing library's Policy: no licence server is rebuilt (see LicenseChecker).
package com.google.android.vending.licensing;

/**
 * Declares no methods, whereas the real Policy has processServerResponse and allowAccess.
 */
public interface Policy
{
	int LICENSED = 1;
	int NOT_LICENSED = 2;
	int RETRY = 3;
}
