/*
 * Wraps a single free-text String as a Parcelable, writing and reading that one value through
 * ParcelSerializer and rendering it as a one-field JSON-like string in toString.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class UnstructuredText implements Parcelable {

    private String unstructured;

    public UnstructuredText() {
    }

    /**
     * Stores the text as given; the no-argument constructor instead leaves it null until
     * setUnstructured is called.
     */
    public UnstructuredText(String unstructured) {
        this.unstructured = unstructured;
    }

    public UnstructuredText(Parcel in) {
        unstructured = (String) ParcelSerializer.readObject(in);
    }

    public String getUnstructured() {
        return unstructured;
    }

    public int describeContents() {
        return 0;
    }

    public void setUnstructured(String unstructured) {
        this.unstructured = unstructured;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        // A null value prints as the bare word null, giving {"unstructured":null}; a value such as
        // abc prints as {"unstructured":"abc"}.
        sb.append("\"unstructured\":").append(unstructured != null ? "\"" + unstructured + "\"" : null);
        sb.append("}");
        return sb.toString();
    }

    public void writeToParcel(Parcel out, int parcelableFlags) {
        ParcelSerializer.writeObject(out, unstructured);
    }

    public static final Parcelable.Creator<UnstructuredText> CREATOR = new Parcelable.Creator<UnstructuredText>() {
        public UnstructuredText createFromParcel(Parcel in) {
            return new UnstructuredText(in);
        }

        public UnstructuredText[] newArray(int size) {
            return new UnstructuredText[size];
        }
    };

}
