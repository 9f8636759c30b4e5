package es.mitevex.calculadoraticket;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Menu;
import android.view.Window;
import android.widget.PopupMenu;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowViewGroup;

/** Starts the app from its launcher, as a user does, and runs its background tasks in order. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { PruebaBase.SombraTabHost.class, PruebaBase.SombraTabSpec.class,
		PruebaBase.SombraTabActivity.class, PruebaBase.SombraSandbox.class, PruebaBase.SombraGeocoder.class,
		PruebaBase.SombraLocationManager.class })
public abstract class PruebaBase {
	Application app;
	Inicio inicio;
	ActivityController<? extends Activity> control;
	final List<Runnable> tareas = new ArrayList<Runnable>();
	/** Runs each background task as soon as it is started, before the code that started it goes on. */
	boolean enSeguida;

	@Before
	public void preparar() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ShadowPausedAsyncTask.overrideExecutor(r -> {
			if (enSeguida) r.run();
			else tareas.add(r);
		});
		SombraGeocoder.porNombre.clear();
		SombraGeocoder.porPosicion.clear();
		SombraLocationManager.ultima = null;
	}

	static Location sitio(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	@SuppressWarnings("unchecked")
	Inicio arrancar() throws Exception {
		Intent lanzador = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> clase = (Class<? extends Activity>) Class.forName(lanzador.getComponent().getClassName());
		control = Robolectric.buildActivity(clase, lanzador).setup();
		inicio = (Inicio) control.get();
		return inicio;
	}

	Calculadora calculadora() throws Exception {
		return (Calculadora) arrancar().getLocalActivityManager().getActivity("calculadora");
	}

	Buscador buscador() throws Exception {
		arrancar().getTabHost().setCurrentTab(1);
		esperar();
		return (Buscador) inicio.getLocalActivityManager().getActivity("mapa");
	}

	/** Runs the queued background tasks, each followed by its results on the main thread. */
	void esperar() {
		shadowOf(Looper.getMainLooper()).idle();
		while (!tareas.isEmpty()) {
			tareas.remove(0).run();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Opens the launcher's options menu, as the current tab fills it. */
	Menu menu() {
		Menu menu = new PopupMenu(inicio, null).getMenu();
		inicio.onPrepareOptionsMenu(menu);
		return menu;
	}

	void elegir(int opcion) {
		inicio.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu().findItem(opcion));
	}

	Intent siguiente() {
		return shadowOf(app).getNextStartedActivity();
	}

	// These four let the framework's own TabHost and TabActivity run, so the tabs start their
	// activities.
	@Implements(TabHost.class)
	public static class SombraTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class SombraTabSpec {
	}

	@Implements(TabActivity.class)
	public static class SombraTabActivity extends ShadowActivityGroup {
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class SombraSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	/**
	 * Robolectric keeps one LocationManager state per context; a device has one last known
	 * position for every activity.
	 */
	@Implements(LocationManager.class)
	public static class SombraLocationManager extends ShadowLocationManager {
		static Location ultima;

		@Implementation
		@Override
		protected Location getLastKnownLocation(String proveedor) {
			return ultima;
		}
	}

	/** Answers from the lists a test fills. */
	@Implements(Geocoder.class)
	public static class SombraGeocoder {
		static final List<Address> porNombre = new ArrayList<Address>();
		static final List<Address> porPosicion = new ArrayList<Address>();

		@Implementation
		protected List<Address> getFromLocationName(String nombre, int max) {
			return porNombre;
		}

		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) {
			return porPosicion;
		}
	}
}
