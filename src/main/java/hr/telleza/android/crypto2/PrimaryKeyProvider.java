package hr.telleza.android.crypto2;

import android.util.Base64;
import hr.telleza.android.tokenbasesdk.dataModel.CodeGenerator;
import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

/**
 * Implements the password, salt and IV hooks of AesCipherBase entirely from built-in static
 * values, so every instance yields the same three. The password is the stored text returned as
 * chars. Salt and IV are stored Base64 text decoded on each call, and the temporary char copy is
 * wiped afterwards. Instances hold no state of their own, so finalize only passes on to the base
 * class.
 */
public final class PrimaryKeyProvider extends AesCipherBase
{
    /**
     * Returned as the password characters directly, without Base64 decoding.
     */
    private static final SecretCharBuffer primaryKey =
        CodeGenerator.create()
            .variantBg().variantBm().variantN().variantFx().variantWx().variantBn().variantY().variantN().variantJ()
            .variantUx().variantBf().variantQ().variantFx().variantNx().variantV().variantV().variantAv().variantR()
            .variantBn().variantO().variantWx().variantAq().variantA().variantI().variantBi()
            .variantT().variantD().variantQ().variantAq().variantB().variantMx().variantI().variantZ().variantBm()
            .variantFx().variantF().variantG().variantQ().variantBd().variantLx().variantBk().variantB().variantAh()
            .variantS().variantAq().variantFx().variantBi().variantRx().variantV().variantT().variantHx()
            .variantBa().variantJx().variantX().variantFx().variantH().variantV().variantFx().variantV().variantV()
            .variantYx().variantIx().variantK().variantBm().variantBn().variantP().variantI().variantQ().variantP2()
            .variantV().variantA().variantHx().variantRx().variantBp().variantRx().variantAq().variantN()
            .variantAq().variantP().variantBs().variantBm().variantRx().variantV().variantFx().variantA().variantI()
            .variantWx().variantWx().generateOrNull();
    /**
     * Base64 text that getSalt decodes into the salt bytes.
     */
    private static final SecretCharBuffer secondaryKey =
            CodeGenerator.create().variantRx().variantBm().variantV().variantFx().variantX().variantTx().variantIx()
                .variantN().variantYx().variantI().variantIx().variantZx().variantV().variantJx().variantYx()
                .variantIx().variantO().variantZx().variantAv().variantZ().variantIx().variantE().variantWx()
                .variantWx().generateOrNull();
    /**
     * Base64 text that getIv decodes into the IV bytes.
     */
    private static final SecretCharBuffer tertiaryKey =
            CodeGenerator.create().variantK().variantTx().variantRx().variantN().variantYx().variantVx().variantV()
                .variantIx().variantFx().variantZx().variantIx().variantT().variantBn().variantFx().variantBc()
                .variantZx().variantMx().variantIx().variantV().variantZx().variantFx().variantHx().variantWx()
                .variantWx().generateOrNull();

    /**
     * CTOR
     */
    public PrimaryKeyProvider() throws TokenBaseException
    {
        // base CTOR.
    }

    @Override
    public final char[] getPassword() throws TokenBaseException
    {
        // No caller input is mixed in, unlike the wrap providers, so the password is the same for
        // every instance.
        return primaryKey.toCharArray();
    }

    @Override
    public final byte[] getSalt() throws TokenBaseException
    {
        char[] charSym = null;
        try {
            charSym = secondaryKey.toCharArray();
            // Each call decodes into a new array, so a caller may change or wipe the result
            // without touching the stored text.
            return Base64.decode(new String(charSym), Base64.DEFAULT);
        }
        finally {
            // Wipes the temporary chars on both the normal and the exception path.
            SecretCharBuffer.wipe(charSym);
        }
    }

    @Override
    public final byte[] getIv() throws TokenBaseException
    {
        char[] charSym = null;
        try {
            charSym = tertiaryKey.toCharArray();
            // Nothing is caught here, so malformed text surfaces as IllegalArgumentException
            // rather than TokenBaseException.
            return Base64.decode(new String(charSym), Base64.DEFAULT);
        }
        finally {
            SecretCharBuffer.wipe(charSym);
        }
    }

    @Override
    protected final void finalize() throws Throwable
    {
        // All key material is static and shared, so there is nothing per instance to clear.
        super.finalize();
    }
}
