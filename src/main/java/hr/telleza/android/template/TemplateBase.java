/*
 * Empty abstract base type with no members.
 */
package hr.telleza.android.template;

public abstract class TemplateBase {
}
