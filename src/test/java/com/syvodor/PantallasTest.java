/*
 * Robolectric tests that start each screen of the game and check what it shows, where it leads and
 * what it stores. Two helpers read the results: `siguiente` reads the activity a screen launched,
 * and `imagen` reads the drawable an image view shows. The map tests go through `rellenaMapa`,
 * which fills in the form and presses Create, and `filasDelMapa`, which reads the rows back from
 * the log. `@After` resets the default locale so a Spanish test cannot change the locale seen by
 * later tests.
 */
package com.syvodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PantallasTest {

	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	/**
	 * JUnit builds a fresh instance for each test, so this holds the default locale as it was
	 * before that test ran.
	 */
	Locale idioma = Locale.getDefault();

	@After
	public void restauraIdioma() {
		// `Locale.setDefault` is JVM-wide, so without this reset the Spanish locale set in one
		// test would carry over to the tests after it.
		Locale.setDefault(idioma);
	}

	/**
	 * Returns the class name of the next activity the shadow recorded as started, or null when
	 * none was started.
	 */
	static String siguiente(Activity actividad) {
		Intent intent = shadowOf(actividad).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/**
	 * Gives the resource id the view's drawable was built from, so it can be compared directly
	 * with `R.drawable` constants.
	 */
	static int imagen(Activity actividad, int id) {
		return shadowOf(((ImageView) actividad.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void introPasaLasDiapositivasYElTutorialAbreElJuego() {
		Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
		TextView texto = (TextView) intro.findViewById(R.id.txtIntro);
		int[] imagenes = { R.drawable.intro1, R.drawable.intro2, R.drawable.intro3, R.drawable.tuto1_en };
		int[] textos = { R.string.intro1, R.string.intro2, R.string.intro3 };
		// Four pages are checked: three slides with their texts, then the English tutorial image
		// with empty text. For example, at i=3 the test expects `tuto1_en` and "". The fourth
		// click then starts the game.
		for (int i = 0; i < imagenes.length; i++) {
			assertEquals(imagenes[i], imagen(intro, R.id.imgIntro));
			assertEquals(i < 3 ? intro.getString(textos[i]) : "", texto.getText().toString());
			intro.findViewById(R.id.btnSiguiente).performClick();
		}
		assertEquals(Gscreen.class.getName(), siguiente(intro));
		assertTrue(intro.isFinishing());
	}

	@Test
	public void introEnEspanolMuestraSuTutorialYSaltarAbreElJuego() {
		// With a Spanish default locale, the tutorial page reached after three clicks must show
		// `tuto1_es` instead.
		Locale.setDefault(new Locale("es", "ES"));
		Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
		for (int i = 0; i < 3; i++) {
			intro.findViewById(R.id.btnSiguiente).performClick();
		}
		assertEquals(R.drawable.tuto1_es, imagen(intro, R.id.imgIntro));
		intro.findViewById(R.id.btnSaltar).performClick();
		assertEquals(Gscreen.class.getName(), siguiente(intro));
		assertTrue(intro.isFinishing());
	}

	@Test
	public void opcionesGuardaLoQueLeenElJuegoYElMultijugador() {
		Opciones opciones = Robolectric.buildActivity(Opciones.class).setup().get();
		assertEquals(6, opciones.getPreferenceScreen().getPreferenceCount());
		((CheckBoxPreference) opciones.findPreference("cbMapa")).setChecked(false);
		((ListPreference) opciones.findPreference("lpTipoMov")).setValue("2");
		((EditTextPreference) opciones.findPreference("etUsuario")).setText("ana");
		// un puerto cerrado de esta maquina: el lobby no encuentra servidor y se queda vacio
		((EditTextPreference) opciones.findPreference("servidor")).setText("http://127.0.0.1:1/test2.php");
		Multip lobby = Robolectric.buildActivity(Multip.class).setup().get();
		assertEquals("ana", lobby.usuario);
		assertEquals("http://127.0.0.1:1/test2.php", lobby.servidor);
		Gscreen juego = Robolectric.buildActivity(Gscreen.class).setup().get();
		juego.t.cancel();
		// With `cbMapa` unchecked, the game's map table must be left with no children.
		assertEquals(0, juego.tlMapa.getChildCount());
		assertEquals("2", juego.lpTipoMov);
		assertEquals("ana", juego.usuario);
	}

	@Test
	public void ayudaSeCierraAlTocarla() {
		Ayuda ayuda = Robolectric.buildActivity(Ayuda.class).setup().get();
		assertEquals(R.drawable.ayuda, imagen(ayuda, R.id.imghelp));
		ayuda.findViewById(R.id.imghelp).performClick();
		assertTrue(ayuda.isFinishing());
	}

	@Test
	public void finalMuestraLaVictoriaYVuelveAlMenu() {
		// Seeds a value so the test can prove that `Finalg` clears the saved game state to "".
		prefs.edit().putString("estado_partida", "iniciada").commit();
		Finalg fin = Robolectric.buildActivity(Finalg.class).setup().get();
		assertEquals(fin.getString(R.string.win), ((TextView) fin.findViewById(R.id.txtIntro)).getText().toString());
		assertEquals(R.drawable.win, imagen(fin, R.id.imgIntro));
		assertEquals("", prefs.getString("estado_partida", null));
		fin.findViewById(R.id.btnSiguiente).performClick();
		assertEquals(MagicKnight.class.getName(), siguiente(fin));
	}

	/**
	 * Dimensions are written as "width,height" and exits as "x-y" pairs joined by ';'. Clicking
	 * `btnCrear` builds the map before the activity is returned.
	 */
	Map rellenaMapa(String dimensiones, String salidas, String borde, String tiles, String intensidad) {
		Map mapa = Robolectric.buildActivity(Map.class).setup().get();
		((EditText) mapa.findViewById(R.id.txtDimensiones)).setText(dimensiones);
		((EditText) mapa.findViewById(R.id.txtSalidas)).setText(salidas);
		((EditText) mapa.findViewById(R.id.txtTileBorde)).setText(borde);
		((EditText) mapa.findViewById(R.id.txtTilesNivel1)).setText(tiles);
		((EditText) mapa.findViewById(R.id.txtIntensidadNivel1)).setText(intensidad);
		((Button) mapa.findViewById(R.id.btnCrear)).performClick();
		return mapa;
	}

	static String[] filasDelMapa() {
		java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MAPA");
		// Takes the newest entry logged under "MAPA", splits it on ';' and drops the first part.
		// For example, "a;r0;r1" gives {"r0","r1"}.
		String[] partes = logs.get(logs.size() - 1).msg.split(";");
		return java.util.Arrays.copyOfRange(partes, 1, partes.length);
	}

	@Test
	public void generadorDeMapasPoneBordesSalidasYTiles() {
		rellenaMapa("6,4", "0-1;5-2;3-0", "102", "5-6", "5");
		String[] filas = filasDelMapa();
		assertEquals(4, filas.length);
		for (int y = 0; y < 4; y++) {
			String[] celdas = filas[y].split(",");
			assertEquals(6, celdas.length);
			for (int x = 0; x < 6; x++) {
				// The three exits lie on the edge, so they are checked first: an exit cell must be
				// "0" even where the border tile would otherwise go.
				boolean salida = (x == 0 && y == 1) || (x == 5 && y == 2) || (x == 3 && y == 0);
				boolean borde = x == 0 || x == 5 || y == 0 || y == 3;
				String esperado = salida ? "0" : borde ? "102" : null;
				if (esperado != null) {
					assertEquals(x + "," + y, esperado, celdas[x]);
				} else {
					// Interior cells may only hold 0 or one of the level tiles 5 and 6.
					assertTrue(celdas[x], celdas[x].matches("0|5|6"));
				}
			}
		}
	}

	@Test
	public void generadorDeMapasAvisaDeUnCampoMalYUsaSuValorPorDefecto() {
		// "ancho" is not a valid size, so a toast appears and the map falls back to 10 by 10 with
		// 101 as its border tile.
		rellenaMapa("ancho", "0-1", "muro", "1", "1");
		assertEquals("Fallo en dimensiones ", ShadowToast.getTextOfLatestToast());
		String[] filas = filasDelMapa();
		assertEquals(10, filas.length);
		assertEquals("101", filas[0].split(",")[0]);
		assertEquals(10, filas[0].split(",").length);
		// salidas vacias: avisa y hace el mapa sin salidas
		rellenaMapa("3,3", "", "102", "1", "1");
		assertEquals("Fallo en salidas", ShadowToast.getTextOfLatestToast());
		// With no exits, the middle row of a 3 by 3 map is two border tiles around one 0.
		assertEquals("102,0,102", filasDelMapa()[1]);
	}
}
