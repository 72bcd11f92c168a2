/*
 * Holds two SecureString values in final fields; describe returns the second value's toString
 * result and never reads the first.
 */
package hr.telleza.android.rasp_sdk.model;

import hr.telleza.android.rasp.portal.detection.SecureString;

public class EventPair {

    public final SecureString first;
    public final SecureString second;

    public EventPair(SecureString first, SecureString second) {
        this.first = first;
        this.second = second;
    }

    public String describe() {
      return  second.toString();
    }
}
