package com.ralnevio.documentreader.api.results.rfid;

import org.json.JSONObject;

/**
 * One certificate of a secure document's chain: its type and the certificate data.
 */
public class CertificateChain {
    public int type;
    public String data;

    public static CertificateChain fromJson(JSONObject json) {
        if (json == null) return null;
        CertificateChain chain = new CertificateChain();
        chain.type = json.optInt("Type");
        chain.data = json.optString("Data");
        return chain;
    }
}
