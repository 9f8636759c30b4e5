package es.mitevex.calculadoraticket;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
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
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				invalidateOptionsMenu();
			}
		});
		tabHost.addTab(tabHost.newTabSpec("calculadora")
				.setIndicator("Calculadora", getResources().getDrawable(R.drawable.ic_tab_calc4))
				.setContent(new Intent(this, Calculadora.class)));
		tabHost.addTab(tabHost.newTabSpec("mapa")
				.setIndicator("Mapa", getResources().getDrawable(R.drawable.ic_tab_map3))
				.setContent(new Intent(this, Buscador.class)));
	}

	// The options menu belongs to this activity; it shows and hands on the current tab's menu,
	// once the tab is there.
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		return pestana() != null && pestana().onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return pestana().onOptionsItemSelected(item);
	}

	private Activity pestana() {
		return getLocalActivityManager().getActivity(getTabHost().getCurrentTabTag());
	}
}
