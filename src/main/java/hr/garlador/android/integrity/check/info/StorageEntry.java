/*
 * Abstract base type for storage entries, declaring no members.
 */
package hr.garlador.android.integrity.check.info;

public abstract class StorageEntry {
}
