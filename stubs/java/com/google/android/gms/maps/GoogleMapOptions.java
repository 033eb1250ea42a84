// Stands in for GoogleMapOptions: the map's initial camera, kept in a fragment's arguments.
package com.google.android.gms.maps;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class GoogleMapOptions implements Parcelable {
  CameraPosition camera;

  public GoogleMapOptions camera(CameraPosition camera) {
    this.camera = camera;
    return this;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // Only the camera is parcelled here; Play Services' options also carry map type, UI flags and
    // other settings, none of which this stub keeps.
    out.writeInt(camera != null ? 1 : 0);
    if (camera != null) {
      out.writeDouble(camera.target.latitude);
      out.writeDouble(camera.target.longitude);
      out.writeFloat(camera.zoom);
    }
  }

  public static final Creator<GoogleMapOptions> CREATOR = new Creator<GoogleMapOptions>() {
    @Override
    public GoogleMapOptions createFromParcel(Parcel in) {
      GoogleMapOptions options = new GoogleMapOptions();
      if (in.readInt() == 1)
        options.camera = new CameraPosition(new LatLng(in.readDouble(), in.readDouble()), in.readFloat());
      return options;
    }

    @Override
    public GoogleMapOptions[] newArray(int size) {
      return new GoogleMapOptions[size];
    }
  };
}
