package hr.telleza.android.activation_email.data;

/**
 * The ipinfo answer the device-activation dialog reads (Gson): city, country, region and "loc"
 * ("latitude,longitude").
 */
public class LocationFromIPResponse {

    private String city;
    private String country;
    private String region;
    private String loc;

    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getRegion() { return region; }
    public void setRegion(String region) { this.region = region; }
    public String getLoc() { return loc; }
    public void setLoc(String loc) { this.loc = loc; }
}
