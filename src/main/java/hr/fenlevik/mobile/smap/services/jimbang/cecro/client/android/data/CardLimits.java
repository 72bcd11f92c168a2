/*
 * Groups a pan string, a period-limit validity string and two CardLimits2 objects, one for
 * national and one for international limits, so they can cross an Android Parcel together. The
 * nested CardLimits2 values go through ParcelSerializer as objects like the strings do, and
 * toString embeds their own toString output. writeToParcel and the Parcel constructor share the
 * field order pan, periodLimitValidity, national, international.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class CardLimits implements Parcelable {

    private String pan;
    private String periodLimitValidity;
    private CardLimits2 national;
    private CardLimits2 international;

    public CardLimits() {
        super();
    }

    /**
     * International limits.
     */
    public CardLimits2 getInternational() {
        return international;
    }

    /**
     * National limits.
     */
    public CardLimits2 getNational() {
        return national;
    }
    public String getPan() {
        return pan;
    }
    public String getPeriodLimitValidity() {
        return periodLimitValidity;
    }
    public int describeContents() {
        return 0;
    }
    public void setInternational(CardLimits2 arg) {
        international = arg;
    }
    public void setNational(CardLimits2 arg) {
        national = arg;
    }
    public void setPan(String arg) {
        pan = arg;
    }
    public void setPeriodLimitValidity(String arg) {
        periodLimitValidity = arg;
    }
    /**
     * Strings are quoted. The two nested limits are appended through their getters, so an unset
     * limit prints as null and a set one prints whatever its toString returns.
     */
    public String toString() {
        StringBuilder pojoBuilder = new StringBuilder();
        pojoBuilder.append("{");
        pojoBuilder.append("\"pan\":");
        pojoBuilder.append(pan != null ? "\"" + pan + "\"" : null);
        pojoBuilder.append(",\"periodLimitValidity\":");
        pojoBuilder.append(periodLimitValidity != null ? "\"" + periodLimitValidity + "\"" : null);
        pojoBuilder.append(",\"national\":");
        pojoBuilder.append(getNational());
        pojoBuilder.append(",\"international\":");
        pojoBuilder.append(getInternational());
        pojoBuilder.append("}");
        return pojoBuilder.toString();
    }
    /**
     * Writes four values in a fixed order that the Parcel constructor reads back one for one, so
     * adding or moving a field means changing both methods.
     */
    public void writeToParcel(final Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, pan);
        ParcelSerializer.writeObject(dest, periodLimitValidity);
        ParcelSerializer.writeObject(dest, national);
        ParcelSerializer.writeObject(dest, international);
    }
    public static final Parcelable.Creator<CardLimits> CREATOR = new Parcelable.Creator() {
        public CardLimits createFromParcel(Parcel source) {
            return new CardLimits(source);
        }
        public CardLimits[] newArray(int size) {
            return new CardLimits[size];
        }
    };
    /**
     * Casts each value read to the type written at the same position. A Parcel laid out in a
     * different order would fail on these casts or mix up the two string fields.
     */
    public CardLimits(final Parcel source) {
        super();
        pan = (String) ParcelSerializer.readObject(source);
        periodLimitValidity = (String) ParcelSerializer.readObject(source);
        national = (CardLimits2) ParcelSerializer.readObject(source);
        international = (CardLimits2) ParcelSerializer.readObject(source);
    }

    /**
     * Writes the same pan field that setPan does, so whichever of the two is called last decides
     * the value.
     */
    public void setCardId(String value) {
        pan = value;
    }
}
