package hr.garlador.android.integrity.locator

import android.content.Context
import android.os.Handler
import android.os.Looper
import hr.garlador.android.integrity.api.ApplicationSignatures
import hr.garlador.android.integrity.api.IntegrityVerifier
import hr.garlador.android.integrity.check.info.AssetSource
import hr.garlador.android.integrity.check.info.PackageInfoReader
import hr.garlador.android.integrity.check.key.ConfigParser
import hr.garlador.android.integrity.check.key.HmacKeyFactory
import hr.garlador.android.integrity.check.schedule.TaskScheduler
import hr.garlador.android.integrity.check.verify.ApkEntriesReader
import hr.garlador.android.integrity.check.verify.IntegrityCheck2
import hr.garlador.android.integrity.check.verify.ResultExtractor
import hr.garlador.android.integrity.check.verify.SignatureCheck
import hr.garlador.android.integrity.check.verify.SignatureCollector
import hr.garlador.android.integrity.core.model.storage.ResultHandle
import hr.garlador.android.integrity.core.reporting.ReportSink
import hr.garlador.android.integrity.crypto.AesStreamDecryptor
import hr.garlador.android.integrity.crypto.PbkdfKeyDeriver
import hr.garlador.android.integrity.digest.HmacSignatureVerifier
import hr.garlador.android.integrity.digest.ListedEntryFilter
import hr.garlador.android.integrity.facade.FacadeBase
import hr.garlador.android.integrity.probe.Probe
import hr.garlador.android.integrity.probe.ServiceIdProbe
import hr.garlador.android.integrity.scan.core.ScanGuard
import hr.garlador.android.integrity.scan.core.SignatureGuard
import hr.garlador.android.integrity.scan.digest.HexDigestFormatter
import hr.garlador.android.integrity.scan.result.ResultSourceB
import hr.garlador.android.integrity.spi.StreamDigester
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

/**
 * Wires the check for one IntegrityFactory.buildClient call: each service is built once, on
 * first request, by the factory given for its class.
 */
internal class ServiceLocator(
    val context: Context,
    val signatures: ApplicationSignatures,
    val base: FacadeBase?
) {
    /** Results reach the listener on the main thread. */
    val mainHandler = Handler(Looper.getMainLooper())

    /** The check runs on one background thread shared by every locator. */
    val executor: ReportSink = TaskScheduler(sharedExecutor)

    private val services = HashMap<Class<*>, Any>()

    @Synchronized
    fun <T : Any> getOrCreate(type: Class<T>, factory: () -> T): T =
        type.cast(services.getOrPut(type) { factory() })

    /**
     * The asset reader. The decryptor is built on first use, inside AssetSource's try, so a cipher
     * name it cannot build fails that read (312) instead of createClient.
     */
    private fun assetSource(): AssetSource {
        val decryptor by lazy {
            AesStreamDecryptor(PbkdfKeyDeriver(PackageInfoReader(context).getSource()))
        }
        return AssetSource(context, StreamDigester { stream -> decryptor.digestStream(stream) })
    }

    class IdentityFactory(private val serviceId: String, private val services: ServiceLocator) : () -> Probe {
        override fun invoke(): Probe = ServiceIdProbe(serviceId)
    }

    class CheckerFactory(private val services: ServiceLocator) : () -> ScanGuard {
        override fun invoke(): ScanGuard = SignatureGuard(services.signatureCollector(), services.signatures)
    }

    class ApiFactory(private val services: ServiceLocator) : () -> IntegrityVerifier {
        override fun invoke(): IntegrityVerifier = services.offlineVerifier(services.assetSource())
    }

    /** The offline check against the decrypted asset that asset gives. */
    fun offlineVerifier(asset: ResultHandle): IntegrityVerifier {
        val parser = ConfigParser()
        val listed = ResultExtractor(asset, parser)
        val request = ResultSourceB(
            SignatureCheck(asset, parser, HmacKeyFactory()),
            listed,
            ApkEntriesReader(context, ListedEntryFilter(listed)),
            HmacSignatureVerifier(signatureCollector(), HexDigestFormatter())
        )
        return IntegrityVerifier(request, IntegrityCheck2(asset, parser), mainHandler)
    }

    private fun signatureCollector() =
        SignatureCollector(context.packageManager, context.packageName, HexDigestFormatter())

    companion object {
        private val sharedExecutor: ScheduledExecutorService by lazy {
            Executors.newSingleThreadScheduledExecutor { runnable ->
                Thread(runnable, "integrity-check").apply { isDaemon = true }
            }
        }
    }
}
