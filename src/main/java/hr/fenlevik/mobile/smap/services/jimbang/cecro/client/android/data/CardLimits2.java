/*
 * Carries sixteen nullable Integer values in four channel groups (atm, poscash, pos, ecom), each
 * with a transaction-count limit and max and an amount limit and max, and lets them cross Android
 * Parcel boundaries. writeToParcel pushes the fields through ParcelSerializer in one fixed order,
 * and the Parcel constructor, reached through CREATOR.createFromParcel, reads them back in that
 * same order, so the two sequences must stay aligned. toString prints the same fields in the same
 * order as JSON-like text. The accessors at the end of the class are second names over the same
 * sixteen fields, so both naming schemes share one state.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;
import hr.telleza.android.serialization.ParcelSerializer;

/**
 * CardLimits2.
 */
public class CardLimits2 implements Parcelable {

    /** atmTrnsCountLimit. */
    private Integer atmTrnsCountLimit;
    /** atmTrnsCountMax. */
    private Integer atmTrnsCountMax;
    /** atmAmountLimit. */
    private Integer atmAmountLimit;
    /** atmAmountMax. */
    private Integer atmAmountMax;
    /** poscashTrnsCountLimit. */
    private Integer poscashTrnsCountLimit;
    /** poscashTrnsCountMax. */
    private Integer poscashTrnsCountMax;
    /** poscashAmountLimit. */
    private Integer poscashAmountLimit;
    /** poscashAmountMax. */
    private Integer poscashAmountMax;
    /** posTrnsCountLimit. */
    private Integer posTrnsCountLimit;
    /** posTrnsCountMax. */
    private Integer posTrnsCountMax;
    /** posAmountLimit. */
    private Integer posAmountLimit;
    /** posAmountMax. */
    private Integer posAmountMax;
    /** ecomTrnsCountLimit. */
    private Integer ecomTrnsCountLimit;
    /** ecomTrnsCountMax. */
    private Integer ecomTrnsCountMax;
    /** ecomAmountLimit. */
    private Integer ecomAmountLimit;
    /** ecomAmountMax. */
    private Integer ecomAmountMax;

    /** Default constructor. */
    public CardLimits2() {
    }

    /**
     * Uses reference from Parcel and passes it to constructor where is Parcel used to fill 16 object attributes (properties).
     *
     * @param cardLimits2 Parcel.
     */
    public CardLimits2(Parcel cardLimits2) {
        // Each readObject call consumes the next value in the Parcel, so this sequence must match
        // writeToParcel position for position: group order atm, poscash, pos, ecom, and inside
        // each group count limit, count max, amount limit, amount max. Swapping two lines here
        // shifts every later field, or fails the Integer cast if the value at that position has
        // another type. A null cast to Integer stays null.
        atmTrnsCountLimit = (java.lang.Integer) ParcelSerializer.readObject(cardLimits2);
        atmTrnsCountMax = (java.lang.Integer) ParcelSerializer.readObject(cardLimits2);
        atmAmountLimit = (java.lang.Integer) ParcelSerializer.readObject(cardLimits2);
        atmAmountMax = (java.lang.Integer) ParcelSerializer.readObject(cardLimits2);
        // The fifth to eighth values are the poscash group, which the alias accessors at the end
        // of the class expose under the Transaction names.
        poscashTrnsCountLimit = (java.lang.Integer) ParcelSerializer.readObject(cardLimits2);
        poscashTrnsCountMax = (java.lang.Integer) ParcelSerializer.readObject(cardLimits2);
        poscashAmountLimit = (java.lang.Integer) ParcelSerializer.readObject(cardLimits2);
        poscashAmountMax = (java.lang.Integer) ParcelSerializer.readObject(cardLimits2);
        // The ninth to twelfth values are the pos group, exposed by the alias accessors under the
        // Pos names.
        posTrnsCountLimit = (java.lang.Integer) ParcelSerializer.readObject(cardLimits2);
        posTrnsCountMax = (java.lang.Integer) ParcelSerializer.readObject(cardLimits2);
        posAmountLimit = (java.lang.Integer) ParcelSerializer.readObject(cardLimits2);
        posAmountMax = (java.lang.Integer) ParcelSerializer.readObject(cardLimits2);
        // The last four values are the ecom group, exposed by the alias accessors under the
        // ECommerce names.
        ecomTrnsCountLimit = (java.lang.Integer) ParcelSerializer.readObject(cardLimits2);
        ecomTrnsCountMax = (java.lang.Integer) ParcelSerializer.readObject(cardLimits2);
        ecomAmountLimit = (java.lang.Integer) ParcelSerializer.readObject(cardLimits2);
        // After this read the Parcel sits just past this object's sixteen values, where any data
        // the caller wrote next begins.
        ecomAmountMax = (java.lang.Integer) ParcelSerializer.readObject(cardLimits2);
    }

    /**
     * Setter.
     *
     * @param posAmountMax Integer.
     */
    public void setPosAmountMax(Integer posAmountMax) {
        // Stores the reference as given, including null; nothing here compares a limit with its
        // Max, so any pair of values is kept.
        this.posAmountMax = posAmountMax;
    }

    /**
     * Setter.
     *
     * @param posTrnsCountLimit Integer.
     */
    public void setPosTrnsCountLimit(Integer posTrnsCountLimit) {
        // The value is kept as is and written unchanged by writeToParcel at its fixed position.
        this.posTrnsCountLimit = posTrnsCountLimit;
    }

    /**
     * Setter.
     *
     * @param posTrnsCountMax Integer.
     */
    public void setPosTrnsCountMax(Integer posTrnsCountMax) {
        this.posTrnsCountMax = posTrnsCountMax;
    }

    /**
     * Setter.
     *
     * @param poscashAmountLimit Integer.
     */
    public void setPoscashAmountLimit(Integer poscashAmountLimit) {
        this.poscashAmountLimit = poscashAmountLimit;
    }

    /**
     * Setter.
     *
     * @param poscashAmountMax Integer.
     */
    public void setPoscashAmountMax(Integer poscashAmountMax) {
        this.poscashAmountMax = poscashAmountMax;
    }

    /**
     * Setter.
     *
     * @param poscashTrnsCountLimit Integer.
     */
    public void setPoscashTrnsCountLimit(Integer poscashTrnsCountLimit) {
        // Writes the same field as setTransactionNumber, so whichever of the two runs last decides
        // the stored value.
        this.poscashTrnsCountLimit = poscashTrnsCountLimit;
    }

    /**
     * Setter.
     * @param poscashTrnsCountMax Integer.
     */
    public void setPoscashTrnsCountMax(Integer poscashTrnsCountMax) {
        this.poscashTrnsCountMax = poscashTrnsCountMax;
    }

    /**
     * Getter.
     *
     * @return Integer.
     */
    public Integer getAtmAmountLimit() {
        // Returns the boxed field as stored; a caller that unboxes it to int gets a
        // NullPointerException when the value was never set or was parcelled as null.
        return atmAmountLimit;
    }

    /**
     * Getter.
     *
     * @return Integer.
     */
    public Integer getAtmAmountMax() {
        return atmAmountMax;
    }

    /**
     * Getter.
     *
     * @return Integer.
     */
    public Integer getAtmTrnsCountLimit() {
        return atmTrnsCountLimit;
    }

    /**
     * Getter.
     *
     * @return Integer.
     */
    public Integer getAtmTrnsCountMax() {
        return atmTrnsCountMax;
    }

    /**
     * {@inheritDoc}
     *
     * @return int.
     */
    @Override
    public int describeContents() {
        // Zero tells the Android framework that the parcelled content holds no special objects
        // such as file descriptors.
        return 0;
    }

    /**
     * Getter.
     *
     * @return Integer.
     */
    public Integer getEcomAmountLimit() {
        return ecomAmountLimit;
    }

    /**
     * Getter.
     *
     * @return Integer.
     */
    public Integer getEcomAmountMax() {
        return ecomAmountMax;
    }

    /**
     * Getter.
     *
     * @return Integer.
     */
    public Integer getEcomTrnsCountLimit() {
        return ecomTrnsCountLimit;
    }

    /**
     * Getter.
     *
     * @return Integer.
     */
    public Integer getEcomTrnsCountMax() {
        return ecomTrnsCountMax;
    }

    /**
     * Getter.
     *
     * @return Integer.
     */
    public Integer getPosAmountLimit() {
        return posAmountLimit;
    }

    /**
     * Getter.
     *
     * @return Integer.
     */
    public Integer getPosAmountMax() {
        return posAmountMax;
    }

    /**
     * Getter.
     *
     * @return Integer.
     */
    public Integer getPosTrnsCountLimit() {
        return posTrnsCountLimit;
    }

    /**
     * Getter.
     *
     * @return Integer.
     */
    public Integer getPosTrnsCountMax() {
        return posTrnsCountMax;
    }

    /**
     * Getter.
     *
     * @return Integer.
     */
    public Integer getPoscashAmountLimit() {
        return poscashAmountLimit;
    }

    /**
     * Getter.
     *
     * @return Integer.
     */
    public Integer getPoscashAmountMax() {
        return poscashAmountMax;
    }

    /**
     * Getter.
     *
     * @return Integer.
     */
    public Integer getPoscashTrnsCountLimit() {
        return poscashTrnsCountLimit;
    }

    /**
     * Getter.
     *
     * @return Integer.
     */
    public Integer getPoscashTrnsCountMax() {
        // Returns poscashTrnsCountMax, the same field that getTransactionNumberMax returns.
        return poscashTrnsCountMax;
    }

    /**
     * Setter.
     *
     * @param atmAmountLimit Integer.
     */
    public void setAtmAmountLimit(Integer atmAmountLimit) {
        this.atmAmountLimit = atmAmountLimit;
    }

    /**
     * Setter.
     *
     * @param atmAmountMax Integer.
     */
    public void setAtmAmountMax(Integer atmAmountMax) {
        this.atmAmountMax = atmAmountMax;
    }

    /**
     * Setter.
     *
     * @param atmTrnsCountLimit Integer.
     */
    public void setAtmTrnsCountLimit(Integer atmTrnsCountLimit) {
        this.atmTrnsCountLimit = atmTrnsCountLimit;
    }

    /**
     * Setter.
     *
     * @param atmTrnsCountMax Integer.
     */
    public void setAtmTrnsCountMax(Integer atmTrnsCountMax) {
        // Also reachable as setAtmNumberMax; both assign atmTrnsCountMax.
        this.atmTrnsCountMax = atmTrnsCountMax;
    }

    /**
     * Setter.
     *
     * @param ecomAmountLimit Integer.
     */
    public void setEcomAmountLimit(Integer ecomAmountLimit) {
        this.ecomAmountLimit = ecomAmountLimit;
    }

    /**
     * Setter.
     *
     * @param ecomAmountMax Integer.
     */
    public void setEcomAmountMax(Integer ecomAmountMax) {
        this.ecomAmountMax = ecomAmountMax;
    }

    /**
     * Setter.
     *
     * @param ecomTrnsCountLimit Integer.
     */
    public void setEcomTrnsCountLimit(Integer ecomTrnsCountLimit) {
        this.ecomTrnsCountLimit = ecomTrnsCountLimit;
    }

    /**
     * Setter.
     *
     * @param ecomTrnsCountMax Integer.
     */
    public void setEcomTrnsCountMax(Integer ecomTrnsCountMax) {
        this.ecomTrnsCountMax = ecomTrnsCountMax;
    }

    /**
     * Setter.
     *
     * @param posAmountLimit Integer.
     */
    public void setPosAmountLimit(Integer posAmountLimit) {
        // Also reachable as setPosAmount; both assign posAmountLimit.
        this.posAmountLimit = posAmountLimit;
    }

    /**
     * Return CardLimits2 object attributes (properties) as string.
     *
     * @return String.
     */
    @Override
    public String toString() {
        // Builds the text by plain concatenation of the getters, so numbers appear unquoted and an
        // unset field prints as the bare word null; for example atmTrnsCountLimit 5 with all else
        // unset gives {"atmTrnsCountLimit":5,"atmTrnsCountMax":null, ...}. Keys follow the parcel
        // order.
        return "{"
                + "\"atmTrnsCountLimit\":" + getAtmTrnsCountLimit()
                + ",\"atmTrnsCountMax\":" + getAtmTrnsCountMax()
                + ",\"atmAmountLimit\":" + getAtmAmountLimit()
                + ",\"atmAmountMax\":" + getAtmAmountMax()
                + ",\"poscashTrnsCountLimit\":" + getPoscashTrnsCountLimit()
                + ",\"poscashTrnsCountMax\":" + getPoscashTrnsCountMax()
                + ",\"poscashAmountLimit\":" + getPoscashAmountLimit()
                + ",\"poscashAmountMax\":" + getPoscashAmountMax()
                + ",\"posTrnsCountLimit\":" + getPosTrnsCountLimit()
                + ",\"posTrnsCountMax\":" + getPosTrnsCountMax()
                + ",\"posAmountLimit\":" + getPosAmountLimit()
                + ",\"posAmountMax\":" + getPosAmountMax()
                + ",\"ecomTrnsCountLimit\":" + getEcomTrnsCountLimit()
                + ",\"ecomTrnsCountMax\":" + getEcomTrnsCountMax()
                + ",\"ecomAmountLimit\":" + getEcomAmountLimit()
                + ",\"ecomAmountMax\":" + getEcomAmountMax()
                + "}";
    }

    /**
     * Writes object attributes (properties) to the Parcel.
     *
     * @param cardLimits2 Parcel.
     * @param flags       int.
     */
    @Override
    public void writeToParcel(Parcel cardLimits2, int flags) {
        // Writes in exactly the order the Parcel constructor reads; a new field must be added at
        // the same position in both, or every value after it is read into the wrong field. The
        // flags argument is not consulted.
        ParcelSerializer.writeObject(cardLimits2, atmTrnsCountLimit);
        ParcelSerializer.writeObject(cardLimits2, atmTrnsCountMax);
        ParcelSerializer.writeObject(cardLimits2, atmAmountLimit);
        ParcelSerializer.writeObject(cardLimits2, atmAmountMax);
        ParcelSerializer.writeObject(cardLimits2, poscashTrnsCountLimit);
        ParcelSerializer.writeObject(cardLimits2, poscashTrnsCountMax);
        ParcelSerializer.writeObject(cardLimits2, poscashAmountLimit);
        ParcelSerializer.writeObject(cardLimits2, poscashAmountMax);
        ParcelSerializer.writeObject(cardLimits2, posTrnsCountLimit);
        ParcelSerializer.writeObject(cardLimits2, posTrnsCountMax);
        ParcelSerializer.writeObject(cardLimits2, posAmountLimit);
        ParcelSerializer.writeObject(cardLimits2, posAmountMax);
        ParcelSerializer.writeObject(cardLimits2, ecomTrnsCountLimit);
        ParcelSerializer.writeObject(cardLimits2, ecomTrnsCountMax);
        ParcelSerializer.writeObject(cardLimits2, ecomAmountLimit);
        ParcelSerializer.writeObject(cardLimits2, ecomAmountMax);
    }

    /**
     * Creates instances from a Parcel.
     */
    public static final Parcelable.Creator<CardLimits2> CREATOR = new Parcelable.Creator<CardLimits2>() {

        /**
         * {@inheritDoc}
         *
         * @param in Parcel.
         * @return CardLimits2.
         */
        @Override
        public CardLimits2 createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which starts reading at the Parcel's current
            // position, so the Parcel must be placed at the start of this object's data.
            return new CardLimits2(in);
        }

        /**
         * {@inheritDoc}
         *
         * @param size int.
         * @return CardLimits2[].
         */
        @Override
        public CardLimits2[] newArray(int size) {
            // Returns an array of the requested length with every slot null, for the framework to
            // fill.
            return new CardLimits2[size];
        }
    };

    // The screens name the four channels atm, pos, transaction (POS cash) and eCommerce: the
    // plain value is the limit set, Max the highest the bank allows.

    public Integer getAtmAmount() {
        // Alias getters return the very fields read by the original getters, with no copy or
        // conversion, so getAtmAmount() and getAtmAmountLimit() always agree.
        return atmAmountLimit;
    }

    public Integer getAtmNumber() {
        // Number in these names maps to the TrnsCount fields, so getAtmNumber() returns
        // atmTrnsCountLimit.
        return atmTrnsCountLimit;
    }

    public Integer getAtmNumberMax() {
        // Max aliases map one to one onto the Max fields, here atmTrnsCountMax.
        return atmTrnsCountMax;
    }

    public Integer getPosAmount() {
        return posAmountLimit;
    }

    public Integer getPosNumber() {
        return posTrnsCountLimit;
    }

    public Integer getPosNumberMax() {
        return posTrnsCountMax;
    }

    public Integer getTransactionAmount() {
        // Transaction names map to the poscash fields, not to pos: getTransactionAmount() returns
        // poscashAmountLimit while getPosAmount() returns posAmountLimit, so the two are separate
        // values.
        return poscashAmountLimit;
    }

    public Integer getTransactionNumber() {
        return poscashTrnsCountLimit;
    }

    public Integer getTransactionAmountMax() {
        return poscashAmountMax;
    }

    public Integer getTransactionNumberMax() {
        return poscashTrnsCountMax;
    }

    public Integer getECommerceAmount() {
        // ECommerce names map to the ecom fields; if ecomAmountLimit was parcelled as null this
        // returns null.
        return ecomAmountLimit;
    }

    public Integer getECommerceNumber() {
        return ecomTrnsCountLimit;
    }

    public Integer getECommerceAmountMax() {
        return ecomAmountMax;
    }

    public Integer getECommerceNumberMax() {
        return ecomTrnsCountMax;
    }

    public void setAtmAmount(Integer value) {
        // Alias setters assign the same fields as the original setters, so the last call wins:
        // setAtmAmount(500) followed by setAtmAmountLimit(300) leaves both getAtmAmount() and
        // getAtmAmountLimit() at 300.
        atmAmountLimit = value;
    }

    public void setAtmNumber(Integer value) {
        atmTrnsCountLimit = value;
    }

    public void setPosAmount(Integer value) {
        posAmountLimit = value;
    }

    public void setPosNumber(Integer value) {
        posTrnsCountLimit = value;
    }

    public void setTransactionAmount(Integer value) {
        // Writes poscashAmountLimit, the same field setPoscashAmountLimit writes, not
        // posAmountLimit.
        poscashAmountLimit = value;
    }

    public void setTransactionNumber(Integer value) {
        poscashTrnsCountLimit = value;
    }

    public void setECommerceAmount(Integer value) {
        ecomAmountLimit = value;
    }

    public void setECommerceNumber(Integer value) {
        ecomTrnsCountLimit = value;
    }

    public void setAtmNumberMax(Integer value) {
        // Max setters write the Max fields directly; the stored limit is left untouched whatever
        // Max is set.
        atmTrnsCountMax = value;
    }

    public void setPosNumberMax(Integer value) {
        posTrnsCountMax = value;
    }

    public void setTransactionAmountMax(Integer value) {
        poscashAmountMax = value;
    }

    public void setTransactionNumberMax(Integer value) {
        poscashTrnsCountMax = value;
    }

    public void setECommerceAmountMax(Integer value) {
        ecomAmountMax = value;
    }

    public void setECommerceNumberMax(Integer value) {
        // Together with setEcomTrnsCountMax this is one of two ways to change ecomTrnsCountMax.
        ecomTrnsCountMax = value;
    }
}
