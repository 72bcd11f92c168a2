/* Stand-in for Huawei Map Kit (com.huawei.hms:maps), not served by the registry. A marker placed on a map. */
package com.huawei.hms.maps.model;

public final class Marker {
    private static int nextId;
    private final String id;
    private LatLng position;
    private final String title;
    private final String snippet;
    private boolean removed;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        this.id = "m" + (nextId++);
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
    }

    public String getId() { return id; }
    public LatLng getPosition() { return position; }
    public void setPosition(LatLng position) { this.position = position; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public void showInfoWindow() { infoWindowShown = true; }
    public void hideInfoWindow() { infoWindowShown = false; }
    public boolean isInfoWindowShown() { return infoWindowShown; }
    public void remove() { removed = true; }
}
