// Stand-in for the AMap map SDK's Marker: the marker's data; AMap adds the on-map view and info window.
package com.amap.api.maps.model;

/**
 * Title and position are fixed here, unlike AMap's Marker, which also has setTitle and
 * setPosition.
 */
public abstract class Marker {
    private static int count;
    private final String id;
    private final LatLng position;
    private final String title;
    private String snippet;
    protected BitmapDescriptor icon;

    protected Marker(MarkerOptions options) {
        synchronized (Marker.class) {
            id = "Marker" + (++count);
        }
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public String getTitle() {
        return title;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public abstract void showInfoWindow();

    public abstract void hideInfoWindow();

    public abstract boolean isInfoWindowShown();
}
