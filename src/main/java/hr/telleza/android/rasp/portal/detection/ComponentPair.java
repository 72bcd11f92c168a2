/*
 * Immutable pair that joins a Component with a CrashTrigger, which is stored in the field named
 * state.
 */
package hr.telleza.android.rasp.portal.detection;

public final class ComponentPair {
    public final Component component;
    public final CrashTrigger state;

    public ComponentPair(Component component, CrashTrigger state) {
        this.component = component;
        this.state = state;
    }
}
