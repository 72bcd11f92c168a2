package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

/** Class <code>KeyValuePair2</code> holds a key with a name and a value.
 */
public class KeyValuePair2 implements Parcelable {

	/** The key */
	private String key;
	/** The name */
	private String name;
	/** The value */
	private String value;



	/** Creates a new instance of <code>KeyValuePair2</code> */
	public KeyValuePair2() {
		super();
	}

	/** Creates a new instance of <code>KeyValuePair2</code>
	 *
	 * @param key The key text
	 * @param name The property name
	 * @param value The property value
	 */
	public KeyValuePair2(String key, String name, String value) {
		super();
		// The values are stored as given, without checks, and any of the three may be null.
		this.key = key;
		this.name = name;
		this.value = value;
	}

	/** Creates a new instance of <code>KeyValuePair2</code>
	 *
	 * @param parcel The parcelable instance
	 */
	public KeyValuePair2(Parcel parcel) {
		super();
		// The order key, name, value must match writeToParcel. All three are Strings, so a swap on
		// one side passes the casts and silently mixes up the fields.
		this.key = (String)ParcelSerializer.readObject(parcel);
		this.name = (String)ParcelSerializer.readObject(parcel);
		this.value = (String)ParcelSerializer.readObject(parcel);
	}

	/**
	 * Gets the key
	 */
	public String getKey() {
		return this.key;
	}
	/**
	 * Gets the name
	 */
	public String getName() {
		return this.name;
	}
	/**
	 * Gets the value
	 */
	public String getValue() {
		return this.value;
	}
	/**
	 * Gets the label shown for the property (the name)
	 */
	public String getLabel() {
		return this.name;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Sets the key
	 *
	 * @param value The key.
	 */
	public void setKey(String value) {
		this.key = value;
	}
	/**
	 * Sets the name
	 *
	 * @param value The name.
	 */
	public void setName(String value) {
		this.name = value;
	}
	/**
	 * Sets the value
	 *
	 * @param value The value.
	 */
	public void setValue(String value) {
		this.value = value;
	}

	public String toString() {
		// Null parts print as a bare null, e.g. key "k", no name and value "v" give
		// {"key":"k","name":null,"value":"v"}.
		return "{\"key\":" + ((this.key != null) ? "\"" + this.key + "\"" : null)
			 + ",\"name\":" + ((this.name != null) ? "\"" + this.name + "\"" : null)
			 + ",\"value\":" + ((this.value != null) ? "\"" + this.value + "\"" : null)
			 + "}";
	}

	public void writeToParcel(Parcel parcel, int flags) {
		ParcelSerializer.writeObject(parcel, this.key);
		ParcelSerializer.writeObject(parcel, this.name);
		ParcelSerializer.writeObject(parcel, this.value);
	}

	/** Transparent creator used for parcel marshalling */
	public static final Parcelable.Creator<KeyValuePair2> CREATOR = new Parcelable.Creator<KeyValuePair2>() {
		public KeyValuePair2 createFromParcel(Parcel parcel) {
			return new KeyValuePair2(parcel);
		}

		public KeyValuePair2[] newArray(int size) {
			return new KeyValuePair2[size];
		}
	};
}
