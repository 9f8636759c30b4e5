/*
 * Shows the about screen with three buttons. One opens the app's store page through an ACTION_VIEW
 * intent. One hands a prefilled plain-text email to a chooser so the user can pick a mail app. The
 * third closes this screen and returns to whichever activity started it.
 */
package es.mitevex.calculadoraticket;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class AcercaDe extends Activity{
	
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.about);
	  
	    final Button cafe = (Button)findViewById(R.id.cafe);
	    final Button mail = (Button)findViewById(R.id.mail);
	    final Button atras = (Button)findViewById(R.id.atras);
		cafe.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		    
				Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://market.android.com/details?id=es.mitevex.calculadoraticket"));//START ACTIVITY market
                startActivity(intent);
		    }
		});	  
		mail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// EXTRA_EMAIL takes an array of addresses, and createChooser below shows the app
				// picker instead of going straight to a default handler.
				Intent mail = new Intent(android.content.Intent.ACTION_SEND);
			    mail.setType("text/plain");
			    mail.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "contacto@correo.example" });
				mail.putExtra(android.content.Intent.EXTRA_SUBJECT, "Calculadora Ticket");
				mail.putExtra(android.content.Intent.EXTRA_TEXT, "pon aqui tu comentario!");
				AcercaDe.this.startActivity(Intent.createChooser(mail, "Enviame un email..."));
			}
		});  
	    atras.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AcercaDe.this.finish();
		  }
	    });
	}
}
