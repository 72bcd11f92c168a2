/*
 * Wraps a list of VehicleInsurance items so it can be parcelled as a single value and printed.
 * getVignettes creates the list lazily. The parcel holds the item count followed by each item, and
 * the Parcel constructor reads back the count and then exactly that many items.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import hr.telleza.android.serialization.ParcelSerializer;

/** Lista vinjeta.  <br>
 */
public class VignetteList implements Parcelable {
    /**
     * Raw list that must hold only VehicleInsurance objects; both parcel directions cast each
     * element to that type.
     */
    private ArrayList vignettes;//Lista vinjeta

    public ArrayList getVignettes() {
        if (vignettes == null) {
            vignettes = new ArrayList();
        }
        return vignettes;
    }

    public void setVignettes(ArrayList vignettes) {
        this.vignettes = vignettes;
    }

    public VignetteList(){
    }

    /**
     * Reads the count first and then that many items, so a count of 0 yields an empty list and
     * nothing further is read.
     */
    public VignetteList(Parcel source){
        int publicFieldNum = (Integer)ParcelSerializer.readObject(source);
        vignettes = new ArrayList(publicFieldNum);

        for(; publicFieldNum > 0; publicFieldNum--) {
            Object object = ParcelSerializer.readObject(source);
            vignettes.add((VehicleInsurance) VehicleInsurance.class.cast(object));
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing the size before the items is what lets the Parcel constructor know how many
        // values to read.
        ParcelSerializer.writeObject(dest, getVignettes().size());
        for (VehicleInsurance object:(ArrayList<VehicleInsurance>) getVignettes()){
            ParcelSerializer.writeObject(dest,object);
        }
    }

    public static final Creator<VignetteList> CREATOR = new Creator<VignetteList>() {
        @Override
        public VignetteList createFromParcel(Parcel in) {
            return new VignetteList(in);
        }

        @Override
        public VignetteList[] newArray(int size) {
            return new VignetteList[size];
        }
    };

    /**
     * Prints under the key vignetteList, not the field name; an empty list gives
     * {"vignetteList":[]}.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"vignetteList\":");
        builder.append(getVignettes());
        builder.append("}");
        return builder.toString();
    }
}
