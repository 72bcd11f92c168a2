package hr.telleza.android.crypto2;

import hr.telleza.android.crypto2.DataModelConstants.ErrorConstants;
import hr.telleza.android.tokenbasesdk.dataModel.SecretBytes;

/**
 * Attribute names used when a stored slot is processed.
 */
public final class AttributeKeys {

    private AttributeKeys() {
    }

    public static final class KeyFields {
        /**
         * The attribute DigestRecordProcessor replaces by its SHA-256 digest when a slot that
         * belongs to another alias is read: the slot secret (TokenExchange's authErrorCode), so
         * such a slot can no longer calculate codes.
         */
        public static final SecretBytes digestedKey =
                ErrorConstants.authErrorCode == null ? null : ErrorConstants.authErrorCode.getStorage();

        private KeyFields() {
        }
    }
}
