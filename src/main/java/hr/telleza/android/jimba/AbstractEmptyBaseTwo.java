/*
 * Declares an abstract class whose only member is a public no-argument constructor.
 */
package hr.telleza.android.jimba;

public abstract class AbstractEmptyBaseTwo {
    public AbstractEmptyBaseTwo() {
    }
}
