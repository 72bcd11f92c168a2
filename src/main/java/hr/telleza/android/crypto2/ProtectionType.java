/*
 * Common view of both protection enums: a byte code and matching by that code.
 */
package hr.telleza.android.crypto2;

public interface ProtectionType {
    byte getCode();

    boolean matches(ProtectionType protectionType);
}
