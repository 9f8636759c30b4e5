/*
 * Checks the calculator tab through the launcher. It covers splitting a bill between diners in
 * tickets and cash, the warnings for missing or zero fields, the saved currency, paying a bill in
 * parts, the about screen and leaving the app. Each check fills fields with escribir, presses a
 * button and reads result views with texto. Screens that a button starts are built from the intent
 * that siguiente takes. BuscadorTest also uses the static helpers escribir, texto and responder.
 */
package es.mitevex.calculadoraticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class CalculadoraTest extends PruebaBase {

	/**
	 * Sets the EditText's text as if it had been typed.
	 */
	static void escribir(Activity a, int id, String valor) {
		((EditText) a.findViewById(id)).setText(valor);
	}

	static String texto(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Starts the app, fills the bill on the Calculadora tab and presses Calcular. */
	Calculadora calcular(String comensales, String ticket, String factura) throws Exception {
		return calcular(calculadora(), comensales, ticket, factura, "0");
	}

	/**
	 * Fills all four fields and presses Calcular. max is the tickets-per-person limit: "0" means
	 * no limit, and an empty value is refused.
	 */
	static Calculadora calcular(Calculadora calc, String comensales, String ticket, String factura, String max) {
		escribir(calc, R.id.comensales, comensales);
		escribir(calc, R.id.valorticket, ticket);
		escribir(calc, R.id.factura, factura);
		escribir(calc, R.id.maxTicket, max);
		calc.findViewById(R.id.calcular).performClick();
		return calc;
	}

	/** 2 diners, ticket 9, bill 50, no limit; then limits of 1 and 3 tickets per person. */
	@Test
	public void repartirLaCuenta() throws Exception {
		// 25 per person is 2 tickets of 9 (18) plus 7 cash, so 2 diners pay 4 tickets and 14 cash.
		// Paying all 50 in tickets takes 6 (54), which leaves 4 as tip.
		Calculadora calc = calcular("2", "9", "50");
		assertEquals("Efectivo por persona: 25 Euros", texto(calc, R.id.eurosxpersona));
		assertEquals("Por persona: 2 Ticket y 7 Euros", texto(calc, R.id.ticketxpersona));
		assertEquals("Total: 4 Ticket y 14 Euros", texto(calc, R.id.total_te));
		assertEquals("Total: 6 Ticket y dejaras 4 Euros de propina", texto(calc, R.id.soloticket));

		calcular(calc, "2", "9", "50", "1");
		// With a limit of 1, each pays one ticket (9) and 16 cash, and paying only in tickets is
		// refused with the maxTicket2 text.
		assertEquals("Por persona: 1 Ticket y 16 Euros", texto(calc, R.id.ticketxpersona));
		assertEquals(calc.getString(R.string.maxTicket2), texto(calc, R.id.soloticket));
		// Tickets only, 3 each for 2 diners: 6 in all is within the limit.
		calcular(calc, "2", "9", "50", "3");
		assertEquals("Total: 6 Ticket y dejaras 4 Euros de propina", texto(calc, R.id.soloticket));
		// A new launch reads back the ticket value 9 saved by the earlier calculation.
		assertEquals("9", calculadora().recuperar("ValorTicket"));
	}

	/** A whole share in tickets leaves no cash, and one more ticket is still counted. */
	@Test
	public void cuentaExactaEnTickets() throws Exception {
		// 27 each is exactly 3 tickets of 9. In tickets only, 54 takes 7 tickets (63), which
		// leaves 9 as tip.
		Calculadora calc = calcular("2", "9", "54");
		assertEquals("Por persona: 3 Ticket y 0 Euros", texto(calc, R.id.ticketxpersona));
		assertEquals("Total: 7 Ticket y dejaras 9 Euros de propina", texto(calc, R.id.soloticket));
	}

	@Test
	public void campoVacioAvisaYNoCalcula() throws Exception {
		Calculadora calc = calcular("", "9", "");
		assertEquals("Por favor rellene todos los campos", ShadowToast.getTextOfLatestToast());
		// The results keep their starting 0, and Pagar with no bill warns and starts no screen.
		assertEquals("Efectivo por persona: 0 Euros", texto(calc, R.id.eurosxpersona));
		calc.findViewById(R.id.pagar).performClick();
		assertEquals("Por favor, introduce el valor de la FACTURA", ShadowToast.getTextOfLatestToast());
		assertNull(siguiente());

		// No maximum, no diners, or a ticket worth nothing: the same toast, and nothing is worked out.
		for (String[] campos : new String[][] { { "2", "9", "50", "" }, { "0", "9", "50", "0" }, { "2", "0", "50", "0" } }) {
			// Counting toasts before and after shows that each case adds exactly one warning.
			int avisos = ShadowToast.shownToastCount();
			calcular(calc, campos[0], campos[1], campos[2], campos[3]);
			assertEquals(avisos + 1, ShadowToast.shownToastCount());
			assertEquals("Efectivo por persona: 0 Euros", texto(calc, R.id.eurosxpersona));
		}
	}

	/** The currency is saved, resets the results, is checked again, and the payment shows it. */
	@Test
	public void cambiarDivisa() throws Exception {
		Calculadora calc = calcular("2", "9", "50");
		// Choosing pounds clears the results and shows them at 0 in Libras.
		elegir(R.id.divisalibra);
		assertEquals("Efectivo por persona: 0 Libras", texto(calc, R.id.eurosxpersona));
		assertEquals("Total: 0 Ticket y dejaras 0 Libras de propina", texto(calc, R.id.soloticket));

		// On a new launch the saved choice stays: the menu checks pounds and the payment screen
		// shows Libras.
		calc = calcular("2", "9", "50");
		Menu menu = menu();
		assertTrue(menu.findItem(R.id.divisalibra).isChecked());
		assertFalse(menu.findItem(R.id.divisaeuro).isChecked());
		calc.findViewById(R.id.pagar).performClick();
		PagarListaActivity lista = Robolectric.buildActivity(PagarListaActivity.class, siguiente()).setup().get();
		assertTrue(texto(lista, R.id.text).endsWith("Resta por pagar: 50.0 Libras"));
	}

	/** Fills a payment screen, accepts or cancels it, and hands its result back to the list. */
	void pago(PagarListaActivity lista, int boton, Class<? extends Activity> clase, int ncampo, String valor,
			int fin) {
		// The screen is started for a result. The request is taken from the shadow to build the
		// screen and, later, to pair it with the reply.
		lista.findViewById(boton).performClick();
		ShadowActivity.IntentForResult pedido = shadowOf(lista).getNextStartedActivityForResult();
		Activity pantalla = Robolectric.buildActivity(clase, pedido.intent).setup().get();
		escribir(pantalla, ncampo, valor);
		pantalla.findViewById(fin).performClick();
		assertTrue(pantalla.isFinishing());
		// Hands the finished screen's result code and intent back to the list, as the system
		// would.
		shadowOf(lista).receiveResult(pedido.intent, shadowOf(pantalla).getResultCode(),
				shadowOf(pantalla).getResultIntent());
	}

	/** Cash and cheques are added until the bill is paid, and the rest is left as tip. */
	@Test
	public void pagarLaCuenta() throws Exception {
		Calculadora calc = calcular("2", "9", "50");
		calc.findViewById(R.id.pagar).performClick();
		Intent pagar = siguiente();
		assertEquals(PagarListaActivity.class.getName(), pagar.getComponent().getClassName());
		PagarListaActivity lista = Robolectric.buildActivity(PagarListaActivity.class, pagar).setup().get();
		assertEquals("Factura a pagar: 50.0 Euros\nResta por pagar: 50.0 Euros", texto(lista, R.id.text));

		pago(lista, R.id.btn_efectivo, PagarEfectivoActivity.class, R.id.efectivo, "20", R.id.btn_acepta);
		// 50 − 20 leaves 30.
		assertTrue(texto(lista, R.id.text).endsWith("Resta por pagar: 30 Euros"));

		lista.findViewById(R.id.btn_cheque).performClick();
		Intent cheque = shadowOf(lista).getNextStartedActivityForResult().intent;
		PagarChequeActivity pantalla = Robolectric.buildActivity(PagarChequeActivity.class, cheque).setup().get();
		// The cheque screen shows the ticket value 9 entered on the calculator.
		assertEquals("9", texto(pantalla, R.id.valorcheque));
		pago(lista, R.id.btn_cheque, PagarChequeActivity.class, R.id.ncheques, "3", R.id.btn_acepta);
		assertEquals("Cheques (3 x 9.0 Euros)", PagarListaActivity.lista_pagos.get(1).get("tipo"));
		// 3 cheques of 9 are 27, so 3 remain, and they make the second payment row.
		assertTrue(texto(lista, R.id.text).endsWith("Resta por pagar: 3 Euros"));

		pago(lista, R.id.btn_cheque, PagarChequeActivity.class, R.id.ncheques, "4", R.id.btn_cancela);
		pago(lista, R.id.btn_efectivo, PagarEfectivoActivity.class, R.id.efectivo, "7", R.id.btn_cancela);
		// Cancelled screens add nothing, so there are still 2 payments.
		assertEquals(2, PagarListaActivity.lista_pagos.size());

		pago(lista, R.id.btn_efectivo, PagarEfectivoActivity.class, R.id.efectivo, "5", R.id.btn_acepta);
		assertEquals(3, lista.getListView().getAdapter().getCount());
		// 5 cash against the 3 due clears the bill and leaves 2 as tip, with 3 rows in the list.
		assertTrue(texto(lista, R.id.text).endsWith("Resta por pagar: 0\ny dejaras de propina 2 Euros"));
	}

	/** About screen with the store page, the mail chooser and back. */
	@Test
	public void acercaDe() throws Exception {
		calculadora();
		elegir(R.id.menuAcercaDe);
		AcercaDe acerca = Robolectric.buildActivity(AcercaDe.class, siguiente()).setup().get();
		acerca.findViewById(R.id.cafe).performClick();
		assertEquals("https://market.android.com/details?id=es.mitevex.calculadoraticket",
				siguiente().getDataString());
		acerca.findViewById(R.id.mail).performClick();
		Intent chooser = siguiente();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The mail button wraps a send intent in a chooser.
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		acerca.findViewById(R.id.atras).performClick();
		assertTrue(acerca.isFinishing());
	}

	/**
	 * Presses a button of the latest dialog, which must be showing. It then runs the main looper
	 * so work posted by the click is done before the next check.
	 */
	static void responder(int boton) {
		AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialogo.isShowing());
		dialogo.getButton(boton).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The back key asks before leaving; No stays, Si closes; menu Salir closes. */
	@Test
	public void salir() throws Exception {
		Calculadora calc = calculadora();
		inicio.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// No keeps the calculator open; Si finishes it.
		responder(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(calc.isFinishing());
		inicio.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		responder(DialogInterface.BUTTON_POSITIVE);
		assertTrue(calc.isFinishing());

		// A fresh launch, because the previous calculator has finished.
		calc = calculadora();
		elegir(R.id.menuSalir);
		assertTrue(calc.isFinishing());
	}
}
