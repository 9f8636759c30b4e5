/*
 * Stand-in for Google's map library (com.google.android.maps), which can't be had here: only the
 * members that Calculadora Ticket calls. See MapView.
 */
package com.google.android.maps;

import android.graphics.Point;

/** Turns positions into the map view's pixels and back (Web Mercator, 256 pixels a tile). */
public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	private double worldSize() {
		return 256 * Math.pow(2, mapView.zoom);
	}

	private static double worldX(int longitudeE6) {
		return (longitudeE6 / 1E6 + 180) / 360;
	}

	private static double worldY(int latitudeE6) {
		double sin = Math.sin(Math.toRadians(latitudeE6 / 1E6));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		GeoPoint center = mapView.getMapCenter();
		out.x = (int) Math.round(mapView.getWidth() / 2.0
				+ (worldX(in.getLongitudeE6()) - worldX(center.getLongitudeE6())) * worldSize());
		out.y = (int) Math.round(mapView.getHeight() / 2.0
				+ (worldY(in.getLatitudeE6()) - worldY(center.getLatitudeE6())) * worldSize());
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		GeoPoint center = mapView.getMapCenter();
		double wx = worldX(center.getLongitudeE6()) + (x - mapView.getWidth() / 2.0) / worldSize();
		double wy = worldY(center.getLatitudeE6()) + (y - mapView.getHeight() / 2.0) / worldSize();
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy))));
		return new GeoPoint((int) Math.round(latitude * 1E6), (int) Math.round((wx * 360 - 180) * 1E6));
	}
}
