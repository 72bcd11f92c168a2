/*
 * Holds the four biometric prompt texts passed to BiometricAuthenticator. Fields are set only in
 * the constructor and have no setters. The getters return the same buffer references, so a change
 * to a buffer is seen through every holder of it. There is no null check, so any getter may return
 * null.
 */
package hr.telleza.android.tokenbasesdk.interfaces;

import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;

public final class TokenDataHolder {

    private SecretCharBuffer title;
    private SecretCharBuffer subtitle;
    private SecretCharBuffer description;
    private SecretCharBuffer negativeButtonText;

    public TokenDataHolder(SecretCharBuffer title, SecretCharBuffer subtitle, SecretCharBuffer description, SecretCharBuffer negativeButtonText) {
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
        this.negativeButtonText = negativeButtonText;
    }

    public  SecretCharBuffer getTitle() {
        return title;
    }

    public  SecretCharBuffer getSubtitle() {
        return subtitle;
    }

    public  SecretCharBuffer getDescription() {
        return description;
    }

    public  SecretCharBuffer getNegativeButtonText() {
        return negativeButtonText;
    }
}
