package com.ralnevio.core;

import androidx.annotation.Keep;

/**
 * A certificate handed to the core for chip authentication: its binary data, its resource type
 * and, when it has one, its private key.
 */
@Keep
public class PKDCertificate {
    public byte[] binaryData;
    public int resourceType;
    public byte[] privateKey;

    public PKDCertificate() {
    }
}
