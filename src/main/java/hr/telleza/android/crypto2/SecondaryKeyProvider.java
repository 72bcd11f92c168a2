package hr.telleza.android.crypto2;

import android.util.Base64;
import hr.telleza.android.tokenbasesdk.dataModel.CodeGenerator;
import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

/**
 * Implements the password, salt and IV hooks of AesCipherBase from three built-in static values
 * that never depend on the caller. The password is the first value as chars. Salt and IV are
 * decoded from the other two as Base64 on each call, and the temporary char copies are wiped after
 * decoding. Each instance is stateless, and finalize only passes on to the base class.
 */
public final class SecondaryKeyProvider extends AesCipherBase
{
    /**
     * Handed out as the password characters with no decoding.
     */
    private static final SecretCharBuffer alternatePrimaryKey =
        CodeGenerator.create()
                .variantB().variantG().variantYx().variantBb().variantSx().variantK().variantBo().variantBf()
                .variantQ().variantBl().variantG().variantBi().variantH().variantBc().variantBf().variantK()
                .variantQ().variantBm().variantBh().variantS().variantBs().variantQx().variantBh().variantBl()
                .variantLx().variantB().variantJ().variantUx().variantAh().variantSx().variantN().variantBc()
                .variantBb().variantBa().variantBn().variantE().variantAa().variantQx().variantJ().variantQx()
                .variantBg().variantBl().variantVx().variantT().variantUx().variantC().variantUx().variantSx()
                .variantH()
                .variantBm().variantZx().variantBs().variantMx().variantO().variantP().variantBf().variantG()
                .variantT().variantLx().variantBm().variantBi().variantJ().variantLx().variantTx().variantU()
                .variantV().variantV().variantR().variantTx().variantBo().variantBl().variantNx().variantI()
                .variantU()
                .variantMx().variantH().variantBh().variantBi().variantFx().variantLx().variantG().variantT()
                .variantAq().variantBj().variantP2().variantR().variantWx().variantWx().generateOrNull();
    /**
     * Base64 text that becomes the salt bytes.
     */
    private static final SecretCharBuffer alternateSecondaryKey =
        CodeGenerator.create().variantHx().variantHx().variantG2().variantAq().variantW().variantNx().variantFx()
                .variantO().variantB().variantUx().variantYx().variantAh().variantBa().variantIx().variantBf()
                .variantKx().variantMx().variantA().variantS().variantM().variantX().variantAh().variantWx()
                .variantWx().generateOrNull();
    /**
     * Base64 text that becomes the IV bytes.
     */
    private static final SecretCharBuffer alternateTertiaryKey =
        CodeGenerator.create().variantUx().variantLx().variantE().variantU().variantMx().variantRx().variantI()
                .variantW().variantL().variantF().variantJ().variantM().variantV().variantF().variantP().variantC()
                .variantMx().variantBm().variantS().variantBf().variantT().variantBo().variantWx().variantWx()
                .generateOrNull();

    /**
     * CTOR
     */
    public SecondaryKeyProvider() throws TokenBaseException
    {
        // base CTOR.
    }

    @Override
    public final char[] getPassword() throws TokenBaseException
    {
        // Every instance returns the same characters, because nothing from the caller is mixed in.
        return alternatePrimaryKey.toCharArray();
    }

    @Override
    public final byte[] getSalt() throws TokenBaseException
    {
        char[] charSym = null;
        try {
            charSym = alternateSecondaryKey.toCharArray();
            // Decoding allocates a new array each time, so callers own what they receive.
            return Base64.decode(new String(charSym), Base64.DEFAULT);
        }
        finally {
            // Runs whether decoding succeeded or threw, wiping the temporary chars.
            SecretCharBuffer.wipe(charSym);
        }
    }

    @Override
    public final byte[] getIv() throws TokenBaseException
    {
        char[] charSym = null;
        try {
            charSym = alternateTertiaryKey.toCharArray();
            // Unlike the wrap providers' getSalt, errors are not caught, so malformed Base64
            // escapes as IllegalArgumentException.
            return Base64.decode(new String(charSym), Base64.DEFAULT);
        }
        finally {
            SecretCharBuffer.wipe(charSym);
        }
    }

    @Override
    protected final void finalize() throws Throwable
    {
        // All secrets are static and shared, so nothing per instance needs clearing here.
        super.finalize();
    }
}
