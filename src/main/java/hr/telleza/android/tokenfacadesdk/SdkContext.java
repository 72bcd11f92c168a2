/*
 * Groups static helpers that normalize URLs held in SecretCharBuffer and pick a
 * CertificateVerifier for a pinning type. It also wraps an Android Context to expose its package
 * name.
 */
package hr.telleza.android.tokenfacadesdk;

import android.content.Context;

import hr.telleza.android.crypto2.AcceptAllCertificateVerifier;
import hr.telleza.android.crypto2.CertificateVerifier;
import hr.telleza.android.crypto2.EncodedCertificateVerifier;
import hr.telleza.android.crypto2.PublicKeyCertificateVerifier;
import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;

import java.util.List;

public class SdkContext {

    /**
     * Strips at most one trailing slash, so "a/b//" becomes "a/b/". Without a trailing slash the
     * same buffer is returned.
     */
    static SecretCharBuffer removeTrailingSlash(SecretCharBuffer url) {
        SecretCharBuffer resultUrl = url;

        if (resultUrl.toString().endsWith("/")) {
            String urlString = resultUrl.toString();

            resultUrl = SecretCharBuffer.fromString(urlString.substring(0, urlString.length() - 1));
        }

        return resultUrl;
    }

    static CertificateVerifier createPinningStrategy(PinningType pinningType,
                                                     List<SecretCharBuffer> trustedCertificates) {
        // CERTIFICATE and PUBLIC_KEY get verifiers over the given list. NONE falls to the default,
        // which accepts all certificates. A null type throws NullPointerException at the switch.
        switch (pinningType) {
            case PUBLIC_KEY:
                return new PublicKeyCertificateVerifier(trustedCertificates);
            case CERTIFICATE:
                return new EncodedCertificateVerifier(trustedCertificates);
            default:
                return new AcceptAllCertificateVerifier();
        }
    }

    /**
     * Appends a slash only when one is missing: "a/b" becomes "a/b/", while "a/b/" returns the
     * same buffer.
     */
    static SecretCharBuffer addTrailingSlash(SecretCharBuffer url) {
        return url.toString().endsWith("/")
                ? url
                : SecretCharBuffer.fromString(url.toString() + "/");
    }

    private final Context context;

    SdkContext(Context context) {
        this.context = context;
    }

    public String getPackageName() {
        return context.getPackageName();
    }
}
