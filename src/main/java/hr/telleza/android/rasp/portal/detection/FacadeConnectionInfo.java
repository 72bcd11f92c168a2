/*
 * Holds a base URL and three optional full endpoint strings, with value-based equals and hashCode
 * over those four fields. baseUrl is fixed at construction, while the endpoint fields stay mutable
 * and null until assigned. toString adds several fixed relative paths that exist only as text, not
 * as fields.
 */
package hr.telleza.android.rasp.portal.detection;

public final class FacadeConnectionInfo {
    public final String baseUrl;
    /**
     * These fields take part in equals and hashCode. Changing one after the object is used as a
     * HashMap key or HashSet element makes it unfindable there.
     */
    public String fullDeviceCustomEventEndpoint = null;
    public String fullGetAccessTokenEndpoint = null;
    public String fullGenerateCredentialsEndpoint = null;

    public FacadeConnectionInfo(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Compares all four fields with null-safe checks, so two objects with every field null are
     * equal. A subclass instance is never equal, because the classes must match exactly.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || FacadeConnectionInfo.class != obj.getClass()) {
            return false;
        }
        FacadeConnectionInfo facadeConnectionInfo = (FacadeConnectionInfo) obj;
        String url = this.baseUrl;
        if (url != null ? !url.equals(facadeConnectionInfo.baseUrl) : facadeConnectionInfo.baseUrl != null) {
            return false;
        }
        String credentialsEndpoint = this.fullGenerateCredentialsEndpoint;
        if (credentialsEndpoint != null ? !credentialsEndpoint.equals(facadeConnectionInfo.fullGenerateCredentialsEndpoint) : facadeConnectionInfo.fullGenerateCredentialsEndpoint != null) {
            return false;
        }
        String tokenEndpoint = this.fullGetAccessTokenEndpoint;
        if (tokenEndpoint != null ? !tokenEndpoint.equals(facadeConnectionInfo.fullGetAccessTokenEndpoint) : facadeConnectionInfo.fullGetAccessTokenEndpoint != null) {
            return false;
        }
        String eventEndpoint = this.fullDeviceCustomEventEndpoint;
        String otherEventEndpoint = facadeConnectionInfo.fullDeviceCustomEventEndpoint;
        return eventEndpoint != null ? eventEndpoint.equals(otherEventEndpoint) : otherEventEndpoint == null;
    }

    public final int hashCode() {
        String url = this.baseUrl;
        // After baseUrl, six fixed constants are folded in with the usual times-31 steps. 29791 is
        // 31 cubed and 961 is 31 squared, so those factors multiply without extra terms. Equal
        // objects share all four fields, so they always get the same hash.
        int hashCode = (((((((url != null ? url.hashCode() : 0) * 31 - 469309539) * 31 - 482175578) * 31 + 1539510229) * 31 - 1748646819) * 31 + 729231206) * 31 + 2024521726) * 29791;
        String eventEndpoint = this.fullDeviceCustomEventEndpoint;
        int withEventEndpoint = (hashCode + (eventEndpoint != null ? eventEndpoint.hashCode() : 0)) * 961;
        String tokenEndpoint = this.fullGetAccessTokenEndpoint;
        int withTokenEndpoint = (withEventEndpoint + (tokenEndpoint != null ? tokenEndpoint.hashCode() : 0)) * 31;
        String credentialsEndpoint = this.fullGenerateCredentialsEndpoint;
        return withTokenEndpoint + (credentialsEndpoint != null ? credentialsEndpoint.hashCode() : 0);
    }

    /**
     * The relative paths and the fields printed as 'null' are literals in this string and never
     * change with the object's state.
     */
    public final String toString() {
        return "FacadeConnectionInfo{baseUrl='" + this.baseUrl + "', deviceStateEndpoint='/collect/state', eventEndpoint='/collect/event', customEventEndpoint='/collect/customevent', generateCredentialsEndpoint='/identification', getAccessTokenEndpoint='/accessToken', updateUserEndpoint='/user/update', fullDeviceStateEndpoint='null', fullDeviceEventEndpoint='null', fullDeviceCustomEventEndpoint='" + this.fullDeviceCustomEventEndpoint + "', fullUpdateUserEndpoint='null', fullGetAccessTokenEndpoint='" + this.fullGetAccessTokenEndpoint + "', fullGenerateCredentialsEndpoint='" + this.fullGenerateCredentialsEndpoint + "'}";
    }
}
