/*
 * Drives the map tab, Buscador, through the launcher that PruebaBase starts. It checks the centred
 * map and its marker, offline and online searches, the trial limits, the settings, leaving the tab
 * and the database helpers. Many checks read Buscador's static fields, so procesoNuevo resets them
 * before each test. Searches are background tasks that PruebaBase queues, so a press goes through
 * pulsar, which runs that queue with esperar before anything is asserted. fila reads the app's
 * database file to check what a search or helper wrote.
 */
package es.mitevex.calculadoraticket;

import static es.mitevex.calculadoraticket.CalculadoraTest.responder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Address;
import android.location.LocationManager;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.android.maps.GeoPoint;

import java.io.File;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BuscadorTest extends PruebaBase {
	/**
	 * The last known position that enSol hands out; 40.4168 degrees becomes 40416800 in the map's
	 * millionths of a degree.
	 */
	static final double SOL_LAT = 40.4168, SOL_LON = -3.7038;

	@Before
	public void procesoNuevo() {
		// The app's statics live as long as its process; each test starts a new one.
		Buscador.lat = 0;
		Buscador.lon = 0;
		Buscador.locationA = null;
		Buscador.dist = 0;
		Buscador.lista.clear();
	}

	/**
	 * Sets the last known position before launching, so the tab finds it when it opens. buscador
	 * then selects the map tab and runs its queued tasks.
	 */
	Buscador enSol() throws Exception {
		SombraLocationManager.ultima = sitio(SOL_LAT, SOL_LON);
		return buscador();
	}

	/**
	 * After the click, esperar runs the tasks it queued and their main-thread results, so asserts
	 * see a finished search.
	 */
	void pulsar(Buscador b, int id) {
		b.findViewById(id).performClick();
		esperar();
	}

	/**
	 * Opens the database through a helper with the app's name and version, and returns the first
	 * column of the first row as text. The query must return at least one row, because the cursor
	 * is read right after moveToFirst.
	 */
	String fila(String sql) {
		Cursor c = new BaseDeDatos(app, "db_calc", null, Buscador.v_db).getReadableDatabase().rawQuery(sql, null);
		c.moveToFirst();
		String valor = c.getString(0);
		c.close();
		return valor;
	}

	/**
	 * commit writes the setting at once, before the next press.
	 */
	void preferencia(String clave, String valor) {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(clave, valor).commit();
	}

	/** Centred on the last known position with its marker; a GPS fix moves it; database in place. */
	@Test
	public void mapaEnLaUltimaPosicion() throws Exception {
		Buscador b = enSol();
		// The map is centred on SOL_LAT: 40.4168 × 1E6 = 40416800.
		assertEquals(40416800, Buscador.mapa.getMapCenter().getLatitudeE6());
		assertTrue(Buscador.mapOverlays.contains(b.om));
		Canvas lienzo = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		Buscador.mapa.draw(lienzo);
		// Drawing the map on a bitmap canvas lets Robolectric's record of the draw calls show that
		// the marker image was drawn.
		assertTrue(shadowOf(lienzo).getDescription().contains("marcador_google_maps"));
		// The first visit to the tab has put the database file in place, and it holds 21
		// restaurants.
		assertTrue(new File(BaseDeDatos.DB_PATH, BaseDeDatos.DB_NAME).exists());
		assertEquals("21", fila("SELECT count(*) FROM restaurantes"));

		// A GPS fix at 40.4300. Once esperar runs the listener's work, the map centre and lat1
		// both read 40430000.
		shadowOf(Buscador.lm).simulateLocation(sitio(40.4300, -3.7150));
		esperar();
		assertEquals(40430000, Buscador.lat1);
		assertEquals(40430000, Buscador.mapa.getMapCenter().getLatitudeE6());
		assertEquals(1, Buscador.mapOverlays.stream().filter(o -> o instanceof Buscador.MiPosicion).count());
	}

	@Test
	public void sinPosicionPreviaAvisa() throws Exception {
		buscador();
		// There is no enSol here, so preparar left the last known position null and the tab warns
		// with a toast.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No hay una localizacion previa"));
	}

	/** escribe_db adds a restaurant that the next search finds; a new v_db copies the database anew. */
	@Test
	public void nuevaVersionCopiaLaBaseDeDatos() throws Exception {
		Buscador b = enSol();
		// Adds a ticket restaurant at Sol itself, so the next offline search around Sol finds 14
		// instead of 13.
		Buscador.escribe_db(new BaseDeDatos(app, "db_calc", null, Buscador.v_db), "Nuevo", SOL_LAT, SOL_LON,
				"Calle 1", "Madrid", "910", "Tapas", "ticket");
		pulsar(b, R.id.cargarestaurantes_off);
		assertEquals(14, Buscador.lista.size());
		// v_db is static, so raising it changes the version of every later helper. The finally
		// block lowers it again for the other tests.
		Buscador.v_db++;
		try {
			buscador();
			// After a fresh launch with the higher version, the count is 21 again, without the row
			// escribe_db added.
			assertEquals("21", fila("SELECT count(*) FROM restaurantes"));
		} finally {
			Buscador.v_db--;
		}
	}

	/** The offline search loads the chosen layer around the map centre and fills the list. */
	@Test
	public void buscarSinGps() throws Exception {
		Buscador b = enSol();
		pulsar(b, R.id.cargarestaurantes_off);
		// The default layer finds 13 around Sol and puts capa_ticket and capa_om_off on the map,
		// with no warning toast.
		assertEquals(13, Buscador.lista.size());
		assertTrue(Buscador.mapOverlays.contains(b.capa_ticket));
		assertTrue(Buscador.mapOverlays.contains(b.capa_om_off));
		assertNull(ShadowToast.getLatestToast());

		// With the layer set to sodexo there are only 3 results, and the tab warns that there are
		// few.
		preferencia("capa", "sodexo");
		pulsar(b, R.id.cargarestaurantes_off);
		assertEquals(3, Buscador.lista.size());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No hay muchos restaurantes"));

		// Once more, with the range search under way before the button's code goes on.
		enSeguida = true;
		// enSeguida makes the executor run the task inside execute; the count is still 3.
		pulsar(b, R.id.cargarestaurantes_off);
		assertEquals(3, Buscador.lista.size());
	}

	/** The 11th offline search shows the PRO dialog instead of searching. */
	@Test
	public void pruebaDeBusquedasTermina() throws Exception {
		Buscador b = enSol();
		// Sets the saved offline-search count to 9. One more search still runs, and the next press
		// shows the PRO dialog instead.
		b.salvar_version("pro_cargaoff", 9);
		pulsar(b, R.id.cargarestaurantes_off);
		assertEquals(13, Buscador.lista.size());
		// Emptying the list lets the next check prove that the second press ran no search.
		Buscador.lista.clear();
		pulsar(b, R.id.cargarestaurantes_off);
		assertTrue(Buscador.lista.isEmpty());
		AlertDialog pro = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(pro).getMessage().toString().contains("10 veces"));
		responder(DialogInterface.BUTTON_POSITIVE);
		assertTrue(siguiente().getDataString().endsWith("calculadoraticketPRO"));
	}

	/** The online search needs a GPS fix and searches around it. */
	@Test
	public void buscarConGps() throws Exception {
		// Launched with buscador rather than enSol: there is no last known position and no fix, so
		// the online search only warns.
		Buscador b = buscador();
		pulsar(b, R.id.cargarestaurantes_on);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Debes activar"));
		assertTrue(Buscador.lista.isEmpty());

		// After a fix near 40.443, -3.69, the online search finds 13 around it and leaves
		// capa_om_off off the map.
		shadowOf(Buscador.lm).simulateLocation(sitio(40.4430, -3.6900));
		esperar();
		pulsar(b, R.id.cargarestaurantes_on);
		assertEquals(13, Buscador.lista.size());
		assertFalse(Buscador.mapOverlays.contains(b.capa_om_off));

		// After an offline search elsewhere, among 200 restaurants, range and distances are the fix's.
		new BaseDeDatos(app, "db_calc", null, Buscador.v_db).getWritableDatabase().execSQL("WITH RECURSIVE n(x) AS "
				+ "(SELECT 1 UNION ALL SELECT x+1 FROM n WHERE x<200) INSERT INTO restaurantes (nombre, lat, lon, "
				+ "provincia, tipo_vale) SELECT 'Lejos', 41, -3, 'Soria', 'ticket' FROM n");
		// Moves the map to 41, -3, where the 200 inserted rows lie, so the offline search runs
		// around them before the online one.
		Buscador.mapController.animateTo(new GeoPoint(41000000, -3000000));
		pulsar(b, R.id.cargarestaurantes_off);
		pulsar(b, R.id.cargarestaurantes_on);
		assertEquals(13, Buscador.lista.size());
		// Each distance is text such as "1.69 Km". The number before the space must be under 10,
		// which no row at 41, -3 could be, since that point is over 60 km north of the fix.
		for (Map<String, String> f : Buscador.lista) {
			assertTrue(Float.parseFloat(f.get("distancia").split(" ")[0]) < 10);
		}
	}

	/** Satellite view toggles with its icon; clearing empties every layer. */
	@Test
	public void sateliteYLimpiar() throws Exception {
		Buscador b = enSol();
		ImageButton satelite = (ImageButton) b.findViewById(R.id.satelite);
		// Each click flips the satellite view: in satellite view the button shows the map icon,
		// and otherwise the globe icon.
		satelite.performClick();
		assertTrue(Buscador.mapa.isSatellite());
		assertEquals(R.drawable.ic_menu_map, shadowOf(satelite.getDrawable()).getCreatedFromResId());
		satelite.performClick();
		assertFalse(Buscador.mapa.isSatellite());
		assertEquals(R.drawable.ic_menu_globe, shadowOf(satelite.getDrawable()).getCreatedFromResId());

		pulsar(b, R.id.cargarestaurantes_off);
		pulsar(b, R.id.limpia);
		assertEquals("Las Capas han sido limpiadas", ShadowToast.getTextOfLatestToast());
		// The spot where Ejemplo Retiro's marker stood opens nothing after clearing.
		tocar(40.4150, -3.6840);
		assertNull(siguiente());
	}

	/**
	 * Turns degrees into the map's integer millionths, then into screen pixels through the
	 * projection.
	 */
	void tocar(double lat, double lon) {
		Point p = Buscador.mapa.getProjection().toPixels(new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6)), null);
		long t = SystemClock.uptimeMillis();
		// The touch lands 5 pixels above the point. Capas gives a marker bounds from its height
		// above the point down to the point, and Rect.contains leaves out the bottom edge, so a
		// touch on the point's own row would miss.
		Buscador.mapa.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 5, 0));
		Buscador.mapa.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
	}

	/**
	 * Checks that the intent targets the restaurant screen, then starts that screen with the
	 * intent so its views show the data.
	 */
	CustonDialogRestaurantesInfo ficha(Intent i) {
		assertEquals(CustonDialogRestaurantesInfo.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(CustonDialogRestaurantesInfo.class, i).setup().get();
	}

	/** A tapped marker opens its restaurant; call, go and accept; the trial ends after 10. */
	@Test
	public void tocarUnRestaurante() throws Exception {
		Buscador b = enSol();
		pulsar(b, R.id.cargarestaurantes_off);
		tocar(40.4150, -3.6840);
		CustonDialogRestaurantesInfo info = ficha(siguiente());
		assertEquals("Ejemplo Retiro", CalculadoraTest.texto(info, R.id.nombre));
		assertEquals("Calle de Alcala 90", CalculadoraTest.texto(info, R.id.direccion));
		assertEquals("910000009", CalculadoraTest.texto(info, R.id.telefono));
		// The distance is measured from Sol, the last known position.
		assertEquals("1.69 Km", CalculadoraTest.texto(info, R.id.distancia));
		info.findViewById(R.id.llamar).performClick();
		Intent llamada = siguiente();
		assertEquals(Intent.ACTION_DIAL, llamada.getAction());
		assertEquals("tel:910000009", llamada.getDataString());
		info.findViewById(R.id.ir).performClick();
		assertEquals("google.navigation:q=Calle+de+Alcala+90", siguiente().getDataString());
		info.findViewById(R.id.aceptar).performClick();
		assertTrue(info.isFinishing());

		tocar(40.4250, -3.7000);
		info = ficha(siguiente());
		assertEquals("no especificado", CalculadoraTest.texto(info, R.id.direccion));
		// With the saved count of Ir uses at 10, the next press starts nothing and shows the
		// trial-ended dialog.
		info.salvar_version("pro_ir", 10);
		info.findViewById(R.id.ir).performClick();
		assertNull(siguiente());
		assertEquals("Periodo de prueba finalizado", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
	}

	/** The list holds the found restaurants nearest first; a tap opens one. */
	@Test
	public void listado() throws Exception {
		Buscador b = enSol();
		pulsar(b, R.id.cargarestaurantes_off);
		b.findViewById(R.id.listado).performClick();
		ListadoRestaurantes l = Robolectric.buildActivity(ListadoRestaurantes.class, siguiente()).setup().get();
		ListView lista = l.getListView();
		assertEquals(13, lista.getCount());
		// No distance may be lower than the one before it, so the list is nearest first. antes
		// starts at 0, below any distance.
		float antes = 0;
		for (int i = 0; i < lista.getCount(); i++) {
			String d = Buscador.lista.get(i).get("distancia");
			float km = Float.parseFloat(d.substring(0, d.indexOf(' ')));
			assertTrue(km >= antes);
			antes = km;
		}
		assertEquals("Ejemplo Sol", Buscador.lista.get(0).get("nombre"));
		shadowOf(lista).performItemClick(0);
		assertEquals("Proximamente", CalculadoraTest.texto(ficha(siguiente()), R.id.telefono));
	}

	/** The layer chosen in the settings is searched next; leaving them applies the GPS setting. */
	@Test
	public void preferencias() throws Exception {
		Buscador b = enSol();
		b.findViewById(R.id.preferencias).performClick();
		ActivityController<Preferencias> ajustes = Robolectric.buildActivity(Preferencias.class, siguiente()).setup();
		((ListPreference) ajustes.get().findPreference("capa")).setValue("gourmet");
		// lisener is written straight to the shared settings. Pausing the settings screen then
		// leaves no location listener registered.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("lisener", false).commit();
		ajustes.pause();
		assertTrue(shadowOf(Buscador.lm).getLocationUpdateListeners().isEmpty());
		pulsar(b, R.id.cargarestaurantes_off);
		// The next offline search uses gourmet: 3 results and capa_gourmet on the map.
		assertEquals(3, Buscador.lista.size());
		assertTrue(Buscador.mapOverlays.contains(b.capa_gourmet));
	}

	/** The map's menu Acerca de shows the PRO information with its store button. */
	@Test
	public void acercaDeMapa() throws Exception {
		enSol();
		elegir(R.id.menuAcercaDe);
		AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
		info.findViewById(R.id.pro).performClick();
		assertFalse(info.isShowing());
		assertTrue(siguiente().getDataString().endsWith("calculadoraticketPRO"));
	}

	/** On the map, leaving stops the GPS updates. */
	@Test
	public void salirDelMapa() throws Exception {
		Buscador b = enSol();
		assertFalse(shadowOf(Buscador.lm).getLocationUpdateListeners().isEmpty());
		// The back key goes to the launcher, which asks first. Si finishes the tab and removes its
		// location listeners.
		inicio.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		responder(DialogInterface.BUTTON_POSITIVE);
		assertTrue(b.isFinishing());
		assertTrue(shadowOf(Buscador.lm).getLocationUpdateListeners().isEmpty());

		// Also when the system destroys the screen without the dialog.
		enSol();
		// Keeps this launch's instance so it can be checked after destroy. control drives the
		// launcher, and destroying it must also remove the tab's listeners.
		LocationManager lm = Buscador.lm;
		control.destroy();
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	/**
	 * Builds a Geocoder answer from a position, a first address line and a postal code; locality
	 * and sub-admin area are set to Madrid.
	 */
	static Address direccion(double lat, double lon, String linea, String cp) {
		Address a = new Address(Locale.getDefault());
		a.setLatitude(lat);
		a.setLongitude(lon);
		a.setAddressLine(0, linea);
		a.setPostalCode(cp);
		a.setLocality("Madrid");
		a.setSubAdminArea("Madrid");
		return a;
	}

	/** The helpers write what the user or Geocoder gives into the app's database. */
	@Test
	public void ayudantesDeLaBaseDeDatos() throws Exception {
		Buscador b = enSol();
		BaseDeDatos db = new BaseDeDatos(app, "db_calc", null, Buscador.v_db);
		// Row 2 gets a new address and then a new position, and the concatenated read checks all
		// three fields at once.
		Buscador.update_db(db, 2, "Calle Mayor 22", 28013, "Madrid", "Madrid");
		Buscador.update_lat_db(db, 2, 40.5, -3.6);
		assertEquals("Calle Mayor 22|40.5|-3.6", fila("SELECT direccion||'|'||lat||'|'||lon FROM restaurantes WHERE _ID=2"));

		// Every name lookup now answers 40.412, -3.702. The task for the ticket layer writes that
		// as row 13's latitude, which SQLite returns as 40.412.
		SombraGeocoder.porNombre.add(direccion(40.4120, -3.7020, "", null));
		b.new pasa_direccion_a_lat("ticket").execute();
		esperar();
		assertEquals("40.412", fila("SELECT lat FROM restaurantes WHERE _ID=13"));

		SombraGeocoder.porPosicion.add(direccion(40.4250, -3.7000, "Calle de Hortaleza 5", "28004"));
		b.new pasa_lat_y_lon_a_direccion("ticket").execute();
		esperar();
		assertEquals("Calle de Hortaleza 5|28004|Madrid", fila("SELECT direccion||'|'||cp||'|'||provincia FROM restaurantes WHERE _ID=14"));

		// set replaces the answer the previous step added. With postal code A1, and then with no
		// name answers at all, rows 21 and 18 end with an empty address and an empty latitude.
		SombraGeocoder.porPosicion.set(0, direccion(40.4210, -3.6920, "Calle de Prim 1", "A1"));
		Buscador.get_direccion(21, 40.4210, -3.6920, app);
		SombraGeocoder.porNombre.clear();
		Buscador.pasa_direcciones_a_lat_y_lon(18, "Calle de Toledo 30", app);
		assertEquals("", fila("SELECT direccion FROM restaurantes WHERE _ID=21"));
		assertEquals("", fila("SELECT lat FROM restaurantes WHERE _ID=18"));

		Buscador.navigateToLocation(40430000, -3715000, Buscador.mapa);
		assertEquals(-3715000, Buscador.mapa.getMapCenter().getLongitudeE6());
		// Zoom 20: 0.001 degrees east is 746 pixels right of the centre.
		Point este = Buscador.mapa.getProjection().toPixels(new GeoPoint(40430000, -3714000), null);
		// One pixel of tolerance allows for rounding in the projection.
		assertEquals(Buscador.mapa.getWidth() / 2.0 + 746, este.x, 1);
	}
}
