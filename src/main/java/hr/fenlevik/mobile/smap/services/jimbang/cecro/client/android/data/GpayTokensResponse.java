/*
 * The token list travels as a count followed by each element in list order, and the Parcel
 * constructor reads the count and then loops that many times. getTokensGpay creates an empty list
 * when the field is null, so writeToParcel and toString always have a list to work with. getTokens
 * returns the field as it is.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 * Holds a status string and message plus a list of CountStep entries.
 */
public class GpayTokensResponse implements Parcelable {

    private String status;
    private String statusMessage;
    private ArrayList tokensGpay;

    public static final Creator<GpayTokensResponse> CREATOR = new Creator<GpayTokensResponse>() {
        @Override
        public GpayTokensResponse createFromParcel(Parcel parcel) {
            return new GpayTokensResponse(parcel);
        }

        @Override
        public GpayTokensResponse[] newArray(int i) {
            return new GpayTokensResponse[i];
        }
    };

    public GpayTokensResponse() {
    }

    /**
     * Reads status, then statusMessage, then the count, then that many CountStep objects, in the
     * same order writeToParcel writes them.
     */
    public GpayTokensResponse(Parcel parcel) {
        status = (String) ParcelSerializer.readObject(parcel);
        statusMessage = (String) ParcelSerializer.readObject(parcel);
        // Unboxing is safe for Parcels produced by writeToParcel, because that method always
        // writes a count taken from a list that is never null.
        int tokensGpaySize = (Integer) ParcelSerializer.readObject(parcel);
        tokensGpay = new ArrayList(tokensGpaySize);
        // The post-decrement makes the loop run exactly the stored count. With 3 the test sees 3,
        // 2 and 1, reads three elements, and stops at 0. A count of 0 reads nothing.
        while (tokensGpaySize-- > 0) {
            // Class.cast lets a null element through but throws ClassCastException for a non-null
            // object of any other type.
            tokensGpay.add(CountStep.class.cast(ParcelSerializer.readObject(parcel)));
        }
    }

    public ArrayList getTokensGpay() {
        // Lazy creation lets a default-constructed object be written as a count of 0 with no
        // elements.
        if (tokensGpay == null) {
            tokensGpay = new ArrayList();
        }

        return tokensGpay;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public void setTokensGpay(ArrayList tokensGpay) {
        this.tokensGpay = tokensGpay;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "{"
            + "\"" + "status" + "\":" + (status == null ? null : "\"" + status + "\"")
            + "," + "\"" + "statusMessage" + "\":" + (statusMessage == null ? null : "\"" + statusMessage + "\"")
            + "," + "\"" + "tokensGpay" + "\":" + getTokensGpay()
            + "}";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        ParcelSerializer.writeObject(parcel, status);
        ParcelSerializer.writeObject(parcel, statusMessage);
        // The size goes first so that the reader knows how many element reads follow.
        ParcelSerializer.writeObject(parcel, getTokensGpay().size());
        // Each element must be a CountStep. Any other type stored through setTokensGpay throws
        // ClassCastException in this loop.
        for (CountStep cardToken : ((ArrayList<CountStep>) getTokensGpay())) {
            ParcelSerializer.writeObject(parcel, cardToken);
        }
    }

    /**
     * Unlike getTokensGpay, this never creates a list. It returns null on a default-constructed
     * object until setTokensGpay or getTokensGpay has run.
     */
    public ArrayList getTokens() {
        return tokensGpay;
    }
}
