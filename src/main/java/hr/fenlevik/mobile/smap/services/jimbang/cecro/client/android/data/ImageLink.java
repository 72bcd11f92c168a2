/*
 * Wraps a single image link string as an Android Parcelable. The link is set through the
 * no-argument constructor and the setter, or restored from a Parcel that holds just that one
 * string.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class ImageLink implements Parcelable {
    private String imageLink;

    public ImageLink() {
        /* NOP */
    }

    public ImageLink(Parcel in) {
        imageLink = ParcelSerializer.readObject(in);
    }

    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Produces {"imageLink":"value"}, or {"imageLink":null} when unset, because appending a
        // null String to a StringBuilder prints null.
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"imageLink\":").append(imageLink != null ? "\"" + imageLink + "\"" : null);
        sb.append("}");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {


        ParcelSerializer.writeObject(dest, imageLink);



    }
    /**
     * Lets Android rebuild an ImageLink through the Parcel constructor.
     */
    public static final Creator<ImageLink> CREATOR = new Creator<ImageLink>() {

        @Override
        public ImageLink createFromParcel(Parcel in) {
            return new ImageLink(in);
        }

        @Override
        public ImageLink[] newArray(int size) {
            return new ImageLink[size];
        }
    };
}
