/*
 * Packs a search request of two strings, source and cnp, for transfer in an Android Parcel, and
 * prints them as JSON-style text. The parcel constructor reads source and then cnp, mirroring
 * writeToParcel.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class EloSearchRequest implements Parcelable
{
	public static final Creator<EloSearchRequest> CREATOR = new Creator<EloSearchRequest>() {
		
		@Override
		public EloSearchRequest createFromParcel(Parcel src) {
			return new EloSearchRequest(src);
		}

		@Override
		public EloSearchRequest[] newArray(int size) {
			return new EloSearchRequest[size];
		}
	};

	private String source;
	private String cnp;

	public EloSearchRequest() {}
	
	public EloSearchRequest(Parcel src) {
		
		source = (String)ParcelSerializer.readObject(src);
		cnp = (String)ParcelSerializer.readObject(src);
	}

    public String getCnp() { return(cnp); }

	public String getSource() { return(source); }

    public void setCnp(String param)
    { cnp = param; }

	public int describeContents() { return(0); }

    public void setSource(String param)
    { source = param; }

	@Override
	public String toString() {
		StringBuilder json = new StringBuilder();
		json.append("{");
		// Null fields print as the bare word null; non-null ones are wrapped in double quotes.
		json.append("\"source\":").append(source != null ? String.format("\"%s\"", source) : null);
		json.append(",\"cnp\":").append(cnp != null ? String.format("\"%s\"", cnp) : null);
		json.append("}");
		return(json.toString());
	}
		
	public void writeToParcel(Parcel dest, int flags) {
		ParcelSerializer.writeObject(dest, source);
		ParcelSerializer.writeObject(dest, cnp);
	}
	

    /**
     * Stores into cnp, the field setCnp also writes, so the later call wins.
     */
    public void setClientId(String value) {
        cnp = value;
    }

    /**
     * Stores into source, the same field setSource writes; the last value set is the one
     * parcelled.
     */
    public void setSearchType(String value) {
        source = value;
    }
}
