/*
 * A single-method test over a CharArrayExt, usable as a lambda target.
 */
package hr.telleza.android.crypto2;

import hr.telleza.android.tokenbasesdk.dataModel.CharArrayExt;

public interface CharArrayPredicate {
    boolean test(CharArrayExt arg);
}
