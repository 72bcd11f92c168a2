/*
 * Dialling-prefix entry holding a prefix id, prefix number and country name, all set through the
 * constructor.
 */
package com.fintech.digitaljourneysdk.base;

public class PhoneModel {
    public String prefixId, prefixNumber, countryName;

    public PhoneModel(String prefixId, String prefixNumber, String countryName) {
        this.prefixId = prefixId;
        this.prefixNumber = prefixNumber;
        this.countryName = countryName;
    }
}
