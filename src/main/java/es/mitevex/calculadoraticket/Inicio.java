package es.mitevex.calculadoraticket;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * Launcher: one tab runs the calculator (Calculadora), the other the restaurant map (Buscador).
 */
public class Inicio extends TabActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab);
		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("calculadora")
				.setIndicator("Calculadora", getResources().getDrawable(R.drawable.ic_tab_calc4))
				.setContent(new Intent(this, Calculadora.class)));
		tabHost.addTab(tabHost.newTabSpec("mapa")
				.setIndicator("Mapa", getResources().getDrawable(R.drawable.ic_tab_map3))
				.setContent(new Intent(this, Buscador.class)));
	}
}
