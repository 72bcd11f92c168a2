/*
 * Contract that reports a guarded flag; it may fail on package lookup or a missing algorithm.
 */
package hr.garlador.android.integrity.scan.core;

import android.content.pm.PackageManager;

import java.security.NoSuchAlgorithmException;

public interface ScanGuard {

  boolean isGuarded() throws PackageManager.NameNotFoundException, NoSuchAlgorithmException;
}
