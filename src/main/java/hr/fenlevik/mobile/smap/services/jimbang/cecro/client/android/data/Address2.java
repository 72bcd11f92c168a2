/*
 * A mutable postal-address holder (name, street address, postcode, country and town, all strings)
 * that Android can pass between components as a Parcelable. It can be built empty and filled
 * through setters, or built in one step with the five-argument constructor. writeToParcel and the
 * Parcel constructor, which CREATOR calls, move the five fields in the same fixed order.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class Address2 implements Parcelable {

    private String name;
    private String address;
    private String postcode;
    private String country;
    private String town;

    public Address2() {
    }

    /**
     * The arguments go in the order name, address, postcode, country, town. All five are strings,
     * so swapping two of them still compiles without any warning.
     */
    public Address2(String name, String address, String postcode, String country, String town) {
        super();
        this.name = name;
        this.address = address;
        this.postcode = postcode;
        this.country = country;
        this.town = town;
    }

    public String getAddress() {
        return address;
    }

    public String getCountry() {
        return country;
    }

    public String getName() {
        return name;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getTown() {
        return town;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public void setTown(String town) {
        this.town = town;
    }

    /**
     * Every field is a string, so each one prints quoted or as bare null. For name "Home" with
     * only town "Riverton" set, the result is
     * {"name":"Home","address":null,"postcode":null,"country":null,"town":"Riverton"}.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"name\":").append((name != null) ? ("\"" + name + "\"") : null);
        sb.append(",");
        sb.append("\"address\":").append((address != null) ? ("\"" + address + "\"") : null);
        sb.append(",");
        sb.append("\"postcode\":").append((postcode != null) ? ("\"" + postcode + "\"") : null);
        sb.append(",");
        sb.append("\"country\":").append((country != null) ? ("\"" + country + "\"") : null);
        sb.append(",");
        sb.append("\"town\":").append((town != null) ? ("\"" + town + "\"") : null);
        sb.append("}");
        return sb.toString();
    }

    public static final Creator<Address2> CREATOR = new Creator<Address2>() {

        public Address2 createFromParcel(Parcel source) {
            return new Address2(source);
        }

        public Address2[] newArray(int size) {
            return new Address2[size];
        }

    };

    /**
     * Reads the five strings in the order writeToParcel writes them. The parcel carries no field
     * names, so order alone decides which value lands in which field.
     */
    public Address2(Parcel parcel) {
        name = (String)ParcelSerializer.readObject(parcel);
        address = (String)ParcelSerializer.readObject(parcel);
        postcode = (String)ParcelSerializer.readObject(parcel);
        country = (String)ParcelSerializer.readObject(parcel);
        town = (String)ParcelSerializer.readObject(parcel);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, name);
        ParcelSerializer.writeObject(dest, address);
        ParcelSerializer.writeObject(dest, postcode);
        ParcelSerializer.writeObject(dest, country);
        ParcelSerializer.writeObject(dest, town);
    }

}
