// Stands in for BitmapDescriptor: a marker's icon, a bitmap or (null) the default marker.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
  public final Bitmap bitmap;

  BitmapDescriptor(Bitmap bitmap) {
    this.bitmap = bitmap;
  }
}
