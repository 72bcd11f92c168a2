/*
 * A mutable holder for one campaign: an Integer id plus type, name, start and end dates, a URL and
 * a consent status, all kept as strings with no parsing or date checks. Getters exist only for id,
 * type, URL and consent status; name and dates are set and then surface only through toString and
 * the parcel. The seven fields travel through ParcelSerializer in one fixed order shared by
 * writeToParcel and the Parcel constructor.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class Campaign implements Parcelable {

    private Integer campaignId;
    private String campaignType;
    private String campaignName;
    private String startDate;
    private String endDate;
    private String campaignUrl;
    private String consentStatus;

    public Campaign() {
    }

    public Integer getCampaignId() {
        return campaignId;
    }

    public String getCampaignType() {
        return campaignType;
    }

    public String getCampaignUrl() {
        return campaignUrl;
    }

    public String getConsentStatus() {
        return consentStatus;
    }

    public void setCampaignId(Integer campaignId) {
        this.campaignId = campaignId;
    }

    public void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }

    public void setCampaignType(String campaignType) {
        this.campaignType = campaignType;
    }

    public void setCampaignUrl(String campaignUrl) {
        this.campaignUrl = campaignUrl;
    }

    public void setConsentStatus(String consentStatus) {
        this.consentStatus = consentStatus;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * Builds JSON-like text with the id as a bare number and the other fields quoted or null. The
     * URL's key is spelled campaignURL rather than campaignUrl, so anything matching on the key
     * must use that spelling. For id 7 and type "promo" with nothing else set, the output begins
     * {"campaignId":7,"campaignType":"promo","campaignName":null.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"campaignId\":").append(getCampaignId());
        sb.append(",");
        sb.append("\"campaignType\":").append((campaignType != null) ? ("\"" + campaignType + "\"") : null);
        sb.append(",");
        sb.append("\"campaignName\":").append((campaignName != null) ? ("\"" + campaignName + "\"") : null);
        sb.append(",");
        sb.append("\"startDate\":").append((startDate != null) ? ("\"" + startDate + "\"") : null);
        sb.append(",");
        sb.append("\"endDate\":").append((endDate != null) ? ("\"" + endDate + "\"") : null);
        sb.append(",");
        sb.append("\"campaignURL\":").append((campaignUrl != null) ? ("\"" + campaignUrl + "\"") : null);
        sb.append(",");
        sb.append("\"consentStatus\":").append((consentStatus != null) ? ("\"" + consentStatus + "\"") : null);
        sb.append("}");
        return sb.toString();
    }

    /**
     * Android calls this field's methods to unmarshal Campaign objects and arrays of them.
     */
    public static final Creator<Campaign> CREATOR = new Creator<Campaign>() {

        public Campaign createFromParcel(Parcel source) {
            return new Campaign(source);
        }

        public Campaign[] newArray(int size) {
            return new Campaign[size];
        }

    };

    /**
     * The id is read first as an Integer, then six strings follow. If the order changes on one
     * side only, values land in the wrong fields, and where an Integer slot meets a String cast it
     * throws ClassCastException.
     */
    public Campaign(Parcel parcel) {
        campaignId = (Integer)ParcelSerializer.readObject(parcel);
        campaignType = (String)ParcelSerializer.readObject(parcel);
        campaignName = (String)ParcelSerializer.readObject(parcel);
        startDate = (String)ParcelSerializer.readObject(parcel);
        endDate = (String)ParcelSerializer.readObject(parcel);
        campaignUrl = (String)ParcelSerializer.readObject(parcel);
        consentStatus = (String)ParcelSerializer.readObject(parcel);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, campaignId);
        ParcelSerializer.writeObject(dest, campaignType);
        ParcelSerializer.writeObject(dest, campaignName);
        ParcelSerializer.writeObject(dest, startDate);
        ParcelSerializer.writeObject(dest, endDate);
        ParcelSerializer.writeObject(dest, campaignUrl);
        ParcelSerializer.writeObject(dest, consentStatus);
    }

}
