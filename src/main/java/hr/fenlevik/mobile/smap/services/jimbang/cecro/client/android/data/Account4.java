/*
 * Holds one account-like record of seven nullable fields and passes it between Android components
 * as a Parcelable. The Parcel constructor and writeToParcel both go through ParcelSerializer in
 * one fixed order, serialId first and orderId last, so a field that is added or moved must change
 * in both places. Several alias getters expose the same fields under other names, and toString
 * renders all seven as JSON-like text.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class Account4 implements Parcelable {

    /**
     * Both getNumber and getCode return this field, so the two always give the same value.
     */
    private String valueCharId;
    private String description;
    private String beneficiariesListId;
    private String imageId;
    /**
     * Boxed, so it can be null; getOrderId and getOrder both return it.
     */
    private Integer orderId;
    private String title;
    private Integer serialId;

    /**
     * Android needs this public static CREATOR to rebuild the object from a Parcel, and it hands
     * the work to the Parcel constructor.
     */
    public static final Parcelable.Creator<Account4> CREATOR = new Parcelable.Creator<Account4>() {
        @Override
        public Account4 createFromParcel(Parcel in) {
            return new Account4(in);
        }

        @Override
        public Account4[] newArray(int size) {
            return new Account4[size];
        }
    };

    public Account4() {
        super();
    }

    /**
     * Reads in exactly the order writeToParcel writes: serialId, valueCharId, description,
     * beneficiariesListId, imageId, title, orderId. That order differs from the field
     * declarations. Reading out of step would give one field's value to another or could fail a
     * cast.
     */
    public Account4(final Parcel in) {
        this.serialId = (Integer) ParcelSerializer.readObject(in);
        this.valueCharId = (String) ParcelSerializer.readObject(in);
        this.description = (String) ParcelSerializer.readObject(in);
        this.beneficiariesListId = (String) ParcelSerializer.readObject(in);
        this.imageId = (String) ParcelSerializer.readObject(in);
        this.title = (String) ParcelSerializer.readObject(in);
        this.orderId = (Integer) ParcelSerializer.readObject(in);
    }

    public String getBeneficiariesListId() {
        return beneficiariesListId;
    }

    public String getDescription() {
        return description;
    }

    public String getImageId() {
        return imageId;
    }

    public Integer getOrderId() {
        return orderId;
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so no content flags are reported.
        return 0;
    }

    public Integer getSerialId() {
        return serialId;
    }

    public String getValueCharId() {
        return valueCharId;
    }

    public void setBeneficiariesListId(String beneficiariesListId) {
        this.beneficiariesListId = beneficiariesListId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public void setSerialId(Integer serialId) {
        this.serialId = serialId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValueCharId(String valueCharId) {
        this.valueCharId = valueCharId;
    }

    /**
     * String fields appear in quotes and null fields as a bare null. The two Integer fields appear
     * unquoted. For example, serialId 7 with title "Main" gives
     * {"serialId":7,...,"title":"Main",...}.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();

        sb.append("{");
        sb.append("\"serialId\":").append(this.getSerialId());
        sb.append(",\"valueCharId\":").append(this.valueCharId != null ? "\"" + valueCharId + "\"" : null);
        sb.append(",\"description\":").append(this.description != null ? "\"" + description + "\"" : null);
        sb.append(",\"beneficiariesListId\":").append(this.beneficiariesListId != null ? "\"" + beneficiariesListId + "\"" : null);
        sb.append(",\"imageId\":").append(this.imageId != null ? "\"" + imageId + "\"" : null);
        sb.append(",\"title\":").append(this.title != null ? "\"" + title + "\"" : null);
        sb.append(",\"orderId\":").append(this.getOrderId());

        sb.append("}");

        return sb.toString();
    }

    @Override
    public void writeToParcel(final Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, this.serialId);
        ParcelSerializer.writeObject(dest, this.valueCharId);
        ParcelSerializer.writeObject(dest, this.description);
        ParcelSerializer.writeObject(dest, this.beneficiariesListId);
        ParcelSerializer.writeObject(dest, this.imageId);
        ParcelSerializer.writeObject(dest, this.title);
        ParcelSerializer.writeObject(dest, this.orderId);
    }

    /**
     * title has no getTitle, so this is its only getter.
     */
    public String getName() {
        return title;
    }

    public Integer getId() {
        return serialId;
    }

    /**
     * getNumber and getCode are two names for valueCharId.
     */
    public String getNumber() {
        return valueCharId;
    }

    public String getCode() {
        return valueCharId;
    }

    public String getGroupId() {
        return beneficiariesListId;
    }

    public Integer getOrder() {
        return orderId;
    }

    /** The category key the list shows an icon for (e.g. "impozit_cladiri"): the image id. */
    public String getCategory() {
        return imageId;
    }
}
