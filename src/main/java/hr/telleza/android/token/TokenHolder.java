package hr.telleza.android.token;

/**
 * Exposes one BaseToken with its serial number, plus a release call.
 */
public interface TokenHolder {

	void release();

	String getSerialNumber();

	BaseToken getToken();
}
