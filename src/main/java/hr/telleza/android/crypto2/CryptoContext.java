/*
 * Holds the table that maps each protection type to the CipherProcessor that reads data under it,
 * built once from the device fingerprint, an optional PIN and an application id. The three
 * PIN-based handlers are added only when a PIN was given. The same PIN flag decides, through
 * isAcceptedSign, whether positive or negative type codes count. Lookups normalise the type code
 * before searching the table, and they fail with code 17 once close has run.
 */
package hr.telleza.android.crypto2;

import hr.telleza.android.tokenbasesdk.dataModel.Attribute;
import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.tokenbasesdk.interfaces.CipherProcessor;

import java.util.HashMap;
import java.util.Map;

public final class CryptoContext implements AutoCloseable {
    /**
     * Set once in the constructor; decides which sign isAcceptedSign accepts.
     */
    private boolean hasPin;
    private Map<ProtectionType, CipherProcessor> handlers;
    /**
     * Boxed flag read by every lookup; only close sets it, and nothing clears it.
     */
    private Boolean closed = false;

    final CipherProcessor getHumanReadableHandler() throws TokenBaseException {
        return this.resolveHandler(PositiveProtectionType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
    }

    final CipherProcessor getLengthHandler() throws TokenBaseException {
        return this.resolveHandler(PositiveProtectionType.lengthWithLocalPasswordWithoutDeviceFingerprint);
    }

    /**
     * Example: a type with code -3 is looked up as 3, so it gets whatever handler the type for
     * code 3 has. Math.abs(-128) cast back to byte stays -128.
     */
    private CipherProcessor resolveHandler(ProtectionType type) throws TokenBaseException {
        if (this.closed) {
            throw new TokenBaseException(17);
        } else {
            byte code = (byte)Math.abs(type.getCode());
            ProtectionType resolvedType = EntryReader.typeFromCode(code);
            if (this.handlers.containsKey(resolvedType)) {
                return (CipherProcessor)this.handlers.get(resolvedType);
            } else if (code >= -9 && code <= 9) {
                throw new TokenBaseException(15);
            } else {
                return (CipherProcessor)this.handlers.get(PositiveProtectionType.skip);
            }
        }
    }

    final CipherProcessor getHandler(ProtectionType type) throws TokenBaseException {
        return this.resolveHandler(type);
    }

    /**
     * Passes a null PIN and application id, so hasPin is false and no PIN handlers are registered.
     */
    public static CryptoContext createWithoutPin(SecretCharBuffer deviceFingerprint) throws TokenBaseException {
        return new CryptoContext(deviceFingerprint, (SecretCharBuffer)null, (SecretCharBuffer)null);
    }

    public static CryptoContext create(SecretCharBuffer deviceFingerprint, SecretCharBuffer pin, SecretCharBuffer applicationId) throws TokenBaseException {
        return new CryptoContext(deviceFingerprint, pin, applicationId);
    }

    /**
     * With a PIN only positive codes pass, without one only negative codes; code 0 never passes.
     * Example: code -2 is accepted only when hasPin is false.
     */
    final boolean isAcceptedSign(Attribute attribute) throws TokenBaseException {
        if (this.closed) {
            throw new TokenBaseException(17);
        } else {
            boolean pinPresent = this.hasPin;
            byte code = attribute.getEncryptionType().getCode();
            return pinPresent ? code > 0 : code < 0;
        }
    }

    private CryptoContext(SecretCharBuffer deviceFingerprint, SecretCharBuffer pin, SecretCharBuffer applicationId) throws TokenBaseException {
        this.hasPin = pin != null;
        this.handlers = new HashMap<>();
        // none, rsaPublicDecryption and skip all map to IdentityCipher.getInstance().
        this.handlers.put(PositiveProtectionType.none, IdentityCipher.getInstance());
        if (pin != null) {
            this.handlers.put(PositiveProtectionType.withPinWithoutDeviceFingerPrint, new ChainedKeyProvider(pin, true));
            this.handlers.put(PositiveProtectionType.withPinWithDeviceFingerPrint, new AltRootKeyWrapProvider(deviceFingerprint, pin, true));
            this.handlers.put(PositiveProtectionType.withPinWithApplicationId, new RootKeyWrapProvider(applicationId, pin));
        }

        this.handlers.put(PositiveProtectionType.withLocalPasswordWithoutDeviceFingerPrint, new SecondaryKeyProvider());
        this.handlers.put(PositiveProtectionType.withLocalPasswordWithDeviceFingerPrint, new WrappedKeyProvider(deviceFingerprint));
        this.handlers.put(PositiveProtectionType.rsaPublicDecryption, IdentityCipher.getInstance());
        this.handlers.put(PositiveProtectionType.lengthWithLocalPasswordWithoutDeviceFingerprint, new FallbackKeyProvider());
        this.handlers.put(PositiveProtectionType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint, new StandardKeyProvider());
        this.handlers.put(PositiveProtectionType.tokenSNWithLocalPasswordWithoutDeviceFingerprint, new PrimaryKeyProvider());
        this.handlers.put(PositiveProtectionType.skip, IdentityCipher.getInstance());
    }

    @Override
    public final void close() {
        if (this.handlers != null) {
            for (CipherProcessor handler : this.handlers.values()) {
            }
        }

        // Only the flag changes; the handler map stays filled, but every later lookup fails with
        // 17.
        this.closed = true;
    }
}
