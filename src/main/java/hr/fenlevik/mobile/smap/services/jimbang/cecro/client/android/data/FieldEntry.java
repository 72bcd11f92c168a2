/*
 * Holds one name/value pair of strings and parcels it name first. Two sets of accessors reach the
 * same two fields: getFieldName/setFieldName and getKey/setKey share fieldName, and
 * getFieldValue/setFieldValue and getValue/setValue share fieldValue. A write through one set
 * therefore shows through the other.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class FieldEntry implements Parcelable {

	private String fieldName;
	private String fieldValue;
	
	public static final Parcelable.Creator<FieldEntry> CREATOR = new Parcelable.Creator<FieldEntry>() {
		public FieldEntry createFromParcel(Parcel in) {
			return new FieldEntry(in);
		}

		public FieldEntry[] newArray(int size) {
			return new FieldEntry[size];
		}
	};
	
	public FieldEntry() {
		
	}
	
	/**
	 * Reads the name before the value, matching writeToParcel.
	 */
	public FieldEntry(Parcel in) {
		fieldName = (String) ParcelSerializer.readObject(in);
		fieldValue = (String) ParcelSerializer.readObject(in);
	}
	
	public String getFieldName() {
		return fieldName;
	}

	public String getFieldValue() {
		return fieldValue;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public void setFieldValue(String fieldValue) {
		this.fieldValue = fieldValue;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		// Null fields print bare, for example {"fieldName":"a","fieldValue":null}.
		return "{"
				+ "\"fieldName\":" + (fieldName != null ? "\"" + fieldName + "\"" : null)
				+ ",\"fieldValue\":" + (fieldValue != null ? "\"" + fieldValue + "\"" : null)
				+ "}";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelSerializer.writeObject(dest, fieldName);
		ParcelSerializer.writeObject(dest, fieldValue);
	}


    /**
     * Same field as getFieldName, so after setKey("x") both methods return "x".
     */
    public String getKey() {
        return fieldName;
    }

    public String getValue() {
        return fieldValue;
    }

    public void setKey(String value) {
        fieldName = value;
    }

    /**
     * Writes fieldValue, the same field that setFieldValue writes.
     */
    public void setValue(String value) {
        fieldValue = value;
    }
}
