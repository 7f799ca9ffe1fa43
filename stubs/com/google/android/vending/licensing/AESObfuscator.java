// Stand-in for the licensing library's AESObfuscator (see LicenseChecker): the stand-in policy
// stores nothing, so there is nothing to obfuscate.
package com.google.android.vending.licensing;

public class AESObfuscator
{
	/**
	 * Ignores every argument, whereas the real class derives an AES key.
	 */
	public AESObfuscator(byte[] salt, String applicationId, String deviceId)
	{
	}
}
