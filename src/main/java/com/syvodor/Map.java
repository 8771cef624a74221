/*
 * Test screen that builds a map string from typed parameters. Clicking btnCrear parses five fields
 * and falls back to a default, with a toast, for each field that fails. It then passes the values
 * to generaPantalla. That method returns a header "suelo,fondo,numenemigos,enemigos;" followed by
 * alto rows, each a comma-separated row of cells ended by a semicolon. Edge cells hold borde
 * unless an exit coordinate falls on them, and inner cells hold a random tile or 0.
 */
package com.syvodor;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class Map extends Activity {

	Button btnCrear;
	EditText txtDimensiones;
	EditText txtSalidas;
	EditText txtTileBorde;
	EditText txtTilesNivel1;
	EditText txtIntensidadNivel1;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.mapas);

		btnCrear = (Button) findViewById(R.id.btnCrear);
		txtDimensiones = (EditText) findViewById(R.id.txtDimensiones);
		txtSalidas = (EditText) findViewById(R.id.txtSalidas);
		txtTileBorde = (EditText) findViewById(R.id.txtTileBorde);
		txtTilesNivel1 = (EditText) findViewById(R.id.txtTilesNivel1);
		txtIntensidadNivel1 = (EditText) findViewById(R.id.txtIntensidadNivel1);

		btnCrear.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// Defaults used whenever the matching field fails to parse.
				int borde = 101;
				int intensidad = 3;
				int ancho = 10;
				int alto = 10;

				// Tiles que pueden rellenar el mapa en el nivel 1, separados
				// por "-"
				String[] nivel1 = null;

				// Salidas separadas por punto y coma (;), cada una con sus
				// coordenadas x-y separadas por guion
				String salidas = "";
				String[] salidas2 = null;

				// Catch del borde
				try {
					borde = Integer
							.parseInt(txtTileBorde.getText().toString());
				} catch (Exception e) {
					Toast toast1 = Toast.makeText(getApplicationContext(),
							"Fallo en borde ", Toast.LENGTH_LONG);
					toast1.show();
				}

				// Catch de la intensidad
				try {
					intensidad = Integer.parseInt(txtIntensidadNivel1.getText().toString());
				} catch (Exception e) {
					Toast toast1 = Toast.makeText(getApplicationContext(),
							"Fallo en intensidad ", Toast.LENGTH_LONG);
					toast1.show();
				}

				// Catch del tamaño del mapa
				try {
					String[] dim = txtDimensiones.getText().toString()
							.split(",");
					ancho = Integer.parseInt(dim[0]);
					alto = Integer.parseInt(dim[1]);
				} catch (Exception e) {
					// Both sizes are reset because dim[0] may already have parsed. For example,
					// "12" sets ancho to 12 and then fails on dim[1], and this restores 10.
					ancho = 10;
					alto = 10;
					Toast toast1 = Toast.makeText(getApplicationContext(),
							"Fallo en dimensiones ", Toast.LENGTH_LONG);
					toast1.show();
				}

				// Catch de los tiles del nivel 1
				try {
					// Splitting on "-" does not throw for field text, and an empty field gives the
					// one-element array [""], which later writes empty inner cells.
					nivel1 = txtTilesNivel1.getText().toString().split("-");
				} catch (Exception e) {
					Toast toast1 = Toast.makeText(getApplicationContext(),
							"Fallo en tiles de nivel1 ",
							Toast.LENGTH_LONG);
					toast1.show();
				}

				// Catch de las salidas
				try {
					// Format "x-y;x-y". For example, "0-4;9-4" puts exits on the left and right
					// edges of row 4 in a 10-wide map. An empty field splits to [""], and
					// parseInt("") throws, so it ends here with no exits.
					salidas = txtSalidas.getText().toString();
					salidas2 = salidas.split(";");
					// Each exit must parse here, so a bad one falls into the catch and not into
					// generaPantalla.
					for (String salida : salidas2) {
						Integer.parseInt(salida.split("-")[0].trim());
						Integer.parseInt(salida.split("-")[1].trim());
					}
				} catch (Exception e) {
					// Default: no exits.
					salidas2 = new String[0];
					Toast toast1 = Toast.makeText(getApplicationContext(),
							"Fallo en salidas", Toast.LENGTH_LONG);
					toast1.show();
				}

				// Ground, sky, enemy count and enemy list are fixed here, and the returned map
				// string is not used.
				generaPantalla("suelo1", "cielo1", 20, "arana&oso", ancho, alto,
						salidas2, borde, nivel1, intensidad);
			}
		});
	}

	/**
	 * Builds the map row by row by string concatenation. A 3x3 map with no exits and borde 101
	 * gives "header;" + "101,101,101,;" + "101,T,101;" + "101,101,101,;", where T is a fill tile
	 * or 0.
	 */
	public String generaPantalla(String suelo, String fondo, int numenemigos,
			String enemigos, int ancho, int alto, String[] salidas, int borde,
			String[] nivel1, int intensidad) {
		String vdev = suelo + "," + fondo + "," + numenemigos + "," + enemigos
				+ ";";
		Log.v("SALIDAS", String.valueOf(salidas.length));
		if (salidas.length > 0) {
			Log.v("SALIDAS0", String.valueOf(salidas[0]));
		}
		for (int i = 0; i < alto; i++) {
			Log.v("MAPA,i", String.valueOf(i));
			// Middle rows get a left edge cell, ancho-2 inner cells and a right edge cell. The
			// first and last rows are all edge cells.
			if (i != 0 && i != alto - 1) {
				boolean haysalida = false;
				// Left edge is column 0. Each edge cell parses every exit again, so the work grows
				// with rows times exits.
				for (int numSalida = 0; numSalida < salidas.length; numSalida++) {
					// onClick has already checked that each exit entry parses.
					String[] coords = salidas[numSalida].split("-");
					int salx = Integer.parseInt(coords[0].trim());
					int saly = Integer.parseInt(coords[1].trim());
					if (salx == 0 && saly == i) {
						haysalida = true;
						Log.v("SALIDA", "x1pf: " + String.valueOf(i));
					}
				}
				if (haysalida) {
					vdev = vdev + "0,";
				} else {
					vdev = vdev + String.valueOf(borde) + ",";
				}

				// MONTE EL MAPA
				for (int columna = 1; columna < ancho - 1; columna++) {
					// aleatorio(1,10) is uniform over 1..10, so a cell is filled with chance
					// (intensidad-1)/10. The default 3 fills 2 cells in 10 on average, and 1 or
					// less fills none.
					if (aleatorio(1, 10) < intensidad) {
						// aleatorio(0, n-1) spans 0..n-1, so with three tiles the index is 0, 1 or
						// 2.
						int numTile = aleatorio(0, nivel1.length-1);
						vdev = vdev + nivel1[numTile] + ",";
					} else {
						vdev = vdev + "0,";
					}
				}

				haysalida = false;
				for (int numSalida = 0; numSalida < salidas.length; numSalida++) {
					String[] coords = salidas[numSalida].split("-");
					int salx = Integer.parseInt(coords[0].trim());
					int saly = Integer.parseInt(coords[1].trim());
					// Right edge is column ancho-1. An exit pointing at an inner cell never
					// matches anywhere, because inner cells ignore exits.
					if (salx == ancho - 1 && saly == i) {
						haysalida = true;
						Log.v("SALIDA", "x2pf: " + String.valueOf(i));
					}
				}
				if (haysalida) {
					vdev = vdev + "0;";
				} else {
					vdev = vdev + String.valueOf(borde) + ";";
				}
			} else {
				// In the top and bottom rows an exit can sit on any column, corners included.
				for (int columna = 0; columna < ancho; columna++) {
					boolean haysalida = false;
					for (int numSalida = 0; numSalida < salidas.length; numSalida++) {
						String[] coords = salidas[numSalida].split("-");
						int salx = Integer.parseInt(coords[0].trim());
						int saly = Integer.parseInt(coords[1].trim());
						if (salx == columna && saly == i) {
							haysalida = true;
							Log.v("SALIDA", "pf: " + String.valueOf(columna));
						}
					}
					if (haysalida) {
						vdev = vdev + "0,";
					} else {
						vdev = vdev + String.valueOf(borde) + ",";
					}
				}
				// Unlike middle rows, these rows keep the comma after their last cell, so they end
				// in ",;".
				vdev = vdev + ";";
			}
		}
		Log.v("MAPA", vdev);
		return vdev;
	}

	/**
	 * Returns max + (int)(random*(min-max-1)). The cast truncates toward zero. Worked:
	 * aleatorio(1,10) gives (int)(r*-10) in -9..0, plus 10, so 1..10.
	 */
	public int aleatorio(int min, int max) {
		// In general the truncated product lies in min-max..0, so the result spans min..max with
		// each value equally likely. With min == max it always returns max.
		return (int) (Math.random() * (min - max - 1)) + max;
	}

}
