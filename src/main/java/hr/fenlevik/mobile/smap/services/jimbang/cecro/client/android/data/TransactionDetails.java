/*
 * Holds two raw lists, attach and tags, around the category, location and merchant strings, and
 * passes them through Parcels. Each list goes out as its size through ParcelSerializer, followed
 * by the whole list through Parcel.writeList. The constructor reads the size and then fills the
 * list with Parcel.readList. The getters create empty lists on demand, so a default-constructed
 * object writes size 0 followed by an empty list.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import hr.telleza.android.serialization.ParcelSerializer;

public class TransactionDetails implements Parcelable {

    private ArrayList attach;
    private String category;
    private String location;
    private String merchant;
    private ArrayList tags;

    public static final Creator<TransactionDetails> CREATOR = new Creator<TransactionDetails>() {
        @Override
        public TransactionDetails createFromParcel(Parcel parcel) {
            return new TransactionDetails(parcel);
        }

        @Override
        public TransactionDetails[] newArray(int i) {
            return new TransactionDetails[i];
        }
    };

    public TransactionDetails() {
    }

    public TransactionDetails(Parcel parcel) {
        // The size is read here only to use up its slot and to set the initial capacity. readList
        // itself decides how many elements are added.
        int attachSize = (Integer) ParcelSerializer.readObject(parcel);
        attach = new ArrayList(attachSize);
        // readList appends to the given list and uses this class's loader to rebuild Parcelable
        // elements, so the list must be read before category and the other slots that follow it.
        parcel.readList(attach, getClass().getClassLoader());

        category = (String) ParcelSerializer.readObject(parcel);
        location = (String) ParcelSerializer.readObject(parcel);
        merchant = (String) ParcelSerializer.readObject(parcel);

        int tagsSize = (Integer) ParcelSerializer.readObject(parcel);
        tags = new ArrayList(tagsSize);
        // Same pattern as attach: the size slot is consumed first, then readList fills tags.
        parcel.readList(tags, getClass().getClassLoader());
    }

    public ArrayList getAttach() {
        if (attach == null) {
            attach = new ArrayList();
        }

        return attach;
    }

    public ArrayList getTags() {
        if (tags == null) {
            tags = new ArrayList();
        }

        return tags;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setMerchant(String merchant) {
        this.merchant = merchant;
    }

    @Override
    public String toString() {
        return "{"
            + "\"" + "attach" + "\":" + getAttach()
            + "," + "\"" + "category" + "\":" + (category == null ? null : "\"" + category + "\"")
            + "," + "\"" + "location" + "\":" + (location == null ? null : "\"" + location + "\"")
            + "," + "\"" + "merchant" + "\":" + (merchant == null ? null : "\"" + merchant + "\"")
            + "," + "\"" + "tags" + "\":" + getTags()
            + "}";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The size must still be written even though readList does not need it. Otherwise the
        // constructor's size read would take the wrong slot and every value after it would shift.
        ParcelSerializer.writeObject(parcel, getAttach().size());
        // writeList accepts only element types that a Parcel can write. An unsupported element
        // throws a RuntimeException here, at write time.
        parcel.writeList(getAttach());
        ParcelSerializer.writeObject(parcel, category);
        ParcelSerializer.writeObject(parcel, location);
        ParcelSerializer.writeObject(parcel, merchant);
        ParcelSerializer.writeObject(parcel, getTags().size());
        parcel.writeList(getTags());
    }
}
