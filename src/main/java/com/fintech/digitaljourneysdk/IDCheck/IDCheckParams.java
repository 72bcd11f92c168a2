/*
 * Mutable holder for the token, folder id and service that fragments read.
 */
package com.fintech.digitaljourneysdk.IDCheck;

public class IDCheckParams {
    public String token;
    public String adrFolderId;
    public IIDCheckService event;
    public boolean isAdr = false;
}
