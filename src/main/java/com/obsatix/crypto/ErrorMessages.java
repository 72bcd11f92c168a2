/*
 * Maps numeric crypto error codes to fixed readable messages; CryptoException calls messageFor to
 * fill in its message when it is built from a code alone.
 */
package com.obsatix.crypto;

public abstract class ErrorMessages
{

	public static String messageFor(final int code)
	{
		switch (code)
		{
			case -1:
			{
				return "General error";
			}
			case -31:
			{
				return "Invalid algorithm for key generation";
			}
			case 18:
			{
				return "Crypto element is not initialized!";
			}
			case 10:
			{
				return "Invalid ByteArray size";
			}
			case 11:
			{
				return "ByteArray is already recycled!";
			}
			case 12:
			{
				return "Unable to convert CharArray to Integer!";
			}
			case 13:
			{
				return "Unable to extract subsequence from CharArray. Please, check input arguments!";
			}
			case 14:
			{
				return "Invalid start index in chararray class. Please, check input arguments!";
			}
			case -32:
			{
				return "Java security exception.";
			}

			// Any code without its own case, such as 0, 15 or -2, gets this fallback text.
			default:
			{
				return "Not defined";
			}
		}
	}
}
