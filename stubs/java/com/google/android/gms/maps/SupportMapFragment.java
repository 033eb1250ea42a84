// Stands in for SupportMapFragment: a support Fragment showing a plain view, whose map starts at the
// camera of the GoogleMapOptions in its arguments under "MapOptions".
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
  private GoogleMap map;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    GoogleMapOptions options = getArguments() != null ? (GoogleMapOptions) getArguments().getParcelable("MapOptions") : null;
    map = new GoogleMap(options != null ? options.camera : null);
    View view = new View(inflater.getContext());
    view.setBackgroundColor(0xFFE5E3DF);
    return view;
  }

  /** The map, once the view exists. */
  public GoogleMap getMap() {
    return map;
  }
}
