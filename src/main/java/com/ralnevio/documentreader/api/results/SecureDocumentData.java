/*
 * Parses a secured document record from JSON: type, version, issuing country, message object,
 * signature algorithm, signature and certificate blocks, notification codes and a certificate
 * chain. The constructor is private, so instances come only from fromJson. Nested blocks go
 * through DataBlock.fromJson and chain entries through CertificateChain.fromJson.
 */
package com.ralnevio.documentreader.api.results;

import com.ralnevio.documentreader.api.results.rfid.CertificateChain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Structure provides access to secure document data
 */
public class SecureDocumentData {
    private long[] notifications;
    private DataBlock signature;
    /**
     * Raw list of CertificateChain entries; stays empty when the JSON has no chain.
     */
    private List certificateChain = new ArrayList<>();
    private DataBlock certificate;
    private JSONObject message;
    private String issuingCountry;
    private String signatureAlg;
    private String type;
    private int version;

    private SecureDocumentData() {}

    public static SecureDocumentData fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            SecureDocumentData secureData = new SecureDocumentData();
            secureData.type = jsonObject.optString("Type");
            secureData.version = jsonObject.optInt("Version");
            secureData.issuingCountry = jsonObject.optString("IssuingCountry");
            secureData.message = jsonObject.optJSONObject("Message");
            secureData.signatureAlg = jsonObject.optString("SignatureAlg");
            secureData.signature = DataBlock.fromJson(jsonObject.optJSONObject("Signature"));
            secureData.certificate = DataBlock.fromJson(jsonObject.optJSONObject("Certificate"));

            JSONArray notifications = jsonObject.optJSONArray("Notifications");
            // An absent or empty array is stored as null, not as a zero-length array, so readers
            // must check for null.
            if (notifications == null || notifications.length() <= 0) {
                secureData.notifications = null;
            } else {
                secureData.notifications = new long[notifications.length()];
                for (int i = 0; i < notifications.length(); i++) {
                    // Each element is read as a long; a non-numeric element becomes 0.
                    secureData.notifications[i] = notifications.optLong(i);
                }
            }

            JSONArray certificateChain = jsonObject.optJSONArray("CertificateChain");
            // This early return skips the loop but still returns the object with every other field
            // already set.
            if (certificateChain == null || certificateChain.length() <= 0) return secureData;
            for (int i = 0; i < certificateChain.length(); i++) {
                JSONObject block = certificateChain.optJSONObject(i);

                CertificateChain cert = CertificateChain.fromJson(block);
                // Entries for which CertificateChain.fromJson returns null are dropped, so the
                // list can be shorter than the array.
                if (cert != null) {
                    secureData.certificateChain.add(cert);
                }
            }

            return secureData;
        } else {
            return null;
        }
    }
}
