package com.cyvaren.bacauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cyvaren.kmc.kut.utilities.AppContextProvider;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.pkcs.SignerInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import javax.security.auth.x500.X500Principal;

/**
 * Passive authentication: EF.SOD's signature checked with its document signer certificate, and that
 * certificate chained to a country signing CA from a CSCA master list. All keys and certificates
 * are made here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@SuppressWarnings("deprecation")
public class PassiveAuthenticationTest {
    private static final ASN1ObjectIdentifier SIGNED_DATA = new ASN1ObjectIdentifier("1.2.840.113549.1.7.2");
    private static final AlgorithmIdentifier SHA256 = new AlgorithmIdentifier(new ASN1ObjectIdentifier("2.16.840.1.101.3.4.2.1"));
    private static final AlgorithmIdentifier SHA256_RSA = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.113549.1.1.11"));

    private KeyPair csca;
    private X509Certificate cscaCert;
    private KeyPair ds;
    private X509Certificate dsCert;

    private static KeyPair keys() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        return g.generateKeyPair();
    }

    private static X509Certificate cert(String subject, String issuer, PublicKey key, PrivateKey signer, long serial) throws Exception {
        X509V3CertificateGenerator g = new X509V3CertificateGenerator();
        g.setSerialNumber(BigInteger.valueOf(serial));
        g.setSubjectDN(new X500Principal(subject));
        g.setIssuerDN(new X500Principal(issuer));
        g.setNotBefore(new Date(System.currentTimeMillis() - 86_400_000L));
        g.setNotAfter(new Date(System.currentTimeMillis() + 86_400_000L * 365));
        g.setPublicKey(key);
        g.setSignatureAlgorithm("SHA256withRSA");
        return g.generate(signer);
    }

    @Before
    public void setUp() throws Exception {
        AppContextProvider.setContext(RuntimeEnvironment.getApplication());
        csca = keys();
        cscaCert = cert("CN=CSCA,C=UT", "CN=CSCA,C=UT", csca.getPublic(), csca.getPrivate(), 1);
        ds = keys();
        dsCert = cert("CN=DS,C=UT", "CN=CSCA,C=UT", ds.getPublic(), csca.getPrivate(), 2);
    }

    private static byte[] signedData(ASN1ObjectIdentifier contentType, byte[] content, X509Certificate certificate,
                                     PrivateKey signer) throws Exception {
        return signedData(contentType, content, certificate, signer, "SHA256withRSA", SHA256, SHA256_RSA);
    }

    private static byte[] signedData(ASN1ObjectIdentifier contentType, byte[] content, X509Certificate certificate,
                                     PrivateKey signer, String algorithm, AlgorithmIdentifier digest,
                                     AlgorithmIdentifier signature) throws Exception {
        ASN1EncodableVector signerInfos = new ASN1EncodableVector();
        if (signer != null) {
            Signature s = Signature.getInstance(algorithm, new BouncyCastleProvider());
            s.initSign(signer);
            s.update(content);
            signerInfos.add(new SignerInfo(new ASN1Integer(1),
                    new IssuerAndSerialNumber(X500Name.getInstance(certificate.getIssuerX500Principal().getEncoded()), certificate.getSerialNumber()),
                    digest, null, signature, new DEROctetString(s.sign()), null));
        }
        SignedData sd = new SignedData(new ASN1Integer(3), new DERSet(digest),
                new ContentInfo(contentType, new DEROctetString(content)),
                new DERSet(Certificate.getInstance(certificate.getEncoded())), null, new DERSet(signerInfos));
        return new ContentInfo(SIGNED_DATA, sd).getEncoded("DER");
    }

    /** EF.SOD: application tag 23 around the SignedData, signed by the document signer. */
    private byte[] sod(PrivateKey signer) throws Exception {
        return sod(signer, "SHA256withRSA", SHA256, SHA256_RSA);
    }

    private byte[] sod(PrivateKey signer, String algorithm, AlgorithmIdentifier digest, AlgorithmIdentifier signature)
            throws Exception {
        byte[] lds = new DERSequence(new ASN1Integer(0)).getEncoded("DER");
        byte[] ci = signedData(new ASN1ObjectIdentifier("2.23.136.1.1.1"), lds, dsCert, signer, algorithm, digest, signature);
        byte[] out = new byte[4 + ci.length];
        out[0] = 0x77;
        out[1] = (byte) 0x82;
        out[2] = (byte) (ci.length >> 8);
        out[3] = (byte) ci.length;
        System.arraycopy(ci, 0, out, 4, ci.length);
        return out;
    }

    private String masterList(X509Certificate... cscas) throws Exception {
        return masterList(csca.getPrivate(), cscas);
    }

    /** A CSCA master list, signed by the given key under the CSCA certificate. */
    private String masterList(PrivateKey signer, X509Certificate... cscas) throws Exception {
        ASN1EncodableVector certs = new ASN1EncodableVector();
        for (X509Certificate c : cscas) {
            certs.add(Certificate.getInstance(c.getEncoded()));
        }
        byte[] list = new DERSequence(new ASN1EncodableVector() {{
            add(new ASN1Integer(0));
            add(new DERSet(certs));
        }}).getEncoded("DER");
        File file = File.createTempFile("masterlist", ".ml");
        file.deleteOnExit();
        Files.write(file.toPath(), signedData(new ASN1ObjectIdentifier("2.23.136.1.1.2"), list, cscaCert, signer));
        return file.getAbsolutePath();
    }

    private void verify(byte[] sod, String masterList, AtomicReference<Boolean> result, AtomicReference<Exception> error)
            throws InterruptedException {
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        new PassportNfcReader().verifyDocumentSignerCertificate(sod, masterList, (r, e) -> {
            result.set(r);
            error.set(e);
            done.set(true);
        });
        for (int i = 0; i < 1000 && !done.get(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.get());
    }

    @Test
    public void aDocumentSignedUnderAListedCscaVerifies() throws Exception {
        AtomicReference<Boolean> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        verify(sod(ds.getPrivate()), masterList(cscaCert), result, error);
        assertNull(error.get());
        assertTrue(result.get());
    }

    @Test
    public void aDocumentSignedWithRsaPssAndSha384Verifies() throws Exception {
        AtomicReference<Boolean> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        verify(sod(ds.getPrivate(), "SHA384withRSA/PSS", new AlgorithmIdentifier(new ASN1ObjectIdentifier("2.16.840.1.101.3.4.2.2")),
                new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.113549.1.1.10"))), masterList(cscaCert), result, error);
        assertNull(error.get());
        assertTrue(result.get());
    }

    @Test
    public void aMasterListWhoseSignatureDoesNotVerifyFails() throws Exception {
        AtomicReference<Boolean> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        verify(sod(ds.getPrivate()), masterList(keys().getPrivate(), cscaCert), result, error);
        assertNull(result.get());
        assertEquals(ErrorInfo.KMC_NFC_CERTIFICATE_VALIDATION_FAILED, ((KmcRuntimeException) error.get()).getErrorInfo());
    }

    @Test
    public void aForgedSignatureOrAnUnlistedCscaFails() throws Exception {
        AtomicReference<Boolean> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        verify(sod(keys().getPrivate()), masterList(cscaCert), result, error);
        assertNull(result.get());
        assertEquals(ErrorInfo.KMC_NFC_CERTIFICATE_VALIDATION_FAILED, ((KmcRuntimeException) error.get()).getErrorInfo());

        KeyPair other = keys();
        X509Certificate otherCsca = cert("CN=Other CSCA,C=UT", "CN=Other CSCA,C=UT", other.getPublic(), other.getPrivate(), 3);
        verify(sod(ds.getPrivate()), masterList(otherCsca), result, error);
        assertNull(result.get());
        assertEquals(ErrorInfo.KMC_NFC_CERTIFICATE_VALIDATION_FAILED, ((KmcRuntimeException) error.get()).getErrorInfo());
    }
}
