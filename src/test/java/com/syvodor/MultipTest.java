/*
 * Runs the lobby, Multip, and a multiplayer Gscreen against a local ServidorArenas HTTP server,
 * started on a free port for each test, with the servidor preference pointing the app at it. otro
 * plays the other side by sending its own queries straight to the server. Tests use it to create
 * or join arenas, set the rival's state and read what the app reported. espera sleeps past a
 * second and then runs the main looper, so work the lobby or game has scheduled can take place.
 * After each test, t is cancelled on the activities that were kept and the server stops.
 */
package com.syvodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import servidor.ServidorArenas;

@RunWith(RobolectricTestRunner.class)
public class MultipTest {

	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	HttpServer http;
	String url;
	Multip lobby;
	org.robolectric.android.controller.ActivityController<Multip> cLobby;
	Gscreen juego;

	@Before
	public void arrancaServidor() throws IOException {
		// Port 0 lets the system choose a free port, which getAddress reads back to build the URL.
		http = ServidorArenas.arranca(0);
		url = "http://127.0.0.1:" + http.getAddress().getPort() + "/test2.php";
		// The app takes its server address from servidor and its player name from etUsuario.
		prefs.edit().putString("servidor", url).putString("etUsuario", "ana").commit();
	}

	@After
	public void paraServidor() {
		if (lobby != null) {
			lobby.t.cancel();
		}
		if (juego != null) {
			juego.t.cancel();
		}
		http.stop(0);
	}

	/** Lo que haria el otro jugador: una llamada al servidor. */
	String otro(String consulta) throws IOException {
		// Appends p=78 and the given query to the URL. Returns the first line of the reply, or ""
		// when the body is empty.
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL(url + "?p=78&" + consulta).openStream()))) {
			String linea = in.readLine();
			return linea == null ? "" : linea;
		}
	}

	Multip abreLobby() {
		MagicKnight menu = Robolectric.buildActivity(MagicKnight.class).setup().get();
		menu.findViewById(R.id.btnMultip).performClick();
		cLobby = Robolectric.buildActivity(Multip.class, shadowOf(menu).getNextStartedActivity()).setup();
		lobby = cLobby.get();
		return lobby;
	}

	String siguiente() {
		Intent intent = shadowOf(lobby).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	void espera() throws InterruptedException {
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void elLobbyListaLaArenaDeOtroYSeUneEnLaCasillaQueDaElServidor() throws IOException {
		String id = otro("ac=3&u=bob");
		Multip m = abreLobby();
		ListView lista = (ListView) m.findViewById(R.id.LstArenas);
		// The other player's arena is listed first as id;;name;;1.
		assertEquals(id + ";;bob;;1", lista.getAdapter().getItem(0));
		// Joining it starts Gscreen, stores the arena id in enem_ids and sets multiUser to 2. The
		// server's answer for this arena then names the local user.
		lista.performItemClick(null, 0, 0);
		assertEquals(Gscreen.class.getName(), siguiente());
		assertEquals("1%%ana%%1%%", otro("ac=31&ids=" + id));
		assertEquals(id, prefs.getString("enem_ids", ""));
		assertEquals(2, prefs.getInt("multiUser", 0));
		// la casilla guardada es la que tiene el jugador en el servidor, y es libre en la arena
		juego = Robolectric.buildActivity(Gscreen.class).setup().get();
		assertEquals(0, juego.leeCoord(prefs.getInt("posx", -1), prefs.getInt("posy", -1)));
		// One step up and one step down bring the player back to the saved square, so the ac=5
		// reply holds that x,y with health 100.
		juego.findViewById(R.id.btnArriba).performClick();
		juego.findViewById(R.id.btnAbajo).performClick();
		assertEquals(prefs.getInt("posx", -1) + "," + prefs.getInt("posy", -1) + ",100", otro("ac=5&ids=" + id + "&u=bob"));
	}

	@Test
	public void crearArenaEsperaAlRivalYAbreElJuegoUnaVez() throws Exception {
		Multip m = abreLobby();
		m.findViewById(R.id.btnCrearArena).performClick();
		ListView lista = (ListView) m.findViewById(R.id.LstArenas);
		// The arena created here gets id 1 under the local user. Nothing starts until the other
		// player's ac=8 query for id 1.
		assertEquals("1;;ana;;1", lista.getAdapter().getItem(0));
		espera();
		assertNull(siguiente());
		otro("ac=8&u=bob&ids=1");
		espera();
		// Gscreen starts once, enem_usuario and multiUser 1 are stored, and a further wait starts
		// nothing more.
		assertEquals(Gscreen.class.getName(), siguiente());
		assertEquals("bob", prefs.getString("enem_usuario", ""));
		assertEquals(1, prefs.getInt("multiUser", 0));
		espera();
		assertNull(siguiente());
		// la arena propia no se une: avisa, igual que crear otra
		lista.performItemClick(null, 0, 0);
		assertEquals(m.getString(R.string.arena_creada), ShadowToast.getTextOfLatestToast());
		// quien crea otra arena y sale del lobby deja de esperar: no se abre el juego
		abreLobby().findViewById(R.id.btnCrearArena).performClick();
		// The second lobby's arena gets id 2. That lobby is paused, stopped and destroyed before
		// the other player joins, so the wait afterwards must start nothing.
		cLobby.pause().stop().destroy();
		otro("ac=8&u=bob&ids=2");
		espera();
		assertNull(siguiente());
	}

	@Test
	public void jugadorContraJugador() throws Exception {
		// ana abrio la arena (jugador 1), bob se unio (jugador 2); ana tenia una partida en la pantalla 10
		String id = otro("ac=3&u=ana");
		// These preferences match what the lobby leaves for player 1 on screen 10 at (5,5), facing
		// north. The ac=6 query with u=2 then puts the rival at (5,4), one square ahead, with 100
		// health.
		prefs.edit().putString("enem_ids", id).putString("enem_usuario", "bob").putString("enem_nivel", "1")
				.putInt("multiUser", 1).putInt("pantalla", 10).putInt("posx", 5).putInt("posy", 5).putInt("direccion", 1)
				.putInt("idarma", 0).putInt("magia", 100).putInt("vida", 100).putInt("magia_actual", 0).commit();
		otro("ac=8&u=bob&ids=" + id);
		otro("ac=6&u=2&ids=" + id + "&v=100&d=5,4");
		juego = Robolectric.buildActivity(Gscreen.class).setup().get();
		espera();
		assertEquals(View.VISIBLE, juego.imgBicho1.getVisibility());
		assertEquals(100, juego.enem_vida);
		// A weapon-0 hit takes 2 from the rival (100 to 98), and the X ray takes 10 more (98 to
		// 88). Each change is read from the server right away.
		juego.imgArma1.performClick();
		assertEquals("5,4,98", otro("ac=5&ids=" + id + "&u=ana"));
		juego.onKeyDown(KeyEvent.KEYCODE_BUTTON_X, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_X));
		assertEquals("5,4,88", otro("ac=5&ids=" + id + "&u=ana"));
		// One step up moves the local player to (5,4) with 100 health, which the server then
		// reports for the other player's query.
		juego.findViewById(R.id.btnArriba).performClick();
		assertEquals("5,4,100", otro("ac=5&ids=" + id + "&u=bob"));
		// bob cae: el rayo lo deja a 0 y el combate acaba
		otro("ac=6&u=2&ids=" + id + "&v=10&d=5,4");
		espera();
		assertEquals(10, juego.enem_vida);
		// At 10 health the ray brings the rival to 0. The image and health text hide, the ac=5
		// reply for the local user turns empty, and frmSangre gains children.
		juego.onKeyDown(KeyEvent.KEYCODE_BUTTON_X, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_X));
		assertEquals(View.GONE, juego.imgBicho1.getVisibility());
		assertEquals(View.GONE, juego.txtVidaBicho.getVisibility());
		assertEquals("", otro("ac=5&ids=" + id + "&u=ana"));
		assertTrue(juego.frmSangre.getChildCount() > 0);
	}
}
