/*
 * Carries one page of alias beneficiaries with its status and paging counters (page number, total
 * record count and records per page), plus the list of Beneficiary3 entries. writeToParcel writes
 * the four scalar fields, then the list size, then each entry. The Parcel constructor reads them
 * back in that order and loops over the size to rebuild the list. getItems, getPage, getTotalCount
 * and getPageSize read the same fields as getAliasList, getPageNumber, getTotalRecNum and
 * getRecPerPage.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * <p/>
 * Parcelable data model class <code>PagedAliasList</code>
 * 
 */
public class PagedAliasList implements Parcelable {

    private StatusResponse4 resultStatus;

    /**
     * The three counters are boxed Integers, so each can be null, and toString then prints null.
     */
    private Integer pageNumber;

    private Integer totalRecNum;

    private Integer recPerPage;

    private ArrayList aliasList;

    public PagedAliasList() {
    }

    public PagedAliasList(Parcel in) {
        resultStatus = ParcelSerializer.<StatusResponse4> readObject(in);
        pageNumber = ParcelSerializer.<Integer> readObject(in);
        totalRecNum = ParcelSerializer.<Integer> readObject(in);
        recPerPage = ParcelSerializer.<Integer> readObject(in);
        // The list size is read as an Integer and unboxed into an int. It sizes the ArrayList and
        // then counts down the loop, so a size of 2 reads exactly two Beneficiary3 objects.
        int aliasListSize = ParcelSerializer.<Integer> readObject(in);
        aliasList = new ArrayList(aliasListSize);
        while (aliasListSize-- > 0) {
            aliasList.add(Beneficiary3.class.cast(ParcelSerializer.readObject(in)));
        }
    }

    /**
     * Creates and keeps an empty list on first access, so callers never get null and later adds go
     * into the stored list.
     */
    public ArrayList getAliasList() {
        if (aliasList == null) {
            aliasList = new ArrayList();
        }
        return aliasList;
    }

    public Integer getPageNumber() {
        return pageNumber;
    }

    public Integer getRecPerPage() {
        return recPerPage;
    }

    public StatusResponse4 getResultStatus() {
        return resultStatus;
    }

    public Integer getTotalRecNum() {
        return totalRecNum;
    }

    public void setAliasList(ArrayList aliasList) {
        this.aliasList = aliasList;
    }

    public void setPageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setRecPerPage(Integer recPerPage) {
        this.recPerPage = recPerPage;
    }

    public void setResultStatus(StatusResponse4 resultStatus) {
        this.resultStatus = resultStatus;
    }

    public void setTotalRecNum(Integer totalRecNum) {
        this.totalRecNum = totalRecNum;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{\"resultStatus\":");
        sb.append(getResultStatus());
        sb.append(",\"pageNumber\":");
        sb.append(getPageNumber());
        sb.append(",\"totalRecNum\":");
        sb.append(getTotalRecNum());
        sb.append(",\"recPerPage\":");
        sb.append(getRecPerPage());
        sb.append(",\"aliasList\":");
        sb.append(getAliasList());
        sb.append("}");
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, resultStatus);
        ParcelSerializer.writeObject(dest, pageNumber);
        ParcelSerializer.writeObject(dest, totalRecNum);
        ParcelSerializer.writeObject(dest, recPerPage);
        // Going through getAliasList means an unset list is written as size 0, which matches a
        // reader that then reads no entries.
        ParcelSerializer.writeObject(dest, getAliasList().size());
        Iterator<Beneficiary3> iterator = getAliasList().iterator();
        while (iterator.hasNext()) {
            ParcelSerializer.writeObject(dest, iterator.next());
        }
    }

    public static final Parcelable.Creator<PagedAliasList> CREATOR = new Parcelable.Creator<PagedAliasList>() {

        @Override
        public PagedAliasList createFromParcel(Parcel source) {
            return new PagedAliasList(source);
        }

        @Override
        public PagedAliasList[] newArray(int size) {
            return new PagedAliasList[size];
        }
    };

    /**
     * Delegates to getAliasList and so shares its lazy creation, while the other short-named
     * getters return the raw fields.
     */
    public ArrayList getItems() {
        return getAliasList();
    }

    public Integer getPage() {
        return pageNumber;
    }

    public Integer getTotalCount() {
        return totalRecNum;
    }

    public Integer getPageSize() {
        return recPerPage;
    }
}
