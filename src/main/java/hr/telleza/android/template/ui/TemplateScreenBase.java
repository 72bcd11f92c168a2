/*
 * Declares an empty abstract class with no fields or methods.
 */
package hr.telleza.android.template.ui;

public abstract class TemplateScreenBase {
}
