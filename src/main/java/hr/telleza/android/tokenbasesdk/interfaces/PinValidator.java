/*
 * Checks a char-array PIN against a PinConfiguration, answering true or false.
 */
package hr.telleza.android.tokenbasesdk.interfaces;

import hr.telleza.android.tokenbasesdk.dataModel.PinConfiguration;

public interface PinValidator {
    boolean validatePin(char[] pin, PinConfiguration config);
}
