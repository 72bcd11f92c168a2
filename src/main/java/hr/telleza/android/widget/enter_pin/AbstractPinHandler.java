/*
 * Empty abstract base class with no members to inherit.
 */
package hr.telleza.android.widget.enter_pin;

public abstract class AbstractPinHandler {}
