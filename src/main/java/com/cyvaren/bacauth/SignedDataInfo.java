package com.cyvaren.bacauth;

import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.pkcs.SignerInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

/**
 * The CMS SignedData of an EF.SOD (document security object, ICAO 9303 part 10): the document
 * signer certificate, the bytes its signature covers (the signed attributes when present, else the
 * LDS security object), the signature and the algorithm names for java.security.
 */
public class SignedDataInfo {
    private static final Map<String, String> SIGNATURE_ALGORITHMS = new HashMap<>();
    private static final Map<String, String> DIGEST_ALGORITHMS = new HashMap<>();

    static {
        SIGNATURE_ALGORITHMS.put("1.2.840.113549.1.1.1", "RSA");
        SIGNATURE_ALGORITHMS.put("1.2.840.113549.1.1.5", "SHA1withRSA");
        SIGNATURE_ALGORITHMS.put("1.2.840.113549.1.1.10", "SSAwithRSA/PSS");
        SIGNATURE_ALGORITHMS.put("1.2.840.113549.1.1.11", "SHA256withRSA");
        SIGNATURE_ALGORITHMS.put("1.2.840.113549.1.1.12", "SHA384withRSA");
        SIGNATURE_ALGORITHMS.put("1.2.840.113549.1.1.13", "SHA512withRSA");
        SIGNATURE_ALGORITHMS.put("1.2.840.113549.1.1.14", "SHA224withRSA");
        SIGNATURE_ALGORITHMS.put("1.2.840.10045.4.1", "SHA1withECDSA");
        SIGNATURE_ALGORITHMS.put("1.2.840.10045.4.3.1", "SHA224withECDSA");
        SIGNATURE_ALGORITHMS.put("1.2.840.10045.4.3.2", "SHA256withECDSA");
        SIGNATURE_ALGORITHMS.put("1.2.840.10045.4.3.3", "SHA384withECDSA");
        SIGNATURE_ALGORITHMS.put("1.2.840.10045.4.3.4", "SHA512withECDSA");
        DIGEST_ALGORITHMS.put("1.3.14.3.2.26", "SHA-1");
        DIGEST_ALGORITHMS.put("2.16.840.1.101.3.4.2.4", "SHA-224");
        DIGEST_ALGORITHMS.put("2.16.840.1.101.3.4.2.1", "SHA-256");
        DIGEST_ALGORITHMS.put("2.16.840.1.101.3.4.2.2", "SHA-384");
        DIGEST_ALGORITHMS.put("2.16.840.1.101.3.4.2.3", "SHA-512");
    }

    private final SignedData signedData;
    private final SignerInfo signerInfo;

    /** Reads EF.SOD as read from the chip (tag 0x77 around the ContentInfo) or a bare ContentInfo. */
    public SignedDataInfo(byte[] efSod) {
        try {
            ASN1Primitive primitive = read(efSod);
            if (primitive instanceof ASN1TaggedObject) {
                primitive = ((ASN1TaggedObject) primitive).getBaseObject().toASN1Primitive();
            }
            ContentInfo contentInfo = ContentInfo.getInstance(primitive);
            signedData = SignedData.getInstance(contentInfo.getContent());
            ASN1Set signerInfos = signedData.getSignerInfos();
            if (signerInfos.size() == 0) {
                throw new IllegalArgumentException("no signer info");
            }
            signerInfo = SignerInfo.getInstance(signerInfos.getObjectAt(0));
        } catch (IOException | RuntimeException e) {
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_CERTIFICATE_VALIDATION_FAILED, e);
        }
    }

    private static ASN1Primitive read(byte[] bytes) throws IOException {
        // EF.SOD is application tag 23 (0x77) around the ContentInfo; it reads as a tagged object.
        try (ASN1InputStream in = new ASN1InputStream(new ByteArrayInputStream(bytes))) {
            return in.readObject();
        }
    }

    public X509Certificate getSignerCertificate() {
        ASN1Set certificates = signedData.getCertificates();
        if (certificates == null || certificates.size() == 0) {
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_CERTIFICATE_VALIDATION_FAILED,
                    new Exception("EF.SOD holds no document signer certificate"));
        }
        try {
            byte[] encoded = certificates.getObjectAt(0).toASN1Primitive().getEncoded(ASN1Encoding.DER);
            return (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(encoded));
        } catch (IOException | CertificateException e) {
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_CERTIFICATE_VALIDATION_FAILED, e);
        }
    }

    /**
     * The DER signed attributes (as a SET) when present and their messageDigest is the content's digest;
     * otherwise the encapsulated content.
     */
    public byte[] getSignedData() {
        try {
            ASN1Set attributes = signerInfo.getAuthenticatedAttributes();
            byte[] content = ASN1OctetString.getInstance(signedData.getContentInfo().getContent()).getOctets();
            if (attributes != null) {
                for (ASN1Encodable element : attributes) {
                    Attribute attribute = Attribute.getInstance(element);
                    if (PKCSObjectIdentifiers.pkcs_9_at_messageDigest.equals(attribute.getAttrType())
                            && MessageDigest.isEqual(ASN1OctetString.getInstance(attribute.getAttrValues().getObjectAt(0)).getOctets(),
                            MessageDigest.getInstance(getDigestAlgorithm()).digest(content))) {
                        return attributes.getEncoded(ASN1Encoding.DER);
                    }
                }
                throw new KmcRuntimeException(ErrorInfo.KMC_NFC_CERTIFICATE_VALIDATION_FAILED,
                        new Exception("the signed attributes do not hold the content's digest"));
            }
            return content;
        } catch (IOException | NoSuchAlgorithmException e) {
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_CERTIFICATE_VALIDATION_FAILED, e);
        }
    }

    public byte[] getSignature() {
        return signerInfo.getEncryptedDigest().getOctets();
    }

    /** The java.security name of the signature algorithm, or null when it is not known. */
    public String getSignatureAlgorithm() {
        return SIGNATURE_ALGORITHMS.get(signerInfo.getDigestEncryptionAlgorithm().getAlgorithm().getId());
    }

    /** The digest algorithm, e.g. "SHA-256"; its OID when it is not known. */
    public String getDigestAlgorithm() {
        String oid = signerInfo.getDigestAlgorithm().getAlgorithm().getId();
        String name = DIGEST_ALGORITHMS.get(oid);
        return name != null ? name : oid;
    }
}
