// Stand-in for Google Maps' GoogleMap: no renderer; keeps its camera and markers and shows them as text.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;

	private LatLng target;
	private float zoom = 2;
	private final List<Marker> markers = new ArrayList<Marker>();
	private TextView view;

	GoogleMap() {
	}

	/**
	 * This stub ignores the map type, unlike Google Maps, where setMapType changes the kind of map
	 * drawn.
	 */
	public void setMapType(int type) {
	}

	public void moveCamera(CameraUpdate update) {
		target = update.target;
		if (!Float.isNaN(update.zoom)) {
			zoom = update.zoom;
		}
		show();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		show();
		return marker;
	}

	public void clear() {
		markers.clear();
		show();
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	void setView(TextView view) {
		this.view = view;
		show();
	}

	private void show() {
		if (view == null) {
			return;
		}
		StringBuilder sb = new StringBuilder("Map at ").append(target).append(", zoom ").append(zoom);
		for (Marker m : markers) {
			sb.append("\nMarker: ").append(m.getTitle()).append(' ').append(m.getPosition());
		}
		view.setText(sb);
	}
}
