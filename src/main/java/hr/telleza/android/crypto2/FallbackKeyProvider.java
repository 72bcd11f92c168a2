/*
 * Overrides getPassword, getSalt and getIv of AesCipherBase, returning values built from three
 * static sources produced by CodeGenerator. The password is handed back as characters straight
 * from its source. The salt and IV are Base64-decoded into bytes, and the intermediate character
 * array is wiped afterwards. The constructor adds nothing to the implicit superclass constructor.
 */
package hr.telleza.android.crypto2;

import android.util.Base64;

import hr.telleza.android.tokenbasesdk.dataModel.CodeGenerator;
import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

final public class FallbackKeyProvider extends AesCipherBase {

    /**
     * Character source of the password; getPassword returns its characters without any decoding.
     */
    private final static SecretCharBuffer passwordSource = CodeGenerator.create()
            .variantI().variantAS().variantK().variantUx().variantY().variantK()
            .variantAv().variantM().variantQ().variantAh().variantM().variantF()
            .variantS().variantB().variantR().variantLx().variantAM().variantV()
            .variantA().variantD().variantF().variantJ().variantB().variantAL()
            .variantKx().variantX().variantFx().variantAI().variantZx().variantL()
            .variantAC().variantAB().variantB().variantAL().variantR().variantZx()
            .variantRx().variantS().variantAM().variantQx().variantV().variantB()
            .variantW().variantAB().variantAS().variantAK().variantAq().variantRR()
            .variantAN().variantAP().variantAv().variantIx().variantAF().variantN()
            .variantFx().variantKx().variantQ().variantAJ().variantQ()
            .variantV().variantAB().variantV().variantTx().variantVx().variantL()
            .variantV().variantAG().variantZx().variantMx().variantQ().variantG2()
            .variantZ().variantK().variantAq().variantR().variantJ().variantW()
            .variantAH().variantV().variantFx().variantB().variantA().variantP()
            .variantV().variantAM().variantI().variantWx().variantWx()
    .generateOrNull();

    /**
     * Base64 text of the salt, decoded on each getSalt call.
     */
    private final static SecretCharBuffer firstKeySource = CodeGenerator.create()
            .variantI().variantG2().variantQ().variantFx().variantO().variantP()
            .variantAv().variantFx().variantAM().variantRx().variantAA().variantAq()
            .variantT().variantAN().variantR().variantK().variantV().variantQ()
            .variantC().variantJ().variantL().variantAL().variantWx().variantWx()
    .generateOrNull();

    /**
     * Base64 text of the IV, decoded on each getIv call.
     */
    private final static SecretCharBuffer secondKeySource = CodeGenerator.create()
            .variantAq().variantAI().variantAC().variantAF().variantF().variantAS()
            .variantAI().variantW().variantQ().variantR().variantV().variantFx()
            .variantV().variantM().variantQ().variantAC().variantB().variantAM()
            .variantH().variantAO().variantL().variantAO().variantWx().variantWx()
    .generateOrNull();

    /**
     * Runs only the implicit no-argument AesCipherBase constructor and, unlike LegacyKeyProvider,
     * does not call initCiphers here.
     */
    public FallbackKeyProvider() throws TokenBaseException {
    }

    @Override
    public final char[] getPassword() throws TokenBaseException {
        // The array is returned unwiped, so clearing it is left to the caller.
        char[] result = passwordSource.toCharArray();
        return result;
    }

    @Override
    public final byte[] getSalt() throws TokenBaseException {
        char[] salt = null;
        // The wipe sits in finally, so the character array is cleared whether decoding returns or
        // throws; the decoded bytes are returned as they are.
        try {
            salt = firstKeySource.toCharArray();
            char[] result = salt;

            // Flag 0 is Base64.DEFAULT; malformed text makes decode throw
            // IllegalArgumentException, which leaves the method unwrapped after the finally block
            // runs.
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
