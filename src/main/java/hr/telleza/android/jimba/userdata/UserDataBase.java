/*
 * Empty abstract class in the user data package; it declares no members.
 */
package hr.telleza.android.jimba.userdata;

public abstract class UserDataBase {
}
