/*
 * A mutable card-list response with a status and a message, passed between Android components as a
 * Parcelable. The card list is created lazily, so getCards, toString and writeToParcel never see
 * null. The list travels as an explicit count followed by one entry per card.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import hr.telleza.android.serialization.ParcelSerializer;

public class CardsResponse implements Parcelable {

    private ArrayList<CardData> cards;
    private String status;
    private String message;

    public CardsResponse() {
    }

    /**
     * Returns the same list instance each time, creating an empty one if none is set, so callers
     * may add cards to it directly.
     */
    public ArrayList<CardData> getCards() {
        if(this.cards == null) {
            this.cards = new ArrayList<>();
        }
        return cards;
    }

    public String getStatus() {
        return status;
    }

    public void setCards(ArrayList cards) {
        this.cards = cards;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"cards\":").append(getCards());
        sb.append(",");
        sb.append("\"status\":").append((status != null) ? ("\"" + status + "\"") : null);
        sb.append(",");
        sb.append("\"message\":").append((message != null) ? ("\"" + message + "\"") : null);
        sb.append("}");
        return sb.toString();
    }

    public static final Creator<CardsResponse> CREATOR = new Creator<CardsResponse>() {

        public CardsResponse createFromParcel(Parcel source) {
            return new CardsResponse(source);
        }

        public CardsResponse[] newArray(int size) {
            return new CardsResponse[size];
        }

    };

    /**
     * The layout is a count, then that many entries, then status and message. The count must come
     * first. Each entry is cast to CardData, so any other type throws ClassCastException.
     */
    public CardsResponse(Parcel parcel) {
        // If the count slot holds null, unboxing throws NullPointerException, and a negative count
        // makes the ArrayList constructor throw IllegalArgumentException. For a count of 3 the
        // loop runs with i at 3, 2, 1 and appends three cards in parcel order.
        int size = (Integer)ParcelSerializer.readObject(parcel);
        cards = new ArrayList<>(size);
        for(int i=size; i>0; i--) {
            cards.add(CardData.class.cast(ParcelSerializer.readObject(parcel)));
        }
        status = (String)ParcelSerializer.readObject(parcel);
        message = (String)ParcelSerializer.readObject(parcel);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Going through getCards means an unset list is written as a count of 0 and the field is
        // left holding a new empty list. An element that is not a CardData throws
        // ClassCastException part-way through the write.
        ParcelSerializer.writeObject(dest, getCards().size());
        for(Iterator i=getCards().iterator(); i.hasNext(); ) {
            CardData element = CardData.class.cast(i.next());
            ParcelSerializer.writeObject(dest, element);
        }
        ParcelSerializer.writeObject(dest, status);
        ParcelSerializer.writeObject(dest, message);
    }

}
