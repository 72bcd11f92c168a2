/*
 * Supplies a base for response generators: the value-based and date-based responses give an empty
 * sequence unless a subclass overrides them, and respond is left to each subclass.
 */
package hr.telleza.android.token.sxs;

import hr.telleza.android.utils.SecureCharSequence;

import java.util.Date;

public abstract class ResponseGenerator {
    /**
     * Parameter triple handed in through initialize; subclasses read it when they build a
     * response.
     */
    protected ParamTriple settings;
    /**
     * Field set handed in through initialize.
     */
    protected FlagSet data;

    public ResponseGenerator() {
    }

    public SecureCharSequence valueAt(long value) {
        return SecureCharSequence.EMPTY;
    }

    public abstract SecureCharSequence respond(String challenge);

    public SecureCharSequence respondAt(Date date) {
        return SecureCharSequence.EMPTY;
    }

    /**
     * Package-private, so only code in this package can load the two parameter objects; the flag
     * set goes to data and the triple to settings.
     */
    void initialize(KeyMaterial keyMaterial, FlagSet flagSet, ParamTriple dataFlags) {
        this.data = flagSet;
        this.settings = dataFlags;
    }
}
