/*
 * Opens the main menu, MagicKnight, under Robolectric and checks which activity each button
 * starts, and the horizontal layout chosen when the display is rotated. It also checks the
 * confirmation asked before a new game overwrites a save, and what Continue clears. siguiente
 * gives the class name of the next Intent started by the menu, or null when nothing was started.
 */
package com.syvodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MagicKnightTest {

	/**
	 * These are the preferences the menu reads on creation: estado_partida iniciada is written
	 * before opening it to get the Continue button.
	 */
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	MagicKnight abreMenu() {
		return Robolectric.buildActivity(MagicKnight.class).setup().get();
	}

	String siguiente(MagicKnight menu) {
		Intent intent = shadowOf(menu).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void menuPrincipalAbreCadaPantalla() {
		MagicKnight menu = abreMenu();
		// The menu adds exactly one child to adLayout when it is created.
		assertEquals(1, ((LinearLayout) menu.findViewById(R.id.adLayout)).getChildCount());
		assertEquals(View.GONE, menu.findViewById(R.id.btnContinuar).getVisibility());
		int[] botones = { R.id.btnOpciones, R.id.btnMapas, R.id.btnMultip, R.id.btnNuevo };
		Class<?>[] pantallas = { Opciones.class, Map.class, Multip.class, Intro.class };
		for (int i = 0; i < botones.length; i++) {
			menu.findViewById(botones[i]).performClick();
			assertEquals(pantallas[i].getName(), siguiente(menu));
		}
	}

	@Test
	public void apaisadoCargaMainhYAtrasTermina() {
		// The rotation is set before abreMenu because the layout is chosen when the menu is
		// created. Both 90 and 270 degrees give the horizontal button row.
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		shadowOf(wm.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		MagicKnight menu = abreMenu();
		LinearLayout botones = (LinearLayout) menu.findViewById(R.id.btnNuevo).getParent();
		assertEquals(LinearLayout.HORIZONTAL, botones.getOrientation());
		// Back finishes the menu, and the third log entry under that tag must be startDialogAd.
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(menu.isFinishing());
		assertEquals("startDialogAd", ShadowLog.getLogsForTag("Airpush").get(2).msg);
		// girada 270 grados tambien es apaisada
		shadowOf(wm.getDefaultDisplay()).setRotation(Surface.ROTATION_270);
		botones = (LinearLayout) abreMenu().findViewById(R.id.btnNuevo).getParent();
		assertEquals(LinearLayout.HORIZONTAL, botones.getOrientation());
	}

	@Test
	public void nuevaPartidaPreguntaSiHayUnaIniciada() {
		prefs.edit().putString("estado_partida", "iniciada").putInt("nivel", 4).putString("inventario", "16,").commit();
		MagicKnight menu = abreMenu();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.btnContinuar).getVisibility());
		menu.findViewById(R.id.btnNuevo).performClick();
		AlertDialog dialogo = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialogo.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// idle runs the dialog's queued work on the main looper before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		// Declining starts nothing and keeps the old save, so nivel stays 4.
		assertNull(siguiente(menu));
		assertEquals(4, prefs.getInt("nivel", 0));
		menu.findViewById(R.id.btnNuevo).performClick();
		dialogo = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Accepting starts Intro, resets the save to level 1 on screen 10 with an empty inventory
		// and an empty estado_partida, and finishes the menu.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Intro.class.getName(), siguiente(menu));
		assertEquals(1, prefs.getInt("nivel", 0));
		assertEquals(10, prefs.getInt("pantalla", 0));
		assertEquals("", prefs.getString("inventario", null));
		assertEquals("", prefs.getString("estado_partida", null));
		assertTrue(menu.isFinishing());
	}

	@Test
	public void continuarBorraElRivalYAbreElJuego() {
		// enem_ids left over as "7" is emptied by Continue before Gscreen starts.
		prefs.edit().putString("estado_partida", "iniciada").putString("enem_ids", "7").commit();
		MagicKnight menu = abreMenu();
		menu.findViewById(R.id.btnContinuar).performClick();
		assertEquals(Gscreen.class.getName(), siguiente(menu));
		assertEquals("", prefs.getString("enem_ids", null));
	}
}
