/*
 * Abstract holder of public, mutable package name, version name and timestamp fields.
 */
package hr.garlador.android.integrity.scan.base;

public abstract class ScanRecord {

  public String packageName;
  public String versionName;
  public long timestamp;
}
