// Stands in for Marker: a marker placed on the map, which keeps its options and can be moved.
package com.google.android.gms.maps.model;

public final class Marker {
  public final BitmapDescriptor icon;
  public final boolean flat;
  public final float anchorU;
  public final float anchorV;
  private LatLng position;

  public Marker(MarkerOptions options) {
    this.position = options.position;
    this.icon = options.icon;
    this.flat = options.flat;
    this.anchorU = options.anchorU;
    this.anchorV = options.anchorV;
  }

  public LatLng getPosition() {
    return position;
  }

  public void setPosition(LatLng position) {
    this.position = position;
  }
}
