package hr.garlador.android.integrity.crypto

import hr.garlador.android.integrity.spi.DigestSource
import hr.garlador.android.integrity.spi.StreamDigester
import hr.eldeNex.eldeNex.BEOPZK.util.RandomSource
import java.io.IOException
import java.io.InputStream
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Expects a stream laid out as a 16-byte IV followed by ciphertext, and decrypts it with a key
 * taken from keySource.
 */
internal class AesStreamDecryptor (private val keySource: DigestSource) : StreamDigester {
    /**
     * The cipher is created once per decryptor and re-initialised with a fresh key and IV on every
     * call.
     */
    private val cipher = Cipher.getInstance(transformation.tryGenerate().toString())

    @Throws(
        IOException::class,
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        InvalidKeySpecException::class
    )
    override fun digestStream(stream: InputStream): ByteArray {
        val iv = ByteArray(16)
        // The key bytes are recomputed from keySource on each call.
        val key = SecretKeySpec(keySource.computeDigest(), keyAlgorithm.tryGenerate().toString())

        // Reads the IV bytes first, so the cipher stream starts at the ciphertext.
        stream.read(iv)

        cipher.init(
            Cipher.DECRYPT_MODE,
            key,
            IvParameterSpec(iv)
        )

        val cipherStream = CipherInputStream(stream, cipher)
        // The whole remaining stream is decrypted into memory at once.
        val decrypted = cipherStream.readBytes()

        cipherStream.close()
        // The caller's stream is closed here as well, so it cannot be reused afterwards.
        stream.close()

        return decrypted
    }

    companion object {
        /**
         * Both names are built once when the class loads and are shared by every instance.
         */
        private val transformation: RandomSource
        private val keyAlgorithm: RandomSource

        // Cipher transformation and key algorithm names are assembled at class load.
        init {
            val start = RandomSource.create()
                .emptySourceW().emptySourceH2().emptySourceF2().emptySourceU()
            val firstWrap = RandomSource.ChainedSourceH(start, start)
            val secondWrap = RandomSource.ChainedSourceE(firstWrap, firstWrap)
            val resumed = RandomSource.ChainedSourceI(secondWrap, secondWrap).emptySourceU()
            transformation = RandomSource.ChainedSourceF(resumed, resumed)
                .emptySourceD2().emptySourceL().emptySourceM().emptySourceUpperL().emptySourceUpperL()
                .emptySourceN().emptySourceO().emptySourceQ()

            keyAlgorithm = RandomSource.create()
                .emptySourceW().emptySourceH2().emptySourceF2()
        }
    }
}
