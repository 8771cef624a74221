package com.syvodor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MagicKnightTest {

	@Test
	public void menuPrincipalAbreCadaPantalla() {
		MagicKnight menu = Robolectric.buildActivity(MagicKnight.class).setup().get();
		assertEquals(1, ((LinearLayout) menu.findViewById(R.id.adLayout)).getChildCount());
		assertEquals(View.GONE, menu.findViewById(R.id.btnContinuar).getVisibility());
		int[] botones = { R.id.btnOpciones, R.id.btnMapas, R.id.btnMultip };
		Class<?>[] pantallas = { Opciones.class, Map.class, Multip.class };
		for (int i = 0; i < botones.length; i++) {
			menu.findViewById(botones[i]).performClick();
			Intent siguiente = shadowOf(menu).getNextStartedActivity();
			assertEquals(pantallas[i].getName(), siguiente.getComponent().getClassName());
		}
	}
}
