// Stands in for CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
  /** A camera update that fits bounds into width x height pixels less padding. */
  public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
    return new CameraUpdate(bounds, width, height, padding);
  }
}
