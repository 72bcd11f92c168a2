/*
 * Describes one page of results: a SubscriptionList of items, the totals and page figures as boxed
 * Integers, and two sort strings. All seven fields go through Parcels in one fixed order, from
 * items to sortBy, and the Parcel constructor reads them back in exactly that sequence. getData
 * returns the same field as getItems.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class PagedResult2 implements Parcelable {

    private SubscriptionList items;
    /**
     * The counts are boxed, so each can be null. A caller that unboxes getTotalCount,
     * getPageNumber, getPageSize or getTotalPages to an int gets a NullPointerException when the
     * value is null.
     */
    private Integer totalCount;
    private Integer pageNumber;
    private Integer pageSize;
    private Integer totalPages;
    private String sortOrder;
    private String sortBy;

    public static final Creator<PagedResult2> CREATOR = new Creator<PagedResult2>() {
        @Override
        public PagedResult2 createFromParcel(Parcel parcel) {
            return new PagedResult2(parcel);
        }

        @Override
        public PagedResult2[] newArray(int i) {
            return new PagedResult2[i];
        }
    };

    public PagedResult2() {
    }

    public PagedResult2(Parcel parcel) {
        // The nested SubscriptionList is read in place as a single slot, so it must be the first
        // thing writeToParcel writes.
        items = (SubscriptionList) ParcelSerializer.readObject(parcel);
        totalCount = (Integer) ParcelSerializer.readObject(parcel);
        pageNumber = (Integer) ParcelSerializer.readObject(parcel);
        pageSize = (Integer) ParcelSerializer.readObject(parcel);
        totalPages = (Integer) ParcelSerializer.readObject(parcel);
        sortOrder = (String) ParcelSerializer.readObject(parcel);
        sortBy = (String) ParcelSerializer.readObject(parcel);
    }

    public SubscriptionList getItems() {
        return items;
    }

    public Integer getPageNumber() {
        return pageNumber;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public void setItems(SubscriptionList items) {
        this.items = items;
    }

    public void setPageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public void setTotalPages(Integer totalPages) {
        this.totalPages = totalPages;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // The Integer fields print as numbers or a bare null. Only sortOrder and sortBy are
        // quoted, and the items list prints through its own toString.
        return "{"
            + "\"" + "items" + "\":" + getItems()
            + "," + "\"" + "totalCount" + "\":" + getTotalCount()
            + "," + "\"" + "pageNumber" + "\":" + getPageNumber()
            + "," + "\"" + "pageSize" + "\":" + getPageSize()
            + "," + "\"" + "totalPages" + "\":" + getTotalPages()
            + "," + "\"" + "sortOrder" + "\":" + (sortOrder == null ? null : "\"" + sortOrder + "\"")
            + "," + "\"" + "sortBy" + "\":" + (sortBy == null ? null : "\"" + sortBy + "\"")
            + "}";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order is the Parcel layout. For example, moving pageSize ahead of pageNumber here
        // but not in the constructor would silently swap the two values on the receiving side,
        // because both slots are Integer and no cast would catch it.
        ParcelSerializer.writeObject(parcel, items);
        ParcelSerializer.writeObject(parcel, totalCount);
        ParcelSerializer.writeObject(parcel, pageNumber);
        ParcelSerializer.writeObject(parcel, pageSize);
        ParcelSerializer.writeObject(parcel, totalPages);
        ParcelSerializer.writeObject(parcel, sortOrder);
        ParcelSerializer.writeObject(parcel, sortBy);
    }

    /**
     * Same field as getItems; setItems changes what both return.
     */
    public SubscriptionList getData() {
        return items;
    }
}
