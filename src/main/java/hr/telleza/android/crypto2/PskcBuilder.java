/*
 * Assembles the client hello message for key provisioning. build generates random material from
 * the stored cipher and counter, then derives an authentication value with KeyDerivation. It
 * stages the results in a KeyRequest, then copies them into the hello's algorithm lists, key info,
 * authentication code and optional client info extension. The random characters become the derived
 * key, kept on the builder, so getDerivedKey returns null until build has run.
 */
package hr.telleza.android.crypto2;

import android.util.Base64;

import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;


import hr.telleza.android.biometricssdk.DataUtils;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

import javax.crypto.Cipher;
import javax.xml.namespace.QName;

public final class PskcBuilder {

    private Cipher cipher;
    private Integer counter;

    private SecretCharBuffer derivedKey;

    public PskcBuilder() { }

    public final SecretCharBuffer getDerivedKey() {
        return this.derivedKey;
    }

    /**
     * Stores the cipher and the Integer passed as iv in the counter field. Both later go to
     * DataUtils.createRandom, and the cipher also encrypts the payload.
     */
    public PskcBuilder(Cipher encrypt, Integer iv) {
        this.cipher = encrypt;
        this.counter = iv;
    }

    public final HelloMessage build(CreateHelloRequest request) throws TokenBaseException {
        HelloMessage hello;
        final KeyDerivation kdf = KeyDerivation.create(request.getDigestAlgorithm());
        // Random material is generated from the request nonce. Its chars become the derived key,
        // and its bytes feed both the key derivation and the payload encryption.
        final RandomGenerator.RandomResult randomResult = DataUtils.createRandom(
                this.cipher, this.counter).generate(request.getNonce());

        derivedKey = SecretCharBuffer.fromChars(randomResult.getChars());
        // Argument order matters: the request secret is the wrapping key, the new derived key is
        // the PBKDF2 password, the request salt is the master secret, and the random bytes are the
        // salt.
        final KeyDerivation.DerivedKeys derivedKeys = kdf.derive(request.getSecret(), derivedKey, request.getSalt(), randomResult.getBytes());

        final KeyRequest keyRequest = new KeyRequest();
        // The 16-byte derived value is stored as the wrapped key and the derivation salt as the
        // encrypted key. These later become the MAC value and the nonce.
        keyRequest.setWrappedKey(derivedKeys.getKey());
        keyRequest.setIterations(derivedKeys.getIterationCount());
        keyRequest.setEncryptedKey(derivedKeys.getSalt());
        keyRequest.setMacAlgorithm(request.getMacAlgorithm());
        keyRequest.setSecret(request.getSecret());
        keyRequest.setPayload(request.getPayload());
        // This call overwrites the iteration count of 1 set above with the request's count, and
        // that is the count placed in the MAC element.
        keyRequest.setIterations(request.getIterationCount());
        keyRequest.setPassPhraseWrap(PassPhraseWrap.PASS_PHRASE_WRAP);
        keyRequest.setKeyContainerFormat(KeyContainerFormat.PSKC);
        // The request payload stays unless both random bytes and a cipher exist. In that case it
        // is replaced by the cipher's encryption of the random bytes.
        if ((DataUtils.isNotNull(randomResult.getBytes()))&&(DataUtils.isNotNull(cipher))) {
            keyRequest.setPayload(encrypt(cipher, randomResult.getBytes()));
        }
        new EmptyHolder();
        hello = new HelloMessage();
        hello.setVersion("1.0");
        AlgorithmList digests = new AlgorithmList();
        digests.getAlgorithms().add(request.getHashAlgorithm().getAlgorithmUri());
        hello.setDigestAlgorithms(digests);
        hello.setMacAlgorithms(new AlgorithmList());
        hello.getMacAlgorithms().getAlgorithms().add(keyRequest.getMacAlgorithm().getAlgorithmUri());
        hello.setKeyInfos(new AlgorithmList());
        hello.getKeyInfos().getAlgorithms().add(request.getEncryptionAlgorithm().getAlgorithmUri());
        final KeyInfoList keyInfos = new KeyInfoList();
        keyInfos.getAlgorithms().add(keyRequest.getPassPhraseWrap().getFormatUri());
        final KeyInfoElement keyInfoElement = new KeyInfoElement();
        // Wraps the key request's key name as a KeyName element. That element is nested inside a
        // KeyInfo value and added to the key info list after the pass-phrase wrap format URI.
        XmlValueElement keyNameElement = new XmlValueElement<>(
                new QName("http://www.org.w3.org/2000/09/xmldsig#", "KeyName"),
                String.class, keyRequest.getKeyName()
        );
        KeyNameList keyNames = new KeyNameList();
        keyNames.getElements().add(keyNameElement);
        XmlValueElement keyInfo = new XmlValueElement<>(
                new QName("http://www.org.w3.org/2000/09/xmldsig#", "KeyInfo"),
                KeyNameList.class, keyNames
        );
        keyInfoElement.setValue(keyInfo);
        keyInfos.getAlgorithms().add(keyInfoElement);
        final KeyInfoHolder keyInfoHolder = new KeyInfoHolder();

        keyInfoHolder.setKeyInfo(keyInfos);
        hello.setKeyInfoHolder(keyInfoHolder);
        final AlgorithmList references = new AlgorithmList();
        references.getAlgorithms().add(keyRequest.getKeyContainerFormat().getFormatUri());
        hello.setReferences(references);
        final AuthenticationCode macValue = new AuthenticationCode();
        macValue.setClientId(request.getClientId().toString());
        final MacElement mac = new MacElement();
        mac.setIterationCount(Integer.valueOf(keyRequest.getIterations()));
        // The nonce sent is the derivation salt, that is the random bytes. The MAC value is the
        // derived 16 bytes in Base64 with no line breaks.
        mac.setNonce(keyRequest.getEncryptedKey());
        final MacValue nonce = new MacValue();
        nonce.setValue(Base64.encodeToString(keyRequest.getWrappedKey(), Base64.NO_WRAP));
        nonce.setAlgorithm(keyRequest.getMacAlgorithm().getAlgorithmUri());
        mac.setMac(nonce);
        macValue.setMac(mac);
        hello.setAuthenticationCode(macValue);
        // A null or zero-length payload returns the hello without an extension list. Otherwise the
        // payload goes into a single client info extension.
        if ((keyRequest.getPayload()==null) || ((keyRequest.getPayload()!=null) && (keyRequest.getPayload().length == 0))) {
            return hello;
        }
        final ClientInfoExtension clientInfoExtension = new ClientInfoExtension();
        clientInfoExtension.setData(keyRequest.getPayload());

        hello.setExtensionList(new ExtensionList());
        hello.getExtensionList().getExtensions().add(clientInfoExtension);

        return hello;
    }

    private static byte[] encrypt(final Cipher cipher, final byte[] object) throws TokenBaseException {
        try {
            return cipher.doFinal(object);
        } catch (final Exception e) {
            // Any cipher failure, such as bad padding or block size, becomes TokenBaseException
            // with code 22 and the cause's message.
            throw new TokenBaseException(22, e.getMessage());
        }
    }
}
