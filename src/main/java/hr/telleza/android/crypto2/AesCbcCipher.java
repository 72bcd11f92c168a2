/*
 * Decrypts AES-CBC data with PKCS5 padding. The key comes in as hex text and the IV comes from a
 * shared static buffer. The constructor decodes both and keeps one Cipher set to decrypt mode.
 * Each decrypt call runs doFinal, which resets the cipher to its initialised state, so calls do
 * not affect each other. Encryption is refused, and every failure surfaces as
 * TokenBaseException(-32).
 */
package hr.telleza.android.crypto2;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import hr.telleza.android.tokenbasesdk.dataModel.CodeGenerator;
import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.tokenbasesdk.interfaces.CipherProcessor;

/**
 * AES/CBC decryptor with a fixed IV and a hex encoded key. Encryption is not supported.
 */
public final class AesCbcCipher implements CipherProcessor
{
    /**
     * Built once when the class loads and shared by all instances. Its hex text must decode to 16
     * bytes, the AES block size, or init fails below.
     */
    private static final SecretCharBuffer ivValue = CodeGenerator.create()
            .variantY().variantN().variantAv().variantY().variantB().variantBl()
            .variantAq().variantMx().variantBs().variantAq().variantAv().variantN().variantX().variantO()
            .variantY().variantYx().variantO().variantBo().variantY().variantBl().variantY().variantBo()
            .variantZx().variantB().variantY().variantB().variantK().variantB().variantAv().variantN()
            .variantX().variantAq().generateOrNull();

    /* decrypting cipher, initialised with the supplied key */
    private Cipher cipher;

    /**
     * CTOR
     */
    public AesCbcCipher(SecretCharBuffer aesKey) throws TokenBaseException
    {
        try {
            // create and initialize our cryptographic params.
            IvParameterSpec ivSpec = new IvParameterSpec(HexCodec.fromHex(ivValue.toString()));

            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] encKey = HexCodec.fromHex(aesKey.toString());
            // The decoded key must be 16, 24 or 32 bytes, so the hex text needs 32, 48 or 64
            // characters; for example, 64 characters give a 256-bit key. Any other length throws
            // InvalidKeyException, which the catch below handles.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(encKey, 0, encKey.length, "AES"), ivSpec);
        }
        catch (GeneralSecurityException e) {
            // Algorithm, padding, key and IV errors all collapse into this one code, and the cause
            // is discarded.
            throw new TokenBaseException(-32);
        }
    }

    @Override
    public final int getBlockSize()
    {
        return 0;
    }

    @Override
    public final byte[] encrypt(byte[] incoming, byte[] processed) throws TokenBaseException
    {
        throw new TokenBaseException(-32);   // not supported.
    }

    @Override
    public final byte[] decrypt(byte[] incoming, byte[] processed) throws TokenBaseException
    {
        try {
            // Input whose length is not a multiple of 16 raises IllegalBlockSizeException. A wrong
            // key or damaged data usually raises BadPaddingException. Both map to the same -32
            // code, so callers cannot tell them apart.
            return cipher.doFinal(incoming);
        }
        catch (IllegalBlockSizeException e1) {
            throw new TokenBaseException(-32);
        }
        catch (BadPaddingException e2) {
            throw new TokenBaseException(-32);
        }
    }

    @Override
    public final void close() throws IOException
    {
        // empty body, no resources to release.
    }

}
