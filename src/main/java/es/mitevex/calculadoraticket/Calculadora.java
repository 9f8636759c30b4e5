/*
 * Splits a restaurant bill among diners who pay partly with meal vouchers of a fixed value and the
 * rest in cash. A tap on calculate reads four fields and works out the whole vouchers each diner
 * can use, optionally capped per person, and the cash each diner still owes. It also works out how
 * many vouchers in total would cover the whole bill, with the surplus left as a tip. The voucher
 * value and the chosen currency are kept in the "nombrefichero" preferences file, which the
 * restaurant info screen also writes to. The menu changes the currency, opens the about screen or
 * exits, and the back key asks for confirmation first.
 */
package es.mitevex.calculadoraticket;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;

public class Calculadora extends Activity {
	int tperson;
	double efectivo,factu,propina,vticket;
    private EditText comensales,valorticket,factura,max_ticket;
    static int comensal,nticket,max;
    DecimalFormat dosdecimales;
    private TextView eurosxpersona,ticketxpersona,total_te,solo_t;
    String solo_ticket;
    static String divisa="",ValueValue;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calculadora);
        // define the button and link to id in the XML
        final Button calcular = (Button)findViewById(R.id.calcular);
        comensales = (EditText)findViewById(R.id.comensales); 
        valorticket = (EditText)findViewById(R.id.valorticket);
        factura = (EditText)findViewById(R.id.factura);
        max_ticket = (EditText)findViewById(R.id.maxTicket);
        eurosxpersona = (TextView)findViewById(R.id.eurosxpersona);
        ticketxpersona = (TextView)findViewById(R.id.ticketxpersona);
        total_te = (TextView)findViewById(R.id.total_te);
        solo_t = (TextView)findViewById(R.id.soloticket);
        // Restores the last voucher value, which the click handler saves on every tap. recuperar
        // returns an empty string when nothing was saved yet.
        valorticket.setText(this.recuperar("ValorTicket"));
        divisa = recuperar("Divisa");
        // An empty result means no currency was ever chosen, so Euros becomes the default and is
        // stored, and later launches skip this branch.
        if (divisa.equals("")){
        divisa = "Euros";
        this.salvar("Divisa", "Euros");
        }
        escribedivisa();
        
        calcular.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        			// Emptiness of each field is tested first, so the short-circuiting || never
        			// reaches the parse calls on empty text. Only the diner count and voucher
        			// value are then rejected when zero, since both are divisors below.
        			if (comensales.getText().length()== 0 ||valorticket.getText().length()== 0 ||factura.getText().length()== 0 ||max_ticket.getText().length()== 0
        					|| Integer.parseInt(comensales.getText().toString())== 0 || Double.parseDouble(valorticket.getText().toString())== 0){	        			
        				Toast error= Toast.makeText(getApplicationContext(), "Por favor rellene todos los campos", Toast.LENGTH_LONG);
      					error.show();
        			} else {
        				max=Integer.parseInt(max_ticket.getText().toString());
        				// A positive limit caps the vouchers per diner; zero or a negative value
        				// means no cap.
        				if (max > 0){
        				dosdecimales = new DecimalFormat("###.##");
        				tperson = 0;
        				comensal = Integer.parseInt(comensales.getText().toString());
        				vticket = new Double(valorticket.getText().toString());
        				factu = new Double(factura.getText().toString());
        				// Counts up until tperson reaches or passes each diner's share measured in
        				// vouchers, then steps back once if it overshot, leaving the whole number
        				// of vouchers that fit. Example: bill 50, 2 diners and voucher 9 give 25/9
        				// ≈ 2.78, so the loop stops at 3 and the check drops it to 2. A share of
        				// exactly 27 stops at 3 and keeps it.
        				while ((factu/comensal/vticket)>tperson){
        				tperson++;}
        				if (tperson>((factu/comensal/vticket))){
        				tperson--;
        				}
        				if (tperson > max) tperson=max;
        				// Cash per diner is the share minus the value of the vouchers used: 25 -
        				// 2*9 = 7 in the example, or 25 - 1*9 = 16 with a limit of 1.
        				efectivo=(factu/comensal-((tperson)*vticket));
        				propina=(factu/comensal-((tperson)*vticket));
        				} else {
        			    dosdecimales = new DecimalFormat("###.##");
        				tperson = 0;
        				comensal = Integer.parseInt(comensales.getText().toString());
        				vticket = new Double(valorticket.getText().toString());
        				factu = new Double(factura.getText().toString());
        				while ((factu/comensal/vticket)>tperson){
        				tperson++;
        				}
        				if (tperson>((factu/comensal/vticket))){
        				tperson--;
        				}
        				efectivo=(factu/comensal-((tperson)*vticket));
        				propina=(factu/comensal-((tperson)*vticket));	
        				}
        				String EfectivoxPersona= getResources().getString(R.string.efectivoxpersona)+' '+dosdecimales.format(factu/comensal)+' '+divisa;
        		        String xPersona= getResources().getString(R.string.por_persona)+' '+tperson+' '+"Ticket " +getResources().getString(R.string.y)+' '+dosdecimales.format(efectivo)+' '+divisa;
        		        String total= getResources().getString(R.string.total_persona)+' '+(tperson*comensal)+' '+"Ticket " +getResources().getString(R.string.y)+' '+dosdecimales.format(efectivo*comensal)+' '+divisa;
        		        // tickets extra needed to cover the remaining cash; the excess is left as tip
        		        int tpropina=1;
        		        // tpropina starts at 1, so at least one extra voucher is counted even when
        		        // no cash remains. In the example 9*1-14 is negative and 9*2-14 is 4, so 2
        		        // extra vouchers are counted, 6 in total, leaving 4 as tip.
        		        while ((vticket*tpropina-efectivo*comensal)<0){
        		        	tpropina++;}
        		            // With a limit set, more tickets in total than the limit for all diners
        		            // shows the limit message instead of the count.
        		            if (((tperson*comensal)+tpropina)>max*comensal && max>0){
        		            	// In the example with limit 2, the 6 vouchers exceed 2*2 = 4, so
        		            	// this message is shown.
        		            	solo_ticket= getResources().getString(R.string.maxTicket2);
        		            	} else {
        		                solo_ticket= getResources().getString(R.string.total_persona)+' '+((tperson*comensal)+tpropina)+' '+"Ticket " +getResources().getString(R.string.y_dejaras)+' '+dosdecimales.format((vticket*tpropina-efectivo*comensal))+' '+divisa+' '+getResources().getString(R.string.propina);
        		                }
        		        eurosxpersona.setText(EfectivoxPersona);
        		        ticketxpersona.setText(xPersona);
        		        total_te.setText(total);
        		        solo_t.setText(solo_ticket);
        			}
        			// Runs on every tap, even when the fields were rejected, so the voucher value
        			// persists without a successful calculation.
        			salvar("ValorTicket",valorticket.getText().toString().trim());
        	}});
     }
    
    
    /**
     * Opens the payment list with the bill amount as a Double extra named "factura"; only an empty
     * field is refused here.
     */
    public void pagar(View view){
    	if (factura.getText().length()== 0){
    	Toast error= Toast.makeText(getApplicationContext(), "Por favor, introduce el valor de la FACTURA", Toast.LENGTH_LONG);
    	error.show();
    	} else {
    	Intent i = new Intent();
    	i.setClass(this, PagarListaActivity.class);
    	i.putExtra("factura",Double.valueOf(factura.getText().toString()));
    	startActivity(i);
    	}
    }
    
    /**
     * Writes one string to the private preferences file and commits synchronously, so the value is
     * stored when the method returns.
     */
    public void salvar (String parametro, String valor){
		SharedPreferences preferencias=getSharedPreferences("nombrefichero",MODE_PRIVATE);
		SharedPreferences.Editor editor=preferencias.edit();
		editor.putString(parametro, valor);
		editor.commit();
		}
		
	public String recuperar(String parametro){
		SharedPreferences preferencias=getSharedPreferences("nombrefichero", MODE_PRIVATE);
		String valor=preferencias.getString(parametro,"");
		return valor;
		}
		
	/**
	 * Resets all four result lines to zero amounts labelled with the current currency, clearing
	 * any earlier result; runs at start-up and after each currency change.
	 */
	public void escribedivisa(){
	String EfectivoxPersona= getResources().getString(R.string.efectivoxpersona)+' '+0+' '+divisa;
    String xPersona= getResources().getString(R.string.por_persona)+' '+0+' '+"Ticket " +getResources().getString(R.string.y)+' '+0+' '+divisa;
    String total= getResources().getString(R.string.total_persona)+' '+0+' '+"Ticket " +getResources().getString(R.string.y)+' '+0+' '+divisa;
    String solo_ticket= getResources().getString(R.string.total_persona)+' '+0+' '+"Ticket " +getResources().getString(R.string.y_dejaras)+' '+0+' '+divisa+' '+getResources().getString(R.string.propina);
    eurosxpersona.setText(EfectivoxPersona);
    ticketxpersona.setText(xPersona);
    total_te.setText(total);
    solo_t.setText(solo_ticket);
    }
	
 	/**
 	 * Builds dialogs requested through showDialog. Dialog 1 is the exit confirmation opened by the
 	 * back key: yes finishes the activity and no only dismisses the dialog.
 	 */
 	public Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			AlertDialog.Builder salir =new AlertDialog.Builder(this);
			salir.setMessage(R.string.quieresSalir)
			.setCancelable(false)
			.setPositiveButton(R.string.si, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			Calculadora.this.finish();
			}
			}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id){	
		    dialog.cancel();
			}
			});
			return salir.create();
		case 2:
			ProgressDialog.show(this, "", "Cargando, por favor espere...", true);
			break;
		case 3:
			AlertDialog newDialog = new AlertDialog.Builder(this).create();
			LayoutInflater inflater = (LayoutInflater) getApplicationContext()
			.getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.info,(ViewGroup) findViewById(R.id.layout_root));

			TextView text = (TextView) layout.findViewById(R.id.text);
			text.setText("Hello, this is a custom dialog!");
			ImageView image = (ImageView) layout.findViewById(R.id.image);
			image.setImageResource(R.drawable.icono3);

			newDialog.setView(layout);
			return newDialog;

		}
		return null;
	}
    
	/**
	 * Checks the item whose currency word matches divisa; the strings must match those set in
	 * onOptionsItemSelected exactly, including the lowercase reais.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflamos el menú principal 
		getMenuInflater().inflate(R.menu.menuprincipal, menu);
		if (divisa.equals("Euros"))
		menu.findItem(R.id.divisaeuro).setChecked(true);
		if (divisa.equals("Dolares"))
			menu.findItem(R.id.divisadolar).setChecked(true);
		if (divisa.equals("Libras"))
			menu.findItem(R.id.divisalibra).setChecked(true);
		if (divisa.equals("reais"))
			menu.findItem(R.id.divisareal).setChecked(true);
		return true;	
		}
		
	/**
	 * Each currency item stores its word, persists it under the Divisa key and redraws the zeroed
	 * results. Unknown items return false so the default handling applies.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retorno = true;
		Intent i = new Intent();
		switch (item.getItemId()) {
		case R.id.menuAcercaDe:
		i.setClass(this, AcercaDe.class);
		startActivity(i);
		break;
		case R.id.menuSalir:
		finish();
		break;
		case R.id.divisaeuro:
		item.setChecked(true);
		this.divisa="Euros";
		this.salvar("Divisa", divisa);
		this.escribedivisa();
		break;
		case R.id.divisadolar:
		item.setChecked(true);
		this.divisa="Dolares";
		this.salvar("Divisa", divisa);
		this.escribedivisa();
		break;
		case R.id.divisalibra:
		item.setChecked(true);
		this.divisa="Libras";
		this.salvar("Divisa", divisa);
		this.escribedivisa();
		break;
		case R.id.divisareal:
		item.setChecked(true);
		this.divisa="reais";
		this.salvar("Divisa", divisa);
		this.escribedivisa();
		break;
		default:
		retorno = false;
		break;
		}	
		return retorno;
		}
		
	/**
	 * Only the first back event of a press opens the exit dialog and is consumed; repeats from a
	 * held key and all other keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
		showDialog(1);
		} else {
		return super.onKeyDown(keyCode, event);
		}
		return true;
	}
}
