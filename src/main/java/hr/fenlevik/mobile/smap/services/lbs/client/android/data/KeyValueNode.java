/*
 * Holds a node with a Long id, a String key and val, and a list of child ids, and parcels it for
 * Android. The scalars go through ParcelSerializer, while the child list goes through
 * Parcel.writeList and readList after the three scalars. getChildren creates the list on first use
 * and writeToParcel calls it, so a node with no children is written as an empty list and comes
 * back non-null.
 */
package hr.fenlevik.mobile.smap.services.lbs.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import hr.telleza.android.serialization.ParcelSerializer;

public class KeyValueNode implements Parcelable {

	private Long id;
	private String key;
	private String val;
	/**
	 * Raw list; getChildren, toString and the Parcel constructor all treat its elements as Long.
	 */
	private ArrayList children;

	public KeyValueNode() {
		
	}
	
	public KeyValueNode(Long id, String key, String val, ArrayList children) {
		this.id = id;
		this.key = key;
		this.val = val;
		this.children = children;
	}

	public KeyValueNode(Parcel data) {
		id = (Long) ParcelSerializer.readObject(data);
		key = (String) ParcelSerializer.readObject(data);
		val = (String) ParcelSerializer.readObject(data);
		// readList appends into an existing list, so the list is created before reading; the Long
		// class loader is passed for element lookup.
		children = new ArrayList<Long>();
		data.readList(children, Long.class.getClassLoader());
	}

	public ArrayList<Long> getChildren() {
		if (children == null) {
			children = new ArrayList<Long>();
		}
		return children;
	}

	public Long getId() {
		return id;
	}

	public String getKey() {
		return key;
	}

	public String getVal() {
		return val;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void setChildren(ArrayList children) {
		this.children = children;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setVal(String val) {
		this.val = val;
	}

	@Override
	public String toString() {
		String s = "";
		if (id != null) {
			s += "id: " + id.toString() + "\n";
		}
		if (key != null) {
			s += "key: " + key.toString() + "\n";
		}
		if (val != null) {
			s += "val: " + val.toString() + "\n";
		}
		if (children != null) {
			// Each child gets its own "child: " line, e.g. children [4, 9] add "child: 4\nchild:
			// 9\n".
			for (Long l : (ArrayList<Long>) children) {
				s += "child: " + l.toString() + "\n";
			}
		}

		return s;
	}

	@Override
	public void writeToParcel(Parcel data, int flags) {
		ParcelSerializer.writeObject(data, id);
		ParcelSerializer.writeObject(data, key);
		ParcelSerializer.writeObject(data, val);
		data.writeList(getChildren());
	}

	public static final Parcelable.Creator<KeyValueNode> CREATOR = new Parcelable.Creator<KeyValueNode>() {

		@Override
		public KeyValueNode createFromParcel(Parcel source) {
			return new KeyValueNode(source);
		}

		@Override
		public KeyValueNode[] newArray(int size) {
			return new KeyValueNode[size];
		}

	};

}
