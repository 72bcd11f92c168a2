/*
 * Carries a file's content and its name as two strings. The pair can be parcelled between Android
 * components and printed as JSON-like text. writeToParcel writes content and then fileName, and
 * the Parcel constructor reads them back in the same order.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

/** Datoteka sa sadržajem i nazivom.  <br>
 */
public class FileAttachment implements Parcelable {
    private String content;//Sadržaj datoteke
    private String fileName;//Naziv datoteke

    public FileAttachment() {
    }

    /**
     * Reads content before fileName, matching writeToParcel. Both values are strings, so swapping
     * the order on one side would silently exchange them instead of failing.
     */
    public FileAttachment(Parcel source) {
        content = (String)ParcelSerializer.readObject(source);
        fileName = (String)ParcelSerializer.readObject(source);
    }

    public String getContent() {
        return content;
    }

    public String getFileName() {
        return fileName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null fields print as the bare word null. Non-null fields are wrapped in double quotes, so
     * the whole content string appears in the output.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"content\":");
        builder.append(content != null ? "\"" + content + "\"" : null);
        builder.append(",\"fileName\":");
        builder.append(fileName != null ? "\"" + fileName + "\"" : null);
        builder.append("}");
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, content);
        ParcelSerializer.writeObject(dest, fileName);
    }

    /**
     * Android uses this to rebuild single instances and typed arrays from a Parcel.
     */
    public static final Creator<FileAttachment> CREATOR = new Creator<FileAttachment>() {
        @Override
        public FileAttachment createFromParcel(Parcel in) {
            return new FileAttachment(in);
        }

        @Override
        public FileAttachment[] newArray(int size) {
            return new FileAttachment[size];
        }
    };
}
