/*
 * Wraps a list of Party items and carries it between Android components as a Parcelable.
 * writeToParcel writes the list size followed by each item. The Parcel constructor reads that
 * count and then exactly that many items, so both sides depend on the count coming first.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

import java.util.ArrayList;

public class ProductsData implements Parcelable {

    /**
     * A raw list whose elements must be Party objects. writeToParcel casts each one, and any other
     * type throws ClassCastException.
     */
    private ArrayList products;

    public static final Parcelable.Creator<ProductsData> CREATOR = new Parcelable.Creator<ProductsData>() {
        @Override
        public ProductsData createFromParcel(final Parcel in) {
            return new ProductsData(in);
        }

        @Override
        public ProductsData[] newArray(final int size) {
            return new ProductsData[size];
        }
    };

    public ProductsData() {
        super();
    }

    public ProductsData(final Parcel in) {
        int count;

        // A count of 0 leaves an empty list. Each element read must be a Party, or null, for
        // Party.class.cast to succeed.
        count = ((Integer) ParcelSerializer.readObject(in)).intValue();
        this.products = new ArrayList(count);
        while (count-- > 0)
            this.products.add((Party) Party.class.cast(ParcelSerializer.readObject(in)));
    }

    /**
     * Creates an empty list on the first call when none is set, so toString and writeToParcel
     * never see null. After setProducts(null), the next call creates a fresh empty list the same
     * way.
     */
    public ArrayList getProducts() {
        if (products == null) {
            products = new ArrayList();
        }
        return products;
    }

    public void setProducts(ArrayList products) {
        this.products = products;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();

        sb.append("{");
        sb.append("\"products\":").append(this.getProducts());
        sb.append("}");

        return sb.toString();
    }

    @Override
    public void writeToParcel(final Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, this.getProducts().size());
        for (Object o : getProducts())
            ParcelSerializer.writeObject(dest, (Party) o);
    }
}
