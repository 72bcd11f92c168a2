/*
 * Stand-in for com.cyvaren.mobile.sdk.capture.passport.IPassportDeserializer, the passport-response reader interface of the vendor's extraction-server
 * client (RTTI / KTA servers), not served by the registry. No caller in the tree uses a member of it,
 * so it holds none; no server is reached.
 */
package com.cyvaren.mobile.sdk.capture.passport;

public interface IPassportDeserializer {
}
