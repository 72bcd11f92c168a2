package hr.telleza.android.template;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment;

/**
 * The payment screens' working copy of a payment or saved template: the server template
 * (id, name, ValidatedPayment) plus the flat fields the forms fill in and read back.
 * ActivityTemplates copies a server template's payment and named parameters into these fields.
 * The amount is in minor units (cents).
 */
public class PaymentTemplate extends hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentTemplate {

    private String name;
    private String accountNumber;
    private String sourceAccount;
    private String bankCode;
    private String bankName;
    private String bankAddress;
    private String bankCountryCode;
    private long amount;
    private String currency;
    private Long availableBalance;
    private String senderName;
    private String senderAddress;
    private String payee;
    private String payeeAccount;
    private String payeeAccountNumber;
    private String reference;
    private String payerReference;
    private String description;
    private boolean urgent;
    private boolean instant;
    private String purpose;
    private String paymentType;
    private String category;
    private String code;
    private String bic;
    private String payerName;
    private String payerIban;
    private String payerAccount;
    private String recipientName;
    private String externalId;
    private String note;
    private Calendar date;
    private int position = -1;
    private int recipientPosition = -1;
    private String comment;
    private String recipientAccountNumber;
    private Account4 account;
    private Account4 recipientAccount;
    private Map<String, String> attributes = new HashMap<>();
    private List<KeyValuePair2> additionalProperties = new ArrayList<>();

    /** A template the bank has not given an id yet: "-1", which the template editor reads as new. */
    public PaymentTemplate() {
        super("-1", null, null);
    }

    /** A server template: id, name and the payment it holds. */
    public PaymentTemplate(String templateId, String templateName, ValidatedPayment payment) {
        super(templateId, templateName, payment);
    }

    /** A template made from a past transaction: id, name, amount in cents, currency, payee. */
    public PaymentTemplate(String templateId, String templateName, long amount, String currency, String payee) {
        super(templateId, templateName, null);
        this.name = templateName;
        this.amount = amount;
        this.currency = currency;
        this.payee = payee;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAccountNumber() { return accountNumber; }
    public void setAccountNumber(String accountNumber) { this.accountNumber = accountNumber; }
    public String getSourceAccount() { return sourceAccount; }
    /** The source account id as the savings screens read it back. */
    public String getSourceIban() { return sourceAccount; }
    public void setSourceAccount(String sourceAccount) { this.sourceAccount = sourceAccount; }
    public String getBankCode() { return bankCode; }
    public void setBankCode(String bankCode) { this.bankCode = bankCode; }
    public String getBankName() { return bankName; }
    public void setBankName(String bankName) { this.bankName = bankName; }
    public String getBankAddress() { return bankAddress; }
    public void setBankAddress(String bankAddress) { this.bankAddress = bankAddress; }
    public String getBankCountryCode() { return bankCountryCode; }
    public void setBankCountryCode(String bankCountryCode) { this.bankCountryCode = bankCountryCode; }
    public long getAmount() { return amount; }
    public void setAmount(long amount) { this.amount = amount; }
    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }
    public Long getAvailableBalance() { return availableBalance; }
    public void setAvailableBalance(Long availableBalance) { this.availableBalance = availableBalance; }
    public String getSenderName() { return senderName; }
    public void setSenderName(String senderName) { this.senderName = senderName; }
    public String getSenderAddress() { return senderAddress; }
    public void setSenderAddress(String senderAddress) { this.senderAddress = senderAddress; }
    public String getPayee() { return payee; }
    public void setPayee(String payee) { this.payee = payee; }
    public String getPayeeAccount() { return payeeAccount; }
    public void setPayeeAccount(String payeeAccount) { this.payeeAccount = payeeAccount; }
    public String getPayeeAccountNumber() { return payeeAccountNumber; }
    public void setPayeeAccountNumber(String payeeAccountNumber) { this.payeeAccountNumber = payeeAccountNumber; }
    public String getReference() { return reference; }
    public void setReference(String reference) { this.reference = reference; }
    public String getPayerReference() { return payerReference; }
    public void setPayerReference(String payerReference) { this.payerReference = payerReference; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public boolean isUrgent() { return urgent; }
    public void setUrgent(boolean urgent) { this.urgent = urgent; }
    public boolean isInstant() { return instant; }
    public void setInstant(boolean instant) { this.instant = instant; }
    public String getPurpose() { return purpose; }
    public void setPurpose(String purpose) { this.purpose = purpose; }
    /** The purpose under the name the transaction details use (as ActivityTemplates stores transactionCode). */
    public void setPurposeCode(String purposeCode) { this.purpose = purposeCode; }
    public String getPaymentType() { return paymentType; }
    public void setPaymentType(String paymentType) { this.paymentType = paymentType; }
    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getBic() { return bic; }
    public void setBic(String bic) { this.bic = bic; }
    public String getPayerName() { return payerName; }
    public void setPayerName(String payerName) { this.payerName = payerName; }
    public String getPayerIban() { return payerIban; }
    public void setPayerIban(String payerIban) { this.payerIban = payerIban; }
    public String getPayerAccount() { return payerAccount; }
    public void setPayerAccount(String payerAccount) { this.payerAccount = payerAccount; }
    /** The ABA code, kept where ActivityTemplates puts it and ActivityEditTemplate reads it (payerAccount). */
    public void setAbaCode(String abaCode) { this.payerAccount = abaCode; }
    public String getRecipientName() { return recipientName; }
    public void setRecipientName(String recipientName) { this.recipientName = recipientName; }
    /** The recipient bank address, kept where ActivityTemplates puts it (recipientName). */
    public void setRecipientBankAddress(String address) { this.recipientName = address; }
    public String getExternalId() { return externalId; }
    public void setExternalId(String externalId) { this.externalId = externalId; }
    public String getNote() { return note; }
    public void setNote(String note) { this.note = note; }
    /** The payment date, as the Calendar a ValidatedPayment takes (null when unset). */
    public Calendar getDate() { return date; }
    public void setDate(Calendar date) { this.date = date; }
    public void setDate(Date date) {
        if (date == null) {
            this.date = null;
            return;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        this.date = c;
    }
    /** The payment date under the name the savings screens read it. */
    public Calendar getDetails() { return date; }
    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
    public Map<String, String> getAttributes() { return attributes; }
    public void setAttributes(Map<String, String> attributes) { this.attributes = attributes; }
    public List<KeyValuePair2> getAdditionalProperties() { return additionalProperties; }
    public void setAdditionalProperties(List<KeyValuePair2> additionalProperties) { this.additionalProperties = additionalProperties; }

    // The names other payment screens use for the same fields (the mapping ActivityTemplates
    // applies when it copies a server template: bankCode is the destination account, bic the
    // recipient country, externalId the commission, note the recipient id).
    public String getDestinationAccount() { return bankCode; }
    public String getRecipientCountry() { return bic; }
    public String getCommission() { return externalId; }
    public Date getPaymentDate() { return date != null ? date.getTime() : null; }
    public void setPaymentPurpose(String purpose) { this.purpose = purpose; }
    public void setRecipientAddress(String address) { this.payeeAccount = address; }
    public void setRecipientCode(String code) { this.code = code; }
    public void setRecipientId(String recipientId) { this.note = recipientId; }
    public List<KeyValuePair2> getItems() { return additionalProperties; }
    public int getRecipientPosition() { return recipientPosition; }
    public void setRecipientPosition(int recipientPosition) { this.recipientPosition = recipientPosition; }
    public String getComment() { return comment; }
    public void setComment(String comment) { this.comment = comment; }
    /** The recipient's account number as the barcode payment reads it from the code. */
    public void setRecipientAccount(String accountNumber) { this.recipientAccountNumber = accountNumber; }
    public String getRecipientAccountNumber() { return recipientAccountNumber; }
    /** Tax payments: the tax type (account) and the beneficiary subcategory (recipient account). */
    public Account4 getAccount() { return account; }
    public void setAccount(Account4 account) { this.account = account; }
    public Account4 getRecipientAccount() { return recipientAccount; }
    public void setRecipientAccount(Account4 recipientAccount) { this.recipientAccount = recipientAccount; }
    /** Foreign-payment names of the fields ActivityTemplates fills from a foreign template. */
    public String getTransactionCode() { return purpose; }
    public String getRecipientAddress() { return payeeAccount; }
    public String getRecipientBankSwift() { return paymentType; }
    public String getRecipientBankName() { return payerName; }
    public String getRecipientBankAddress() { return recipientName; }
    public String getRecipientBankCountry() { return payerIban; }
    public String getAbaCode() { return payerAccount; }
}
