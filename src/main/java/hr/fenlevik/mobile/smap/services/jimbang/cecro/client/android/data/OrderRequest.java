package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 * An order sent through ServiceApi.submitOrder: its type, the account it runs on, its amount and
 * the further fields as key/name/value entries.
 */
public class OrderRequest implements Parcelable {

    private String orderType;
    private String accountNumber;
    private Amount amount;
    private ArrayList details;

    public OrderRequest() {
    }

    public OrderRequest(String orderType, String accountNumber, Amount amount, ArrayList details) {
        this.orderType = orderType;
        this.accountNumber = accountNumber;
        this.amount = amount;
        this.details = details;
    }

    /**
     * Reads the fields in writeToParcel order; a list comes as a count followed by its entries.
     */
    public OrderRequest(Parcel in) {
        this.orderType = (String) ParcelSerializer.readObject(in);
        this.accountNumber = (String) ParcelSerializer.readObject(in);
        this.amount = (Amount) ParcelSerializer.readObject(in);
        int detailsCount = ((Integer) ParcelSerializer.readObject(in)).intValue();
        this.details = new ArrayList(detailsCount);
        while (detailsCount-- > 0) {
            this.details.add(KeyValuePair2.class.cast(ParcelSerializer.readObject(in)));
        }
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public Amount getAmount() {
        return amount;
    }

    public void setAmount(Amount amount) {
        this.amount = amount;
    }

    public ArrayList getDetails() {
        if (details == null) {
            details = new ArrayList();
        }
        return details;
    }

    public void setDetails(ArrayList details) {
        this.details = details;
    }


    /**
     * The JSON form of the object, with the wire keys: strings quoted, nested objects and lists
     * through their own toString, null printed as null.
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("{");
        b.append("\"orderType\":");
        b.append(orderType != null ? "\"" + orderType + "\"" : null);
        b.append(",\"accountNumber\":");
        b.append(accountNumber != null ? "\"" + accountNumber + "\"" : null);
        b.append(",\"amount\":");
        b.append(amount);
        b.append(",\"details\":");
        b.append(getDetails());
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
        ParcelSerializer.writeObject(out, orderType);
        ParcelSerializer.writeObject(out, accountNumber);
        ParcelSerializer.writeObject(out, amount);
        ParcelSerializer.writeObject(out, Integer.valueOf(getDetails().size()));
        for (Iterator it = getDetails().iterator(); it.hasNext(); ) {
            ParcelSerializer.writeObject(out, (KeyValuePair2) it.next());
        }
    }

    public static final Creator<OrderRequest> CREATOR = new Creator<OrderRequest>() {
        @Override
        public OrderRequest createFromParcel(Parcel in) {
            return new OrderRequest(in);
        }

        @Override
        public OrderRequest[] newArray(int size) {
            return new OrderRequest[size];
        }
    };
}
