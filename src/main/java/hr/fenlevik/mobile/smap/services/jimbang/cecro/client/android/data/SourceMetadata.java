package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 * A document upload ("eloUpload"): where it comes from (e.g. "self_care") and its fields as
 * key/value pairs.
 */
public class SourceMetadata implements Parcelable {

    private String source;
    private ArrayList metadata;

    public SourceMetadata() {
    }

    public SourceMetadata(String source, ArrayList metadata) {
        this.source = source;
        this.metadata = metadata;
    }

    /**
     * Reads the fields in writeToParcel order; a list comes as a count followed by its entries.
     */
    public SourceMetadata(Parcel in) {
        this.source = (String) ParcelSerializer.readObject(in);
        int metadataCount = ((Integer) ParcelSerializer.readObject(in)).intValue();
        this.metadata = new ArrayList(metadataCount);
        while (metadataCount-- > 0) {
            this.metadata.add(KeyValuePair.class.cast(ParcelSerializer.readObject(in)));
        }
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public ArrayList getMetadata() {
        if (metadata == null) {
            metadata = new ArrayList();
        }
        return metadata;
    }

    public void setMetadata(ArrayList metadata) {
        this.metadata = metadata;
    }


    /**
     * The JSON form of the object, with the wire keys: strings quoted, nested objects and lists
     * through their own toString, null printed as null.
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("{");
        b.append("\"source\":");
        b.append(source != null ? "\"" + source + "\"" : null);
        b.append(",\"metadata\":");
        b.append(getMetadata());
        b.append("}");
        return b.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelSerializer.writeObject(out, source);
        ParcelSerializer.writeObject(out, Integer.valueOf(getMetadata().size()));
        for (Iterator it = getMetadata().iterator(); it.hasNext(); ) {
            ParcelSerializer.writeObject(out, (KeyValuePair) it.next());
        }
    }

    public static final Creator<SourceMetadata> CREATOR = new Creator<SourceMetadata>() {
        @Override
        public SourceMetadata createFromParcel(Parcel in) {
            return new SourceMetadata(in);
        }

        @Override
        public SourceMetadata[] newArray(int size) {
            return new SourceMetadata[size];
        }
    };
}
