/*
 * Carries twelve string fields of a card payment push message between components. It is filled
 * from a Firebase or Huawei HMS push data map, a Bundle, or a Parcel. toBundle writes the same
 * keys back, so the Bundle constructor reproduces the object, and writeToParcel writes the fields
 * in the order the Parcel constructor reads them. Getters exist for eight fields; msgText, dld,
 * type and title leave only through toBundle or a parcel.
 */
package hr.telleza.android.romcard_3dsecure;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.messaging.RemoteMessage;

import hr.telleza.android.serialization.ParcelSerializer;

public class RomcardPushMessage implements Parcelable {

    /**
     * Fields are set only by the constructors and no setters exist, so an instance keeps the
     * values it was built with.
     */
    private String merchant;
    private String currency;
    private String maskedCard;
    private String amount;
    private String mSign;
    private String msgText;
    private String dld;
    private String type;
    private String timestamp;
    private String msgId;
    private String nonce;
    private String title;

    /**
     * Each field comes from the message data map under its key, and a missing key yields null. The
     * signature arrives under "m_sign", not "mSign".
     */
    public RomcardPushMessage(RemoteMessage data) {
        this.maskedCard = data.getData().get("maskedCard");
        this.amount = data.getData().get("amount");
        this.mSign = data.getData().get("m_sign");
        this.msgText = data.getData().get("msgText");
        this.merchant = data.getData().get("merchant");
        this.dld = data.getData().get("dld");
        this.type = data.getData().get("type");
        this.timestamp = data.getData().get("timestamp");
        this.msgId = data.getData().get("msgId");
        this.nonce = data.getData().get("nonce");
        this.title = data.getData().get("title");
        this.currency = data.getData().get("currency");
    }

    /**
     * getString returns null for absent keys, so a Bundle from toBundle round-trips exactly, while
     * a Bundle missing some keys leaves those fields null.
     */
    public RomcardPushMessage(Bundle data) {
        this.maskedCard = data.getString("maskedCard");
        this.amount = data.getString("amount");
        this.mSign = data.getString("m_sign");
        this.msgText = data.getString("msgText");
        this.merchant = data.getString("merchant");
        this.dld = data.getString("dld");
        this.type = data.getString("type");
        this.timestamp = data.getString("timestamp");
        this.msgId = data.getString("msgId");
        this.nonce = data.getString("nonce");
        this.title = data.getString("title");
        this.currency = data.getString("currency");
    }

    /**
     * Reads the same twelve keys as the Firebase constructor, taken from the HMS message's data
     * map.
     */
    public RomcardPushMessage(com.huawei.hms.push.RemoteMessage data) {
        this.maskedCard = data.getDataOfMap().get("maskedCard");
        this.amount = data.getDataOfMap().get("amount");
        this.mSign = data.getDataOfMap().get("m_sign");
        this.msgText = data.getDataOfMap().get("msgText");
        this.merchant = data.getDataOfMap().get("merchant");
        this.dld = data.getDataOfMap().get("dld");
        this.type = data.getDataOfMap().get("type");
        this.timestamp = data.getDataOfMap().get("timestamp");
        this.msgId = data.getDataOfMap().get("msgId");
        this.nonce = data.getDataOfMap().get("nonce");
        this.title = data.getDataOfMap().get("title");
        this.currency = data.getDataOfMap().get("currency");
    }

    /**
     * Reads in the exact order writeToParcel writes: maskedCard, amount, mSign, msgText, merchant,
     * dld, type, timestamp, msgId, nonce, title, currency. Reordering either side shifts every
     * later value into the wrong field.
     */
    public RomcardPushMessage(Parcel in) {
        this.maskedCard = (String) ParcelSerializer.readObject(in);
        this.amount = (String) ParcelSerializer.readObject(in);
        this.mSign = (String) ParcelSerializer.readObject(in);
        this.msgText = (String) ParcelSerializer.readObject(in);
        this.merchant = (String) ParcelSerializer.readObject(in);
        this.dld = (String) ParcelSerializer.readObject(in);
        this.type = (String) ParcelSerializer.readObject(in);
        this.timestamp = (String) ParcelSerializer.readObject(in);
        this.msgId = (String) ParcelSerializer.readObject(in);
        this.nonce = (String) ParcelSerializer.readObject(in);
        this.title = (String) ParcelSerializer.readObject(in);
        this.currency = (String) ParcelSerializer.readObject(in);
    }

    /**
     * Uses the push keys rather than field names, so m_sign holds mSign; matching keys are what
     * let the Bundle constructor rebuild the object.
     */
    public Bundle toBundle(){
        Bundle bundle = new Bundle();
        bundle.putString("maskedCard", this.maskedCard);
        bundle.putString("amount", this.amount);
        bundle.putString("m_sign", this.mSign);
        bundle.putString("msgText", this.msgText);
        bundle.putString("merchant", this.merchant);
        bundle.putString("dld", this.dld);
        bundle.putString("type", this.type);
        bundle.putString("timestamp", this.timestamp);
        bundle.putString("msgId", this.msgId);
        bundle.putString("nonce", this.nonce);
        bundle.putString("title",this.title);
        bundle.putString("currency",this.currency);
        return bundle;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor; a new field has to go at the same
        // position in both.
        ParcelSerializer.writeObject(dest, this.maskedCard);
        ParcelSerializer.writeObject(dest, this.amount);
        ParcelSerializer.writeObject(dest, this.mSign);
        ParcelSerializer.writeObject(dest, this.msgText);
        ParcelSerializer.writeObject(dest, this.merchant);
        ParcelSerializer.writeObject(dest, this.dld);
        ParcelSerializer.writeObject(dest, this.type);
        ParcelSerializer.writeObject(dest, this.timestamp);
        ParcelSerializer.writeObject(dest, this.msgId);
        ParcelSerializer.writeObject(dest, this.nonce);
        ParcelSerializer.writeObject(dest, this.title);
        ParcelSerializer.writeObject(dest, this.currency);
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel; it delegates to the
     * Parcel constructor.
     */
    public static final Creator<RomcardPushMessage> CREATOR = new Creator<RomcardPushMessage>() {
        @Override
        public RomcardPushMessage createFromParcel(Parcel in) {
            return new RomcardPushMessage(in);
        }

        @Override
        public RomcardPushMessage[] newArray(int size) {
            return new RomcardPushMessage[size];
        }
    };

    public String getMerchant() {
        return merchant;
    }

    public String getAmount() {
        return amount;
    }

    public String getMaskedCard() {
        return maskedCard;
    }

    public String getMSign() {
        return mSign;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getNonce() {
        return nonce;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getCurrency() {
        return currency;
    }
}
