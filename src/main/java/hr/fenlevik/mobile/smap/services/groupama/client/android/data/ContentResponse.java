/*
 * Wraps one string so it can pass between Android components as a Parcelable. CREATOR calls the
 * Parcel constructor, which reads back the single value that writeToParcel stored; toString prints
 * the value as a one-key JSON-style object, with nothing to parse or check.
 */
package hr.fenlevik.mobile.smap.services.groupama.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class ContentResponse implements Parcelable {

    private String content;

    public ContentResponse() {
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ContentResponse(Parcel parcel) {
        // Reads the single value written by writeToParcel, so the two methods must change
        // together; the cast fails unless that slot holds a String.
        content = (String)ParcelSerializer.readObject(parcel);
    }

    public static final Parcelable.Creator<ContentResponse> CREATOR = new Parcelable.Creator<ContentResponse>() {
        public ContentResponse createFromParcel(Parcel parcel) {
            return new ContentResponse(parcel);
        }

        public ContentResponse[] newArray(int size) {
            return new ContentResponse[size];
        }
    };

    @Override
    public String toString() {

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");
        // With content "ok" the output is {"content":"ok"}; with no content set it is
        // {"content":null}, unquoted.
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
        // Zero: no file descriptors are written into the Parcel.
        return 0;
    }
}
