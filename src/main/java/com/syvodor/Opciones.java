package com.syvodor;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Pantalla de opciones: guarda en las preferencias por defecto las claves que leen Gscreen y
 * Multip (cbSangre, cbVibrar, cbMapa, lpTipoMov, etUsuario, servidor).
 */
@SuppressWarnings("deprecation")
public class Opciones extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each preference declared in R.xml.preferences is stored under its key in the default
		// shared preferences.
		addPreferencesFromResource(R.xml.preferences);
	}
}
