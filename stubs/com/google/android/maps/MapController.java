/*
 * Stand-in for Google's map library (com.google.android.maps), which can't be had here: only the
 * members that Calculadora Ticket calls. See MapView.
 */
package com.google.android.maps;

/** Moves and zooms its MapView. */
public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mapView.center = point;
		mapView.postInvalidate();
	}

	public int setZoom(int zoomLevel) {
		mapView.zoom = Math.max(1, Math.min(zoomLevel, mapView.getMaxZoomLevel()));
		mapView.postInvalidate();
		return mapView.zoom;
	}
}
