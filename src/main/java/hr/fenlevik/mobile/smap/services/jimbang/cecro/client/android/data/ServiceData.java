/*
 * Pairs an Account2 value with an id and a servicer name as an Android Parcelable. Both
 * writeToParcel and the Parcel constructor parcel them in the order data, id, servicerName.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class ServiceData implements Parcelable {

    private Account2 data;
    private String id;
    /**
     * Private with only a setter, so inside this class it is read back only by toString and
     * writeToParcel.
     */
    private String servicerName;

    public ServiceData() {
        /* NOP */
    }

    public ServiceData(Parcel in) {

        data = ParcelSerializer.readObject(in);
        id = ParcelSerializer.readObject(in);
        servicerName = ParcelSerializer.readObject(in);

    }

    public Account2 getData() {
        return data;
    }

    public void setData(Account2 data) {
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setServicerName(String servicerName) {
        this.servicerName = servicerName;
    }

    @Override
    public String toString() {
        // data is appended through Account2's own toString, or as null. id and servicerName are
        // quoted unless they are null.
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"data\":").append(getData());
        sb.append(",\"id\":").append(id != null ? "\"" + id + "\"" : null);
        sb.append(",\"servicerName\":").append(servicerName != null ? "\"" + servicerName + "\"" : null);
        sb.append("}");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {


        ParcelSerializer.writeObject(dest, data);
        ParcelSerializer.writeObject(dest, id);
        ParcelSerializer.writeObject(dest, servicerName);





    }
    /**
     * Lets Android rebuild a ServiceData through the Parcel constructor.
     */
    public static final Creator<ServiceData> CREATOR = new Creator<ServiceData>() {

        @Override
        public ServiceData createFromParcel(Parcel in) {
            return new ServiceData(in);
        }

        @Override
        public ServiceData[] newArray(int size) {
            return new ServiceData[size];
        }
    };
}
