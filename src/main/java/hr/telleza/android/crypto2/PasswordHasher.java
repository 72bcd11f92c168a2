package hr.telleza.android.crypto2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Objects;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import hr.telleza.android.tokenbasesdk.dataModel.CodeGenerator;
import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

/**
 * Hashes identifiers with a password-based key derivation and formats the digest in groups.
 */
public final class PasswordHasher {

    /**
     * Thrown when no algorithm exists or key generation fails.
     */
    public static final class HashException extends RuntimeException {
        public HashException() {
            super();
        }

        public HashException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * The algorithm name is built at runtime and reaches SecretKeyFactory.getInstance through
     * toString.
     */
    private static final SecretCharBuffer keyFactoryAlgorithm = CodeGenerator.create()
            .T().X().ap().c().as()
            .am().q().ak()
            .s().I().S().ah()
            .m().p().v().S().ao()
            .h().b();

    private static final SecretCharBuffer digestAlgorithm = CodeGenerator.create()
            .v().S().ao()
            .h()
            .b();

    /**
     * Used only through the public constructor. The private constructor is the only way to supply
     * another salt source.
     */
    private static final SecretCharBuffer defaultSalt = CodeGenerator.create()
            .j()
            .l().ag().J().R()
            .j().I().F().ak().K()
            .l().I().ag().k().K()
            .ad().t().A().al().o().ad().r().o()
            .al().i().k().ad().am().t().A().o().al().i()
            .s().ai().am().t().o().af().o().j().p().o()
            .i().s().G().k().p().o()
            .al().i().t().A().ad().o().al().ad().al()
            .i().l().ad().g().m().s().o().p().al()
            .i().k().af().g().o().D().m().G().k()
            .p().g().o().al().D().G().ad().af().m()
            .r().o().D().ai().s().Q().G().D()
            .b();


    /**
     * Parsed from builder text during class initialization. Text that is not numeric throws
     * NumberFormatException, which surfaces as ExceptionInInitializerError. For PBEKeySpec,
     * keyLength is in bits.
     */
    private static final int iterationCount = Integer.parseInt(CodeGenerator.create().h().D().D().D().b().toString());
    private static final int keyLength = Integer.parseInt(CodeGenerator.create().am().r().Y().b().toString());

    private static final int groupSize = Integer.parseInt(CodeGenerator.create().al().b().toString());

    private final StringFormatter formatter;
    private final SecretCharBuffer saltSource;

    /**
     * Creates a PasswordHasher using the default salt.
     *
     * @param formatter formatter used to group the resulting hash.
     */
    public PasswordHasher(final StringFormatter formatter) {
        this(formatter, defaultSalt);
    }

    /**
     * Hashes given identifier and returns result formatted and grouped using provided
     * formatter and separator.
     *
     * @param identifier identifier to be hashed.
     * @return hash of identifier formatted and grouped for usability.
     * @throws IllegalArgumentException thrown when identifier is empty.
     * @throws HashException            thrown when hash algorithms are not supported or errors with provided credentials.
     */
    public final String hash(final SecretCharBuffer identifier) throws TokenBaseException {
        // A null identifier throws NullPointerException and an empty one throws
        // IllegalArgumentException, both before any key derivation is done.
        Objects.requireNonNull(identifier);
        if (identifier.length() == 0)
            throw new IllegalArgumentException("Identifier cannot be empty string.");

        // The salt bytes come from the stored value, read through IdentityCipher.
        final PBEKeySpec keySpec = new PBEKeySpec(identifier.toCharArray(), saltSource.getStorage().decryptWith(IdentityCipher.getInstance(), null), iterationCount, keyLength);
        // The factory and digest are created on each call, so concurrent calls share no
        // MessageDigest or SecretKeyFactory state.
        final SecretKeyFactory keyFactory = createKeyFactory();
        final SecretKey key = generateKey(keySpec, keyFactory);
        final MessageDigest digest = createDigest();
        // The result is a digest of the derived key's encoded bytes, never the derived key itself.
        final byte[] digestBytes = digest.digest(key.getEncoded());
        // The hex text goes to the formatter with '-' and groupSize. How the groups are cut is
        // decided by the formatter.
        return formatter.format(HexUtil.toHex(digestBytes), '-', groupSize);
    }

    private PasswordHasher(final StringFormatter formatter, final SecretCharBuffer saltConverter) {
        this.formatter = formatter;
        this.saltSource = saltConverter;
    }

    /**
     * Generates secret according to given key spec.
     *
     * @param keySpec {@link PBEKeySpec}
     * @param factory {@link SecretKeyFactory}
     * @return SecretKey {@link SecretKey}
     * @throws HashException thrown on errors during secret generation.
     */
    private static SecretKey generateKey(PBEKeySpec keySpec, SecretKeyFactory factory) {
        // Only InvalidKeySpecException is wrapped. Other runtime exceptions from the factory pass
        // through unchanged.
        try {
            return factory.generateSecret(keySpec);
        } catch (InvalidKeySpecException e) {
            throw new HashException("Invalid key received for generating secret.", e);
        }
    }

    /**
     * Creates {@link MessageDigest} for hashing the derived key.
     *
     * @return MessageDigest {@link MessageDigest}
     * @throws HashException thrown on errors while creating message digest.
     */
    private static MessageDigest createDigest() {
        try {
            return MessageDigest.getInstance(digestAlgorithm.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new HashException("No algorithm found for SHA-1.", e);
        }
    }

    /**
     * Creates {@link SecretKeyFactory} for secret key generation
     *
     * @return SecretKeyFactory {@link SecretKeyFactory}
     * @throws HashException thrown on errors while creating key factory.
     */
    private static SecretKeyFactory createKeyFactory() {
        try {
            return SecretKeyFactory.getInstance(keyFactoryAlgorithm.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new HashException("No algorithm found for SecretKeyFactory.", e);
        }
    }
}
