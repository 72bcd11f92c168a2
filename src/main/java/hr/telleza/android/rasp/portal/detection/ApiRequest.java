/*
 * Holds the five collaborators an outgoing API call is built from, and makes the HTTP header map
 * sent with that call. The constructor only stores its arguments, and the static buildHeaders uses
 * none of them.
 */
package hr.telleza.android.rasp.portal.detection;

import java.util.HashMap;
import java.util.Map;

public final class ApiRequest {

    public final HttpRequester session;
    public final StringHolder urlSource;
    public final Config config;
    public final EmptyHolder2 stringHolder;
    public final String hashKey;

    public ApiRequest(HttpRequester session, StringHolder urlSource, Config config, EmptyHolder2 stringHolder, String hashKey) {
        this.session = session;
        this.urlSource = urlSource;
        this.config = config;
        this.stringHolder = stringHolder;
        this.hashKey = hashKey;
    }

    public static Map buildHeaders(int organizationId, String authHash) {
        Map r = new HashMap();
        r.put("Content-Type", "application/json");
        // Integer.MAX_VALUE means no organization; any other id adds Tenant-ID, including 0 or a
        // negative id, so 42 gives the value "42".
        if (organizationId != Integer.MAX_VALUE) r.put("Tenant-ID", String.valueOf(organizationId));
        // A null or empty hash leaves out Authorization rather than sending a bare "Bearer "
        // prefix.
        if(authHash != null && !"".equals(authHash)) r.put("Authorization", "Bearer " + authHash);
        return r;
    }

}
