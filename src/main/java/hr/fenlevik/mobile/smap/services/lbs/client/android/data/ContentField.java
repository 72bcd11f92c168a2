/*
 * Wraps one named, typed value of any object type together with an id, for passing through a
 * Parcel. Each field goes through ParcelSerializer, and the Parcel constructor reads them back in
 * the write order: id, content, fieldName, fieldType. The content has no setter, so it can only be
 * given through the four-argument constructor or read from a parcel.
 */
package hr.fenlevik.mobile.smap.services.lbs.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class ContentField implements Parcelable {
	private Long id;
	/**
	 * Declared as Object, so after a parcel round trip its runtime type is whatever
	 * ParcelSerializer.readObject returns.
	 */
	private Object content;
	private String fieldName;
	private String fieldType;
	
	public ContentField() {
		super();
	}
	
	public ContentField(Long id, Object content, String fieldName, String fieldType) {
		this.id = id;
		this.content = content;
		this.fieldName = fieldName;
		this.fieldType = fieldType;
	}
	public ContentField(Parcel parcel) {
		this.id = (Long)ParcelSerializer.readObject(parcel);
		// Has no cast here, unlike the other fields, because content is typed as Object.
		this.content = ParcelSerializer.readObject(parcel);
		this.fieldName = (String)ParcelSerializer.readObject(parcel);
		this.fieldType = (String)ParcelSerializer.readObject(parcel);
	}
	
	
	public Object getContent() {
		return this.content;
	}
	
	public String getFieldName() {
		return this.fieldName;
	}
	
	public String getFieldType() {
		return this.fieldType;
	}
	
	public Long getId() {
		return this.id;
	}
	
    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }
	
    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }
    
	public void setId(Long id) {
		this.id = id;
	}


    @Override
	public int describeContents() {
		return 0;
	}
    
	public static final Parcelable.Creator<ContentField> CREATOR 
		= new Parcelable.Creator<ContentField>() {
		
	public ContentField createFromParcel(Parcel parcel) {
			return new ContentField(parcel);
		}
	
	public ContentField[] newArray(int size) {
			return new ContentField[size];
		}
	};

	/**
	 * Appends the content's own toString. A null content is skipped, and any other value shows in
	 * its own format.
	 */
	@Override
	public String toString() {
		String result = "";
		if (this.id != null) {
			result += "id: " + this.id.toString() + "\n";
		}
		if (this.content != null) {
			result += "cont: " + this.content.toString() + "\n";
		}
		if (this.fieldName != null) {
			result += "fName: " + this.fieldName.toString() + "\n";
		}
		if (this.fieldType != null) {
			result += "fType: " + this.fieldType.toString() + "\n";
		}
		
		return result;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelSerializer.writeObject(dest, this.id);
		ParcelSerializer.writeObject(dest, this.content);
		ParcelSerializer.writeObject(dest, this.fieldName);
		ParcelSerializer.writeObject(dest, this.fieldType);	
	}
}
