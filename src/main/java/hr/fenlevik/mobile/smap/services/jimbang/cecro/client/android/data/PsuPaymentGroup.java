/*
 * Groups a psuRedirectLink string, a psuId string, a TransactionMessage header and a list of
 * PaymentInfo items for Android Parcel transfer and a JSON-like toString. The two strings and the
 * header are written to the Parcel first, then the list as a count followed by its elements, and
 * the Parcel constructor reads them back in that same order. getPaymentInfo creates the list
 * lazily and is the path both toString and writeToParcel use, so an unset list is handled as empty
 * by both.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

import java.util.ArrayList;
import java.util.Iterator;

public class PsuPaymentGroup implements Parcelable {

    private String psuRedirectLink;
    private String psuId;
    private TransactionMessage groupHeader;
    /**
     * Raw list whose elements must all be PaymentInfo. writeToParcel casts each one on the way
     * out, and the Parcel constructor casts each one read back.
     */
    private ArrayList paymentInfo;

    public PsuPaymentGroup() {
        super();
    }
    /**
     * Keeps the list reference as given without copying it, so later changes the caller makes to
     * that list show up here.
     */
    public PsuPaymentGroup(String arg1, String arg2, TransactionMessage arg3, ArrayList arg4) {
        super();
        psuRedirectLink = arg1;
        psuId = arg2;
        groupHeader = arg3;
        paymentInfo = arg4;
    }

    public TransactionMessage getGroupHeader() {
        return groupHeader;
    }

    /**
     * Once created, the same list instance is returned on every call, so callers can add items to
     * it directly.
     */
    public ArrayList getPaymentInfo() {
        if (paymentInfo == null) {
            paymentInfo = new ArrayList();
        }
        return paymentInfo;
    }
    public String getPsuId() {
        return psuId;
    }
    public String getPsuRedirectLink() {
        return psuRedirectLink;
    }
    public int describeContents() {
        return 0;
    }
    public void setGroupHeader(TransactionMessage arg) {
        groupHeader = arg;
    }
    public void setPaymentInfo(ArrayList arg) {
        paymentInfo = arg;
    }
    public void setPsuId(String arg) {
        psuId = arg;
    }
    public void setPsuRedirectLink(String arg) {
        psuRedirectLink = arg;
    }
    public String toString() {
        StringBuilder pojoBuilder = new StringBuilder();
        pojoBuilder.append("{");
        pojoBuilder.append("\"psuRedirectLink\":");
        pojoBuilder.append(psuRedirectLink != null ? "\"" + psuRedirectLink + "\"" : null);
        pojoBuilder.append(",\"psuId\":");
        pojoBuilder.append(psuId != null ? "\"" + psuId + "\"" : null);
        pojoBuilder.append(",\"groupHeader\":");
        pojoBuilder.append(getGroupHeader());
        pojoBuilder.append(",\"paymentInfo\":");
        // The list prints with ArrayList.toString, so each PaymentInfo appears through its own
        // toString, inside brackets.
        pojoBuilder.append(getPaymentInfo());
        pojoBuilder.append("}");
        return pojoBuilder.toString();
    }
    public void writeToParcel(final Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, psuRedirectLink);
        ParcelSerializer.writeObject(dest, psuId);
        ParcelSerializer.writeObject(dest, groupHeader);
        // The count is taken from the same list the loop iterates, so the count and the written
        // elements agree. With three payments, the tail of the Parcel is 3 followed by three
        // PaymentInfo values.
        ParcelSerializer.writeObject(dest, getPaymentInfo().size());
        Iterator paymentInfoIterator = getPaymentInfo().iterator();
        while (paymentInfoIterator.hasNext()) {
            PaymentInfo it = (PaymentInfo) paymentInfoIterator.next();
            ParcelSerializer.writeObject(dest, it);
        }
    }
    public static final Parcelable.Creator<PsuPaymentGroup> CREATOR = new Parcelable.Creator() {
        public PsuPaymentGroup createFromParcel(Parcel source) {
            return new PsuPaymentGroup(source);
        }
        public PsuPaymentGroup[] newArray(int size) {
            return new PsuPaymentGroup[size];
        }
    };
    public PsuPaymentGroup(final Parcel source) {
        super();
        int paymentInfoCount;
        psuRedirectLink = (String) ParcelSerializer.readObject(source);
        psuId = (String) ParcelSerializer.readObject(source);
        groupHeader = (TransactionMessage) ParcelSerializer.readObject(source);
        // The count is the last value before the elements. Reading it earlier or later would
        // misalign every value after it.
        paymentInfoCount = ((Integer) ParcelSerializer.readObject(source)).intValue();
        paymentInfo = new ArrayList(paymentInfoCount);
        while (paymentInfoCount > 0) {
            paymentInfo.add(
                PaymentInfo.class.cast(ParcelSerializer.readObject(source)));
            paymentInfoCount--;
        }
    }
}
