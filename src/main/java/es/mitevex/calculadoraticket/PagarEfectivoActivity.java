/*
 * Returns one cash amount to the calling activity, or cancels with no extras.
 */
package es.mitevex.calculadoraticket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

public class PagarEfectivoActivity extends Activity {

	EditText efect;
	int EFECTIVO = 1, CHEQUE = 2;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pago_efectivo);

		efect = (EditText) findViewById(R.id.efectivo);
	}

	public void aceptar(View v) {

		Intent data = new Intent();
		// The text goes back unparsed, and the receiver converts it with Double.valueOf, so it
		// must be numeric there.
		data.putExtra("efectivo", efect.getText().toString());
		data.putExtra("tipo", "efectivo");
		setResult(RESULT_OK, data);
		finish();

	}

	public void cancelar(View v) {
		Intent data = new Intent();
		setResult(RESULT_CANCELED, data);
		finish();
	}

}
