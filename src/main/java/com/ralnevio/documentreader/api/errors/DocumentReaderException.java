/*
 * Extends BaseException with the same four constructor forms and overrides getMessage. Three error
 * codes get fixed texts, and every other code gets its number put in front of the base message.
 */
package com.ralnevio.documentreader.api.errors;

import com.ralnevio.common.exception.BaseException;

public class DocumentReaderException extends BaseException {
    public DocumentReaderException(int code) {
        super(code);
    }

    public DocumentReaderException(int code, String message) {
        super(code, message);
    }

    public DocumentReaderException(String message) {
        super(message);
    }

    public DocumentReaderException(Throwable th) {
        super(th);
    }

    @Override
    public String getMessage() {
        if (errorCode == 24) {
            return "Failed to set TCC params";
        }
        if (errorCode == 40) {
            return "The chosen camera cannot be used in this scenario";
        }
        if (errorCode == 601) {
            return "Device doesn't have BLE support";
        }
        // This is reached for any code other than 24, 40 or 601. Code 500 yields "Error code=500 :
        // " followed by the base message.
        return "Error code=" + errorCode + " : " + super.getMessage();
    }
}
