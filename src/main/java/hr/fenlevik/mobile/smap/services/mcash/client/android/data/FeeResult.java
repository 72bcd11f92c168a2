/*
 * Carries the answer of a funds check as a Parcelable: a numeric code, a message and a fee held as
 * text. writeToParcel and the parcel constructor both use the order code, msg, fee. The msg field
 * has a setter but no getter, so it appears only in toString and in the parcel.
 */
package hr.fenlevik.mobile.smap.services.mcash.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class FeeResult implements Parcelable {
	
	private Integer code;
	private String msg;
	private String fee;
	
	public FeeResult() {
	}
	
	/**
	 * The read order must stay code, msg, fee to match writeToParcel, or values are cast into the
	 * wrong fields.
	 */
	public FeeResult(Parcel in) {
		code = (Integer)ParcelSerializer.readObject(in);
		msg = (String)ParcelSerializer.readObject(in);
		fee = (String)ParcelSerializer.readObject(in);
	}
	
	public Integer getCode() {
		return code;
	}
	
	public String getFee() {
		return fee;
	}
	
	public void setCode(Integer code) {
		this.code = code;
	}
	
	public void setFee(String fee) {
		this.fee = fee;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	@Override
	public String toString() {
		// The code prints unquoted, while msg and fee are quoted when set; unset fields print as
		// null. Example: code 0 and fee "1.50" gives {"code":0,"msg":null,"fee":"1.50"}.
		return new StringBuilder().append("{")
			.append("\"code\":").append(getCode())
			.append(",\"msg\":").append(msg != null ? '"' + msg + '"' : null)
			.append(",\"fee\":").append(fee != null ? '"' + fee + '"' : null)
			.append("}").toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelSerializer.writeObject(dest, code);
		ParcelSerializer.writeObject(dest, msg);
		ParcelSerializer.writeObject(dest, fee);
	}
	
	public static final Parcelable.Creator<FeeResult> CREATOR = new Parcelable.Creator<FeeResult>() {
		
		@Override
		public FeeResult createFromParcel(Parcel source) {
			return new FeeResult(source);
		}
		
		@Override
		public FeeResult[] newArray(int size) {
			return new FeeResult[size];
		}
	};

    /**
     * getStatus and getFees return the same fields as getCode and getFee.
     */
    public Integer getStatus() {
        return code;
    }

    public String getFees() {
        return fee;
    }
}
