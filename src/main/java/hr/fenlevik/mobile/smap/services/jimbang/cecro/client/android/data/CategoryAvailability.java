/*
 * A mutable pair of strings, a category and its availability, that Android can pass between
 * components as a Parcelable and that prints as JSON-like text. writeToParcel and the Parcel
 * constructor move the two values in the order category, then availability.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class CategoryAvailability implements Parcelable {

    private String category;
    private String availability;

    public CategoryAvailability() {
    }

    public String getAvailability() {
        return availability;
    }

    public String getCategory() {
        return category;
    }

    public void setAvailability(String availability) {
        this.availability = availability;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * For category "food" with no availability set, the output is
     * {"category":"food","availability":null}. Quotes inside values are copied as they are.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"category\":").append((category != null) ? ("\"" + category + "\"") : null);
        sb.append(",");
        sb.append("\"availability\":").append((availability != null) ? ("\"" + availability + "\"") : null);
        sb.append("}");
        return sb.toString();
    }

    public static final Creator<CategoryAvailability> CREATOR = new Creator<CategoryAvailability>() {

        public CategoryAvailability createFromParcel(Parcel source) {
            return new CategoryAvailability(source);
        }

        public CategoryAvailability[] newArray(int size) {
            return new CategoryAvailability[size];
        }

    };

    /**
     * Swapping these two reads, or the two writes below, would silently exchange the values, since
     * both are strings and no cast would fail.
     */
    public CategoryAvailability(Parcel parcel) {
        category = (String)ParcelSerializer.readObject(parcel);
        availability = (String)ParcelSerializer.readObject(parcel);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, category);
        ParcelSerializer.writeObject(dest, availability);
    }

}
