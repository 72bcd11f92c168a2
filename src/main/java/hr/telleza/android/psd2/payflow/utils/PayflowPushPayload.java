/*
 * Parcelable holder for the five strings of a payment-flow push message: m_sign (stored as sign),
 * type, nonce, resourceId and resourceType. It can be built from a Google or Huawei push message,
 * from a Bundle, or from a Parcel. toBundle produces a Bundle under the same keys the Bundle
 * constructor reads, which lets the payload pass through an Intent and be recreated.
 */
package hr.telleza.android.psd2.payflow.utils;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.messaging.RemoteMessage;

import hr.telleza.android.serialization.ParcelSerializer;

public class PayflowPushPayload implements Parcelable {

    /**
     * Android uses this CREATOR to recreate the object on the receiving side of a Parcel; each
     * call goes to the Parcel constructor.
     */
    public static final Creator<PayflowPushPayload> CREATOR = new Creator<PayflowPushPayload>() {
        @Override
        public PayflowPushPayload createFromParcel(Parcel in) {
            return new PayflowPushPayload(in);
        }

        @Override
        public PayflowPushPayload[] newArray(int size) {
            return new PayflowPushPayload[size];
        }
    };
    private String sign;
    private String type;
    private String nonce;
    private String resourceId;
    private String resourceType;

    /**
     * Each field comes from the Google message's data map under its key, and a key the sender
     * omitted yields null.
     */
    public PayflowPushPayload(RemoteMessage googlePayload) {
        sign = (String) googlePayload.getData().get("m_sign");
        type = (String) googlePayload.getData().get("type");
        nonce = (String) googlePayload.getData().get("nonce");
        resourceId = (String) googlePayload.getData().get("resourceId");
        resourceType = (String) googlePayload.getData().get("resourceType");
    }

    public PayflowPushPayload(com.huawei.hms.push.RemoteMessage huaweiPayload) {
        sign = huaweiPayload.getDataOfMap().get("m_sign");
        type = huaweiPayload.getDataOfMap().get("type");
        nonce = huaweiPayload.getDataOfMap().get("nonce");
        resourceId = huaweiPayload.getDataOfMap().get("resourceId");
        resourceType = huaweiPayload.getDataOfMap().get("resourceType");
    }

    /**
     * Mirrors toBundle key for key, so a round trip through toBundle keeps all five values; a
     * missing key makes Bundle.getString return null.
     */
    public PayflowPushPayload(Bundle payload) {
        sign = payload.getString("m_sign");
        type = payload.getString("type");
        nonce = payload.getString("nonce");
        resourceId = payload.getString("resourceId");
        resourceType = payload.getString("resourceType");
    }

    /**
     * Read order must stay identical to writeToParcel's write order, or values land in the wrong
     * fields.
     */
    public PayflowPushPayload(Parcel in) {
        sign = ParcelSerializer.readObject(in);
        type = ParcelSerializer.readObject(in);
        nonce = ParcelSerializer.readObject(in);
        resourceId = ParcelSerializer.readObject(in);
        resourceType = ParcelSerializer.readObject(in);
    }

    /**
     * Null fields are stored as null entries, and the Bundle constructor reads them back as null.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();

        bundle.putString("m_sign", sign);
        bundle.putString("type", type);
        bundle.putString("nonce", nonce);
        bundle.putString("resourceId", resourceId);
        bundle.putString("resourceType", resourceType);

        return bundle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        // The order here, sign first and resourceType last, is the contract the Parcel constructor
        // reads by; the int flags parameter is unused.
        ParcelSerializer.writeObject(out, sign);
        ParcelSerializer.writeObject(out, type);
        ParcelSerializer.writeObject(out, nonce);
        ParcelSerializer.writeObject(out, resourceId);
        ParcelSerializer.writeObject(out, resourceType);
    }
}
