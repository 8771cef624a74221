/*
 * Multiplayer lobby. It reads the user name, level and server URL from default preferences,
 * fetches an arena list with blocking GET requests and shows it in a ListView. Choosing another
 * user's arena gets start coordinates, stores the rival with multiUser 2 and opens Gscreen.
 * Creating an arena gets an id and polls once per second until a rival joins, then stores it with
 * multiUser 1 and opens Gscreen. Every request goes through llamadaUrl, which returns "" on an I/O
 * failure.
 */
package com.syvodor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class Multip extends Activity {
	Button btnCrearArena;
	ListView LstArenas;
	SharedPreferences prefs;
	String servidor;
	String usuario;
	String passwd;
	int nivel;
	/**
	 * Arena entries from the last list reply, split on "%%". cargarArena reads each entry as
	 * "id;;user;;level".
	 */
	String[] cadaArena;
	/**
	 * Zero means no arena has been created yet. It is set once from the server reply and guards
	 * crearArena against a second creation.
	 */
	int id_arena_creada = 0;
	/**
	 * A cancelled java.util.Timer cannot schedule again. crearArena never reschedules once
	 * id_arena_creada is non-zero, so it does not try.
	 */
	Timer t = new Timer();
	/**
	 * Built on the main thread with the activity, so runnables posted to it run on the UI thread,
	 * where views and startActivity are used.
	 */
	final Handler handler = new Handler();
	TimerTask scanTask;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.multip);

		btnCrearArena = (Button) findViewById(R.id.btnCrearArena);
		LstArenas = (ListView) findViewById(R.id.LstArenas);

		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		usuario = prefs.getString("etUsuario", "");
		passwd = prefs.getString("passwd", "");
		nivel = prefs.getInt("nivel", 1);

		// The stored "servidor" value wins, and the literal is used only when the key is absent.
		servidor = prefs.getString("servidor", "http://www.gameserver.example/test2.php");

		String miurl = servidor + "?p=78&u=" + usuario + "&n=" + nivel;
		Log.v("miurl", miurl);
		
		if ("2" == "1") {
			String resp = llamadaUrl(servidor + "?p=78&ac=2&u=" + usuario + "&pw=" + 1);
			prefs.edit().putString("passwd", resp);
			inicia();
		} else {
			inicia();
		}

	}

	public void inicia() {
		// The click creates an arena first and then reloads the list, so the new arena can show up
		// in it.
		btnCrearArena.setVisibility(View.VISIBLE);
		// Al pulsar un botón
		btnCrearArena.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				crearArena();
				arenasDisponibles();
			}
		});

		arenasDisponibles();
	}

	public void arenasDisponibles() {
		// lista de arenas
		String respListaArenas = llamadaUrl(servidor + "?p=78&ac=4");
		// An empty or failed reply splits to [""] and shows one blank row. Readers keep a newline
		// after each line, so a reply like "7;;u1;;3%%9;;u2;;5" leaves "5\n" as the last field.
		cadaArena = respListaArenas.split("%%");

		ArrayAdapter<String> adaptador = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, cadaArena);

		LstArenas.setAdapter(adaptador);

		// The listener is replaced on each reload. Positions match cadaArena because the adapter
		// is built from that same array.
		LstArenas.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {
				Log.v("LISTA", String.valueOf(position));
				cargarArena(position);
			}
		});

	}

	public void cargarArena(int indicecadaArena) {
		Log.v("cadaArena[" + indicecadaArena + "]:", cadaArena[indicecadaArena]);
		String[] datosArena = cadaArena[indicecadaArena].split(";;");
		// Entries with fewer than three fields, blank rows included, are ignored.
		if (datosArena.length < 3) {
			return;
		}
		// Selecting your own arena only shows a toast.
		if(datosArena[1].equals(usuario)) {
			Toast toast1 = Toast.makeText(getApplicationContext(),
					getApplication().getResources().getString(
							R.string.arena_creada), Toast.LENGTH_LONG);
			toast1.show();
		} else {
			String respposiciones = llamadaUrl(servidor
					+ "?p=78&ac=8&u=" + Uri.encode(usuario) + "&ids=" + datosArena[0]);
			// The expected reply is "x,y". For example, "4,7\n" trims to 4 and 7, and anything
			// else returns without saving.
			String[] posr = respposiciones.split(",");
			if (posr.length < 2) {
				return;
			}
			int posx;
			int posy;
			try {
				posx = Integer.parseInt(posr[0].trim());
				posy = Integer.parseInt(posr[1].trim());
			} catch (NumberFormatException e) {
				return;
			}
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("posx", posx);
			editor.putInt("posy", posy);
			editor.putString("enem_usuario", datosArena[1]);
			editor.putString("enem_nivel", datosArena[2]);
			editor.putString("enem_ids", datosArena[0]);
			// A joiner stores 2, and cadasegundo stores 1 for the creator.
			editor.putInt("multiUser", 2);
			editor.commit();

			Intent myIntent = new Intent(Multip.this, Gscreen.class);
			// The lobby is not finished, so Back from the game returns here.
			Multip.this.startActivity(myIntent);
		}
	}

	public void crearArena() {
		if (id_arena_creada == 0) {
			// creo una nueva arena
			String resp = llamadaUrl(servidor + "?p=78&ac=3&u=" + Uri.encode(usuario));
			try {
				// A non-numeric reply, including "" after a failure, leaves the id at 0 so the
				// next click tries again.
				id_arena_creada = Integer.parseInt(resp.trim());
			} catch (NumberFormatException e) {
				return;
			}
			Log.v("id_arena_creada", String.valueOf(id_arena_creada));

			// Ciclo para esperar a otro usuario
			scanTask = new TimerTask() {
				// Runs on the Timer's background thread and only hands the work to the main-thread
				// handler.
				public void run() {
					handler.post(new Runnable() {
						public void run() {
							cadasegundo();
						}
					});
				}
			};
			// The first poll runs after 1000 ms and then repeats every 1000 ms.
			t.schedule(scanTask, 1000, 1000);
		} else {
			Toast toast1 = Toast.makeText(getApplicationContext(),
					getApplication().getResources().getString(
							R.string.arena_creada), Toast.LENGTH_LONG);
			toast1.show();
		}
	}

	// Ciclo para esperar a otro usuario
	public void cadasegundo() {
		String respEsperando = llamadaUrl(servidor
				+ "?p=78&ac=31&ids=" + id_arena_creada);
		// Si me devuelve un usuario:
		String[] r = respEsperando.split("%%");
		// A match needs "1%%user%%level". The level field may carry the trailing newline, and any
		// other reply keeps polling.
		if (r.length >= 3 && r[0].equals("1")) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("enem_usuario", r[1]);
			editor.putString("enem_nivel", r[2]);
			editor.putString("enem_ids", String.valueOf(id_arena_creada));
			editor.putInt("multiUser", 1);
			editor.commit();
			// ya hay rival: se deja de esperar, para abrir el juego una sola vez
			t.cancel();

			Intent myIntent = new Intent(Multip.this, Gscreen.class);
			Multip.this.startActivity(myIntent);
		}
	}

	// Fin de ciclo para esperar a otro usuario

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// al salir del lobby se deja de esperar al rival
		t.cancel();
	}

	/**
	 * Connect timeout is 15 s and read timeout 10 s. On an IOException html stays "", and a
	 * successful reply ends in a newline after each line.
	 */
	public String llamadaUrl(String miurl) {
		Log.v("miurl2", miurl);

		String html = "";
		HttpURLConnection con = null;
		try {
			URL url = new URL(miurl);
			con = (HttpURLConnection) url.openConnection();
			con.setReadTimeout(10000); // milliseconds
			con.setConnectTimeout(15000); // milliseconds
			con.setRequestMethod("GET");
			con.setDoInput(true);
			// Start the query
			con.connect();

			// Read results from the query
			BufferedReader br = new BufferedReader(new InputStreamReader(
					con.getInputStream()));

			html = readFromBuffer(br);

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
		Log.v("My Response :: ", html);
		return html;

	}

	/**
	 * Reads until end of stream, joining lines with "\n".
	 */
	private String readFromBuffer(BufferedReader br) {
		String line;
		StringBuilder text = new StringBuilder();
		try {
			while ((line = br.readLine()) != null) {
				text.append(line);
				text.append("\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
			// a reply cut short is no reply: "" as for any other failure
			text.setLength(0);
		}
		return text.toString();

	}

}
