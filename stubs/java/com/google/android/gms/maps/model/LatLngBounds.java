// Stands in for LatLngBounds: the south-west and north-east corners of an area.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
  public final LatLng southwest;
  public final LatLng northeast;

  LatLngBounds(LatLng southwest, LatLng northeast) {
    this.southwest = southwest;
    this.northeast = northeast;
  }
}
