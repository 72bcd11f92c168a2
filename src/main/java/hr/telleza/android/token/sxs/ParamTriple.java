/*
 * Holds a code, an enabled flag and a level. The fields have no setters but remain writable from
 * code in the same package.
 */
package hr.telleza.android.token.sxs;

public class ParamTriple {
    int code;
    boolean enabled;
    int level;



    public ParamTriple(int code, boolean enabled, int level) {
        this.code = code;
        this.enabled = enabled;
        this.level = level;
    }

    public  boolean isEnabled() {
        return enabled;
    }

    public int getCode() {
        return code;
    }

    public int getLevel() {
        return level;
    }
}
