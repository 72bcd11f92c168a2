/*
 * Signals streaming failures with an integer error code next to the message and an optional cause,
 * so callers can branch on the kind of failure; the constructors without a code pass -1.
 */
package hr.fenlevik.mobile.smap.sdk.data.streaming;

public class StreamingException extends Exception {

	/**
	 * HttpStreamConnection uses codes 1 to 7; -1 means no code was given.
	 */
	private int errorCode;

	public StreamingException(int errorCode, String detailMessage) {
		super(detailMessage);
		this.errorCode = errorCode;
	}

	public StreamingException(String detailMessage) {
		this(-1, detailMessage);
	}

	public StreamingException(int errorCode, String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		this.errorCode = errorCode;
	}

	public StreamingException(String detailMessage, Throwable throwable) {
		this(-1, detailMessage, throwable);
	}

	public int getErrorCode() {
		return errorCode;
	}

}
