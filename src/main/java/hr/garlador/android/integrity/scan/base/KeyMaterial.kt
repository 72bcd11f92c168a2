package hr.garlador.android.integrity.scan.base

/**
 * What the asset key is derived from (PbkdfKeyDeriver): the process or package name, the version
 * name (null when the package has none) and the version code.
 */
data class KeyMaterial(val prefix: String, val suffix: String?, val counter: Long)
