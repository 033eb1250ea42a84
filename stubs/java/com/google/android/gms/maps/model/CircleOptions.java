// Stands in for CircleOptions: a circle's center, radius in metres, colours and stroke width.
package com.google.android.gms.maps.model;

public final class CircleOptions {
  LatLng center;
  double radius;
  int fillColor;
  int strokeColor;
  float strokeWidth;

  /** Center. */
  public CircleOptions a(LatLng center) {
    this.center = center;
    return this;
  }

  /** Radius in metres. */
  public CircleOptions a(double radius) {
    this.radius = radius;
    return this;
  }

  /** Fill colour. */
  public CircleOptions b(int color) {
    this.fillColor = color;
    return this;
  }

  /** Stroke colour. */
  public CircleOptions a(int color) {
    this.strokeColor = color;
    return this;
  }

  /** Stroke width. */
  public CircleOptions a(float width) {
    this.strokeWidth = width;
    return this;
  }
}
