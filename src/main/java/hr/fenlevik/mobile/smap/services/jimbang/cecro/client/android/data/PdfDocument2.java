/*
 * Holds a document response: an integer code, a status string, a content type, a file name and a
 * pdf string, passed between components as a Parcelable. The Parcel constructor and writeToParcel
 * keep the five fields in the order code, status, contentType, fileName, pdf. toString lists all
 * five in a JSON-like form.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 * <p/>
 * Parcelable data model class <code>PdfDocument2</code>
 * 
 */
public class PdfDocument2 implements Parcelable {

    private Integer code;

    private String status;

    private String contentType;

    private String fileName;

    private String pdf;

    public PdfDocument2() {
    }

    /**
     * Must read in the order that writeToParcel uses. Moving one line, for example, would put the
     * status string into contentType.
     */
    public PdfDocument2(Parcel in) {
        code = ParcelSerializer.<Integer> readObject(in);
        status = ParcelSerializer.<String> readObject(in);
        contentType = ParcelSerializer.<String> readObject(in);
        fileName = ParcelSerializer.<String> readObject(in);
        pdf = ParcelSerializer.<String> readObject(in);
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

    /**
     * contentType and status have setters but no getters here; they leave the object only through
     * toString and the parcel.
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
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

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"code\":");
        sb.append(getCode());
        sb.append(",\"status\":");
        sb.append(status != null ? "\"" + status + "\"" : null);
        sb.append(",\"contentType\":");
        sb.append(contentType != null ? "\"" + contentType + "\"" : null);
        sb.append(",\"fileName\":");
        sb.append(fileName != null ? "\"" + fileName + "\"" : null);
        sb.append(",\"pdf\":");
        // The whole pdf string is copied into the output, so the length of toString grows with the
        // length of that field.
        sb.append(pdf != null ? "\"" + pdf + "\"" : null);
        sb.append("}");
        return sb.toString();
    }

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, code);
        ParcelSerializer.writeObject(dest, status);
        ParcelSerializer.writeObject(dest, contentType);
        ParcelSerializer.writeObject(dest, fileName);
        ParcelSerializer.writeObject(dest, pdf);
    }

    /**
     * Android reads this public static CREATOR field by name to rebuild instances, and newArray
     * lets the parcel make typed arrays.
     */
    public static final Parcelable.Creator<PdfDocument2> CREATOR = new Parcelable.Creator<PdfDocument2>() {

        @Override
        public PdfDocument2 createFromParcel(Parcel source) {
            return new PdfDocument2(source);
        }

        @Override
        public PdfDocument2[] newArray(int size) {
            return new PdfDocument2[size];
        }
    };

    /** The numeric code of the answer, as the sibling mandate screens read it through getCode. */
    public Integer getStatusCode() {
        return code;
    }

    /** The server path of the generated file, which the pdf field holds. */
    public String getFilePath() {
        return pdf;
    }
}
