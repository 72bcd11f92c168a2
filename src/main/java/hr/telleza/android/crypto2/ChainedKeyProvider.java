package hr.telleza.android.crypto2;

import android.util.Base64;
import hr.telleza.android.tokenbasesdk.dataModel.CodeGenerator;
import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

/**
 * Implements the password, salt and IV hooks of AesCipherBase. The passphrase is a caller-supplied
 * chain followed by a built-in seed. Salt and IV come from stored Base64 text, decoded on each
 * call, and the temporary char copy is wiped afterwards. The one-argument constructor forwards to
 * the two-argument one, which builds the passphrase before initCiphers; finalize clears it.
 */
public final class ChainedKeyProvider extends AesCipherBase
{
    /**
     * Used only as the passphrase tail, so different chains give different passphrases.
     */
    private static final SecretCharBuffer chainSeedKey = CodeGenerator.create()
            .variantLx().variantAq().variantC().variantBc().variantE().variantK().variantW().variantD()
            .variantQx().variantJx().variantW().variantBo().variantX().variantVx().variantG().variantBm()
            .variantAq().variantO().variantBo().variantBj().variantB().variantBi().variantAh().variantS()
            .variantAv()
            .variantBa().variantH().variantW().variantFx().variantBf().variantG2().variantY().variantBb()
            .variantBl().variantH().variantO().variantK().variantZx().variantBd().variantYx().variantJ()
            .variantVx().variantR().variantBh().variantJx().variantG().variantU().variantP().variantKx()
            .variantKx()
            .variantKx().variantRx().variantBh().variantBo().variantBm().variantBn().variantIx().variantBc()
            .variantV().variantLx().variantM().variantAq().variantAq().variantP().variantUx().variantP()
            .variantG().variantM().variantFx().variantIx().variantBp().variantP2().variantBa().variantS()
            .variantG2()
            .variantBs().variantE().variantRx().variantTx().variantF().variantC().variantBp().variantAh()
            .variantVx().variantG2().variantAh().variantWx().variantWx().generateOrNull();

    /**
     * Base64 text decoded into the salt, used as is without further derivation.
     */
    private static final SecretCharBuffer chainDataKey = CodeGenerator.create().variantZx().variantVx().variantFx()
            .variantBf().variantAh().variantBg().variantX().variantZ().variantBh().variantBn().variantT()
            .variantHx().variantN().variantBc().variantKx().variantY().variantBb().variantAv().variantAa()
            .variantU().variantA().variantBo().variantWx().variantWx()
            .generateOrNull();

    /**
     * Base64 text decoded into the IV.
     */
    private static final SecretCharBuffer chainTailKey = CodeGenerator.create().variantAh().variantVx().variantBp()
            .variantL().variantK().variantS().variantBh().variantKx().variantHx().variantFx().variantBk()
            .variantFx().variantBb().variantE().variantAa().variantZx().variantRx().variantAa().variantH()
            .variantJx().variantS().variantVx().variantWx().variantWx().generateOrNull();
    
    /** our private keying material, passphrase */
    private SecretCharBuffer chainedKey;

    /**
     * CTOR
     */
    public ChainedKeyProvider(SecretCharBuffer chain) throws TokenBaseException
    {
        // Forwards with true; both constructors therefore build the same passphrase.
        this(chain, true);
    }

    /**
     * CTOR
     */
    public ChainedKeyProvider(SecretCharBuffer chain, boolean flag) throws TokenBaseException
    {
        super(false, true);
        
        // the passphrase is the given chain followed by the seed key.
        chainedKey = new SecretCharBuffer();
        // concat returns the buffer to keep, hence the reassignment. The chain comes first: for
        // chain "ab" and seed "cd" the result is "abcd".
        chainedKey = chainedKey.concat(chain, true);
        chainedKey = chainedKey.concat(chainSeedKey, true);
        
        // Called only after chainedKey is assigned. Otherwise getPassword would find a null field
        // if initCiphers reaches it.
        initCiphers();
    }

    @Override
    public final char[] getPassword() throws TokenBaseException
    {
        return chainedKey.toCharArray();
    }

    @Override
    public final byte[] getSalt() throws TokenBaseException
    {
        char[] charSym = null;
        try {
            charSym = chainDataKey.toCharArray();
            // Decodes a fresh array on every call. Malformed text escapes as an unchecked
            // IllegalArgumentException, because nothing here catches it.
            return Base64.decode(new String(charSym), Base64.DEFAULT);
        }
        finally {
            // Wipes the char copy whether decoding succeeded or threw.
            SecretCharBuffer.wipe(charSym);
        }
    }

    @Override
    public final byte[] getIv() throws TokenBaseException
    {
        char[] charSym = null;
        try {
            charSym = chainTailKey.toCharArray();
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

        // The field is null if the base constructor threw before the passphrase was built, or if
        // it was already cleared.
        if (chainedKey != null) {
            chainedKey.clear();
            chainedKey = null;
        }
    }
}
