/*
 * Drives the Gscreen game activity under Robolectric and checks movement, combat, spells,
 * inventory, chests, doors, quests, the fountain, shaking, the game menu, rotation and the pet. A
 * game is opened either through the real menu and intro screens, or straight from a save that
 * guarda writes to the default shared preferences. encuentraBicho places a creature in front of
 * the hero, and posicion reads back the position the game saved. Several tests call cadasegundo
 * directly, instead of waiting, to advance the game one second at a time. Every opened Gscreen
 * goes into juegos, so that cancel can be called on its t after each test.
 */
package com.syvodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GscreenTest {

	/**
	 * These are the same default preferences the game reads and writes: guarda fills them before a
	 * game opens, and posicion reads them after each move.
	 */
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	/**
	 * Holds each game opened by abre or controla; a test that builds one by hand has to add it
	 * itself, or the cleanup below never reaches it.
	 */
	List<Gscreen> juegos = new ArrayList<Gscreen>();

	@After
	public void paraLosRelojes() {
		for (Gscreen g : juegos) {
			g.t.cancel();
		}
	}

	/** Menu principal, partida nueva, intro saltada: el juego tal como lo abre la app. */
	Gscreen partidaNueva() {
		// Follows the app's own path: the menu's new-game button starts Intro, and Intro's skip
		// button starts Gscreen. Each Intent is taken from the shadow of the activity that started
		// it. With a save marked iniciada, the new-game button asks first, so this path expects
		// fresh preferences.
		MagicKnight menu = Robolectric.buildActivity(MagicKnight.class).setup().get();
		menu.findViewById(R.id.btnNuevo).performClick();
		Intent aIntro = shadowOf(menu).getNextStartedActivity();
		Intro intro = Robolectric.buildActivity(Intro.class, aIntro).setup().get();
		intro.findViewById(R.id.btnSaltar).performClick();
		return abre(shadowOf(intro).getNextStartedActivity());
	}

	Gscreen abre(Intent intent) {
		// setup takes the activity through creation until it is resumed and visible, so the screen
		// is loaded before the test touches it.
		Gscreen g = Robolectric.buildActivity(Gscreen.class, intent).setup().get();
		juegos.add(g);
		return g;
	}

	void pulsa(Gscreen g, int boton, int veces) {
		for (int i = 0; i < veces; i++) {
			// Each press is its own click, and a move the game refuses still counts as a press.
			g.findViewById(boton).performClick();
		}
	}

	String posicion() {
		// Missing keys show as -1. For example, screen 10 at (5,6) gives "10:5,6".
		return prefs.getInt("pantalla", -1) + ":" + prefs.getInt("posx", -1) + "," + prefs.getInt("posy", -1);
	}

	@Test
	public void explorarMueveGiraYCambiaDePantalla() {
		Gscreen g = partidaNueva();
		assertNotNull(g.imgSuelo.getDrawable());
		assertNotNull(g.imgCielo.getDrawable());
		// pantalla 10 en (5,7) mirando al norte: solo el arbol de (5,5) dentro de la vista
		assertEquals(1, g.frmNivel1.getChildCount());
		// 100 casillas, el cofre de la pantalla y el heroe
		assertEquals(102, g.tlMapa.getChildCount());
		// With absolute movement, up lowers y, so (5,7) becomes (5,6).
		pulsa(g, R.id.btnArriba, 1);
		assertEquals("10:5,6", posicion());
		// Three presses down from (5,6) only reach (5,8), because the third is refused.
		pulsa(g, R.id.btnAbajo, 3);
		assertEquals("10:5,8", posicion());
		// la valla (101) de abajo no deja pasar y su boton se ve bloqueado
		assertEquals(R.drawable.boton, shadowOf(g.btnAbajo.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.boton1, shadowOf(g.btnArriba.getBackground()).getCreatedFromResId());
		// Arrow keys move like the buttons: right raises x from 5 to 6.
		g.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals("10:6,8", posicion());
		g.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		// After moving left back to (5,8), eight steps up reach y=0. The ninth crosses into screen
		// 0 at its bottom row, y=9, and keeps x.
		pulsa(g, R.id.btnArriba, 9);
		assertEquals("0:5,9", posicion());
		// por la salida del este de la pantalla 0 a la 1 y vuelta
		pulsa(g, R.id.btnArriba, 4);
		pulsa(g, R.id.btnDer, 5);
		assertEquals("1:0,5", posicion());
		pulsa(g, R.id.btnIzq, 1);
		assertEquals("0:9,5", posicion());
		// One right turn from north (1) gives 2. Two left turns from 2 give 1 and then 4, so the
		// direction wraps around.
		pulsa(g, R.id.btnGirDer, 1);
		assertEquals(2, g.direccion);
		pulsa(g, R.id.btnGirIzq, 2);
		assertEquals(4, g.direccion);
	}

	/** Partida guardada en (x,y) de una pantalla, mirando al norte. */
	void guarda(int pantalla, int x, int y) {
		// Writes every key the game reads when it continues, in one commit: level 1, 0 exp, 100
		// health and magic, weapon 0, and empty inventory, spells and enem_ids.
		prefs.edit().putString("estado_partida", "iniciada").putInt("pantalla", pantalla).putInt("posx", x).putInt("posy", y)
				.putInt("direccion", 1).putInt("nivel", 1).putInt("exp", 0).putInt("vida", 100).putInt("magia", 100)
				.putInt("idarma", 0).putString("inventario", "").putString("magias", "").putInt("magia_actual", 0)
				.putString("enem_ids", "").commit();
	}

	/** El juego sobre la partida guardada, como lo abre Continuar. */
	Gscreen continua() {
		// This is a plain Intent to Gscreen, the same target the Continue button starts in
		// MagicKnightTest, so the game begins from what guarda wrote.
		return abre(new Intent(RuntimeEnvironment.getApplication(), Gscreen.class));
	}

	/** Como continua(), con el ciclo de vida de la actividad a mano. */
	ActivityController<Gscreen> controla() {
		// Keeping the controller lets a test call pause, stop, resume or destroy and then inspect
		// what the game saved or released.
		ActivityController<Gscreen> c = Robolectric.buildActivity(Gscreen.class).setup();
		juegos.add(c.get());
		return c;
	}

	/** Aparta a los demas bichos, pone el bicho n en la casilla de delante y avanza hasta el. */
	Bicho encuentraBicho(Gscreen g, int n) {
		// The other creatures are moved to (0,0) first, so that only creature n can be met. n goes
		// one row above the hero, who faces north, so one step up puts the hero on its square and
		// starts the fight.
		apartaBichos(g);
		Bicho b = g.bichos[n];
		b.posx = g.posx;
		b.posy = g.posy - 1;
		pulsa(g, R.id.btnArriba, 1);
		return b;
	}

	void apartaBichos(Gscreen g) {
		for (Bicho otro : g.bichos) {
			otro.posx = 0;
			otro.posy = 0;
		}
	}

	String texto(Gscreen g, int id) {
		return ((android.widget.TextView) g.findViewById(id)).getText().toString();
	}

	@Test
	public void moverRelativoAvanzaHaciaDondeMira() {
		guarda(10, 5, 7);
		// Setting lpTipoMov to "2" makes movement relative to facing. After a right turn the hero
		// faces east, so up raises x from 5 to 6, and left, which is now north, lowers y from 7 to
		// 6.
		prefs.edit().putString("lpTipoMov", "2").commit();
		Gscreen g = continua();
		pulsa(g, R.id.btnGirDer, 1);
		pulsa(g, R.id.btnArriba, 1);
		assertEquals("10:6,7", posicion());
		pulsa(g, R.id.btnIzq, 1);
		assertEquals("10:6,6", posicion());
	}

	@Test
	public void lucharConBichos() throws InterruptedException {
		guarda(10, 5, 7);
		Gscreen g = continua();
		// Setting freqatac of Mascotas[1] to 1000 keeps it from touching the creature's health,
		// which the test reads.
		g.Mascotas[1].setFreqatac(1000);
		Bicho b = encuentraBicho(g, 1);
		assertEquals(View.VISIBLE, g.imgBicho1.getVisibility());
		assertEquals(String.valueOf(b.vida), texto(g, R.id.txtVidaBicho));
		// Two clicks in a row lower the creature's health only by 2. A hit does 2 here, and the
		// second click falls inside the weapon's wait.
		g.imgArma1.performClick();
		g.imgArma1.performClick();
		assertEquals(String.valueOf(b.vida - 2), texto(g, R.id.txtVidaBicho));
		// tras la frecuencia del arma (700 ms) puede volver a golpear
		Thread.sleep(800);
		// After the sleep, idle runs the main looper's pending work before the next click.
		shadowOf(Looper.getMainLooper()).idle();
		g.imgArma1.performClick();
		assertEquals(String.valueOf(b.vida - 4), texto(g, R.id.txtVidaBicho));
		// el bicho devuelve el golpe cada freqatac segundos, al heroe o a la mascota
		int vidas = g.vida + g.Mascotas[1].getVida();
		// Calling cadasegundo exactly freqatac times gives one attack, so the summed health drops
		// by a single quitavida.
		for (int i = 0; i < b.freqatac; i++) {
			g.cadasegundo();
		}
		assertEquals(vidas - b.quitavida, g.vida + g.Mascotas[1].getVida());
		// muere: da su exp y un regalo; 24 de exp no llega al nivel 2 (25)
		b.daexp = 24;
		// The fight runs on bichoVida, not b.vida, so setting it to 1 makes the next 2-point hit
		// fatal.
		g.bichoVida = 1;
		Thread.sleep(800);
		shadowOf(Looper.getMainLooper()).idle();
		g.imgArma1.performClick();
		assertEquals(View.GONE, g.imgBicho1.getVisibility());
		assertEquals(View.VISIBLE, g.frmRegalos.getVisibility());
		assertEquals(24, g.exp);
		assertEquals(1, g.nivel);
		// The gift panel is accepted before the next encounter.
		g.findViewById(R.id.btnRegAceptar).performClick();
		Bicho otro = encuentraBicho(g, 2);
		// One more exp takes the total from 24 to 25. That reaches level 2 and shows subido_nivel
		// in toasttxt.
		otro.daexp = 1;
		g.bichoVida = 1;
		Thread.sleep(800);
		shadowOf(Looper.getMainLooper()).idle();
		g.imgArma1.performClick();
		assertEquals(2, g.nivel);
		assertEquals(g.getString(R.string.subido_nivel), g.toasttxt.getText().toString());
	}

	@Test
	public void sinVidaSaleLaCalaveraYSuBotonVaAlMenu() {
		guarda(10, 5, 7);
		ActivityController<Gscreen> c = controla();
		Gscreen g = c.get();
		Bicho b = encuentraBicho(g, 1);
		// quitavida 1000 makes any blow that reaches the hero fatal, and bichoVida 100000 keeps
		// the creature alive. The loop may need several ticks, since a blow can land on the pet
		// instead, and it stops at the first tick that shows frmMensaje, with at most 100 tries.
		b.quitavida = 1000;
		g.bichoVida = 100000;
		for (int i = 0; i < 100 && g.frmMensaje.getVisibility() != View.VISIBLE; i++) {
			g.cadasegundo();
		}
		assertTrue(g.vida <= 0);
		// The first child of llMsg is the skull image; its resource id is read through the shadow
		// of its drawable.
		android.widget.ImageView calavera = (android.widget.ImageView) g.llMsg.getChildAt(0);
		assertEquals(R.drawable.skull, shadowOf(calavera.getDrawable()).getCreatedFromResId());
		g.findViewById(R.id.btnCerrarMsg).performClick();
		assertEquals(MagicKnight.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
		// al dejar el juego la partida acabada sigue sin poder continuarse
		c.pause().stop();
		assertEquals("", prefs.getString("estado_partida", null));
	}

	void pulsaTecla(Gscreen g, int tecla) {
		g.onKeyDown(tecla, new KeyEvent(KeyEvent.ACTION_DOWN, tecla));
	}

	/** Abre el panel de magias y toca la fila de la magia n. */
	void eligeMagia(Gscreen g, int n) {
		// Opens the panel, then clicks every row whose getIdItem equals n. Rows are cast to
		// LinearLayout2, so any other child type would throw.
		pulsa(g, R.id.btnMagias, 1);
		for (int i = 0; i < g.llItemsMag.getChildCount(); i++) {
			LinearLayout2 fila = (LinearLayout2) g.llItemsMag.getChildAt(i);
			if (fila.getIdItem() == n) {
				fila.performClick();
			}
		}
	}

	@Test
	public void magiasCuestanMagiaYHacenSuEfecto() {
		guarda(10, 5, 7);
		// Learns spells 1 to 3 and equips weapon 4 before the game opens.
		prefs.edit().putString("magias", "1,2,3,").putInt("idarma", 4).commit();
		Gscreen g = continua();
		encuentraBicho(g, 1);
		g.bichoVida = 500;
		pulsa(g, R.id.btnMagias, 1);
		assertEquals(View.VISIBLE, g.frmMagias.getVisibility());
		assertEquals(4, g.llItemsMag.getChildCount());
		pulsa(g, R.id.btnCerrarMag, 1);
		// rayo con la tecla X: -10 al bicho, cuesta 30
		pulsaTecla(g, KeyEvent.KEYCODE_BUTTON_X);
		assertEquals(490, g.bichoVida);
		assertEquals(70, g.magia);
		// hielo: congela al bicho 5 segundos, no ataca
		eligeMagia(g, 2);
		assertEquals(View.GONE, g.frmMagias.getVisibility());
		// imgMagia1 casts the spell just chosen. With ice lasting 5 seconds, four ticks stay
		// inside the freeze, and the pet is held back, so the summed health is unchanged.
		g.imgMagia1.performClick();
		assertEquals(5, g.segsHielo);
		int vida = g.vida + g.Mascotas[1].getVida();
		g.Mascotas[1].setFreqatac(1000);
		for (int i = 0; i < 4; i++) {
			g.cadasegundo();
		}
		assertEquals(vida, g.vida + g.Mascotas[1].getVida());
		// curacion: +10 de vida, cuesta 25; con la magia justa se lanza, sin ella avisa
		g.vida = 50;
		g.magia = 25;
		eligeMagia(g, 1);
		g.imgMagia1.performClick();
		assertEquals(60, g.vida);
		assertEquals(0, g.magia);
		g.imgMagia1.performClick();
		assertEquals(60, g.vida);
		assertEquals(g.getString(R.string.no_magia), g.toasttxt.getText().toString());
		// potenciador: +20% al dano del arma (20 -> 24)
		g.magia = 125;
		eligeMagia(g, 3);
		g.imgMagia1.performClick();
		assertEquals(20, g.porcSumaArma);
		g.bichoVida = 500;
		g.imgArma1.performClick();
		assertEquals(476, g.bichoVida);
	}

	@Test
	public void armaduraMagicaCuestaSuMagia() {
		guarda(10, 5, 7);
		// Spell 4 at level 2 with exactly 150 magic: casting spends all 150 and sets segsEfecto to
		// 30.
		prefs.edit().putString("magias", "4,").putInt("nivel", 2).putInt("magia", 150).commit();
		Gscreen g = continua();
		eligeMagia(g, 4);
		g.imgMagia1.performClick();
		assertEquals(0, g.magia);
		assertEquals(30, g.segsEfecto);
		// mientras dura, el golpe del bicho quita un 25% menos (20 -> 15); al acabar, entero
		Bicho b = encuentraBicho(g, 1);
		b.quitavida = 20;
		// freqatac 1 makes the creature strike on every tick, and mascotaActual 0 lets the whole
		// blow reach g.vida: 100 - 15 = 85 while the armour lasts. With segsEfecto set to 1, the
		// effect is gone by that tick's blow, so 85 - 20 = 65.
		b.freqatac = 1;
		g.mascotaActual = 0;
		g.vida = 100;
		g.cadasegundo();
		assertEquals(85, g.vida);
		g.segsEfecto = 1;
		g.cadasegundo();
		assertEquals(65, g.vida);
	}

	@Test
	public void inventarioUsaPocionesEquipaArmasYMuestraLaIra() {
		guarda(10, 5, 7);
		// Four items in this order: 2, 9, 11 and 25.
		prefs.edit().putString("inventario", "2,9,11,25,").commit();
		Gscreen g = continua();
		g.vida = 50;
		g.magia = 10;
		pulsa(g, R.id.btnInventario, 1);
		assertEquals(4, g.llItemsInv.getChildCount());
		// Rows follow inventario. Item 2 raises health from 50 to 70, and a used item is removed,
		// so row 0 then holds item 9, which raises magic from 10 to 60.
		g.llItemsInv.getChildAt(0).performClick();
		assertEquals(70, g.vida);
		// la siguiente fila es la del tarro de magia, aunque el inventario se haya reordenado
		g.llItemsInv.getChildAt(0).performClick();
		assertEquals(60, g.magia);
		assertEquals(2, g.llItemsInv.getChildCount());
		assertEquals(11, g.inventario[0]);
		assertEquals(25, g.inventario[1]);
		// Clicking item 11's row closes the inventory panel, so it is reopened before row 1, item
		// 25, is touched.
		g.llItemsInv.getChildAt(0).performClick();
		assertEquals(0, g.idarma);
		assertEquals(View.GONE, g.frmInventario.getVisibility());
		pulsa(g, R.id.btnInventario, 1);
		// Item 25's row opens a message with the iradesc text instead of being used.
		g.llItemsInv.getChildAt(1).performClick();
		assertEquals(View.VISIBLE, g.frmMensaje.getVisibility());
		android.widget.TextView msg = (android.widget.TextView) g.llMsg.getChildAt(0);
		assertEquals(g.getString(R.string.iradesc), msg.getText().toString());
	}

	@Test
	public void inventarioLlenoAvisaYNoGuardaElRegalo() {
		StringBuilder lleno = new StringBuilder();
		// 150 entries of item 1 leave no room, so the chest on screen 10 at (2,2) shows the
		// inventario_lleno toast instead of storing its gift.
		for (int i = 0; i < 150; i++) {
			lleno.append("1,");
		}
		guarda(10, 2, 2);
		prefs.edit().putString("inventario", lleno.toString()).commit();
		Gscreen g = continua();
		g.imgQuest1.performClick();
		assertEquals(g.getString(R.string.inventario_lleno), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	String mensaje(Gscreen g) {
		return ((android.widget.TextView) g.llMsg.getChildAt(0)).getText().toString();
	}

	int imagenDe(android.widget.ImageView iv) {
		// Gives the resource id the shown bitmap was decoded from. A drawable that is not a
		// BitmapDrawable would make the cast throw.
		return shadowOf(((android.graphics.drawable.BitmapDrawable) iv.getDrawable()).getBitmap()).getCreatedFromResId();
	}

	@Test
	public void cofreDaSuRegaloUnaSolaVez() {
		guarda(10, 2, 2);
		Gscreen g = continua();
		// From (2,2) on screen 10 the chest shows cofre1. Opening it offers Items[7] and swaps the
		// image to cofre1_2. After the gift is accepted, a second click neither shows the gift
		// panel nor adds to numitemsinv.
		assertEquals(R.drawable.cofre1, imagenDe(g.imgQuest1));
		g.imgQuest1.performClick();
		assertEquals(View.VISIBLE, g.frmRegalos.getVisibility());
		assertEquals(g.Items[7].getNombre(), texto(g, R.id.txtRegDesc));
		assertEquals(R.drawable.cofre1_2, imagenDe(g.imgQuest1));
		pulsa(g, R.id.btnRegAceptar, 1);
		int objetos = g.numitemsinv;
		g.imgQuest1.performClick();
		assertEquals(View.GONE, g.frmRegalos.getVisibility());
		assertEquals(objetos, g.numitemsinv);
	}

	@Test
	public void puertaSeAbreSoloConLaLlave() {
		// On screen 1 at (5,8), the door answers usa_llave when the hero has no key.
		guarda(1, 5, 8);
		Gscreen g = continua();
		g.imgQuest1.performClick();
		assertEquals(g.getString(R.string.usa_llave), mensaje(g));
		pulsa(g, R.id.btnCerrarMsg, 1);
		// A fresh game from the same square, now with two item-16 keys. The door opens and uses up
		// one key, so one 16 stays at index 0.
		guarda(1, 5, 8);
		prefs.edit().putString("inventario", "16,16,").commit();
		g = continua();
		int objetos = g.numitemsinv;
		g.imgQuest1.performClick();
		assertEquals(g.getString(R.string.abierto_puerta), mensaje(g));
		// gasta una sola de las llaves
		assertEquals(16, g.inventario[0]);
		assertEquals(objetos - 1, g.numitemsinv);
		pulsa(g, R.id.btnCerrarMsg, 1);
		// Once the door is open, two steps down pass (5,9) and cross into screen 11 at (5,0).
		pulsa(g, R.id.btnAbajo, 2);
		assertEquals("11:5,0", posicion());
	}

	@Test
	public void misionDeMatarCuentaLosLobosYPremiaUnaVez() {
		guarda(31, 3, 3);
		Gscreen g = continua();
		// On screen 31 at (3,3), the quest giver answers quest1_1. One step down then puts the
		// hero on (3,4).
		g.imgQuest1.performClick();
		assertEquals(g.getString(R.string.quest1_1), mensaje(g));
		pulsa(g, R.id.btnCerrarMsg, 1);
		pulsa(g, R.id.btnAbajo, 1);
		apartaBichos(g);
		int lobo = 1;
		// Searches from index 1 on, so a wolf must be somewhere in bichos past index 0.
		while (!g.bichos[lobo].getTipo().equals("lobo")) {
			lobo++;
		}
		for (int i = 0; i < 3; i++) {
			// el lobo llega a la casilla del heroe; al girar lo ve y lo mata con un rayo
			g.bichos[lobo].posx = 3;
			g.bichos[lobo].posy = 4;
			pulsa(g, R.id.btnGirDer, 1);
			// Each round uses bichoVida 1 and 100 magic, so one ray kills the wolf and its gift is
			// accepted before the hero turns back north.
			g.bichoVida = 1;
			g.magia = 100;
			pulsaTecla(g, KeyEvent.KEYCODE_BUTTON_X);
			pulsa(g, R.id.btnRegAceptar, 1);
			pulsa(g, R.id.btnGirIzq, 1);
		}
		// After three kills, stepping back up and touching the giver shows the reward and stores
		// quest12 as completada. Any later touch gets only questyacompletada.
		assertEquals(3, g.Quests[12].getBichosMuertos());
		pulsa(g, R.id.btnArriba, 1);
		g.imgQuest1.performClick();
		assertEquals(View.VISIBLE, g.frmRegalos.getVisibility());
		assertEquals(g.getString(R.string.quest1_2), texto(g, R.id.txtRegQuest));
		assertEquals("completada", prefs.getString("quest12", ""));
		pulsa(g, R.id.btnRegAceptar, 1);
		g.imgQuest1.performClick();
		assertEquals(g.getString(R.string.questyacompletada), mensaje(g));
	}

	@Test
	public void fuenteLlenaLaVidaUnaVez() {
		// The fountain on screen 11 at (4,4) fills health from 30 to 100. A second touch after
		// health is reset to 30 leaves it at 30.
		guarda(11, 4, 4);
		prefs.edit().putInt("vida", 30).commit();
		Gscreen g = continua();
		assertEquals(View.VISIBLE, g.imgFuente1.getVisibility());
		g.imgFuente1.performClick();
		assertEquals(100, g.vida);
		g.vida = 30;
		g.imgFuente1.performClick();
		assertEquals(30, g.vida);
	}

	@Test
	public void agitarUsaLaIraContraElBicho() {
		android.hardware.SensorManager sm = (android.hardware.SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.SENSOR_SERVICE);
		// The fake accelerometer is registered with the shadow SensorManager before the game
		// opens, so the game finds a sensor to listen to. Item 25 sits at index 0 even though
		// guarda wrote an empty inventory.
		android.hardware.Sensor acel = org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(acel);
		guarda(10, 5, 7);
		ActivityController<Gscreen> c = controla();
		Gscreen g = c.get();
		assertEquals(25, g.inventario[0]);
		encuentraBicho(g, 1);
		g.bichoVida = 150;
		// Rest, then 10 on every axis, then rest counts as a shake. It uses up item 25, takes 100
		// from bichoVida (150 to 50) and sets the sky to cielo7.
		float[][] valores = { { 0, 0, 0 }, { 10, 10, 10 }, { 0, 0, 0 } };
		for (float[] v : valores) {
			shadowOf(sm).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder()
					.setSensor(acel).setValues(v).build());
		}
		assertEquals(50, g.bichoVida);
		assertEquals(R.drawable.cielo7, imagenDe(g.imgCielo));
		assertEquals(0, g.inventario[0]);
		// en pausa no escucha el acelerometro; al volver, si
		c.pause();
		assertTrue(shadowOf(sm).getListeners().isEmpty());
		c.resume();
		assertEquals(1, shadowOf(sm).getListeners().size());
	}

	@Test
	public void menuDelJuegoYAtras() throws InterruptedException {
		guarda(10, 5, 7);
		// estado_partida is emptied first so that the save item (MnuOpc5) can be seen to set it
		// back to iniciada, together with the guardadook toast.
		prefs.edit().putString("estado_partida", "").commit();
		ActivityController<Gscreen> c = controla();
		Gscreen g = c.get();
		shadowOf(g).clickMenuItem(R.id.MnuOpc5);
		assertEquals(g.getString(R.string.guardadook), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals("iniciada", prefs.getString("estado_partida", ""));
		// Items 1, 3 and 2 start MagicKnight, Ayuda and Opciones, in that order. By the end of the
		// loop the game is finishing.
		int[] opciones = { R.id.MnuOpc1, R.id.MnuOpc3, R.id.MnuOpc2 };
		Class<?>[] pantallas = { MagicKnight.class, Ayuda.class, Opciones.class };
		for (int i = 0; i < opciones.length; i++) {
			shadowOf(g).clickMenuItem(opciones[i]);
			assertEquals(pantallas[i].getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
		}
		assertTrue(g.isFinishing());
		shadowOf(g).clickMenuItem(R.id.MnuOpc4);
		assertEquals("market://details?id=com.syvodor", shadowOf(g).getNextStartedActivity().getDataString());
		// terminado el juego, su reloj de cada segundo ya no corre
		c.destroy();
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
		g.magia = 10;
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(10, g.magia);
		// A fresh game from the same save moves up to (5,6). Back then starts MagicKnight,
		// finishes the game and leaves the new position saved.
		g = continua();
		pulsa(g, R.id.btnArriba, 1);
		pulsaTecla(g, KeyEvent.KEYCODE_BACK);
		assertEquals(MagicKnight.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
		assertTrue(g.isFinishing());
		assertEquals("10:5,6", posicion());
	}

	@Test
	public void matarAlDragonAbreElFinal() {
		guarda(5, 5, 6);
		Gscreen g = continua();
		// One step up from (5,6) on screen 5 meets the dragon, found at index bichopantalla. A
		// blow against 1 health kills it and starts Finalg.
		pulsa(g, R.id.btnArriba, 1);
		assertEquals("dragon", g.bichos[g.bichopantalla].getTipo());
		g.bichoVida = 1;
		g.imgArma1.performClick();
		assertEquals(Finalg.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void girarLaPantallaCargaGscreenhYSigueLaPartida() {
		guarda(10, 5, 7);
		org.robolectric.android.controller.ActivityController<Gscreen> c = Robolectric.buildActivity(Gscreen.class).setup();
		Gscreen g = c.get();
		juegos.add(g);
		pulsa(g, R.id.btnArriba, 1);
		android.content.res.Configuration conf = new android.content.res.Configuration(g.getResources().getConfiguration());
		conf.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
		// The test keeps using the same g after the change, so the game takes the new orientation
		// and reloads its layout without being recreated. The horizontal root shows this, and the
		// position (5,6) and the 102 map children are kept.
		c.configurationChange(conf);
		android.widget.LinearLayout raiz = (android.widget.LinearLayout) g.findViewById(R.id.framejuego).getParent();
		assertEquals(android.widget.LinearLayout.HORIZONTAL, raiz.getOrientation());
		assertEquals(6, g.posy);
		assertEquals(102, g.tlMapa.getChildCount());
		pulsa(g, R.id.btnArriba, 1);
		assertEquals("10:5,5", posicion());
		// abierto boca abajo (180 grados) carga gscreen, la vertical
		android.view.WindowManager wm = (android.view.WindowManager) g.getSystemService(android.content.Context.WINDOW_SERVICE);
		// A display rotation of 180 degrees still counts as portrait for a game opened afterwards.
		shadowOf(wm.getDefaultDisplay()).setRotation(android.view.Surface.ROTATION_180);
		raiz = (android.widget.LinearLayout) continua().findViewById(R.id.framejuego).getParent();
		assertEquals(android.widget.LinearLayout.VERTICAL, raiz.getOrientation());
	}

	@Test
	public void laMascotaAtacaYSeAlimentaDelInventario() {
		guarda(10, 5, 7);
		prefs.edit().putString("inventario", "2,").commit();
		Gscreen g = continua();
		assertNotNull(g.imgMascota1.getDrawable());
		encuentraBicho(g, 1);
		g.bichoVida = 1000;
		// With the creature held back by freqatac 1000, three ticks of the pet's attacks lower
		// bichoVida from 1000 to 995.
		g.bichos[1].freqatac = 1000;
		for (int i = 0; i < 3; i++) {
			g.cadasegundo();
		}
		assertEquals(995, g.bichoVida);
		g.Mascotas[1].setVida(50);
		pulsa(g, R.id.btnInventario, 1);
		android.view.ViewGroup fila = (android.view.ViewGroup) g.llItemsInv.getChildAt(0);
		// The third child of an inventory row gives the item to the pet: item 2 raises its health
		// from 50 to 70. The row and the inventory slot are then empty.
		fila.getChildAt(2).performClick();
		assertEquals(70, g.Mascotas[1].getVida());
		assertEquals(g.getString(R.string.vida) + ": 70", texto(g, R.id.txtVidaMascota1));
		assertEquals(0, g.llItemsInv.getChildCount());
		assertEquals(0, g.inventario[0]);
	}
}
