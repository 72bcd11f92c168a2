/*
 * Declares one operation that works on an attribute list, returns nothing and may throw
 * TokenBaseException.
 */
package hr.telleza.android.crypto2;

import hr.telleza.android.tokenbasesdk.dataModel.AttributeList;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

public interface RecordProcessor {
    public void process(AttributeList attributes)
            throws TokenBaseException;
}
