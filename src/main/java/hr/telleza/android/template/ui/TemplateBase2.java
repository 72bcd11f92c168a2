/*
 * Empty abstract base type in the template UI package with no members.
 */
package hr.telleza.android.template.ui;

public abstract class TemplateBase2 {
}
