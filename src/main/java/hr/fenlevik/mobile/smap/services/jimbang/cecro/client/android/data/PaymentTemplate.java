/*
 * Stores a saved payment as a template id, a template name and a ValidatedPayment, and lets the
 * three pass through an Android Parcel. Callers fill it either with the three-argument constructor
 * or with setters. writeToParcel and the Parcel constructor share the id, name, payment order, and
 * toString embeds the payment's own toString.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class PaymentTemplate implements Parcelable {

    private String templateId;
    private String templateName;
    private ValidatedPayment payment;

    public PaymentTemplate() {
        super();
    }
    /**
     * Arguments map in order to templateId, templateName and payment. Nothing is checked, so any
     * of them may be null.
     */
    public PaymentTemplate(String arg1, String arg2, ValidatedPayment arg3) {
        super();
        templateId = arg1;
        templateName = arg2;
        payment = arg3;
    }

    public ValidatedPayment getPayment() {
        return payment;
    }
    public String getTemplateId() {
        return templateId;
    }
    public String getTemplateName() {
        return templateName;
    }
    public void setPayment(ValidatedPayment arg) {
        payment = arg;
    }
    public int describeContents() {
        return 0;
    }
    public void setTemplateId(String arg) {
        templateId = arg;
    }
    public void setTemplateName(String arg) {
        templateName = arg;
    }
    /**
     * Id and name are printed as quoted strings. The payment is appended through getPayment,
     * printing its own toString or null.
     */
    public String toString() {
        StringBuilder pojoBuilder = new StringBuilder();
        pojoBuilder.append("{");
        pojoBuilder.append("\"templateId\":");
        pojoBuilder.append(templateId != null ? "\"" + templateId + "\"" : null);
        pojoBuilder.append(",\"templateName\":");
        pojoBuilder.append(templateName != null ? "\"" + templateName + "\"" : null);
        pojoBuilder.append(",\"payment\":");
        pojoBuilder.append(getPayment());
        pojoBuilder.append("}");
        return pojoBuilder.toString();
    }
    /**
     * The nested ValidatedPayment goes last, after the two strings, and is written as one object
     * by ParcelSerializer.
     */
    public void writeToParcel(final Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, templateId);
        ParcelSerializer.writeObject(dest, templateName);
        ParcelSerializer.writeObject(dest, payment);
    }
    public static final Parcelable.Creator<PaymentTemplate> CREATOR = new Parcelable.Creator() {
        public PaymentTemplate createFromParcel(Parcel source) {
            return new PaymentTemplate(source);
        }
        public PaymentTemplate[] newArray(int size) {
            return new PaymentTemplate[size];
        }
    };
    /**
     * Each cast matches the type written at the same position. Reordering fields in only one of
     * the two methods would make these casts throw.
     */
    public PaymentTemplate(final Parcel source) {
        super();
        templateId = (String) ParcelSerializer.readObject(source);
        templateName = (String) ParcelSerializer.readObject(source);
        payment = (ValidatedPayment) ParcelSerializer.readObject(source);
    }
}
