// Stands in for CameraUpdate: a move of the camera so that bounds fit a width and height less padding, in pixels.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
  final LatLngBounds bounds;
  final int width;
  final int height;
  final int padding;

  CameraUpdate(LatLngBounds bounds, int width, int height, int padding) {
    this.bounds = bounds;
    this.width = width;
    this.height = height;
    this.padding = padding;
  }
}
