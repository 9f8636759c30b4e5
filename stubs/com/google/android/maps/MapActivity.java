/*
 * Stand-in for Google's map library (com.google.android.maps), which can't be had here: only the
 * members that Calculadora Ticket calls. See MapView.
 */
package com.google.android.maps;

import android.app.Activity;

/** An activity that shows a MapView. */
public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
