package com.cyvaren.kmc.kut.utilities;

import android.content.Context;
import android.util.Base64;

import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

/**
 * The SDK licence. A licence string is "payload.signature", both Base64: the payload is
 * "features=IMAGE_CAPTURE,IMAGE_PROCESSING;expires=yyyy-MM-dd" and the signature is the vendor's
 * SHA256withRSA signature over it, checked with the vendor's public key that the app ships as the
 * asset {@link #VENDOR_KEY_ASSET}. A string that does not parse, does not verify (also when the app
 * ships no vendor key) or has expired licenses nothing, and the licensed engines refuse to run.
 */
public final class Licensing {

    /** The SDK features a licence can grant. */
    public enum LicenseType {
        IMAGE_CAPTURE,
        IMAGE_PROCESSING
    }

    static final String VENDOR_KEY_ASSET = "cyvaren/license_public_key.der";

    private static final String TAG = "Licensing";
    private static final Set<LicenseType> licensed = EnumSet.noneOf(LicenseType.class);
    private static Date expiry;

    private Licensing() {
    }

    /**
     * Sets the licence for this process and returns KMC_SUCCESS, or the reason it was refused; a
     * refused licence leaves the SDK unlicensed (a licence set earlier is dropped).
     */
    public static synchronized ErrorInfo setMobileSDKLicense(String license) {
        licensed.clear();
        expiry = null;
        if (license == null || license.isEmpty()) {
            return ErrorInfo.KMC_UT_LICENSE_NOT_SET;
        }
        int dot = license.indexOf('.');
        byte[] payload;
        byte[] signature;
        try {
            if (dot <= 0 || dot == license.length() - 1) {
                throw new IllegalArgumentException("no signature part");
            }
            payload = Base64.decode(license.substring(0, dot), Base64.NO_WRAP);
            signature = Base64.decode(license.substring(dot + 1), Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            KUTLog.e(TAG, "license is not in the licence format: " + e.getMessage());
            return ErrorInfo.KMC_UT_LICENSE_INVALID;
        }
        Set<LicenseType> features = EnumSet.noneOf(LicenseType.class);
        Date expires = null;
        for (String field : new String(payload, StandardCharsets.UTF_8).split(";")) {
            int eq = field.indexOf('=');
            String key = eq < 0 ? field.trim() : field.substring(0, eq).trim();
            String value = eq < 0 ? "" : field.substring(eq + 1).trim();
            if (key.equals("features")) {
                for (String f : value.split(",")) {
                    for (LicenseType type : LicenseType.values()) {
                        if (type.name().equals(f.trim())) {
                            features.add(type);
                        }
                    }
                }
            } else if (key.equals("expires")) {
                try {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    format.setLenient(false);
                    expires = format.parse(value);
                } catch (ParseException e) {
                    return ErrorInfo.KMC_UT_LICENSE_INVALID;
                }
            }
        }
        if (features.isEmpty() || expires == null) {
            return ErrorInfo.KMC_UT_LICENSE_INVALID;
        }
        if (!verify(payload, signature)) {
            KUTLog.e(TAG, "license signature does not verify");
            return ErrorInfo.KMC_UT_LICENSE_INVALID;
        }
        // The licence runs to the end of its expiry day.
        if (System.currentTimeMillis() >= expires.getTime() + 24L * 60 * 60 * 1000) {
            return ErrorInfo.KMC_UT_LICENSE_EXPIRED;
        }
        licensed.addAll(features);
        expiry = expires;
        return ErrorInfo.KMC_SUCCESS;
    }

    /** True when the current licence grants the feature and has not expired since it was set. */
    public static synchronized boolean isSdkLicensed(LicenseType type) {
        if (expiry != null && System.currentTimeMillis() >= expiry.getTime() + 24L * 60 * 60 * 1000) {
            licensed.clear();
            expiry = null;
        }
        return licensed.contains(type);
    }

    private static boolean verify(byte[] payload, byte[] signature) {
        PublicKey key = loadVendorKey();
        if (key == null) {
            KUTLog.e(TAG, "no vendor key to verify the license with");
            return false;
        }
        try {
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(key);
            verifier.update(payload);
            return verifier.verify(signature);
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    private static PublicKey loadVendorKey() {
        Context context = AppContextProvider.getContext();
        if (context == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(VENDOR_KEY_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(out.toByteArray()));
        } catch (IOException | GeneralSecurityException e) {
            return null;
        }
    }
}
