/*
 * Groups CardData objects into three separate lists, cards, nonKidsCards and kidsCards, and
 * transfers them as a Parcelable. Nothing here keeps the lists consistent with each other; each is
 * set, read and written on its own. writeToParcel emits each list as a count followed by its
 * CardData entries, in the fixed order cards, nonKidsCards, kidsCards. The Parcel constructor
 * reads the three blocks back in that order. Each getter replaces a null list with a new empty one
 * and stores it, so writeToParcel and toString always see a list.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 *  Objekt koji sadrži liste kartica.
 */

public class CardCollection implements Parcelable {

    private ArrayList cards;
    private ArrayList nonKidsCards;
    private ArrayList kidsCards;

    public CardCollection() {
    }

    /**
     * Each block's count tells its loop how many CardData reads belong to that list. A parcel
     * holding 2, A, B, 0, 1, C yields cards [A, B], no non-kids cards and kids cards [C].
     */
    public CardCollection(Parcel source) {
        int cardsSize = ParcelSerializer.readObject(source);

        ArrayList cards = new ArrayList(cardsSize);

        while (cardsSize-- > 0) {
            // The cast throws ClassCastException if the parcel holds something other than a
            // CardData here.
            CardData cardData = CardData.class.cast(
                    ParcelSerializer.readObject(source));
            cards.add(cardData);
        }

        setCards(cards);

        // This count must be read only after every entry of the first block has been consumed, or
        // it would land on a CardData instead.
        int nonKidsCardsSize = ParcelSerializer.readObject(source);

        ArrayList nonKidsCards = new ArrayList(nonKidsCardsSize);

        while (nonKidsCardsSize-- > 0) {
            CardData pfm = CardData.class.cast(
                    ParcelSerializer.readObject(source));
            nonKidsCards.add(pfm);
        }

        setNonKidsCards(nonKidsCards);

        // The last block, mirroring the final loop in writeToParcel.
        int kidsCardsSize = ParcelSerializer.readObject(source);

        ArrayList kidsCards = new ArrayList(kidsCardsSize);

        while (kidsCardsSize-- > 0) {
            CardData pfm = CardData.class.cast(
                    ParcelSerializer.readObject(source));
            kidsCards.add(pfm);
        }

        setKidsCards(kidsCards);
    }

    /**
     * Lista kartica
     */
    public ArrayList getCards() {
        // The new empty list is stored, so additions made by a caller to the returned list are
        // kept and later written by writeToParcel.
        if (cards == null) {
            cards = new ArrayList();
        }

        return cards;
    }

    /**
     * Lista dječjih kartica
     */
    public ArrayList getKidsCards() {
        // Same lazy creation as getCards, applied to the kids list.
        if (kidsCards == null) {
            kidsCards = new ArrayList();
        }

        return this.kidsCards;
    }

    /**
     * Lista nedječjih kartica
     */
    public ArrayList getNonKidsCards() {
        // Same lazy creation as getCards, applied to the non-kids list.
        if (nonKidsCards == null) {
            nonKidsCards = new ArrayList();
        }

        return this.nonKidsCards;
    }

    /**
     * Postavlja listu kartica
     */
    public void setCards(ArrayList cards) {
        this.cards = cards;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Postavlja listu dječjih kartica
     */
    public void setKidsCards(ArrayList kidsCards) {
        this.kidsCards = kidsCards;
    }

    /**
     * Postavlja listu nedječjih kartica
     */
    public void setNonKidsCards(ArrayList nonKidsCards) {
        this.nonKidsCards = nonKidsCards;
    }

    /**
     * Prints each list through ArrayList's own toString, which uses each CardData's toString. An
     * empty or unset list prints as [].
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("{");

        builder.append("\"cards\":");
        builder.append(getCards());

        builder.append(",\"nonKidsCards\":");
        builder.append(getNonKidsCards());

        builder.append(",\"kidsCards\":");
        builder.append(getKidsCards());

        builder.append("}");

        return builder.toString();
    }

    /**
     * An unset list is written as a count of 0 with no entries, so after a round trip it comes
     * back as an empty list rather than null.
     */
    public void writeToParcel(Parcel dest, int flags) {
        ArrayList cards = getCards();
        ParcelSerializer.writeObject(dest, cards.size());

        // Each cast throws ClassCastException if a non-CardData element was put into the raw list.
        for (Object object : cards) {
            CardData cardData = CardData.class.cast(object);
            ParcelSerializer.writeObject(dest, cardData);
        }

        ArrayList nonKidsCards = getNonKidsCards();
        ParcelSerializer.writeObject(dest, nonKidsCards.size());

        for (Object object : nonKidsCards) {
            CardData pfm = CardData.class.cast(object);
            ParcelSerializer.writeObject(dest, pfm);
        }

        // Written last, matching the final read in the Parcel constructor.
        ArrayList kidsCards = getKidsCards();
        ParcelSerializer.writeObject(dest, kidsCards.size());

        for (Object object : kidsCards) {
            CardData pfm = CardData.class.cast(object);
            ParcelSerializer.writeObject(dest, pfm);
        }
    }

    /**
     * createFromParcel delegates to the Parcel constructor, so the block order there defines what
     * this creator can read.
     */
    public static final Parcelable.Creator<CardCollection> CREATOR = new Parcelable.Creator<CardCollection>() {
        public CardCollection createFromParcel(Parcel source) {
            return new CardCollection(source);
        }

        public CardCollection[] newArray(int size) {
            return new CardCollection[size];
        }
    };

}
