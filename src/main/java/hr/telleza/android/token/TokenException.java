package hr.telleza.android.token;

/**
 * Unchecked, so stream readers need not declare it. errorCode holds the offending type.
 */
public class TokenException extends RuntimeException {

	private int errorCode;

	public TokenException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}
}
