/*
 * Derives a formatted identifier from a secret char sequence. The chars go through a
 * password-based key derivation using this instance's salt, the derived key bytes are hashed, and
 * the hash is written as uppercase hex split into dash-joined groups. Algorithm names and numeric
 * settings are held as ProtectedChars built from SecretBuilder chains and turned into Strings only
 * where they are used. Failure to find an algorithm or to accept the key spec surfaces as the
 * unchecked KeyDerivationException.
 */
package com.obsatix.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Objects;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import hr.telleza.android.obfuscation.dataModel.ProtectedChars;
import hr.telleza.android.obfuscation.dataModel.SecretBuilder;

public final class KeyDerivation {

    /**
     * Name of the SecretKeyFactory algorithm, converted to a String only inside createKeyFactory.
     */
    private final static ProtectedChars keyFactoryAlgorithm = SecretBuilder.create()
                                                                           .withLayerLn().withLayerLb().withLayerLi().withLayerLc().withLayerLd()
                                                                           .withLayerA().withLayerLu().withLayerV().withLayerLf0().withLayerU()
                                                                           .withLayerLf().withLayerZ().withLayerM().withLayerO().withLayerLq()
                                                                           .withLayerLf().withLayerLa().withLayerLz().createEmptySecret();

    /**
     * Name of the MessageDigest algorithm, converted to a String only inside createDigest.
     */
    private final static ProtectedChars digestAlgorithm = SecretBuilder.create()
                                                                      .withLayerLq().withLayerLf().withLayerLa().withLayerLz().createEmptySecret();

    private final static ProtectedChars sourceValue = SecretBuilder.create()
                                                                   .withLayerS().withLayerLe0().withLayerQ().withLayerW().withLayerX()
                                                                   .withLayerS().withLayerU().withLayerY().withLayerV().withLayerLg0()
                                                                   .withLayerLe0().withLayerU().withLayerQ().withLayerLd0().withLayerLg0()
                                                                   .withLayerLk0().withLayerB().withLayerC().withLayerG().withLayerF()
                                                                   .withLayerLk0().withLayerD().withLayerF().withLayerG().withLayerH()
                                                                   .withLayerLd0().withLayerLk0().withLayerA().withLayerB().withLayerC()
                                                                   .withLayerF().withLayerG().withLayerH().withLayerLf0().withLayerLh0()
                                                                   .withLayerA().withLayerB().withLayerF().withLayerR().withLayerF().withLayerS()
                                                                   .withLayerO().withLayerF().withLayerH().withLayerLf0().withLayerLa0()
                                                                   .withLayerLd0().withLayerO().withLayerF().withLayerG().withLayerH()
                                                                   .withLayerB().withLayerC().withLayerLk0().withLayerF().withLayerG()
                                                                   .withLayerLk0().withLayerG().withLayerH().withLayerLe0().withLayerLk0()
                                                                   .withLayerLi0().withLayerM().withLayerLf0().withLayerF().withLayerO()
                                                                   .withLayerG().withLayerH().withLayerLd0().withLayerR().withLayerLi0().withLayerF()
                                                                   .withLayerLy().withLayerM().withLayerLa0().withLayerLd0().withLayerO()
                                                                   .withLayerLi0().withLayerF().withLayerG().withLayerLy().withLayerLa0()
                                                                   .withLayerLk0().withLayerR().withLayerM().withLayerD().withLayerF().withLayerLy().withLayerLh0()
                                                                   .withLayerLf0().withLayerLc0().withLayerLa0().withLayerLy().createEmptySecret();

    /**
     * The three numeric settings are parsed once during class initialization; if a builder yields
     * non-digits, the NumberFormatException surfaces as ExceptionInInitializerError and the class
     * cannot be used at all.
     */
    private final static int iterationCount  = Integer.parseInt(SecretBuilder.create().withLayerLz().withLayerLy().withLayerLy().withLayerLy().createEmptySecret().toString());
    /**
     * Passed as PBEKeySpec's keyLength, which is measured in bits, not bytes.
     */
    private final static int keyLengthBits   = Integer.parseInt(SecretBuilder.create().withLayerA().withLayerD().withLayerE().createEmptySecret().toString());
    /**
     * Passed with '-' to chunkAndJoin as the size of each group of hex chars.
     */
    private final static int groupSize       = Integer.parseInt(SecretBuilder.create().withLayerG().createEmptySecret().toString());

    /**
     * Supplied by the caller; does the grouping of the final hex string.
     */
    private final ChunkFormatter formatter;
    /**
     * Read on every deriveIdentifier call to supply the salt bytes.
     */
    private final ProtectedChars saltSource;

    public KeyDerivation(ChunkFormatter formatter, ProtectedChars saltSource) {
        this.formatter = formatter;
        this.saltSource = saltSource;
    }

    /**
     * Turns the checked InvalidKeySpecException into the unchecked KeyDerivationException, keeping
     * the original as its cause.
     */
    private SecretKey deriveKey(PBEKeySpec keySpec, SecretKeyFactory keyFactory) {
        try {
            return keyFactory.generateSecret(keySpec);
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
            throw new KeyDerivationException("Invalid key received for generating secret.", e);
        }
    }

    /**
     * A new factory is created on each call; a missing algorithm becomes KeyDerivationException.
     */
    private SecretKeyFactory createKeyFactory() {
        try {
            return SecretKeyFactory.getInstance(KeyDerivation.keyFactoryAlgorithm.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            throw new KeyDerivationException("No algorithm found for SecretKeyFactory.", e);
        }
    }

    /**
     * A fresh MessageDigest per call keeps digest state from being shared between concurrent
     * calls, since MessageDigest instances are not thread-safe.
     */
    private MessageDigest createDigest() {
        try {
            return MessageDigest.getInstance(KeyDerivation.digestAlgorithm.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            throw new KeyDerivationException("No algorithm found for SHA-1.", e);
        }
    }

    public String deriveIdentifier(ProtectedChars source) throws CryptoException {

        Objects.requireNonNull(source);
        // Empty input is rejected just like null, but with IllegalArgumentException instead of
        // NullPointerException.
        if (source.length() == 0) {
            throw new IllegalArgumentException("Identifier cannot be empty string.");
        }

        final byte[] salt = this.saltSource.getBuffer().use(PassthroughCipher.getInstance());
        // The source chars act as the password, combined with the salt, iterationCount and
        // keyLengthBits.
        final PBEKeySpec spec = new PBEKeySpec(source.toCharArray(), salt, KeyDerivation.iterationCount, KeyDerivation.keyLengthBits);
        final SecretKeyFactory secretKeyFactory = createKeyFactory();
        final SecretKey secretKey = this.deriveKey(spec, secretKeyFactory);
        final MessageDigest messageDigest = createDigest();
        // The encoded key is hashed again, so the identifier's length is set by the digest
        // algorithm rather than by keyLengthBits.
        final byte[] bytes = messageDigest.digest(secretKey.getEncoded());

        // Format
        final String hexString = HexCodec.toHex(bytes);
        // The '-' separator and groupSize are the only formatting inputs; changing either changes
        // every identifier produced, so previously stored identifiers would no longer match.
        final String result = this.formatter.chunkAndJoin(hexString, '-', KeyDerivation.groupSize);

        return result;
    }

    /**
     * Unchecked wrapper that lets provider and key-spec failures leave deriveIdentifier without
     * extra throws clauses.
     */
    public static final class KeyDerivationException extends RuntimeException {

        public KeyDerivationException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
