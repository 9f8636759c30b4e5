/*
 * Lists restaurants from the shared list Buscador.lista, sorted by distance, with name and
 * distance on two lines, and opens the info screen for the tapped entry. Sorting mutates that
 * shared list in place, so its order also changes for any other code that reads it.
 */
package es.mitevex.calculadoraticket;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class ListadoRestaurantes extends ListActivity{
	 public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.listado_restaurantes);
	        String[] from = {"nombre","distancia"};
	        
	        // Each distancia value must contain a space. The number before the first space is read
	        // with its decimal comma turned into a dot, so "1,5 ..." compares as 1.5 and entries
	        // sort nearest first; a value without a space makes substring throw.
	        Collections.sort(Buscador.lista,
	        		   new Comparator() {
	        		     public int compare(Object one, Object two) {
	        		         @SuppressWarnings("unchecked")
							HashMap<String,String> mapOne = (HashMap<String,String>)one;
	        		       @SuppressWarnings("unchecked")
						   HashMap<String,String>mapTwo = (HashMap<String,String>)two;
	        			   String t1 = mapOne.get("distancia");
	        			   String t2 = mapTwo.get("distancia");
	        			   t1 = t1.substring(0,t1.indexOf(" "));
	            		   t2 = t2.substring(0,t2.indexOf(" "));
	        			   t1 = t1.replace(",", ".");
	            		   t2 = t2.replace(",", ".");
	            		   Float float1 = Float.valueOf(t1);
	            		   Float float2 = Float.valueOf(t2);
	        		       
	        		       return float1.compareTo(float2);
	        		   }
	        		 }) ;
	        
	        
	        // Keys in from map in order to text1 and text2, so the name goes on the first line and
	        // the distance on the second.
	        SimpleAdapter adapter = new SimpleAdapter(this,Buscador.lista,android.R.layout.simple_list_item_2,
	        		from,                         
	                new int[] {android.R.id.text1, android.R.id.text2});
	        
	        ListView listView = (ListView) findViewById(android.R.id.list);
	        
	        listView.setAdapter(adapter);
	        
	        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	             
	            public void onItemClick(AdapterView<?> parent,View view,int position, long id){//recuperando de ListView            
	                 SimpleAdapter la = (SimpleAdapter) parent.getAdapter();         
	                 HashMap<String,String> map1 = (HashMap<String,String>) la.getItem(position);
	                 String nombre = map1.get("nombre");
	                 String distancia =  map1.get("distancia");
	    	    		// Builds the four-field string that CustonDialogRestaurantesInfo splits on
	    	    		// ';', with placeholder text in the address and phone positions.
	    	    		String etiqueta =nombre+";"+"Proximamente;Proximamente;"+distancia;
	    	    	Intent i = new Intent();//START ACTIVITY
	    	    	i.setClass(view.getContext(), CustonDialogRestaurantesInfo.class);//START ACTIVITY
	    	    	i.putExtra("datos",etiqueta);
	    	    	view.getContext().startActivity(i);
	            }
	             
	            protected void devuelveParametros(String resultado) {
	            	Intent data = new Intent();  
	            	data.putExtra("resultado", resultado);  
	            	setResult(2,data);            
	            	finish();
	            	}
	           
	        });
	    }
}
