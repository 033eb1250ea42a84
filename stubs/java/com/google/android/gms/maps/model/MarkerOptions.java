// Stands in for MarkerOptions: a marker's position, icon, flatness and anchor.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
  LatLng position;
  BitmapDescriptor icon;
  boolean flat;
  float anchorU = 0.5f;
  float anchorV = 1f;

  public MarkerOptions position(LatLng position) {
    this.position = position;
    return this;
  }

  public MarkerOptions icon(BitmapDescriptor icon) {
    this.icon = icon;
    return this;
  }

  /** Flat against the map. */
  public MarkerOptions flat(boolean flat) {
    this.flat = flat;
    return this;
  }

  public MarkerOptions anchor(float u, float v) {
    this.anchorU = u;
    this.anchorV = v;
    return this;
  }
}
