/*
 * Holds a postal address as five strings: name, street address, postcode, country and town. It can
 * be built empty, from all five values, or from a Parcel, and can be parcelled and printed as
 * JSON-like text. The five-argument constructor, the Parcel read, writeToParcel and toString all
 * use the same field order, which keeps the format easy to check when a field is added.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

/** Postanska adresa.  <br>
 */
public class PostalAddress implements Parcelable {
    private String name;//Ime
    private String address;//Ulica i kućni broj
    private String postcode;//Poštanski broj
    private String country;//Država
    private String town;//Mjesto

    public PostalAddress() {
    }

    /**
     * Each argument goes to the field of the same name. Because all five are strings, passing them
     * in the wrong order compiles but stores wrong values.
     */
    public PostalAddress(String name, String address, String postcode, String country, String town) {
        this.name = name;
        this.address = address;
        this.postcode = postcode;
        this.country = country;
        this.town = town;
    }

    /**
     * Reads name, address, postcode, country and town in that order, matching writeToParcel. With
     * five strings, any mismatch shifts values into the wrong fields silently.
     */
    public PostalAddress(Parcel source) {
        name = (String)ParcelSerializer.readObject(source);
        address = (String)ParcelSerializer.readObject(source);
        postcode = (String)ParcelSerializer.readObject(source);
        country = (String)ParcelSerializer.readObject(source);
        town = (String)ParcelSerializer.readObject(source);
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

    /**
     * Returns 0, meaning the written contents carry no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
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
     * With only name set to "X", the output is
     * {"name":"X","address":null,"postcode":null,"country":null,"town":null}. Null fields are
     * unquoted, and set fields are quoted.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"name\":");
        builder.append(name != null ? "\"" + name + "\"" : null);
        builder.append(",\"address\":");
        builder.append(address != null ? "\"" + address + "\"" : null);
        builder.append(",\"postcode\":");
        builder.append(postcode != null ? "\"" + postcode + "\"" : null);
        builder.append(",\"country\":");
        builder.append(country != null ? "\"" + country + "\"" : null);
        builder.append(",\"town\":");
        builder.append(town != null ? "\"" + town + "\"" : null);
        builder.append("}");
        return builder.toString();
    }

    /**
     * Writes the five values in the order the Parcel constructor reads them. The flags argument is
     * ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, name);
        ParcelSerializer.writeObject(dest, address);
        ParcelSerializer.writeObject(dest, postcode);
        ParcelSerializer.writeObject(dest, country);
        ParcelSerializer.writeObject(dest, town);
    }

    /**
     * Android calls createFromParcel to rebuild an address and newArray to allocate a typed array
     * of addresses.
     */
    public static final Creator<PostalAddress> CREATOR = new Creator<PostalAddress>() {
        @Override
        public PostalAddress createFromParcel(Parcel in) {
            return new PostalAddress(in);
        }

        @Override
        public PostalAddress[] newArray(int size) {
            return new PostalAddress[size];
        }
    };
}
