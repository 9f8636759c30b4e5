/*
 * Shows the settings from R.xml.preferencias. On each pause it applies the "lisener" flag by
 * starting or stopping GPS updates on the static Buscador.lm and Buscador.mlistener.
 */
package es.mitevex.calculadoraticket;

import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class Preferencias extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferencias);
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);

			Boolean lisener = prefs.getBoolean("lisener", false);

			if (lisener) {
				// Updates come at least 8000 ms and 75 m apart, and any exception is only printed.
				Buscador.lm.requestLocationUpdates(LocationManager.GPS_PROVIDER,
						8000L, 75.0F, Buscador.mlistener);
			} else {
				Buscador.lm.removeUpdates(Buscador.mlistener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
