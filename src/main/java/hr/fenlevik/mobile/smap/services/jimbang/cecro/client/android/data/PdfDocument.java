/*
 * Carries a reply made of a numeric code, a status, a content type, a file name and the pdf
 * content as a string, plus statusCode and cachedPath. The first five fields go through
 * ParcelSerializer. The last two are written with Parcel's own writeInt and writeString, so the
 * constructor reads them back with readInt and readString, at the end. statusCode and cachedPath
 * have only getters and get their values only from a Parcel. A default-constructed object returns
 * 0 and null for them.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class PdfDocument implements Parcelable {

    private Integer code;
    private String status;
    private String contentType;
    private String fileName;
    private String pdf;

    public static final Creator<PdfDocument> CREATOR = new Creator<PdfDocument>() {
        @Override
        public PdfDocument createFromParcel(Parcel parcel) {
            return new PdfDocument(parcel);
        }

        @Override
        public PdfDocument[] newArray(int i) {
            return new PdfDocument[i];
        }
    };

    public PdfDocument() {
    }

    /**
     * Fields are read in the order code, status, contentType, fileName, pdf, statusCode, cachedPath, matching
     * writeToParcel. The Integer cast on code fails if a string arrives in its place.
     */
    public PdfDocument(Parcel parcel) {
        code = (Integer) ParcelSerializer.readObject(parcel);
        status = (String) ParcelSerializer.readObject(parcel);
        contentType = (String) ParcelSerializer.readObject(parcel);
        fileName = (String) ParcelSerializer.readObject(parcel);
        pdf = (String) ParcelSerializer.readObject(parcel);
        // These raw reads must pair with the raw writes in writeToParcel. Reading these two values
        // through ParcelSerializer would not match how they were written.
        statusCode = parcel.readInt();
        cachedPath = parcel.readString();
    }

    public Integer getCode() {
        return code;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPdf() {
        return pdf;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setPdf(String pdf) {
        this.pdf = pdf;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Prints only the five fields that go through ParcelSerializer, so statusCode and
        // cachedPath never appear here. code prints as a number or a bare null.
        return "{"
            + "\"" + "code" + "\":" + getCode()
            + "," + "\"" + "status" + "\":" + (status == null ? null : "\"" + status + "\"")
            + "," + "\"" + "contentType" + "\":" + (contentType == null ? null : "\"" + contentType + "\"")
            + "," + "\"" + "fileName" + "\":" + (fileName == null ? null : "\"" + fileName + "\"")
            + "," + "\"" + "pdf" + "\":" + (pdf == null ? null : "\"" + pdf + "\"")
            + "}";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        ParcelSerializer.writeObject(parcel, code);
        ParcelSerializer.writeObject(parcel, status);
        ParcelSerializer.writeObject(parcel, contentType);
        ParcelSerializer.writeObject(parcel, fileName);
        ParcelSerializer.writeObject(parcel, pdf);
        // statusCode is a primitive, so a value is always written, 0 when it was never filled from
        // a Parcel.
        parcel.writeInt(statusCode);
        parcel.writeString(cachedPath);
    }

    // The account letter answers with statusCode and the server-side cachedPath of the file.
    private int statusCode;
    private String cachedPath;

    public int getStatusCode() {
        return statusCode;
    }

    public String getCachedPath() {
        return cachedPath;
    }
}
