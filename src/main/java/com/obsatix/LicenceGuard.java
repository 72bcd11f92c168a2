/*
 * Rejects the running app unless its package name matches the configured app key, using one shared
 * static matcher; on a mismatch verifyLicence throws IllegalArgumentException, and on a match it
 * returns without effect.
 */
package com.obsatix;

import android.content.Context;

import com.obsatix.crypto.DefaultLicenceValidator;
import com.obsatix.crypto.StringMatcher;
import com.obsatix.models.ChameleonConfig;

/**
 * Checks that the app's package name matches the configured licence key.
 */
public abstract class LicenceGuard
{

    private static final StringMatcher licenceValidator = new DefaultLicenceValidator();

    public static void verifyLicence(Context context) {
        String currentPackage = context.getPackageName();
        //noinspection ConstantConditions
        if (!licenceValidator.matches(ChameleonConfig.appKey, currentPackage)) {
            throw new IllegalArgumentException("Invalid licence key.");
        }
    }

}
