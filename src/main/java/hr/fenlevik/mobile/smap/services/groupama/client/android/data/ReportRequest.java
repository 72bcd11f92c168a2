/*
 * Holds a report name, a policy id and a channel, set once through the constructor, and carries
 * them between Android components as a Parcelable. writeToParcel and the Parcel constructor move
 * the three values in the same fixed order, and toString prints them as a JSON-style object.
 */
package hr.fenlevik.mobile.smap.services.groupama.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class ReportRequest implements Parcelable {

    private String reportName, policyId, channel;

    /**
     * There are no setters, so these three values cannot change after construction, apart from
     * being rebuilt from a Parcel.
     */
    public ReportRequest(String reportName, String policyId, String channel) {
        this.reportName = reportName;
        this.policyId = policyId;
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public String getPolicyId() {
        return policyId;
    }

    public String getReportName() {
        return reportName;
    }

    public ReportRequest(Parcel parcel) {
        // Mirrors writeToParcel: reportName, policyId, channel. All three are Strings, so a
        // mismatch in order would swap values without any error.
        reportName = (String)ParcelSerializer.readObject(parcel);
        policyId = (String)ParcelSerializer.readObject(parcel);
        channel = (String)ParcelSerializer.readObject(parcel);
    }

    public static final Parcelable.Creator<ReportRequest> CREATOR = new Parcelable.Creator<ReportRequest>() {
        public ReportRequest createFromParcel(Parcel parcel) {
            return new ReportRequest(parcel);
        }

        public ReportRequest[] newArray(int size) {
            return new ReportRequest[size];
        }
    };

    @Override
    public String toString() {

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");
        stringBuilder.append("\"").append("reportName").append("\":").append(reportName != null ? "\"" + reportName + "\"" : null);
        stringBuilder.append(",");
        // The key is spelled policyID, with a capital D, unlike the field policyId, so code
        // reading this text must use that exact key.
        stringBuilder.append("\"").append("policyID").append("\":").append(policyId != null ? "\"" + policyId + "\"" : null);
        stringBuilder.append(",");
        stringBuilder.append("\"").append("channel").append("\":").append(channel != null ? "\"" + channel + "\"" : null);
        stringBuilder.append("}");

        return stringBuilder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Read back in this order by the Parcel constructor.
        ParcelSerializer.writeObject(dest, reportName);
        ParcelSerializer.writeObject(dest, policyId);
        ParcelSerializer.writeObject(dest, channel);
    }

    @Override
    public int describeContents() {
        // Zero: no file descriptors are written.
        return 0;
    }
}
