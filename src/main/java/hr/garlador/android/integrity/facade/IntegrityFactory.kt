package hr.garlador.android.integrity.facade

import android.app.Application
import android.content.Context
import hr.garlador.android.integrity.api.ApplicationSignatures
import hr.garlador.android.integrity.api.IntegrityVerifier
import hr.garlador.android.integrity.error.IntegrityException
import hr.garlador.android.integrity.locator.ServiceLocator
import hr.garlador.android.integrity.probe.Probe
import hr.garlador.android.integrity.scan.core.ScanGuard

internal class IntegrityFactory(private val context: Context) {
    private lateinit var services: ServiceLocator

    fun createClient(serviceId: String): IntegrityFacade = buildClient(serviceId)

    fun buildClient(
        serviceId: String,
        signatures: ApplicationSignatures = ApplicationSignatures.getDefault(),
        base: FacadeBase? = null,
    ): IntegrityFacade {
        // Only an Application context is accepted. Any other Context fails with code 101 before
        // any service is built.
        if (context !is Application) {
            throw IntegrityException(101)
        } else {
            // Each call replaces the locator, so services come from the signatures and base passed
            // most recently.
            services = ServiceLocator(context, signatures, base)
        }

        val handler = services.mainHandler
        // Each service is looked up by its class, and the given factory is used to build it.
        val probe = services.getOrCreate(Probe::class.java, ServiceLocator.IdentityFactory(serviceId, services))

        val scanGuard = services.getOrCreate(ScanGuard::class.java, ServiceLocator.CheckerFactory(services))

        val verifier = services.getOrCreate(IntegrityVerifier::class.java, ServiceLocator.ApiFactory(services))
        val reportSink = services.executor

        // The client argument is null, so the facade starts without one.
        val facade = IntegrityFacade(
            handler,
            probe,
            scanGuard,
            verifier,
            reportSink,
            null
        )

        return facade
    }
}
