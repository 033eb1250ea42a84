// Stands in for Circle: a circle placed on the map, which keeps its options and can be moved and resized.
package com.google.android.gms.maps.model;

public final class Circle {
  public final int fillColor;
  public final int strokeColor;
  public final float strokeWidth;
  public LatLng center;
  public double radius;

  public Circle(CircleOptions options) {
    this.center = options.center;
    this.radius = options.radius;
    this.fillColor = options.fillColor;
    this.strokeColor = options.strokeColor;
    this.strokeWidth = options.strokeWidth;
  }

  public void setCenter(LatLng center) {
    this.center = center;
  }

  /** Radius in metres. */
  public void setRadius(double radius) {
    this.radius = radius;
  }
}
