/*
 * Carries a status object and an accepted alias name between Android components as a Parcelable.
 * The Parcel constructor reads result and then aliasNameAccepted, the same order writeToParcel
 * writes them, because a Parcel is read sequentially. toString renders both as a JSON-like string
 * for logging.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 * <p/>
 * Parcelable data model class <code>AliasResult</code>
 * 
 */
public class AliasResult implements Parcelable {

    private StatusResponse4 result;

    private String aliasNameAccepted;

    public AliasResult() {
    }

    /**
     * CREATOR calls this constructor, and reading must stay in step with writeToParcel, so a new
     * field has to be added at the same position in both.
     */
    public AliasResult(Parcel in) {
        result = ParcelSerializer.<StatusResponse4> readObject(in);
        aliasNameAccepted = ParcelSerializer.<String> readObject(in);
    }

    public String getAliasNameAccepted() {
        return aliasNameAccepted;
    }

    public StatusResponse4 getResult() {
        return result;
    }

    public void setAliasNameAccepted(String aliasNameAccepted) {
        this.aliasNameAccepted = aliasNameAccepted;
    }

    public void setResult(StatusResponse4 result) {
        this.result = result;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"result\":");
        sb.append(getResult());
        sb.append(",\"aliasNameAccepted\":");
        // The ternary yields a String, so a null name appends the four characters null without
        // quotes, while abc appends "abc" with quotes.
        sb.append(aliasNameAccepted != null ? "\"" + aliasNameAccepted + "\"" : null);
        sb.append("}");
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, result);
        ParcelSerializer.writeObject(dest, aliasNameAccepted);
    }

    public static final Parcelable.Creator<AliasResult> CREATOR = new Parcelable.Creator<AliasResult>() {

        @Override
        public AliasResult createFromParcel(Parcel source) {
            return new AliasResult(source);
        }

        @Override
        public AliasResult[] newArray(int size) {
            return new AliasResult[size];
        }
    };
}
