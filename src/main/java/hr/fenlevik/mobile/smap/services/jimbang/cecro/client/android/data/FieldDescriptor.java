package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 * Describes one input field: its name, type, length bounds, required flag, format and edit mask.
 * fieldType, format and editMask have no getters, so only toString and the parcel expose them.
 */
public class FieldDescriptor implements Parcelable {
    private String fieldName;
    private String fieldType;
    /**
     * minLength and maxLength are not checked against each other or against zero, and either may
     * be null.
     */
    private Integer minLength;
    private Integer maxLength;
    /**
     * Boxed, so null is a third state distinct from false. Unboxing a null result of getIsRequired
     * throws NullPointerException.
     */
    private Boolean isRequired;
    private String format;
    private String editMask;

    public FieldDescriptor() {
    }

    /**
     * Gets fieldName
     *
     * @return value of fieldName
     */
    public String getFieldName() {
        return fieldName;
    }

    /**
     * Sets editMask
     *
     * @param editMask the value for editMask
     */
    public void setEditMask(final String editMask) {
        this.editMask = editMask;
    }

    /**
     * Sets fieldName
     *
     * @param fieldName the value for fieldName
     */
    public void setFieldName(final String fieldName) {
        this.fieldName = fieldName;
    }

    /**
     * Sets fieldType
     *
     * @param fieldType the value for fieldType
     */
    public void setFieldType(final String fieldType) {
        this.fieldType = fieldType;
    }

    /**
     * Sets format
     *
     * @param format the value for format
     */
    public void setFormat(final String format) {
        this.format = format;
    }

    /**
     * Sets isRequired
     *
     * @param isRequired the value for isRequired
     */
    public void setIsRequired(final Boolean isRequired) {
        this.isRequired = isRequired;
    }

    /**
     * Gets isRequired
     *
     * @return value of isRequired
     */
    public Boolean getIsRequired() {
        return isRequired;
    }

    /**
     * Sets maxLength
     *
     * @param maxLength the value for maxLength
     */
    public void setMaxLength(final Integer maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * Sets minLength
     *
     * @param minLength the value for minLength
     */
    public void setMinLength(final Integer minLength) {
        this.minLength = minLength;
    }

    /**
     * Gets minLength
     *
     * @return value of minLength
     */
    public Integer getMinLength() {
        return minLength;
    }

    /**
     * Gets maxLength
     *
     * @return value of maxLength
     */
    public Integer getMaxLength() {
        return maxLength;
    }

    /**
     * Strings are quoted, numbers and the Boolean print bare, and any null field prints as null.
     */
    public String toString() {
        return "{"
                + "\"fieldName\":" + (fieldName != null ? "\"" + fieldName + "\"" : null)
                + ",\"fieldType\":" + (fieldType != null ? "\"" + fieldType + "\"" : null)
                + ",\"minLength\":" + getMinLength()
                + ",\"maxLength\":" + getMaxLength()
                + ",\"isRequired\":" + getIsRequired()
                + ",\"format\":" + (format != null ? "\"" + format + "\"" : null)
                + ",\"editMask\":" + (editMask != null ? "\"" + editMask + "\"" : null)
                + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Seven slots in a fixed order: fieldName, fieldType, minLength, maxLength, isRequired,
        // format, editMask. Swapping the two Integer slots, or any two String slots, on one side
        // only would go unnoticed, because the types still match.
        ParcelSerializer.writeObject(out, this.fieldName);
        ParcelSerializer.writeObject(out, this.fieldType);
        ParcelSerializer.writeObject(out, this.minLength);
        ParcelSerializer.writeObject(out, this.maxLength);
        ParcelSerializer.writeObject(out, this.isRequired);
        ParcelSerializer.writeObject(out, this.format);
        ParcelSerializer.writeObject(out, this.editMask);
    }

    public static final Creator<FieldDescriptor> CREATOR = new Creator<FieldDescriptor>() {
        public FieldDescriptor createFromParcel(Parcel in) {
            return new FieldDescriptor(in);
        }

        public FieldDescriptor[] newArray(int size) {
            return new FieldDescriptor[size];
        }
    };

    /**
     * Initialisation constructor (full).
     *
     * @param in the input parcel
     */
    public FieldDescriptor(Parcel in) {
        // Reads the seven slots in writeToParcel order.
        this.fieldName = (java.lang.String) ParcelSerializer.readObject(in);
        this.fieldType = (java.lang.String) ParcelSerializer.readObject(in);
        this.minLength = (java.lang.Integer) ParcelSerializer.readObject(in);
        this.maxLength = (java.lang.Integer) ParcelSerializer.readObject(in);
        this.isRequired = (java.lang.Boolean) ParcelSerializer.readObject(in);
        this.format = (java.lang.String) ParcelSerializer.readObject(in);
        this.editMask = (java.lang.String) ParcelSerializer.readObject(in);
    }

    public String getKey() {
        return fieldName;
    }
}
