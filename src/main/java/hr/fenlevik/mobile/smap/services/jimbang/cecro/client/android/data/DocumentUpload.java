/*
 * Holds one uploaded document's metadata and content reference as five nullable Strings and
 * carries it between Android components as a Parcelable. The Parcel constructor and writeToParcel
 * move sordId, filename, contentType, format and pdfContent through ParcelSerializer in that
 * order. Only filename and pdfContent have getters, and each has two names.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class DocumentUpload implements Parcelable {

    /**
     * Settable and parcelled, and toString prints it under the key sordID with a capital ID. No
     * getter here returns it.
     */
    private String sordId;
    private String filename;
    /**
     * contentType and format have setters only. They leave the object through the parcel and
     * toString.
     */
    private String contentType;
    private String format;
    private String pdfContent;

    public static final Parcelable.Creator<DocumentUpload> CREATOR = new Parcelable.Creator<DocumentUpload>() {
        @Override
        public DocumentUpload createFromParcel(Parcel in) {
            return new DocumentUpload(in);
        }

        @Override
        public DocumentUpload[] newArray(int size) {
            return new DocumentUpload[size];
        }
    };

    public DocumentUpload() {
        super();
    }

    /**
     * The read order must match writeToParcel's field by field: sordId, filename, contentType,
     * format, pdfContent.
     */
    public DocumentUpload(final Parcel in) {
        this.sordId = (String) ParcelSerializer.readObject(in);
        this.filename = (String) ParcelSerializer.readObject(in);
        this.contentType = (String) ParcelSerializer.readObject(in);
        this.format = (String) ParcelSerializer.readObject(in);
        this.pdfContent = (String) ParcelSerializer.readObject(in);
    }

    public String getFilename() {
        return filename;
    }

    /**
     * Same value as getFilename. The two names differ only in the case of one letter.
     */
    public String getFileName() {
        return filename;
    }

    /** The server path of the stored file, which pdfContent holds (its last segment names the cached copy). */
    public String getPath() {
        return pdfContent;
    }

    /**
     * Returns the same field as getPath.
     */
    public String getPdfContent() {
        return pdfContent;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setPdfContent(String pdfContent) {
        this.pdfContent = pdfContent;
    }

    public void setSordId(String sordId) {
        this.sordId = sordId;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();

        sb.append("{");
        sb.append("\"sordID\":").append(this.sordId != null ? "\"" + sordId + "\"" : null);
        sb.append(",\"filename\":").append(this.filename != null ? "\"" + filename + "\"" : null);
        sb.append(",\"contentType\":").append(this.contentType != null ? "\"" + contentType + "\"" : null);
        sb.append(",\"format\":").append(this.format != null ? "\"" + format + "\"" : null);
        sb.append(",\"pdfContent\":").append(this.pdfContent != null ? "\"" + pdfContent + "\"" : null);
        sb.append("}");

        return sb.toString();
    }

    @Override
    public void writeToParcel(final Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, this.sordId);
        ParcelSerializer.writeObject(dest, this.filename);
        ParcelSerializer.writeObject(dest, this.contentType);
        ParcelSerializer.writeObject(dest, this.format);
        ParcelSerializer.writeObject(dest, this.pdfContent);
    }
}
