package hr.garlador.android.integrity.scan.base

/**
 * What the decrypted asset says to check. Entry is the challenge part of IntegrityInfoOffline;
 * ConfigParser builds it as Entries, the APK entry names in the asset's order.
 */
abstract class ScanContext {
    abstract class Entry : ScanContext() {
        abstract val names: List<String>
    }

    class Entries(override val names: List<String>) : Entry()
}
