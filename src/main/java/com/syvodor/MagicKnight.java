/*
 * Main menu screen. onCreate starts the push-ad library on platforms newer than Cupcake, picks a
 * layout from the display rotation, adds a banner ad to adLayout and wires five buttons. The saved
 * game is tracked in default SharedPreferences under "estado_partida", and an empty value hides
 * the continue button. nuevo asks for confirmation only for "iniciada", then nuevapartida writes a
 * fresh set of game keys and opens Intro. continuar opens Gscreen, and both of these end this
 * activity, while the Map and Multip buttons open their screens on top of it.
 */
package com.syvodor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.uLXESqtr.skZqZSHT99539.Airpush;

public class MagicKnight extends Activity {

	Button btnNuevo;
	Button btnContinuar;
	Button btnOpciones;
	Button btnMapas;
	Button btnMultip;
	SharedPreferences prefs;
	/**
	 * Created only when the API level is above Cupcake, so it stays null on Cupcake and older
	 * platforms.
	 */
	Airpush airpush;
    private AdView adView;


	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to run before setContentView, or the platform rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Airpush support
		if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.CUPCAKE) {
			// The check above parses the legacy string Build.VERSION.SDK as an int, so this runs
			// only for API level 4 and up.
			airpush = new Airpush(getApplicationContext());
			airpush.startPushNotification(false);
			airpush.startIconAd();
		}

		WindowManager winMan = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		if (winMan != null) {
			int currentOrientation = winMan.getDefaultDisplay()
					.getOrientation();
			// Rotations 0 and 2 (upright or upside down) load main; 1 and 3 (sideways) load mainh.
			if (currentOrientation % 2 == 0)
				setContentView(R.layout.main);
			else
				setContentView(R.layout.mainh);
		}

        // Create the adView
        adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
        // Lookup the LinearLayout with id adLayout
        LinearLayout layout = (LinearLayout)findViewById(R.id.adLayout);
        // Add the adView to it
        layout.addView(adView);

        // Initiate a generic request to load it with an ad
        AdRequest request = new AdRequest();
        adView.loadAd(request);
Log.v("adView",String.valueOf(adView));
		try {
			// Every click handler below reads or writes game state through this prefs instance.
			prefs = PreferenceManager.getDefaultSharedPreferences(this);
		} catch (NullPointerException e) {
		}
		// These ids are looked up in whichever layout was set, so main and mainh must both define
		// all five buttons.
		btnNuevo = (Button) findViewById(R.id.btnNuevo);
		btnContinuar = (Button) findViewById(R.id.btnContinuar);
		btnOpciones = (Button) findViewById(R.id.btnOpciones);
		btnMapas = (Button) findViewById(R.id.btnMapas);
		btnMultip = (Button) findViewById(R.id.btnMultip);

		// A missing key reads as "", so a fresh install counts as having no game. GONE both hides
		// the button and frees its space.
		if (prefs.getString("estado_partida", "").equals("")
				&& btnContinuar != null) {
			try {
				btnContinuar.setEnabled(false);
				btnContinuar.setVisibility(View.GONE);
			} catch (Exception ex) {
			}
		}

		btnNuevo.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				nuevo();
			}
		});

		btnContinuar.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				continuar();
			}
		});

		btnOpciones.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				opciones();
			}
		});

		// Map and Multip open without finishing the menu, so Back from them comes back here.
		btnMapas.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(MagicKnight.this, Map.class);
				MagicKnight.this.startActivity(myIntent);
			}

		});

		btnMultip.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(MagicKnight.this, Multip.class);
				MagicKnight.this.startActivity(myIntent);
			}

		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows a dialog ad and ends the menu. Returning false for every key, Back included,
		// leaves the event unconsumed, so default handling still runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			airpush.startDialogAd();
			this.finish();
		}

		return false;
	}

	public void nuevo() {
		// Only the exact value "iniciada" asks for confirmation. Any other value, empty included,
		// resets at once.
		if (prefs.getString("estado_partida", "").equals("iniciada")) {
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle(getApplicationContext().getString(
					R.string.resetear_partida));
			alertDialog.setMessage(getApplicationContext().getString(
					R.string.resetear_desc));
			// OK wipes the saved game. The second button only dismisses the dialog and leaves all
			// keys unchanged.
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					nuevapartida();
				}
			});

			alertDialog.setButton2(
					getApplicationContext().getText(R.string.cancelar),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			alertDialog.show();
		} else {
			nuevapartida();
		}
	}

	/**
	 * Writes every game key in one editor. "estado_partida" goes back to "", so on the next menu
	 * start the continue button stays hidden unless another screen has stored a non-empty value.
	 */
	public void nuevapartida() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("estado_partida", "");
		editor.putInt("nivel", 1);
		editor.putInt("exp", 0);
		editor.putInt("pantalla", 10);
		editor.putInt("posx", 5);
		editor.putInt("posy", 7);
		editor.putInt("vida", 100);
		editor.putInt("magia", 100);
		editor.putInt("idarma", 0);
		editor.putInt("oro", 0);
		editor.putInt("direccion", 1);
		editor.putString("inventario", "");
		editor.putString("magias", "");
		editor.putInt("magia_actual", 0);
		editor.putString("etUsuario", "test1");
		editor.putInt("multiUser", 2);
		editor.putString("enem_ids", "");
		// commit writes synchronously before Intro starts, so Intro reads the reset values and not
		// the old ones.
		editor.commit();

		Intent myIntent = new Intent(MagicKnight.this, Intro.class);
		MagicKnight.this.startActivity(myIntent);
		// Finishing removes the menu from the back stack, so Back from Intro does not return to
		// it.
		MagicKnight.this.finish();
	}

	/**
	 * Keeps all saved progress and clears only "enem_ids", the key Multip fills with an arena id,
	 * so a continued game starts without it.
	 */
	public void continuar() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("enem_ids", "");
		editor.commit();
		Intent myIntent = new Intent(MagicKnight.this, Gscreen.class);
		MagicKnight.this.startActivity(myIntent);
		MagicKnight.this.finish();
	}

	public void opciones() {

		Intent settingsActivity = new Intent(getBaseContext(), Opciones.class);
		startActivity(settingsActivity);

	}

   @Override
   protected void onDestroy() {
       // The ad view is destroyed before the superclass teardown runs.
       adView.destroy();
       super.onDestroy();
   }


}
