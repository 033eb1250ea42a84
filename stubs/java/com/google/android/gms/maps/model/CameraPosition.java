// Stands in for CameraPosition: where the map's camera looks and how far it is zoomed.
package com.google.android.gms.maps.model;

public final class CameraPosition {
  public final LatLng target;
  public final float zoom;

  public CameraPosition(LatLng target, float zoom) {
    this.target = target;
    this.zoom = zoom;
  }

  /** A builder. */
  public static Builder b() {
    return new Builder();
  }

  public static final class Builder {
    private LatLng target;
    private float zoom;

    public Builder a(LatLng target) {
      this.target = target;
      return this;
    }

    public Builder a(float zoom) {
      this.zoom = zoom;
      return this;
    }

    public CameraPosition a() {
      return new CameraPosition(target, zoom);
    }
  }
}
