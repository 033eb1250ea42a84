// Stands in for GoogleMap: keeps the markers, circles and camera the app gives it; nothing is drawn.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
  /**
   * Play Services' GoogleMap has no such public lists; here they let callers read back every
   * marker and circle added.
   */
  public final List<Marker> markers = new ArrayList<>();
  public final List<Circle> circles = new ArrayList<>();
  /**
   * Play Services exposes the camera only through getCameraPosition(); here it is a public field
   * that moveCamera replaces.
   */
  public CameraPosition camera;

  GoogleMap(CameraPosition camera) {
    this.camera = camera;
  }

  public Marker addMarker(MarkerOptions options) {
    Marker marker = new Marker(options);
    markers.add(marker);
    return marker;
  }

  public Circle addCircle(CircleOptions options) {
    Circle circle = new Circle(options);
    circles.add(circle);
    return circle;
  }

  /**
   * Moves the camera: the target is the middle of the bounds, and the zoom the largest at which the
   * bounds fit (a 256-pixel Mercator world at zoom 0, up to zoom 21).
   */
  public void moveCamera(CameraUpdate update) {
    double south = mercatorY(update.bounds.southwest.latitude);
    double north = mercatorY(update.bounds.northeast.latitude);
    double westEast = (update.bounds.northeast.longitude - update.bounds.southwest.longitude) / 360;
    double width = Math.max(1, update.width - 2 * update.padding);
    double height = Math.max(1, update.height - 2 * update.padding);
    double zoom = Math.min(log2(width / 256 / westEast), log2(height / 256 / ((north - south) / (2 * Math.PI))));
    LatLng target = new LatLng(Math.toDegrees(Math.atan(Math.sinh((south + north) / 2))),
        (update.bounds.southwest.longitude + update.bounds.northeast.longitude) / 2);
    camera = new CameraPosition(target, (float) Math.max(0, Math.min(21, zoom)));
  }

  private static double mercatorY(double latitude) {
    return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
  }

  private static double log2(double x) {
    return Math.log(x) / Math.log(2);
  }
}
