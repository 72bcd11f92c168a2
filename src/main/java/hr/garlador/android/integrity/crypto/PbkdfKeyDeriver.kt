package hr.garlador.android.integrity.crypto

import hr.garlador.android.integrity.digest.Sha256Hasher
import hr.garlador.android.integrity.scan.base.KeyMaterial
import hr.garlador.android.integrity.spi.DigestSource
import hr.shared.text.codec.encoding.ByteEncoder
import hr.eldeNex.eldeNex.BEOPZK.util.RandomSource
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

/**
 * Derives a 256-bit key from key material through a password-based key spec.
 */
internal class PbkdfKeyDeriver(private val keyMaterial: KeyMaterial) : DigestSource {
    @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    override fun computeDigest(): ByteArray {
        // The counter is appended in lowercase hex. For example, prefix "a", suffix "b" and
        // counter 255 give "abff".
        val combined = keyMaterial.prefix + keyMaterial.suffix + keyMaterial.counter.toString(16)
        // The hash of the combined string's UTF-8 bytes, encoded as text, becomes the password.
        val intermediate = ByteEncoder.encode(Sha256Hasher.hash(combined.toByteArray(Charsets.UTF_8)))

        // Uses 10,000 iterations and a 256-bit output. Changing either value changes every key
        // derived here.
        val spec = PBEKeySpec(
            intermediate.toCharArray(),
            saltSpec.tryGenerate().toString().encodeToByteArray(),
            10_000,
            256
        )

        // A new factory is fetched on every call.
        val factory = SecretKeyFactory.getInstance(keyFactoryAlgorithm.tryGenerate().toString())

        return factory.generateSecret(spec).encoded
    }

    companion object {
        /**
         * Built once when the class loads and reused for every derivation.
         */
        private val keyFactoryAlgorithm = RandomSource.create()
            .emptySourceL()
            .emptySourceQ2()
            .emptySourceR()
            .emptySourceD()
            .emptySourceP2()
            .sourceWith2()
            .emptySourceZ()
            .emptySourceN()
            .emptySourceI()
            .emptySourceF()
            .emptySourceP()
            .emptySourceI2()
            .emptySourceM()
            .emptySourceH()
            .emptySourceF2()
            .emptySourceP()
            .emptySourceW()
            .sourceWith1()

        private val saltSpec: RandomSource

        // The salt is assembled at class load.
        init {
            val start = RandomSource.create()
                .emptySourceD2().emptySourceK().emptySourceN().emptySourceY().emptySourceQ().emptySourceM2()
            val middle = RandomSource.ChainedSourceV0(start, start)
                .emptySourceJ().emptySourceS().emptySourceG2().emptySourceC2().emptySourceK2().emptySourceC()
                .emptySourceO().emptySourceQ()
                .emptySourceK2().emptySourceC().emptySourceG2().emptySourceC2().emptySourceO().emptySourceY()
                .emptySourceK2().sourceWith2()
                .emptySourceM2().emptySourceC().emptySourceY().emptySourceJ().emptySourceJ2().emptySourceUpperL()
                .emptySourceN().sourceWith2()
                .emptySourceM2().emptySourceG().emptySourceK2().emptySourceC().emptySourceS2().emptySourceC()
                .emptySourceJ().emptySourceJ()
                .emptySourceY().emptySourceD2().emptySourceJ2().emptySourceN().emptySourceI2().emptySourceJ2()
                .emptySourceO2().emptySourceUpperL()
            saltSpec = RandomSource.ChainedSourceS(middle, middle)
                .emptySourceK().emptySourceG2().emptySourceY().emptySourceD2().emptySourceN().emptySourceH()
                .emptySourceV().emptySourceM2()
                .emptySourceK2().emptySourceD2().emptySourceH().emptySourceN().emptySourceI2().emptySourceD2()
                .emptySourceE2().emptySourceS()
                .emptySourceO().emptySourceUpperL().emptySourceJ().emptySourceY().emptySourceD2().emptySourceN()
                .emptySourceG2().emptySourceC2()
                .emptySourceC().emptySourceO().emptySourceY()
        }
    }
}
