/*
 * A mutable group that joins one TransactionMessage header with a list of PaymentInfo entries,
 * passed between Android components as a Parcelable. The parcel layout is the header, then an
 * entry count, then that many entries. getPaymentInfo creates the list lazily, and both toString
 * and writeToParcel use it.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import hr.telleza.android.serialization.ParcelSerializer;

public class PaymentGroup implements Parcelable {

    private TransactionMessage groupHeader;
    private ArrayList paymentInfo;

    public PaymentGroup() {
    }

    public TransactionMessage getGroupHeader() {
        return groupHeader;
    }

    public ArrayList getPaymentInfo() {
        if(this.paymentInfo == null) {
            this.paymentInfo = new ArrayList();
        }
        return paymentInfo;
    }

    public void setGroupHeader(TransactionMessage groupHeader) {
        this.groupHeader = groupHeader;
    }

    public void setPaymentInfo(ArrayList paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    /**
     * Both parts print through their own toString. A header with messageId "m1" and txsNo "3" and
     * no entries gives {"groupHeader":{"messageId":"m1","txsNo":"3"},"paymentInfo":[]}.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"groupHeader\":").append(getGroupHeader());
        sb.append(",");
        sb.append("\"paymentInfo\":").append(getPaymentInfo());
        sb.append("}");
        return sb.toString();
    }

    public static final Creator<PaymentGroup> CREATOR = new Creator<PaymentGroup>() {

        public PaymentGroup createFromParcel(Parcel source) {
            return new PaymentGroup(source);
        }

        public PaymentGroup[] newArray(int size) {
            return new PaymentGroup[size];
        }

    };

    public PaymentGroup(Parcel parcel) {
        groupHeader = (TransactionMessage)ParcelSerializer.readObject(parcel);
        // The count sizes the list and sets how many entries the loop reads. Each entry must be a
        // PaymentInfo or the cast throws ClassCastException.
        int size = (Integer)ParcelSerializer.readObject(parcel);
        paymentInfo = new ArrayList(size);
        for(int i=size; i>0; i--) {
            paymentInfo.add(PaymentInfo.class.cast(ParcelSerializer.readObject(parcel)));
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, groupHeader);
        ParcelSerializer.writeObject(dest, getPaymentInfo().size());
        for(Iterator i=getPaymentInfo().iterator(); i.hasNext(); ) {
            PaymentInfo element = PaymentInfo.class.cast(i.next());
            ParcelSerializer.writeObject(dest, element);
        }
    }

}
