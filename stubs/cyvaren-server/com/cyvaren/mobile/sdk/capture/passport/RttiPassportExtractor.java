/*
 * Stand-in for com.cyvaren.mobile.sdk.capture.passport.RttiPassportExtractor, the passport extractor on the RTTI server (also its response reader) of the vendor's extraction-server
 * client (RTTI / KTA servers), not served by the registry. No caller in the tree uses a member of it,
 * so it holds none; no server is reached.
 */
package com.cyvaren.mobile.sdk.capture.passport;

import com.cyvaren.mobile.sdk._internal.extraction.IExtractionServer;

public class RttiPassportExtractor implements IExtractionServer, IPassportDeserializer {
    public RttiPassportExtractor() {
    }
}
