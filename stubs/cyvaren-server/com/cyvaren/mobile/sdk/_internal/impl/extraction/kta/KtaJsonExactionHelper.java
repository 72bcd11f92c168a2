/*
 * Stand-in for com.cyvaren.mobile.sdk._internal.impl.extraction.kta.KtaJsonExactionHelper, the KTA JSON request helper of the vendor's extraction-server
 * client (RTTI / KTA servers), not served by the registry. No caller in the tree uses a member of it,
 * so it holds none; no server is reached.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.kta;

import com.cyvaren.mobile.sdk._internal.extraction.IJsonExactionHelper;

public class KtaJsonExactionHelper implements IJsonExactionHelper {
    public KtaJsonExactionHelper() {
    }
}
