/*
 * A static helper that returns a new builder on each call, holding only the given context; every
 * other prompt option is left for the caller to set.
 */
package hr.telleza.android.biometricssdk;

import android.content.Context;
import android.hardware.biometrics.BiometricPrompt;

/**
 * Creates platform {@link BiometricPrompt.Builder} instances.
 * */
public abstract class BiometricPromptFactory {

    public static BiometricPrompt.Builder createPromptBuilder(Context context) {
        return new BiometricPrompt.Builder(context);
    }

}
