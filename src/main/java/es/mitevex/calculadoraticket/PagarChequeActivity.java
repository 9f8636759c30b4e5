/*
 * Asks for a number of cheques and a value per cheque, with the value prefilled from the stored
 * "ValorTicket" setting, and returns their product to the caller as an activity result. Accepting
 * finishes with RESULT_OK, and cancelling finishes with RESULT_CANCELED and no extras.
 */
package es.mitevex.calculadoraticket;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import java.text.DecimalFormat;

public class PagarChequeActivity extends Activity {

	EditText n_cheque, imp_cheque;
	DecimalFormat dosdecimales;

	int EFECTIVO = 1, CHEQUE = 2;

	@Override

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pago_cheque);

		n_cheque = (EditText) findViewById(R.id.ncheques);
		imp_cheque = (EditText) findViewById(R.id.valorcheque);
		imp_cheque.setText(recuperar("ValorTicket"));

	}

	public void aceptar(View v) {
		// Both fields must hold numeric text, because empty text makes parseInt or Double.valueOf
		// throw. For example, 3 cheques of 7.5 give r = 22.5, which is sent as "cheque" = "22.5"
		// and "ncheque" = "3 x 7.5".
		int n = Integer.parseInt(n_cheque.getText().toString());
		Double valor = Double.valueOf(imp_cheque.getText().toString());
		Double r = valor * n;

		Intent data = new Intent();
		data.putExtra("cheque", r+"");
		data.putExtra("ncheque", n+" x "+valor);
		// The receiver reads "tipo" to decide which extras to read.
		data.putExtra("tipo", "cheque");
		setResult(RESULT_OK, data);
		finish();
	}

	public void cancelar(View v) {
		Intent data = new Intent();
		setResult(RESULT_CANCELED, data);
		finish();
	}

	public String recuperar(String parametro) {
		SharedPreferences settings;
		settings = this.getSharedPreferences("nombrefichero",
				MODE_PRIVATE);
		// A key that was never saved gives an empty string, which leaves the value field blank.
		return settings.getString(parametro,"");
	}

}
