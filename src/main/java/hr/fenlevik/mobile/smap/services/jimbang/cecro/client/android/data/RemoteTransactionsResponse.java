/*
 * Carries a response made of an Integer code, a message string and a list of CityReader items, and
 * supports Android Parcel transfer and a JSON-like toString. The list comes from a lazy getter, so
 * writing and printing see an empty list rather than null. writeToParcel writes code, message, the
 * list size and then each element, and the Parcel constructor reads the same sequence back.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

import java.util.ArrayList;
import java.util.Iterator;

public class RemoteTransactionsResponse implements Parcelable {

    private Integer code;
    private String message;
    private ArrayList remoteTransactionsList;

    public RemoteTransactionsResponse() {
        super();
    }
    public Integer getCode() {
        return code;
    }

    /**
     * Creates and keeps an empty list when none is set, so both writeToParcel and toString can
     * iterate it without a null check.
     */
    public ArrayList getRemoteTransactionsList() {
        if (remoteTransactionsList == null) {
            remoteTransactionsList = new ArrayList();
        }
        return remoteTransactionsList;
    }
    public void setCode(Integer arg) {
        code = arg;
    }
    public void setMessage(String arg) {
        message = arg;
    }
    public int describeContents() {
        return 0;
    }
    public void setRemoteTransactionsList(ArrayList arg) {
        remoteTransactionsList = arg;
    }
    /**
     * Code prints unquoted through getCode, and message is quoted when set. With code 0, no
     * message and no items, the result is {"code":0,"message":null,"remoteTransactionsList":[]}.
     */
    public String toString() {
        StringBuilder pojoBuilder = new StringBuilder();
        pojoBuilder.append("{");
        pojoBuilder.append("\"code\":");
        pojoBuilder.append(getCode());
        pojoBuilder.append(",\"message\":");
        pojoBuilder.append(message != null ? "\"" + message + "\"" : null);
        pojoBuilder.append(",\"remoteTransactionsList\":");
        pojoBuilder.append(getRemoteTransactionsList());
        pojoBuilder.append("}");
        return pojoBuilder.toString();
    }
    public void writeToParcel(final Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, code);
        ParcelSerializer.writeObject(dest, message);
        ParcelSerializer.writeObject(dest, getRemoteTransactionsList().size());
        Iterator remoteTransactionsListIterator = getRemoteTransactionsList().iterator();
        while (remoteTransactionsListIterator.hasNext()) {
            // Every element must be a CityReader, since the list is raw; this cast throws
            // ClassCastException for anything else.
            CityReader it = (CityReader) remoteTransactionsListIterator.next();
            ParcelSerializer.writeObject(dest, it);
        }
    }
    public static final Parcelable.Creator<RemoteTransactionsResponse> CREATOR = new Parcelable.Creator() {
        public RemoteTransactionsResponse createFromParcel(Parcel source) {
            return new RemoteTransactionsResponse(source);
        }
        public RemoteTransactionsResponse[] newArray(int size) {
            return new RemoteTransactionsResponse[size];
        }
    };
    public RemoteTransactionsResponse(final Parcel source) {
        super();
        int remoteTransactionsListCount;
        code = (Integer) ParcelSerializer.readObject(source);
        message = (String) ParcelSerializer.readObject(source);
        // Reads the size written by writeToParcel, then exactly that many CityReader values. Each
        // Class.cast throws if the Parcel holds another type at that position.
        remoteTransactionsListCount = ((Integer) ParcelSerializer.readObject(source)).intValue();
        remoteTransactionsList = new ArrayList(remoteTransactionsListCount);
        while (remoteTransactionsListCount > 0) {
            remoteTransactionsList.add(
                CityReader.class.cast(ParcelSerializer.readObject(source)));
            remoteTransactionsListCount--;
        }
    }
}
