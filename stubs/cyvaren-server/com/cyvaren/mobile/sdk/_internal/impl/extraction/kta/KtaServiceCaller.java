/*
 * Stand-in for com.cyvaren.mobile.sdk._internal.impl.extraction.kta.KtaServiceCaller, the KTA service caller of the vendor's KTA extraction-server client, not served by the registry. No
 * caller in the tree uses a member of it, so it holds none; no server is reached.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.kta;

import com.cyvaren.mobile.sdk.kta.KtaServiceProvider;

public class KtaServiceCaller implements KtaServiceProvider {
    public KtaServiceCaller() {
    }
}
