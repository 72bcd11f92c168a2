/*
 * Stand-in for com.cyvaren.mobile.sdk.capture.bill.IBillDeserializer, the bill-response reader
 * interface of the vendor's extraction-server client (RTTI / KTA servers), not served by the
 * registry. No caller in the tree uses a member of it, so it holds none.
 */
package com.cyvaren.mobile.sdk.capture.bill;

public interface IBillDeserializer {
}
