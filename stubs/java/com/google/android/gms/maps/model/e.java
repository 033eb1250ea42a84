// Stands in for LatLngBounds.Builder: the smallest bounds holding every point given.
package com.google.android.gms.maps.model;

public final class e {
  private double south = Double.POSITIVE_INFINITY;
  private double north = Double.NEGATIVE_INFINITY;
  private double west = Double.POSITIVE_INFINITY;
  private double east = Double.NEGATIVE_INFINITY;

  /** Includes a point. */
  public e a(LatLng point) {
    south = Math.min(south, point.latitude);
    north = Math.max(north, point.latitude);
    west = Math.min(west, point.longitude);
    east = Math.max(east, point.longitude);
    return this;
  }

  /** Builds the bounds. */
  public LatLngBounds a() {
    return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
  }
}
