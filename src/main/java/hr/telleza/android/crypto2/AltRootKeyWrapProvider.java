package hr.telleza.android.crypto2;

import android.util.Base64;
import hr.telleza.android.tokenbasesdk.dataModel.CodeGenerator;
import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

/**
 * Implements the password, salt and IV hooks of AesCipherBase. The password is the caller's data
 * blob followed by a built-in seed. The salt is not stored as is: a stored Base64 value is run
 * through deriveKey together with the wrapper key. The IV is stored Base64 text, decoded on each
 * call. The constructor sets the passphrase and wrapper before calling initCiphers, and finalize
 * clears the passphrase.
 */
public final class AltRootKeyWrapProvider extends AesCipherBase
{
    /**
     * Used only as the tail of the passphrase, so the passphrase differs for every data blob.
     */
    private static final SecretCharBuffer altRootSeedKey = CodeGenerator.create()
            .variantM().variantG().variantA().variantI().variantQx().variantZx().variantI().variantBf()
            .variantC().variantBo().variantYx().variantAv().variantTx().variantBm().variantZx().variantAh()
            .variantE().variantNx().variantL().variantK().variantLx().variantQx().variantI().variantBs()
            .variantMx()
            .variantBp().variantZx().variantAq().variantK().variantBp().variantBn().variantBf().variantVx()
            .variantN().variantJx().variantY().variantBl().variantBf().variantMx().variantY().variantBl()
            .variantBl().variantG().variantP().variantBa().variantBb().variantL().variantBf().variantU()
            .variantFx().variantAq().variantW().variantBi().variantBc().variantC().variantKx().variantFx()
            .variantBd().variantBh().variantBp().variantBb().variantAv().variantZx().variantH().variantBm()
            .variantC().variantAv().variantBg().variantY().variantX().variantBb().variantK().variantI()
            .variantP2().variantBf().variantLx().variantBi().variantS().variantAa().variantBb().variantM()
            .variantH().variantYx().variantLx().variantA().variantVx().variantWx().variantWx().generateOrNull();

    /**
     * Base64 text that getSalt decodes and passes through deriveKey; it is never returned
     * directly.
     */
    private static final SecretCharBuffer altRootDataKey = CodeGenerator.create()
            .variantO().variantBb().variantMx().variantRx().variantBh().variantBl().variantQ().variantBi()
            .variantP2().variantBk().variantJx().variantO().variantO().variantMx().variantS()
            .variantB().variantBl().variantIx().variantQx().variantS().variantRx().variantAh().variantWx()
            .variantWx().generateOrNull();

    /**
     * Base64 text that getIv decodes and returns as the IV.
     */
    private static final SecretCharBuffer altRootTailKey = CodeGenerator.create()
            .variantBl().variantI().variantG().variantBo().variantAv().variantY().variantE().variantG2()
            .variantT().variantAa().variantE().variantFx().variantBp().variantUx()
            .variantKx().variantSx().variantR().variantSx().variantN().variantLx().variantZ()
            .variantBo().variantWx().variantWx().generateOrNull();

    /* our private keying material, passphrase */
    private SecretCharBuffer altRootKey;
    
    /* wrapper key, used to derive the salt */
    private SecretCharBuffer altWrapperKey;

    /**
     * CTOR
     */
    public AltRootKeyWrapProvider(SecretCharBuffer wrapper, SecretCharBuffer dataBlob, boolean flag) throws TokenBaseException
    {
        super(false, true);
        
        // the passphrase is the given data blob followed by the seed key.
        altRootKey = new SecretCharBuffer();
        // Each concat result is reassigned because the returned buffer is the one kept. Order
        // matters: for blob "ab" and seed "cd" the passphrase reads "abcd".
        altRootKey = altRootKey.concat(dataBlob, true);
        altRootKey = altRootKey.concat(altRootSeedKey, true);
        // Only the reference is stored, so anything done to the caller's buffer later also affects
        // the salt derived from it.
        altWrapperKey = wrapper;
        
        // Runs last, after both fields are assigned. Calling it earlier would leave them null for
        // any getter it reaches.
        initCiphers();
    }

    @Override
    public final char[] getPassword() throws TokenBaseException
    {
        return altRootKey.toCharArray();
    }

    @Override
    public final byte[] getSalt() throws TokenBaseException
    {
        char[] charSym = null;
        try {
            charSym = altRootDataKey.toCharArray();
            
            // Base64.decode throws IllegalArgumentException on malformed text, and the catch below
            // wraps that like any deriveKey failure.
            byte[] encSalt = Base64.decode(new String(charSym), Base64.DEFAULT);
            // the salt is derived from the wrapper key and the stored salt value.
            encSalt = AesCipherBase.deriveKey(altWrapperKey.toCharArray(), encSalt, encSalt.length).getEncoded();
            // The salt is the encoded form of the key deriveKey returns. It is recomputed on every
            // call rather than cached.
            return encSalt;
        }
        catch (Exception ge) {
            // Every failure, checked or not, becomes TokenBaseException(-1) with the original
            // exception kept as the cause.
            throw new TokenBaseException(-1, ge);
        }
        finally {
            // Runs on success and failure alike, wiping the temporary char copy of the stored
            // text.
            SecretCharBuffer.wipe(charSym);
        }
    }

    @Override
    public final byte[] getIv() throws TokenBaseException
    {
        char[] charSym = null;
        try {
            charSym = altRootTailKey.toCharArray();
            // Unlike getSalt, this method catches nothing, so a Base64 failure leaves as an
            // unchecked IllegalArgumentException.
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
        // The field is null if construction failed before the passphrase was assigned, or if it
        // was already cleared here.
        if (altRootKey != null) {
            altRootKey.clear();
            altRootKey = null;
        }
    }
}
