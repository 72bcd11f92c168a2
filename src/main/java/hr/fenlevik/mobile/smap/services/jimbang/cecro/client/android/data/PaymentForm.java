/*
 * Describes a payment form: a numeric payment type, a list of disclaimer strings, a list of source
 * account ids and a list of DebtorAccount configurations. Each list is written as a count followed
 * by its contents. The first two use Parcel.writeList, while the third is written entry by entry
 * through ParcelSerializer, and the Parcel constructor mirrors that split. The list getters create
 * an empty list on first access. getTypeId and getType both return paymentType, and
 * getAccountIbans and getAccountIds both return the same source account list.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * <p/>
 * Parcelable data model class <code>PaymentForm</code>
 * 
 */
public class PaymentForm implements Parcelable {

    private Long paymentType;

    private ArrayList<String> disclamer;

    private ArrayList frmSrcAccIds;

    private ArrayList frmCfg;

    public PaymentForm() {
    }

    public PaymentForm(Parcel in) {
        paymentType = ParcelSerializer.<Long> readObject(in);
        // This count only sets the initial capacity, since readList reads the length that
        // writeList stored itself. The count must still be consumed so the next read lines up with
        // writeToParcel.
        int disclamerSize = ParcelSerializer.<Integer> readObject(in);
        disclamer = new ArrayList(disclamerSize);
        // The class loader of this class is used to resolve any object elements that readList
        // encounters.
        in.readList(disclamer, getClass().getClassLoader());
        int frmSrcAccIdsSize = ParcelSerializer.<Integer> readObject(in);
        frmSrcAccIds = new ArrayList(frmSrcAccIdsSize);
        in.readList(frmSrcAccIds, getClass().getClassLoader());
        int frmCfgSize = ParcelSerializer.<Integer> readObject(in);
        frmCfg = new ArrayList(frmCfgSize);
        // Unlike the two lists above, these entries are read one by one, and Class.cast throws
        // ClassCastException on anything that is not a DebtorAccount.
        while (frmCfgSize-- > 0) {
            frmCfg.add(DebtorAccount.class.cast(ParcelSerializer.readObject(in)));
        }
    }

    public ArrayList<String> getDisclamer() {
        if (disclamer == null) {
            disclamer = new ArrayList();
        }
        return disclamer;
    }

    public ArrayList getFrmCfg() {
        if (frmCfg == null) {
            frmCfg = new ArrayList();
        }
        return frmCfg;
    }

    public ArrayList getFrmSrcAccIds() {
        if (frmSrcAccIds == null) {
            frmSrcAccIds = new ArrayList();
        }
        return frmSrcAccIds;
    }

    public Long getPaymentType() {
        return paymentType;
    }

    public void setFrmCfg(ArrayList frmCfg) {
        this.frmCfg = frmCfg;
    }

    public void setPaymentType(Long paymentType) {
        this.paymentType = paymentType;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{\"paymentType\":");
        sb.append(getPaymentType());
        sb.append(",\"disclamer\":");
        sb.append(getDisclamer());
        sb.append(",\"frmSrcAccIds\":");
        sb.append(getFrmSrcAccIds());
        sb.append(",\"frmCfg\":");
        sb.append(getFrmCfg());
        sb.append("}");
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, paymentType);
        ParcelSerializer.writeObject(dest, getDisclamer().size());
        // writeList records its own length as well, so the size written on the line above serves
        // the reader only as a capacity hint.
        dest.writeList(getDisclamer());
        ParcelSerializer.writeObject(dest, getFrmSrcAccIds().size());
        dest.writeList(getFrmSrcAccIds());
        ParcelSerializer.writeObject(dest, getFrmCfg().size());
        Iterator<DebtorAccount> iterator = getFrmCfg().iterator();
        while (iterator.hasNext()) {
            ParcelSerializer.writeObject(dest, iterator.next());
        }
    }

    public static final Parcelable.Creator<PaymentForm> CREATOR = new Parcelable.Creator<PaymentForm>() {

        @Override
        public PaymentForm createFromParcel(Parcel source) {
            return new PaymentForm(source);
        }

        @Override
        public PaymentForm[] newArray(int size) {
            return new PaymentForm[size];
        }
    };

    public Long getTypeId() {
        return paymentType;
    }

    public Long getType() {
        return paymentType;
    }

    public ArrayList getAccountIbans() {
        return getFrmSrcAccIds();
    }

    public ArrayList getAccountIds() {
        return getFrmSrcAccIds();
    }
}
