/*
 * Plain settings holder: base URL, credentials and a session id.
 */
package com.fintech.digitaljourneysdk.base;

public class BaseOptions {
    public String baseUrl;
    public String username;
    public String password;
    public String sessionId;
}
