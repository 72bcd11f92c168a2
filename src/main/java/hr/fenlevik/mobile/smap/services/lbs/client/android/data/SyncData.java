/*
 * Bundles thirteen typed lists with two Boolean flags and a Long snapshot id into one Parcelable,
 * so the whole set passes through an Android Parcel as a unit. writeToParcel writes the lists with
 * Parcel.writeList and then the three scalars with ParcelSerializer, and the Parcel constructor,
 * reached via CREATOR, reads them back in exactly that order. List getters replace a null field
 * with an empty list, and writeToParcel goes through them, so every list is non-null after
 * unparceling. Setters store the caller's list reference as is.
 */
package hr.fenlevik.mobile.smap.services.lbs.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import hr.telleza.android.serialization.ParcelSerializer;

public class SyncData implements Parcelable {

	/**
	 * The thirteen list fields below keep the same order in the constructor, writeToParcel and
	 * toString; a new list must be added at the same position in the first two.
	 */
	private ArrayList<Reference2> eois;
	private ArrayList<Address> addrs;
	private ArrayList<Coordinates> geos;
	private ArrayList<Place> eoigeo;
	private ArrayList<ContactInfo> cnts;
	private ArrayList<Country> cntr;
	private ArrayList<OwnerCount> owns;
	private ArrayList<ContentField> bins;
	private ArrayList<NamedDetail> types;
	private ArrayList<KeyValueNode> props;
	private ArrayList<EoiGeoProp> iprop;
	private ArrayList<EoiProp> sprop;
	private ArrayList<TypedIdList> dels;
	/**
	 * fullSet, syncing and snapshotId may stay null; unlike the lists they get no lazy default.
	 */
	private Boolean fullSet;
	private Boolean syncing;
	private Long snapshotId;

	public SyncData(){		
		
	}
	
	public SyncData(Parcel data) {
		// Each list is created up front because readList appends into the list it is given rather
		// than returning a new one.
		eois = new ArrayList<Reference2>();
		addrs = new ArrayList<Address>();
		geos = new ArrayList<Coordinates>();
		eoigeo = new ArrayList<Place>();
		cnts = new ArrayList<ContactInfo>();
		cntr = new ArrayList<Country>();
		owns = new ArrayList<OwnerCount>();
		bins = new ArrayList<ContentField>();
		types = new ArrayList<NamedDetail>();
		props = new ArrayList<KeyValueNode>();
		iprop = new ArrayList<EoiGeoProp>();
		sprop = new ArrayList<EoiProp>();
		dels = new ArrayList<TypedIdList>();
		// A single loader, taken from this class, is passed for every list, so all element classes
		// must be loadable through it.
		ClassLoader loader = SyncData.class.getClassLoader();
		data.readList(eois, loader);
		data.readList(addrs, loader);
		data.readList(geos, loader);
		data.readList(eoigeo, loader);
		data.readList(cnts, loader);
		data.readList(cntr, loader);
		data.readList(owns, loader);
		data.readList(bins, loader);
		data.readList(types, loader);
		data.readList(props, loader);
		data.readList(iprop, loader);
		data.readList(sprop, loader);
		data.readList(dels, loader);
		// The scalars follow the thirteen lists, matching writeToParcel; reading them earlier
		// would consume list data as scalars.
		fullSet = (Boolean) ParcelSerializer.readObject(data);
		syncing = (Boolean) ParcelSerializer.readObject(data);
		snapshotId = (Long) ParcelSerializer.readObject(data);
	}

	public void setSnapshotId(Long Id){
		snapshotId = Id;
	}
	
	public void setOwns(ArrayList<OwnerCount> owns){
		this.owns = owns;
	}
	
	public void setProps(ArrayList<KeyValueNode> props){
		this.props = props;
	}
	
	public void setSprop(ArrayList<EoiProp> sprop){
		this.sprop = sprop;
	}
	
	public void setSyncing(Boolean syncing){
		this.syncing = syncing;
	}


	public void setTypes(ArrayList<NamedDetail> types){
		this.types = types;
	}

	/**
	 * A null field is replaced by a new empty list that is stored, so later calls and
	 * writeToParcel see the same instance and edits through the returned list persist. The other
	 * list getters follow the same rule.
	 */
	public ArrayList<Address> getAddrs() {
		if (addrs == null) {
			addrs = new ArrayList<Address>();
		}
		return addrs;
	}

	public ArrayList<ContentField> getBins() {
		if (bins == null) {
			bins = new ArrayList<ContentField>();
		}
		return bins;
	}

	public ArrayList<Country> getCntr() {
		if (cntr == null) {
			cntr = new ArrayList<Country>();
		}
		return cntr;
	}

	public ArrayList<ContactInfo> getCnts() {
		if (cnts == null) {
			cnts = new ArrayList<ContactInfo>();
		}
		return cnts;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public ArrayList<TypedIdList> getDels() {
		if (dels == null) {
			dels = new ArrayList<TypedIdList>();
		}
		return dels;
	}

	public ArrayList<Place> getEoigeo() {
		if (eoigeo == null) {
			eoigeo = new ArrayList<Place>();
		}
		return eoigeo;
	}

	public ArrayList<Reference2> getEois() {
		if (eois == null) {
			eois = new ArrayList<Reference2>();
		}
		return eois;
	}

	public Boolean getFullSet() {
		return fullSet;
	}

	public ArrayList<Coordinates> getGeos() {
		if (geos == null) {
			geos = new ArrayList<Coordinates>();
		}
		return geos;
	}

	public ArrayList<EoiGeoProp> getIprop() {
		if (iprop == null) {
			iprop = new ArrayList<EoiGeoProp>();
		}
		return iprop;
	}

	public Long getSnapshotId(){
		return snapshotId;
	}
	
	public ArrayList<OwnerCount> getOwns(){
		if (owns == null) {
			owns = new ArrayList<OwnerCount>();
		}
		return owns;
	}
	
	public ArrayList<KeyValueNode> getProps(){
		if (props == null) {
			props = new ArrayList<KeyValueNode>();
		}
		return props;
	}
	
	public ArrayList<EoiProp> getSprop(){
		if (sprop == null) {
			sprop = new ArrayList<EoiProp>();
		}
		return sprop;
	}
	
	public ArrayList<NamedDetail> getTypes(){
		if (types == null) {
			types = new ArrayList<NamedDetail>();
		}
		return types;
	}
	
	public void setAddrs(ArrayList<Address> addrs) {
		this.addrs = addrs;
	}

	public void setBins(ArrayList<ContentField> bins) {
		this.bins = bins;
	}

	public void setCntr(ArrayList<Country> cntr) {
		this.cntr = cntr;
	}

	public void setCnts(ArrayList<ContactInfo> cnts) {
		this.cnts = cnts;
	}

	@Override
	public String toString() {
		// Reads the fields directly rather than through the getters, so it never creates lists.
		// Each element gets a line prefixed with its list name; for example, two owns entries add
		// two "owns: " lines, each followed by that element's own toString text.
		String s = "";
		if (eois != null) {
			for (Reference2 l : eois) {
				s += "eois: " + l.toString() + "\n";
			}
		}
		if (addrs != null) {
			for (Address l : addrs) {
				s += "addrs: " + l.toString() + "\n";
			}
		}
		if (geos != null) {
			for (Coordinates l : geos) {
				s += "geos: " + l.toString() + "\n";
			}
		}
		if (eoigeo != null) {
			for (Place l : eoigeo) {
				s += "eoigeo: " + l.toString() + "\n";
			}
		}
		if (cnts != null) {
			for (ContactInfo l : cnts) {
				s += "cnts: " + l.toString() + "\n";
			}
		}
		if (cntr != null) {
			for (Country l : cntr) {
				s += "cntr: " + l.toString() + "\n";
			}
		}
		if (owns != null) {
			for (OwnerCount l : owns) {
				s += "owns: " + l.toString() + "\n";
			}
		}
		if (bins != null) {
			for (ContentField l : bins) {
				s += "bins: " + l.toString() + "\n";
			}
		}
		if (types != null) {
			for (NamedDetail l : types) {
				s += "types: " + l.toString() + "\n";
			}
		}
		if (props != null) {
			for (KeyValueNode l : props) {
				s += "props: " + l.toString() + "\n";
			}
		}
		if (iprop != null) {
			for (EoiGeoProp l : iprop) {
				s += "iprop: " + l.toString() + "\n";
			}
		}
		if (sprop != null) {
			for (EoiProp l : sprop) {
				s += "sprop: " + l.toString() + "\n";
			}
		}
		if (dels != null) {
			for (TypedIdList l : dels) {
				s += "dels: " + l.toString() + "\n";
			}
		}
		if (fullSet != null) {
			s += "fullSet: " + fullSet.toString() + "\n";
		}
		if (syncing != null) {
			s += "syncing: " + syncing.toString() + "\n";
		}
		if (snapshotId != null) {
			// snapshotId is labelled "lSnapID" in this output, not by its field name.
			s += "lSnapID: " + snapshotId.toString() + "\n";
		}

		return s;
	}

	public void setDels(ArrayList<TypedIdList> dels) {
		this.dels = dels;
	}

	public void setEoigeo(ArrayList<Place> eoigeo) {
		this.eoigeo = eoigeo;
	}

	public void setEois(ArrayList<Reference2> eois) {
		this.eois = eois;
	}

	@Override
	public void writeToParcel(Parcel data, int flags) {
		// Uses the getters rather than the fields so null lists are written as empty ones and the
		// reader always finds thirteen list entries in sequence.
		data.writeList(getEois());
		data.writeList(getAddrs());
		data.writeList(getGeos());
		data.writeList(getEoigeo());
		data.writeList(getCnts());
		data.writeList(getCntr());
		data.writeList(getOwns());
		data.writeList(getBins());
		data.writeList(getTypes());
		data.writeList(getProps());
		data.writeList(getIprop());
		data.writeList(getSprop());
		data.writeList(getDels());
		ParcelSerializer.writeObject(data, fullSet);
		ParcelSerializer.writeObject(data, syncing);
		ParcelSerializer.writeObject(data, snapshotId);
	}

	public void setFullSet(Boolean fullSet) {
		this.fullSet = fullSet;
	}

	public void setGeos(ArrayList<Coordinates> geos) {
		this.geos = geos;
	}

	public void setIprop(ArrayList<EoiGeoProp> iprop) {
		this.iprop = iprop;
	}

	public static final Parcelable.Creator<SyncData> CREATOR = new Parcelable.Creator<SyncData>() {

		@Override
		public SyncData createFromParcel(Parcel source) {
			return new SyncData(source);
		}

		@Override
		public SyncData[] newArray(int size) {
			return new SyncData[size];
		}

	};

}
