package hr.telleza.android.crypto2;

import android.util.Base64;
import hr.telleza.android.tokenbasesdk.dataModel.CodeGenerator;
import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

/**
 * Implements the password, salt and IV hooks of AesCipherBase for a wrapped key. The password is a
 * fixed built-in seed. The salt is derived by running deriveKey over the caller's wrapped key with
 * a stored Base64 value as salt. The IV is stored Base64 text. The constructor stores the wrapped
 * key before initCiphers, since only getSalt reads it.
 */
public final class WrappedKeyProvider extends AesCipherBase
{
    /**
     * Returned whole as the password; no caller input is appended, unlike the root wrap providers.
     */
    private static final SecretCharBuffer wrapSeedKey = CodeGenerator.create()
            .variantAv().variantBf().variantNx().variantUx().variantIx().variantB().variantE().variantBk()
            .variantW().variantSx().variantF().variantV().variantZx().variantBc().variantG2().variantJx()
            .variantZ().variantBa().variantKx().variantZx().variantBh().variantT().variantBm().variantI()
            .variantBi()
            .variantT().variantSx().variantZx().variantBi().variantBo().variantBm().variantBa().variantBn()
            .variantBf().variantX().variantG().variantLx().variantLx().variantKx().variantBp().variantF()
            .variantBh().variantH().variantNx().variantA().variantD().variantM().variantS().variantAa()
            .variantU()
            .variantB().variantJx().variantX().variantY().variantYx().variantYx().variantAh().variantZ()
            .variantD().variantAv().variantM().variantP2().variantS().variantV().variantAh().variantBd()
            .variantBd().variantBh().variantHx().variantBb().variantL().variantFx().variantA().variantKx()
            .variantR().variantO()
            .variantQx().variantI().variantP2().variantBk().variantBg().variantP().variantS().variantJ()
            .variantM().variantR().variantWx().variantWx().generateOrNull();
    /**
     * Base64 text decoded and then passed to deriveKey; it is never returned as is.
     */
    private static final SecretCharBuffer wrapDataKey = CodeGenerator.create().variantK().variantHx().variantBa()
            .variantH().variantO().variantY().variantN().variantBd().variantBk().variantY().variantJ().variantS()
            .variantBn().variantI().variantBi().variantQx().variantX().variantK().variantSx().variantBs()
            .variantZx().variantR().variantWx().variantWx().generateOrNull();
    /**
     * Base64 text decoded into the IV.
     */
    private static final SecretCharBuffer wrapTailKey = CodeGenerator.create().variantYx().variantBk().variantKx()
            .variantN().variantX().variantBn().variantO().variantG2().variantK().variantM().variantAh()
            .variantBp().variantU().variantBh().variantUx().variantBj().variantA().variantIx().variantBb()
            .variantIx().variantX().variantBo().variantWx().variantWx().generateOrNull();
    /**
     * Kept by reference from the constructor. The salt, and therefore the derived result, depends
     * on it.
     */
    private SecretCharBuffer wrappedKey;
    
    /**
     * CTOR
     */
    public WrappedKeyProvider(SecretCharBuffer wKey) throws TokenBaseException
    {
        // Uses the one-argument base constructor, unlike the other wrap providers, which pass
        // (false, true).
        super(false);
        wrappedKey = wKey;
        // Runs after wrappedKey is assigned. Calling it first would leave the field null if
        // getSalt is reached.
        initCiphers();
    }

    @Override
    public final char[] getPassword() throws TokenBaseException
    {
        return wrapSeedKey.toCharArray();
    }

    @Override
    public final byte[] getSalt() throws TokenBaseException
    {
        char[] charSym = null;
        try {
            charSym = wrapDataKey.toCharArray();
            
            // Base64.decode throws IllegalArgumentException on malformed text, and the catch below
            // wraps it.
            byte[] saltVal = Base64.decode(new String(charSym), Base64.DEFAULT);
            // the salt is derived from the wrapped key and the stored salt value.
            byte[] newSalt = AesCipherBase.deriveKey(wrappedKey.toCharArray(), saltVal, saltVal.length).getEncoded();
            // The salt is the encoded form of the derived key, recomputed on every call.
            return newSalt;
        }
        catch (Exception e) {
            // Any failure becomes TokenBaseException(-1) with the cause attached.
            throw new TokenBaseException(-1, e);
        }
        finally {
            // Wipes the char copy of the stored text on every path.
            SecretCharBuffer.wipe(charSym);
        }
    }

    @Override
    public final byte[] getIv() throws TokenBaseException
    {
        char[] charSym = null;
        try {
            charSym = wrapTailKey.toCharArray();
            // Nothing is caught here, so bad Base64 surfaces as IllegalArgumentException.
            return Base64.decode(new String(charSym), Base64.DEFAULT);
        }
        finally {
            SecretCharBuffer.wipe(charSym);
        }
    }
    
    @Override
    protected final void finalize() throws Throwable
    {
        // No per-instance passphrase exists here, so only the base class finalizer runs.
        super.finalize();
    }
}
