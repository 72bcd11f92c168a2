/*
 * Carries a service response: a numeric code, a message and a list of refunded transactions, each
 * an InstantPayment. The list is created lazily by its getter. The parcel layout is code, msg, the
 * list size and then each transaction, and the Parcel constructor reads it back in that order.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import hr.telleza.android.serialization.ParcelSerializer;

public class RefundTransactionsResponse implements Parcelable {
    /**
     * Boxed, so the code can be null; toString prints it without quotes.
     */
    private Integer code;
    private String msg;
    /**
     * Raw list that must hold only InstantPayment objects, since both parcel directions cast every
     * element to that type.
     */
    private ArrayList refundTransactionsList;//Transakcije koje su refundirane

    public RefundTransactionsResponse() {
    }

    /**
     * Reads code and msg first, then the element count, then exactly that many transactions. A
     * parcel with a count of 3 yields a list of three InstantPayment items.
     */
    public RefundTransactionsResponse(Parcel source) {
        code = (Integer)ParcelSerializer.readObject(source);
        msg = (String)ParcelSerializer.readObject(source);
        // Unboxing the count to int relies on writeToParcel always writing a size, even when the
        // list is empty.
        int publicFieldNum = (Integer)ParcelSerializer.readObject(source);
        refundTransactionsList = new ArrayList(publicFieldNum);

        for(; publicFieldNum > 0; publicFieldNum--) {
            Object object = ParcelSerializer.readObject(source);
            refundTransactionsList.add((InstantPayment) InstantPayment.class.cast(object));
        }
    }

    public Integer getCode() {
        return code;
    }

    /**
     * Returns an empty list instead of null when none was set. toString and writeToParcel both
     * call this, so they may create the list as a side effect.
     */
    public ArrayList getRefundTransactionsList() {
        if (refundTransactionsList == null) {
            refundTransactionsList = new ArrayList();
        }
        return refundTransactionsList;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setRefundTransactionsList(ArrayList refundTransactionsList) {
        this.refundTransactionsList = refundTransactionsList;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"code\":");
        builder.append(getCode());
        builder.append(",\"msg\":");
        builder.append(msg != null ? "\"" + msg + "\"" : null);
        builder.append(",\"refundTransactionsList\":");
        builder.append(getRefundTransactionsList());
        builder.append("}");
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, code);
        ParcelSerializer.writeObject(dest, msg);
        // The size is written before the items so the reader knows how many values to take. An
        // empty list writes only the size 0.
        ParcelSerializer.writeObject(dest,getRefundTransactionsList().size());
        for (InstantPayment object:(ArrayList<InstantPayment>) getRefundTransactionsList()){
            ParcelSerializer.writeObject(dest,object);
        }
    }

    public static final Creator<RefundTransactionsResponse> CREATOR = new Creator<RefundTransactionsResponse>() {
        @Override
        public RefundTransactionsResponse createFromParcel(Parcel in) {
            return new RefundTransactionsResponse(in);
        }

        @Override
        public RefundTransactionsResponse[] newArray(int size) {
            return new RefundTransactionsResponse[size];
        }
    };
}
