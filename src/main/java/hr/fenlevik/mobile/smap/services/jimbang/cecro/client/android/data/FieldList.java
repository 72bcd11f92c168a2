/*
 * Wraps a list of FieldEntry objects so it can pass through a Parcel. writeToParcel writes the
 * element count and then each entry; the Parcel constructor reads the count, loops that many times
 * and casts each object back to FieldEntry.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * <p/>
 * Parcelable data model class <code>FieldList</code>
 * 
 */
public class FieldList implements Parcelable {

    private ArrayList fields;

    public FieldList() {
    }

    public FieldList(Parcel in) {
        // The count must come first so the loop knows how many objects to read. With 3 entries the
        // body runs for counts 3, 2 and 1, and the loop stops when the post-decrement test sees 0.
        int fieldsSize = ParcelSerializer.<Integer> readObject(in);
        fields = new ArrayList(fieldsSize);
        while (fieldsSize-- > 0) {
            fields.add(FieldEntry.class.cast(ParcelSerializer.readObject(in)));
        }
    }

    public ArrayList getFields() {
        if (fields == null) {
            fields = new ArrayList();
        }
        return fields;
    }

    public void setFields(ArrayList fields) {
        this.fields = fields;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{\"fields\":");
        sb.append(getFields());
        sb.append("}");
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // getFields creates an empty list when none is set, so an unset list goes out as count 0
        // with no entries.
        ParcelSerializer.writeObject(dest, getFields().size());
        Iterator<FieldEntry> iterator = getFields().iterator();
        while (iterator.hasNext()) {
            ParcelSerializer.writeObject(dest, iterator.next());
        }
    }

    public static final Parcelable.Creator<FieldList> CREATOR = new Parcelable.Creator<FieldList>() {

        @Override
        public FieldList createFromParcel(Parcel source) {
            return new FieldList(source);
        }

        @Override
        public FieldList[] newArray(int size) {
            return new FieldList[size];
        }
    };

    /**
     * Returns the field without the lazy creation done by getFields. It is therefore null on an
     * instance built with the no-argument constructor that was never given a list.
     */
    public ArrayList getEntries() {
        return fields;
    }
}
