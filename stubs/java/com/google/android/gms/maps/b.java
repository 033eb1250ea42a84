// Stands in for CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class b {
  /** A camera update that fits bounds into width x height pixels less padding. */
  public static a_2 a(LatLngBounds bounds, int width, int height, int padding) {
    return new a_2(bounds, width, height, padding);
  }
}
