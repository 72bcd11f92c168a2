/*
 * Holds a payment message and moves it through an Android Parcel. It contains message identifiers
 * and status, a list of link strings, the merchant's identity, accounts, use cases and scheme
 * names, a terminal id and error information. writeToParcel and the Parcel constructor share one
 * fixed order: msgDefinition through uniqueId first, then the lists and merchantId, then
 * terminalId, errorCode and errorDetails. Each list is preceded by its size. The list getters
 * create empty lists on demand so the writer always has a size to emit, and toString uses
 * JSON-like keys, some of them abbreviated.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import hr.telleza.android.serialization.ParcelSerializer;

public class PaymentMessage implements Parcelable {

    /**
     * Android rebuilds PaymentMessage instances through this creator, which delegates to the
     * Parcel constructor.
     */
    public static final Creator<PaymentMessage> CREATOR = new Creator<PaymentMessage>() {

        @Override
        public PaymentMessage createFromParcel(Parcel source) {
            return new PaymentMessage(source);
        }

        @Override
        public PaymentMessage[] newArray(int size) {
            return new PaymentMessage[size];
        }
    };

    private String creationDateTime;

    private String errorCode;

    private String errorDetails;

    /**
     * This list is parcelled with Parcel.writeList, so its elements must be types that Parcel can
     * write.
     */
    private ArrayList<String> link;

    /**
     * Raw list that writeToParcel iterates as BankAccount, so an element of any other type throws
     * ClassCastException there.
     */
    private ArrayList merchantAccounts;

    private CustomerInfo merchantId;

    /**
     * This list and merchantUseCases go through Parcel.writeList and readList rather than
     * ParcelSerializer, so their elements must be values that Parcel can write.
     */
    private ArrayList merchantSchemeNames;

    private ArrayList merchantUseCases;

    private String msgDefinition;

    private String msgId;

    private String refMsgId;

    private String status;

    private String terminalId;

    private String uniqueId;

    public PaymentMessage() {
    }

    public PaymentMessage(Parcel source) {
        this.msgDefinition = (String) ParcelSerializer.readObject(source);
        this.creationDateTime = (String) ParcelSerializer.readObject(source);
        this.msgId = (String) ParcelSerializer.readObject(source);
        this.refMsgId = (String) ParcelSerializer.readObject(source);
        this.status = (String) ParcelSerializer.readObject(source);
        this.uniqueId = (String) ParcelSerializer.readObject(source);
        // The size prefix is read even though readList restores its own count. Skipping it would
        // leave the stream one value behind and misread every later field.
        int linkSize = (Integer) ParcelSerializer.readObject(source);
        // The size only presizes the capacity. readList appends into this new list, so the list
        // must start empty.
        this.link = new ArrayList<>(linkSize);
        // The class loader of PaymentMessage is used to rebuild any Parcelable elements the list
        // holds.
        source.readList(link, this.getClass().getClassLoader());
        this.merchantId = (CustomerInfo) ParcelSerializer.readObject(source);
        int merchantAcctSize = (Integer) ParcelSerializer.readObject(source);
        this.merchantAccounts = new ArrayList(merchantAcctSize);
        // Reads exactly merchantAcctSize elements and casts each one to BankAccount. A count of 0
        // reads nothing and leaves an empty list.
        while (merchantAcctSize-- > 0) {
            merchantAccounts.add(BankAccount.class.cast(ParcelSerializer
                .readObject(source)));
        }
        int merchantUseCasesSize = (Integer) ParcelSerializer.readObject(source);
        this.merchantUseCases = new ArrayList(merchantUseCasesSize);
        source.readList(merchantUseCases, this.getClass().getClassLoader());
        int merchantSchNmsSize = (Integer) ParcelSerializer.readObject(source);
        this.merchantSchemeNames = new ArrayList(merchantSchNmsSize);
        source.readList(merchantSchemeNames, this.getClass().getClassLoader());
        this.terminalId = (String) ParcelSerializer.readObject(source);
        this.errorCode = (String) ParcelSerializer.readObject(source);
        this.errorDetails = (String) ParcelSerializer.readObject(source);
    }

    public String getErrorDetails() {
        return this.errorDetails;
    }

    /**
     * Creates and stores an empty list when none is set. The returned list is therefore live, and
     * the writer can always take its size.
     */
    public ArrayList<String> getLink() {
        if (link == null) {
            link = new ArrayList<>();
        }
        return this.link;
    }

    public ArrayList getMerchantAccounts() {
        if (merchantAccounts == null) {
            merchantAccounts = new ArrayList();
        }
        return this.merchantAccounts;
    }

    public CustomerInfo getMerchantId() {
        return this.merchantId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ArrayList getMerchantSchemeNames() {
        if (merchantSchemeNames == null) {
            merchantSchemeNames = new ArrayList();
        }
        return this.merchantSchemeNames;
    }

    public ArrayList getMerchantUseCases() {
        if (merchantUseCases == null) {
            merchantUseCases = new ArrayList();
        }
        return this.merchantUseCases;
    }

    public String getStatus() {
        return this.status;
    }

    public String getTerminalId() {
        return this.terminalId;
    }

    public String getUniqueId() {
        return this.uniqueId;
    }

    /**
     * Sets creationDateTime, which toString reports under the key creDtTm.
     */
    public void setCreDtTm(String value) {
        this.creationDateTime = value;
    }

    public void setErrorCode(String value) {
        this.errorCode = value;
    }

    public void setErrorDetails(String value) {
        this.errorDetails = value;
    }

    public void setMerchantAccounts(ArrayList value) {
        this.merchantAccounts = value;
    }

    public void setMerchantId(CustomerInfo value) {
        this.merchantId = value;
    }

    public void setMsgDefinition(String value) {
        this.msgDefinition = value;
    }

    public void setMsgId(String value) {
        this.msgId = value;
    }

    public void setRefMsgId(String value) {
        this.refMsgId = value;
    }

    public void setStatus(String value) {
        this.status = value;
    }

    public void setTerminalId(String value) {
        this.terminalId = value;
    }

    public void setUniqueId(String value) {
        this.uniqueId = value;
    }

    @Override
    public String toString() {
        StringBuilder valueBuilder = new StringBuilder();
        valueBuilder.append("{");

        // Some keys are abbreviated here: msgDefinition prints as msgDef, merchantAccounts as
        // merchantAcct and merchantSchemeNames as merchantSchNms.
        valueBuilder.append("\"msgDef\":");
        valueBuilder.append(((this.msgDefinition != null)?("\""+this.msgDefinition+"\""):null));

        valueBuilder.append(",");
        valueBuilder.append("\"creDtTm\":");
        valueBuilder.append(((this.creationDateTime != null)?("\""+this.creationDateTime+"\""):null));

        valueBuilder.append(",");
        valueBuilder.append("\"msgId\":");
        valueBuilder.append(((this.msgId != null)?("\""+this.msgId+"\""):null));

        valueBuilder.append(",");
        valueBuilder.append("\"refMsgId\":");
        valueBuilder.append(((this.refMsgId != null)?("\""+this.refMsgId+"\""):null));

        valueBuilder.append(",");
        valueBuilder.append("\"status\":");
        valueBuilder.append(((this.status != null)?("\""+this.status+"\""):null));

        valueBuilder.append(",");
        valueBuilder.append("\"uniqueId\":");
        valueBuilder.append(((this.uniqueId != null)?("\""+this.uniqueId+"\""):null));

        valueBuilder.append(",");
        valueBuilder.append("\"link\":");
        // List fields go through their getters, so a null list prints as [] and is replaced by an
        // empty list stored on this object.
        valueBuilder.append(this.getLink());

        valueBuilder.append(",");
        valueBuilder.append("\"merchantId\":");
        valueBuilder.append(this.getMerchantId());

        valueBuilder.append(",");
        valueBuilder.append("\"merchantAcct\":");
        valueBuilder.append(this.getMerchantAccounts());

        valueBuilder.append(",");
        valueBuilder.append("\"merchantUseCases\":");
        valueBuilder.append(this.getMerchantUseCases());

        valueBuilder.append(",");
        valueBuilder.append("\"merchantSchNms\":");
        valueBuilder.append(this.getMerchantSchemeNames());

        valueBuilder.append(",");
        valueBuilder.append("\"terminalId\":");
        valueBuilder.append(((this.terminalId != null)?("\""+this.terminalId+"\""):null));

        valueBuilder.append(",");
        valueBuilder.append("\"errorCode\":");
        valueBuilder.append(((this.errorCode != null)?("\""+this.errorCode+"\""):null));

        valueBuilder.append(",");
        valueBuilder.append("\"errorDetails\":");
        valueBuilder.append(((this.errorDetails != null)?("\""+this.errorDetails+"\""):null));

        valueBuilder.append("}");

        return valueBuilder.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelSerializer.writeObject(parcel, this.msgDefinition);
        ParcelSerializer.writeObject(parcel, this.creationDateTime);
        ParcelSerializer.writeObject(parcel, this.msgId);
        ParcelSerializer.writeObject(parcel, this.refMsgId);
        ParcelSerializer.writeObject(parcel, this.status);
        ParcelSerializer.writeObject(parcel, this.uniqueId);
        // The size is written ahead of writeList to match the extra count that the Parcel
        // constructor reads first.
        ParcelSerializer.writeObject(parcel, getLink().size());
        parcel.writeList(getLink());
        ParcelSerializer.writeObject(parcel, this.merchantId);
        ParcelSerializer.writeObject(parcel, getMerchantAccounts().size());
        // After the count, each account goes through ParcelSerializer one at a time, mirroring the
        // reading loop.
        for (BankAccount account : (ArrayList<BankAccount>) getMerchantAccounts()) {
            ParcelSerializer.writeObject(parcel, account);
        }
        ParcelSerializer.writeObject(parcel, getMerchantUseCases().size());
        parcel.writeList(getMerchantUseCases());
        ParcelSerializer.writeObject(parcel, getMerchantSchemeNames().size());
        parcel.writeList(getMerchantSchemeNames());
        ParcelSerializer.writeObject(parcel, this.terminalId);
        ParcelSerializer.writeObject(parcel, this.errorCode);
        ParcelSerializer.writeObject(parcel, this.errorDetails);
    }

    /**
     * Returns the field directly without the lazy creation done by getMerchantAccounts, so it
     * yields null when no list was set.
     */
    public ArrayList getBankAccounts() {
        return merchantAccounts;
    }

    /**
     * Returns the same reference as getMerchantId.
     */
    public CustomerInfo getInfo() {
        return merchantId;
    }

    /**
     * Works like getBankAccounts: it returns the field directly, which may be null.
     */
    public ArrayList getAccounts() {
        return merchantAccounts;
    }
}
