/*
 * Overrides getPassword, getSalt and getIv of AesCipherBase with values built from three static
 * sources produced by CodeGenerator. The password characters are returned unchanged. The salt and
 * IV are Base64-decoded on every call, and the character array they came from is wiped in a
 * finally block. The constructor runs only the implicit superclass constructor and calls nothing
 * else.
 */
package hr.telleza.android.crypto2;

import android.util.Base64;

import hr.telleza.android.tokenbasesdk.dataModel.CodeGenerator;
import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

final public class StandardKeyProvider extends AesCipherBase {

    /**
     * Character source of the password; getPassword returns it without decoding.
     */
    private final static SecretCharBuffer passwordSource = CodeGenerator.create()
            .variantAh().variantM().variantAI().variantL().variantB().variantV()
            .variantAM().variantAq().variantI().variantK().variantP().variantVx()
            .variantM().variantV().variantAN().variantFx().variantN().variantZ()
            .variantL().variantLx().variantAM().variantFx().variantQ().variantAM()
            .variantR().variantAH().variantX().variantAa().variantAD().variantX()
            .variantV().variantB().variantAB().variantJ().variantQx().variantH()
            .variantN().variantFx().variantX().variantRR().variantAA().variantKx()
            .variantAv().variantUx().variantYx().variantAM().variantAF().variantY()
            .variantUx().variantZx().variantZ().variantAG().variantL().variantAL()
            .variantA().variantE().variantAv().variantKx().variantAP().variantX()
            .variantB().variantA().variantH().variantAC().variantT().variantAv()
            .variantKx().variantV().variantAM().variantFx().variantY().variantW()
            .variantAK().variantD().variantX().variantT().variantAI().variantS()
            .variantFx().variantV().variantAM().variantQx().variantNx().variantAJ()
            .variantZ().variantQ().variantWx().variantWx()
    .generateOrNull();

    /**
     * Base64 text of the salt, decoded on each getSalt call.
     */
    private final static SecretCharBuffer firstKeySource = CodeGenerator.create()
            .variantAa().variantAA().variantB().variantA().variantF().variantV()
            .variantT().variantV().variantQ().variantX().variantAM().variantAC()
            .variantAA().variantN().variantD().variantW().variantZ().variantV()
            .variantX().variantFx().variantZ().variantI().variantWx().variantWx()
    .generateOrNull();

    /**
     * Base64 text of the IV, decoded on each getIv call.
     */
    private final static SecretCharBuffer secondKeySource = CodeGenerator.create()
            .variantG().variantC().variantAI().variantMx().variantB().variantAM()
            .variantTx().variantN().variantRx().variantVx().variantA().variantAO()
            .variantAv().variantX().variantFx().variantW().variantAB().variantV()
            .variantAA().variantZ().variantQ().variantR().variantWx().variantWx()
    .generateOrNull();

    /**
     * Does not call initCiphers, unlike LegacyKeyProvider; only the implicit no-argument
     * superclass constructor runs.
     */
    public StandardKeyProvider() throws TokenBaseException {
    }

    @Override
    public final char[] getPassword() throws TokenBaseException {
        // Not wiped here; the caller owns the returned array.
        char[] result = passwordSource.toCharArray();
        return result;
    }

    @Override
    public final byte[] getSalt() throws TokenBaseException {
        char[] salt = null;
        // Because the wipe is in finally, the character array is cleared whether decoding succeeds
        // or throws; only the decoded bytes leave the method.
        try {
            salt = firstKeySource.toCharArray();
            char[] result = salt;

            // Flag 0 is Base64.DEFAULT; malformed text throws IllegalArgumentException, which is
            // not wrapped in TokenBaseException.
            byte[] bytes = Base64.decode(new String(result), 0);
            return bytes;
        } finally {
            // The decoded source characters are wiped once used.
            SecretCharBuffer.wipe(salt);
        }
    }

    @Override
    public final byte[] getIv() throws TokenBaseException {
        char[] iv = null;
        // Same decode-then-wipe sequence as getSalt, applied to the IV source.
        try {
            iv = secondKeySource.toCharArray();
            char[] result = iv;

            byte[] bytes = Base64.decode(new String(result), 0);
            return bytes;
        } finally {
            // The decoded source characters are wiped once used.
            SecretCharBuffer.wipe(iv);
        }
    }

    /**
     * Only delegates to the superclass finalizer.
     */
    @Override
    final protected void finalize() throws Throwable {
        super.finalize();
    }
}
