// Stand-in for Google Play services' ApiException: not the real library, which no reachable
// registry serves as a jar.
package com.google.android.gms.common.api;

public class ApiException extends Exception
{
	private final int mStatusCode;

	public ApiException(int statusCode, String message)
	{
		super(statusCode + ": " + message);
		mStatusCode = statusCode;
	}

	public int getStatusCode()
	{
		return mStatusCode;
	}
}
