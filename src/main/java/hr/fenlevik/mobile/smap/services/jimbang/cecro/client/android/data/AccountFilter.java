/*
 * Holds account query options and moves them across Android parcels: an issuer name, two Boolean
 * flags, paging values, sort settings and two untyped lists. writeToParcel writes the seven scalar
 * fields through ParcelSerializer, then for each list a count followed by the list itself. The
 * Parcel constructor reads them back in exactly that order, so the two methods must change
 * together. toString builds a JSON-like string in the same field order. Apart from setDirectDebit,
 * values change only through the Parcel constructor or by editing the lists the getters return.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import hr.telleza.android.serialization.ParcelSerializer;

public class AccountFilter implements Parcelable
{
    /**
     * Raw list of untyped elements. It may stay null until getInclude() creates it; the Parcel
     * constructor always sets it.
     */
    private ArrayList include;

    /**
     * The boxed Boolean, Integer and String fields may be null, and toString prints a null one as
     * the bare word null.
     */
    private Boolean directDebit;

    private Boolean instantPaymentEnabled;

    private String issuerName;

    private Integer pageNumber;

    private Integer pageSize;

    private String sortBy;

    private String sortOrder;

    private ArrayList trim;

    public AccountFilter()
    {
    }

    /**
     * Reads fields in the order writeToParcel writes them. A mismatch would shift every later
     * value onto the wrong field, and a cast can fail.
     */
    public AccountFilter(Parcel source)
    {
        // issuerName
        issuerName = (String) ParcelSerializer.readObject(source);

        // directDebit
        directDebit = (Boolean) ParcelSerializer.readObject(source);

        // instantPaymentEnabled
        instantPaymentEnabled = (Boolean) ParcelSerializer.readObject(source);

        // pageSize
        pageSize = (Integer) ParcelSerializer.readObject(source);

        // pageNumber
        pageNumber = (Integer) ParcelSerializer.readObject(source);

        // sortOrder
        sortOrder = (String) ParcelSerializer.readObject(source);

        // sortBy
        sortBy = (String) ParcelSerializer.readObject(source);

        // include
        int includeSize = (Integer) ParcelSerializer.readObject(source);
        // The count read above only sets the new list's capacity. readList appends the elements,
        // so a written count of zero yields an empty list.
        include = new ArrayList(includeSize);
        // Elements are unmarshalled with AccountFilter's class loader, so their classes must be
        // reachable from it.
        source.readList(include, this.getClass().getClassLoader());

        // trim
        int trimSize = (Integer) ParcelSerializer.readObject(source);
        trim = new ArrayList(trimSize);
        source.readList(trim, this.getClass().getClassLoader());
    }

    /**
     * Creates an empty list on the first call when none is set. It returns the live list, so
     * entries callers add are parceled and printed.
     */
    public ArrayList getInclude()
    {
        if (include == null)
            include = new ArrayList();
        return include;
    }

    public Boolean getDirectDebit()
    {
        return directDebit;
    }

    public Boolean getInstantPaymentEnabled()
    {
        return instantPaymentEnabled;
    }

    public String getIssuerName()
    {
        return issuerName;
    }

    public int describeContents()
    {
        return 0;
    }

    public Integer getPageNumber()
    {
        return pageNumber;
    }

    public Integer getPageSize()
    {
        return pageSize;
    }

    public String getSortBy()
    {
        return sortBy;
    }

    public String getSortOrder()
    {
        return sortOrder;
    }

    public ArrayList getTrim()
    {
        if (trim == null)
            trim = new ArrayList();
        return trim;
    }

    public void setDirectDebit(Boolean directDebit)
    {
        this.directDebit = directDebit;
    }

    /* Converts the object properties to its JSON-based string representation.
     * 
     * @return A JSON-based string representation of the object. */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"issuerName\":");
        // The ternary yields a String, so a null field appends the text null. An issuer name X
        // gives "issuerName":"X"; a null one gives "issuerName":null.
        sb.append(issuerName != null ? "\"" + issuerName + "\"" : null);
        // The output keys are isDirectDebit and isInstantPaymentEnabled, which differ from the
        // field names.
        sb.append(",\"isDirectDebit\":");
        sb.append(getDirectDebit());
        sb.append(",\"isInstantPaymentEnabled\":");
        sb.append(getInstantPaymentEnabled());
        sb.append(",\"pageSize\":");
        sb.append(getPageSize());
        sb.append(",\"pageNumber\":");
        sb.append(getPageNumber());
        sb.append(",\"sortOrder\":");
        sb.append(sortOrder != null ? "\"" + sortOrder + "\"" : null);
        sb.append(",\"sortBy\":");
        sb.append(sortBy != null ? "\"" + sortBy + "\"" : null);
        sb.append(",\"include\":");
        // The lists print through ArrayList.toString, for example [a, b]. They never print as
        // null, because the getters create them.
        sb.append(getInclude());
        sb.append(",\"trim\":");
        sb.append(getTrim());
        sb.append("}");

        return sb.toString();
    }

    /**
     * The write order must mirror the Parcel constructor field for field.
     */
    public void writeToParcel(Parcel dest, int flags)
    {
        // issuerName
        ParcelSerializer.writeObject(dest, issuerName);

        // isDirectDebit
        ParcelSerializer.writeObject(dest, directDebit);

        // isInstantPaymentEnabled
        ParcelSerializer.writeObject(dest, instantPaymentEnabled);

        // pageSize
        ParcelSerializer.writeObject(dest, pageSize);

        // pageNumber
        ParcelSerializer.writeObject(dest, pageNumber);

        // sortOrder
        ParcelSerializer.writeObject(dest, sortOrder);

        // sortBy
        ParcelSerializer.writeObject(dest, sortBy);

        // include
        ParcelSerializer.writeObject(dest, getInclude().size());
        // Going through getInclude() writes an empty list when include was never set. The size written just
        // above must stay, because the constructor reads it first.
        dest.writeList(getInclude());

        // trim
        ParcelSerializer.writeObject(dest, getTrim().size());
        dest.writeList(getTrim());
    }

    /**
     * Android uses CREATOR to rebuild instances from a parcel and to allocate typed arrays of
     * them.
     */
    public static final Creator<AccountFilter> CREATOR = new Creator<AccountFilter>()
    {
        public AccountFilter createFromParcel(Parcel source)
        {
            return new AccountFilter(source);
        }

        public AccountFilter[] newArray(int size)
        {
            return new AccountFilter[size];
        }
    };
}
