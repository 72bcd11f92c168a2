package hr.telleza.android;

/**
 * Where the app finds the bank server. The address is a setting: the system property
 * "jimba.server.url" (runs and tests point it at the stand-in on this machine), else the
 * placeholder address that the code names. A call goes to base + service + "/" + rpc name, as
 * JsonRemotingClient builds "Session/setup". The session set-up encrypts to the server's RSA key,
 * given as hex in "jimba.server.keyModulus" and "jimba.server.keyExponent".
 */
public final class ServerSettings {

    public static final String DEFAULT_BASE_URL = "https://mobile.bank.example/sp/PS/";

    private static volatile String baseUrl;

    private ServerSettings() {
    }

    public static String getBaseUrl() {
        String url = baseUrl != null ? baseUrl : System.getProperty("jimba.server.url", DEFAULT_BASE_URL);
        return url.endsWith("/") ? url : url + "/";
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getKeyModulus() {
        return System.getProperty("jimba.server.keyModulus");
    }

    public static String getKeyExponent() {
        return System.getProperty("jimba.server.keyExponent", "10001");
    }

    /**
     * The service part of the address for a client interface: its simple name without the
     * Service/Api/Client suffix ("ServiceApi" is the main "Cecro" service).
     */
    public static String serviceName(Class storageType) {
        String name = storageType.getSimpleName();
        if (name.equals("ServiceApi")) {
            return "Cecro";
        }
        for (String suffix : new String[]{"ServiceClient", "Service", "Api", "Client"}) {
            if (name.endsWith(suffix) && name.length() > suffix.length()) {
                return name.substring(0, name.length() - suffix.length());
            }
        }
        return name;
    }

    public static String serviceUrl(Class storageType, String method) {
        return getBaseUrl() + serviceName(storageType) + "/" + method;
    }
}
