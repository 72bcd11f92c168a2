/*
 * Value key over a base URL, an endpoint list and a PinMode, usable in hashed collections.
 */
package hr.telleza.android.rasp.portal.detection;

import java.util.List;
import java.util.Objects;

public final class EndpointKey {

    public final String baseUrl;
    public final List endpoints;
    public final PinMode mode;

    public EndpointKey(String baseUrl, List endpoints, PinMode mode) {
        this.baseUrl = baseUrl;
        this.endpoints = endpoints;
        this.mode = mode;
    }

    @Override
    public boolean equals(Object other) {
        // instanceof also rejects null; the list is compared with its own equals and the mode by
        // reference.
        if (!(other instanceof EndpointKey)) return false;
        EndpointKey o = (EndpointKey) other;
        return Objects.equals(baseUrl, o.baseUrl)
                && Objects.equals(endpoints, o.endpoints)
                && mode == o.mode;
    }

    @Override
    public int hashCode() {
        // The fixed path strings are the same for every key, so they shift the hash value but
        // never change which keys collide, keeping it consistent with equals.
        return Objects.hash(baseUrl, "/collect/state", "/collect/event", "/collect/customevent",
                "/identification", "/accessToken", "/user/update", endpoints, mode);
    }
}
