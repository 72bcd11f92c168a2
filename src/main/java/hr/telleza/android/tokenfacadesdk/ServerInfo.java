/*
 * Holds the server configuration a token needs: proxy and inbox URLs, organization and service
 * ids, a public key given as modulus and exponent, the SxS version, an optional installation id,
 * optional headers and the certificate-pinning choice. The static factories and the Builder all
 * end in the private constructor. That constructor normalizes URL slashes, turns each CharArrayExt
 * into its SecretCharBuffer and maps an empty installation id to null. Pinning is set only by the
 * Pinning factories or the Builder's pinning methods; plain create uses PinningType.NONE with no
 * certificates. Instances expose getters only, and the headers are wrapped read-only.
 */
package hr.telleza.android.tokenfacadesdk;

import hr.telleza.android.tokenbasesdk.dataModel.CharArrayExt;
import hr.telleza.android.tokenbasesdk.dataModel.ObfuscatedCharArrayExt;
import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class ServerInfo {

    /**
     * Takes the required values in its constructor and the optional ones through with methods that
     * return this for chaining. Each build call creates a new ServerInfo from the current values.
     */
    public static class Builder {
        private final CharArrayExt dskppProxyUrl;
        private final CharArrayExt mtmProxyUrl;
        private final CharArrayExt notificationInboxUrl;
        private final int organizationId;
        private final int serviceId;
        private final CharArrayExt publicKeyModulus;
        private final CharArrayExt publicKeyExponent;
        private final SxSVersion sxsVersion;

        private List<CharArrayExt> trustedCertificates;
        private PinningType pinningType;
        private String sxsInstallationId;
        private Map<String, String> optionalHeaders;

        public Builder(CharArrayExt dskppProxyUrl, CharArrayExt mtmProxyUrl, CharArrayExt notificationInboxUrl,
                       int organizationId, int serviceId, CharArrayExt publicKeyModulus, CharArrayExt publicKeyExponent,
                       SxSVersion sxsVersion) {
            this.dskppProxyUrl = dskppProxyUrl;
            this.mtmProxyUrl = mtmProxyUrl;
            this.notificationInboxUrl = notificationInboxUrl;
            this.organizationId = organizationId;
            this.serviceId = serviceId;
            this.publicKeyModulus = publicKeyModulus;
            this.publicKeyExponent = publicKeyExponent;
            this.sxsVersion = sxsVersion;
            // The defaults are no certificates, PinningType.NONE, no installation id, and an empty
            // header map rather than null.
            this.trustedCertificates = Collections.emptyList();
            this.pinningType = PinningType.NONE;
            this.sxsInstallationId = null;
            this.optionalHeaders = Collections.emptyMap();
        }

        public ServerInfo build() {
            // The service URL is built by the same fixed call chain used in each static factory;
            // no caller input feeds into it.
            CharArrayExt serviceUrl = ObfuscatedCharArrayExt.__()
                    .e()
                    .n()
                    .toCharArrayExt();

            return new ServerInfo(dskppProxyUrl, mtmProxyUrl, notificationInboxUrl, organizationId, serviceId,
                    serviceUrl, publicKeyModulus, publicKeyExponent, trustedCertificates, pinningType, sxsVersion,
                    sxsInstallationId, optionalHeaders);
        }

        public Builder withCertificatePinning(List<CharArrayExt> trustedCertificates)
                throws TokenBaseException {
            // A builder allows only one pinning mode. Once either pinning call has run,
            // pinningType is no longer NONE, and any further pinning call throws
            // TokenBaseException with code -20.
            if (pinningType != PinningType.NONE) {
                throw new TokenBaseException(-20);
            }

            this.pinningType = PinningType.CERTIFICATE;
            // The list is stored as given, and the constructor later copies its buffers into a new
            // list. An empty list is not rejected at this point.
            this.trustedCertificates = trustedCertificates;

            return this;
        }

        public Builder withOptionalHeaders(Map<String, String> optionalHeaders) {
            // Passing null replaces the empty-map default; getOptionalHeaders then reports an
            // empty map.
            this.optionalHeaders = optionalHeaders;

            return this;
        }

        public Builder withPublicKeyPinning(List<CharArrayExt> trustedCertificates)
                throws TokenBaseException {
            if (pinningType != PinningType.NONE) {
                throw new TokenBaseException(-20);
            }

            // Mirrors withCertificatePinning, including the -20 error when a pinning mode has
            // already been chosen.
            this.pinningType = PinningType.PUBLIC_KEY;
            this.trustedCertificates = trustedCertificates;

            return this;
        }

        public Builder withSxsInstallationId(String sxsInstallationId) {
            // The constructor later stores an empty string as null.
            this.sxsInstallationId = sxsInstallationId;

            return this;
        }
    }

    public static ServerInfo create(CharArrayExt dskppProxyUrl,
                                    CharArrayExt mtmProxyUrl,
                                    CharArrayExt notificationInboxUrl,
                                    int organizationId,
                                    int serviceId,
                                    CharArrayExt publicKeyModulus,
                                    CharArrayExt publicKeyExponent,
                                    SxSVersion sxsVersion) {
        // Delegates with a null installation id, which getSxsInstallationId then returns.
        return create(dskppProxyUrl, mtmProxyUrl, notificationInboxUrl, organizationId, serviceId, publicKeyModulus,
                publicKeyExponent, sxsVersion, null);
    }

    public static ServerInfo create(CharArrayExt dskppProxyUrl,
                                    CharArrayExt mtmProxyUrl,
                                    CharArrayExt notificationInboxUrl,
                                    int organizationId,
                                    int serviceId,
                                    CharArrayExt publicKeyModulus,
                                    CharArrayExt publicKeyExponent,
                                    SxSVersion sxsVersion,
                                    String sxsInstallationId) {
        CharArrayExt serviceUrl = ObfuscatedCharArrayExt.__()
                .e()
                .n()
                .toCharArrayExt();

        // Static create passes null headers instead of an empty map; getOptionalHeaders turns that
        // into an empty map for callers.
        return new ServerInfo(dskppProxyUrl, mtmProxyUrl, notificationInboxUrl, organizationId, serviceId, serviceUrl,
                publicKeyModulus, publicKeyExponent, Collections.<CharArrayExt>emptyList(), PinningType.NONE,
                sxsVersion, sxsInstallationId, null);
    }

    public static ServerInfo createWithCertificatePinning(CharArrayExt dskppProxyUrl,
                                                          CharArrayExt mtmProxyUrl,
                                                          CharArrayExt notificationInboxUrl,
                                                          int organizationId,
                                                          int serviceId,
                                                          CharArrayExt publicKeyModulus,
                                                          CharArrayExt publicKeyExponent,
                                                          List<CharArrayExt> trustedCertificates,
                                                          SxSVersion sxsVersion) throws TokenBaseException {
        // The list is copied here and again in the overload, so later changes to the caller's list
        // do not reach the ServerInfo. A null list throws NullPointerException from the ArrayList
        // constructor.
        return createWithCertificatePinning(dskppProxyUrl, mtmProxyUrl, notificationInboxUrl, organizationId, serviceId,
                publicKeyModulus, publicKeyExponent, new ArrayList<>(trustedCertificates), sxsVersion, null);
    }

    public static ServerInfo createWithCertificatePinning(CharArrayExt dskppProxyUrl,
                                                          CharArrayExt mtmProxyUrl,
                                                          CharArrayExt notificationInboxUrl,
                                                          int organizationId,
                                                          int serviceId,
                                                          CharArrayExt publicKeyModulus,
                                                          CharArrayExt publicKeyExponent,
                                                          List<CharArrayExt> trustedCertificates,
                                                          SxSVersion sxsVersion,
                                                          String sxsInstallationId) throws TokenBaseException {

        // An empty list throws TokenBaseException with code -141 before any other work; a null
        // list throws NullPointerException here.
        if (trustedCertificates.isEmpty()) {
            throw new TokenBaseException(-141);
        }

        CharArrayExt serviceUrl = ObfuscatedCharArrayExt.__()
                .e()
                .n()
                .toCharArrayExt();

        // This factory fixes the pinning type to CERTIFICATE; the constructor converts the copied
        // list into buffers.
        return new ServerInfo(dskppProxyUrl, mtmProxyUrl, notificationInboxUrl, organizationId, serviceId, serviceUrl,
                publicKeyModulus, publicKeyExponent, new ArrayList<>(trustedCertificates), PinningType.CERTIFICATE,
                sxsVersion, sxsInstallationId, null);
    }

    public static ServerInfo createWithPublicKeyPinning(CharArrayExt dskppProxyUrl,
                                                        CharArrayExt mtmProxyUrl,
                                                        CharArrayExt notificationInboxUrl,
                                                        int organizationId,
                                                        int serviceId,
                                                        CharArrayExt publicKeyModulus,
                                                        CharArrayExt publicKeyExponent,
                                                        List<CharArrayExt> trustedCertificates,
                                                        SxSVersion sxsVersion) throws TokenBaseException {
        // Same shape as the certificate-pinning overload, copying the list before delegating.
        return createWithPublicKeyPinning(dskppProxyUrl, mtmProxyUrl, notificationInboxUrl, organizationId, serviceId,
                publicKeyModulus, publicKeyExponent, new ArrayList<>(trustedCertificates), sxsVersion, null);
    }

    public static ServerInfo createWithPublicKeyPinning(CharArrayExt dskppProxyUrl,
                                                        CharArrayExt mtmProxyUrl,
                                                        CharArrayExt notificationInboxUrl,
                                                        int organizationId,
                                                        int serviceId,
                                                        CharArrayExt publicKeyModulus,
                                                        CharArrayExt publicKeyExponent,
                                                        List<CharArrayExt> trustedCertificates,
                                                        SxSVersion sxsVersion,
                                                        String sxsInstallationId) throws TokenBaseException {

        // Same -141 rule as createWithCertificatePinning, here leading to PUBLIC_KEY pinning.
        if (trustedCertificates.isEmpty()) {
            throw new TokenBaseException(-141);
        }

        CharArrayExt serviceUrl = ObfuscatedCharArrayExt.__()
                .e()
                .n()
                .toCharArrayExt();

        return new ServerInfo(dskppProxyUrl, mtmProxyUrl, notificationInboxUrl, organizationId, serviceId, serviceUrl,
                publicKeyModulus, publicKeyExponent, new ArrayList<>(trustedCertificates), PinningType.PUBLIC_KEY,
                sxsVersion, sxsInstallationId, null);
    }

    private final SecretCharBuffer dskppProxyUrl;
    private final SecretCharBuffer mtmProxyUrl;
    private final SecretCharBuffer notificationInboxUrl;
    private final int organizationId;
    private final int serviceId;
    private final SecretCharBuffer serviceUrl;
    private final SecretCharBuffer publicKeyModulus;
    private final SecretCharBuffer publicKeyExponent;

    private final List<SecretCharBuffer> trustedCertificates;
    private final PinningType pinningType;
    private final SxSVersion sxsVersion;
    private final String sxsInstallationId;
    private final Map<String, String> optionalHeaders;

    private ServerInfo(CharArrayExt dskppProxyUrl,
                       CharArrayExt mtmProxyUrl,
                       CharArrayExt notificationInboxUrl,
                       int organizationId,
                       int serviceId,
                       CharArrayExt serviceUrl,
                       CharArrayExt publicKeyModulus,
                       CharArrayExt publicKeyExponent,
                       List<CharArrayExt> trustedCertificates,
                       PinningType pinningType,
                       SxSVersion sxsVersion,
                       String sxsInstallationId,
                       Map<String, String> optionalHeaders) {
        // The DSKPP URL loses one trailing slash, while the MTM and inbox URLs gain one. For
        // example, "h/dskpp/" becomes "h/dskpp" and "h/mtm" becomes "h/mtm/". The inbox URL is the
        // only URL that may be null, because getBuffer is called on the others directly.
        this.dskppProxyUrl = SdkContext.removeTrailingSlash(dskppProxyUrl.getBuffer());
        this.mtmProxyUrl = SdkContext.addTrailingSlash(mtmProxyUrl.getBuffer());
        this.notificationInboxUrl = notificationInboxUrl != null
                ? SdkContext.addTrailingSlash(notificationInboxUrl.getBuffer())
                : null;
        this.organizationId = organizationId;
        this.serviceId = serviceId;
        this.serviceUrl = serviceUrl.getBuffer();
        this.publicKeyModulus = publicKeyModulus.getBuffer();
        this.publicKeyExponent = publicKeyExponent.getBuffer();
        this.trustedCertificates = convertCertificates(trustedCertificates);
        this.pinningType = pinningType;
        this.sxsVersion = sxsVersion;
        // An empty installation id is stored as null, so getSxsInstallationId never returns "".
        if(sxsInstallationId !=null && sxsInstallationId.isEmpty())
            this.sxsInstallationId = null;
        else
            this.sxsInstallationId = sxsInstallationId;
        this.optionalHeaders = optionalHeaders;
    }

    /**
     * An empty input yields the shared immutable Collections.emptyList(). Otherwise a new
     * ArrayList holds each certificate's buffer in input order, and a null element throws
     * NullPointerException.
     */
    private static List<SecretCharBuffer> convertCertificates(List<CharArrayExt> certificates) {
        if (certificates.isEmpty()) {
            return Collections.emptyList();
        }
        List<SecretCharBuffer> result = new ArrayList<>(certificates.size());
        for (CharArrayExt certificate : certificates) {
            result.add(certificate.getBuffer());
        }
        return result;
    }

    /**
     * Package-private, so only code in this package reads the built-in service URL.
     */
    final SecretCharBuffer getServiceUrl() {
        return serviceUrl;
    }

    public final SecretCharBuffer getDskppProxyURL() {
        return dskppProxyUrl;
    }

    public final SecretCharBuffer getMTMProxyURL() {
        return mtmProxyUrl;
    }

    public final SecretCharBuffer getNotificationInboxURL() {
        return notificationInboxUrl;
    }

    public final Map<String, String> getOptionalHeaders() {
        // Null headers, which the static factories store, come back as an empty map. Otherwise
        // callers get a read-only view that still reflects later changes to the map originally
        // passed in.
        if (optionalHeaders == null) {
            return Collections.emptyMap();
        }
        return Collections.unmodifiableMap(optionalHeaders);
    }

    public final int getOrganizationId() {
        return organizationId;
    }

    public final PinningType getPinningType() {
        return pinningType;
    }

    public final SecretCharBuffer getPublicKeyExponent() {
        return publicKeyExponent;
    }

    public final SecretCharBuffer getPublicKeyModulus() {
        return publicKeyModulus;
    }

    public final int getServiceId() {
        return serviceId;
    }

    public final String getSxsInstallationId() {
        return sxsInstallationId;
    }

    public final SxSVersion getSxsVersion() {
        return sxsVersion;
    }

    /**
     * Returns the stored list itself, not a copy or a read-only view.
     */
    public final List<SecretCharBuffer> getTrustedCertificates() {
        return trustedCertificates;
    }
}
