/*
 * Shows restaurants of a chosen layer type, read from a local SQLite table named restaurantes, on
 * a map around either the GPS fix or the map centre. onCreate wires the buttons, registers a GPS
 * listener and checks the stored database version. A search button starts Calcula_Distancia, which
 * grows a square box until it holds enough rows and leaves its half-side in the static dist; its
 * onPostExecute then starts Carga_Restaurantes_DB, which reads that box into one of four Capas
 * overlays and into the static lista. Static fields (position, map centre, dist, overlay list)
 * carry state between the activity, its tasks and the listener, so dist must be final before a
 * loader is constructed. Geocoding helpers and two translation tasks fill missing coordinates or
 * address fields row by row.
 */
package es.mitevex.calculadoraticket;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Most fields are static so the inner tasks, the listener and the static helpers share one copy.
 * Coordinates come in two forms: degrees in doubles, and microdegrees in the ints lat1/lon1 for
 * GeoPoint.
 */
public class Buscador extends MapActivity {

	public static MapView mapa;
	public static MapController mapController;
	GeoPoint miPunto;
	public Capas capa_sodexo;
	public Capas capa_ticket;
	public Capas capa_gourmet;
	public Capas capa_om_off;
	/**
	 * Set in degrees from the map centre when the offline button is pressed; offline searches and
	 * the offline marker read them.
	 */
	public static double lat_c; // Latitud Centro mapa
	public static double lon_c; // Longitud Centro mapa
	/**
	 * Degrees of the latest fix. lat stays 0 until a last-known location or the listener sets it,
	 * and the online button treats 0 as no fix.
	 */
	public static double lat;
	public static double lon;
	/**
	 * Origin for midistancia: the fix in online mode, a location built at the map centre in
	 * offline mode, or the latest listener fix, whichever was set last.
	 */
	public static Location locationA;
	/**
	 * Same fix in microdegrees (degrees times 1E6, truncated), e.g. 40.4168 becomes 40416800;
	 * MiPosicion draws from these.
	 */
	public static int lat1;
	public static int lon1;
	public MiPosicion om;	
	/**
	 * Last distance in metres, written by the loader for each row.
	 */
	float d;
	DecimalFormat dosdecimales = new DecimalFormat("###.##");
	private String provider;
	/**
	 * Half-side in degrees of the search box: reset to 0 by each search button, grown by
	 * Calcula_Distancia, then read by the loader's constructor.
	 */
	public static double dist;
	private static double lon_gc;
	private static double lat_gc;
	private Geocoder gc;
	public static int v_db = 3;	// En BaseDeDatos debemos poner la misma varible
	/**
	 * Rows of name and distance strings, emptied and rebuilt by every load.
	 */
	public static ArrayList<Map<String, String>> lista = new ArrayList<Map<String, String>>();
	
	// MiLocalitationListener
	static LocationManager lm;
	static MiLocationListener mlistener;
	
	// Capas
	public static List<Overlay> mapOverlays;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buscador);
        
        // Objetos ui
        ImageButton listado = (ImageButton)findViewById(R.id.listado);
        ImageButton preferencias = (ImageButton)findViewById(R.id.preferencias);
        ImageButton vistaSatelite = (ImageButton)findViewById(R.id.satelite);
        ImageButton limpia = (ImageButton)findViewById(R.id.limpia);
        Button cargarestaurantes_off = (Button)findViewById(R.id.cargarestaurantes_off);
		Button cargarestaurantes_on = (Button)findViewById(R.id.cargarestaurantes_on);
		
		// Mapa
		mapa = (MapView) findViewById(R.id.mapa);
		mapa.displayZoomControls(true);
		mapa.setBuiltInZoomControls(true);
		mapa.setSatellite(false);
		mapController = mapa.getController();
		mapController.setZoom(12);
		
		// GPS
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// The listener gets the map controller so each new fix recentres the map.
		mlistener = new MiLocationListener(this, mapController);
		// First request: at least 10 s and 100 m between updates. The preference check below
		// either replaces it or removes it.
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 100, mlistener);
		
		// Live list from the MapView: adding or removing here changes what is drawn after the next
		// invalidate.
		mapOverlays = mapa.getOverlays();
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		// With enabledOnly false, the chosen provider may be disabled, so the last known location
		// can be old or null.
		provider = lm.getBestProvider(criteria, false);
		Location location = lm.getLastKnownLocation(provider);
		
		// With a cached fix the map centres on it and the position marker is added; without one
		// the user is told to turn on GPS, and lat stays 0.
		if (location != null) {
			lat1 = (int)(location.getLatitude() * 1E6);
			lon1 = (int)(location.getLongitude() * 1E6);
			miPunto = new GeoPoint(lat1, lon1);
			mapController.animateTo(miPunto);
			lat = location.getLatitude();
			lon = location.getLongitude();
			locationA = location;
			om = new MiPosicion();
			mapOverlays.add(om);
			mapa.postInvalidate();
		} else {
			Toast.makeText(getApplicationContext(), "No hay una localizacion previa, por favor activa el GPS para poder posicionarte en el mapa", Toast.LENGTH_LONG).show();
		}
		
		
		// Seeds defaults from R.xml.preferencias without overwriting saved values, so the
		// "lisener" and "capa" reads find values.
		PreferenceManager.setDefaultValues(this, R.xml.preferencias, false);
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
		Boolean lisener = p.getBoolean("lisener", false);
		// Registering the same listener again replaces the 10 s / 100 m request with 8 s / 75 m.
		// When the option is off, all updates stop and no fixes arrive until onCreate runs again.
		if (lisener.equals(true)) {
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 8000, 75, mlistener);
    	} else {
    	lm.removeUpdates(mlistener);
    	}
		
		
		// Capas
		Drawable om_off = getResources().getDrawable(R.drawable.note2);
		// Each of the four layers gets its own marker drawable; om_off marks the map centre used
		// by offline searches.
		Drawable ticket = getResources().getDrawable(R.drawable.capa_ticket);
		Drawable sodexo = getResources().getDrawable(R.drawable.capa_sodexo);
		Drawable gourmet = getResources().getDrawable(R.drawable.capa_gourmet);
		
		capa_om_off = new Capas(this, om_off);
		capa_ticket = new Capas(this, ticket);
		capa_sodexo = new Capas(this, sodexo);
		capa_gourmet = new Capas(this, gourmet);
		
		// Overlays draw in list order, so later entries are drawn on top.
		mapOverlays.add(capa_ticket);
		mapOverlays.add(capa_sodexo);
		mapOverlays.add(capa_gourmet);
		mapOverlays.add(capa_om_off);
		
		//Listener: Abre el menu de preferencias
		preferencias.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Buscador.this, Preferencias.class));
			}
    	});
		
		//Listener: Abre la ventana con el listado
		listado.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
            	i.setClass(Buscador.this, ListadoRestaurantes.class);
                startActivity(i);
            }
    	});
		
		// Buscar Restaurantes a los que estas cerca, off line
		cargarestaurantes_off.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
            public void onClick(View v) {
				// The counter lives in the private preference file and starts at 0. Presses that
				// read 0 to 9 run the search and save 1 to 10; the eleventh press reads 10 and
				// shows dialog 4 instead.
				int pro = recuperar_version("pro_cargaoff");
				if (pro < 10) {
					GeoPoint point = mapa.getMapCenter();
					// GeoPoint holds microdegrees, so dividing by 1E6 gives degrees, e.g. 40416800
					// becomes 40.4168.
					lat_c = point.getLatitudeE6()/1E6;
					lon_c = point.getLongitudeE6()/1E6;
					locationA = new Location("reverseGeocoded");
					locationA.setLatitude(lat_c);
					locationA.setLongitude(lon_c);
		
					String capa =  recuperar("capa");
					// dist is static, so it is zeroed before every search; otherwise the box would
					// start from the previous result.
					dist = 0;
					new Calcula_Distancia(capa, "off").execute();
					mapa.postInvalidate();
				
					pro++;
					salvar_version("pro_cargaoff", pro);
				} else {
					showDialog(4);
				}
            }
    	});
        
		// Buscar Restaurantes a los que estas cerca, on line
		cargarestaurantes_on.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
            public void onClick(View v) {
				String capa =  recuperar("capa");
				// lat is 0 until some fix was seen, so without one this button only shows a toast.
				if (lat!=0) {
					capa_om_off.clear();
					// capa_om_off is emptied so that the map-centre marker from an offline search
					// does not stay next to GPS-based results.
					// Distances are measured from the fix, not from an earlier offline search's centre.
					locationA = new Location("reverseGeocoded");
					locationA.setLatitude(lat);
					locationA.setLongitude(lon);
					dist = 0;
					new Calcula_Distancia(capa, "on").execute();
					mapa.postInvalidate();
				} else {
					Toast.makeText(getApplicationContext(), "Debes activar y tener posicion GPS para usar esta opcion", Toast.LENGTH_LONG).show();
				}
			}
    	});
		
		// Vista en Satelite
		vistaSatelite.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
            public void onClick(View v) {
				// Toggles between satellite and map view and swaps the button icon to show the
				// other choice.
				if (mapa.isSatellite()) {
					mapa.setSatellite(false);
					vistaSatelite.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_globe));
				} else {
					mapa.setSatellite(true);
					vistaSatelite.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_map));
				}
            }
    	});
		
		//Boton de limpia
		limpia.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				// Only the four layers are emptied; the position marker om stays on the map.
				capa_ticket.clear();
				capa_sodexo.clear();
				capa_gourmet.clear();
				capa_om_off.clear();
				mapa.postInvalidate();
				Toast.makeText(getApplicationContext(), "Las Capas han sido limpiadas", Toast.LENGTH_SHORT).show();
			}
    	});
		
		//DataBase
		int v_old = recuperar_version("version_db");
		if (v_old != v_db) {
			File file = new File(BaseDeDatos.DB_PATH, BaseDeDatos.DB_NAME);
				file.delete(); 
			salvar_version("version_db", v_db);
		}
		BaseDeDatos db2 = new BaseDeDatos(this, "db_calc", null, v_db);
		// An IOException is only printed, so the activity carries on even if the database could
		// not be created or opened.
		try {  
			db2.createDataBase();
			db2.openDataBase();  
		} catch (IOException e){
			e.printStackTrace(); 
		}
    }
    
    @Override
    protected boolean isRouteDisplayed() {
            // Required by MapActivity; false tells the map that no route is shown.
            return false;
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// The listener is static and holds this activity, so it goes with it.
    	lm.removeUpdates(mlistener);
    }
    
    
    //REQUEST CODE 1
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only request code 1 is handled. The resultado extra is split on semicolons, and its
    	// second field names the layer to reload around the GPS fix with whatever dist the last
    	// search left; e.g. "a;b" reloads layer b.
    	super.onActivityResult(requestCode, resultCode, data);
    	switch(requestCode){ 

    	case (1) : {
    		String var = data.getStringExtra("resultado");
    		String varb[] = var.split(";");
  
    		String x = varb[0];
    		String capa = varb[1]; 

    		new Carga_Restaurantes_DB(capa, "on").execute();
    		mapa.postInvalidate();
    		}
    		break; 
    	}
    }
    
    
    /**
     * Forward-geocodes one address text and writes the result's latitude and longitude to row id.
     * With maxResults 1 the loop body runs at most once. An empty result is logged and leaves the
     * row unchanged, and any exception, such as a geocoder I/O failure, is logged and swallowed.
     */
    static public void pasa_direcciones_a_lat_y_lon (int id, String direccion, Context context) {
		Geocoder gc = new Geocoder(context);
		BaseDeDatos db1 = new BaseDeDatos(context, "db_calc", null, v_db);
		try {
			List<Address> foundAdresses = gc.getFromLocationName(direccion, 1); 
			if (foundAdresses.size() == 0) { 
				Log.e("Geocoder", "Esta direccion no a sido encontrada");
			} else {
				for (int i = 0; i < foundAdresses.size(); ++i) {
					Address x = foundAdresses.get(i);
					lat_gc = x.getLatitude();
					lon_gc = x.getLongitude();
					update_lat_db(db1, id, lat_gc, lon_gc);
				}
			}
		} catch (Exception e) {
			Log.e("calculadora", e.getMessage());
		}
	}
	
	/**
	 * The doubles are cast straight to int for GeoPoint, so callers must pass microdegrees:
	 * 40.4168° must arrive as 40416800. Zooms to one level below the maximum and switches to map
	 * view.
	 */
	static public void navigateToLocation(double latitude, double longitude, MapView mv) {
		GeoPoint p= new GeoPoint((int) latitude, (int) longitude);
		MapController mc = mv.getController();
		mc.animateTo(p);
		int zoomlevel = mv.getMaxZoomLevel();
		mc.setZoom(zoomlevel-1);
		mv.setSatellite(false);
    }
	
	/**
	 * Reverse-geocodes one coordinate pair and writes the address line, postal code, locality and
	 * sub-admin area into row id. The other values read from the Address are not stored.
	 */
	static public void get_direccion (int id, double lat, double lon, Context context) {
		Geocoder gc = new Geocoder(context);
		BaseDeDatos db1 = new BaseDeDatos(context, "db_calc", null, v_db);
		try {
			List<Address> foundAdresses = gc.getFromLocation(lat, lon, 1); 
			if (foundAdresses.size() == 0) { 
				Log.e("Geocoder", "Esta direccion no a sido encontrada");
			} else {
				for (int i = 0; i < foundAdresses.size(); ++i) {
					Address x = foundAdresses.get(i);

					String direccion	 = x.getAddressLine(i);
					String telf	 		 = x.getPhone();
					String nombre 		 = x.getFeatureName();
					String categoria 	 = x.getFeatureName();
					String localidad	 = x.getLocality();
					String cp	 		 = x.getPostalCode();
					String zona	 		 = x.getPremises();
					String provincia 	 = x.getSubAdminArea();
					String calle	 	 = x.getThoroughfare();
				
					int codigo_postal;
					// A missing postal code is stored as 0. A non-numeric one makes the Integer
					// constructor throw, which the outer catch logs, so that row is not updated.
					if (cp == null) {
						codigo_postal=0;
					} else {
						codigo_postal= new Integer(cp).intValue();
					}			
					
					update_db(db1, id, direccion, codigo_postal, localidad, provincia);
				}
			}
		} catch (Exception e) {
			Log.e("calculadora", e.getMessage());
		}
	}
    
	/**
	 * Inserts one row through its own writable handle, which is closed at the end.
	 */
	static public void escribe_db(BaseDeDatos db1, String nombre, double lat, double lon, String direccion, String provincia, String telf, String tipo_comida, String tipo_vale) {
		// Abrimos la base de datos en modo escritura
		SQLiteDatabase db = db1.getWritableDatabase();
		//Generamos los datos
		ContentValues nuevo_registro = new ContentValues();
		nuevo_registro.put("nombre",nombre);
		nuevo_registro.put("lat",lat);
		nuevo_registro.put("lon",lon);
		nuevo_registro.put("direccion",direccion);
		nuevo_registro.put("provincia",provincia);
		nuevo_registro.put("telefono",telf);
		nuevo_registro.put("tipo_comida",tipo_comida);
		nuevo_registro.put("tipo_vale",tipo_vale);
		//Ahora los insertamos en la base de datos
		db.insert("restaurantes",null,nuevo_registro);
		db.close();
	}
	
	/**
	 * Updates only the four address columns of the row whose _ID matches. Each call opens and
	 * closes its own handle, so a geocoding batch opens one per row.
	 */
	static public void update_db( BaseDeDatos db1, int id, String direccion, int cp, String localidad, String provincia ) {
		// Abrimos la base de datos en modo escritura
		SQLiteDatabase db = db1.getWritableDatabase();
		//Generamos los datos
		ContentValues update_registro = new ContentValues();
		update_registro.put("direccion",direccion);
		update_registro.put("cp",cp);
		update_registro.put("localidad",localidad);
		update_registro.put("provincia",provincia);
		db.update("restaurantes",update_registro,"_ID='"+id+"'",null);
		db.close();
	}
	
	/**
	 * Writes only lat and lon of the matching row, with its own handle opened and closed per call.
	 */
	static public void update_lat_db( BaseDeDatos db1, int id, double lat, double lon) {
		// Abrimos la base de datos en modo escritura
		SQLiteDatabase db = db1.getWritableDatabase();
		//Generamos los datos
		ContentValues update_registro = new ContentValues();
		update_registro.put("lat",lat);
		update_registro.put("lon",lon);
		db.update("restaurantes",update_registro,"_ID='"+id+"'",null);
		db.close();
	}
	
	/**
	 * Builds one list entry with the keys nombre and distancia, the shape lista holds.
	 */
	private HashMap<String, String> putData(String nombre, String distancia) {
        HashMap<String, String> item = new HashMap<String, String>();
        item.put( "nombre", nombre);
        item.put( "distancia", distancia );
        return item;
    }
	
	/**
	 * Straight-line distance in metres from locationA; the loader checks locationA for null before
	 * calling.
	 */
	public float midistancia(Location destino) {
		float distance = locationA.distanceTo(destino);
		return distance;
	}
	
	// Menu
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		// Only the first event of a back press opens the exit dialog, because held repeats have a
		// count above 0 and fall through. Returning true consumes the key, so the activity does
		// not close by itself.
		if ( ( keyCode == KeyEvent.KEYCODE_BACK ) && event.getRepeatCount() == 0 ) {
			showDialog(1);
		} else return super.onKeyDown( keyCode, event );
		return true;
	}
	
	/**
	 * showDialog builds each id here once and the activity reuses it. Id 1 is the exit
	 * confirmation, 2 a progress spinner, 3 the About view, and 4 the offer shown after ten
	 * offline searches.
	 */
	@Override
	public Dialog onCreateDialog( int id ) {
		Dialog dialog = null;
		switch (id) {
			case 1:
				AlertDialog.Builder salir = new AlertDialog.Builder(this);
				
				salir.setMessage(R.string.quieresSalir)
                .setCancelable(false)
                .setPositiveButton(R.string.si, new DialogInterface.OnClickListener() {
                	 public void onClick(DialogInterface dialog, int id) {
                		// Updates are removed before finishing, so the listener stops recentring
                		// the map.
                		lm.removeUpdates(mlistener);
                		Buscador.this.finish();
                	 }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                	 public void onClick(DialogInterface dialog, int id) {
                		dialog.cancel();
                	 }
                });
				dialog = salir.create();
				break;
			case 2:
				ProgressDialog.show(this, "", "Cargando capa, por favor espera...", true);
				break;
			case 3:
				final AlertDialog infoDialog = new AlertDialog.Builder(this).create();
				LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.infopro, (ViewGroup)findViewById(R.id.layout_root));
				Button pro = (Button)layout.findViewById(R.id.pro);
				
				pro.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						infoDialog.cancel();
						// Closes the dialog, then opens the paid version's page through an
						// ACTION_VIEW intent.
						Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://market.android.com/details?id=es.mitevex.calculadoraticketPRO"));
						startActivity(intent);
					}
	     		});
				infoDialog.setView(layout);
				dialog = infoDialog;
				break;
			case 4:
				AlertDialog.Builder compra_pro = new AlertDialog.Builder(this);
				
				compra_pro.setMessage("Hola! utilizaste esta opcion 10 veces, si te parecio util esta opcion, invitame a una cerveza descargandote la version PRO")
                .setCancelable(false)
                .setPositiveButton("Version PRO :)", new DialogInterface.OnClickListener() {
                	 public void onClick(DialogInterface dialog, int id) {
                		 Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://market.android.com/details?id=es.mitevex.calculadoraticketPRO"));
                		 startActivity(intent);
                	 }
                })
                .setNegativeButton("No, Gracias :(", new DialogInterface.OnClickListener() {
                	 public void onClick(DialogInterface dialog, int id) {
                		dialog.cancel();
                	 }
                });   
				dialog = compra_pro.create();
				break;
		}
		return dialog;
	}
	
    @Override
	public boolean onCreateOptionsMenu( Menu menu ) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menumapa, menu);
		return true;
	}
    
	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		// Returns true only for the About item, which shows dialog 3; other items are reported as
		// not handled.
		boolean mostrado = false;
		switch ( item.getItemId() ) {
			case R.id.menuAcercaDe:
				showDialog(3);
				mostrado = true;
				break;
		}
		return mostrado;
	}

	// Grabar variable global
    public void salvar_version( String parametro, int valor ) {
		// Integers are kept in a private file named nombrefichero, separate from the default
		// preferences.
		SharedPreferences preferencias = getSharedPreferences("nombrefichero", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferencias.edit();
		editor.putInt(parametro, valor);
		editor.commit();
	}
	
	// Recuperar variable global
	public int recuperar_version(String parametro) {
		SharedPreferences preferencias = getSharedPreferences("nombrefichero", Context.MODE_PRIVATE);
		int valor = preferencias.getInt(parametro, 0);
		return valor;
	}
	
	// Grabar variable global
    public void salvar( String parametro, 
						String valor ) {
		SharedPreferences preferencias = getSharedPreferences("nombrefichero", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferencias.edit();
		editor.putString(parametro, valor);
		editor.commit();
	}
	
	// Recuperar variable global
	public String recuperar( String parametro ) {
		// Unlike the other helpers, this reads the default preferences, where setDefaultValues
		// seeds "capa". A missing key gives an empty string.
		SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences( this );
		String valor = preferencias.getString(parametro, "");
		return valor;
	} 
	
	
	/*
	 * Clase que amplia el rango de busqueda alrededor del centro del mapa
	 */
	public class Calcula_Distancia extends AsyncTask<Void, Void, Void> {
		/**
		 * Finds a box size around the search origin. It counts matching rows in growing squares
		 * off the UI thread, leaves the final half-side in the static dist, then starts
		 * Carga_Restaurantes_DB with the same layer type and mode. The database handle is opened
		 * in the constructor on the calling thread and closed in onPostExecute.
		 */
		private ProgressDialog cargandoMapas = new ProgressDialog(Buscador.this);
		int i,j;
		Drawable marcador;
		Capas capa;
		Cursor c;
		/**
		 * Step in degrees, added twice per pass.
		 */
		double distancia = 0.003;
		String tipocapa;
		String modo;
		BaseDeDatos db2;
		SQLiteDatabase db;
		
		  public Calcula_Distancia(String tipocapa, String modo)
		   {
			   this.tipocapa=tipocapa;
			   this.modo=modo;
			   db2= new BaseDeDatos(Buscador.this, "db_calc", null, v_db);
			   db= db2.getWritableDatabase();
		   }
		 
		   protected void onPreExecute()
		   {
			   cargandoMapas = ProgressDialog.show(Buscador.this, "Cargando Restaurantes", "Determinando el rango de busqueda, por favor espera...", true);
			  
		   }
		 
			@Override
			protected Void doInBackground(Void... arg0) {
				// Each pass widens the half-side of the search box by 0.006 degrees (0.003 before
				// the query, 0.003 after), so the boxes queried are ±0.003, ±0.009, ±0.015 and so
				// on around the GPS fix in mode "on", else the map centre. The loop stops once a
				// box holds 200 rows or dist reaches 0.2, which takes 34 passes (0.204) when
				// starting from zero. Because of LIMIT 500, j never exceeds 500.
				double lat_b = modo.equals("on") ? lat : lat_c;
				double lon_b = modo.equals("on") ? lon : lon_c;
				// j starts at the field default 0 and holds only the latest box's count, not a
				// running total. The cursor is closed each pass, so only one is open at a time.
				while ((j<200) && (dist<0.2)) {
					dist=dist+distancia;
					
						// The bounds are strict, so a restaurant exactly on an edge of the box is
						// not counted. Rows with an empty lat are skipped.
						c= db.rawQuery("SELECT lat FROM restaurantes WHERE (tipo_vale=? and lat<>'' and (lat<? and lat>?) and (lon<? and lon>?))  LIMIT 500",
								new String[] { tipocapa, String.valueOf(lat_b+dist), String.valueOf(lat_b-dist), String.valueOf(lon_b+dist), String.valueOf(lon_b-dist) } );
						j=c.getCount();
						c.close();
						dist=dist+distancia;
				}
				return null;
			}

			@Override
			protected void onProgressUpdate(Void... nombre) {
			}
			 
			@Override
			protected void onPostExecute(Void pVoid) {
				// dist is final by now. That matters because the next task's constructor runs its
				// query with it right away.
				cargandoMapas.dismiss();
				db.close();
				Log.e("Base de Batos", "El thead para calcular distancia a terminado!");
				if (modo.equals("off")) {
					new Carga_Restaurantes_DB(tipocapa, "off").execute();	
					mapa.postInvalidate();	 
				} else {
					new Carga_Restaurantes_DB(tipocapa, "on").execute();	
					mapa.postInvalidate();	 
				}
			}
	}
	
	/*
	 * Carga_Restaurantes_DB
	 */
	public class Carga_Restaurantes_DB extends AsyncTask<Void, Integer, Void> {
		/**
		 * Loads every row of one layer type inside the box set by dist into a new Capas and into
		 * lista. The box is centred on lat/lon in mode "on" and on lat_c/lon_c in mode "off". The
		 * query runs in the constructor, so it uses the dist and coordinates current at
		 * construction. onPreExecute swaps in the new layer, doInBackground walks the cursor and
		 * publishes progress, and onPostExecute adds the layer to the map and closes the cursor
		 * and database.
		 */
		private ProgressDialog cargandoMapas = new ProgressDialog(Buscador.this);
		int i,j;
		Drawable marcador;
		Capas capa;
		Cursor c;
		String tipocapa;
		String modo;
		BaseDeDatos db2;
		SQLiteDatabase db;
		
		  public Carga_Restaurantes_DB(String tipocapa, String modo)
		   {
			   this.tipocapa=tipocapa;
			   this.modo=modo;
			   db2= new BaseDeDatos(Buscador.this, "db_calc", null, v_db);
			   db= db2.getWritableDatabase();
			   if (modo.equals("on")) {
				   c= db.rawQuery(" SELECT lat, lon, nombre, direccion, telefono FROM restaurantes WHERE (tipo_vale=? and lat<>'' and (lat<? and lat>?) and (lon<? and lon>?))  LIMIT 500",
						   new String[] { tipocapa, String.valueOf(lat+dist), String.valueOf(lat-dist), String.valueOf(lon+dist), String.valueOf(lon-dist) } );
				   // Row count, at most 500 because of the LIMIT; it serves as the progress
				   // maximum and for the few-results warning.
				   j=c.getCount();
			   } else {
				   c= db.rawQuery(" SELECT lat, lon, nombre, direccion, telefono FROM restaurantes WHERE (tipo_vale=? and lat<>'' and (lat<? and lat>?) and (lon<? and lon>?))  LIMIT 500",
						   new String[] { tipocapa, String.valueOf(lat_c+dist), String.valueOf(lat_c-dist), String.valueOf(lon_c+dist), String.valueOf(lon_c-dist) } );
				   j=c.getCount();
			   }
		   }
		 
		   protected void onPreExecute()
		   {
				// The old layer of the same type is removed and replaced by a new Capas, so the
				// previous search's markers disappear. capa is set only when tipocapa is one of
				// the three layer names.
				mapOverlays.remove(capa_om_off);
				if (tipocapa.equals("sodexo")) {
					mapOverlays.remove(capa_sodexo);
					marcador = getResources().getDrawable(R.drawable.capa_sodexo);
					capa_sodexo = new Capas(Buscador.this, marcador);
					capa= capa_sodexo;	
				}
				if (tipocapa.equals("ticket")) {
					mapOverlays.remove(capa_ticket);
					marcador = getResources().getDrawable(R.drawable.capa_ticket);
					capa_ticket = new Capas(Buscador.this, marcador);
					capa= capa_ticket;	
				}
				if (tipocapa.equals("gourmet")) {
					mapOverlays.remove(capa_gourmet);
					marcador = getResources().getDrawable(R.drawable.capa_gourmet);
					capa_gourmet = new Capas(Buscador.this, marcador);
					capa= capa_gourmet;	
				}
		       cargandoMapas.setMessage("Por favor espera...");
		       cargandoMapas.setTitle("Cargando Restaurantes");
		       cargandoMapas.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		       cargandoMapas.setCancelable(false);
		       cargandoMapas.setProgress(0);
		       cargandoMapas.setMax(j);
		       cargandoMapas.show();
		       i=0;
		   }
		 
		  @Override
		  protected Void doInBackground(Void... arg0) {
			  	// lista is static and shared, so it is emptied before this load refills it.
			  	if (!lista.isEmpty()) {
			  		lista.clear();
			  	}
			   try {
				   capa.clear();
		
				   capa_om_off.clear();
		
				   // Leemos la data
				   if (c.moveToFirst()) {
					   do {
						   double vlat = c.getDouble(0);
						   double vlon = c.getDouble(1);
						   String nombre = c.getString(2);
						   String direccion = c.getString(3);
						   String tlf = c.getString(4);
						   // Without an origin, no lista entry is added for the row.
						   if (locationA!= null) {
							   Location bLocation = new Location("reverseGeocoded");
				    	    		
							   bLocation.setLatitude(vlat);
							   bLocation.setLongitude(vlon);
				    	    		
							   d=midistancia(bLocation);
							   // d is in metres, so 1534 m shows as 1.53 Km and 1500 m as 1.5 Km,
							   // because the pattern drops trailing zeros. The decimal separator
							   // follows the default locale.
							   lista.add(putData(nombre, dosdecimales.format(d/1000)+" Km"));
						   }
						   String di = dosdecimales.format(d/1000)+" Km";
	
						   // The marker text packs four semicolon-separated fields (name, address,
						   // phone, distance), the same shape as the off-mode marker text.
						   String datos = nombre+";"+direccion+";"+tlf+";"+di;
	
						   capa.addLocalizacion(vlat, vlon, datos);
				    			
						   // Post-increment publishes 0 for the first row, so with j = 3 the bar
						   // shows 0, 1 and 2 out of 3.
						   publishProgress(i++);
					       } while(c.moveToNext());
					   }
			   } catch (Exception e) {
				   // Any failure while reading ends the walk; rows already added stay in the
				   // layer.
				   Log.e("Base de Batos", "Error al leer la base de datos");
			   }
			   return null;
		  }
		 
		  protected void onProgressUpdate(Integer... paso)
		  {
			  	  cargandoMapas.setProgress(paso[0]);
		  }
		 
		  protected void onPostExecute(Void pVoid)
		  {
			  // The new layer is appended after the removal in onPreExecute, so it draws above the
			  // layers still in the list.
			  mapOverlays.add(capa);
			  c.close();
			  db.close();
			  Log.e("Base de Batos", "El thead a terminado!");
			  // Fewer than 10 rows triggers the warning, e.g. a search that stopped at dist 0.204
			  // with only 4 rows.
			  if (j<10) {
				  Toast.makeText(getApplicationContext(), "No hay muchos restaurantes cerca de tu posicion... :( comprueba tu ubicacion", Toast.LENGTH_LONG).show();
			  }
			  if (modo.equals("off")) {
				  // In off mode a marker goes at the map centre used for the search, and
				  // capa_om_off is re-added after its removal in onPreExecute, so it draws on top.
				  capa_om_off.addLocalizacion(lat_c, lon_c, "Posicion GPS-Off;na;na;0 Km");
				  mapOverlays.add(capa_om_off);
			  }
			  cargandoMapas.dismiss();
			  mapa.postInvalidate();
		  }
	  }
	
	/*
	 * Traducir Direcciones a Posicion
	 */
	@SuppressWarnings("unused")
	public class pasa_direccion_a_lat extends AsyncTask<Void, Integer, Void> {
		/**
		 * Fills coordinates for rows of one layer type whose lat is empty. It joins address,
		 * locality and province with commas and geocodes each row on the background thread. The
		 * cursor is opened in the constructor, and progress runs from 0 to j-1.
		 */
		private ProgressDialog cargando = new ProgressDialog(Buscador.this);
		int i,j;
		Cursor c;
		String tipocapa;
		BaseDeDatos db2;
		SQLiteDatabase db;
		
	  	public pasa_direccion_a_lat(String tipocapa)
	  	{
		  this.tipocapa=tipocapa;
		  db2= new BaseDeDatos(Buscador.this, "db_calc", null, v_db);
		  db= db2.getWritableDatabase();
		  c= db.rawQuery(" SELECT _ID, direccion, localidad, provincia FROM restaurantes WHERE (tipo_vale=? and lat='') ", new String[] { tipocapa } );
		  j=c.getCount();
	  }
		 
	   protected void onPreExecute()
	   {
	       cargando.setMessage("Por favor espera...");
	       cargando.setTitle("Traduciendo Direcciones");
	       cargando.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	       cargando.setCancelable(false);
	       cargando.setProgress(0);
	       cargando.setMax(j);
	       cargando.show();
	   	   i=0;
	   }
		 
		  @Override
		  protected Void doInBackground(Void... arg0) {
			  
		   try {		   
			   if (c.moveToFirst()) {
				   do {
					   int id = c.getInt(0);
					   // E.g. columns "A 1", "B" and "C" give "A 1, B, C"; a null column appears
					   // as the text null.
					   String direccion = c.getString(1)+", "+c.getString(2)+", "+c.getString(3);
					   // Each call opens its own database handle and Geocoder, in addition to the
					   // handle this task holds.
					   pasa_direcciones_a_lat_y_lon (id, direccion, Buscador.this);				  	
					   publishProgress(i++);
				       } while(c.moveToNext());
				   }
		   } catch (Exception e) {
			   Log.e("Base de Batos", "Error al leer la base de datos");
		   }
	   
		   return null;
		  }
		 
		  protected void onProgressUpdate(Integer... paso)
		  {
			  	  cargando.setProgress(paso[0]);
		  }
		 
		  protected void onPostExecute(Void pVoid)
		  {
			  cargando.dismiss();
			  db.close();
		  }
	  }
	
	/*
	 * Traducir Lat y Lon a Direcciones
	 */
	@SuppressWarnings("unused")
	public  class pasa_lat_y_lon_a_direccion extends AsyncTask<Void, Integer, Void> {
		/**
		 * Reverse counterpart of the task above: for rows of one layer type with an empty
		 * provincia, it reverse-geocodes the stored lat and lon and writes the address fields back
		 * through get_direccion.
		 */
		private ProgressDialog cargando = new ProgressDialog(Buscador.this);
		int i,j;
		Cursor c;
		String tipocapa;
		BaseDeDatos db2;
		SQLiteDatabase db;
		
	  	public pasa_lat_y_lon_a_direccion(String tipocapa)
	  	{
		  this.tipocapa=tipocapa;
		  db2= new BaseDeDatos(Buscador.this, "db_calc", null, v_db);
		  db= db2.getWritableDatabase();
		  c= db.rawQuery(" SELECT _ID, lat, lon FROM restaurantes WHERE (tipo_vale=? and provincia='' ) ", new String[] { tipocapa } );
		  j=c.getCount();
	  }
		 
	   protected void onPreExecute()
	   {
	       cargando.setMessage("Por favor espera...");
	       cargando.setTitle("Traduciendo Direcciones");
	       cargando.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	       cargando.setCancelable(false);
	       cargando.setProgress(0);
	       cargando.setMax(j);
	       cargando.show();
	   	   i=0;
	   }
		 
		  @Override
		  protected Void doInBackground(Void... arg0) {
			  
		   try {		   
			   if (c.moveToFirst()) {
				   do {
					   int id = c.getInt(0);
					   double vlat = c.getDouble(1);
					   double vlon = c.getDouble(2);
					   // A row whose provincia is still empty afterwards, e.g. because geocoding
					   // found nothing, is selected again on the next run.
					   get_direccion(id, vlat, vlon, Buscador.this);		  	
					   publishProgress(i++);
				       } while(c.moveToNext());
				   }
		   } catch (Exception e) {
			   Log.e("Base de Batos", "Error al leer la base de datos");
		   }
	   
		   return null;
		  }
		 
		  protected void onProgressUpdate(Integer... paso)
		  {
			  	  cargando.setProgress(paso[0]);
		  }
		 
		  protected void onPostExecute(Void pVoid)
		  {
			  cargando.dismiss();
			  db.close();
		  }
	  }
	
	/*
	 * Clase que crea los puntos en el sistema GPS
	 */
	public class MiPosicion extends Overlay {
        /**
         * Draws the marker bitmap for the fix held in lat1/lon1, with the bitmap's bottom centre
         * on the point, only in the non-shadow pass. Because it reads the static fields, any
         * instance draws the current fix.
         */
        @SuppressWarnings("deprecation")
		public void draw(Canvas canvas, MapView mapa, boolean shadow)  {
                Projection projection = mapa.getProjection();
                GeoPoint geoPoint = new GeoPoint(lat1, lon1);
                if (shadow == false) {
                        Point centro= new Point();
                        projection.toPixels(geoPoint, centro);
                        Paint p=new Paint();
                        Bitmap bm = BitmapFactory.decodeResource(mapa.getResources(), R.drawable.marcador_google_maps);
                    	int ancho = bm.getWidth();
                    	int alto = bm.getHeight();
                        // E.g. a 40x60 bitmap over pixel (200,300) is drawn with its top-left at
                        // (180,240).
                        canvas.drawBitmap(bm, centro.x-ancho/2, centro.y-alto, p);
                }
        }
	} 
	
	
	/*
	 * Clase que detecta el GPS
	 */
	public class MiLocationListener implements LocationListener {
		/**
		 * Receives GPS fixes. Each fix replaces the position overlay, updates every static
		 * position field, moves locationA to the fix and recentres the map. Enable and disable
		 * events only show a toast.
		 */
		private Context context;
		private MapController mapController;

		MiLocationListener(Context context, MapController mapController) {
			this.context = context;
	    	this.mapController = mapController;
		}

		@Override
		public void onLocationChanged(Location location) {
			
			// The previous marker is removed first, so only one MiPosicion stays in the overlay
			// list.
			mapOverlays.remove(om);
			lat1 = (int)(location.getLatitude() * 1E6);
			lon1 = (int)(location.getLongitude() * 1E6);
			locationA = location;
			lat = location.getLatitude();
	    	lon = location.getLongitude();
	    	miPunto = new GeoPoint(lat1, lon1);
	        mapController.animateTo(miPunto);
	        om = new MiPosicion();
			mapOverlays.add(om);
			mapa.postInvalidate();
		}

		@Override
		public void onProviderDisabled(String provider) {
			Toast.makeText(context, "GPS desactivado, por favor activa el GPS", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onProviderEnabled(String provider) {
			Toast.makeText(context, "GPS activado", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}
}
