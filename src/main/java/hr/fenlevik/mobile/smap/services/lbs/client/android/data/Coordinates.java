/*
 * Holds an id with a latitude and a longitude as BigDecimal values and sends them through a
 * Parcel. The Parcel constructor reads id, lat, lon in the order writeToParcel writes them, and
 * CREATOR lets Android call it.
 */
package hr.fenlevik.mobile.smap.services.lbs.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

import java.math.BigDecimal;

public class Coordinates implements Parcelable {
	private Long id;
	/**
	 * A BigDecimal built from the string "45.815" prints back as 45.815 in toString, with no
	 * binary rounding.
	 */
	private BigDecimal lat;
	private BigDecimal lon;
	
	public Coordinates() {
		super();
	}
	
	/**
	 * Any argument may be null, and toString then leaves that field out.
	 */
	public Coordinates(Long id, BigDecimal lat, BigDecimal lon) {
		this.id = id;
		this.lat = lat;
		this.lon = lon;
	}
	public Coordinates(Parcel parcel) {
		this.id = (Long)ParcelSerializer.readObject(parcel);
		this.lat = (BigDecimal)ParcelSerializer.readObject(parcel);
		this.lon = (BigDecimal)ParcelSerializer.readObject(parcel);
	}
	
	
	public Long getId() {
		return this.id;
	}
	
	public BigDecimal getLat() {
		return this.lat;
	}
	
	public BigDecimal getLon() {
		return this.lon;
	}
	
	public void setId(Long id) {
		this.id = id;
	}
	
	public void setLat(BigDecimal lat) {
		this.lat = lat;
	}
	
    public void setLon(BigDecimal lon) {
        this.lon = lon;
    }
    
    @Override
	public int describeContents() {
		return 0;
	}
    
	public static final Parcelable.Creator<Coordinates> CREATOR 
		= new Parcelable.Creator<Coordinates>() {
		
	public Coordinates createFromParcel(Parcel parcel) {
			return new Coordinates(parcel);
		}
	
	public Coordinates[] newArray(int size) {
			return new Coordinates[size];
		}
	};

	/**
	 * With id 7, no lat and lon 15.98 the result is "id: 7\nlon: 15.98\n", and unset fields are
	 * left out.
	 */
	@Override
	public String toString() {
		String result = "";
		if (this.id != null) {
			result += "id: " + this.id.toString() + "\n";
		}
		if (this.lat != null) {
			result += "lat: " + this.lat.toString() + "\n";
		}
		if (this.lon != null) {
			result += "lon: " + this.lon.toString() + "\n";
		}
		
		return result;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelSerializer.writeObject(dest, this.id);
		ParcelSerializer.writeObject(dest, this.lat);
		ParcelSerializer.writeObject(dest, this.lon);	
	}  
}
