/*
 * Runs checks for a given HashAlgorithm and returns an untyped List; the call can fail on a
 * package lookup or an unavailable digest algorithm.
 */
package hr.garlador.android.integrity.core.check;

import android.content.pm.PackageManager;

import hr.garlador.android.integrity.api.HashAlgorithm;

import java.security.NoSuchAlgorithmException;
import java.util.List;

public interface CheckRunner {

  List runChecks(HashAlgorithm algorithm)
     throws PackageManager.NameNotFoundException, NoSuchAlgorithmException;
}
