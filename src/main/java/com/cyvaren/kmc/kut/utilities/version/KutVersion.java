/*
 * Returns a fixed package version string through a static getter.
 */
package com.cyvaren.kmc.kut.utilities.version;

public class KutVersion {
	private static final String versionString = "3.8.0.3.0.288";

	public static String getPackageVersion() {
		return versionString;
	}
}
