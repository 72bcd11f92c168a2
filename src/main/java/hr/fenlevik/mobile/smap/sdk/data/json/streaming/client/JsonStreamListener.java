/*
 * Declares an empty interface; implementing it imposes no methods and no behavior on a class.
 */
package hr.fenlevik.mobile.smap.sdk.data.json.streaming.client;

public interface JsonStreamListener {

}
