package es.mitevex.calculadoraticket;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer of markers on the map, one per restaurant. A tap on a marker opens
 * CustonDialogRestaurantesInfo with that marker's "nombre;direccion;telefono;distancia" text.
 * Markers are added from the loading task's thread, hence the synchronized methods.
 */
public class Capas extends Overlay {
	private Context context;
	private Drawable marcador;
	private List<GeoPoint> puntos = new ArrayList<GeoPoint>();
	private List<String> datos = new ArrayList<String>();

	public Capas(Context context, Drawable marcador) {
		this.context = context;
		this.marcador = marcador;
		// The marker stands with the middle of its bottom edge on the point.
		marcador.setBounds(-marcador.getIntrinsicWidth() / 2, -marcador.getIntrinsicHeight(),
				marcador.getIntrinsicWidth() / 2, 0);
	}

	/** lat and lon in degrees. */
	public synchronized void addLocalizacion(double lat, double lon, String datos) {
		puntos.add(new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6)));
		this.datos.add(datos);
	}

	public synchronized void clear() {
		puntos.clear();
		datos.clear();
	}

	@Override
	public synchronized void draw(Canvas canvas, MapView mapa, boolean shadow) {
		if (shadow) {
			return;
		}
		Point p = new Point();
		for (GeoPoint punto : puntos) {
			mapa.getProjection().toPixels(punto, p);
			canvas.save();
			canvas.translate(p.x, p.y);
			marcador.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public synchronized boolean onTap(GeoPoint toque, MapView mapa) {
		Point t = mapa.getProjection().toPixels(toque, null);
		Point p = new Point();
		Rect r = marcador.getBounds();
		// The last marker drawn is on top, so it takes the tap.
		for (int i = puntos.size() - 1; i >= 0; i--) {
			mapa.getProjection().toPixels(puntos.get(i), p);
			if (r.contains(t.x - p.x, t.y - p.y)) {
				Intent intent = new Intent(context, CustonDialogRestaurantesInfo.class);
				intent.putExtra("datos", datos.get(i));
				context.startActivity(intent);
				return true;
			}
		}
		return false;
	}
}
