/*
 * Reads an electronic passport over NFC and checks a document signer certificate against a master
 * list of certificates. readTag waits in reader mode for an IsoDep tag. Then, on a background
 * thread, it connects, selects the passport application, authenticates to get three keys, and
 * reads the security object, MRZ and face image files; the result is delivered on the UI thread.
 * verifyDocumentSignerCertificate chains three background stages: MasterListLoader extracts
 * trusted certificates, SignatureVerifier checks the document signature, and CertPathValidator
 * builds a path from the signer certificate to a master list anchor. A read changes state on the
 * shared injected collaborators (tag, keys), so reads on one instance must not overlap.
 */
package com.cyvaren.bacauth;

import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.util.Pair;

import androidx.appcompat.app.AppCompatActivity;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.kut.utilities.AppContextProvider;
import com.cyvaren.kmc.kut.utilities.KUTLog;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk.extract.id.ICompletionListener;
import com.cyvaren.nfc.INFCTagReader;
import com.cyvaren.nfc.data.IMRZResult;
import com.cyvaren.nfc.data.ITagData;
import com.cyvaren.nfc.data.NFCTagParameters;
import com.cyvaren.api.ApduTransceiver;
import com.cyvaren.api.Authenticator;
import com.cyvaren.api.ApduProcessor;
import com.cyvaren.api.SecureChannel;
import com.cyvaren.api.SecureMessaging;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertSelector;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.PKIXCertPathBuilderResult;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.provider.X509CertificateObject;

public class PassportNfcReader implements INFCTagReader {
    /**
     * Passed unchanged as the flags argument of enableReaderMode in waitForTag.
     */
    private static final int READER_FLAGS = 131;
    private static final CertSelector CERTIFICATE_SELECTOR;
    private final static String LOG_TAG;
    static{
        LOG_TAG = "c";

        // Overrides match without calling the superclass, so it accepts any X509Certificate
        // whatever criteria are set. MasterListLoader uses it to keep only X.509 entries.
        CERTIFICATE_SELECTOR = new X509CertSelector() {
            public boolean match(Certificate certificate) {
                if (certificate instanceof X509Certificate) {
                    return true;
                }
                return false;
            }
        };
    }



    /**
     * Receives the three keys from authentication before the file reads, and is reset to nulls
     * when readPassport ends.
     */
    @Inject
    SecureMessaging securityManager;

    /**
     * Holds the IsoDep link: readPassport sets the tag and connects before any command, and closes
     * it in finally.
     */
    @Inject
    ApduProcessor isoDepSession;
    @Inject
    ApduTransceiver apduSender;
    /**
     * Gets the read parameters, then authenticate must return at least three keys, because
     * readPassport reads indices 0 to 2.
     */
    @Inject
    Authenticator dataGroupReader;
    /**
     * Reads elementary files by two-byte identifier, after the keys have been installed.
     */
    @Inject
    SecureChannel readCommandSender;

    @Inject
    public PassportNfcReader() {
    }

    /**
     * Runs after every read attempt, whether it succeeds or fails. A device without an adapter has
     * nothing to turn off.
     */
    private void disableReaderMode(AppCompatActivity activity) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        if (adapter != null) {
            adapter.disableReaderMode(activity);
        }
    }

    /**
     * Replaces whatever provider is registered as BC unless it already is a BouncyCastleProvider,
     * so the PKIX builder request for BC in buildCertPath gets this library. The class lock stops
     * two background stages from removing and adding at the same time.
     */
    private static void installBouncyCastle() {
        synchronized (PassportNfcReader.class) {
            if (!(Security.getProvider("BC") instanceof BouncyCastleProvider)) {
                Security.removeProvider("BC");
                Security.addProvider(new BouncyCastleProvider());
            }
        }
    }

    // Recursively walks ASN.1 structures and collects either signed data or certificates.
    private static <T> List<T> collectCertificates(Object obj, List<T> list, DataType dataType) {
        // A null list starts a new one. Top-level callers pass null, and recursive calls pass the
        // same list along.
        if (list == null) {
            list = new ArrayList<>();
        }
        try {
            // A direct parse is tried first. For SIGNED_DATA, any object SignedData.getInstance
            // accepts is added and the walk stops at that node. For CERTIFICATE, any object that
            // parses as a certificate is wrapped and added. A parse exception falls through to the
            // container cases below.
            int ordinal = dataType.ordinal();
            if (ordinal == 0) {
                SignedData signedData = SignedData.getInstance(obj);
                if (signedData != null) {
                    list.add((T) signedData);
                }
                return list;
            }
            if (ordinal == 1) {
                list.add((T) new X509CertificateObject(org.bouncycastle.asn1.x509.Certificate.getInstance(obj)));
                return list;
            }
        } catch (Exception ignored) {
        }
        // A tagged object is unwrapped to its explicit content. If the explicit accessor throws,
        // the base object is used instead, and that content is searched.
        if (obj instanceof ASN1TaggedObject) {
            ASN1TaggedObject taggedObject = (ASN1TaggedObject) obj;
            org.bouncycastle.asn1.ASN1Encodable content;
            try {
                content = taggedObject.getExplicitBaseObject();
            } catch (IllegalStateException e) {
                content = taggedObject.getBaseObject();
            }
            return collectCertificates(content, list, dataType);
        } else if (obj instanceof ASN1Sequence) {
            // Sequence and set members are searched in order, and each call appends to the same
            // list.
            Enumeration objects = ((ASN1Sequence) obj).getObjects();
            while (objects.hasMoreElements()) {
                list = collectCertificates(objects.nextElement(), list, dataType);
            }
            return list;
        } else if (obj instanceof ASN1Set) {
            Enumeration objects = ((ASN1Set) obj).getObjects();
            while (objects.hasMoreElements()) {
                list = collectCertificates(objects.nextElement(), list, dataType);
            }
            return list;
        } else if (obj instanceof ASN1OctetString) {
            // An octet string may carry encoded ASN.1, so its bytes are read as a stream of
            // objects and each one is searched. A decode error ends that string's parse but keeps
            // everything collected so far.
            byte[] octets = ((ASN1OctetString) obj).getOctets();
            try {
                try (ASN1InputStream inputStream = new ASN1InputStream(new ByteArrayInputStream(octets))) {
                    while (true){
                        ASN1Primitive primitive = inputStream.readObject();
                        if (primitive == null) {
                            break;
                        }
                        list = collectCertificates(primitive, list, dataType);
                    }
                }
            } catch (IOException e) {
            }
            return list;
        } else if (dataType == DataType.CERTIFICATE && (obj instanceof SignedData)) {
            // Reached only for a SignedData instance while collecting certificates; the search
            // goes on into its encapsulated content.
            return collectCertificates(((SignedData) obj).getContentInfo().getContent(), list, dataType);
        } else {
            // Any other node, such as an integer or object identifier, adds nothing.
            return list;
        }
    }

    private void startTagRead(final NFCTagParameters parameters, final AppCompatActivity activity) {
        // The tag handler runs on the background executor because readPassport does blocking I/O.
        // The detection listener is posted to the UI thread first, so the UI can react before
        // reading finishes.
        waitForTag(activity).onSuccess(new Continuation<Tag, ITagData>() {
            public ITagData then(Task<Tag> task) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        parameters.getTagDetectedListener().onTagDetected();
                    }
                });
                return PassportNfcReader.this.readPassport(task.getResult(), parameters);
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<ITagData, Void>() {
            // continueWith runs whether waitForTag or readPassport succeeded or failed. Reader
            // mode is therefore turned off every time, and the listener gets either the tag data
            // or the error, with the other argument null.
            public Void then(Task<ITagData> task) {
                PassportNfcReader.this.disableReaderMode(activity);
                parameters.getTagReadListener().onTagRead(task.getResult(), task.getError());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }


    private Task<Tag> waitForTag(AppCompatActivity activity) {
        // Turns the reader-mode callback into a Task that completes only once.
        final TaskCompletionSource<Tag> taskSource = new TaskCompletionSource<>();
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        // A missing or disabled adapter fails the task at once, and reader mode is never turned
        // on.
        if (adapter == null) {
            taskSource.setError(new KmcRuntimeException(ErrorInfo.KMC_NFC_NOT_SUPPORTED));
            return taskSource.getTask();
        } else if (!adapter.isEnabled()) {
            taskSource.setError(new KmcRuntimeException(ErrorInfo.KMC_NFC_NOT_ENABLED));
            return taskSource.getTask();
        } else {
            adapter.enableReaderMode(activity, new NfcAdapter.ReaderCallback() {
                public void onTagDiscovered(Tag tag) {
                    // The callback can fire again on later taps. trySet calls after the first are
                    // ignored, so the first tag seen decides the result, whether it is usable or
                    // not.
                    if (tag == null || !Arrays.asList(tag.getTechList()).contains("android.nfc.tech.IsoDep")) {
                        taskSource.trySetError(new KmcRuntimeException(ErrorInfo.KMC_NFC_NO_TAG_SUPPORTED));
                    } else {
                        taskSource.trySetResult(tag);
                    }
                }
            }, READER_FLAGS, null);
            // The task stays pending until a tag is discovered. Reader mode stays on until
            // startTagRead's final continuation turns it off.
            return taskSource.getTask();
        }
    }

    /**
     * Order matters. The session needs the tag and a connection before any command, the
     * application is selected before authentication, and the keys are installed before the three
     * file reads that follow.
     */
    private ITagData readPassport(Tag tag, NFCTagParameters parameters) {
        IsoDep isoDep = IsoDep.get(tag);
        if (isoDep != null) {
            try {
                KUTLog.d(LOG_TAG, "Electronic Passport");
                isoDepSession.setTag(isoDep);
                isoDepSession.ensureConnected();
                selectPassportApplication();
                dataGroupReader.setParameters(parameters);
                // Fewer than three keys make get(2) throw IndexOutOfBoundsException, which is
                // wrapped as KMC_NFC_EXCEPTION below.
                List<byte[]> keys = dataGroupReader.authenticate();
                securityManager.setKeys(keys.get(0), keys.get(1), keys.get(2));
                // EF.SOD, then DG1 (MRZ) and DG2 (face image)
                byte[] sodFile = readCommandSender.readFile(new byte[]{1, 29});
                MrzParser mrzParser = new MrzParser(readCommandSender.readFile(new byte[]{1, 1}));
                ImageParser imageParser = new ImageParser(readCommandSender.readFile(new byte[]{1, 2}));
                return new PassportTagData(mrzParser.toMrzResult(), imageParser.getImage(), sodFile);
            } catch (KmcRuntimeException e) {
                throw e;
            } catch (Exception e2) {
                throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, e2);
            } finally {
                // Runs on success and on failure, so the keys do not outlive the read and the
                // connection is released.
                securityManager.setKeys(null, null, null);
                isoDepSession.close();
            }
        } else {
            // Thrown when the tag cannot be opened as IsoDep.
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_NO_TAG_SUPPORTED);
        }
    }

    // Selects the passport application by its AID.
    private void selectPassportApplication() {
        KUTLog.d(LOG_TAG, "Select Passport Application");
        apduSender.selectFile((byte) 4, (byte) 12, new byte[]{(byte) -96, (byte) 0, (byte) 0, (byte) 2, (byte) 71, (byte) 16, (byte) 1}, (byte) 0, false);
    }

    /**
     * Expects the list ordered leaf first. Each certificate's issuer must equal the next one's
     * subject, and its signature must verify with the next one's key; a name mismatch or a bad
     * signature throws. For [A, B], only the A-to-B link is checked, then B's self-signature if B
     * is self-issued. An empty list throws at the last-element lookup.
     */
    private static void verifyChain(List<X509Certificate> list) throws Exception {
        int size = list.size();
        for (int i = 0; i < size - 1; i++) {
            X509Certificate x509Certificate = list.get(i);
            if (x509Certificate.getIssuerX500Principal().equals(list.get(i + 1).getSubjectX500Principal())) {
                x509Certificate.verify(list.get(i + 1).getPublicKey());
            } else {
                throw new Exception("Certificates do not chain");
            }
        }
        X509Certificate lastCertificate = list.get(size - 1);
        // A self-issued root must also carry a valid self-signature
        if (lastCertificate.getIssuerX500Principal().equals(lastCertificate.getSubjectX500Principal())) {
            lastCertificate.verify(lastCertificate.getPublicKey());
        }
    }

    /**
     * Returns at once; results arrive later through the listeners in parameters.
     */
    public void readTag(NFCTagParameters parameters, AppCompatActivity activity) {
        startTagRead(parameters, activity);
    }

    /**
     * documentBytes is parsed on the calling thread, so malformed input reaches completion
     * synchronously through the catch blocks. Later failures arrive through the UI-thread
     * continuation.
     */
    public void verifyDocumentSignerCertificate(byte[] documentBytes, String masterListPath, final ICompletionListener<Boolean> completion) {
        try {
            SignedDataInfo signedDataInfo = new SignedDataInfo(documentBytes);
            // Each onSuccess stage runs only if the one before it succeeded. An error skips ahead
            // to continueWith, which hands it to completion with a null result.
            Task.callInBackground(new MasterListLoader(masterListPath)).onSuccess(new SignatureVerifier(signedDataInfo), Task.BACKGROUND_EXECUTOR).onSuccess(new CertPathValidator(signedDataInfo), Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Boolean, Void>() {
                public Void then(Task<Boolean> task) throws Exception {
                    completion.onComplete(task.getResult(), task.getError());
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        } catch (KmcRuntimeException e) {
            completion.onComplete(null, e);
        } catch (Exception e2) {
            completion.onComplete(null, new KmcRuntimeException(ErrorInfo.KMC_NFC_CERTIFICATE_VALIDATION_FAILED, e2));
        }
    }

    /**
     * Final stage: only when the signature verified, it builds a PKIX path from the document
     * signer certificate to a self-signed master list certificate and checks it again link by
     * link.
     */
    private static class CertPathValidator implements Continuation<Pair<Set<Certificate>, Boolean>, Boolean> {
        private final SignedDataInfo documentData;

        public Boolean then(Task<Pair<Set<Certificate>, Boolean>> task) {
            try {
                PassportNfcReader.installBouncyCastle();
                Pair<Set<Certificate>, Boolean> pair = task.getResult();
                if (pair.second.booleanValue()) {
                    // allowSelfSigned is true here, so buildCertPath never refuses the signer for
                    // being self-signed.
                    PKIXCertPathBuilderResult result = buildCertPath(this.documentData.getSignerCertificate(), pair.first, true);
                    // A PKIX path leaves out its trust anchor, so the anchor is appended; this
                    // lets verifyChain check the last link and the root's self-signature.
                    ArrayList arrayList = new ArrayList(result.getCertPath().getCertificates());
                    arrayList.add(result.getTrustAnchor().getTrustedCert());
                    PassportNfcReader.verifyChain(arrayList);
                    return Boolean.valueOf(arrayList.size() > 1);
                }
                // A signature that did not verify becomes a validation error here, instead of
                // being returned as false.
                throw new KmcRuntimeException(ErrorInfo.KMC_NFC_CERTIFICATE_VALIDATION_FAILED, new Exception("signature verification failed"));
            } catch (KmcRuntimeException e) {
                throw e;
            } catch (CertPathBuilderException e2) {
                // A path that cannot be built is reported with its own message, but under the same
                // error code as the other failures.
                throw new KmcRuntimeException(ErrorInfo.KMC_NFC_CERTIFICATE_VALIDATION_FAILED, new Exception("Error building certification path", e2));
            } catch (Exception e3) {
                throw new KmcRuntimeException(ErrorInfo.KMC_NFC_CERTIFICATE_VALIDATION_FAILED, new Exception("Error verifying the certificate", e3));
            }
        }

        private CertPathValidator(SignedDataInfo signedDataInfo) {
            this.documentData = signedDataInfo;
        }

        // Self-signed certificates become trust anchors, all others intermediates.
        private PKIXCertPathBuilderResult buildCertPath(X509Certificate x509Certificate, Set<Certificate> set, boolean allowSelfSigned) throws Exception {
            // With allowSelfSigned false, a self-signed target would be refused; the only caller
            // passes true.
            if (allowSelfSigned || !isSelfSigned(x509Certificate)) {
                HashSet<Certificate> selfSigned = new HashSet<>();
                HashSet intermediates = new HashSet();
                // The target goes into the store along with the non-self-signed master list
                // certificates, so the builder can find it for the selector.
                intermediates.add(x509Certificate);
                for (Certificate certificate : set) {
                    if (isSelfSigned(certificate)) {
                        selfSigned.add(certificate);
                    } else {
                        intermediates.add(certificate);
                    }
                }
                X509CertSelector x509CertSelector = new X509CertSelector();
                // The selector pins the exact signer certificate, so any path found must end at
                // it.
                x509CertSelector.setCertificate(x509Certificate);
                HashSet trustAnchors = new HashSet();
                for (Certificate certificate : selfSigned) {
                    trustAnchors.add(new TrustAnchor((X509Certificate) certificate, null));
                }
                PKIXBuilderParameters builderParameters = new PKIXBuilderParameters(trustAnchors, x509CertSelector);
                // Revocation checking is off, so no CRL or OCSP lookup is attempted.
                builderParameters.setRevocationEnabled(false);
                builderParameters.addCertStore(CertStore.getInstance("Collection", new CollectionCertStoreParameters(intermediates)));
                // Needs the BC provider, which installBouncyCastle registers before this runs.
                return (PKIXCertPathBuilderResult) CertPathBuilder.getInstance("PKIX", "BC").build(builderParameters);
            }
            throw new Exception("The certificate is self-signed.");
        }

        /**
         * A certificate counts as self-signed when it verifies under its own key. A wrong key or a
         * bad signature gives false, while other failures, such as an unknown algorithm,
         * propagate.
         */
        private boolean isSelfSigned(Certificate certificate) throws CertificateException, NoSuchAlgorithmException, NoSuchProviderException {
            try {
                certificate.verify(certificate.getPublicKey());
                return true;
            } catch (InvalidKeyException | SignatureException unused) {
                return false;
            }
        }
    }

    /**
     * Middle stage: checks the signer certificate's validity dates and its signature over the
     * signed content. The incoming certificate set is passed on unchanged, next to the
     * verification result.
     */
    private static class SignatureVerifier implements Continuation<Set<Certificate>, Pair<Set<Certificate>, Boolean>> {
        private final SignedDataInfo documentData;

        public Pair<Set<Certificate>, Boolean> then(Task<Set<Certificate>> task) throws Exception {
            Exception e;
            try {
                PassportNfcReader.installBouncyCastle();
                X509Certificate signerCertificate = this.documentData.getSignerCertificate();
                // checkValidity uses the current time. An expired or not-yet-valid certificate
                // maps to KMC_NFC_CERTIFICATE_EXPIRED below.
                signerCertificate.checkValidity();
                byte[] signedData = this.documentData.getSignedData();
                byte[] signature = this.documentData.getSignature();
                String algorithm = null;
                try {
                    // An error while reading the algorithm leaves it null, and the digest-based
                    // fallback below handles that.
                    algorithm = this.documentData.getSignatureAlgorithm();
                } catch (Exception unused) {
                }
                if (StringUtils.isEmpty(algorithm)) {
                    // Without a signature algorithm it is derived from the digest and the signer's key
                    String keyAlgorithm = signerCertificate.getPublicKey().getAlgorithm();
                    if ("EC".equals(keyAlgorithm)) {
                        keyAlgorithm = "ECDSA";
                    }
                    algorithm = this.documentData.getDigestAlgorithm().replace("-", "") + "with" + keyAlgorithm;
                }
                // Two names are rewritten using the digest. With SHA-512, SSAwithRSA/PSS becomes
                // SHA512withRSA/PSS, and a bare RSA becomes SHA512withRSA.
                if ("SSAwithRSA/PSS".equals(algorithm)) {
                    algorithm = this.documentData.getDigestAlgorithm().replace("-", "") + "withRSA/PSS";
                }
                if ("RSA".equals(algorithm)) {
                    algorithm = this.documentData.getDigestAlgorithm().replace("-", "") + "withRSA";
                }
                Signature verifier = Signature.getInstance(algorithm, new BouncyCastleProvider());
                // The PSS salt length is not known, so it is found by trial first. The text before
                // "with" names both the message digest and the MGF1 digest, and the trailer field
                // is 1.
                if (algorithm.endsWith("withRSA/PSS")) {
                    int saltLength = findSaltLength(algorithm, signerCertificate, signedData, signature);
                    String digest = algorithm.substring(0, algorithm.indexOf("with"));
                    verifier.setParameter(new PSSParameterSpec(digest, "MGF1", new MGF1ParameterSpec(digest), saltLength, 1));
                }
                verifier.initVerify(signerCertificate);
                verifier.update(signedData);
                // A signature that does not match gives false here, not an exception;
                // CertPathValidator turns that into an error.
                return new Pair<>(task.getResult(), Boolean.valueOf(verifier.verify(signature)));
            } catch (CertificateExpiredException e2) {
                e = e2;
                throw new KmcRuntimeException(ErrorInfo.KMC_NFC_CERTIFICATE_EXPIRED, e);
            } catch (CertificateNotYetValidException e3) {
                e = e3;
                throw new KmcRuntimeException(ErrorInfo.KMC_NFC_CERTIFICATE_EXPIRED, e);
            } catch (Exception e4) {
                throw new KmcRuntimeException(ErrorInfo.KMC_NFC_CERTIFICATE_VALIDATION_FAILED, new Exception("failed at verifySignature", e4));
            }
        }

        private SignatureVerifier(SignedDataInfo signedDataInfo) {
            this.documentData = signedDataInfo;
        }

        // Tries every PSS salt length up to 512 and returns the first one that verifies, else 0.
        private int findSaltLength(String algorithm, Certificate certificate, byte[] signedData, byte[] signature) {
            // Tries lengths 0 to 512, so up to 513 verifications. With a SHA-256 signature made
            // with a 32-byte salt, the loop returns at i = 32. If nothing matches, 0 is returned
            // and the caller's own verify with salt 0 decides the result.
            for (int i = 0; i <= 512; i++) {
                try {
                    Signature verifier = Signature.getInstance(algorithm, new BouncyCastleProvider());
                    if (algorithm.endsWith("withRSA/PSS")) {
                        String digest = algorithm.substring(0, algorithm.indexOf("with"));
                        verifier.setParameter(new PSSParameterSpec(digest, "MGF1", new MGF1ParameterSpec(digest), i, 1));
                    }
                    verifier.initVerify(certificate);
                    verifier.update(signedData);
                    if (verifier.verify(signature)) {
                        return i;
                    }
                } catch (Exception e) {
                    // A failure at one length is logged and the search moves on to the next.
                    KUTLog.e(e.getMessage());
                }
            }
            return 0;
        }
    }

    /**
     * First stage: loads the master list and returns its certificates only after the list's own
     * chain and signature check out.
     */
    private static class MasterListLoader implements Callable<Set<Certificate>> {
        private final String assetPath;

        @Override
        public Set<Certificate> call() throws Exception {
            // The path is tried as an app asset first, then as a file on disk. A file that does
            // not exist fails with KMC_NFC_MASTERLIST_NOT_EXIST.
            byte[] DERByteArray = readAsset(assetPath);
            if (DERByteArray == null) {
                File file = new File(assetPath);
                if (!file.exists()) {
                    throw new KmcRuntimeException(ErrorInfo.KMC_NFC_MASTERLIST_NOT_EXIST);
                }
                checkZipPathTraversal(assetPath);
                DERByteArray = FileUtils.readFileToByteArray(file);
            }
            ArrayList arrayList = new ArrayList();
            HashSet hashSet = new HashSet();
            try {
                // The whole input is parsed as one ASN.1 sequence, and each SignedData found in it
                // is handled in turn.
                Iterator it = PassportNfcReader.collectCertificates(ASN1Sequence.getInstance(DERByteArray), null, DataType.SIGNED_DATA).iterator();
                while (it.hasNext()) {
                    SignedData signedData = (SignedData) it.next();
                    Enumeration certificates = signedData.getCertificates().getObjects();
                    while (certificates.hasMoreElements()) {
                        // Each embedded certificate is re-encoded as DER and rebuilt as an
                        // X509Certificate, because verifyChain needs that type. verifyChain then
                        // depends on their stored order.
                        byte[] encoded = org.bouncycastle.asn1.x509.Certificate.getInstance(certificates.nextElement()).getEncoded("DER");
                        arrayList.add((X509Certificate) CertificateFactory.getInstance("X.509", new BouncyCastleProvider()).generateCertificate(new ByteArrayInputStream(encoded)));
                    }
                    PassportNfcReader.verifyChain(arrayList);
                    // The listed certificates count only when the list's signature verifies with its signer certificate
                    SignedDataInfo signedDataInfo = new SignedDataInfo(new ContentInfo(PKCSObjectIdentifiers.signedData, signedData).getEncoded("DER"));
                    if (!new SignatureVerifier(signedDataInfo).then(Task.forResult((Set<Certificate>) hashSet)).second) {
                        throw new Exception("master list signature verification failed");
                    }
                    // The returned certificates come from the encapsulated content, not from the
                    // SignedData's own certificate field.
                    Iterator certIterator = PassportNfcReader.collectCertificates(signedData.getContentInfo().getContent(), null, DataType.CERTIFICATE).iterator();
                    while (certIterator.hasNext()) {
                        Certificate certificate = (Certificate) certIterator.next();
                        if (PassportNfcReader.CERTIFICATE_SELECTOR.match(certificate)) {
                            hashSet.add(certificate);
                        }
                    }
                }
                // Certificates from every SignedData are merged. Duplicates collapse, because
                // Certificate equality compares encodings.
                return hashSet;
            } catch (Exception e2) {
                // Any failure becomes KMC_NFC_CERTIFICATE_VALIDATION_FAILED, including a
                // KmcRuntimeException from SignatureVerifier, which is wrapped again.
                throw new KmcRuntimeException(ErrorInfo.KMC_NFC_CERTIFICATE_VALIDATION_FAILED, new Exception("failed at extracting masterList", e2));
            }
        }

        /**
         * Returns null instead of throwing when the asset cannot be opened; call() takes null as
         * the cue to try the file system.
         */
        private byte[] readAsset(String path) {
            try (InputStream in = AppContextProvider.getContext().getAssets().open(path)) {
                return IOUtils.toByteArray(in);
            } catch (IOException e) {
                KUTLog.e(PassportNfcReader.LOG_TAG, e);
                return null;
            }
        }

        public MasterListLoader(String assetPath) {
            this.assetPath = assetPath;
        }

        private void checkZipPathTraversal(String filepath) {

            String canonicalFilePath = null;
            try {
                final String outputDirPath = "/Verify/ZipPath/";
                canonicalFilePath = new File(outputDirPath, FilenameUtils.getName(filepath)).getCanonicalPath();
            } catch (IOException ignored) {
            }
            final String outputDirPath = "/Verify/ZipPath/";
            if (!StringUtils.isEmpty(canonicalFilePath) && !canonicalFilePath.startsWith(outputDirPath)) {
                throw new KmcRuntimeException(ErrorInfo.KMC_NFC_CERTIFICATE_VALIDATION_FAILED, new Exception("path traversal vulnerability found"));
            }
        }
    }

    /**
     * Result of one read: the MRZ result, the face image and the raw security object bytes. There
     * are no setters, and the getters return what the constructor received.
     */
    private static class PassportTagData implements ITagData {
        private Image faceImage;
        private IMRZResult mrzInformation;
        private byte[] securityObject;

        public byte[] getDocumentSecurityObject() {
            return this.securityObject;
        }

        public Image getFaceImage() {
            return this.faceImage;
        }

        public IMRZResult getMRZInformation() {
            return this.mrzInformation;
        }

        public PassportTagData(IMRZResult mrzResult, Image image, byte[] securityObject) {
            this.mrzInformation = mrzResult;
            this.faceImage = image;
            this.securityObject = securityObject;
        }
    }

    /**
     * Chooses what collectCertificates gathers. Its branches test ordinal, so reordering these
     * constants changes its behaviour.
     */
    private enum DataType {
        SIGNED_DATA,
        CERTIFICATE
    }
}
