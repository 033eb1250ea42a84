// Stands in for MarkerOptions: a marker's position, icon, flatness and anchor.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
  LatLng position;
  BitmapDescriptor icon;
  boolean flat;
  float anchorU = 0.5f;
  float anchorV = 1f;

  /** Position. */
  public MarkerOptions a(LatLng position) {
    this.position = position;
    return this;
  }

  /** Icon. */
  public MarkerOptions a(BitmapDescriptor icon) {
    this.icon = icon;
    return this;
  }

  /** Flat against the map. */
  public MarkerOptions a(boolean flat) {
    this.flat = flat;
    return this;
  }

  /** Anchor. */
  public MarkerOptions a(float u, float v) {
    this.anchorU = u;
    this.anchorV = v;
    return this;
  }
}
