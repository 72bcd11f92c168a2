/*
 * Holds a named document's content string and content type as a mutable Parcelable. Setters fill
 * the three string fields. writeToParcel writes contentEncoded, contentType and documentName
 * through ParcelSerializer, and the Parcel constructor reads them back in that order. toString
 * quotes each value or prints null.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class DocumentAttachment implements Parcelable
{
    /**
     * The content is kept as a String exactly as it is set; nothing here decodes or checks it.
     */
    private String contentEncoded;

    private String contentType;

    private String documentName;

    public DocumentAttachment()
    {
    }

    /**
     * The read order must match writeToParcel. All three fields are Strings, so a reordering would
     * silently swap values instead of failing a cast.
     */
    public DocumentAttachment(Parcel source)
    {
        // contentEncoded
        contentEncoded = (String) ParcelSerializer.readObject(source);

        // contentType
        contentType = (String) ParcelSerializer.readObject(source);

        // documentName
        documentName = (String) ParcelSerializer.readObject(source);
    }

    public String getContentEncoded()
    {
        return contentEncoded;
    }

    public String getContentType()
    {
        return contentType;
    }

    public String getDocumentName()
    {
        return documentName;
    }

    public void setContentEncoded(String contentEncoded)
    {
        this.contentEncoded = contentEncoded;
    }

    public int describeContents()
    {
        return 0;
    }

    public void setContentType(String contentType)
    {
        this.contentType = contentType;
    }

    public void setDocumentName(String documentName)
    {
        this.documentName = documentName;
    }

    /* Converts the object properties to its JSON-based string representation.
     * 
     * @return A JSON-based string representation of the object. */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"contentEncoded\":");
        // The whole content string goes into the output, so the length of toString grows with the
        // document.
        sb.append(contentEncoded != null ? "\"" + contentEncoded + "\"" : null);
        sb.append(",\"contentType\":");
        sb.append(contentType != null ? "\"" + contentType + "\"" : null);
        sb.append(",\"documentName\":");
        sb.append(documentName != null ? "\"" + documentName + "\"" : null);
        sb.append("}");

        return sb.toString();
    }

    /**
     * Keep this order in step with the Parcel constructor.
     */
    public void writeToParcel(Parcel dest, int flags)
    {
        // contentEncoded
        ParcelSerializer.writeObject(dest, contentEncoded);

        // contentType
        ParcelSerializer.writeObject(dest, contentType);

        // documentName
        ParcelSerializer.writeObject(dest, documentName);
    }

    /**
     * Android uses CREATOR to rebuild a DocumentAttachment from a parcel and to allocate typed
     * arrays.
     */
    public static final Creator<DocumentAttachment> CREATOR = new Creator<DocumentAttachment>()
    {
        public DocumentAttachment createFromParcel(Parcel source)
        {
            return new DocumentAttachment(source);
        }

        public DocumentAttachment[] newArray(int size)
        {
            return new DocumentAttachment[size];
        }
    };
}
