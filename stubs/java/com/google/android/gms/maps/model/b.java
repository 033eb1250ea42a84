// Stands in for BitmapDescriptorFactory.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class b {
  /** An icon from a bitmap. */
  public static BitmapDescriptor a(Bitmap bitmap) {
    return new BitmapDescriptor(bitmap);
  }

  /** The default marker. */
  public static BitmapDescriptor a() {
    return new BitmapDescriptor(null);
  }
}
