package hr.telleza.android.cards.request_objects;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import hr.telleza.android.romcard_3dsecure.HmacSigner;

/**
 * Builds the signed body of the Romcard OOB (biometric 3-D Secure) calls getOOb / setOOb, the way
 * Activity3DSecurePayment signs its answer: the fields in a fixed order (clientId, oob for a
 * change, timestamp, nonce = MD5 of the timestamp), then m_sign = HMAC (HmacSigner) of the
 * concatenated values.
 */
public class CardRequestBuilder {

    private final String clientId;
    private final Context context;
    private final LinkedHashMap<String, String> fields = new LinkedHashMap<>();

    public CardRequestBuilder(String clientId, Context context) {
        this.clientId = clientId;
        this.context = context;
    }

    /** setOOb: code "Y" turns biometric approval on, "N" off. */
    public CardRequestBuilder buildCardRequest(String code) {
        fields.clear();
        fields.put("clientId", clientId);
        fields.put("oob", code);
        return this;
    }

    /** getOOb: the current biometric approval state. */
    public CardRequestBuilder buildStatusRequest() {
        fields.clear();
        fields.put("clientId", clientId);
        return this;
    }

    public HashMap<String, String> buildSignedHash() {
        LinkedHashMap<String, String> body = new LinkedHashMap<>(fields);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
        body.put("timestamp", timestamp);
        body.put("nonce", md5(timestamp));
        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, String> e : body.entrySet()) {
            if (e.getValue() != null) {
                joined.append(e.getValue());
            }
        }
        try {
            body.put("m_sign", HmacSigner.sign(joined.toString()));
        } catch (Exception e) {
            throw new IllegalStateException("Cannot sign the OOB request", e);
        }
        return body;
    }

    private static String md5(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
