package hr.telleza.android.crypto2;

import hr.telleza.android.crypto2.DataModelConstants.ErrorConstants;
import hr.telleza.android.tokenbasesdk.dataModel.CodeGenerator;
import hr.telleza.android.tokenbasesdk.dataModel.SecretBytes;
import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;

/**
 * Names the OTP engine (OcraProvider, TimeOtpGenerator, OcraTimeSupport) reads a slot with.
 * The attribute keys are the ones TokenExchange writes a provisioned slot under
 * (DataModelConstants.ErrorConstants). The slot types and modes are values the SDK builds with
 * CodeGenerator chains that are not in the source; they are empty chains here, so the OTP engine
 * finds no slot by type until the real chains are supplied.
 */
public final class TokenConstants {

    private TokenConstants() {
    }

    private static SecretBytes storageOf(SecretCharBuffer value) {
        return value == null ? null : value.getStorage();
    }

    /** Slot types, compared with the stored key usage (typeAttribute). */
    public static final class AppTypes {
        public static final SecretBytes otpApplication = storageOf(CodeGenerator.create().b());
        public static final SecretBytes challengeApplication = storageOf(CodeGenerator.create().b());
        public static final SecretBytes signatureApplication = storageOf(CodeGenerator.create().b());
        public static final SecretBytes oathApplication = storageOf(CodeGenerator.create().b());
        public static final SecretBytes extraOcraApplication = storageOf(CodeGenerator.create().b());

        private AppTypes() {
        }
    }

    /** Attribute keys of a slot, as TokenExchange.buildSlotLists stores them. */
    public static final class Attributes {
        /** The OCRA suite. */
        public static final SecretCharBuffer tokenAttribute = ErrorConstants.secretErrorCode;
        /** The slot secret (protected with the PIN). */
        public static final SecretCharBuffer secretAttribute = ErrorConstants.authErrorCode;
        /** The secret of an OATH slot; the same key as secretAttribute. */
        public static final SecretCharBuffer seedAttribute = ErrorConstants.authErrorCode;
        /** The moving factor. */
        public static final SecretCharBuffer counterSlot = ErrorConstants.invalidErrorCode;
        public static final SecretCharBuffer counterAttribute = ErrorConstants.invalidErrorCode;
        /** Number of code digits. */
        public static final SecretCharBuffer pinAttribute = ErrorConstants.pinErrorCode;
        /** Whether a Luhn check digit is added (stored false). */
        public static final SecretCharBuffer sessionAttribute = ErrorConstants.lockedErrorCode;
        /** Truncation offset (stored -1: dynamic). */
        public static final SecretCharBuffer timestampAttribute = ErrorConstants.expiredErrorCode;
        /** Time step in seconds. */
        public static final SecretCharBuffer timeStepAttribute = ErrorConstants.parseErrorCode;
        /** The key usage, compared with AppTypes. */
        public static final SecretCharBuffer typeAttribute = ErrorConstants.networkErrorCode;
        /** The authentication algorithm, compared with Mode. */
        public static final SecretCharBuffer modeAttribute = ErrorConstants.timeoutErrorCode;

        private Attributes() {
        }
    }

    /** Time- or event-based slots, by their stored algorithm value. */
    public enum Mode {
        timeBased,
        eventBased;

        private final SecretCharBuffer value = CodeGenerator.create().b();

        public SecretBytes getValue() {
            return storageOf(value);
        }
    }
}
