/*
 * Stand-in for com.cyvaren.mobile.sdk.kta.KtaServiceProvider, the KTA service interface of the vendor's KTA extraction-server client, not served by the registry. No
 * caller in the tree uses a member of it, so it holds none; no server is reached.
 */
package com.cyvaren.mobile.sdk.kta;

public interface KtaServiceProvider {
}
