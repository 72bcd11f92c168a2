/*
 * Holds seven Long values, id, type, count, pin, dhtml, html and owner, and transfers them through
 * a Parcel. writeToParcel writes them through ParcelSerializer in that order, and the Parcel
 * constructor, reached through CREATOR, reads them back in the same order. toString lists only the
 * values that are set.
 */
package hr.fenlevik.mobile.smap.services.lbs.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class Reference2 implements Parcelable {
	private Long id;
	private Long type;
	private Long count;
	private Long pin;
	private Long dhtml;
	private Long html;
	private Long owner;
	
	public Reference2() {
		super();
	}
	
	/**
	 * Takes the values in the same order they are written to the parcel. All seven are nullable
	 * Longs, so type checks cannot catch two swapped arguments.
	 */
	public Reference2(Long id, Long type, Long count, Long pin, Long dhtml, Long html, Long owner) {
		this.id = id;
		this.type = type;
		this.count = count;
		this.pin = pin;
		this.dhtml = dhtml;
		this.html = html;
		this.owner = owner;
	}
	/**
	 * All seven fields are Long, so a change in read order would still pass every cast and leave
	 * the values in the wrong fields. Keep this list and writeToParcel in step.
	 */
	public Reference2(Parcel parcel) {
		this.id = (Long)ParcelSerializer.readObject(parcel);
		this.type = (Long)ParcelSerializer.readObject(parcel);
		this.count = (Long)ParcelSerializer.readObject(parcel);
		this.pin = (Long)ParcelSerializer.readObject(parcel);
		this.dhtml = (Long)ParcelSerializer.readObject(parcel);
		this.html = (Long)ParcelSerializer.readObject(parcel);
		this.owner = (Long)ParcelSerializer.readObject(parcel);
	}
	
	
	public Long getCount() {
		return this.count;
	}
	
	public Long getDhtml() {
		return this.dhtml;
	}
	
	public Long getHtml() {
		return this.html;
	}
	
	public Long getId() {
		return this.id;
	}
	
	public Long getOwner() {
		return this.owner;
	}
	
	public Long getPin() {
		return this.pin;
	}
	
	public Long getType() {
		return this.type;
	}
	
    public void setCount(Long count) {
        this.count = count;
    }
    
	public void setDhtml(Long dhtml) {
		this.dhtml = dhtml;
	}

	public void setHtml(Long html) {
		this.html = html;
	}

	public void setId(Long id) {
		this.id = id;
	}
    
	public void setOwner(Long owner) {
		this.owner = owner;
	}

	public void setPin(Long pin) {
		this.pin = pin;
	}

	public void setType(Long type) {
		this.type = type;
	}
    
    /**
     * Returns 0, declaring no special contents such as file descriptors.
     */
    @Override
	public int describeContents() {
		return 0;
	}
    
	public static final Parcelable.Creator<Reference2> CREATOR 
		= new Parcelable.Creator<Reference2>() {
		
	public Reference2 createFromParcel(Parcel parcel) {
			return new Reference2(parcel);
		}
	
	public Reference2[] newArray(int size) {
			return new Reference2[size];
		}
	};

	/**
	 * Uses short labels, for example count prints as "cnt". With id 9, type 2 and owner 5 set, the
	 * result is "id: 9\ntype: 2\nowner: 5\n".
	 */
	@Override
	public String toString() {
		String result = "";
		if (this.id != null) {
			result += "id: " + this.id.toString() + "\n";
		}
		if (this.type != null) {
			result += "type: " + this.type.toString() + "\n";
		}
		if (this.count != null) {
			result += "cnt: " + this.count.toString() + "\n";
		}
		if (this.pin != null) {
			result += "pin: " + this.pin.toString() + "\n";
		}
		if (this.dhtml != null) {
			result += "dhtml: " + this.dhtml.toString() + "\n";
		}
		if (this.html != null) {
			result += "html: " + this.html.toString() + "\n";
		}
		if (this.owner != null) {
			result += "owner: " + this.owner.toString() + "\n";
		}
		
		return result;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelSerializer.writeObject(dest, this.id);
		ParcelSerializer.writeObject(dest, this.type);
		ParcelSerializer.writeObject(dest, this.count);
		ParcelSerializer.writeObject(dest, this.pin);
		ParcelSerializer.writeObject(dest, this.dhtml);
		ParcelSerializer.writeObject(dest, this.html);
		ParcelSerializer.writeObject(dest, this.owner);	
	}
}
