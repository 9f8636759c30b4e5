/*
 * Stand-in for Google's map library (com.google.android.maps), which can't be had here: only the
 * members that Calculadora Ticket calls. See MapView.
 */
package com.google.android.maps;

import android.graphics.Canvas;

/** Something drawn over the map; it may take the map's taps. */
public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** Returns true when the tap at p was handled here. */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
