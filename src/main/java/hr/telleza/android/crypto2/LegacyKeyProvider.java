/*
 * Overrides getPassword, getSalt and getIv of AesCipherBase with values built from three static
 * sources produced by CodeGenerator. Unlike the other providers, its constructor passes two flags
 * to AesCipherBase and then calls initCiphers, so the ciphers are set up within construction.
 * SecureKeyStore2 creates one of these as its cipher and uses it with no further setup. The salt
 * and IV are Base64-decoded, and their character arrays are wiped afterwards.
 */
package hr.telleza.android.crypto2;

import android.util.Base64;

import hr.telleza.android.tokenbasesdk.dataModel.CodeGenerator;
import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

final public class LegacyKeyProvider extends AesCipherBase {

    /**
     * Character source of the password; getPassword returns its characters as they are.
     */
    private final static SecretCharBuffer passwordSource = CodeGenerator.create()
            .variantM().variantNx().variantS().variantJ().variantAD().variantAH()
            .variantVx().variantX().variantL().variantK().variantAM().variantAG()
            .variantYx().variantL().variantAS().variantT().variantB().variantAa()
            .variantV().variantRx().variantG().variantX().variantMx().variantP2()
            .variantAK().variantAI().variantE().variantU().variantD().variantAF()
            .variantAv().variantAh().variantAM().variantAD().variantLx().variantAL()
            .variantI().variantF().variantS().variantQ().variantAO().variantE()
            .variantL().variantA().variantAF().variantAA().variantP2().variantAq()
            .variantYx().variantFx().variantG().variantT().variantAv().variantJx()
            .variantP2().variantHx().variantR().variantE().variantV().variantJx()
            .variantJx().variantM().variantAO().variantG().variantW().variantYx()
            .variantB().variantR().variantIx().variantAq().variantAF().variantS()
            .variantAa().variantS().variantM().variantP2().variantV().variantE()
            .variantA().variantP().variantTx().variantP2().variantAK().variantT()
            .variantLx().variantVx().variantWx().variantWx()
    .generateOrNull();

    /**
     * Base64 text of the salt, decoded on each getSalt call.
     */
    private final static SecretCharBuffer firstKeySource = CodeGenerator.create()
            .variantFx().variantQx().variantTx().variantLx().variantP().variantX()
            .variantJ().variantZ().variantAq().variantS().variantV().variantQ()
            .variantUx().variantO().variantAJ().variantTx().variantAN().variantMx()
            .variantW().variantAL().variantAS().variantAh().variantWx().variantWx()
    .generateOrNull();

    /**
     * Base64 text of the IV, decoded on each getIv call.
     */
    private final static SecretCharBuffer secondKeySource = CodeGenerator.create()
            .variantP().variantTx().variantP2().variantS().variantR().variantH()
            .variantN().variantAv().variantP2().variantUx().variantKx().variantAM()
            .variantAB().variantAJ().variantAG().variantNx().variantAI().variantP2()
            .variantC().variantV().variantAN().variantAh().variantWx().variantWx()
    .generateOrNull();

    public LegacyKeyProvider() throws TokenBaseException {
        // The superclass constructor must finish before initCiphers runs, and Java enforces that
        // order.
        super(false, true);
        // Initializes the ciphers here, because SecureKeyStore2 calls encrypt and decrypt on this
        // object without any other setup.
        this.initCiphers();
    }

    @Override
    public final char[] getPassword() throws TokenBaseException {
        // The array is returned unwiped; clearing it is up to the caller.
        char[] result = passwordSource.toCharArray();
        return result;
    }

    @Override
    public final byte[] getSalt() throws TokenBaseException {
        char[] salt = null;
        // The wipe in finally clears the character array on both the returning and the throwing
        // path; the decoded bytes go to the caller.
        try {
            salt = firstKeySource.toCharArray();
            char[] result = salt;

            // Flag 0 is Base64.DEFAULT; malformed text makes decode throw
            // IllegalArgumentException, which is not wrapped.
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
