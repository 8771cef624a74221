package com.syvodor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Arranca MagicKnight, la actividad del lanzador, en Robolectric como la arranca Android y
 * escribe lo que muestra el menu principal (los textos de sus botones visibles). No se llama
 * *Test para que la suite no lo ejecute: mvn -q test -Dtest=Lanzador
 */
@RunWith(RobolectricTestRunner.class)
public class Lanzador {

	@Test
	public void arranca() {
		// visible() attaches the window, so the visibility checks match what is on screen.
		MagicKnight menu = Robolectric.buildActivity(MagicKnight.class).setup().visible().get();
		System.out.println(menu.getString(R.string.app_name));
		escribeBotones(menu.getWindow().getDecorView());
	}

	private void escribeBotones(View vista) {
		// A view that is not visible hides its whole subtree, buttons included.
		if (vista.getVisibility() != View.VISIBLE) {
			return;
		}
		if (vista instanceof Button) {
			System.out.println("[ " + ((Button) vista).getText() + " ]");
		} else if (vista instanceof ViewGroup) {
			ViewGroup grupo = (ViewGroup) vista;
			for (int i = 0; i < grupo.getChildCount(); i++) {
				escribeBotones(grupo.getChildAt(i));
			}
		}
	}
}
