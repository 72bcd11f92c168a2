/*
 * Carries the outcome of a file upload as a status string, a list of DocumentUpload entries and an
 * error string. getFiles creates the list lazily, and writeToParcel and toString both go through
 * it, so a missing list is sent as a count of zero and printed as []. The Parcel layout is status,
 * the element count, each element, then error, and the Parcel constructor reads it back in that
 * order.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

import java.util.ArrayList;
import java.util.Iterator;

public class FileUploadResponse implements Parcelable {

    private String status;
    private ArrayList<DocumentUpload> files;
    private String error;

    public FileUploadResponse() {
        super();
    }

    /**
     * Creates and keeps an empty list on first use, so callers never receive null and can add to
     * the returned list directly. After setFiles(null), the next call starts a new empty list.
     */
    public ArrayList<DocumentUpload> getFiles() {
        if (files == null) {
            files = new ArrayList();
        }
        return files;
    }
    public String getStatus() {
        return status;
    }
    public void setError(String arg) {
        error = arg;
    }
    public void setFiles(ArrayList arg) {
        files = arg;
    }
    public int describeContents() {
        return 0;
    }
    public void setStatus(String arg) {
        status = arg;
    }
    public String toString() {
        StringBuilder pojoBuilder = new StringBuilder();
        pojoBuilder.append("{");
        pojoBuilder.append("\"status\":");
        pojoBuilder.append(status != null ? "\"" + status + "\"" : null);
        pojoBuilder.append(",\"files\":");
        pojoBuilder.append(getFiles());
        pojoBuilder.append(",\"error\":");
        pojoBuilder.append(error != null ? "\"" + error + "\"" : null);
        pojoBuilder.append("}");
        return pojoBuilder.toString();
    }
    public void writeToParcel(final Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, status);
        // The count goes first so the reader knows how many elements follow. With two files, the
        // layout is status, 2, file, file, error.
        ParcelSerializer.writeObject(dest, getFiles().size());
        Iterator filesIterator = getFiles().iterator();
        while (filesIterator.hasNext()) {
            // Each element must be a DocumentUpload, because setFiles takes a raw list and this
            // cast throws ClassCastException for anything else.
            DocumentUpload it = (DocumentUpload) filesIterator.next();
            ParcelSerializer.writeObject(dest, it);
        }
        ParcelSerializer.writeObject(dest, error);
    }
    public static final Parcelable.Creator<FileUploadResponse> CREATOR = new Parcelable.Creator() {
        public FileUploadResponse createFromParcel(Parcel source) {
            return new FileUploadResponse(source);
        }
        public FileUploadResponse[] newArray(int size) {
            return new FileUploadResponse[size];
        }
    };
    public FileUploadResponse(final Parcel source) {
        super();
        int filesCount;
        status = (String) ParcelSerializer.readObject(source);
        // Reads the element count written by writeToParcel and sizes the list to it. The loop then
        // reads exactly that many elements before the error field, which keeps status, files and
        // error aligned.
        filesCount = ((Integer) ParcelSerializer.readObject(source)).intValue();
        files = new ArrayList(filesCount);
        while (filesCount > 0) {
            files.add(
                DocumentUpload.class.cast(ParcelSerializer.readObject(source)));
            filesCount--;
        }
        error = (String) ParcelSerializer.readObject(source);
    }
}
