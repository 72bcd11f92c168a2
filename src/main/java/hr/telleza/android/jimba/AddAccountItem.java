package hr.telleza.android.jimba;

/**
 * One card of the add-account and online-products lists: an image (a web address, with a drawable
 * shown while it loads or when there is none), a title and text, the address the card opens, the
 * action type that tells the screen what to open, and the product id.
 */
public class AddAccountItem {

    private final String imageUrl;
    private final int imageResId;
    private final String title;
    private final String description;
    private final String accessUrl;
    private final String actionType;
    private final String productId;

    public AddAccountItem(int imageResId, String title, String description, String accessUrl, String actionType) {
        this(null, imageResId, title, description, accessUrl, actionType, null);
    }

    public AddAccountItem(String imageUrl, int imageResId, String title, String description, String accessUrl, String actionType) {
        this(imageUrl, imageResId, title, description, accessUrl, actionType, null);
    }

    public AddAccountItem(String imageUrl, int imageResId, String title, String description, String accessUrl, String actionType, String productId) {
        this.imageUrl = imageUrl;
        this.imageResId = imageResId;
        this.title = title;
        this.description = description;
        this.accessUrl = accessUrl;
        this.actionType = actionType;
        this.productId = productId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getImageResId() {
        return imageResId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getAccessUrl() {
        return accessUrl;
    }

    public String getActionType() {
        return actionType;
    }

    public String getProductId() {
        return productId;
    }
}
