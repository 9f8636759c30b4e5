package es.mitevex.calculadoraticket;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The restaurant database. The app ships it in res/raw split in six parts; createDataBase joins
 * them, in order, into the app's own database file (DB_PATH + DB_NAME) when it is not there yet.
 */
public class BaseDeDatos extends SQLiteOpenHelper {

	// Folder of the file that getWritableDatabase opens; set again from the context on each new
	// helper.
	public static String DB_PATH = "/data/data/es.mitevex.calculadoraticket/databases/";
	public static String DB_NAME = "db_calc";
	private static final int[] PARTES = { R.raw.db_calc_aa, R.raw.db_calc_ab, R.raw.db_calc_ac,
			R.raw.db_calc_ad, R.raw.db_calc_ae, R.raw.db_calc_af };
	private final Context context;
	private SQLiteDatabase baseDeDatos;

	public BaseDeDatos(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
	}

	public void createDataBase() throws IOException {
		if (new File(DB_PATH, DB_NAME).exists()) {
			return;
		}
		// Makes the databases folder; the empty database is closed before it is overwritten.
		getReadableDatabase();
		close();
		OutputStream salida = new FileOutputStream(DB_PATH + DB_NAME);
		byte[] buffer = new byte[1024];
		for (int parte : PARTES) {
			InputStream entrada = context.getResources().openRawResource(parte);
			int leidos;
			while ((leidos = entrada.read(buffer)) > 0) {
				salida.write(buffer, 0, leidos);
			}
			entrada.close();
		}
		salida.close();
	}

	public void openDataBase() throws SQLException {
		baseDeDatos = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
