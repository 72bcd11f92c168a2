/*
 * Checked exception that carries an integer code, 1000 when none is given, and a message kept in
 * its own field.
 */
package hr.telleza.android.token.remoting;

public class TokenException extends Exception {

    private int code;
    private String message;

    public TokenException(String msg) {
        this(1000, msg);
    }

    public TokenException(int code, String msg) {
        super();
        this.code = code;
        message = msg;
    }

    public int getCode() {
        return code;
    }


    /**
     * Supplies the message, since none is passed to super.
     */
    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return super.toString() + " (" + code + ") " + message;
    }
}
