// Stands in for CircleOptions: a circle's center, radius in metres, colours and stroke width.
package com.google.android.gms.maps.model;

public final class CircleOptions {
  LatLng center;
  double radius;
  int fillColor;
  /**
   * Stroke colour and width default to 0 here, unlike Play Services, whose default stroke is black
   * and 10 pixels wide.
   */
  int strokeColor;
  float strokeWidth;

  public CircleOptions center(LatLng center) {
    this.center = center;
    return this;
  }

  /** Radius in metres. */
  public CircleOptions radius(double radius) {
    this.radius = radius;
    return this;
  }

  public CircleOptions fillColor(int color) {
    this.fillColor = color;
    return this;
  }

  public CircleOptions strokeColor(int color) {
    this.strokeColor = color;
    return this;
  }

  public CircleOptions strokeWidth(float width) {
    this.strokeWidth = width;
    return this;
  }
}
