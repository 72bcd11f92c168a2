package hr.telleza.android.utils;

/**
 * One banner of the login and dashboard pagers: its picture and the address it opens.
 */
public class BannerLink {

    private final String imageUrl;
    private final String link;

    public BannerLink(String imageUrl, String link) {
        this.imageUrl = imageUrl;
        this.link = link;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLink() {
        return link;
    }
}
