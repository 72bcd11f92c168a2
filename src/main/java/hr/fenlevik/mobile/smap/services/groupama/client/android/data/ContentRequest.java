/*
 * Holds one string and moves it between Android components as a Parcelable. writeToParcel stores
 * the single field, and the Parcel constructor, reached through CREATOR, reads it back; toString
 * renders it as a one-key JSON-style object.
 */
package hr.fenlevik.mobile.smap.services.groupama.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class ContentRequest implements Parcelable {

    private String content;

    public ContentRequest() {
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ContentRequest(Parcel parcel) {
        // Must mirror writeToParcel, which writes this one field and nothing else; the cast
        // assumes that slot holds a String.
        content = (String)ParcelSerializer.readObject(parcel);
    }

    public static final Parcelable.Creator<ContentRequest> CREATOR = new Parcelable.Creator<ContentRequest>() {
        public ContentRequest createFromParcel(Parcel parcel) {
            return new ContentRequest(parcel);
        }

        public ContentRequest[] newArray(int size) {
            return new ContentRequest[size];
        }
    };

    @Override
    public String toString() {

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");
        // A null content prints as the bare word null, giving {"content":null}, while "abc" gives
        // {"content":"abc"}.
        stringBuilder.append("\"").append("content").append("\":").append(content != null ? "\"" + content + "\"" : null);
        stringBuilder.append("}");

        return stringBuilder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, content);
    }

    @Override
    public int describeContents() {
        // Zero means the flattened form carries no file descriptors.
        return 0;
    }
}
