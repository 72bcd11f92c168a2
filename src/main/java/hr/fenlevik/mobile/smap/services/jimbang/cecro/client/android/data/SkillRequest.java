/*
 * Bundles client, nonce, skill, step and session identifiers with a ConsentResponse payload as a
 * Parcelable. It is built either from all six values through the full constructor or from a
 * Parcel, and it exposes only getters, so this class offers no way to change a field after
 * construction. writeToParcel emits the six values in the order the Parcel constructor reads them.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class SkillRequest implements Parcelable {

    private String clientId;
    private String nonce;
    private String skill;
    private String step;
    private String sessionId;
    private ConsentResponse data;

    /**
     * Stores the arguments as given, with no checks, so any of them, including data, may be null.
     */
    public SkillRequest(String clientId, String nonce, String skill, String step, String sessionId, ConsentResponse data) {
        this.clientId = clientId;
        this.nonce = nonce;
        this.skill = skill;
        this.step = step;
        this.sessionId = sessionId;
        this.data = data;
    }

    /**
     * Field order must mirror writeToParcel. data is read last and cast to ConsentResponse, so
     * whatever is written in that slot must be of that type or the cast throws.
     */
    public SkillRequest(Parcel in) {
        clientId = (String) ParcelSerializer.readObject(in);
        nonce = (String) ParcelSerializer.readObject(in);
        skill = (String) ParcelSerializer.readObject(in);
        step = (String) ParcelSerializer.readObject(in);
        sessionId = (String) ParcelSerializer.readObject(in);
        data = (ConsentResponse) ParcelSerializer.readObject(in);
    }

    public String getClientId() {
        return clientId;
    }

    public ConsentResponse getData() {
        return data;
    }

    public String getNonce() {
        return nonce;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int describeContents() {
        return 0;
    }

    public String getSkill() {
        return skill;
    }

    public String getStep() {
        return step;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"clientId\":").append(clientId != null ? "\"" + clientId + "\"" : null);
        sb.append(",\"nonce\":").append(nonce != null ? "\"" + nonce + "\"" : null);
        sb.append(",\"skill\":").append(skill != null ? "\"" + skill + "\"" : null);
        sb.append(",\"step\":").append(step != null ? "\"" + step + "\"" : null);
        sb.append(",\"sessionId\":").append(sessionId != null ? "\"" + sessionId + "\"" : null);
        // data is appended through String.valueOf, so a null payload prints as null and otherwise
        // its own toString is nested unquoted, while the five strings are each quoted.
        sb.append(",\"data\":").append(getData());
        sb.append("}");
        return sb.toString();
    }

    /**
     * Writes the five strings before data; all five share the String type, so reordering them here
     * would not throw on read but would move values into the wrong fields, for example nonce into
     * clientId.
     */
    public void writeToParcel(Parcel out, int parcelableFlags) {
        ParcelSerializer.writeObject(out, clientId);
        ParcelSerializer.writeObject(out, nonce);
        ParcelSerializer.writeObject(out, skill);
        ParcelSerializer.writeObject(out, step);
        ParcelSerializer.writeObject(out, sessionId);
        ParcelSerializer.writeObject(out, data);
    }

    public static final Parcelable.Creator<SkillRequest> CREATOR = new Parcelable.Creator<SkillRequest>() {
        public SkillRequest createFromParcel(Parcel in) {
            return new SkillRequest(in);
        }

        public SkillRequest[] newArray(int size) {
            return new SkillRequest[size];
        }
    };

}
