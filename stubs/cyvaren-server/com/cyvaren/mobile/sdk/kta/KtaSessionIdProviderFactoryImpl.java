/*
 * Stand-in for com.cyvaren.mobile.sdk.kta.KtaSessionIdProviderFactoryImpl, the KTA session-id provider factory of the vendor's KTA extraction-server client, not served by the registry. No
 * caller in the tree uses a member of it, so it holds none; no server is reached.
 */
package com.cyvaren.mobile.sdk.kta;

import com.cyvaren.mobile.sdk._internal.impl.extraction.kta.IKtaSessionIdProviderFactory;

public class KtaSessionIdProviderFactoryImpl implements IKtaSessionIdProviderFactory {
    public KtaSessionIdProviderFactoryImpl() {
    }
}
