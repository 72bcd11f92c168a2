/*
 * Carries seven text values for a policy, a pachet value, a platform id, four dates and a
 * duration, between Android components as a Parcelable. Setters fill the fields, writeToParcel
 * flattens them in declaration order, and the Parcel constructor, reached through CREATOR, reads
 * them back in that order. toString turns them into a flat JSON-style object. The class stores the
 * dates and the duration as Strings exactly as given and never parses, compares or checks them, so
 * any consistency between them is left to the callers.
 */
package hr.fenlevik.mobile.smap.services.groupama.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class PolicyDetails implements Parcelable {

    /**
     * All seven fields are Strings, and each stays null until its setter runs or the Parcel
     * constructor fills it.
     */
    private String pachet, idPlatforma, issueDate, conclusionDate,  effectiveDate,  duration, expiryDate;

    /**
     * Gives an empty instance for the setters to fill field by field.
     */
    public PolicyDetails() {
    }

    public String getConclusionDate() {
        return conclusionDate;
    }

    public String getDuration() {
        return duration;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getIdPlatforma() {
        return idPlatforma;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getPachet() {
        return pachet;
    }

    public void setConclusionDate(String conclusionDate) {
        this.conclusionDate = conclusionDate;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setIdPlatforma(String idPlatforma) {
        this.idPlatforma = idPlatforma;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public void setPachet(String pachet) {
        this.pachet = pachet;
    }

    public PolicyDetails(Parcel parcel) {
        // Reads pachet, idPlatforma, issueDate, conclusionDate, effectiveDate, duration and
        // expiryDate in that order, matching writeToParcel; any reordering on one side only puts
        // values into the wrong fields with no error, because every slot is a String.
        pachet = (String)ParcelSerializer.readObject(parcel);
        idPlatforma = (String)ParcelSerializer.readObject(parcel);
        issueDate = (String)ParcelSerializer.readObject(parcel);
        conclusionDate = (String)ParcelSerializer.readObject(parcel);
        effectiveDate = (String)ParcelSerializer.readObject(parcel);
        duration = (String)ParcelSerializer.readObject(parcel);
        expiryDate = (String)ParcelSerializer.readObject(parcel);
    }

    /**
     * Android finds this field by its exact name to recreate instances from a Parcel.
     */
    public static final Parcelable.Creator<PolicyDetails> CREATOR = new Parcelable.Creator<PolicyDetails>() {
        public PolicyDetails createFromParcel(Parcel parcel) {
            return new PolicyDetails(parcel);
        }

        public PolicyDetails[] newArray(int size) {
            return new PolicyDetails[size];
        }
    };

    @Override
    public String toString() {

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");
        // Each field is quoted when set and printed as bare null otherwise, so a value of "12"
        // gives "duration":"12", and an empty instance gives seven keys that all print null.
        stringBuilder.append("\"").append("pachet").append("\":").append(pachet != null ? "\"" + pachet + "\"" : null);
        stringBuilder.append(",");
        stringBuilder.append("\"").append("idPlatforma").append("\":").append(idPlatforma != null ? "\"" + idPlatforma + "\"" : null);
        stringBuilder.append(",");
        stringBuilder.append("\"").append("issueDate").append("\":").append(issueDate != null ? "\"" + issueDate + "\"" : null);
        stringBuilder.append(",");
        stringBuilder.append("\"").append("conclusionDate").append("\":").append(conclusionDate != null ? "\"" + conclusionDate + "\"" : null);
        stringBuilder.append(",");
        stringBuilder.append("\"").append("effectiveDate").append("\":").append(effectiveDate != null ? "\"" + effectiveDate + "\"" : null);
        stringBuilder.append(",");
        stringBuilder.append("\"").append("duration").append("\":").append(duration != null ? "\"" + duration + "\"" : null);
        stringBuilder.append(",");
        stringBuilder.append("\"").append("expiryDate").append("\":").append(expiryDate != null ? "\"" + expiryDate + "\"" : null);
        stringBuilder.append("}");

        return stringBuilder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must stay the same as the read order in the Parcel constructor.
        ParcelSerializer.writeObject(dest, pachet);
        ParcelSerializer.writeObject(dest, idPlatforma);
        ParcelSerializer.writeObject(dest, issueDate);
        ParcelSerializer.writeObject(dest, conclusionDate);
        ParcelSerializer.writeObject(dest, effectiveDate);
        ParcelSerializer.writeObject(dest, duration);
        ParcelSerializer.writeObject(dest, expiryDate);
    }

    @Override
    public int describeContents() {
        // Zero: the flattened form contains no file descriptors.
        return 0;
    }
}
