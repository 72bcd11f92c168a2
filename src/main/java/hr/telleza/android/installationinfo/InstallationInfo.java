/*
 * Gathers facts about the running app install into JSON: its signing certificate hashes, installer
 * package, version name, a UTC timestamp, and the names and combined digest of its dex files. It
 * then encrypts that JSON with HybridCrypto and returns the result as a Base64 string. The load
 * methods compute each value once and cache it in a field, so later calls reuse it; only the
 * timestamp is fresh on each call. Failed lookups are swallowed, which leaves the matching field
 * empty or null in the output.
 */
package hr.telleza.android.installationinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Base64;

import java.io.FileInputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstallationInfo {
    /**
     * API 28 introduced SigningInfo, so each signing lookup branches on this flag.
     */
    private static final boolean isApi28OrAbove = Build.VERSION.SDK_INT >= 28;
    private final Context context;
    private final String keyId, publicKeyModulus, publicKeyExponent;

    private String installerPackage, versionName;
    private List signingHashes;
    private DexInfo dexInfo;

    /**
     * The modulus and exponent must be hexadecimal strings, because HybridCrypto parses them in
     * base 16; keyId goes into the output unencrypted.
     */
    public InstallationInfo(Context aApplicationContext, String aKeyId, String aPublicKeyModulus, String aPublicKeyExponent) {
        context = aApplicationContext;
        keyId = aKeyId;
        publicKeyModulus = aPublicKeyModulus;
        publicKeyExponent = aPublicKeyExponent;
    }

    /**
     * The list is created before the lookup, so even when the package lookup fails an empty list
     * is cached and the lookup is never retried.
     */
    private synchronized List loadSigningHashes() {

        if (signingHashes == null) {
            signingHashes = new ArrayList();
            Signature[] signatures = null;
            PackageInfo packageInfo = null;
            final int flags = isApi28OrAbove ? PackageManager.GET_SIGNING_CERTIFICATES : PackageManager.GET_SIGNATURES;

            try {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
            } catch (PackageManager.NameNotFoundException ignored) {
                /* If this catch is entered, the problem will be caught as packageInfo == null */
            }

            if (packageInfo != null) {
                // With several signers, the current APK signers are used. With one signer, the
                // certificate history is used, which can hold more than one entry after key
                // rotation.
                if (isApi28OrAbove && packageInfo.signingInfo.hasMultipleSigners()) {
                    signatures = packageInfo.signingInfo.getApkContentsSigners();
                } else if (isApi28OrAbove) {
                    signatures = packageInfo.signingInfo.getSigningCertificateHistory();
                } else {
                    signatures = packageInfo.signatures;
                }
            }
            if (signatures != null) {
                for (Signature signature : signatures) {
                    try {
                        // Each certificate becomes a Base64 SHA-256 hash with no line breaks; if
                        // the digest is unavailable, that certificate is skipped.
                        MessageDigest md = MessageDigest.getInstance("SHA256");
                        byte[] hash = md.digest(signature.toByteArray());
                        String base64hash = Base64.encodeToString(hash, Base64.NO_WRAP);
                        signingHashes.add(base64hash);
                    } catch (NoSuchAlgorithmException ignored) {

                    }
                }
            }
        }

        return signingHashes;
    }

    /**
     * A failed lookup leaves versionName null, so the next call retries it, and null goes into the
     * JSON meanwhile.
     */
    private String loadVersionName() {
        if (versionName == null) {
            final String packageName = context.getApplicationContext().getPackageName();
            try {
                versionName = context.getPackageManager().getPackageInfo(packageName, 0 /* flags */).versionName;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return versionName;
    }

    /**
     * Reads the installed APK as a zip and feeds each entry named like classes.dex or classes2.dex
     * into one SHA-256 digest, in zip order, so the checksum covers their concatenated bytes. If
     * anything throws, dexInfo stays null and the next call scans the APK again.
     */
    private synchronized DexInfo loadDexInfo() {
        if (dexInfo == null) {
            final List dexList = new ArrayList();
            final String packagePath = context.getPackageCodePath();

            try {
                final FileInputStream fileInputStream = new FileInputStream(packagePath);
                final ZipInputStream zipInputStream = new ZipInputStream(fileInputStream);
                final MessageDigest digest = MessageDigest.getInstance("SHA256");

                ZipEntry zipEntry = zipInputStream.getNextEntry();
                // Only the dex entries are read through the digest stream, so only they are hashed
                try (final DigestInputStream digestInputStream = new DigestInputStream(zipInputStream, digest)) {
                    while (zipEntry != null) {
                        if (zipEntry.getName().matches("classes.*?\\.dex")) {
                            dexList.add(zipEntry.getName());

                            // Reading the entry through the digest stream hashes it.
                            // ZipInputStream.read returns -1 at the end of the current entry,
                            // which ends this loop.
                            final byte[] buffer = new byte[65536];
                            while (digestInputStream.read(buffer) > 0) ;
                        }

                        // Non-dex entries are skipped by moving straight to the next entry without
                        // reading them through the digest.
                        zipEntry = zipInputStream.getNextEntry();
                    }
                }

                // With no matching entries, this is the digest of empty input.
                final byte[] digestValue = digest.digest();
                final String base64Digest = Base64.encodeToString(digestValue, Base64.NO_WRAP);
                dexInfo = new DexInfo(dexList, base64Digest);
            } catch (Exception ignored) {

            }
        }

        return dexInfo;
    }

    /**
     * Builds the plain JSON and encrypts it, then puts keyId, the Base64 encrypted key, the IV and
     * the ciphertext into a second JSON object, whose text is itself Base64 encoded. A
     * JSONException while building the inner object leaves encodedData null before encryption.
     */
    public String buildEncryptedInfo() {
        byte[] encodedData = null;
        final JSONObject jsonData = new JSONObject();

        try {
            jsonData.put(InstallationInfo.InfoField.PLATFORM.key, "android");

            final List signingList = loadSigningHashes();
            final JSONArray signingHashes = new JSONArray();
            for (String hash : (List<String>) signingList) {
                signingHashes.put(hash);
            }
            jsonData.put(InstallationInfo.InfoField.SIGNING_INFO.key, signingHashes);

            // Cached only once a non-null installer name comes back; a null result is queried
            // again on the next call.
            if (installerPackage == null) {
                installerPackage = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            }
            jsonData.put(InstallationInfo.InfoField.INSTALLATION_SOURCE.key, installerPackage);

            jsonData.put(InstallationInfo.InfoField.VERSION.key, loadVersionName());

            // Formatted as yyyy-MM-dd HH:mm:ss in UTC with the US locale, so the digits do not
            // depend on the device's time zone or language.
            final TimeZone timeZone = TimeZone.getTimeZone("UTC");
            final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            dateFormat.setTimeZone(timeZone);
            final Calendar cal = Calendar.getInstance(timeZone);
            jsonData.put(InstallationInfo.InfoField.TIMESTAMP.key, dateFormat.format(cal.getTime()));

            final JSONObject dexInfoJsonObject = new JSONObject();
            dexInfo = loadDexInfo();
            if (dexInfo != null) {
                final List dexNames = dexInfo.dexNames;
                final JSONArray dexList = new JSONArray();
                for (String dexName : (List<String>) dexNames) {
                    dexList.put(dexName);
                }
                dexInfoJsonObject.put(InstallationInfo.InfoField.DEX_LIST.key, dexList);
                dexInfoJsonObject.put(InstallationInfo.InfoField.DEX_CHECK_SUM.key, dexInfo.dexChecksum);
            }
            // The dexInfo key is always written, and it holds an empty object when the APK scan
            // failed.
            jsonData.put(InstallationInfo.InfoField.DEX_INFO.key, dexInfoJsonObject);

            encodedData = jsonData.toString(0).getBytes();
        } catch (JSONException ignored) {
        }

        final EncryptedPayload encryptedPayload = HybridCrypto.encrypt(publicKeyModulus, publicKeyExponent, encodedData);

        final JSONObject jsonResult = new JSONObject();
        byte[] result = null;
        try {
            jsonResult.put(InstallationInfo.InfoField.KEY_ID.key, keyId);
            jsonResult.put(InstallationInfo.InfoField.INFO_KEY.key, Base64.encodeToString(encryptedPayload.encryptedKey, Base64.NO_WRAP));
            jsonResult.put(InstallationInfo.InfoField.INFO_IV.key, Base64.encodeToString(encryptedPayload.iv, Base64.NO_WRAP));
            jsonResult.put(InstallationInfo.InfoField.INFO.key, Base64.encodeToString(encryptedPayload.encryptedData, Base64.NO_WRAP));

            final String resultString = jsonResult.toString(0);
            result = resultString.getBytes();
        } catch (JSONException ignored) {
            return null;
        }

        return Base64.encodeToString(result, Base64.NO_WRAP);
    }

    /**
     * Maps each output field to its JSON key string; changing a string changes the field names in
     * the produced JSON.
     */
    enum InfoField {
        KEY_ID("keyId"),
        INFO_KEY("infoKey"),
        INFO_IV("infoIV"),
        INFO("info"),
        PLATFORM("platform"),
        SIGNING_INFO("signingInfo"),
        INSTALLATION_SOURCE("installationSource"),
        VERSION("version"),
        TIMESTAMP("timestamp"),
        DEX_INFO("dexInfo"),
        DEX_LIST("dexList"),
        DEX_CHECK_SUM("dexChecksum"),
        ;
        private final String key;

        InfoField(String aKey) {
            key = aKey;
        }
    }

}
