// Stands in for Circle: a circle placed on the map, which keeps its options and can be moved and resized.
package com.google.android.gms.maps.model;

public final class d {
  public final int fillColor;
  public final int strokeColor;
  public final float strokeWidth;
  public LatLng center;
  public double radius;

  public d(CircleOptions options) {
    this.center = options.center;
    this.radius = options.radius;
    this.fillColor = options.fillColor;
    this.strokeColor = options.strokeColor;
    this.strokeWidth = options.strokeWidth;
  }

  /** Center. */
  public void a(LatLng center) {
    this.center = center;
  }

  /** Radius in metres. */
  public void a(double radius) {
    this.radius = radius;
  }
}
