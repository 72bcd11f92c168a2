/*
 * Holds a name, street address and city as three nullable strings that can be passed between
 * Android components in a Parcel and printed as a JSON-like string. The Parcel constructor reads
 * the fields in the same name, address, city order that writeToParcel writes them, so the two must
 * change together.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class Address3 implements Parcelable {

    private String name;
    private String address;
    private String city;

    public Address3() {
        super();
    }

    public String getAddress() {
        return address;
    }
    public String getCity() {
        return city;
    }
    public String getName() {
        return name;
    }
    public void setAddress(String arg) {
        address = arg;
    }
    /**
     * Returning 0 declares that none of the flattened values is a file descriptor, which fits
     * three plain strings.
     */
    public int describeContents() {
        return 0;
    }
    public void setCity(String arg) {
        city = arg;
    }
    public void setName(String arg) {
        name = arg;
    }
    /**
     * Builds the text by hand. Set fields are wrapped in double quotes and null ones print as bare
     * null, so with only name "Home" set the result is {"name":"Home","address":null,"city":null}.
     */
    public String toString() {
        StringBuilder pojoBuilder = new StringBuilder();
        pojoBuilder.append("{");
        pojoBuilder.append("\"name\":");
        pojoBuilder.append(name != null ? "\"" + name + "\"" : null);
        pojoBuilder.append(",\"address\":");
        pojoBuilder.append(address != null ? "\"" + address + "\"" : null);
        pojoBuilder.append(",\"city\":");
        pojoBuilder.append(city != null ? "\"" + city + "\"" : null);
        pojoBuilder.append("}");
        return pojoBuilder.toString();
    }
    public void writeToParcel(final Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, name);
        ParcelSerializer.writeObject(dest, address);
        ParcelSerializer.writeObject(dest, city);
    }
    /**
     * Android uses this to rebuild an Address3 through the Parcel constructor and to allocate
     * typed arrays of it.
     */
    public static final Parcelable.Creator<Address3> CREATOR = new Parcelable.Creator() {
        public Address3 createFromParcel(Parcel source) {
            return new Address3(source);
        }
        public Address3[] newArray(int size) {
            return new Address3[size];
        }
    };
    public Address3(final Parcel source) {
        super();
        name = (String) ParcelSerializer.readObject(source);
        address = (String) ParcelSerializer.readObject(source);
        city = (String) ParcelSerializer.readObject(source);
    }
}
