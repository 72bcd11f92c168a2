package hr.telleza.android.crypto2;

import android.util.Base64;
import hr.telleza.android.tokenbasesdk.dataModel.CodeGenerator;
import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

/**
 * Implements the password, salt and IV hooks of AesCipherBase for a wrapped root key. The password
 * is the caller's data blob followed by a built-in seed. The salt is derived by running deriveKey
 * over the wrapper key with a stored Base64 value as salt. The IV is stored Base64 text. The
 * public constructor forwards to a private one, which sets the passphrase and wrapper before
 * initCiphers; finalize clears the passphrase.
 */
public final class RootKeyWrapProvider extends AesCipherBase
{
    /**
     * Used only as the passphrase tail, after the data blob.
     */
    private static final SecretCharBuffer rootSeedKey = CodeGenerator.create()
            .variantBm().variantG().variantBa().variantB().variantB().variantP().variantZ().variantFx().variantLx()
            .variantBd().variantBd().variantBk().variantYx().variantN().variantFx().variantYx().variantBf()
            .variantH().variantU().variantD().variantH().variantZx().variantW().variantG().variantAh()
            .variantBi().variantBl().variantK().variantZx().variantKx().variantBn().variantYx().variantBf()
            .variantHx().variantE().variantBs().variantTx().variantC().variantK().variantBl().variantLx()
            .variantFx().variantVx().variantNx().variantAv().variantVx().variantU().variantA().variantE()
            .variantIx()
            .variantS().variantL().variantFx().variantBo().variantBp().variantE().variantK().variantP2()
            .variantBo().variantIx().variantAh().variantKx().variantAh().variantBh().variantJ().variantZx()
            .variantFx().variantR().variantRx().variantW().variantAv().variantBm().variantZ().variantHx()
            .variantW()
            .variantG().variantP2().variantN().variantFx().variantJ().variantBi().variantM().variantBn()
            .variantY().variantC().variantAv().variantWx().variantWx().generateOrNull();

    /**
     * Base64 text decoded and passed to deriveKey; it never becomes the salt directly.
     */
    private static final SecretCharBuffer rootDataKey = CodeGenerator.create()
            .variantJ().variantRx().variantBa().variantBl().variantFx().variantU().variantZx().variantT().variantR()
            .variantG2().variantFx().variantBl().variantBc().variantP().variantBm().variantT().variantK()
            .variantT().variantD().variantX().variantE().variantD().variantWx().variantWx().generateOrNull();

    /**
     * Base64 text decoded into the IV on each call.
     */
    private static final SecretCharBuffer rootTailKey = CodeGenerator.create()
            .variantBg().variantRx().variantFx().variantW().variantG2().variantC().variantBm().variantB()
            .variantQ().variantAh().variantFx().variantSx().variantYx().variantBn().variantBi().variantD()
            .variantYx().variantD().variantL().variantBp().variantB().variantS().variantWx().variantWx()
            .generateOrNull();
    
    /* our private keying material, passphrase */
    private SecretCharBuffer rootKey;
    
    /* wrapper key, used to derive the salt */
    private SecretCharBuffer wrapperKey;

    /**
     * CTOR
     */
    public RootKeyWrapProvider(SecretCharBuffer wrapper, SecretCharBuffer dataBlob) throws TokenBaseException
    {
        // The only public way in; it always forwards true to the private constructor.
        this(wrapper, dataBlob, true);
    }

    /**
     * PRIVATE CTOR
     */
    private RootKeyWrapProvider(SecretCharBuffer wrapper, SecretCharBuffer dataBlob, boolean flag) throws TokenBaseException
    {
        super(false, true);
        
        // the passphrase is the given data blob followed by the seed key.
        rootKey = new SecretCharBuffer();
        // concat returns the buffer to keep, hence each reassignment. For blob "ab" and seed "cd"
        // the passphrase reads "abcd".
        rootKey = rootKey.concat(dataBlob, true);
        rootKey = rootKey.concat(rootSeedKey, true);
        // Only the reference is stored, so the caller's buffer must stay intact for as long as
        // getSalt may be called.
        wrapperKey = wrapper;
        
        // Runs after rootKey and wrapperKey are set. Moving it up would leave them null for any
        // getter it calls.
        initCiphers();
    }

    @Override
    public final char[] getPassword() throws TokenBaseException
    {
        return rootKey.toCharArray();
    }

    @Override
    public final byte[] getSalt() throws TokenBaseException
    {
        char[] charSym = null;
        try {
            charSym = rootDataKey.toCharArray();
            
            // Base64.decode throws IllegalArgumentException on bad text, and the catch below wraps
            // it.
            byte[] encSalt = Base64.decode(new String(charSym), Base64.DEFAULT);
            // the salt is derived from the wrapper key and the stored salt value.
            encSalt = AesCipherBase.deriveKey(wrapperKey.toCharArray(), encSalt, encSalt.length).getEncoded();
            // The encoded bytes of the key deriveKey returns serve as the salt. They are derived
            // again on every call.
            return encSalt;
        }
        catch (Exception ge) {
            // Any exception becomes TokenBaseException(-1), keeping the original as the cause.
            throw new TokenBaseException(-1, ge);
        }
        finally {
            // Wipes the char copy of the stored text even when decoding or derivation threw.
            SecretCharBuffer.wipe(charSym);
        }
    }

    @Override
    public final byte[] getIv() throws TokenBaseException
    {
        char[] charSym = null;
        try {
            charSym = rootTailKey.toCharArray();
            // No catch here: malformed text leaves as an unchecked IllegalArgumentException, not a
            // TokenBaseException.
            return Base64.decode(new String(charSym), Base64.DEFAULT);
        }
        finally {
            SecretCharBuffer.wipe(charSym);
        }
    }

    /**
     * Clears the passphrase before this object is garbage collected.
     */
    @Override
    protected final void finalize() throws Throwable
    {
        super.finalize();

        // The field is null if construction failed before the passphrase existed, or if it was
        // already cleared.
        if (rootKey != null) {
            rootKey.clear();
            rootKey = null;
        }
    }
}
