/*
 * Groups a Long type id, a name and a raw list of KeyValuePair settings for parcelling. They are
 * sent as id, name, settings count, then each setting. getId, getType and getItems return the same
 * three fields as getTypeId, getName and getSettings.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

import java.util.ArrayList;
import java.util.Iterator;

public class TypeSettings implements Parcelable {

	private Long typeId;
	private String name;
	private ArrayList settings;
	
	public static final Parcelable.Creator<TypeSettings> CREATOR = new Parcelable.Creator<TypeSettings>() {
		public TypeSettings createFromParcel(Parcel in) {
			return new TypeSettings(in);
		}

		public TypeSettings[] newArray(int size) {
			return new TypeSettings[size];
		}
	};
	
	public TypeSettings() {
		
	}
	
	public TypeSettings(Parcel in) {
		// A boxed Integer at this position would throw ClassCastException, because a cast to Long
		// does not widen.
		typeId = (Long) ParcelSerializer.readObject(in);
		name = (String) ParcelSerializer.readObject(in);
		// Reads the count first and then exactly that many KeyValuePair items, matching
		// writeToParcel.
		int settingsSize = (Integer) ParcelSerializer.readObject(in);
		settings = new ArrayList(settingsSize);
		while (settingsSize-- > 0) {
			settings.add((KeyValuePair) KeyValuePair.class.cast(ParcelSerializer.readObject(in)));
		}
	}
	
	public String getName() {
		return name;
	}

	/**
	 * Creates an empty list on the first call, so getItems, toString and writeToParcel never see
	 * null.
	 */
	public ArrayList getSettings() {
		if (settings == null) {
			settings = new ArrayList();
		}
		return settings;
	}

	public Long getTypeId() {
		return typeId;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void setSettings(ArrayList settings) {
		this.settings = settings;
	}

	public void setTypeId(Long typeId) {
		this.typeId = typeId;
	}

	@Override
	public String toString() {
		return "{"
				+ "\"typeId\":" + getTypeId()
				+ ",\"name\":" + (name != null ? "\"" + name + "\"" : null)
				+ ",\"settings\":" + getSettings()
				+ "}";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelSerializer.writeObject(dest, typeId);
		ParcelSerializer.writeObject(dest, name);
		ParcelSerializer.writeObject(dest, getSettings().size());
		ArrayList settingsList = getSettings();
		Iterator settingsListIter = settingsList.iterator();
		while (settingsListIter.hasNext()) {
			KeyValuePair settingsItem = (KeyValuePair) settingsListIter.next();
			ParcelSerializer.writeObject(dest, settingsItem);		}
	}


    public Long getId() {
        return typeId;
    }

    /**
     * Goes through getSettings, so it too assigns an empty list when none is set.
     */
    public ArrayList getItems() {
        return getSettings();
    }

    public String getType() {
        return name;
    }
}
