/*
 * Holds fixed gateway endpoint strings for several server environments, with no methods and no
 * state beyond these constants. Most environments come as a group: a public base URL, a public
 * host, a private hostname and a private port string. In each group the host is the hostname
 * followed by the port, and the base URL is the https scheme, then the host, then the /rest/ path.
 * The private constructor and the INSTANCE field make the class one shared object.
 */
package com.welnolin.idcheckio.sdk.utils;

public final class Network {
    /**
     * Only instance, created when the class is initialized; the private constructor stops any
     * other from being made.
     */
    public static final Network INSTANCE = new Network();
    /**
     * No unit is attached here, so callers decide how the value 30 is read.
     */
    public static final long NETWORK_TIMEOUT = 30L;
    public static final String MOBILE_GATEWAY_HOST = "api.example";
    private static final String MOBILE_GATEWAY_HOSTNAME = "api.example";
    /**
     * An empty port means the URL carries no explicit port, so host and hostname are equal.
     */
    private static final String MOBILE_GATEWAY_PORT = "";
    public static final String MOBILE_GATEWAY_BASE_URL = "https://api.example/rest/";
    /**
     * The demo group has a host and a hostname but no base URL or port constant here.
     */
    public static final String MOBILE_GATEWAY_HOST_DEMO = "api-demo.example";
    private static final String MOBILE_GATEWAY_HOSTNAME_DEMO = "api-demo.example";
    private static final String MOBILE_GATEWAY_PORT_IDCHECK_SANDBOX = "";
    public static final String MOBILE_GATEWAY_BASE_URL_IDCHECK_SANDBOX = "https://api-playground.example/rest/";
    public static final String MOBILE_GATEWAY_HOST_IDCHECK_SANDBOX = "api-playground.example";
    private static final String MOBILE_GATEWAY_HOSTNAME_IDCHECK_SANDBOX = "api-playground.example";
    public static final String MOBILE_GATEWAY_BASE_URL_PREPROD = "https://api-staging.example/rest/";
    public static final String MOBILE_GATEWAY_HOST_PREPROD = "api-staging.example";
    private static final String MOBILE_GATEWAY_HOSTNAME_PREPROD = "api-staging.example";
    private static final String MOBILE_GATEWAY_PORT_IDCHECK_NG = "";
    public static final String MOBILE_GATEWAY_BASE_URL_IDCHECK_NG = "https://api-next.example/rest/";
    public static final String MOBILE_GATEWAY_HOST_IDCHECK_NG = "api-next.example";
    private static final String MOBILE_GATEWAY_HOSTNAME_IDCHECK_NG = "api-next.example";
    private static final String MOBILE_GATEWAY_PORT_IDCHECK_PREPROD_NG = "";
    public static final String MOBILE_GATEWAY_BASE_URL_IDCHECK_PREPROD_NG = "https://api-next-staging.example/rest/";
    public static final String MOBILE_GATEWAY_HOST_IDCHECK_PREPROD_NG = "api-next-staging.example";
    private static final String MOBILE_GATEWAY_HOSTNAME_IDCHECK_PREPROD_NG = "api-next-staging.example";
    /**
     * Only non-empty port: the hostname plus this port gives the host below, and the base URL
     * carries the same port before /rest/.
     */
    private static final String MOBILE_GATEWAY_PORT_VAGONBREI = ":8448";
    public static final String MOBILE_GATEWAY_BASE_URL_VAGONBREI = "https://api-dev.example:8448/rest/";
    public static final String MOBILE_GATEWAY_HOST_VAGONBREI = "api-dev.example:8448";
    private static final String MOBILE_GATEWAY_HOSTNAME_VAGONBREI = "api-dev.example";
    private static final String MOBILE_GATEWAY_PORT_PVID_PROD = "";
    public static final String MOBILE_GATEWAY_BASE_URL_PVID_PROD = "https://api-second.example/rest/";
    public static final String MOBILE_GATEWAY_HOST_PVID_PROD = "api-second.example";
    private static final String MOBILE_GATEWAY_HOSTNAME_PVID_PROD = "api-second.example";
    private static final String MOBILE_GATEWAY_PORT_PVID_QUALIF = "";
    public static final String MOBILE_GATEWAY_BASE_URL_PVID_QUALIF = "https://api-second-check.example/rest/";
    public static final String MOBILE_GATEWAY_HOST_PVID_QUALIF = "api-second-check.example";
    private static final String MOBILE_GATEWAY_HOSTNAME_PVID_QUALIF = "api-second-check.example";
    public static final String MOBILE_GATEWAY_HOST_QUALIF = "api-check.example";
    private static final String MOBILE_GATEWAY_HOSTNAME_QUALIF = "api-check.example";
    public static final String MOBILE_GATEWAY_BASE_URL_QUALIF = "https://api-check.example/rest/";

    private Network() {
    }
}
