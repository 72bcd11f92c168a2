/*
 * Stand-in for com.cyvaren.mobile.sdk._internal.impl.extraction.kta.IKtaSessionIdProviderFactory, the interface of the KTA session-id provider factory of the vendor's KTA extraction-server client, not served by the registry. No
 * caller in the tree uses a member of it, so it holds none; no server is reached.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.kta;

public interface IKtaSessionIdProviderFactory {
}
