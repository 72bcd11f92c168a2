/*
 * Holds the settings of one card account, such as phone number, IBAN code, card type and request
 * id, Boolean limit and channel flags with their Long amounts, two option lists and a change date
 * and time, as a Parcelable. The Parcel constructor and writeToParcel move the fields through
 * ParcelSerializer in one shared order, with each option list framed as a count followed by its
 * entries. The two list getters create and store an empty list when the field is null, and
 * writeToParcel and toString read the lists only through them, so a null list comes back from a
 * parcel round trip as an empty one.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

import java.util.ArrayList;
import java.util.Iterator;

public class CardAccount implements Parcelable {

    private String phoneNo;
    private String ibanCode;
    private String cardType;
    private Boolean status;
    private String requestId;
    private Boolean minBalanceFlag;
    /**
     * Amounts are boxed Long values, so each may be null independently of its matching Boolean
     * flag; nothing in this class checks one against the other.
     */
    private Long minBalanceAmt;
    private Boolean creditFlag;
    private Long creditAmount;
    private Boolean debitFlag;
    private Long debitAmount;
    private Boolean cardCashFlag;
    private Boolean cardPosFlag;
    private Boolean cardOtherFlag;
    private Boolean debitOtherFlag;
    /**
     * Raw lists: the setters accept any ArrayList, while the Parcel constructor fills them only
     * with KeyValuePair2 entries and writeToParcel needs every element to be Parcelable.
     */
    private ArrayList creditOptions;
    private ArrayList debitOptions;
    private String changeDate;
    private String changeTime;

    public CardAccount() {
    }

    /**
     * Reads fifteen single values, then the credit and debit option lists, then changeDate and
     * changeTime, exactly as writeToParcel writes them; Strings, Booleans and Longs each repeat,
     * so a field moved on one side only would mostly not throw but put values into the wrong
     * fields.
     */
    public CardAccount(Parcel in) {
        phoneNo = (String) ParcelSerializer.readObject(in);
        ibanCode = (String) ParcelSerializer.readObject(in);
        cardType = (String) ParcelSerializer.readObject(in);
        status = (Boolean) ParcelSerializer.readObject(in);
        requestId = (String) ParcelSerializer.readObject(in);
        minBalanceFlag = (Boolean) ParcelSerializer.readObject(in);
        minBalanceAmt = (Long) ParcelSerializer.readObject(in);
        creditFlag = (Boolean) ParcelSerializer.readObject(in);
        creditAmount = (Long) ParcelSerializer.readObject(in);
        debitFlag = (Boolean) ParcelSerializer.readObject(in);
        debitAmount = (Long) ParcelSerializer.readObject(in);
        cardCashFlag = (Boolean) ParcelSerializer.readObject(in);
        cardPosFlag = (Boolean) ParcelSerializer.readObject(in);
        cardOtherFlag = (Boolean) ParcelSerializer.readObject(in);
        debitOtherFlag = (Boolean) ParcelSerializer.readObject(in);
        // Each option list is a count followed by that many KeyValuePair2 entries, and credit
        // options always come before debit options. The count is unboxed to int, so it must not be
        // null.
        int lenCreditOptions = (Integer) ParcelSerializer.readObject(in);
        // A count of 0 yields an empty list, never null; a negative count makes the ArrayList
        // constructor throw IllegalArgumentException.
        creditOptions = new ArrayList(lenCreditOptions);
        // Post-decrement runs the body exactly count times: for a count of 2 the test sees 2 and
        // 1, reads two entries, then sees 0 and stops.
        while (lenCreditOptions-- > 0) {
            // Class.cast throws ClassCastException for any other type but lets null through, so
            // the list can hold null entries.
            creditOptions.add(KeyValuePair2.class.cast(ParcelSerializer.readObject(in)));
        }
        int lenDebitOptions = (Integer) ParcelSerializer.readObject(in);
        debitOptions = new ArrayList(lenDebitOptions);
        while (lenDebitOptions-- > 0) {
            debitOptions.add(KeyValuePair2.class.cast(ParcelSerializer.readObject(in)));
        }
        changeDate = (String) ParcelSerializer.readObject(in);
        changeTime = (String) ParcelSerializer.readObject(in);
    }

    public void setCreditAmount(Long creditAmount) {
        this.creditAmount = creditAmount;
    }

    public void setCreditFlag(Boolean creditFlag) {
        this.creditFlag = creditFlag;
    }

    public void setCreditOptions(ArrayList creditOptions) {
        this.creditOptions = creditOptions;
    }

    public void setDebitAmount(Long debitAmount) {
        this.debitAmount = debitAmount;
    }

    public void setDebitFlag(Boolean debitFlag) {
        this.debitFlag = debitFlag;
    }

    public void setDebitOptions(ArrayList debitOptions) {
        this.debitOptions = debitOptions;
    }

    public void setDebitOtherFlag(Boolean debitOtherFlag) {
        this.debitOtherFlag = debitOtherFlag;
    }

    public void setIbanCode(String ibanCode) {
        this.ibanCode = ibanCode;
    }

    public void setMinBalanceAmt(Long minBalanceAmt) {
        this.minBalanceAmt = minBalanceAmt;
    }

    public void setMinBalanceFlag(Boolean minBalanceFlag) {
        this.minBalanceFlag = minBalanceFlag;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public Boolean getCardCashFlag() {
        return cardCashFlag;
    }

    public Boolean getCardOtherFlag() {
        return cardOtherFlag;
    }

    public Boolean getCardPosFlag() {
        return cardPosFlag;
    }

    public String getCardType() {
        return cardType;
    }

    public String getChangeDate() {
        return changeDate;
    }

    public String getChangeTime() {
        return changeTime;
    }

    public Long getCreditAmount() {
        return creditAmount;
    }

    public Boolean getCreditFlag() {
        return creditFlag;
    }

    /**
     * Stores the new empty list in the field, so callers can add options to the returned list and
     * see them in later reads, toString and writeToParcel; even toString can therefore replace a
     * null field with an empty list.
     */
    public ArrayList getCreditOptions() {
        if (creditOptions == null) {
            creditOptions = new ArrayList();
        }
        return creditOptions;
    }

    public Long getDebitAmount() {
        return debitAmount;
    }

    public Boolean getDebitFlag() {
        return debitFlag;
    }

    /**
     * Same lazy default as getCreditOptions, applied to the debit list.
     */
    public ArrayList getDebitOptions() {
        if (debitOptions == null) {
            debitOptions = new ArrayList();
        }
        return debitOptions;
    }

    public Boolean getDebitOtherFlag() {
        return debitOtherFlag;
    }

    public String getIbanCode() {
        return ibanCode;
    }

    public Long getMinBalanceAmt() {
        return minBalanceAmt;
    }

    public Boolean getMinBalanceFlag() {
        return minBalanceFlag;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getRequestId() {
        return requestId;
    }

    public Boolean getStatus() {
        return status;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Strings are quoted and a null one prints as the bare word null; Booleans, Longs and both
     * lists are appended unquoted, the lists in ArrayList's bracketed form using each entry's own
     * toString, so an empty list prints as [].
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"phoneNo\":").append(phoneNo != null ? "\"" + phoneNo + "\"" : null);
        sb.append(",\"ibanCode\":").append(ibanCode != null ? "\"" + ibanCode + "\"" : null);
        sb.append(",\"cardType\":").append(cardType != null ? "\"" + cardType + "\"" : null);
        sb.append(",\"status\":").append(getStatus());
        sb.append(",\"requestId\":").append(requestId != null ? "\"" + requestId + "\"" : null);
        sb.append(",\"minBalanceFlag\":").append(getMinBalanceFlag());
        sb.append(",\"minBalanceAmt\":").append(getMinBalanceAmt());
        sb.append(",\"creditFlag\":").append(getCreditFlag());
        sb.append(",\"creditAmount\":").append(getCreditAmount());
        sb.append(",\"debitFlag\":").append(getDebitFlag());
        sb.append(",\"debitAmount\":").append(getDebitAmount());
        sb.append(",\"cardCashFlag\":").append(getCardCashFlag());
        sb.append(",\"cardPosFlag\":").append(getCardPosFlag());
        sb.append(",\"cardOtherFlag\":").append(getCardOtherFlag());
        sb.append(",\"debitOtherFlag\":").append(getDebitOtherFlag());
        sb.append(",\"creditOptions\":").append(getCreditOptions());
        sb.append(",\"debitOptions\":").append(getDebitOptions());
        sb.append(",\"changeDate\":").append(changeDate != null ? "\"" + changeDate + "\"" : null);
        sb.append(",\"changeTime\":").append(changeTime != null ? "\"" + changeTime + "\"" : null);
        sb.append("}");
        return sb.toString();
    }

    public void setCardCashFlag(Boolean cardCashFlag) {
        this.cardCashFlag = cardCashFlag;
    }

    public void setCardOtherFlag(Boolean cardOtherFlag) {
        this.cardOtherFlag = cardOtherFlag;
    }

    public void setCardPosFlag(Boolean cardPosFlag) {
        this.cardPosFlag = cardPosFlag;
    }

    /**
     * Keeps the field order of the Parcel constructor. The list getters turn a null list into an
     * empty one before its size is taken, so size 0 is written and the reader rebuilds an empty
     * list.
     */
    public void writeToParcel(Parcel out, int parcelableFlags) {
        ParcelSerializer.writeObject(out, phoneNo);
        ParcelSerializer.writeObject(out, ibanCode);
        ParcelSerializer.writeObject(out, cardType);
        ParcelSerializer.writeObject(out, status);
        ParcelSerializer.writeObject(out, requestId);
        ParcelSerializer.writeObject(out, minBalanceFlag);
        ParcelSerializer.writeObject(out, minBalanceAmt);
        ParcelSerializer.writeObject(out, creditFlag);
        ParcelSerializer.writeObject(out, creditAmount);
        ParcelSerializer.writeObject(out, debitFlag);
        ParcelSerializer.writeObject(out, debitAmount);
        ParcelSerializer.writeObject(out, cardCashFlag);
        ParcelSerializer.writeObject(out, cardPosFlag);
        ParcelSerializer.writeObject(out, cardOtherFlag);
        ParcelSerializer.writeObject(out, debitOtherFlag);
        // The int size is boxed to Integer, matching the Integer cast the reader applies; the list
        // must not change between this line and the loop, or the count would not match the entries
        // that follow.
        ParcelSerializer.writeObject(out, getCreditOptions().size());
        Iterator creditOptionsIt = getCreditOptions().iterator();
        while (creditOptionsIt.hasNext()) {
            // Elements must be Parcelable or this cast throws. The reader further requires each
            // one to be an KeyValuePair2.
            ParcelSerializer.writeObject(out, (Parcelable) creditOptionsIt.next());
        }
        ParcelSerializer.writeObject(out, getDebitOptions().size());
        Iterator debitOptionsIt = getDebitOptions().iterator();
        while (debitOptionsIt.hasNext()) {
            // Debit entries follow the same rule as credit ones: cast to Parcelable here, read
            // back as KeyValuePair2.
            ParcelSerializer.writeObject(out, (Parcelable) debitOptionsIt.next());
        }
        ParcelSerializer.writeObject(out, changeDate);
        ParcelSerializer.writeObject(out, changeTime);
    }

    public void setChangeDate(String changeDate) {
        this.changeDate = changeDate;
    }

    public void setChangeTime(String changeTime) {
        this.changeTime = changeTime;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    /**
     * Android finds this public static field by name to rebuild a CardAccount from a Parcel;
     * newArray returns an array of the given size whose slots are all null.
     */
    public static final Parcelable.Creator<CardAccount> CREATOR = new Parcelable.Creator<CardAccount>() {
        public CardAccount createFromParcel(Parcel in) {
            return new CardAccount(in);
        }

        public CardAccount[] newArray(int size) {
            return new CardAccount[size];
        }
    };

}
