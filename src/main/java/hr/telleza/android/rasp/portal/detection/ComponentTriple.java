/*
 * Holds a primary, a secondary and a tertiary component in final fields, so the three can be
 * passed or returned together as one value.
 */
package hr.telleza.android.rasp.portal.detection;

public final class ComponentTriple {
    public final PrimaryComponent primary;
    public final SecondaryComponent secondary;
    public final TertiaryComponent tertiary;

    public ComponentTriple(PrimaryComponent primary, SecondaryComponent secondary, TertiaryComponent tertiary) {
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }
}
