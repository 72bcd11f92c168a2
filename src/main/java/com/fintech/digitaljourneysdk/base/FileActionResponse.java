/*
 * Result of a file action: success flag and message text.
 */
package com.fintech.digitaljourneysdk.base;

public class FileActionResponse {
    public boolean isSuccess;
    public String message;
}
