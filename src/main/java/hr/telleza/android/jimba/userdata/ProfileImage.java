package hr.telleza.android.jimba.userdata;

/**
 * One stored user of this device as the users table keeps it: its row id, user name, profile
 * picture file name, token (download) id and lock state; or, when a picture is still to be
 * fetched, the address it comes from.
 */
public class ProfileImage {

    private final int id;
    private final String username;
    private final String imageFileName;
    private final String downloadId;
    private final boolean locked;
    private final String serverUrl;

    public ProfileImage(int id, String username, String imageFileName, String downloadId, boolean locked) {
        this.id = id;
        this.username = username;
        this.imageFileName = imageFileName;
        this.downloadId = downloadId;
        this.locked = locked;
        this.serverUrl = null;
    }

    /** A picture to be downloaded from serverUrl and kept under imageFileName. */
    public ProfileImage(int id, String username, String imageFileName, String serverUrl) {
        this.id = id;
        this.username = username;
        this.imageFileName = imageFileName;
        this.downloadId = null;
        this.locked = false;
        this.serverUrl = serverUrl;
    }

    public int getId() {
        return id;
    }

    /** The row id, which is also the device's user number. */
    public int getDeviceId() {
        return id;
    }

    public int getUserId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getDisplayName() {
        return username;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public String getPhotoName() {
        return imageFileName;
    }

    /** The cache key of the picture: its file name. */
    public String getContentKey() {
        return imageFileName;
    }

    public String getDownloadId() {
        return downloadId;
    }

    public boolean isLocked() {
        return locked;
    }

    public String getServerUrl() {
        return serverUrl;
    }
}
