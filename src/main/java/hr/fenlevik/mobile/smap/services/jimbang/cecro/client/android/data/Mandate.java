/*
 * Holds one mandate record as an Android Parcelable: identifiers and dates as strings, a debtor,
 * five nullable Boolean bill alert flags, lists of attachments and utility fields, and a maximum
 * amount. writeToParcel and the Parcel constructor share one fixed order: seventeen single values,
 * then the attachments list, then the utility fields list, then maximumAmount. The two list
 * getters create an empty list when the field is null. Writing or printing therefore never sees a
 * null list from them, and it replaces a null field with an empty list.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

import java.util.ArrayList;

public class Mandate implements Parcelable {

    /**
     * Elements are AttachmentInfo. writeToParcel iterates the list as ArrayList<AttachmentInfo>,
     * and the Parcel constructor casts each read element to that type. Any other element type
     * therefore throws ClassCastException on write or read.
     */
    private ArrayList attachments;

    private Boolean billAlmostDueAlert;
    private Boolean billDueAlert;
    private Boolean billNotPaidAlert;
    private Boolean billPaidAlert;
    private Boolean billReceivedAlert;
    private Address3 debtor;
    private String debtorAccount;
    private String effectiveDate;
    private String endDate;
    private MaximumAmount maximumAmount;
    private String friendlyName;
    private String issuerId;
    private String issuerReference;
    private String mandateType;
    private String partyNumber;
    private String requestId;
    private String startDate;
    /**
     * Holds FieldEntry elements, with the same casts on write and read as attachments.
     */
    private ArrayList utilityFields;

    public Mandate() {
        /* NOP */
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Moving or adding a field on one
     * side alone shifts every later read onto the wrong value.
     */
    public Mandate(Parcel in) {

        friendlyName = ParcelSerializer.readObject(in);
        issuerId = ParcelSerializer.readObject(in);
        partyNumber = ParcelSerializer.readObject(in);
        requestId = ParcelSerializer.readObject(in);
        mandateType = ParcelSerializer.readObject(in);
        startDate = ParcelSerializer.readObject(in);
        endDate = ParcelSerializer.readObject(in);
        debtor = ParcelSerializer.readObject(in);
        issuerReference = ParcelSerializer.readObject(in);
        debtorAccount = ParcelSerializer.readObject(in);
        billPaymentKind = ParcelSerializer.readObject(in);
        effectiveDate = ParcelSerializer.readObject(in);
        billReceivedAlert = ParcelSerializer.readObject(in);
        billDueAlert = ParcelSerializer.readObject(in);
        billAlmostDueAlert = ParcelSerializer.readObject(in);
        billPaidAlert = ParcelSerializer.readObject(in);
        billNotPaidAlert = ParcelSerializer.readObject(in);

        // each list is written as its size followed by its elements
        int attachmentsSize = ParcelSerializer.readObject(in);
        // The count read just before is unboxed to int and used as the initial capacity. A
        // negative count makes this constructor throw IllegalArgumentException. A zero count
        // yields an empty list rather than null.
        attachments = new ArrayList(attachmentsSize);
        // Post-decrement runs the body exactly count times. For a count of 3, the test sees 3, 2
        // and 1 as true, then 0 as false.
        while (attachmentsSize-- > 0) {
            attachments.add(AttachmentInfo.class.cast(ParcelSerializer.readObject(in)));
        }

        int utilityFieldsSize = ParcelSerializer.readObject(in);
        utilityFields = new ArrayList(utilityFieldsSize);
        while (utilityFieldsSize-- > 0) {
            utilityFields.add(FieldEntry.class.cast(ParcelSerializer.readObject(in)));
        }

        // Read last because writeToParcel writes it after both lists.
        maximumAmount = ParcelSerializer.readObject(in);

    }

    public void setBillPaymentKind(String billPaymentKind) {
        this.billPaymentKind = billPaymentKind;
    }

    public void setBillReceivedAlert(Boolean billReceivedAlert) {
        this.billReceivedAlert = billReceivedAlert;
    }

    public void setDebtor(Address3 debtor) {
        this.debtor = debtor;
    }

    public void setDebtorAccount(String debtorAccount) {
        this.debtorAccount = debtorAccount;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public void setIssuerId(String issuerId) {
        this.issuerId = issuerId;
    }

    public void setIssuerReference(String issuerReference) {
        this.issuerReference = issuerReference;
    }

    public void setMandateType(String mandateType) {
        this.mandateType = mandateType;
    }

    public void setMaximumAmount(MaximumAmount maximumAmount) {
        this.maximumAmount = maximumAmount;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * Stores the reference as given, so later changes to the caller's list show up here. A null is
     * replaced by an empty list on the next getUtilityFields call.
     */
    public void setUtilityFields(ArrayList utilityFields) {
        this.utilityFields = utilityFields;
    }

    /**
     * Lazily assigns an empty list when the field is null, so this getter has a side effect and
     * never returns null. writeToParcel and toString rely on that to call size and iterate without
     * a null check.
     */
    public ArrayList getAttachments() {
        if (attachments == null) {
            attachments = new ArrayList();
        }
        return attachments;
    }

    public Boolean getBillAlmostDueAlert() {
        return billAlmostDueAlert;
    }

    public Boolean getBillDueAlert() {
        return billDueAlert;
    }

    public Boolean getBillNotPaidAlert() {
        return billNotPaidAlert;
    }

    public Boolean getBillPaidAlert() {
        return billPaidAlert;
    }

    public String getBillPaymentKind() {
        return billPaymentKind;
    }

    public Boolean getBillReceivedAlert() {
        return billReceivedAlert;
    }

    public Address3 getDebtor() {
        return debtor;
    }

    public String getDebtorAccount() {
        return debtorAccount;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getIssuerId() {
        return issuerId;
    }

    public String getIssuerReference() {
        return issuerReference;
    }

    public String getMandateType() {
        return mandateType;
    }

    public MaximumAmount getMaximumAmount() {
        return maximumAmount;
    }

    public String getPartyNumber() {
        return partyNumber;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getStartDate() {
        return startDate;
    }

    public ArrayList getUtilityFields() {
        if (utilityFields == null) {
            utilityFields = new ArrayList();
        }
        return utilityFields;
    }

    /**
     * Builds a JSON-like string in parcel order. String fields are quoted unless null, while
     * Booleans and nested objects are appended through their own string forms. Lists print through
     * ArrayList.toString, such as [] when empty. Calling it also turns null list fields into empty
     * lists through the getters.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"friendlyName\":").append(friendlyName != null ? "\"" + friendlyName + "\"" : null);
        sb.append(",\"issuerId\":").append(issuerId != null ? "\"" + issuerId + "\"" : null);
        sb.append(",\"partyNumber\":").append(partyNumber != null ? "\"" + partyNumber + "\"" : null);
        sb.append(",\"requestId\":").append(requestId != null ? "\"" + requestId + "\"" : null);
        sb.append(",\"mandateType\":").append(mandateType != null ? "\"" + mandateType + "\"" : null);
        sb.append(",\"startDate\":").append(startDate != null ? "\"" + startDate + "\"" : null);
        sb.append(",\"endDate\":").append(endDate != null ? "\"" + endDate + "\"" : null);
        sb.append(",\"debtor\":").append(getDebtor());
        sb.append(",\"issuerReference\":").append(issuerReference != null ? "\"" + issuerReference + "\"" : null);
        sb.append(",\"debtorAccount\":").append(debtorAccount != null ? "\"" + debtorAccount + "\"" : null);
        sb.append(",\"billPaymentKind\":").append(billPaymentKind != null ? "\"" + billPaymentKind + "\"" : null);
        sb.append(",\"effectiveDate\":").append(effectiveDate != null ? "\"" + effectiveDate + "\"" : null);
        // Each alert flag is a Boolean that may be unset, so it prints as true, false or null.
        sb.append(",\"billReceivedAlert\":").append(getBillReceivedAlert());
        sb.append(",\"billDueAlert\":").append(getBillDueAlert());
        sb.append(",\"billAlmostDueAlert\":").append(getBillAlmostDueAlert());
        sb.append(",\"billPaidAlert\":").append(getBillPaidAlert());
        sb.append(",\"billNotPaidAlert\":").append(getBillNotPaidAlert());
        sb.append(",\"attachments\":").append(getAttachments());
        sb.append(",\"utilityFields\":").append(getUtilityFields());
        sb.append(",\"maximumAmount\":").append(getMaximumAmount());
        sb.append("}");
        return sb.toString();
    }

    public void setAttachments(ArrayList attachments) {
        this.attachments = attachments;
    }

    public void setBillAlmostDueAlert(Boolean billAlmostDueAlert) {
        this.billAlmostDueAlert = billAlmostDueAlert;
    }

    public void setBillDueAlert(Boolean billDueAlert) {
        this.billDueAlert = billDueAlert;
    }

    public void setBillNotPaidAlert(Boolean billNotPaidAlert) {
        this.billNotPaidAlert = billNotPaidAlert;
    }

    public void setBillPaidAlert(Boolean billPaidAlert) {
        this.billPaidAlert = billPaidAlert;
    }

    /**
     * Declared apart from the other fields, but parcelled as the eleventh value, between
     * debtorAccount and effectiveDate.
     */
    private String billPaymentKind;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the seventeen single values first, then each list as its size and elements, then
     * maximumAmount. The Parcel constructor must mirror any change here.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {


        ParcelSerializer.writeObject(dest, friendlyName);
        ParcelSerializer.writeObject(dest, issuerId);
        ParcelSerializer.writeObject(dest, partyNumber);
        ParcelSerializer.writeObject(dest, requestId);
        ParcelSerializer.writeObject(dest, mandateType);
        ParcelSerializer.writeObject(dest, startDate);
        ParcelSerializer.writeObject(dest, endDate);
        ParcelSerializer.writeObject(dest, debtor);
        ParcelSerializer.writeObject(dest, issuerReference);
        ParcelSerializer.writeObject(dest, debtorAccount);
        ParcelSerializer.writeObject(dest, billPaymentKind);
        ParcelSerializer.writeObject(dest, effectiveDate);
        ParcelSerializer.writeObject(dest, billReceivedAlert);
        ParcelSerializer.writeObject(dest, billDueAlert);
        ParcelSerializer.writeObject(dest, billAlmostDueAlert);
        ParcelSerializer.writeObject(dest, billPaidAlert);
        ParcelSerializer.writeObject(dest, billNotPaidAlert);

        // Goes through the getter, so a null field is written as size 0 and comes back from the
        // Parcel as an empty list, not null.
        ArrayList<AttachmentInfo> attachments = getAttachments();
        ParcelSerializer.writeObject(dest, attachments.size());
        for (AttachmentInfo attachment : attachments) {
            ParcelSerializer.writeObject(dest, attachment);
        }

        ArrayList<FieldEntry> utilityFields = getUtilityFields();
        ParcelSerializer.writeObject(dest, utilityFields.size());
        for (FieldEntry utilityField : utilityFields) {
            ParcelSerializer.writeObject(dest, utilityField);
        }

        // Written after both lists, so its position must match the last read in the Parcel
        // constructor.
        ParcelSerializer.writeObject(dest, maximumAmount);





    }
    /**
     * Android calls this to rebuild a Mandate from a Parcel through the Parcel constructor and to
     * allocate typed arrays.
     */
    public static final Creator<Mandate> CREATOR = new Creator<Mandate>() {

        @Override
        public Mandate createFromParcel(Parcel in) {
            return new Mandate(in);
        }

        @Override
        public Mandate[] newArray(int size) {
            return new Mandate[size];
        }
    };
}
