/*
 * Shows the details of one restaurant, passed in as a single semicolon-separated string, and
 * offers to call its phone or navigate to its address. Both actions share one usage counter,
 * "pro_ir", in the "nombrefichero" preferences. Each allowed use increments it, and once it
 * reaches 10 taps open dialog 4 instead, which links to a store page.
 */
package es.mitevex.calculadoraticket;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class CustonDialogRestaurantesInfo extends Activity {
	private String datos;
	String tlf;
	 public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.info);
	        final TextView nombre = (TextView)findViewById(R.id.nombre);
	        final TextView direccion = (TextView)findViewById(R.id.direccion);
	        final TextView telefono = (TextView)findViewById(R.id.telefono);
	        final TextView distancia = (TextView)findViewById(R.id.distancia);	        
	        Button aceptar = (Button)findViewById(R.id.aceptar);
	        Button llamar = (Button)findViewById(R.id.llamar);
	        Button ir = (Button)findViewById(R.id.ir);
	        datos = this.getIntent().getStringExtra("datos");
	        // The extra must hold at least four fields in the order name, address, phone,
	        // distance. String.split drops trailing empty fields, so an empty distance leaves too
	        // few entries and the indexing below throws.
	        String datalist[] = datos.split(";");
			String nombre_db = datalist[0];
			String direccion_db = datalist[1];
			String telefono_db = datalist[2];
			String distancia_db = datalist[3];
			tlf = datalist[2];
			
			// An empty address is shown as "no especificado", and this replaced text is also what
			// the navigation button sends.
			if (direccion_db.equals("")){
		    		direccion_db ="no especificado";
	    	}
			final String direccion_final = direccion_db;
			nombre.setText(nombre_db);
			direccion.setText(direccion_db);
			telefono.setText(telefono_db);
			distancia.setText(distancia_db);
			
			aceptar.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					CustonDialogRestaurantesInfo.this.finish();}});
			
			llamar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		    // A missing counter reads as 0. A stored 9 allows one more use and saves 10, after
		    // which every tap opens dialog 4.
		    int pro = recuperar_version("pro_ir");
		    if (pro < 10){
		    	pro++;
		    	salvar_version("pro_ir",pro);
		    	Intent intent = new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:" + tlf));
		    	// Finishing before startActivity closes this screen as the dialer opens, while the
		    	// navigation button below leaves it open.
		    	CustonDialogRestaurantesInfo.this.finish();
		    	startActivity(intent);
		    } else {
		    	showDialog(4);
		    }
	    }});
			ir.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
			    int pro = recuperar_version("pro_ir");
			    if (pro < 10){
			    	pro++;
			    	salvar_version("pro_ir",pro);
			    	// Spaces become + so the address forms the q= query of the navigation URI.
			    	String ir =direccion_final.replace(" ", "+");
			    	Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("google.navigation:q="+ir));
			    	startActivity(intent);
			    } else {
			    	showDialog(4);
			    }
			  }});
	}
	 
		public Dialog onCreateDialog(int id) {
		switch (id) { 
		case 4:
		AlertDialog.Builder compra_pro =new AlertDialog.Builder(this);
		compra_pro.setTitle("Periodo de prueba finalizado");
		compra_pro.setMessage("Hola! utilizaste esta opcion 10 veces, si te parecio util esta funcion, invitame a una cerveza descargandote la version PRO")
		.setCancelable(false)
		.setPositiveButton("Version PRO", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
		Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://market.android.com/details?id=es.mitevex.calculadoraticketPRO"));
		startActivity(intent);
		}
		}).setNegativeButton("No, Gracias", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog,int id){	
		dialog.cancel();
		}
		});
		return compra_pro.create();
		 
		}
		return null;
		}
	
	 /**
	  * Stores an int counter in the same preferences file that Calculadora uses for its string
	  * settings.
	  */
	 public void salvar_version (String parametro, int valor){
			String clave=parametro;
			int dato=valor;
			SharedPreferences preferencias=getSharedPreferences("nombrefichero",MODE_PRIVATE);
			SharedPreferences.Editor editor=preferencias.edit();
			editor.putInt(clave, dato);
			editor.commit();
			}
	 	public int recuperar_version (String parametro){
			String clave=parametro;
			SharedPreferences preferencias=getSharedPreferences("nombrefichero", MODE_PRIVATE);
			int valor=preferencias.getInt(clave,0);
			return valor;
			}
}
