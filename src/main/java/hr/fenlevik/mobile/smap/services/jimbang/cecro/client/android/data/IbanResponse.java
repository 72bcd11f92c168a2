/*
 * A mutable response holding a code, a message and a list of AccountStatus2 entries, passed
 * between Android components as a Parcelable. Unlike CardsResponse, the list goes last: code,
 * message, then an entry count followed by that many entries. getIbanList creates an empty list on
 * demand, so toString and writeToParcel always have a list to work with.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import hr.telleza.android.serialization.ParcelSerializer;

public class IbanResponse implements Parcelable {

    private String code;
    private String msg;
    private ArrayList ibanList;

    public IbanResponse() {
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns the stored list, first replacing null with a new empty list. setIbanList accepts any
     * ArrayList, and in this class only writeToParcel checks each element's type.
     */
    public ArrayList<AccountStatus2> getIbanList() {
        if(this.ibanList == null) {
            this.ibanList = new ArrayList();
        }
        return ibanList;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setIbanList(ArrayList ibanList) {
        this.ibanList = ibanList;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"code\":").append((code != null) ? ("\"" + code + "\"") : null);
        sb.append(",");
        sb.append("\"msg\":").append((msg != null) ? ("\"" + msg + "\"") : null);
        sb.append(",");
        sb.append("\"ibanList\":").append(getIbanList());
        sb.append("}");
        return sb.toString();
    }

    public static final Creator<IbanResponse> CREATOR = new Creator<IbanResponse>() {

        public IbanResponse createFromParcel(Parcel source) {
            return new IbanResponse(source);
        }

        public IbanResponse[] newArray(int size) {
            return new IbanResponse[size];
        }

    };

    public IbanResponse(Parcel parcel) {
        code = (String)ParcelSerializer.readObject(parcel);
        msg = (String)ParcelSerializer.readObject(parcel);
        // The count read here both sizes the list and drives the loop. For a count of 2 the loop
        // reads two entries in parcel order, and each must be an AccountStatus2 or the cast throws
        // ClassCastException.
        int size = (Integer)ParcelSerializer.readObject(parcel);
        ibanList = new ArrayList(size);
        for(int i=size; i>0; i--) {
            ibanList.add(AccountStatus2.class.cast(ParcelSerializer.readObject(parcel)));
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, code);
        ParcelSerializer.writeObject(dest, msg);
        // The count must be written before the entries so the reading constructor knows how many
        // to take.
        ParcelSerializer.writeObject(dest, getIbanList().size());
        for(Iterator i=getIbanList().iterator(); i.hasNext(); ) {
            AccountStatus2 element = AccountStatus2.class.cast(i.next());
            ParcelSerializer.writeObject(dest, element);
        }
    }

}
