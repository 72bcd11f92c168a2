/*
 * Holds the SDK's fixed values as static SecretCharBuffer and SecretBytes fields, and every
 * SecretCharBuffer comes from a CodeGenerator step chain closed by b(). The outer class holds
 * endpoint buffers. Nested classes hold a base path, two URLs, algorithm ids, service paths and
 * error codes, and SlotKeys and KeyFields expose two ErrorConstants buffers as slot lookup keys.
 * Each nested class is initialized on its own, so it is built only when one of its fields is first
 * read.
 */
package hr.telleza.android.crypto2;

import hr.telleza.android.tokenbasesdk.dataModel.CodeGenerator;
import hr.telleza.android.tokenbasesdk.dataModel.SecretBytes;
import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;

/**
 * Field initializers and static blocks here run once, top to bottom, on first use of the class, so
 * a field can read only the fields declared above it.
 */
public final class DataModelConstants {
    /**
     * Each step call adds to the generator's content, and b() closes the chain and yields the
     * SecretCharBuffer the field needs; to change a value, edit the steps between create() and
     * b().
     */
    public static final SecretCharBuffer primaryEndpoint = CodeGenerator.create()
            .s().ab().R().af().G().v().af()
            .k().ak().m().F().x().K().ah().an().af()
            .k().b();

    public static final SecretCharBuffer secondaryEndpoint = CodeGenerator.create()
            .m().p().p().af()
            .l().l().w().ab().R().af().G().b();

    public static final SecretCharBuffer tertiaryEndpoint = CodeGenerator.create()
            .l().L().l().e().ab().an().ak().F().af().ao().f().f().O().ag().b();

    public static final SecretCharBuffer quaternaryEndpoint = CodeGenerator.create()
            .s().ak().ah().af().d().ab().k().k().af().p().
                    s().ak().ab().G().O().G().v().af().p().b();

    static {
        CodeGenerator.create()
                .p().I().m().F().F().af().G().U().af().x().K().ah().an().af().k()
                .b();
    }

    public static final SecretCharBuffer quinaryEndpoint = CodeGenerator.create()
            .as().ak().G().U().af().k()
            .f().k().ak().G().s().ap().af().ad().b();

    public static final SecretCharBuffer senaryEndpoint = CodeGenerator.create()
            .ao().G().ag().k().ab().ak().ag().ap()
            .af().ad().v()
            .s().ab().k().af()
            .b();

    /**
     * septenaryEndpoint through duodenaryEndpoint all open with the same nine steps, X() through
     * p(). Each chain repeats them rather than sharing them, so any edit to that opening must be
     * copied into all six.
     */
    public static final SecretCharBuffer septenaryEndpoint = CodeGenerator.create()
            .X().ak().ab().ah().af().s().k().ak().p()
            .l().B().v().ao()
            .ap().af().ad().v().K()
            .j().ak().L()
            .b();

    /**
     * Matches septenaryEndpoint except that T().ak().G() stands where that chain has B().v().ao().
     */
    public static final SecretCharBuffer octonaryEndpoint = CodeGenerator.create()
            .X().ak().ab().ah().af().s().k().ak().p()
            .l().T().ak().G().ap().af().ad().v().K()
            .j().ak().L()
            .b();

    /**
     * Shares septenaryEndpoint's middle steps but ends with j().j().ak().L().aq().am() instead of
     * j().ak().L().
     */
    public static final SecretCharBuffer nonaryEndpoint = CodeGenerator.create()
            .X().ak().ab().ah().af().s().k().ak().p()
            .l().B().v().ao().ap().af().ad().v().K()
            .j().j().ak().L().aq().am()
            .b();

    static {
        CodeGenerator.create()
                .X().ak().ab().ah().af().s().k().ak().p()
                .l().T().ak().G().ap().af().ad().v().K()
                .j().j().ak().L().aq().am()
                .b();
    }

    public static final SecretCharBuffer denaryEndpoint = CodeGenerator.create()
            .X().ak().ab().ah().af().s().k().ak().p()
            .l().e().m().l()
            .s().af().k().ap().af().ad()
            .B().v().ao().d().k().ad().f()
            .s().ab().U().k().m().ah().v().K()
            .j().j().ak().L().aq().am()
            .b();

    /**
     * Same steps as denaryEndpoint except that T().O().x() stands in place of B().v().ao().
     */
    public static final SecretCharBuffer undenaryEndpoint = CodeGenerator.create()
            .X().ak().ab().ah().af().s().k().ak().p()
            .l().e().m().l()
            .s().af().k().ap().af().ad()
            .T().O().x().d().k().ad().f()
            .s().ab().U().k().m().ah().v().K()
            .j().j().ak().L().aq().am()
            .b();

    public static final SecretCharBuffer duodenaryEndpoint = CodeGenerator.create()
            .X().ak().ab().ah().af().s().k().ak().p()
            .l().v().af().p().k().af().s()
            .ap().af().ad().v().K()
            .j().j().ak().L()
            .b();

    static {
        SecretCharBuffer.fromString("http://neki server:8888");
    }

    public static final class PathConstants {
        public static final SecretCharBuffer basePath = CodeGenerator.create()
                .c().as().N().aq().e().ao().d().W().ao()
                .T().T().b();
    }

    /**
     * Both URLs share their first seven steps, v() through aq(), and diverge after that; this
     * class loads on the first read of either field.
     */
    public static final class UrlConstants {
        public static final SecretCharBuffer primaryUrl = CodeGenerator.create()
                .v().M().v().e().w().e().aq().B().N()
                .d().ac().aa().N()
                .B().E().b();

        public static final SecretCharBuffer fallbackUrl = CodeGenerator.create()
                .v().M().v().e().w().e().aq().ao().T()
                .ac().d().ao().z().E()
                .T().v().N().b();
    }

    /**
     * Ids are SecretBytes built by fromInt. defaultAlgorithm through keyAlgorithm get 0 to 4 in
     * declaration order, and signAlgorithm gets 3, the same int as cipherAlgorithm.
     */
    public static final class AlgorithmConstants {

        public static final SecretBytes defaultAlgorithm = SecretBytes.fromInt(0);
        public static final SecretBytes digestAlgorithm = SecretBytes.fromInt(1);
        public static final SecretBytes macAlgorithm = SecretBytes.fromInt(2);
        public static final SecretBytes cipherAlgorithm = SecretBytes.fromInt(3);
        public static final SecretBytes keyAlgorithm = SecretBytes.fromInt(4);
        public static final SecretBytes signAlgorithm = SecretBytes.fromInt(3);
    }

    /**
     * sessionPath and loginPath run the same steps except the first one, w() versus S().
     */
    public static final class ServiceConstants {
        public static final SecretCharBuffer sessionPath = CodeGenerator.create().w()
                .ac().w()
                .T().b();

        public static final SecretCharBuffer loginPath = CodeGenerator.create().S().ac()
                .w()
                .T()
                .b();

        static {
            CodeGenerator.create()
                    .ac()
                    .d().B()
                    .ao().b();
        }
    }

    /**
     * Besides serving as error codes, networkErrorCode and unknownErrorCode are read by SlotKeys
     * and KeyFields below, so changing their chains also changes those slot keys and the alias.
     */
    public static final class ErrorConstants {
        public static final SecretCharBuffer unknownErrorCode = CodeGenerator.create()
                .m().f().f()
                .F().ak()
                .p().m().s().ak().ab()
                .G().T()
                .k().ab().j()
                .ak().F().af().x()
                .m().ah().af().b();

        public static final SecretCharBuffer networkErrorCode = CodeGenerator.create()
                .m().K()
                .s().I().w().ad().f().af().O().ag().b();

        public static final SecretCharBuffer timeoutErrorCode = CodeGenerator.create()
                .m().F().U().ab().k().ak().s().I().ah().b();

        public static final SecretCharBuffer authErrorCode = CodeGenerator.create().l().af().p().k()
                .af().s().b();

        public static final SecretCharBuffer serverErrorCode = CodeGenerator.create().s().ak().ah().af().b();

        public static final SecretCharBuffer parseErrorCode = CodeGenerator.create().s().ak().ah()
                .af().O().G().s()
                .af().k().ai()
                .m().F().b();

        public static final SecretCharBuffer invalidInputErrorCode = CodeGenerator.create().ah()
                .ab().ai().ak().G().U().as()
                .m().p().s().ab().k().b();

        public static final SecretCharBuffer expiredErrorCode = CodeGenerator.create().p().ab().ag()
                .af().c().ak().U().ak().s().l().b();

        public static final SecretCharBuffer blockedErrorCode = CodeGenerator.create().m().ag().ag().d()
                .I().af().p().R().l().K().ah().b();

        public static final SecretCharBuffer notFoundErrorCode = CodeGenerator.create().s().k().K()
                .G().p().m().s().ak().ab()
                .G().ac().j().j().l()
                .af().s().b();

        public static final SecretCharBuffer conflictErrorCode = CodeGenerator.create().ab().p().k()
                .m().v().K().ak().s().af().b();

        /**
         * Built by exactly the same step chain as authErrorCode.
         */
        public static final SecretCharBuffer rejectedErrorCode = CodeGenerator.create().l().af().p().k()
                .af().s().b();

        /**
         * Built by exactly the same step chain as invalidInputErrorCode.
         */
        public static final SecretCharBuffer lockedErrorCode = CodeGenerator.create().ah().ab()
                .ai().ak().G().U().as()
                .m().p().s().ab().k()
                .b();

        // Keys TokenExchange writes a slot's OCRA suite, code digits, moving factor and the
        // unprotected secret and moving factor under. Their chains are not in the source, so each
        // is an empty chain like the steps it lacks.
        public static final SecretCharBuffer secretErrorCode = CodeGenerator.create().b();

        public static final SecretCharBuffer pinErrorCode = CodeGenerator.create().b();

        public static final SecretCharBuffer invalidErrorCode = CodeGenerator.create().b();

        public static final SecretCharBuffer unprotectedSecretErrorCode = CodeGenerator.create().b();

        public static final SecretCharBuffer policyErrorCode = CodeGenerator.create().b();

        static {
            CodeGenerator.create().l().af().p().k()
                    .af().s().z()
                    .af()
                    .G().U().s().I().b();
        }
    }

    /**
     * The two slot attributes SlotList.findSlot matches on: the slot type (the key usage
     * TokenExchange stores under networkErrorCode) and the slot name (the application profile name,
     * under unknownErrorCode).
     */
    public static final class SlotKeys {
        /**
         * Reading either field first initializes ErrorConstants. A null buffer yields a null key
         * instead of a NullPointerException, and each key is that buffer's getStorage() result,
         * taken once when SlotKeys initializes.
         */
        public static final SecretBytes paramDeviceCodePreviousVerifySha512AlgorithmAttribute =
                ErrorConstants.networkErrorCode == null ? null : ErrorConstants.networkErrorCode.getStorage();
        public static final SecretBytes paramTokenCodePreviousVerifySha512AlgorithmAttribute =
                ErrorConstants.unknownErrorCode == null ? null : ErrorConstants.unknownErrorCode.getStorage();
    }

    /**
     * Slot fields the store reads: the slot alias is the application profile name that
     * TokenExchange stores under unknownErrorCode.
     */
    public static final class KeyFields {
        /**
         * Assigns the same reference as ErrorConstants.unknownErrorCode, so ALIAS and that field
         * always name one buffer object.
         */
        public static final SecretCharBuffer ALIAS = ErrorConstants.unknownErrorCode;
    }
}
