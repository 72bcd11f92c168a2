package hr.telleza.android.tokenfacadesdk;

import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;
import hr.telleza.android.tokenbasesdk.interfaces.TokenDataHolder;

/**
 * Texts shown by the biometric prompt: title, subtitle, description and the negative button.
 * The authenticators read them from a TokenDataHolder in that order.
 */
public final class BiometricPromptText {

    private final String title;
    private final String subtitle;
    private final String description;
    private final String negativeButtonText;

    private BiometricPromptText(String title, String subtitle, String description, String negativeButtonText) {
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
        this.negativeButtonText = negativeButtonText;
    }

    public static BiometricPromptText create(String title, String subtitle, String description, String negativeButtonText) {
        return new BiometricPromptText(title, subtitle, description, negativeButtonText);
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public String getNegativeButtonText() {
        return negativeButtonText;
    }

    /** The holder handed to BiometricAuthenticator; a null text becomes empty. */
    TokenDataHolder toTokenDataHolder() {
        return new TokenDataHolder(buffer(title), buffer(subtitle), buffer(description), buffer(negativeButtonText));
    }

    private static SecretCharBuffer buffer(String text) {
        return SecretCharBuffer.fromString(text == null ? "" : text);
    }
}
