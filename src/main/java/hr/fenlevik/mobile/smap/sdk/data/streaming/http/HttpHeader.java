/*
 * Holds one request header as an immutable name and value pair; openConnection3 in
 * HttpStreamConnection sets each one on a new connection.
 */
package hr.fenlevik.mobile.smap.sdk.data.streaming.http;

public class HttpHeader {

	public final String name;
	public final String value;

	public HttpHeader(String name, String value) {
		this.name = name;
		this.value = value;
	}

}
