/*
 * Wraps one page of an IssuerList together with its paging and sorting details, and carries them
 * through an Android Parcel. The Parcel constructor reads items, totalCount, pageNumber, pageSize,
 * totalPages, sortOrder and sortBy in the exact order writeToParcel writes them, so both sides
 * must change together. The counts are stored as the setters give them; nothing here derives
 * totalPages from totalCount and pageSize or checks that they agree. toString renders everything
 * as a JSON-like string.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class PagedResult implements Parcelable {

    /**
     * Android calls createFromParcel to rebuild a PagedResult through the Parcel constructor.
     */
    public static final Creator<PagedResult> CREATOR = new Creator<PagedResult>() {

        @Override
        public PagedResult createFromParcel(Parcel source) {
            return new PagedResult(source);
        }

        @Override
        public PagedResult[] newArray(int size) {
            return new PagedResult[size];
        }
    };

    /**
     * Holds the page contents. Whatever ParcelSerializer returns for this slot is cast to
     * IssuerList, so a value of another type throws ClassCastException on read.
     */
    private IssuerList items;

    /**
     * These values are boxed so each one can be absent; a null is parcelled as null and printed as
     * a bare null.
     */
    private Integer pageNumber;

    private Integer pageSize;

    private String sortBy;

    private String sortOrder;

    private Integer totalCount;

    private Integer totalPages;

    public PagedResult() {
    }

    public PagedResult(Parcel source) {
        // Each cast assumes the writer's order. Reading a String slot as Integer, for example,
        // throws ClassCastException.
        this.items = (IssuerList) ParcelSerializer.readObject(source);
        this.totalCount = (Integer) ParcelSerializer.readObject(source);
        this.pageNumber = (Integer) ParcelSerializer.readObject(source);
        this.pageSize = (Integer) ParcelSerializer.readObject(source);
        this.totalPages = (Integer) ParcelSerializer.readObject(source);
        this.sortOrder = (String) ParcelSerializer.readObject(source);
        this.sortBy = (String) ParcelSerializer.readObject(source);
    }

    public IssuerList getItems() {
        return this.items;
    }

    public Integer getPageNumber() {
        return this.pageNumber;
    }

    public Integer getPageSize() {
        return this.pageSize;
    }

    public Integer getTotalCount() {
        return this.totalCount;
    }

    public Integer getTotalPages() {
        return this.totalPages;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setItems(IssuerList value) {
        this.items = value;
    }

    public void setPageNumber(Integer value) {
        this.pageNumber = value;
    }

    public void setPageSize(Integer value) {
        this.pageSize = value;
    }

    public void setSortBy(String value) {
        this.sortBy = value;
    }

    public void setSortOrder(String value) {
        this.sortOrder = value;
    }

    public void setTotalCount(Integer value) {
        this.totalCount = value;
    }

    public void setTotalPages(Integer value) {
        this.totalPages = value;
    }

    @Override
    public String toString() {
        StringBuilder valueBuilder = new StringBuilder();
        valueBuilder.append("{");

        valueBuilder.append("\"items\":");
        // Appends the IssuerList's own toString, or null when no list is set.
        valueBuilder.append(this.getItems());

        valueBuilder.append(",");
        valueBuilder.append("\"totalCount\":");
        // Integers print without quotes, so a total of 42 appears as "totalCount":42.
        valueBuilder.append(this.getTotalCount());

        valueBuilder.append(",");
        valueBuilder.append("\"pageNumber\":");
        valueBuilder.append(this.getPageNumber());

        valueBuilder.append(",");
        valueBuilder.append("\"pageSize\":");
        valueBuilder.append(this.getPageSize());

        valueBuilder.append(",");
        valueBuilder.append("\"totalPages\":");
        valueBuilder.append(this.getTotalPages());

        valueBuilder.append(",");
        valueBuilder.append("\"sortOrder\":");
        // The sort strings are quoted when present and appear as a bare null otherwise.
        valueBuilder.append(((this.sortOrder != null)?("\""+this.sortOrder+"\""):null));

        valueBuilder.append(",");
        valueBuilder.append("\"sortBy\":");
        valueBuilder.append(((this.sortBy != null)?("\""+this.sortBy+"\""):null));

        valueBuilder.append("}");

        return valueBuilder.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelSerializer.writeObject(parcel, this.items);
        ParcelSerializer.writeObject(parcel, this.totalCount);
        ParcelSerializer.writeObject(parcel, this.pageNumber);
        ParcelSerializer.writeObject(parcel, this.pageSize);
        ParcelSerializer.writeObject(parcel, this.totalPages);
        ParcelSerializer.writeObject(parcel, this.sortOrder);
        ParcelSerializer.writeObject(parcel, this.sortBy);
    }

    /**
     * Returns the same reference as getItems.
     */
    public IssuerList getData() {
        return items;
    }
}
