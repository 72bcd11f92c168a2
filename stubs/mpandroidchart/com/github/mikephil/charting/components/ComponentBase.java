// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), not served by the registry.
package com.github.mikephil.charting.components;

/** What every chart component has: on/off and a text colour. */
public abstract class ComponentBase {
    protected boolean enabled = true;
    protected int textColor = 0xFF000000;

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public int getTextColor() { return textColor; }
    public void setTextColor(int color) { this.textColor = color; }
}
