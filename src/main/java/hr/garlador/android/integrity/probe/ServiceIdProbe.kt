package hr.garlador.android.integrity.probe

/**
 * Validates the service ID (licence key) the app passes to IntegrityFactory.createClient. The
 * vendor's licence format and the keys it issued are not in the tree, so no ID can be verified:
 * every ID is refused and IntegrityFacade.check reports code 300 before any scan. The licence
 * check stays in force; no key is made for it.
 */
internal class ServiceIdProbe(private val serviceId: String) : Probe {
    override fun isValid(): Boolean = false
}
