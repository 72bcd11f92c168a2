package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;
import hr.telleza.android.serialization.ParcelSerializer;

/**
 * AuthSession.
 */
public class AuthSession implements Parcelable {

    /** nonce. */
    private String nonce;
    /** sessionId. */
    private String sessionId;
    /** status. */
    private String status;
    /** statusCode. */
    private String statusCode;
    /** message. */
    private String message;

    /** Default constructor. */
    public AuthSession() {
    }

    /**
     * Uses reference from Parcel and passes it to constructor where is Parcel used to fill five object attributes (properties).
     *
     * @param session Parcel.
     */
    @SuppressWarnings("unchecked")
    public AuthSession(Parcel session) {
        // Read order must match writeToParcel: nonce, sessionId, status, statusCode, message. All
        // five are Strings, so reordering one side throws nothing. The values just land in the
        // wrong fields; for example, sessionId could come back as the nonce.
        nonce = (String) ParcelSerializer.readObject(session);
        sessionId = (String) ParcelSerializer.readObject(session);
        status = (String) ParcelSerializer.readObject(session);
        statusCode = (String) ParcelSerializer.readObject(session);
        message = (String) ParcelSerializer.readObject(session);
    }

    /**
     * Getter.
     *
     * @return String.
     */
    public String getMessage() {
        return message;
    }

    /**
     * Getter.
     *
     * @return String.
     */
    public String getNonce() {
        return nonce;
    }

    /**
     * Getter.
     *
     * @return String.
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * Getter.
     *
     * @return String.
     */
    public String getStatusCode() {
        return statusCode;
    }

    /**
     * {@inheritDoc}
     *
     * @return int.
     */
    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    /**
     * Setter.
     *
     * @param message String.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Setter.
     *
     * @param nonce String.
     */
    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    /**
     * Setter.
     *
     * @param sessionId String.
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Setter.
     *
     * @param status String.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Setter.
     *
     * @param statusCode String.
     */
    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Return AuthSession object attributes (properties) as string.
     *
     * @return String.
     */
    @Override
    public String toString() {
        // Strings are quoted, nulls print as a bare null, and values are not escaped. All five
        // fields, nonce and sessionId included, appear in full in the output.
        return "{"
                + "\"nonce\":" + (nonce != null ? ("\"" + nonce + "\"") : null)
                + ",\"sessionId\":" + (sessionId != null ? ("\"" + sessionId + "\"") : null)
                + ",\"status\":" + (status != null ? ("\"" + status + "\"") : null)
                + ",\"statusCode\":" + (statusCode != null ? ("\"" + statusCode + "\"") : null)
                + ",\"message\":" + (message != null ? ("\"" + message + "\"") : null)
                + "}";
    }

    /**
     * Writes object attributes (properties) to the Parcel.
     *
     * @param session Parcel.
     * @param flags   int.
     */
    @Override
    public void writeToParcel(Parcel session, int flags) {
        // Write order is the parcel contract and must stay identical to the Parcel constructor's
        // read order.
        ParcelSerializer.writeObject(session, nonce);
        ParcelSerializer.writeObject(session, sessionId);
        ParcelSerializer.writeObject(session, status);
        ParcelSerializer.writeObject(session, statusCode);
        ParcelSerializer.writeObject(session, message);
    }

    /**
     * Creates instances from a Parcel.
     */
    public static final Parcelable.Creator<AuthSession> CREATOR = new Parcelable.Creator<AuthSession>() {

        /**
         * {@inheritDoc}
         *
         * @param in Parcel.
         * @return AuthSession.
         */
        @Override
        public AuthSession createFromParcel(Parcel in) {
            // Android unparcels through this public static CREATOR, so the field name must not
            // change.
            return new AuthSession(in);
        }

        /**
         * {@inheritDoc}
         *
         * @param size int.
         * @return AuthSession[].
         */
        @Override
        public AuthSession[] newArray(int size) {
            return new AuthSession[size];
        }
    };
}
