package com.obsatix.crypto;

public final class CryptoException extends Exception
{
	
	private int code;

	/**
	 * Create an exception with a default message assigned to the error code.
	 * 
	 * @param code
	 *        error code
	 */
	public CryptoException(final int code)
	{
		// Unknown codes still construct fine and get the message "Not defined".
		this(code, ErrorMessages.messageFor(code));
		this.code = code;
	}

	public CryptoException(final int code, final String message)
	{
		super(message);
		this.code = code;
	}
	
}
