/*
 * Runs a payment session for a bill amount passed in the "factura" extra. It opens the cash or
 * cheque screens, and each accepted result adds a row to lista_pagos and lowers the amount still
 * owed. Payments add up in resta, and resultado holds factura minus resta. The header then shows
 * what is left or, once the bill is covered, the tip.
 */
package es.mitevex.calculadoraticket;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PagarListaActivity extends ListActivity {

	/**
	 * The list is static, so it outlives the activity instance, and onCreate empties it so each
	 * session starts with no rows.
	 */
	public static ArrayList<Map<String, String>> lista_pagos = new ArrayList<Map<String, String>>();
	int EFECTIVO = 1, CHEQUE = 1;
	TextView text;
	Double factura, resta, resultado;
	static String divisa = "";
	DecimalFormat dosdecimales;


	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pago_lista);

		if (!lista_pagos.isEmpty())
			lista_pagos.clear();
		resta = 0.0;
		text = (TextView) findViewById(R.id.text);
		Intent i = getIntent();
		// A missing "factura" key reads as 0.0.
		factura = (i.getExtras()).getDouble("factura");
		divisa = recuperar("Divisa");
		text.setText("Factura a pagar: " + factura + " " + divisa + "\n"
				+ "Resta por pagar: " + factura + " " + divisa);
		Cargar_Lista();
	}

	protected void Cargar_Lista() {

		String[] from = new String[] { "tipo", "cantidad" };

		// Each row's "tipo" value goes to text1 and its "cantidad" value goes to text2. A new
		// adapter is set on each call, which makes newly added rows appear.
		SimpleAdapter adapter = new SimpleAdapter(this, lista_pagos,
				android.R.layout.simple_list_item_2, from, new int[] {
						android.R.id.text1, android.R.id.text2 });

		ListView lisViewPagos = (ListView) findViewById(android.R.id.list);
		lisViewPagos.setAdapter(adapter);

	}

	public void efectivo(View v) {
		Intent i = new Intent();
		i.setClass(this, PagarEfectivoActivity.class);
		startActivityForResult(i, EFECTIVO);
	}

	public void cheque(View v) {
		Intent i = new Intent();
		i.setClass(this, PagarChequeActivity.class);
		startActivityForResult(i, CHEQUE);
	}

	@Override
	public synchronized void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// Cancelled screens change nothing here.
		if (resultCode == RESULT_OK) {
			dosdecimales = new DecimalFormat("###.##");

			Bundle res = data.getExtras();
			// The branch is chosen from the "tipo" extra, not from requestCode.
			String tipo = res.getString("tipo");

			if (tipo.equals("efectivo")) {
				Double efec = Double.valueOf(res.getString("efectivo"));
				resta = resta + efec;
				resultado = factura - resta;
				// Cash amounts keep Double's own text, such as 30.0, while cheque totals go
				// through dosdecimales.
				lista_pagos.add(putData("Efectivo", efec + " " + divisa));

			}

			else if (tipo.equals("cheque")) {
				Double efec = Double.valueOf(res.getString("cheque"));
				resta = resta + efec;
				resultado = factura - resta;
				lista_pagos.add(putData(
						"Cheques (" + res.getString("ncheque") + " " + divisa
								+ ")", dosdecimales.format(efec) + " " + divisa));
			}

			Cargar_Lista();


			// For example, factura 50, then cash 30, then cheques 22.5 give resta 52.5 and
			// resultado -2.5, so 0 remains and the tip shows 2.5. The "###.##" pattern drops
			// trailing zeros, so 20.0 shows as 20.
			if (resultado <= 0) {
				text.setText(getResources()
						.getString(R.string.factura_a_pagar) + " " + factura
						+ " " + divisa + "\n"
						+ getResources().getString(R.string.resta_pagar)
						+ " 0\n" + getResources().getString(R.string.y_dejaras)
						+ " "
						+ getResources().getString(R.string.propina) + " "
						+ dosdecimales.format(Math.abs(resultado)) + " "
						+ divisa);

			} else {
				text.setText(getResources()
						.getString(R.string.factura_a_pagar) + " " + factura
						+ " " + divisa + "\n"
						+ getResources().getString(R.string.resta_pagar) + " "
						+ dosdecimales.format(resultado) + " " + divisa);
			}
		}

	}

	private HashMap<String, String> putData(String tipo, String cantidad) {
		HashMap<String, String> item = new HashMap<String, String>();
		item.put("tipo", tipo);
		item.put("cantidad", cantidad);
		return item;
	}

	public String recuperar(String parametro) {
		SharedPreferences settings;
		settings = this.getSharedPreferences("nombrefichero",
				MODE_PRIVATE);
		// Reads the "nombrefichero" file, not the default preferences, and gives "" when no
		// currency is stored.
		return settings.getString(parametro,"");
	}

}
