/*
 * Checks that the launcher shows two tabs, that the calculator's views are ready, and that
 * selecting the second tab starts Buscador under the tag mapa.
 */
package es.mitevex.calculadoraticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InicioTest extends PruebaBase {

	/** The launcher opens the tabs; the calculator shows and the map tab opens Buscador. */
	@Test
	public void arrancaConLasDosPestanas() throws Exception {
		Inicio inicio = arrancar();
		assertEquals(2, inicio.getTabHost().getTabWidget().getTabCount());
		Calculadora calc = (Calculadora) inicio.getLocalActivityManager().getActivity("calculadora");
		assertNotNull(calc.findViewById(R.id.calcular));
		// Index 1 is the map tab. Once it is selected, the manager holds its activity as mapa.
		inicio.getTabHost().setCurrentTab(1);
		assertTrue(inicio.getLocalActivityManager().getActivity("mapa") instanceof Buscador);
	}
}
