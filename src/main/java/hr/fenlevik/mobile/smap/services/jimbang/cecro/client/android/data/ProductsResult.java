/*
 * Groups an Integer code and a message, a visible value and a totalAmount held as Integers, a
 * reference currency string and a raw list of Discount entries, and passes them through Parcels.
 * The five single fields go first, then the list as a count followed by each Discount, and the
 * Parcel constructor reads them back in that order. getCurrency returns the same field as
 * getReferenceCurrency.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import hr.telleza.android.serialization.ParcelSerializer;

public class ProductsResult implements Parcelable {

    private Integer code;
    private String msg;
    private Integer visible;
    /**
     * Boxed, so it holds whole numbers only and can be null. getTotalAmount returns it without
     * conversion.
     */
    private Integer totalAmount;
    private String referenceCurrency;
    private ArrayList products;

    public static final Creator<ProductsResult> CREATOR = new Creator<ProductsResult>() {
        @Override
        public ProductsResult createFromParcel(Parcel parcel) {
            return new ProductsResult(parcel);
        }

        @Override
        public ProductsResult[] newArray(int i) {
            return new ProductsResult[i];
        }
    };

    public ProductsResult() {
    }

    public ProductsResult(Parcel parcel) {
        code = (Integer) ParcelSerializer.readObject(parcel);
        msg = (String) ParcelSerializer.readObject(parcel);
        visible = (Integer) ParcelSerializer.readObject(parcel);
        totalAmount = (Integer) ParcelSerializer.readObject(parcel);
        referenceCurrency = (String) ParcelSerializer.readObject(parcel);
        // Unboxing is safe for Parcels from writeToParcel, because that method always writes
        // getProducts().size(), and that list is never null.
        int listSize = (Integer) ParcelSerializer.readObject(parcel);
        products = new ArrayList(listSize);
        // Runs exactly listSize times, so 2 reads two elements and 0 reads none.
        while (listSize-- > 0) {
            // Class.cast passes a null element through but throws ClassCastException for a
            // non-null element that is not a Discount.
            products.add(Discount.class.cast(ParcelSerializer.readObject(parcel)));
        }
    }

    public Integer getCode() {
        return code;
    }

    public ArrayList getProducts() {
        // Creating the list on demand means a default-constructed object writes a count of 0
        // instead of failing in writeToParcel.
        if (products == null) {
            products = new ArrayList();
        }

        return products;
    }

    public String getReferenceCurrency() {
        return referenceCurrency;
    }

    public Integer getTotalAmount() {
        return totalAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Integer getVisible() {
        return visible;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setProducts(ArrayList products) {
        this.products = products;
    }

    public void setReferenceCurrency(String referenceCurrency) {
        this.referenceCurrency = referenceCurrency;
    }

    public void setTotalAmount(Integer totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setVisible(Integer visible) {
        this.visible = visible;
    }

    @Override
    public String toString() {
        return "{"
            + "\"" + "code" + "\":" + getCode()
            + "," + "\"" + "msg" + "\":" + (msg == null ? null : "\"" + msg + "\"")
            + "," + "\"" + "visible" + "\":" + getVisible()
            + "," + "\"" + "totalAmount" + "\":" + getTotalAmount()
            + "," + "\"" + "referenceCurrency" + "\":" + (referenceCurrency == null ? null : "\"" + referenceCurrency + "\"")
            + "," + "\"" + "products" + "\":" + getProducts()
            + "}";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        ParcelSerializer.writeObject(parcel, code);
        ParcelSerializer.writeObject(parcel, msg);
        ParcelSerializer.writeObject(parcel, visible);
        ParcelSerializer.writeObject(parcel, totalAmount);
        ParcelSerializer.writeObject(parcel, referenceCurrency);
        ParcelSerializer.writeObject(parcel, getProducts().size());
        // The unchecked cast is enforced per element. A non-Discount element stored through
        // setProducts throws ClassCastException when the loop reaches it.
        for (Discount discount : ((ArrayList<Discount>) getProducts())) {
            ParcelSerializer.writeObject(parcel, discount);
        }
    }

    /**
     * Same field as getReferenceCurrency; setReferenceCurrency changes both.
     */
    public String getCurrency() {
        return referenceCurrency;
    }
}
