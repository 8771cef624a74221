/*
 * Runs a first-person grid adventure screen. Each map screen is a semicolon-separated string: its
 * header names the floor and sky images, the creature count and the creature kinds, and its rows
 * hold tile codes. construyeEscenario draws up to four cells ahead in the facing direction, then
 * places quests, fountains and creatures on the hero's cell. A java.util.Timer posts cadasegundo
 * to the main thread once a second to regenerate magic, count down timed effects and let pets and
 * creatures trade blows. Buttons, D-pad keys and shaking the device drive mover, ataca, lanzaMagia
 * and the inventory and magic panels, all sharing the same fields. Progress goes to
 * SharedPreferences through guardaPreferencias and comes back through inicializaVariables; when
 * the "enem_ids" preference is set, one arena map is used and the opponent's position and life are
 * exchanged with a server over HTTP GET.
 */
package com.syvodor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps every piece of game, panel and view state in fields shared by the click listeners, the
 * timer callbacks and the sensor listener. Timer threads only post work to handler, so cadasegundo
 * and every delayed image swap run on the main thread beside the click handlers.
 */
@SuppressWarnings({ "deprecation", "static-access" })
public class Gscreen extends Activity{


	//: VARIABLES INICIALIZACION
	String fondo ="fondo2.png";
	FrameLayout framejuego;
	Display display;
	LayoutInflater inflatert;
	View toastlo;
	TextView toasttxt;
	ImageView toastimg;
	// Creatures of the current screen. poneBichos starts its search at index 1, so bichos[0] is
	// never shown, and index 0 in bichopantalla means no creature is on the hero's cell.
	Bicho[] bichos;
	Quest[] Quests;
	Fuente[] Fuentes;
	// Indexed by item id, the same numbers stored in inventario; see inicializaItems for the
	// table.
	Item[] Items;
	Magia[] Magias;
	Mascota[] Mascotas;
	Arma[] Armas;
	// Header fields of the current screen, split from the part before the first ';': floor image
	// name, sky image name, creature count, and creature kinds joined by '&'.
	String[] config;
	// Screen strings indexed by screen number. moverDir treats them as a grid ten wide: stepping
	// off the right edge adds 1, off the bottom adds 10, off the left subtracts 1, off the top
	// subtracts 10. Slots that were never filled stay null.
	String[] pantallas = null;
	// Column count and row count of the current screen. Every leeCoord call refreshes them as a
	// side effect, and moverDir and inicializaBichos read them afterwards.
	int ancho = 0;
	int alto = 0;
	int numbichos;
	String bichosDispPantalla;
	// Set to "p" or "l" together with the layout chosen; inicializacion uses it to pick the full
	// or the reduced bar width base.
	String orientacion ="";
	// VARIABLES DE JUEGO
	int pantalla = 0; // id pantalla
	// Hero column and row inside the current screen; row 0 is the first map row after the header,
	// as leeCoord reads row y from the string's y+1 part.
	int posx = 6; // pos x personaje
	int posy = 3; // pos y personaje
	int profundidad = 3; // profundidad vision
	int direccion = 1; // 1 arriba, 2 der, 3 abajo, 4 izq
	// Pixel width that counts as 100 percent for the life, magic, experience, pet and enemy bars;
	// each bar's width is this times its percentage over 100.
	int anchopantalla;
	int altopantalla;
	int vida = 100;
	int magia = 100;
	int nivel = 1; 
	int exp = 0;
	int oro = 0;
	// Chooses the entry animation in construyeEscenario and poneBichos: 1 scale1, 2 scale2, 3
	// translate2, 4 translate1, 5 translate4, 6 translate3. mover sets it before each redraw.
	int dir_mov = 1;
	// Index of the fountain on the hero's cell, set by poneFuentes. It is also 0 when no fountain
	// is there, so listeners read it at click time rather than capturing it.
	int fuentePantalla;
	// Index of the quest on the hero's cell, set by poneQuests; 0 when none. The quest click
	// listeners and usaItemQuest all go through this field.
	int questPantalla;
	// Seconds of immunity left; cadasegundo counts it down and shows it in txtMsg, and creature
	// hits skip the hero while it is above 0.
	int segsInmunidad = 0;
	int idarma = 0;
	// Item ids per slot, 0 meaning empty. Callers keep it compacted through reorganizaInventario,
	// so slots 0 to numitemsinv-1 hold the items and anadeObjInv can append at numitemsinv.
	int[] inventario;
	int numitemsinv;
	// Index into Magias of the selected spell; lanzaMagia dispatches on it.
	int magiaActual;
	// Index into Mascotas of the active pet; 0 means no pet, which turns off pet attacks, the
	// 60/40 damage split and the feeding icon.
	int mascotaActual;
	int maxobjinv = 150;
	// Seconds the creature stays frozen; while above 0 cadasegundo does not advance the creature's
	// attack counter.
	int segsHielo = 0;
	// Percent added to weapon damage (magic 3) and percent taken off creature hits (magic 4).
	// cadasegundo resets both to 0 when the shared segsEfecto timer reaches 0.
	int porcSumaArma = 0;
	int porcArmadura = 0;
	int segsEfecto = 0;
	// False from the moment ataca strikes until the current weapon's getFreq() milliseconds have
	// passed, which spaces out repeated taps.
	boolean puedeAtacar = true;
	boolean vibrar;
	Vibrator vibrador;
	// Tick counter that paces removal of blood splash views in cadasegundo.
	int quitaSangre = 0;
	// Life of the creature on the hero's cell, reloaded from that creature's vida whenever
	// poneBichos finds it.
	int bichoVida = 0;
	// Index into bichos of the creature on the hero's cell; 0 means none and disables all creature
	// combat code.
	int bichopantalla=0;
	// Ticks since the creature's or the pet's last attack, compared with their attack frequency in
	// cadasegundo.
	int contSegsAtaEne = 0;
	int contSegsAtaMas = 0;
	boolean mostrarSangre;
	boolean mostrarMapa;
	String lpTipoMov;
	// When true, lanzaMagia takes no magic and, with no pet present, creature hits leave vida
	// unchanged; inicializaVariables always sets it false.
	boolean mododios;
	int secs=0; 
	// vars multijugador
	String usuario = "";
	// Written into the server requests sent by ataca and atacaMagia, and chooses between u=1 and
	// u=2 in moverDir's position report.
	int multiUser = 0;
	// Default server base URL; inicializaVariables replaces it with the "servidor" preference when
	// that key is present.
	String servidor = "http://www.gameserver.example/test2.php";
	String enem_usuario = "";
	String enem_nivel = "";
	// Non-empty means arena mode. inicializaVariables, inicializaBichos, cadasegundo, ataca,
	// atacaMagia and moverDir all branch on this field.
	String enem_ids = "";
	// Last reply from the position poll, expected as "x,y,life" and parsed by posicionaEnemigo.
	String enem_datos = "";
	int enem_vida = 0;
	int enem_dist_anterior=0;
	// True while the message panel is shown. mover ignores input then, and construyeEscenario
	// leaves weapon and hand views behind the panel.
	boolean mensajePantalla = false;
	// Once set by muerteHeroe, guardaPreferencias writes nothing, so the cleared saved game is not
	// overwritten.
	boolean heroeMuerto = false;
	SharedPreferences prefs;
	// hilos y calculos varios
	Timer t = new Timer();
	TimerTask scanTask;
	// Created while the Activity is constructed on the main thread, so runnables posted from Timer
	// threads run where views may be changed.
	final Handler handler = new Handler();
	// VARIABLES VISUALES
	FrameLayout frmNivel1;
	// Minimap container, rebuilt by formaMapa whenever a screen is entered.
	FrameLayout tlMapa;
	// Current hero marker in tlMapa; formaMapa removes it by its index before adding a new one.
	ImageView iv_map_hero;
	ImageView imgSuelo;
	ImageView imgCielo;
	ImageView imgRegalo;
	ImageView imgBicho1;
	ImageView imgArma1;
	ImageView imgMagia1;
	ImageView imgFuente1;
	ImageView imgQuest1;
	ImageView imgMascota1;
	// Holds stacked blood splash images added by efectoSangre; cadasegundo removes the oldest one
	// every few seconds.
	FrameLayout frmSangre;
	// frm armas y magias
	Button btnMagias;
	Button btnInventario;
	// frm botones movimiento
	Button btnArriba;
	Button btnAbajo;
	Button btnDer;
	Button btnIzq;
	Button btnGirDer;
	Button btnGirIzq;
	// panel barras informacion
	TextView txtVida;
	TextView txtMagia;
	TextView txtVidaBicho;
	TextView txtNivel;
	TextView txtVidaMascota1;
	TextView txtMsg;
	// frm regalo
	LinearLayout frmRegalos;
	TextView txtRegDesc;
	TextView txtRegQuest;
	Button btnRegAceptar;
	// frm inventario
	LinearLayout frmInventario;
	Button btnCerrarInv;
	LinearLayout llItemsInv;
	ScrollView scrollInv;
	// frm magias
	LinearLayout frmMagias;
	Button btnCerrarMag;
	LinearLayout llItemsMag;
	ScrollView scrollMag;
	// frm mensajes
	LinearLayout frmMensaje;
	Button btnCerrarMsg;
	ScrollView scrollMsg;
	LinearLayout llMsg;
	// ANIMACIONES
	Animation anim_alpha1;
	Animation anim_alpha2;
	Animation anim_trans1;
	Animation anim_trans2;
	Animation anim_trans3;
	Animation anim_trans4;
	Animation anim_scale1;
	Animation anim_scale2;
	// Two-frame looping drawable built in inicializacion.
	AnimationDrawable anim_mano;
    // MENU OPCIONES
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflamos el menu desde el layout XML
        MenuInflater inflater = getMenuInflater();
        // Inflamos para utilizar
        inflater.inflate(R.menu.menu_juego, menu);
        // Hay que devolver 'true' para que se vea el menu
        return true;
    }
	// Handles the options menu. Item 2 saves the full state, finishes this screen and opens the
	// settings screen, so the game screen is created fresh afterwards and reloads its state from
	// the preferences. Item 5 only saves and confirms with a toast.
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean vdev = true;
		switch (item.getItemId()) {
			case R.id.MnuOpc1:
				startActivity(new Intent (getBaseContext(),MagicKnight.class));
				break;
			case R.id.MnuOpc2:
				guardaPreferencias(false);
				finish();  
				startActivity(new Intent (getBaseContext(),Opciones.class));
				break;
			case R.id.MnuOpc3:
				startActivity(new Intent (getBaseContext(),Ayuda.class));
				break;
			case R.id.MnuOpc4:
				// Opens the store page for this package through ACTION_VIEW.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=com.syvodor"));
				startActivity(intent);
				break;
			case R.id.MnuOpc5:
				guardaPreferencias(false);
				Toast toast1 = Toast.makeText(getApplicationContext(),  
				        getApplication().getResources().getString(R.string.guardadook), Toast.LENGTH_SHORT);  
				toast1.show();
				break;
	    	default:
				vdev =  super.onOptionsItemSelected(item);
		}
		return vdev;
	}
    // CAMBIAR ORIENTACION
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Saves before the layout swap, because inicializacion calls inicializaVariables, which
		// reloads life, position, inventory and level from the preferences; without this save,
		// progress since the last save would be replaced by older values.
		guardaPreferencias(false);
		// Checks the orientation of the screen
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		    // A new content view means every view field must be looked up again, which
		    // inicializacion does.
		    setContentView(R.layout.gscreenh);
		    orientacion = "l";
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			setContentView(R.layout.gscreen);
			orientacion = "p";
		}
		// Rebinds views and listeners, reloads data and starts a new one-second timer;
		// inicializaVariables cancels the previous timer first so that ticks do not double up.
		inicializacion();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		System.gc();
		Log.v("onRestart","onRestart--");
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        System.gc();
        WindowManager winMan = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (winMan != null) {
            // Display rotation from 0 to 3; the parity test below turns it into portrait or
            // landscape.
            int orientation = winMan.getDefaultDisplay().getOrientation();
            // 0 y 2 (derecha o boca abajo) vertical; 1 y 3 (de lado) apaisada
            if (orientation % 2 ==  0){
    			setContentView(R.layout.gscreen);
    			orientacion = "p";
        	} else {
    		    setContentView(R.layout.gscreenh);
    		    orientacion = "l";
            }
        }
    	// Runs after setContentView so that every findViewById in inicializacion finds the views
    	// of the chosen layout.
    	inicializacion();
    }
    // Binds views, loads animations and attaches button listeners for the current layout, then
    // loads data and draws the first view. onCreate and onConfigurationChanged both call it, so
    // every lookup here must match ids present in both gscreen and gscreenh.
    public void inicializacion(){
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		inflatert = getLayoutInflater();
		// Inflated once and reused as the custom view of every Toast in lanzaMagia and
		// actualizaexp, with toasttxt and toastimg changed before each show.
		toastlo = inflatert.inflate(R.layout.tostada,(ViewGroup) findViewById(R.id.toast_layout_root));
		toasttxt = (TextView) toastlo.findViewById(R.id.ttext);
		toastimg = (ImageView) toastlo.findViewById(R.id.timage);
		// inicializamos variables, vibrador
		vibrador = (Vibrator) getSystemService(VIBRATOR_SERVICE);
	    // inicializa sensor
        mySensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // onResume registers the same listener again, and onPause removes it.
        mySensorManager.registerListener(mySensorEventListener,mySensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);		
        //inicializamos variables de tamaño pantalla
		framejuego = (FrameLayout) findViewById(R.id.framejuego);
		display = getWindowManager().getDefaultDisplay();
	    //inicializamos variables grafica 
		if (orientacion == "p") {
			anchopantalla = display.getWidth();
			altopantalla = display.getHeight();	
		} else {
			anchopantalla = (display.getWidth()*60) / 100;
			altopantalla = (display.getHeight()*60) / 100;
		}
		frmNivel1   = (FrameLayout) findViewById(R.id.frmNivel1);
		imgSuelo    = (ImageView) findViewById(R.id.imgSuelo);
		imgCielo    = (ImageView) findViewById(R.id.imgCielo);
		imgArma1    = (ImageView) findViewById(R.id.imgArma1);
		imgMagia1   = (ImageView) findViewById(R.id.imgMagia1);
		imgBicho1   = (ImageView) findViewById(R.id.imgBicho1);
		imgQuest1   = (ImageView) findViewById(R.id.imgQuest1);
		imgFuente1  = (ImageView) findViewById(R.id.imgFuente1);
		imgMascota1 = (ImageView) findViewById(R.id.imgMascota1);
		txtVidaMascota1= (TextView) findViewById(R.id.txtVidaMascota1);
		txtMsg      = (TextView)findViewById(R.id.txtMsg);		
        btnMagias     = (Button) findViewById(R.id.btnMagias);
        btnInventario = (Button) findViewById(R.id.btnInventario);
        btnArriba     = (Button) findViewById(R.id.btnArriba);
        btnAbajo      = (Button) findViewById(R.id.btnAbajo);
        btnDer        = (Button) findViewById(R.id.btnDer);
        btnIzq        = (Button) findViewById(R.id.btnIzq);
        btnGirDer     = (Button) findViewById(R.id.btnGirDer);
        btnGirIzq     = (Button) findViewById(R.id.btnGirIzq);
        txtVida       = (TextView) findViewById(R.id.txtVida);
        txtMagia      = (TextView) findViewById(R.id.txtMagia);
        txtVidaBicho  = (TextView) findViewById(R.id.txtVidaBicho);
        txtNivel  = (TextView) findViewById(R.id.txtNivel);
        frmRegalos    = (LinearLayout) findViewById(R.id.frmRegalos);
        imgRegalo     = (ImageView) findViewById(R.id.imgRegalo);
        txtRegDesc    = (TextView) findViewById(R.id.txtRegDesc);
        txtRegQuest    = (TextView) findViewById(R.id.txtRegQuest);
        btnRegAceptar = (Button) findViewById(R.id.btnRegAceptar);
        frmInventario = (LinearLayout) findViewById(R.id.frmInventario);
        btnCerrarInv  = (Button) findViewById(R.id.btnCerrarInv);
        llItemsInv    = (LinearLayout) findViewById(R.id.llItemsInv); 
        frmMagias     = (LinearLayout) findViewById(R.id.frmMagias);
        btnCerrarMag  = (Button) findViewById(R.id.btnCerrarMag);
        llItemsMag    = (LinearLayout) findViewById(R.id.llItemsMag);
        frmMensaje    = (LinearLayout) findViewById(R.id.frmMensaje);
        btnCerrarMsg  = (Button) findViewById(R.id.btnCerrarMsg);
        llMsg  = (LinearLayout) findViewById(R.id.llMsg);
        frmSangre     = (FrameLayout) findViewById(R.id.frmSangre);
        tlMapa		  = (FrameLayout) findViewById(R.id.tlMapa);
		// Cargar animaciones
		anim_alpha1  = AnimationUtils.loadAnimation(this, R.anim.alpha1);
		anim_alpha2  = AnimationUtils.loadAnimation(this, R.anim.alpha2);
		anim_scale1   = AnimationUtils.loadAnimation(this, R.anim.scale1);
		anim_scale2   = AnimationUtils.loadAnimation(this, R.anim.scale2);		
		anim_trans1 = AnimationUtils.loadAnimation(this, R.anim.translate1);
		anim_trans2  = AnimationUtils.loadAnimation(this, R.anim.translate2);
		anim_trans3 = AnimationUtils.loadAnimation(this, R.anim.translate3);
		anim_trans4 = AnimationUtils.loadAnimation(this, R.anim.translate4);
        // Frames shown for 200 ms and 500 ms, looping because setOneShot is false.
        anim_mano = new AnimationDrawable();
        anim_mano.addFrame(getResources().getDrawable(R.drawable.fruta1), 200);
        anim_mano.addFrame(getResources().getDrawable(R.drawable.fruta2), 500);
        anim_mano.setOneShot(false);
        //escuchadores de pantalla
        btnCerrarMsg.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				cierraMensaje();
			}	
        });
        btnCerrarMag.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				cierraMagias();
			}
        });
        btnCerrarInv.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				cierraInventario();
			}	
        });
        btnRegAceptar.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				cierraFrmRegalo();
			}	
        });
        btnMagias.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				abreMagias();
			}	
        });
        // Button codes passed to mover: forward 2, left 4, back 5, right 6, turn left 1, turn
        // right 3.
        btnArriba.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				mover(2);
			}	
        });
        btnInventario.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				abreInventario();
			}	
        });
        btnIzq.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				mover(4);
			}
        });
        btnAbajo.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				mover(5);
			}
        });
        btnDer.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				mover(6);
			}
        });
        btnGirIzq.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				mover(1);
			}
        });
        btnGirDer.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				mover(3);
			}
        });
        // carga variables
    	inicializaPantallas();
    	inicializaVariables();
    	inicializaItems();
    	inicializaQuests();
    	inicializaFuentes();
    	inicializaMascotas();
    	// Shows the pet before the scene is drawn; it does nothing when mascotaActual is 0.
    	poneMascota();
    	construyeEscenario(true);
    	poneMagia();
    	poneArma();
	}
    // Assigned in inicializacion; onPause and onResume use it to remove and re-add the
    // accelerometer listener.
    private SensorManager mySensorManager;
    // Latest accelerometer reading per axis, with the reading before it in the matching Previous
    // field, both in m/s².
    private float xAccel;
    private float xPreviousAccel;
    private float yAccel;
    private float yPreviousAccel;
    private float zAccel;
    private float zPreviousAccel;
	// If the values of two axis have changed more than the threshold
	// then the difference is probably related to a shaking action
    private boolean isAccelerationChanged() { 
    	float deltaX = Math.abs(xPreviousAccel - xAccel);
    	float deltaY = Math.abs(yPreviousAccel - yAccel);
    	float deltaZ = Math.abs(zPreviousAccel - zAccel);
    	return (deltaX > shakeThreshold && deltaY > shakeThreshold) ||
        (deltaX > shakeThreshold && deltaZ > shakeThreshold) ||
        (deltaY > shakeThreshold && deltaZ > shakeThreshold);
	}
	// Makes the first reading its own previous value, so the first delta is zero and cannot count
	// as a shake.
	private boolean firstUpdate = true;
	// Per-axis change in m/s² that a reading must exceed to count toward a shake.
	private final float shakeThreshold = 6.5f;
	// One qualifying reading arms the shake; a second consecutive qualifying reading fires the
	// item effect; a quiet reading disarms it.
	private boolean shakeInitiated = false;
	// Shifts the current reading into the previous fields and stores the new one, so
	// isAccelerationChanged always compares two consecutive samples.
	private void updateAccelParameters(float xNewAccel, float yNewAccel, float zNewAccel) { 
		if (firstUpdate) {
			xPreviousAccel = xNewAccel;
			yPreviousAccel = yNewAccel;
			zPreviousAccel = zNewAccel;
			firstUpdate = false;
		} else {
			xPreviousAccel = xAccel;
			yPreviousAccel = yAccel;
			zPreviousAccel = zAccel;
		}
		xAccel = xNewAccel;
		yAccel = yNewAccel;
		zAccel = zNewAccel;
	}
	private SensorEventListener mySensorEventListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent se) {
			// values[0], [1] and [2] are the x, y and z accelerations of TYPE_ACCELEROMETER.
			updateAccelParameters(se.values[0], se.values[1], se.values[2]);
			if ((!shakeInitiated) && isAccelerationChanged()) {
				shakeInitiated = true;
			} else if ((shakeInitiated) && isAccelerationChanged()) {
				// al agitar se usa el objeto ira (25) del inventario
				for (int i = 0; i < numitemsinv; i++) {
					// Only the first slot holding item 25 is used; the break below stops the loop
					// after one is spent.
					if (inventario[i] == 25) { 
						// The sky switches to cielo7 for 3 seconds as the visual part of the
						// effect.
						imgCielo.setImageBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("cielo7","drawable", getApplication().getPackageName())));
						Timer timer = new Timer();
				    	TimerTask task = new TimerTask() {
				    		@Override
				    	    public void run() {
				    	         handler.post(new Runnable() {
				    	             public void run() {
				    	 				// Restores the sky named in the current screen's header
				    	 				// (config[1]), which may belong to a different screen if
				    	 				// the hero moved during the 3 seconds.
				    	 				imgCielo.setImageBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(config[1],"drawable", getApplication().getPackageName())));
				    	 				if (bichopantalla != 0) {
				    	 					imgBicho1.setColorFilter(null);
				    	 				}
				    	             }
				    	         });
				    	     }
				    	};
						// One-shot task 3000 ms later; its work is posted to handler because Timer
						// runs it on its own thread.
						timer.schedule(task, 3000);
						if (bichopantalla != 0) {
						// Purple tint on the creature, cleared by the delayed task above.
						imgBicho1.setColorFilter(0xffdd33ff,PorterDuff.Mode.MULTIPLY);
							if (vibrar) {
							long[] patron = new long[]{0, 50, 50, 60, 70, 70, 80, 100, 50, 100, 70, 150, 50, 200}; 
					        vibrador.vibrate(patron, -1);
							}
							// The item deals a flat 100 damage to the creature on the cell.
							bichoVida = bichoVida - 100;
							if (mostrarSangre) {efectoSangre();}
							if (bichoVida <= 0) {
								bichoMuerto();
							} else {
								txtVidaBicho.setText(String.valueOf(bichoVida));
								// Bar width is the remaining share of the creature's base life,
								// e.g. 40 of 120 gives 33, so 158 px on a 480 px bar.
								int porcvida = (bichoVida*100) / bichos[bichopantalla].vida;
								txtVidaBicho.setWidth((anchopantalla*porcvida)/100);
							}							
						}
						// Empties the slot, then compacts so that the remaining items start at
						// slot 0 again.
						inventario[i] = 0;
						reorganizaInventario();
						break;
					}
				}
			} else if (shakeInitiated && (!isAccelerationChanged())) {
				// A reading below threshold on at least two axes ends the shake, so the next shake
				// needs two fresh qualifying readings.
				shakeInitiated = false;		
			}
		}
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) { }
	};
	// Sends one blocking HTTP GET and returns the response body, each line followed by "\n". On an
	// IOException it returns an empty string, which posicionaEnemigo's length check treats as no
	// data.
	public String llamadaUrl(String miurl) {
		String html = ""; HttpURLConnection con = null;
		try {
		    URL url = new URL(miurl);
		    con = (HttpURLConnection) url.openConnection();
		    // Read timeout of 10 s and connect timeout of 15 s cap how long the calling click
		    // handler or tick waits.
		    con.setReadTimeout(10000);
		    con.setConnectTimeout(15000);
		    con.setRequestMethod("GET");
		    con.setDoInput(true);
		    con.connect();
		    html = readFromBuffer(new BufferedReader(new InputStreamReader(con.getInputStream())));
		} catch (IOException e) { e.printStackTrace();
		} finally { if (con != null) {con.disconnect();} }
		return html;
	}
	// Reads until end of stream, keeping line order.
	private String readFromBuffer(BufferedReader br) {
	    StringBuilder text = new StringBuilder();
	    try {
	        String line;
	        while ((line = br.readLine()) != null) {
	            text.append(line);
	            text.append("\n");
	        }
	    } catch (IOException e) { e.printStackTrace(); text.setLength(0); } // respuesta cortada: como sin respuesta
	    return text.toString();
	}
	// Parses enem_datos as "x,y,life" and, when the opponent is on the hero's cell or up to three
	// cells ahead in the facing direction, draws it at a size that shrinks with distance. With
	// fewer than three fields or a non-number it returns before changing anything, so enem_vida
	// keeps its last value.
	public void posicionaEnemigo(){
		String[] td = enem_datos.split(",");
		if (td.length < 3) {
			return;
		}
		int enemx;
		int enemy;
		try {
			enemx = Integer.parseInt(td[0]);
			enemy = Integer.parseInt(td[1]);
			enem_vida = Integer.parseInt(td[2]);
		} catch (NumberFormatException e) {
			return;
		}
		// 0 means out of view; 1 is the same cell; 2 to 4 are one to three cells ahead.
		int enem_distancia = 0;
		// de frente debe ser igual la x y la y del otro segun su direccion
		if (enemx == posx && enemy == posy){enem_distancia = 1;}
		switch (direccion) {
			case 1:
				if (enemx == posx && (enemy+1) == posy) {enem_distancia = 2;}
				if (enemx == posx && (enemy+2) == posy) {enem_distancia = 3;}
				if (enemx == posx && (enemy+3) == posy) {enem_distancia = 4;}
				break;
			case 2:
				if (((enemx-1) == posx) && (enemy == posy)) {enem_distancia = 2;}
				if (((enemx-2) == posx) && (enemy == posy)) {enem_distancia = 3;}
				if (((enemx-3) == posx) && (enemy == posy)) {enem_distancia = 4;}
				break;
			case 3:
				if (enemx == posx && (enemy-1) == posy) {enem_distancia = 2;}
				if (enemx == posx && (enemy-2) == posy) {enem_distancia = 3;}
				if (enemx == posx && (enemy-3) == posy) {enem_distancia = 4;}
				break;
			case 4:
				if (((enemx+1) == posx) && (enemy == posy)) {enem_distancia = 2;}
				if (((enemx+2) == posx) && (enemy == posy)) {enem_distancia = 3;}
				if (((enemx+3) == posx) && (enemy == posy)) {enem_distancia = 4;}
				break;
			default:break;
		}
		// Nothing is drawn or hidden when the opponent is not in view.
		if (enem_distancia!=0) {
			imgBicho1.setVisibility(View.VISIBLE);
			imgBicho1.setImageResource(R.drawable.esqueleto1);
			// Brings the opponent and then the bars forward, so the bars stay drawn on top of the
			// sprite.
			imgBicho1.bringToFront();
			txtVidaBicho.bringToFront();
			 txtVida.bringToFront();
			 txtMagia.bringToFront();
			 txtNivel.bringToFront();
			imgBicho1.setScaleType(ImageView.ScaleType.FIT_CENTER);
			FrameLayout.LayoutParams mlp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			mlp.gravity = Gravity.CENTER;
			imgBicho1.setLayoutParams(mlp);
			imgBicho1.setAdjustViewBounds(true);
			// Maximum sprite size per distance: 300, 200, 100 and 50 px from the nearest to the
			// farthest; the life bar is made visible only at distance 1.
			if (enem_distancia==4) {
				imgBicho1.setMaxHeight(50);imgBicho1.setMaxWidth(50);
			}
			if (enem_distancia==3) {
				imgBicho1.setMaxHeight(100);imgBicho1.setMaxWidth(100);
			}
			if (enem_distancia==2) {
				imgBicho1.setMaxHeight(200);imgBicho1.setMaxWidth(200);
			}
			if (enem_distancia==1) {
				imgBicho1.setMaxHeight(300);imgBicho1.setMaxWidth(300);
				txtVidaBicho.setVisibility(View.VISIBLE);
			}
			txtVidaBicho.setText(String.valueOf(enem_vida));
			// The opponent's full life is 100 per level. Example: level 2 gives 200, and life 50
			// gives 25 percent, 120 px on a 480 px bar.
			int totvidaenem = 100* Integer.parseInt(enem_nivel);
			int porcvida = (enem_vida*100) / totvidaenem;
			txtVidaBicho.setWidth((anchopantalla*porcvida)/100);
		}
	}
	// One game tick, run on the main thread once a second by the task from inicializaVariables. It
	// fades blood, regenerates one magic point, counts down freeze, buff and immunity, polls the
	// opponent in arena mode, and runs pet and creature attacks when a creature shares the cell.
	public void cadasegundo(){
		
    	// Removes the oldest splash once the counter passes 2; the counter then restarts at 1, so
    	// one splash goes every three ticks while any remain.
    	if (frmSangre.getChildCount()> 0) {
        	if (quitaSangre > 2) {frmSangre.removeViewAt(0); quitaSangre=0;}
    	}
    	quitaSangre++;
    	// Regenerates one point per second up to 100 + 25 per level, e.g. up to 125 at level 1.
    	int maxmagia = getMaxMagia();
		if (magia < maxmagia) {
			magia++;
			actualizamagia();
		}
    	// When the freeze ends, the blue tint from lanzaMagia is removed.
    	if (segsHielo > 0) {
    		segsHielo--;
        	if (segsHielo<= 0) {
        		segsHielo = 0;imgBicho1.setColorFilter(null);	
        	}
    	}
    	// One shared timer for both the weapon bonus and the armor bonus, so both end on the same
    	// tick.
    	if (segsEfecto > 0) {
    		segsEfecto--;
    		if (segsEfecto <= 0) {
    			porcSumaArma = 0; porcArmadura = 0;
    			imgArma1.setColorFilter(null);
    		}
    	}
    	// Shows the seconds left each tick and hides the text when they reach 0.
    	if (segsInmunidad > 0) {
    		segsInmunidad--;
    		txtMsg.setText(getApplication().getResources().getString(R.string.inmunidad)+": "+segsInmunidad);
        	if (segsInmunidad<= 0) {
        		segsInmunidad = 0; txtMsg.setText(""); txtMsg.setVisibility(View.GONE);
        	}
    	}
    	// multijugador: lee la posicion del enemigo del servidor
    	if (!enem_ids.equals("")) {
			// Polls the opponent's state; the request runs inside this tick, so the tick waits up
			// to llamadaUrl's timeouts.
			String resp = llamadaUrl(servidor+"?p=78&ac=5&ids="+enem_ids+"&u="+usuario);
			enem_datos = resp.trim();
			posicionaEnemigo();
    	}
    	// Pet and creature attacks only happen while a creature is on the hero's cell.
    	if (bichopantalla != 0) {
    		if (mascotaActual>0) {
    			contSegsAtaMas++;
    			// The pet strikes every getFreqatac() ticks, showing its second image for 150 ms.
    			if (contSegsAtaMas >= Mascotas[mascotaActual].getFreqatac()) {
    				contSegsAtaMas = 0;
    				imgMascota1.setImageBitmap(Mascotas[mascotaActual].getImg2());
					atacaMascota();
	            	Timer timer = new Timer();
	            	TimerTask task = new TimerTask() {
			    		@Override
			    	    public void run() {
			    	         handler.post(new Runnable() {
			    	             public void run() {
			    	 				imgMascota1.setImageBitmap(Mascotas[mascotaActual].getImg1());
			    	             }
			    	         });
			    	     }
			    	};
					timer.schedule(task, 150);
    			}
    		}
    		// A frozen creature's attack counter does not advance, so freezing delays its next hit
    		// by the freeze length.
    		if (segsHielo <= 0) {
    			contSegsAtaEne++;
    			Bicho bichotemp = bichos[bichopantalla];
    			int freqatac = bichotemp.freqatac;
    			if (contSegsAtaEne >= freqatac) {
    				contSegsAtaEne = 0;
    				if (mascotaActual>0) {
        				// With a pet present, aleatorio(1,10) > 4 picks 5 to 10, so about 6 hits
        				// in 10 go to the hero and 4 to the pet.
        				if (aleatorio(1,10)>4) {
            				// Armor takes its percent off the hit. Example: quitavida 20 with
            				// porcArmadura 25 gives 20 - 5 = 15 damage.
            				if (segsInmunidad <= 0) {vida = vida - (bichotemp.quitavida - (porcArmadura*bichotemp.quitavida)/100); actualizavida();}
        				} else {
        					Mascotas[mascotaActual].setVida(Mascotas[mascotaActual].getVida()-bichotemp.quitavida);
        					actualizaVidaMascota();
        				}
    				} else {
        				if (segsInmunidad <= 0) {if (!mododios) {vida = vida - (bichotemp.quitavida - (porcArmadura*bichotemp.quitavida)/100);} actualizavida();
    				}}
    				// The creature's image grows by 1.2 for 150 ms as an attack flash, e.g. 100x80
    				// becomes 120x96.
    				Bitmap bMap = bichotemp.devuelveBitmap();
    				int iw = bMap.getWidth();
    				int ih = bMap.getHeight();
    				int newh = (int)(ih * 1.2);int neww = (int)(iw * 1.2);
    				Bitmap bMapScaled = Bitmap.createScaledBitmap(bMap, neww, newh, true);
    				imgBicho1.setImageBitmap(bMapScaled);
        			Timer timer = new Timer();
        			TimerTask task = new TimerTask() {
        				@Override
    		    	    public void run() {
    		    	         handler.post(new Runnable() {
    		    	             public void run() {
    				    	        // Reads the creature again when the task runs, since
    				    	        // bichopantalla may have changed in the 150 ms.
    				    	        Bicho bichotemp = bichos[bichopantalla];
        							Bitmap bMap = bichotemp.devuelveBitmap();
        							imgBicho1.setImageBitmap(bMap);
    		    	             }
    		    	         });
    		    	     }
        			};
        			timer.schedule(task, 150);
    			}
        	}
    	}
    } 
    // Builds the item table where the index is the item id stored in inventario. The damage in the
    // weapon labels matches Armas at getIdArma()-1, e.g. item 12 says 5 and Armas[1] deals 5;
    // abreInventario uses that index when a weapon is picked.
    public void inicializaItems(){
    	Items = new Item[26];
    	Items[0] = null; // 0 es el que vale para eliminar
    	Items[1] = new Item(getApplicationContext(),"+10 "+getResources().getString(R.string.vida),10,0,0,0,R.drawable.fruta1);
    	Items[2] = new Item(getApplicationContext(),"+20 "+getResources().getString(R.string.vida),20,0,0,0,R.drawable.fruta2);
    	Items[3] = new Item(getApplicationContext(),"+40 "+getResources().getString(R.string.vida),40,0,0,0,R.drawable.fruta3);
    	Items[4] = new Item(getApplicationContext(),"+50 "+getResources().getString(R.string.vida),50,0,0,0,R.drawable.fruta4);
    	Items[5] = new Item(getApplicationContext(),"+65 "+getResources().getString(R.string.vida),65,0,0,0,R.drawable.fruta5);
    	Items[6] = new Item(getApplicationContext(),"+80 "+getResources().getString(R.string.vida),80,0,0,0,R.drawable.fruta6);
    	// Items 7 and 24 add both life and magic, so one click in abreInventario applies both.
    	Items[7] = new Item(getApplicationContext(),getApplication().getResources().getString(R.string.cerveza)+" "+" +50 "+getResources().getString(R.string.vida)+" +50 "+getResources().getString(R.string.magia),50,50,0,0,R.drawable.birra);
    	Items[8] = new Item(getApplicationContext(),"+10 "+getResources().getString(R.string.magia),0,10,0,0,R.drawable.tarro1);
    	Items[9] = new Item(getApplicationContext(),"+50 "+getResources().getString(R.string.magia),0,50,0,0,R.drawable.tarro2);
    	Items[10] = new Item(getApplicationContext(),"+100 "+getResources().getString(R.string.magia),0,100,0,0,R.drawable.tarro3);
    	// Items 11 to 15 carry weapon ids 1 to 5, which abreInventario maps to Armas[0] to
    	// Armas[4] and keeps in the inventory after equipping.
    	Items[11] = new Item(getApplicationContext(),getApplication().getResources().getString(R.string.espada)+", "+getApplication().getResources().getString(R.string.danio)+": 2",0,0,1,0,R.drawable.arma2_3);
    	Items[12] = new Item(getApplicationContext(),getApplication().getResources().getString(R.string.maza)+", "+getApplication().getResources().getString(R.string.danio)+": 5",0,0,2,0,R.drawable.arma6_3);
    	Items[13] = new Item(getApplicationContext(),getApplication().getResources().getString(R.string.espada_samurai)+", "+getApplication().getResources().getString(R.string.danio)+": 8",0,0,3,0,R.drawable.arma3_3);
    	Items[14] = new Item(getApplicationContext(),getApplication().getResources().getString(R.string.darkblade)+", "+getApplication().getResources().getString(R.string.danio)+": 12",0,0,4,0,R.drawable.arma4_3);
    	Items[15] = new Item(getApplicationContext(),getApplication().getResources().getString(R.string.blublade)+", "+getApplication().getResources().getString(R.string.danio)+": 20",0,0,5,0,R.drawable.arma5_3);
    	// Item 16 is the key that the "usar" quests 10, 14 and 16 consume.
    	Items[16] = new Item(getApplicationContext(),getApplication().getResources().getString(R.string.llave),0,0,0,0,R.drawable.key1);
    	Items[17] = new Item(getApplicationContext(),getApplication().getResources().getString(R.string.rayos_letales)+" "+getApplication().getResources().getString(R.string.danio)+": 10",0,0,0,0,R.drawable.magia1_ico);
    	// Items 18 to 21 carry magic ids 1 to 4; daRegalo unlocks that spell instead of storing
    	// the item.
    	Items[18] = new Item(getApplicationContext(),getApplication().getResources().getString(R.string.curacion)+" +10",0,0,0,1,R.drawable.magia2_ico);
    	Items[19] = new Item(getApplicationContext(),getApplication().getResources().getString(R.string.hielo)+" 5s",0,0,0,2,R.drawable.magia3_ico);
    	Items[20] = new Item(getApplicationContext(),getApplication().getResources().getString(R.string.potenciador_arma)+" 20% 30s",0,0,0,3,R.drawable.magia4_ico);
    	Items[21] = new Item(getApplicationContext(),getApplication().getResources().getString(R.string.armadura_magica)+" -25% 30s",0,0,0,4,R.drawable.magia5_ico);    	
    	Items[22] = new Item(getApplicationContext(),"+200 "+getResources().getString(R.string.magia),0,200,0,0,R.drawable.tarro4);    	
    	Items[23] = new Item(getApplicationContext(),"+300 "+getResources().getString(R.string.magia),0,300,0,0,R.drawable.tarro5);
    	Items[24] = new Item(getApplicationContext(),getApplication().getResources().getString(R.string.cerveza)+" "+" +200 "+getResources().getString(R.string.vida)+" +200 "+getResources().getString(R.string.magia),200,200,0,0,R.drawable.birra);    	
    	// Item 25 is seeded into slot 0 by inicializaVariables and used up by a shake in the
    	// sensor listener.
    	Items[25] = new Item(getApplicationContext(),getApplication().getResources().getString(R.string.ira),0,0,0,0,R.drawable.rayo);    	
    }
    // Rebuilds every quest with an empty state each time inicializacion runs, so chests and doors
    // reset after a reload. Only a completed kill quest leaves a "quest<index>" preference, which
    // poneQuests checks to avoid giving its reward twice.
    public void inicializaQuests(){ // carga quests de pantallas
    	Quests = new Quest[17];
    	// Each chest lists one reward id, so daRegalo's random pick always yields that item.
    	int[] nir1 = new int[]{12}; Quests[0]  = new Quest(getApplicationContext(),"cofre","cofre2","cofre2_2",0,2,2,0,"","",nir1,0,"",0);
    	int[] nir2 = new int[]{18}; Quests[1]  = new Quest(getApplicationContext(),"cofre","cofre2","cofre2_2",2,6,6,0,"","",nir2,0,"",0);
    	int[] nir3 = new int[]{13}; Quests[2]  = new Quest(getApplicationContext(),"cofre","cofre1","cofre1_2",21,6,6,0,"","",nir3,0,"",0);
    	int[] nir4 = new int[]{19}; Quests[3]  = new Quest(getApplicationContext(),"cofre","cofre2","cofre2_2",30,2,8,0,"","",nir4,0,"",0);
    	int[] nir5 = new int[]{20}; Quests[4]  = new Quest(getApplicationContext(),"cofre","cofre1","cofre1_2",32,7,8,0,"","",nir5,0,"",0);
    	int[] nir6 = new int[]{14}; Quests[5]  = new Quest(getApplicationContext(),"cofre","cofre2","cofre2_2",34,8,8,0,"","",nir6,0,"",0);
    	int[] nir7 = new int[]{21}; Quests[6]  = new Quest(getApplicationContext(),"cofre","cofre1","cofre1_2",24,8,2,0,"","",nir7,0,"",0);
    	int[] nir8 = new int[]{15}; Quests[7]  = new Quest(getApplicationContext(),"cofre","cofre2","cofre2_2",12,2,2,0,"","",nir8,0,"",0);
    	int[] nir9 = new int[]{24}; Quests[8]  = new Quest(getApplicationContext(),"cofre","cofre1","cofre1_2",14,8,5,0,"","",nir9,0,"",0);
    	int[] nir10 = new int[]{16};Quests[9]  = new Quest(getApplicationContext(),"cofre","cofre2","cofre2_2",1,8,2,0,"","",nir10,0,"",0);
    	// puerta que se abre usando la llave (item 16), al abrir se quita el 222 del mapa
    	Quests[10]    = new Quest(getApplicationContext(),"usar","puerta1","puerta2",1,5,8,3,getApplicationContext().getString(R.string.usa_llave),getApplicationContext().getString(R.string.abierto_puerta),null,0,"",16);
    	int[] nir0 = new int[]{7}; Quests[11]  = new Quest(getApplicationContext(),"cofre","cofre1","cofre1_2",10,2,2,0,"","",nir0,0,"",0);
    	// Kill quest on screen 31: accepting it sets it pending; three kills of "lobo" then unlock
    	// reward item 24.
    	int[] nir12 = new int[]{24}; Quests[12]  = new Quest(getApplicationContext(),"matar","quest1","quest1",31,3,3,0,getApplicationContext().getString(R.string.quest1_1),getApplicationContext().getString(R.string.quest1_2),nir12,3,"lobo",0);
    	// Reuses nir10, so this chest also gives the key, item 16.
    	Quests[13]  = new Quest(getApplicationContext(),"cofre","cofre2","cofre2_2",34,8,2,0,"","",nir10,0,"",0);
    	// Door at column 3 of the top row of pantallas[33], with the quest on the cell below it.
    	Quests[14]  = new Quest(getApplicationContext(),"usar","puerta1","puerta2",33,3,1,1,getApplicationContext().getString(R.string.usa_llave),getApplicationContext().getString(R.string.abierto_puerta),null,0,"",16);
    	// Kill quest on screen 13 needing five "dino2" kills; its reward list is nir10, the key.
    	Quests[15]  = new Quest(getApplicationContext(),"matar","quest1","quest1",13,5,6,0,getApplicationContext().getString(R.string.quest2_1),"",nir10,5,"dino2",0);
    	// Door at column 4 of the top row of pantallas[13], with the quest on the cell below it.
    	Quests[16]  = new Quest(getApplicationContext(),"usar","puerta1","puerta2",13,4,1,1,getApplicationContext().getString(R.string.usa_llave),getApplicationContext().getString(R.string.abierto_puerta),null,0,"",16);
    	questPantalla = 0;
    }
    // Builds one-use fountains; poneFuentes draws the one on the hero's cell and tocaFuente marks
    // it "usado", which stops its click listener from acting again.
    public void inicializaFuentes(){
    	Fuentes = new Fuente[12];
    	// tipo (magiamax, vidamax), pantalla, posx, posy
    	Fuentes[0] = new Fuente(getApplicationContext(),"magiamax",0,2,1,"",getApplicationContext().getString(R.string.magia_max),0,R.drawable.fuente4);
    	Fuentes[1] = new Fuente(getApplicationContext(),"magiamax",2,3,7,"",getApplicationContext().getString(R.string.magia_max),0,R.drawable.fuente4);
    	Fuentes[2] = new Fuente(getApplicationContext(),"magiamax",4,8,7,"",getApplicationContext().getString(R.string.magia_max),0,R.drawable.fuente4);
    	Fuentes[3] = new Fuente(getApplicationContext(),"magiamax",20,3,3,"",getApplicationContext().getString(R.string.magia_max),0,R.drawable.fuente4);
    	Fuentes[4] = new Fuente(getApplicationContext(),"magiamax",22,5,7,"",getApplicationContext().getString(R.string.magia_max),0,R.drawable.fuente4);
    	Fuentes[5] = new Fuente(getApplicationContext(),"magiamax",24,3,6,"",getApplicationContext().getString(R.string.magia_max),0,R.drawable.fuente4);
    	Fuentes[6] = new Fuente(getApplicationContext(),"vidamax",11,4,4,"",getApplicationContext().getString(R.string.vida_max),0,R.drawable.fuente3);
    	Fuentes[7] = new Fuente(getApplicationContext(),"vidamax",13,3,7,"",getApplicationContext().getString(R.string.vida_max),0,R.drawable.fuente3);
    	Fuentes[8] = new Fuente(getApplicationContext(),"vidamax",15,8,2,"",getApplicationContext().getString(R.string.vida_max),0,R.drawable.fuente3);
    	Fuentes[9] = new Fuente(getApplicationContext(),"vidamax",31,2,8,"",getApplicationContext().getString(R.string.vida_max),0,R.drawable.fuente3);
    	Fuentes[10] = new Fuente(getApplicationContext(),"vidamax",33,6,6,"",getApplicationContext().getString(R.string.vida_max),0,R.drawable.fuente3);
    	Fuentes[11] = new Fuente(getApplicationContext(),"vidamax",35,8,5,"",getApplicationContext().getString(R.string.vida_max),0,R.drawable.fuente3);
    	fuentePantalla = 0;
    }
    // Fills the screen table. Each string is a header, then one ';'-terminated row per map line of
    // comma-separated tile codes. Codes up to 99 can be walked through, codes from 101 block
    // movement, and 222 is a door that usaItemQuest turns into 0. Border cells holding 0 are exits
    // that moverDir turns into a move to a neighboring screen.
    public void inicializaPantallas(){
    	// imagen suelo, imagen cielo, bichos en pantalla, tipos de bichos; despues las filas del mapa
    	pantallas = new String[100];
		// Example of matching exits: columns 4 and 5 of this screen's bottom row are 0 and lead
		// down to screen 10, whose top row is open at the same columns.
		pantallas[0] = "suelo1,cielo1,20,arana&escorpion;"
				+"101,101,101,101,101,101,101,101,101,101,;"+
                "101,1,0,0,0,1,0,0,0,101;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,0,0,0,0,0,0,0,4,101;" +
                "101,1,0,0,0,0,0,0,0,0;" +
                "101,0,3,0,0,3,0,3,0,101;" +
                "101,0,3,4,0,0,0,0,0,101;" +
                "101,0,0,1,0,0,0,4,1,101;" +
                "101,101,101,101,0,0,101,101,101,101,;";           
		
        
		// Row 4 starts with 0, matching the open right end of row 4 in screen 0; column 5 of the
		// bottom row is the door opened by Quests[10].
		pantallas[1] = "suelo1,cielo1,20,arana&escorpion&lobo;"
                +"101,101,101,101,101,101,101,101,101,101,;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,0,3,3,0,0,0,5,0,101;" +
                "101,0,0,6,6,0,5,3,0,101;" +
                "101,0,0,0,0,3,0,3,0,101;" +
                "0,0,0,0,0,3,0,0,0,0;" +
                "101,0,0,0,0,0,0,0,5,101;" +
                "101,0,0,0,6,0,0,0,5,101;" +
                "101,0,0,31,0,0,0,0,3,101;" +
                "101,101,101,101,101,222,101,101,101,101,;";
  
		pantallas[2] = "suelo1,cielo1,20,arana&escorpion&lobo;"+
				"101,101,101,101,101,101,101,101,101,101,;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,0,0,0,0,31,0,31,0,101;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,0,0,0,0,31,0,0,0,101;" +
                "0,0,0,0,0,3,0,0,0,101;" +
                "101,0,3,0,0,0,0,3,0,101;" +
                "101,31,0,0,31,0,0,3,0,101;" +
                "101,3,0,0,0,0,0,5,6,101;" +
                "101,101,101,101,101,101,101,101,101,101,;";
                
        pantallas[3] = "suelo9,cielo7,20,dino2&esqueleto;"
                +"101,101,101,101,101,101,101,101,101,101,;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,0,0,0,0,0,0,0,0,0;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,101,101,101,0,101,101,101,101,101,;";
        pantallas[4] = "suelo6,cielo6,20,esqueleto;"
                +"101,101,101,101,101,101,101,101,101,101,;" +
                "101,0,0,0,0,0,0,0,0,0;" +
                "101,0,0,0,0,0,0,0,0,0;" +
                "101,0,0,0,0,0,0,0,0,0;" +
                "0,0,0,0,0,0,0,0,0,0;" +
                "101,0,0,0,0,0,0,0,0,0;" +
                "101,0,0,0,0,0,0,0,0,0;" +
                "101,0,0,0,0,0,0,0,0,0;" +
                "101,0,0,0,0,0,0,0,0,0;" +
                "101,101,101,101,101,101,101,101,101,101,;";           
        // Screen 5 holds only dragons; bichoMuerto ends the game when a dragon dies.
        pantallas[5] = "suelo6,cielo6,2,dragon;"
                +"101,101,101,101,101,101,101,101,101,101,;" +
                "0,0,0,0,0,0,0,0,0,101;" +
                "0,0,0,101,101,101,101,0,0,101;" +
                "0,0,0,101,0,0,0,0,0,101;" +
                "0,0,0,101,0,0,0,0,0,101;" +
                "0,0,0,101,0,0,0,0,0,101;" +
                "0,0,0,101,0,0,0,0,0,101;" +
                "0,0,0,101,101,101,101,0,0,101;" +
                "0,0,0,0,0,0,0,0,0,101;" +
                "101,101,101,101,101,101,101,101,101,101,;";           
        pantallas[10] = "suelo1,cielo1,20,arana&escorpion;"
                +"105,105,105,105,0,0,105,105,105,105,;" +
                "101,0,0,0,2,0,0,0,0,101;" +
                "101,0,0,0,0,0,0,0,3,101;" +
                "101,3,1,0,0,2,2,0,0,101;" +
                "101,0,0,0,0,0,0,0,3,101;" +
                "101,0,0,3,0,1,0,1,0,101;" +
                "101,0,1,3,0,0,0,0,1,101;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,0,0,1,0,0,0,3,0,101;" +
                "101,101,101,101,101,101,101,101,101,101,;";          
        pantallas[11] = "suelo2,cielo2,20,escorpion&lobo;"
                +"101,101,101,101,101,0,101,101,101,101,;" +
				"101,0,32,0,0,0,33,0,0,101;" +
				"101,0,0,0,7,0,33,0,32,101;" +
				"101,33,32,0,0,0,0,33,0,101;" +
				"101,0,0,0,0,0,0,0,0,101;" +
				"101,0,33,32,0,32,7,0,0,101;" +
				"101,0,0,0,0,0,33,0,0,101;" +
				"101,0,33,0,0,0,0,0,0,101;" +
				"101,0,0,0,0,0,33,0,0,101;" +
				"101,101,101,101,101,0,101,101,101,101,;";
        pantallas[12] = "suelo6,cielo6,20,dino2&dino1;"
                +"101,101,101,101,101,101,101,101,101,101,;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,0,0,0,0,0,0,0,0,0;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,101,101,101,101,101,101,0,101,101,;";
        pantallas[13] = "suelo6,cielo6,20,dino2&esqueleto;"+
                "101,101,101,101,222,101,101,101,101,101,;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "0,0,0,0,0,0,0,0,0,0;" +
                "101,0,0,0,0,0,0,0,0,0;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,101,101,101,101,101,101,101,101,101,;";
        pantallas[14] = "suelo6,cielo6,20,dino2&dino1;"
                +"101,101,101,101,101,101,101,101,101,101,;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "0,0,0,0,0,0,0,0,0,101;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,101,101,101,101,101,101,101,101,101,;";
        pantallas[20] = "suelo3,cielo3,20,lobo&oso;"                   +
                "101,101,101,101,101,101,101,101,101,101,;" +
                "101,0,0,0,0,0,0,0,9,101;" +
                "101,32,0,0,0,0,0,0,0,101;" +
                "101,0,9,0,32,0,0,0,0,101;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,0,0,0,0,0,0,0,0,0;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,101,101,101,101,0,101,101,101,101,;";
                
        pantallas[21] = "suelo2,cielo2,20,escorpion&lobo&oso;"
        		+"101,101,101,101,101,0,101,101,101,101,;" +
				"101,0,34,0,0,8,0,0,34,101;" +
				"101,33,0,0,0,0,0,0,0,101;" +
				"101,8,0,0,0,0,0,33,0,101;" +
				"101,0,0,0,0,0,0,0,0,101;" +
				"0,0,0,33,0,0,8,0,0,101;" +
				"101,0,0,0,0,0,0,34,0,101;" +
				"101,0,33,0,0,0,0,0,0,101;" +
				"101,0,0,0,0,0,0,0,0,101;" +
				"101,101,101,101,101,101,101,101,101,101,;";

        pantallas[22] = "suelo5,cielo6,20,tigre&dino1;"+
                "101,101,101,101,101,101,101,0,101,101,;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,0,0,0,0,0,0,0,0,0;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,101,101,101,101,101,101,101,101,101,;"; 
        pantallas[23] = "suelo5,cielo5,20,tigre&dino1;"+
                "101,101,101,101,101,101,101,101,101,101,;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "0,0,0,0,0,0,0,0,0,0;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,101,101,0,101,101,101,101,101,101,;"; 
        pantallas[24] = "suelo5,cielo5,20,tigre&dino1;"+
                "101,101,101,101,101,101,101,101,101,101,;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "0,0,0,0,0,0,0,0,0,101;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,0,0,0,0,0,0,0,0,101;" +
                "101,101,101,101,101,101,101,101,101,101,;"; 
		pantallas[30] = "suelo3,cielo3,20,lobo&oso;"                   +
		                "101,101,101,101,101,0,101,101,101,101,;" +
		                "101,0,0,0,0,0,0,0,0,101;" +
		                "101,0,0,4,0,0,0,0,0,101;" +
		                "101,0,0,0,0,0,0,0,0,0;" +
		                "101,4,0,0,0,0,0,0,0,0;" +
		                "101,4,0,0,9,0,0,0,4,0;" +
		                "101,0,0,0,8,9,0,8,0,0;" +
		                "101,8,0,9,0,0,0,0,0,101;" +
		                "101,0,0,0,0,0,0,0,4,101;" +
		                "101,101,101,101,101,101,101,101,101,101,;";
		pantallas[31] = "suelo4,cielo3,20,lobo&oso;"                   +
		                "101,101,101,101,101,101,101,101,101,101,;" +
		                "101,0,0,34,0,0,30,0,0,101;" +
		                "101,31,0,0,34,0,0,0,0,101;" +
		                "0,0,0,0,0,0,0,0,0,0;" +
		                "0,0,34,0,0,0,0,0,31,101;" +
		                "0,30,0,0,0,31,31,0,0,101;" +
		                "0,0,0,0,0,0,0,0,0,101;" +
		                "101,0,0,0,0,34,0,0,30,101;" +
		                "101,0,31,0,30,0,0,34,0,101;" +
		                "101,101,101,101,101,101,101,101,101,101,;";
		pantallas[32] = "suelo4,cielo4,20,oso&tigre;"+
		                "101,101,101,101,101,101,101,101,101,101,;" +
		                "101,0,0,0,0,34,0,0,34,101;" +
		                "101,0,0,0,0,30,0,0,31,101;" +
		                "0,0,0,0,0,0,0,0,0,0;" +
		                "101,0,0,0,0,34,34,0,0,101;" +
		                "101,0,0,0,34,30,0,0,0,101;" +
		                "101,34,0,0,0,0,0,0,0,101;" +
		                "101,0,0,0,0,0,34,30,0,101;" +
		                "101,0,0,0,0,0,0,0,34,101;" +
		                "101,101,101,101,101,101,101,101,101,101,;";
		pantallas[33] = "suelo4,cielo5,20,oso&tigre;"                   +              
		                "101,101,101,222,101,101,101,101,101,101,;" +
		                "101,0,0,0,0,0,0,0,0,101;" +
		                "101,0,0,0,0,0,0,2,0,101;" +
		                "0,0,0,0,0,0,31,0,0,0;" +
		                "101,31,0,0,0,0,2,0,0,101;" +
		                "101,0,0,0,0,0,2,0,0,101;" +
		                "101,0,0,0,0,34,31,2,0,101;" +
		                "101,0,2,0,31,0,34,0,0,101;" +
		                "101,0,30,0,0,0,34,0,0,101;" +
		                "101,101,101,101,101,101,101,101,101,101,;";
		pantallas[34] = "suelo11,cielo4,20,oso&tigre;"+
						"101,101,101,101,101,101,101,101,101,101,;" +
						"101,0,0,0,0,0,0,0,0,101;" +
						"101,3,0,0,3,0,0,0,0,101;" +
						"0,0,0,0,34,0,4,0,4,101;" +
						"101,0,0,0,0,0,34,0,0,101;" +
						"101,0,0,0,0,0,0,3,0,101;" +
						"101,0,4,0,0,0,3,0,34,101;" +
						"101,0,0,31,0,0,0,0,4,101;" +
						"101,0,0,0,0,4,0,0,0,101;" +
						"101,101,101,101,101,101,101,101,101,101,;";
    }
    // In arena mode no creatures are created, which keeps bichopantalla at 0 so only the remote
    // opponent can be fought. Otherwise it fills numbichos slots from the header's kinds, passing
    // the last column and row indices from the latest leeCoord.
    public void inicializaBichos(){
    	if (!enem_ids.equals("")) {
    		bichos = new Bicho[0];
    	} else {
            bichos = new Bicho[numbichos];
            for(int i=0;i<numbichos;i++){
               bichos[i] = new Bicho(bichosDispPantalla,getApplicationContext(),(ancho-1),(alto-1));
            }
    	}
    }
    // Slot 0 is left null because mascotaActual 0 means no pet; slot 1 is made active.
    public void inicializaMascotas(){
    	Mascotas = new Mascota[2];
    	Mascotas[0] = null;
    	Mascotas[1] = new Mascota(getApplicationContext(),"tipo1","nombre1",100,1,5,3,R.drawable.birra,R.drawable.birra);
    	mascotaActual = 1;
    }
    // Loads the saved game and the settings from the default preferences, builds weapons and
    // spells, and starts the one-second timer. In arena mode it first swaps the whole screen table
    // for a single arena map and fixes the screen at 0.
    public void inicializaVariables(){
    	prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
    	enem_usuario = prefs.getString("enem_usuario", "");
    	enem_nivel = prefs.getString("enem_nivel", "");
    	enem_ids = prefs.getString("enem_ids", "");
    	usuario = prefs.getString("etUsuario", "");
    	servidor = prefs.getString("servidor", servidor);
    	multiUser = prefs.getInt("multiUser", 0);
    	if (!enem_ids.equals("")) {
    		// configura el mapa multiuser
    		pantallas = new String[1];
    		pantalla = 0;
    		// Arena header with an empty kinds field; inicializaBichos creates no creatures in
    		// arena mode whatever the count says.
    		pantallas[0] =  "suelo2,cielo8,5,;" +
                			"101,101,101,101,101,101,101,101,101,101,101,101,101;" +
                			"101,0,0,1,50,0,1,0,0,0,2,0,101;" +
                			"101,0,0,0,50,0,0,0,3,0,0,0,101;" +
                			"101,0,3,0,0,0,3,0,0,0,0,0,101;" +
                			"101,0,0,1,50,0,0,0,0,0,2,0,101;" +
                			"101,0,0,0,0,0,0,0,0,0,0,0,101;" +
                			"101,0,0,0,50,0,0,0,0,0,0,0,101;" +
                			"101,0,0,2,0,0,0,0,0,2,0,0,101;" +
                			"101,0,0,0,50,0,0,0,0,0,0,0,101;" +
                			"101,0,0,0,0,3,0,0,0,0,0,0,101;" +
                			"101,101,101,101,101,101,101,101,101,101,101,101,101;";
    	}
    	mododios = false;
    	// Life and magic come back as saved; actualizavida and actualizamagia below cap them to
    	// the level's maximum.
    	vida = prefs.getInt("vida", 100);
    	magia = prefs.getInt("magia", 87);
    	// en la arena la pantalla es la 0 de arriba, no la de la partida guardada
    	if (enem_ids.equals("")) {pantalla = prefs.getInt("pantalla", 0);}
    	direccion = prefs.getInt("direccion", 1);
    	posx = prefs.getInt("posx", 3);
    	posy = prefs.getInt("posy", 3);
    	idarma = prefs.getInt("idarma", 1);
    	nivel = prefs.getInt("nivel", 1);
    	exp = prefs.getInt("exp", 0);
    	mostrarSangre = prefs.getBoolean("cbSangre", true);
    	vibrar = prefs.getBoolean("cbVibrar", true);
    	mostrarMapa = prefs.getBoolean("cbMapa", true);
    	lpTipoMov = prefs.getString("lpTipoMov", "1");
	    // Slot 0 is seeded with item 25 before parsing, so it stays there unless the saved string
	    // has another id in slot 0.
	    inventario = new int[maxobjinv];
	    String inved = prefs.getString("inventario", "");
	    inventario[0] = 25;
	    // Parses the comma list written by guardaPreferencias, one field per slot including zeros;
	    // "".split gives one empty field when nothing was saved.
	    String[] inveda = inved.split(",");
	    int numitin = 1;
		for (int i = 0; i < inveda.length; i++) {
			inved+=String.valueOf(inventario[i])+",";
			try {
				// Empty and "0" fields leave the slot empty; a field that is not a number is
				// caught and also leaves 0.
				if ((!inveda[i].equals("")) && (!inveda[i].equals("0"))) {
					inventario[i] = Integer.parseInt(inveda[i]);
			    	if (i > 0) {numitin++;} // el hueco 0 ya se conto con la ira
				}
			} catch (Exception e){
				inventario[i]=0;
			}
		}
		// Item count, used by anadeObjInv as the next free slot and by the inventory loops as
		// their bound.
		numitemsinv = numitin;
		puedeAtacar = true;
    	// idarma indexes this array; ataca uses the second argument, via getFreq(), as the
    	// milliseconds to wait before the next strike.
    	Armas = new Arma[6];   
    	//            ( daño, freq, img1, img2, img3)
    	Armas[0] = new Arma(getApplicationContext()             ,2,700,R.drawable.arma2_1,R.drawable.arma2_2,R.drawable.arma2_1);
    	Armas[1] = new Arma(getApplicationContext()             ,5,1200,R.drawable.arma6_1,R.drawable.arma6_2,R.drawable.arma6_3);
    	Armas[2] = new Arma(getApplicationContext()             ,8,600,R.drawable.arma3_1,R.drawable.arma3_2,R.drawable.arma3_3);
    	Armas[3] = new Arma(getApplicationContext()             ,12,500,R.drawable.arma4_1,R.drawable.arma4_2,R.drawable.arma4_3);
    	Armas[4] = new Arma(getApplicationContext()             ,20,1000,R.drawable.arma5_1,R.drawable.arma5_2,R.drawable.arma5_3);
    	Armas[5] = new Arma(getApplicationContext()             ,20,600,R.drawable.arma1_1,R.drawable.arma1_2,R.drawable.arma1_3);

    	// Array positions must match lanzaMagia's dispatch: 0 damage, 1 heal, 2 freeze, 3 weapon
    	// bonus, 4 armor bonus.
    	Magias = new Magia[5];
    	String textomagia = getApplication().getResources().getString(R.string.rayos_letales)+" "+getApplication().getResources().getString(R.string.danio)+": 10";
    	Magias[0] = new Magia(getApplicationContext(),textomagia,30, 0,0,10,0,0,0,R.drawable.magia1_ico,R.drawable.mano1,R.drawable.mano1_2,0);
    	textomagia = getApplication().getResources().getString(R.string.curacion)+" +10";
    	Magias[1] = new Magia(getApplicationContext(),textomagia, 25, 10,0,0,0,0,0,R.drawable.magia2_ico,R.drawable.mano2,R.drawable.mano2_2,0);
    	textomagia = getApplication().getResources().getString(R.string.hielo)+" 5s";
    	Magias[2] = new Magia(getApplicationContext(),textomagia, 40, 0,0,0,5,0,5,R.drawable.magia3_ico,R.drawable.mano3,R.drawable.mano3_2,0);
    	textomagia = getApplication().getResources().getString(R.string.potenciador_arma)+" 20% 30s";
    	Magias[3] = new Magia(getApplicationContext(),textomagia, 100, 0,0,0,0,20,30,R.drawable.magia4_ico,R.drawable.mano4,R.drawable.mano4_2,0);
    	textomagia = getApplication().getResources().getString(R.string.armadura_magica)+" -25% 30s";
    	Magias[4] = new Magia(getApplicationContext(),textomagia, 150,0,0,0,0,0,30,R.drawable.magia5_ico,R.drawable.mano5,R.drawable.mano5_2,25);
    	// The first spell is always usable, whatever the saved list says.
    	Magias[0].setDesbloqueada(true);
    	String maged = prefs.getString("magias", "");
    	String[] mageda = maged.split(",");
    	// Saved value is a comma list of unlocked indices; bad or empty fields are skipped by the
    	// empty catch.
    	for (int j = 0; j < mageda.length; j++) {
    		try {
    			Magias[Integer.parseInt(mageda[j])].setDesbloqueada(true);
    		} catch (Exception e) {

    		}
    	}
    	magiaActual = prefs.getInt("magia_actual", 0);
		numbichos = 18;
	    bichopantalla=0;
	    contSegsAtaEne = 0;
    	// Called for its side effect: it sets ancho and alto from the current screen before
    	// inicializaBichos needs them.
    	leeCoord(1,1);
		// Redraws the bars from the loaded values; a saved life of 0 or less brings up the death
		// screen at once through actualizavida.
		actualizavida(); actualizamagia();  actualizaexp();	
		// tarea que se ejecuta cada segundo
		scanTask = new TimerTask() {
		    	     @Override
		    	     public void run() {
		    	         handler.post(new Runnable() {
		    	             public void run() {
		    				cadasegundo();
		    	             }
		    	         });
		    	     }
		};
		// Stops the previous clock, because this method runs again on every rotation and two
		// clocks would double every per-second effect.
		this.t.cancel();this.t.purge();
		this.t = new Timer();
		// First tick after one second, then one per second.
		this.t.schedule(scanTask, 1000,1000);
    }
    // Shows the gift panel with one random entry of idregalos and grants it: spells are unlocked,
    // other items go to the inventory. idregalos must hold at least one id, since aleatorio(0, -1)
    // returns -1; bichoMuerto checks the length before calling.
    public void daRegalo(int[] idregalos,String textoArriba){
    	// aleatorio includes both bounds, so a list of length 3 yields index 0, 1 or 2.
    	int idr = aleatorio(0,idregalos.length -1);
    	int iditemr = idregalos[idr];
    	// Only recolors the movement buttons; mover still refuses input while frmRegalos is
    	// visible, until btnRegAceptar closes it.
    	habBotMov();
		frmRegalos.setVisibility(View.VISIBLE);
		frmRegalos.bringToFront();
		anim_alpha1.reset();
		frmRegalos.startAnimation(anim_alpha1);
    	imgRegalo.setImageBitmap(Items[iditemr].getIco());
    	txtRegDesc.setText(Items[iditemr].getNombre());
    	txtRegQuest.setText(textoArriba);
    	// Item ids 18 to 21 carry a magic index above 0 and unlock Magias[1] to Magias[4] instead
    	// of taking an inventory slot.
    	if (Items[iditemr].getIdMagia() > 0) {
			Magias[Items[iditemr].getIdMagia()].setDesbloqueada(true);
			Toast toast1 = Toast.makeText(getApplicationContext(),getApplication().getResources().getString(R.string.magia_ganada)+": "+Magias[Items[iditemr].getIdMagia()].getNombre(), Toast.LENGTH_SHORT);
			toast1.show();
    	} else {
        	anadeObjInv(iditemr);
    	}
    	// Saves at once so the reward survives the app being stopped.
    	guardaPreferencias(false);
    }
    // Casts the selected spell when enough magic is left and shows a custom toast otherwise. Each
    // visual branch swaps the hand image to its second frame and restores it from a delayed task
    // through handler.
    public void lanzaMagia() {
    	int coste = Magias[magiaActual].getGasto();
    	if (coste <= magia) {
    		// The cost is checked against magia before mododios is consulted, so god mode still
    		// needs enough magic to cast.
    		if (!mododios) {magia = magia - Magias[magiaActual].getGasto();}
        	actualizamagia();
        	// Magias: 0 Rayos, 1 Curacion, 2 Hielo, 3 Aumento arma, 4 reduc dano
        	if (magiaActual == 0) {
        		atacaMagia(Magias[magiaActual].getRestaVida());
        	} 
        	if (magiaActual == 1) {
        		curacionMagica(Magias[magiaActual].getSumaVida());
        	}
        	if (magiaActual == 2) {
        		// Blue tint marks the frozen creature; cadasegundo removes it when segsHielo
        		// reaches 0.
        		imgBicho1.setColorFilter(0xff0000ff,PorterDuff.Mode.MULTIPLY);
        		segsHielo = Magias[magiaActual].getParaliza();
        		imgMagia1.setImageBitmap(Magias[magiaActual].getMano2());
            	Timer timer = new Timer();
            	TimerTask task = new TimerTask() {
		    		@Override
		    	    public void run() {
		    	         handler.post(new Runnable() {
		    	             public void run() {
		    	 				imgMagia1.setImageBitmap(Magias[magiaActual].getMano());
		    	             }
		    	         });
		    	     }
		    	};
				timer.schedule(task, 300);
        	}
        	if (magiaActual == 3) {
        		// Red tint marks the boosted weapon. segsEfecto is shared with spell 4, so casting
        		// either spell restarts the timer for both bonuses.
        		imgArma1.setColorFilter(0xffff0000, PorterDuff.Mode.MULTIPLY);
        		porcSumaArma = Magias[magiaActual].getAumentaDanioArma();
        		segsEfecto = Magias[magiaActual].getSegsEfecto();
        		imgMagia1.setImageBitmap(Magias[magiaActual].getMano2());
            	Timer timer = new Timer();
            	TimerTask task = new TimerTask() {
		    		@Override
		    	    public void run() {
		    	         handler.post(new Runnable() {
		    	             public void run() {
		    	 				imgMagia1.setImageBitmap(Magias[magiaActual].getMano());
		    	             }
		    	         });
		    	     }
		    	};
				timer.schedule(task, 300);
        	}
        	if (magiaActual == 4) {
        		porcArmadura = Magias[magiaActual].getAumentaArmadura();
        		segsEfecto = Magias[magiaActual].getSegsEfecto();
        		imgMagia1.setImageBitmap(Magias[magiaActual].getMano2());
            	Timer timer = new Timer();
            	TimerTask task = new TimerTask() {
		    		@Override
		    	    public void run() {
		    	         handler.post(new Runnable() {
		    	             public void run() {
		    	 				imgMagia1.setImageBitmap(Magias[magiaActual].getMano());
		    	             }
		    	         });
		    	     }
		    	};
				timer.schedule(task, 300);
        	} 
    	} else {
			// Custom toast reusing toastlo, with the text and icon set just before show.
			Toast toast = new Toast(getApplicationContext());
    		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
    		toast.setDuration(Toast.LENGTH_LONG);  
    		toast.setView(toastlo);
    		toasttxt.setText(  getApplication().getResources().getString(R.string.no_magia));
    		toastimg.setImageResource(R.drawable.ic_menu_stop);
    		toast.show();
    	}
    }
    // Shows the active pet's first image with a fade; with no pet the image view keeps whatever
    // the layout gave it.
    public void poneMascota(){
    	if (mascotaActual > 0) {
    		imgMascota1.setImageBitmap(Mascotas[mascotaActual].getImg1());
    		anim_alpha1.reset();
    		imgMascota1.startAnimation(anim_alpha1);
    	} 
    }
    // Replaces the hand's click listener each time, so a tap always casts the spell selected now.
    public void poneMagia(){
    	imgMagia1.setImageBitmap(Magias[magiaActual].getMano());
		anim_alpha1.reset();
		imgMagia1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				lanzaMagia();
			}
		});
    }
    // Shows the equipped weapon and makes a tap on it attack, but only while the gift panel is
    // hidden.
    public void poneArma(){
    	imgArma1.setImageBitmap(Armas[idarma].getImg1());
		anim_alpha1.reset();
		imgArma1.startAnimation(anim_alpha1);
		imgArma1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if (frmRegalos.getVisibility() == View.GONE) {
					ataca();
				}
			}
		});
    }
    // Shows the fountain on the hero's cell, if any. The loop has no break, so with two fountains
    // on one cell the later one wins.
    public void poneFuentes(){
 	   imgFuente1.setVisibility(View.GONE);
       fuentePantalla = 0;
    	for (int i = 0; i < Fuentes.length; i++) {
    		if ((posx == Fuentes[i].getPosx()) && (posy == Fuentes[i].getPosy()) && (pantalla == Fuentes[i].getPantalla())) {
 			   imgFuente1.setVisibility(View.VISIBLE);
 		       fuentePantalla = i;
 		       imgFuente1.setImageBitmap(Fuentes[fuentePantalla].getImg1());
 			  // The listener reads fuentePantalla at click time, and the empty-state check makes
 			  // each fountain work once.
 			  imgFuente1.setOnClickListener(new OnClickListener(){
 					@Override
 					public void onClick(View arg0) {
 						if (Fuentes[fuentePantalla].getEstado().equals("")) {
 							tocaFuente();
 					 	}
 					}
 				});
    		}    		
    	}
    }
    // Applies a fountain by type: refill magic to 100 + 25 per level, refill life to 100 per
    // level, or start a timed immunity counted down by cadasegundo.
    public void tocaFuente(){
    	if (Fuentes[fuentePantalla].getTipo().equals("magiamax")) {
    		Fuentes[fuentePantalla].setEstado("usado");
    		magia = getMaxMagia();
    		actualizamagia();
    	}
    	if (Fuentes[fuentePantalla].getTipo().equals("vidamax")) {
    		Fuentes[fuentePantalla].setEstado("usado");
    		vida = getMaxVida();
    		actualizavida();
    	}
    	if (Fuentes[fuentePantalla].getTipo().equals("inmunidad")) {
    		Fuentes[fuentePantalla].setEstado("usado");
    		txtMsg.setVisibility(View.VISIBLE);
    		segsInmunidad = Fuentes[fuentePantalla].getSegsEfecto();
    	}
    }
    // Shows the quest on the hero's cell and wires its click behavior by type. The first quest
    // that matches the cell is handled, and each branch returns, so a cell holds at most one
    // active quest. The image comes from the quest's image names looked up as drawables.
    public void poneQuests(){
 	   imgQuest1.setVisibility(View.GONE);
       questPantalla = 0;
    	// poner y configurar quest habilitada
    	for (int i = 0; i < Quests.length; i++) {
    		if ((posx == Quests[i].getPosx()) && (posy == Quests[i].getPosy()) && (pantalla == Quests[i].getPantalla())) {
 			   imgQuest1.setVisibility(View.VISIBLE);
 		       questPantalla = i;
    		    // Chest: unopened ("") it opens on click through abreCofre; opened ("cumplida") it
    		    // shows its second image and has no new listener.
    		    if (Quests[i].getTipo().equals("cofre")) { // cofre abrir y da item
    		    	if (Quests[i].getEstado().equals("")) {
    		    		imgQuest1.setImageBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(Quests[questPantalla].getImg1(),"drawable", this.getApplication().getPackageName())));
        		        imgQuest1.setOnClickListener(new OnClickListener(){
        					@Override
        					public void onClick(View arg0) {
        						if (Quests[questPantalla].getEstado().equals("")) {
        							abreCofre();
        					 	}
        					}
        				});
    	    		}
    		    	if (Quests[i].getEstado().equals("cumplida")) {
    		    		imgQuest1.setImageBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(Quests[questPantalla].getImg2(),"drawable", this.getApplication().getPackageName())));
    	    		}
    		    	return;
    		    } else if (Quests[i].getTipo().equals("auto")) { // auto, muestra texto 1 sin clicar
    		    	if (Quests[i].getEstado().equals("")) {
    		    		imgQuest1.setImageBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(Quests[questPantalla].getImg1(),"drawable", this.getApplication().getPackageName())));
       		        	Quests[i].setEstado("cumplida");
        				muestraMensaje(Quests[questPantalla].getTexto1());
    	    		}
    		    	if (Quests[i].getEstado().equals("cumplida")) {
    		    		imgQuest1.setImageBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(Quests[questPantalla].getImg2(),"drawable", this.getApplication().getPackageName())));
        		        imgQuest1.setOnClickListener(new OnClickListener(){
        					@Override
        					public void onClick(View arg0) {
        						// texto 1 de click
        						muestraMensaje(Quests[questPantalla].getTexto1());
        					}
        				});
    	    		}
    		    	return;
    		    } else if (Quests[i].getTipo().equals("matar")) { // al clickar y no tener todos mostrar texto 1, sino dar regalos y texto 2
    		    	if (Quests[i].getEstado().equals("pendiente")) {
    		    		imgQuest1.setImageBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(Quests[questPantalla].getImg1(),"drawable", this.getApplication().getPackageName())));
       		        	imgQuest1.setOnClickListener(new OnClickListener(){
        					@Override
        					public void onClick(View arg0) {
        						if (Quests[questPantalla].getBichosMuertos() >= Quests[questPantalla].getTotBichos()) {
        							  // comprobar si completada o no, si completada mostrar texto de ya completada
        		    		    	Log.v("prefs",prefs.getString("quest"+questPantalla,""));
        							  // The preference outlives the in-memory quest states, which
        							  // inicializaQuests resets on every reload, so this check
        							  // stops a second reward after a restart.
        							  if (prefs.getString("quest"+questPantalla,"").equals("completada")) {
        									muestraMensaje(getApplication().getResources().getString(R.string.questyacompletada));
        							  } else {
            		    		    	Quests[questPantalla].setEstado("cumplida");
            		    		    	// dar los regalos --> calcular iditem y poner en inventario
            		    		    	daRegalo(Quests[questPantalla].getRegalos(),Quests[questPantalla].getTexto2());
            		        		    imgQuest1.setImageBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(Quests[questPantalla].getImg2(),"drawable", getApplication().getPackageName())));
            		        		    SharedPreferences.Editor editor = prefs.edit();
            		                    editor.putString("quest"+questPantalla, "completada");
            		                    editor.commit();
        							  }
        						} else {
        							muestraMensaje(Quests[questPantalla].getTexto1());
        						}
        					}
        				});
    	    		}
    		    	// An unaccepted kill quest becomes pending on click; bichoMuerto then counts
    		    	// kills of its creature kind.
    		    	if (Quests[i].getEstado().equals("")) {
    		    		imgQuest1.setImageBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(Quests[questPantalla].getImg1(),"drawable", this.getApplication().getPackageName())));
        		        imgQuest1.setOnClickListener(new OnClickListener(){
        					@Override
        					public void onClick(View arg0) {
        						// activa la quest como pendiente
        						Quests[questPantalla].setEstado("pendiente");
	    		    			muestraMensaje(Quests[questPantalla].getTexto1());
        					}
        				});
    	    		}
    		    	return;
    		    } else if (Quests[i].getTipo().equals("buscar")) {
    		    	return;
    		    } else if (Quests[i].getTipo().equals("usar")) { // comprobar si tiene el obj y usarlo
    		    	if (Quests[i].getEstado().equals("")) {
    		    		imgQuest1.setImageBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(Quests[questPantalla].getImg1(),"drawable", this.getApplication().getPackageName())));
    		    		imgQuest1.bringToFront();
        		        imgQuest1.setOnClickListener(new OnClickListener(){
        					@Override
        					public void onClick(View arg0) {
            					if (Quests[questPantalla].getEstado().equals("")) {
            						usaItemQuest();
            					}
        					}
        				});
    	    		}
    		    	if (Quests[i].getEstado().equals("cumplida")) {
    		    		imgQuest1.setImageBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(Quests[questPantalla].getImg2(),"drawable", this.getApplication().getPackageName())));
    	    		}  
    		    	return;
    		    } else if (Quests[i].getTipo().equals("texto")) {
    		    	return;
    		    }  
    		}    		
    	}
    }
    // Spends one copy of the current quest's required item. Without rewards this opens the
    // screen's doors; with rewards it gives one of them. Without the item it shows the quest's
    // first text and changes nothing.
    public void usaItemQuest(){
		// comprobar si tiene el item y si lo tiene cambiar de pantalla
		boolean lotiene = false;
		// Only the first numitemsinv slots are searched, which covers every item because callers
		// keep the inventory compacted.
		for (int i = 0; i < numitemsinv; i++) {
			if (inventario[i] == Quests[questPantalla].getIdObjetoUsar()) {
				inventario[i] = 0;lotiene=true;numitemsinv--;break; // se gasta uno solo
			}
		}
		if (lotiene) {
	    	int[] ir = Quests[questPantalla].getRegalos();
	    	if (ir == null) {
	    		// Every 222 in this screen's string becomes 0, which moverDir treats as open
	    		// ground. The change lives only in pantallas; guardaPreferencias does not save the
	    		// map.
	    		pantallas[pantalla] = pantallas[pantalla].replaceAll("222","0");// cambiar  puerta
		    	// Redraws with false, so the creatures and the sky are kept rather than respawned.
		    	construyeEscenario(false);
		    	habBotMov();
		    	muestraMensaje(Quests[questPantalla].getTexto2());
	    	} else {
		    	daRegalo(ir,Quests[questPantalla].getTexto2());
	    	}
			Quests[questPantalla].setEstado("cumplida");
			imgQuest1.setImageBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(Quests[questPantalla].getImg2(),"drawable", this.getApplication().getPackageName())));
			// Compacts after the spent slot was zeroed, so the remaining items are contiguous
			// again.
			reorganizaInventario();
	    } else {
	    	muestraMensaje(Quests[questPantalla].getTexto1());
	    }
	
    }
    // Gives one of the chest's rewards and switches it to its opened image and state; poneQuests
    // only calls this while the state is "".
    public void abreCofre(){
    	int[] ir = Quests[questPantalla].getRegalos();
    	daRegalo(ir,Quests[questPantalla].getTexto2());
		Quests[questPantalla].setEstado("cumplida");
		imgQuest1.setImageBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(Quests[questPantalla].getImg2(),"drawable", this.getApplication().getPackageName())));
    }
    // Hides the creature views, then shows the first creature standing on the hero's cell and
    // makes it the combat target through bichopantalla.
    public void poneBichos(){
		txtVidaBicho.setVisibility(View.GONE);
		imgBicho1.setVisibility(View.GONE);
		bichopantalla = 0;
		// Creatures are only placed on a cell where poneQuests left questPantalla at 0, so a quest
		// cell normally has no fight.
		if (questPantalla == 0) {
			for(int i=1;i<bichos.length;i++){
			Bicho bichotemp = bichos[i];
			int cx = bichotemp.posx;
			int cy = bichotemp.posy;
			if ((cx==posx) && (cy==posy)){
				bichopantalla = i;
				txtVidaBicho.setVisibility(View.VISIBLE);
				  imgBicho1.setVisibility(View.VISIBLE);
				imgBicho1.setImageBitmap(bichotemp.devuelveBitmap());
				imgBicho1.bringToFront();
				txtVidaBicho.bringToFront();
				 txtVida.bringToFront();
				 txtMagia.bringToFront();
				 txtNivel.bringToFront();
				 // Life is reloaded from the creature's vida each time this runs, which includes
				 // turns and redraws on the same cell.
				 bichoVida = bichotemp.vida;
				txtVidaBicho.setText(String.valueOf(bichoVida)); 
				// Right after the reload this is always 100, so the bar starts full.
				int porcvida = (bichoVida*100) / bichotemp.vida;
				txtVidaBicho.setWidth((anchopantalla*porcvida)/100);
				 // Only dir_mov 1, 3 and 4 animate the creature; other values show it without
				 // animation.
				 switch (dir_mov) {
				 case 1:anim_scale1.reset();imgBicho1.startAnimation(anim_scale1);break;
				 case 3:anim_trans2.reset();imgBicho1.startAnimation(anim_trans2);break;
				 case 4:anim_trans1.reset();imgBicho1.startAnimation(anim_trans1);break;
				 }
				break;
			}
			}
		}
    }
	// Zeroes the slot anadeObjInv filled last and closes the gift panel; numitemsinv is left as it
	// was.
	public void sueltaRegalo(){ 
		inventario[numitemsinv-1] = 0;
		cierraFrmRegalo();
	}
	
	// Toggles the spell panel. When opening, it builds one row per unlocked spell and stores the
	// spell index in each row through LinearLayout2, so a tap selects that spell, reattaches the
	// hand listener and closes the panel.
	public void abreMagias(){
    	if (frmMagias.getVisibility() == View.GONE) {
    		habBotMov(false);
    		frmMagias.setVisibility(View.VISIBLE);
    		frmMagias.bringToFront();
    		llItemsMag.removeAllViews();
    		for(int i=0;i<Magias.length;i++){
    			if (Magias[i].isDesbloqueada()) {
                	LinearLayout2 linear = new LinearLayout2(this);
                	linear.setOrientation(LinearLayout.HORIZONTAL);
                	ViewGroup.LayoutParams lpa = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                	linear.setLayoutParams(lpa);
                	linear.setBackgroundColor(0xcc00cc);
                	linear.setIdItem(i);
                	llItemsMag.addView(linear);
	    			ImageView miiv = new ImageView(this);
	    			miiv.setImageBitmap(Magias[i].getIco());
	    			miiv.setAdjustViewBounds(true);
	    			miiv.setMaxHeight(75); miiv.setMaxWidth(75);miiv.setPadding(10, 10, 10, 10);
	    			linear.addView(miiv);
	                ViewGroup.LayoutParams lparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.FILL_PARENT);
	                TextView mitv = new TextView(this);
	                mitv.setTextColor(0xFFFFFFFF);
	                mitv.setTextSize(18.0f);
	                mitv.setGravity(Gravity.CENTER_VERTICAL);
	                mitv.setLayoutParams(lparams);
	                mitv.setText(Magias[i].getNombre());
	                linear.addView(mitv);
                	linear.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							LinearLayout2 vg2 = (LinearLayout2) v;
							magiaActual = vg2.getIdItem();
							poneMagia();
							cierraMagias();
						}
					});
	    		}
    		}
        } else { cierraMagias(); }
	}
	// Toggles the inventory panel. When opening, it builds one row per non-empty slot, each row
	// holding its slot index and item id. Tapping a row uses the item; a separate feed icon
	// appears on life items while a pet is active.
	public void abreInventario(){
    	// gui variables frmInventario-btnCerrarInv-llItemsInv
    	if (frmInventario.getVisibility() == View.GONE) {
    		habBotMov(false);
    		frmInventario.setVisibility(View.VISIBLE);
    		frmInventario.bringToFront();
    		llItemsInv.removeAllViews();
    		for(int i=0;i<numitemsinv;i++){
    			if (inventario[i] != 0) {
                	LinearLayout2 linear = new LinearLayout2(this);
                	linear.setOrientation(LinearLayout.HORIZONTAL);
                	ViewGroup.LayoutParams lpa = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                	linear.setLayoutParams(lpa);
                	linear.setBackgroundColor(0xcc00cc);
                	linear.setIdInventario(i);
                	linear.setIdItem(inventario[i]);
                	llItemsInv.addView(linear);
	    			ImageView miiv = new ImageView(this);
	    			miiv.setImageBitmap(Items[inventario[i]].getIco());
	    			miiv.setAdjustViewBounds(true);
	    			miiv.setMaxHeight(75); miiv.setMaxWidth(75);miiv.setPadding(10, 10, 10, 10);
	    			linear.addView(miiv);
	                ViewGroup.LayoutParams lparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.FILL_PARENT);
	                TextView mitv = new TextView(this);
	                mitv.setTextColor(0xFFFFFFFF);
	                mitv.setTextSize(18.0f);
	                mitv.setGravity(Gravity.CENTER_VERTICAL);
	                mitv.setLayoutParams(lparams);
	                mitv.setText(Items[inventario[i]].nombre);
	                linear.addView(mitv);
                	linear.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							LinearLayout2 vg2 = (LinearLayout2) v;
					    	boolean borraritem = false;
							// Item ids select the effect; an item with both life and magic applies
							// both and is spent.
							if (Items[vg2.getIdItem()].getSumaVida() > 0) {// pocion vida
								vida = vida + Items[vg2.getIdItem()].getSumaVida(); actualizavida();
								borraritem = true;
							}
							if (Items[vg2.getIdItem()].getSumaMagia() > 0) { // pocion magia
								magia = magia + Items[vg2.getIdItem()].getSumaMagia(); actualizamagia();
								borraritem = true;
							}
							// Weapons are equipped at Armas index getIdArma()-1 and stay in the
							// inventory; the panel closes so the new weapon can be seen.
							if (Items[vg2.getIdItem()].getIdArma() > 0) { // arma
								idarma = Items[vg2.getIdItem()].getIdArma() - 1;
								poneArma();
								borraritem = false;
								cierraInventario();
							}
							// Item 25 only explains itself here; it is spent by shaking the
							// device.
							if (vg2.getIdItem() == 25) { // 25 ira
								muestraMensaje(getApplicationContext().getString(R.string.iradesc));
								borraritem = false;
							}
							if (borraritem) {
		    					inventario[vg2.getIdInventario()] = 0;numitemsinv--;reorganizaInventario();
		    					// Example: rows for slots [5, 8, 12]; spending the middle row
		    					// leaves [5, 12], so the last row must now point at slot 1 instead
		    					// of 2.
		    					llItemsInv.removeView(v);		    				
		    					// las filas que quedan apuntan a su posicion en el inventario ya reordenado
		    					for (int k = 0; k < llItemsInv.getChildCount(); k++) {((LinearLayout2) llItemsInv.getChildAt(k)).setIdInventario(k);}
							}
						}
					});
                	// Life items get a feed icon that gives their life to the pet instead of the
                	// hero.
                	if ((mascotaActual>0) && (Items[inventario[i]].getSumaVida() > 0)) {
            			ImageView ivam = new ImageView(this);
            			ivam.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.alimas));
            			ivam.setAdjustViewBounds(true);
            			ivam.setMaxHeight(75); ivam.setMaxWidth(75);ivam.setPadding(10, 10, 10, 10);
            			linear.addView(ivam);		    				
            			ivam.setOnClickListener(new OnClickListener() {
            				@Override
            				public void onClick(View v) {
            					// The icon sits inside its row, so the row, and with it the slot
            					// index, is the icon's parent.
            					LinearLayout2 vg2 = (LinearLayout2) v.getParent();
            					alimentarMascota(vg2.getIdInventario());
            					llItemsInv.removeView(vg2);
            					for (int k = 0; k < llItemsInv.getChildCount(); k++) {((LinearLayout2) llItemsInv.getChildAt(k)).setIdInventario(k);}
            				}
            			});

                	}
	    		}
    		}
        } else { cierraInventario(); }
	}
	// Moves every non-zero slot to the front, keeping their order, in a new array; e.g.
	// [25,0,7,0,12] becomes [25,7,12,0,...]. numitemsinv is not touched; callers adjust it
	// themselves.
	public void reorganizaInventario() {
		int[] invtemp = new int[maxobjinv];
		int ji = 0;
		for (int j = 0; j < maxobjinv; j++) {
			if (inventario[j] != 0) {
				invtemp[ji] = inventario[j]; ji++;
			}	
		}
		inventario = invtemp;
	}
	// Feeds the pet with the item in slot idinv. actualizaVidaMascota caps only the number shown,
	// so the stored pet life keeps the uncapped sum.
	public void alimentarMascota(int idinv){
		// la vida del objeto pasa a la mascota y el objeto se gasta
		Mascotas[mascotaActual].setVida(Mascotas[mascotaActual].getVida() + Items[inventario[idinv]].getSumaVida());
		actualizaVidaMascota();
		inventario[idinv] = 0;numitemsinv--;reorganizaInventario();
	}
    // Appends at numitemsinv, which is the first free slot only while the inventory is compacted;
    // at maxobjinv items it shows a toast and drops the item.
    public void anadeObjInv(int ido){
    	if (numitemsinv < maxobjinv) {
    		inventario[numitemsinv] = ido;
    		numitemsinv++;
    	} else { // inventario lleno
    		Toast toast1 = Toast.makeText(getApplicationContext(),  
			        getApplication().getResources().getString(R.string.inventario_lleno), Toast.LENGTH_SHORT);  
			toast1.show();
    	}
    }
    // Adds puntosv to life (actualizavida caps it at the level maximum), vibrates if enabled, and
    // shows the casting hand for 500 ms.
    public void curacionMagica(int puntosv) {
    	imgMagia1.setImageBitmap(Magias[magiaActual].getMano2());
    	if (vibrar) {
    		long[] patron = new long[]{10, 0, 20, 0, 30};
			vibrador.vibrate(patron, -1);	    	
	    }
		vida = vida + puntosv;
		actualizavida();
    	Timer timer = new Timer();
    	TimerTask task = new TimerTask() {
    		@Override
	    	    public void run() {
	    	         handler.post(new Runnable() {
	    	             public void run() {
	 				imgMagia1.setImageBitmap(Magias[magiaActual].getMano());
	    	             }
	    	         });
	    	     }
    	};
		timer.schedule(task, 500);    	

    }
  // Deals puntosv spell damage to the remote opponent in arena mode and to the creature on the
  // cell when there is one. The hand shows its second frame for 300 ms.
  public void atacaMagia(int puntosv){
	  
    imgMagia1.setImageBitmap(Magias[magiaActual].getMano2());
    
    imgArma1.bringToFront();
    // MULTIUSER si esta en pvp atacar
    if (!enem_ids.equals("")) {
	       if (vibrar) {
	    	   long[] patron = new long[]{0, 250, 200, 250, 150, 150, 75, 150, 75, 150}; 
	           vibrador.vibrate(patron, -1);
	       }
    	   enem_vida = enem_vida - puntosv;
    	   llamadaUrl(servidor+"?p=78&ac=9&u="+multiUser+"&ids="+enem_ids+"&nv="+puntosv);
    	   // aleatorio(0,5) > 3 is true for 4 and 5, so about one hit in three draws blood here.
    	   if (mostrarSangre) { if (aleatorio(0,5)>3) {efectoSangre();}}
		   if (enem_vida <= 0) {
    		 enemigoMuerto();
    	  } else {
  				int totvidaenem = 100* Integer.parseInt(enem_nivel);
  				int porcvida = (enem_vida*100) / totvidaenem;
  				txtVidaBicho.setWidth((anchopantalla*porcvida)/100);
       }
    }
    
    // Creature branch; the bar shows remaining life as a share of the creature's base vida.
    if (bichopantalla != 0) {
	       if (vibrar) {
	    	   long[] patron = new long[]{0, 50, 150, 60, 200, 300}; 
	           vibrador.vibrate(patron, -1);
	       }
	       bichoVida = bichoVida - puntosv;
			if (mostrarSangre) {efectoSangre();}
			if (bichoVida <= 0) {
				bichoMuerto();
			} else {
				txtVidaBicho.setText(String.valueOf(bichoVida));
				int porcvida = (bichoVida*100) / bichos[bichopantalla].vida;
				txtVidaBicho.setWidth((anchopantalla*porcvida)/100);
			}
    }
	Timer timer = new Timer();
	TimerTask task = new TimerTask() {
		 @Override
		 public void run() {
		 handler.post(new Runnable() {
		 public void run() {
			imgMagia1.setImageBitmap(Magias[magiaActual].getMano());
		 }
		 });
		 }
	};
	timer.schedule(task, 300);  
  }
  // Pet hit using the pet's getDanio(); cadasegundo calls it only while a creature is on the cell.
  public void atacaMascota(){
	  if (vibrar) {vibrador.vibrate(15);}
      bichoVida = bichoVida - Mascotas[mascotaActual].getDanio();
      if (mostrarSangre) {if (aleatorio(0,5)>3) {efectoSangre();}}
      if (bichoVida <= 0) {
        bichoMuerto();
      } else {
        txtVidaBicho.setText(String.valueOf(bichoVida));
        int porcvida = (bichoVida*100) / bichos[bichopantalla].vida;
        txtVidaBicho.setWidth((anchopantalla*porcvida)/100);
      }
  }
  // Weapon strike, gated by puedeAtacar so that taps closer together than the weapon's getFreq()
  // milliseconds are ignored. It hits the remote opponent in arena mode and the creature on the
  // cell when there is one.
  public void ataca(){
    if (puedeAtacar) {
    	puedeAtacar = false;
    	imgArma1.setImageBitmap(Armas[idarma].getImg2());
    	// MULTIUSER si esta en pvp atacar
        if (!enem_ids.equals("")) {
   	       if (vibrar) {vibrador.vibrate(20);}
   	       int pd =  Armas[idarma].getDanio();
   	       // The weapon bonus adds a whole-number percent. Example: damage 12 with 20 percent adds
   	       // 240/100 = 2, for 14.
   	       if (porcSumaArma > 0) { // suma el porcentaje del potenciador de arma
   	    	   int sumap = ((porcSumaArma*pd)/100);
   	    	   pd = pd + sumap;
   	       }
       	   enem_vida = enem_vida - pd;
       	   llamadaUrl(servidor+"?p=78&ac=9&u="+multiUser+"&ids="+enem_ids+"&nv="+pd);
       	   if (mostrarSangre) {if (aleatorio(0,5)>3) {efectoSangre();}}
   		   if (enem_vida <= 0) {
       		 enemigoMuerto();
       	  } else {
     				int totvidaenem = 100* Integer.parseInt(enem_nivel);
     				int porcvida = (enem_vida*100) / totvidaenem;
     				txtVidaBicho.setWidth((anchopantalla*porcvida)/100);
          }
        }
        if (bichopantalla != 0) {
       	   if (vibrar) {vibrador.vibrate(20);}
           int pd =  Armas[idarma].getDanio();
           if (porcSumaArma > 0) {
        	   int sumap = ((porcSumaArma*pd)/100);
        	   pd = pd + sumap;
           }
           bichoVida = bichoVida - pd;
   			if (mostrarSangre) { if(aleatorio(0,5)>3) {efectoSangre();} }
   			if (bichoVida <= 0) {
   				bichoMuerto();
   			} else {
   				txtVidaBicho.setText(String.valueOf(bichoVida));
   				int porcvida = (bichoVida*100) / bichos[bichopantalla].vida;
   				txtVidaBicho.setWidth((anchopantalla*porcvida)/100);
   			}           		  
           }
    	Timer timer = new Timer();
    	TimerTask task = new TimerTask() {
    		@Override
	    	    public void run() {
	    	         handler.post(new Runnable() {
	    	             public void run() {
	    	 				 imgArma1.setImageBitmap(Armas[idarma].getImg1());
	    	 				 puedeAtacar = true;
	    	             }
	    	         });
	    	     }
    	};
		// The strike image and the lock last for the weapon's frequency, e.g. 500 ms for Armas[3]
		// and 1200 ms for Armas[1].
		timer.schedule(task, Armas[idarma].getFreq());
    }
  }
  // Only hides the opponent's sprite and bar; no experience or reward is given for it.
  public void enemigoMuerto(){
	    if (vibrar) { vibrador.vibrate(300); }
		if (mostrarSangre) {efectoSangre();}
		imgBicho1.setVisibility(View.GONE);
		txtVidaBicho.setVisibility(View.GONE);
  }
  // Handles a creature's death. A dragon ends the game; any other kind gives experience and a
  // reward, respawns a new creature of the same kind in its slot, and counts toward a pending kill
  // quest. bichopantalla is cleared last so that cadasegundo stops attacking.
  public void bichoMuerto(){
		bichoVida = 0;
	    if (vibrar) { vibrador.vibrate(300); }
		if (mostrarSangre) {efectoSangre();}
		if (!bichos[bichopantalla].getTipo().equals("dragon")) {
			exp = exp + bichos[bichopantalla].daexp;
			actualizaexp();
			if (bichos[bichopantalla].regalos.length>0) {
				daRegalo(bichos[bichopantalla].regalos,"");
			}
			imgBicho1.setVisibility(View.GONE);
            // The new creature replaces the dead one in the same slot, so the creature count per
            // screen stays constant.
            bichos[bichopantalla] = new Bicho(bichos[bichopantalla].getTipo(),getApplicationContext(),ancho,alto);
        	// comprobar si esta el quest activo para ese tipoBichos y sumar el bicho si lo esta
		for (int i = 0; i < Quests.length; i++) {
			// Only the first pending quest for this creature kind gets the kill; the new creature
			// has the same kind, so the check still matches.
			if ((Quests[i].getTipoBichos().equals(bichos[bichopantalla].getTipo())) && (Quests[i].getEstado().equals("pendiente"))) {
				Quests[i].setBichosMuertos(Quests[i].getBichosMuertos()+1);
				break;
			}
		}
		} else {
			finalgame();
		}
		txtVidaBicho.setVisibility(View.GONE);
		bichopantalla=0;
  }
  // Opens the ending screen; this Activity is not finished here.
  public void finalgame(){
	Intent intent = new Intent(this, Finalg.class);
	startActivity(intent);
	  
  }
  // Adds one random blood image over the scene, offset by up to 200 px of padding on one
  // horizontal and one vertical side; cadasegundo removes splashes again one by one.
  public void efectoSangre() {
	frmSangre.setVisibility(View.VISIBLE);
	ImageView ivSangre = new ImageView(this);
	ivSangre.setScaleType(ImageView.ScaleType.CENTER);
	FrameLayout.LayoutParams mlp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	mlp.gravity = Gravity.CENTER;
	ivSangre.setLayoutParams(mlp);
	Bitmap bMap = null; 
	// aleatorio(0,2) returns 0, 1 or 2, choosing among sangre1 to sangre3.
	int numales =  aleatorio(0,2);
	switch (numales) {
	case 0: bMap = BitmapFactory.decodeResource(getResources(), R.drawable.sangre1);break;
	case 1: bMap = BitmapFactory.decodeResource(getResources(), R.drawable.sangre2);break;
	case 2: bMap = BitmapFactory.decodeResource(getResources(), R.drawable.sangre3);break;
	case 3: bMap = BitmapFactory.decodeResource(getResources(), R.drawable.sangre4);break;
	case 4: bMap = BitmapFactory.decodeResource(getResources(), R.drawable.sangre5);break;
	}
	int padLeft = 0; int padRight = 0;
	if (aleatorio(0,1) == 1) {padLeft = aleatorio(0,200);} else {padRight = aleatorio(0,200);}
	int padTop = 0; int padBot = 0;
	if (aleatorio(0,1) == 1) {padTop = aleatorio(0,200);} else {padBot = aleatorio(0,200);}
	ivSangre.setVisibility(View.VISIBLE); ivSangre.setImageBitmap(bMap); 
	ivSangre.setPadding(padLeft, padTop, padRight, padBot);
	frmSangre.addView(ivSangre);
	frmSangre.bringToFront();
  }
  // Draws the view ahead of the hero for the current screen, position and facing, then updates
  // quests, fountains, creatures, the minimap and the view order. With primeravez_pantalla true it
  // also respawns the screen's creatures, loads its sky and rebuilds the minimap.
  public void construyeEscenario(boolean primeravez_pantalla){ 
	  
    // -1 guarda el campo vacio de los tipos de bichos (el mapa de la arena no tiene)
    config = pantallas[pantalla].split(";")[0].split(",", -1);
    // The header's third field must be a number; a non-numeric value would throw before anything
    // is drawn.
    numbichos = Integer.parseInt(config[2]);
    bichosDispPantalla = config[3];
    if (primeravez_pantalla) {
    	inicializaBichos();
        imgCielo.setImageBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(config[1],"drawable", this.getApplication().getPackageName())));
    }
    System.gc();
    imgSuelo.setScaleType(ImageView.ScaleType.CENTER);
    imgSuelo.setImageBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(config[0],"drawable", this.getApplication().getPackageName())));
    frmNivel1.removeAllViews();
    Bitmap bMap = null;
	int tile = 0;
	int maxh = 30;
	// crea las imagenes desde la mas lejana a la mas cercana
    for (int p=profundidad;p>=0;p--) {
    	// Size caps grow by distance: 60, 120, 240 and 480 px for cells three, two, one and zero
    	// steps ahead.
    	maxh = maxh*2;
    	// Reads the cell p steps ahead in the facing direction. Example: facing 2 (east) at (3,5)
    	// with p = 2 reads (5,5).
    	if (direccion == 1) {
    	if (!((posy-p) <= 0)) {
    	tile = leeCoord(posx,posy - p);}}
    	if (direccion == 2) {
        	if (!((posx+p) <= 0)) {
        	tile = leeCoord(posx+p,posy);}}
    	if (direccion == 3) {
        	if (!((posy+p) <= 0)) {
        	tile = leeCoord(posx,posy + p);}}
    	if (direccion == 4) {
        	if (!((posx-p) <= 0)) {
        	tile = leeCoord(posx-p,posy);}}
    	ImageView imgview = new ImageView(this);
    	imgview.setScaleType(ImageView.ScaleType.FIT_CENTER);
    	imgview.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,Gravity.CENTER));
    	int i = 0;
    	int padLeft; int padRight;
        // Empty cells (0) and codes of 200 and above, such as door 222, add no image here.
        if ((tile != 0) && (tile < 200)) {
	    	int[] devit = getTile(tile);
	    	if (i!=0) {bMap.recycle();System.gc();}
	        bMap = BitmapFactory.decodeResource(getResources(), devit[0]);
	        padLeft = devit[1]; padRight = devit[2];
	    	imgview.setAdjustViewBounds(true);
	    	imgview.setMaxHeight(maxh);
	    	imgview.setMaxWidth(maxh); 
	    	imgview.setVisibility(View.VISIBLE);
	    	imgview.setImageBitmap(bMap);
	    	switch (dir_mov) {
	    	case 1:anim_scale1.reset();imgview.startAnimation(anim_scale1);break; 
	    	case 2:anim_scale2.reset();imgview.startAnimation(anim_scale2);break; 
	    	case 3:anim_trans2.reset();imgview.startAnimation(anim_trans2);break;  
	    	case 4:anim_trans1.reset();imgview.startAnimation(anim_trans1);break;  
	    	case 5:anim_trans4.reset();imgview.startAnimation(anim_trans4);break;  
	    	case 6:anim_trans3.reset();imgview.startAnimation(anim_trans3);break;  
	    	}
	    	// The left and right padding from getTile shifts each sprite sideways; the 25 px top
	    	// padding lowers all of them equally.
	    	imgview.setPadding(padLeft, 25, padRight, 0);
	    	frmNivel1.addView(imgview);
        }
    }
    // poneQuests must run before poneBichos, because poneBichos skips the cell when questPantalla
    // is not 0.
    poneQuests();poneFuentes();poneBichos();
    if (mostrarMapa) {formaMapa(primeravez_pantalla);}
    // While a message is up, the weapon and hand stay behind it so the panel keeps covering them.
    if (!mensajePantalla) {
        imgArma1.bringToFront();
        imgMagia1.bringToFront();
    }
    btnInventario.bringToFront();
    btnMagias.bringToFront();
  }
  // Saves everything and stops listening to the accelerometer until onResume.
  @Override
  protected void onPause() {
      super.onPause();
	  guardaPreferencias(false);
	  // en pausa no se escucha el acelerometro; onResume lo vuelve a registrar
	  mySensorManager.unregisterListener(mySensorEventListener);
  }
  @Override
  protected void onResume() {
      super.onResume();
      // Reattaches the shake listener removed in onPause.
      mySensorManager.registerListener(mySensorEventListener,mySensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);
  }
  @Override
  protected void onStop() {
      super.onStop();
      guardaPreferencias(false);
  }
  // Cancels the game clock so ticks do not keep running against a destroyed screen.
  @Override
  protected void onDestroy() {
      super.onDestroy();
      guardaPreferencias(false);
      this.t.cancel();
  }
  // Back saves the game, stops the clock and returns to the MagicKnight screen. Gamepad Y attacks,
  // X casts, and the D-pad sends the same codes as the on-screen movement buttons.
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
      if (keyCode == KeyEvent.KEYCODE_BACK) {
      	this.t.cancel();
      	this.t.purge();
	    guardaPreferencias(false);
        Intent intent = new Intent(Gscreen.this, MagicKnight.class);
        startActivity(intent);
        finish();
      }
      if (keyCode == KeyEvent.KEYCODE_BUTTON_Y) { ataca(); }
      if (keyCode == KeyEvent.KEYCODE_BUTTON_X) { lanzaMagia(); }
      
      if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) { mover(4); }
      if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) { mover(6); }
      if (keyCode == KeyEvent.KEYCODE_DPAD_UP) { mover(2); }
      if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) { mover(5); }
      // Returns false for every key, so no key is reported as handled.
      return false;
  }
  // Moves one cell in an absolute map direction (1 north, 2 east, 3 south, 4 west) if the target
  // code is below 100, switching screens when the step leaves the grid. The position is saved on
  // every call, and in arena mode each move is reported to the server.
  public void moverDir(int dir){
	  int numit = 0;
  	boolean primeravez = false; boolean construyeesc = false;
		switch (dir) {
		// Leaving the top row goes to the screen ten lower and to its last map row. Example: from
		// screen 10 at row 0, column 4 (open), you arrive in screen 0 at row 11 - 2 = 9, which is
		// open there too.
		case 1:numit = leeCoord(posx,posy-1);if (numit < 100){ posy--;construyeesc = true;}if (posy < 0) {pantalla-=10;String[] filas = pantallas[pantalla].split(";");alto = filas.length; posy = alto -2;primeravez = true;}break;
		// Leaving the right edge goes to the next screen, column 0. Example: screen 0 row 4 is
		// open at column 9, so stepping east gives posx 10, equal to ancho, and you enter screen
		// 1, whose row 4 starts with 0.
		case 2:numit = leeCoord(posx+1,posy);if (numit < 100){posx++;construyeesc = true;}if (posx >= ancho) {pantalla++;posx =0;primeravez = true;}break;
		// Leaving the bottom row goes to the screen ten higher, row 0.
		case 3:numit = leeCoord(posx,posy+1);if (numit < 100){posy++;construyeesc = true;}if (posy >= alto){posy = 0;pantalla+=10;primeravez = true;}break;
		// Leaving the left edge goes to the previous screen and to its last column, counted from
		// that screen's first map row.
		case 4:numit = leeCoord(posx-1,posy);if (numit < 100){posx--;construyeesc = true;}if (posx < 0) {pantalla--;String[] filas = pantallas[pantalla].split(";");String[] cols = filas[1].split(",");ancho = cols.length; posx = ancho-1;primeravez = true;}break;
		}
		// A blocked step draws nothing; a screen change redraws with creatures respawned.
		if (construyeesc) { 
			construyeEscenario(primeravez);
	        // Reports life and the new "x,y" position; multiUser chooses between u=1 and u=2 in
	        // the request.
	        if (!enem_ids.equals("")) {
	        	if (multiUser == 1) {
	        		llamadaUrl(servidor+"?p=78&ac=6&u=1&ids="+enem_ids+"&v="+vida+"&d="+posx+","+posy);
	        	} else {
	        		llamadaUrl(servidor+"?p=78&ac=6&u=2&ids="+enem_ids+"&v="+vida+"&d="+posx+","+posy);
	        	}
	        }
		}
		// Coordinates are saved on every call, even when the step was blocked.
		guardaPreferencias(true);
	  
  }
  // Turns or steps according to a button code (1 turn left, 2 forward, 3 turn right, 4 left, 5
  // back, 6 right). Input is ignored while the message, inventory, spell or gift panel is open.
  public void mover(int dir){
	if (!mensajePantalla) {
		if (frmInventario.getVisibility() == View.GONE) {
		if (frmMagias.getVisibility() == View.GONE) {
		if (frmRegalos.getVisibility() == View.GONE) {
			
			switch (dir) {
			case 1:  // giro izq
					direccion--;
					if (direccion <= 0) { direccion = 4; }	
					dir_mov = 5;
					// The floor image shifts by 200 px per facing: direction 1 gives -200, 2 gives
					// 0, 3 gives 200 and 4 gives 400 px of left padding.
					imgSuelo.setPadding((direccion-2) * 200, 0, 0, 0);
					 construyeEscenario(false); 
					break;
			case 2:  // arriba
					dir_mov = 1;
					// With setting "1", arrows move in fixed map directions (forward is always
					// north) and the facing only picks the animation.
					if (lpTipoMov.equals("1")) {
						if (direccion == 1) { dir_mov = 1; }
						if (direccion == 3) { dir_mov = 2; }
						if (direccion == 2) { dir_mov = 3; }
						if (direccion == 4) { dir_mov = 4; }
						moverDir(1);
					} else {
						if (direccion == 1) { moverDir(1);}
						if (direccion == 3) { moverDir(3);}
						if (direccion == 2) { moverDir(2);}
						if (direccion == 4) { moverDir(4);}
					}
					break;
			case 3:  // giro der
					direccion++;
					if (direccion > 4) { direccion = 1; }	
					dir_mov = 6;
					imgSuelo.setPadding(0, 0, (direccion-2) * 200, 0);
					 construyeEscenario(false); 
					break;
			case 4:  // izq
					dir_mov = 3;
					if (lpTipoMov.equals("1")) {
						if (direccion == 1) { dir_mov = 3; }
						if (direccion == 3) { dir_mov = 4; }
						if (direccion == 2) { dir_mov = 2; }
						if (direccion == 4) { dir_mov = 1; }
						moverDir(4);
					} else {
						if (direccion == 1) { moverDir(4);}
						if (direccion == 3) { moverDir(2);}
						if (direccion == 2) { moverDir(1);}
						if (direccion == 4) { moverDir(3);}
					}
					break;
			case 5:  // abajo
					dir_mov = 2;
					if (lpTipoMov.equals("1")) {
						if (direccion == 1) { dir_mov = 2; }
						if (direccion == 3) { dir_mov = 1; }
						if (direccion == 2) { dir_mov = 4; }
						if (direccion == 4) { dir_mov = 3; }
						moverDir(3);
					} else {
						if (direccion == 1) { moverDir(3);}
						if (direccion == 3) { moverDir(1);}
						if (direccion == 2) { moverDir(4);}
						if (direccion == 4) { moverDir(2);}
					}
					break;
			case 6:  // der
					dir_mov = 4;
					if (lpTipoMov.equals("1")) {
						if (direccion == 1) { dir_mov = 3; }
						if (direccion == 3) { dir_mov = 4; }
						if (direccion == 2) { dir_mov = 1; }
						if (direccion == 4) { dir_mov = 2; }
						moverDir(2);
					} else {
						if (direccion == 1) { moverDir(2);}
						if (direccion == 3) { moverDir(4);}
						if (direccion == 2) { moverDir(3);}
						if (direccion == 4) { moverDir(1);}
					}
					break;
			}
			// Recolors the arrows for the new position and facing.
			habBotMov();
	}}}}
  }
  // Restores all button icons, then dims (plain "boton" background) each arrow whose target cell
  // holds a code above 100, such as a wall or door. The target for each arrow follows the same
  // absolute or relative mapping as mover.
  public void habBotMov() {
		btnArriba.setBackgroundResource(R.drawable.boton1);
		btnAbajo.setBackgroundResource(R.drawable.boton3);
		btnIzq.setBackgroundResource(R.drawable.boton2);
		btnDer.setBackgroundResource(R.drawable.boton4);
		btnGirIzq.setBackgroundResource(R.drawable.boton6);
		btnGirDer.setBackgroundResource(R.drawable.boton5);
		int direccion_temp = direccion;
		if (lpTipoMov.equals("1")) {
			direccion_temp = 1;
		}
		switch (direccion_temp) {
		case 1:
			if (leeCoord(posx,posy-1)>100) {btnArriba.setBackgroundResource(R.drawable.boton);}
			if (leeCoord(posx,posy+1)>100) {btnAbajo.setBackgroundResource(R.drawable.boton);}
			if (leeCoord(posx-1,posy)>100) {btnIzq.setBackgroundResource(R.drawable.boton);}
			if (leeCoord(posx+1,posy)>100) {btnDer.setBackgroundResource(R.drawable.boton);}
			break;
		case 2:
			if (leeCoord(posx+1,posy)>100) {btnArriba.setBackgroundResource(R.drawable.boton);}
			if (leeCoord(posx-1,posy)>100) {btnAbajo.setBackgroundResource(R.drawable.boton);}
			if (leeCoord(posx,posy-1)>100) {btnIzq.setBackgroundResource(R.drawable.boton);}
			if (leeCoord(posx,posy+1)>100) {btnDer.setBackgroundResource(R.drawable.boton);}
			break;
		case 3:
			if (leeCoord(posx,posy+1)>100) {btnArriba.setBackgroundResource(R.drawable.boton);}
			if (leeCoord(posx,posy-1)>100) {btnAbajo.setBackgroundResource(R.drawable.boton);}
			if (leeCoord(posx+1,posy)>100) {btnIzq.setBackgroundResource(R.drawable.boton);}
			if (leeCoord(posx-1,posy)>100) {btnDer.setBackgroundResource(R.drawable.boton);}
			break;
		case 4:
			if (leeCoord(posx-1,posy)>100) {btnArriba.setBackgroundResource(R.drawable.boton);}
			if (leeCoord(posx+1,posy)>100) {btnAbajo.setBackgroundResource(R.drawable.boton);}
			if (leeCoord(posx,posy+1)>100) {btnIzq.setBackgroundResource(R.drawable.boton);}
			if (leeCoord(posx,posy-1)>100) {btnDer.setBackgroundResource(R.drawable.boton);}
			break;
		}
  }
  // Restores (true) or dims (false) all six movement buttons at once; dimming is used while panels
  // and messages are open.
  public void habBotMov(boolean habilita) {
		if (habilita) {
			btnArriba.setBackgroundResource(R.drawable.boton1);
			btnAbajo.setBackgroundResource(R.drawable.boton3);
			btnIzq.setBackgroundResource(R.drawable.boton2);
			btnDer.setBackgroundResource(R.drawable.boton4);
			btnGirIzq.setBackgroundResource(R.drawable.boton6);
			btnGirDer.setBackgroundResource(R.drawable.boton5);
		} else {
			btnArriba.setBackgroundResource(R.drawable.boton);
			btnAbajo.setBackgroundResource(R.drawable.boton);
			btnIzq.setBackgroundResource(R.drawable.boton);
			btnDer.setBackgroundResource(R.drawable.boton);
			btnGirIzq.setBackgroundResource(R.drawable.boton);
			btnGirDer.setBackgroundResource(R.drawable.boton);			
		}
}
  // Returns the tile code at column x, row y of the current screen, or 0 for anything out of range
  // or not a number. Callers treat 0 as open, which is how stepping past an open border cell
  // leaves the screen. As a side effect it sets alto and ancho.
  public int leeCoord(int x,int y){
	  int vdev = 0;
	  try {
		  	String[] filas = pantallas[pantalla].split(";");
			// Row count without the header part.
			alto = (filas.length-1); // alto filas 
			// y + 1 skips the header, which is part 0 of the screen string.
			String[] cols = filas[y+1].split(",");
			vdev = Integer.parseInt(cols[x]);
			// Set only after a successful read, so a failed lookup keeps the previous width.
			ancho = cols.length;	  
	  } catch (Exception e) {
		vdev = 0;
	  }
	  return vdev;
  }
  // Maps a tile code to {drawable id, left padding, right padding} for construyeEscenario; codes
  // not listed return all zeros.
  public int[] getTile(int n) {
	  //       resID, paddingLeft, paddingRight
	  int[] vdev = new int[3];
	  // tile : terreno
	  if (n == 1) {vdev[0] = R.drawable.arbol1; vdev[1]=0; vdev[2]=150;}
      if (n == 2) {vdev[0] = R.drawable.arbol2; vdev[1]=0; vdev[2]=100;}
      if (n == 3) {vdev[0] = R.drawable.arbol3; vdev[1]=30; vdev[2]=0;}
      if (n == 4) {vdev[0] = R.drawable.arbol4; vdev[1]=50; vdev[2]=0;}
      if (n == 5) {vdev[0] = R.drawable.arbol5; vdev[1]=0; vdev[2]=90;}
      if (n == 6) {vdev[0] = R.drawable.arbol6; vdev[1]=10; vdev[2]=0;}
      if (n == 7) {vdev[0] = R.drawable.arbol7; vdev[1]=0; vdev[2]=120;}
      if (n == 8) {vdev[0] = R.drawable.arbol8; vdev[1]=20; vdev[2]=0;}
      if (n == 9) {vdev[0] = R.drawable.arbol9; vdev[1]=0; vdev[2]=50;}
      if (n == 30) {vdev[0] = R.drawable.cesped1; vdev[1]=0; vdev[2]=0;}
      if (n == 31) {vdev[0] = R.drawable.flor1; vdev[1]=30; vdev[2]=0;}
      if (n == 32) {vdev[0] = R.drawable.flor2; vdev[1]=0; vdev[2]=40;}
      if (n == 33) {vdev[0] = R.drawable.flor3; vdev[1]=60; vdev[2]=0;}
      if (n == 34) {vdev[0] = R.drawable.flor4; vdev[1]=0; vdev[2]=110;}
      if (n == 40) {vdev[0] = R.drawable.seto1; vdev[1]=30; vdev[2]=0;} 
      if (n == 41) {vdev[0] = R.drawable.seto2; vdev[1]=0; vdev[2]=0;}
      if (n == 42) {vdev[0] = R.drawable.seto3; vdev[1]=30; vdev[2]=0;}
      if (n == 50) {vdev[0] = R.drawable.columna1; vdev[1]=0; vdev[2]=200;}
      if (n == 51) {vdev[0] = R.drawable.columna1; vdev[1]=200; vdev[2]=0;}
      // 60-63 fuentes
      if (n == 60) {vdev[0] = R.drawable.fuente1; vdev[1]=30; vdev[2]=0;}
      if (n == 61) {vdev[0] = R.drawable.fuente2; vdev[1]=0; vdev[2]=20;}
      if (n == 62) {vdev[0] = R.drawable.fuente3; vdev[1]=50; vdev[2]=0;}
      if (n == 63) {vdev[0] = R.drawable.fuente4; vdev[1]=0; vdev[2]=50;}
      // desde 101 estructuras y construcciones (no se pueden atravesar)
      if (n == 101) {vdev[0] = R.drawable.valla1; vdev[1]=0; vdev[2]=0;}
      if (n == 102) {vdev[0] = R.drawable.pared1; vdev[1]=0; vdev[2]=0;}
      if (n == 103) {vdev[0] = R.drawable.pared2; vdev[1]=0; vdev[2]=0;}
      if (n == 104) {vdev[0] = R.drawable.arco1; vdev[1]=0; vdev[2]=0;}
      if (n == 105) {vdev[0] = R.drawable.pared4; vdev[1]=0; vdev[2]=0;}
      if (n == 106) {vdev[0] = R.drawable.pared3; vdev[1]=0; vdev[2]=0;}
      // puertas
      if (n == 222) {vdev[0] = R.drawable.puerta1; vdev[1]=0; vdev[2]=0;}
      
      return vdev;
	  
  }
// Draws the minimap at 10 px per cell. With primeravez it rebuilds the wall and quest markers for
// the current screen; on every call it replaces the hero marker with one showing the current
// position and facing. Any exception is only logged.
public void  formaMapa(boolean primeravez){
	if (primeravez) {
		  tlMapa.removeAllViews();
	}
	  tlMapa.setVisibility(View.VISIBLE);
	try {
		if (primeravez) {
			String[] filas = pantallas[pantalla].split(";");
			int i = 1;int j=0;
			for (i = 1; i < filas.length; i++) {
				String[] cols = filas[i].split(",");
				for (j = 0; j < cols.length; j++) {
					ImageView iview = new ImageView(this);
					// Only blocking codes 101 to 199 get a wall marker; other cells add an empty
					// image view.
					if (( Integer.parseInt(cols[j])>100)&&( Integer.parseInt(cols[j])<200)) {
						iview.setImageResource(R.drawable.map2);
						// Row i of the string is map row i - 1, so walls sit at (i)*10, the same
						// offset as the hero's (posy+1)*10.
						iview.setPadding(j*10, i*10, 0, 0);
					}
					tlMapa.addView(iview);
				}		
			}
			for (i = 0; i < Quests.length; i++) {
				if (Quests[i].getPantalla() == pantalla) {
					ImageView mapaquest = new ImageView(this);
					mapaquest.setImageResource(R.drawable.map_quest);
					// Quest markers for this screen use the same +1 row offset as walls and the
					// hero.
					mapaquest.setPadding(Quests[i].getPosx()*10,(Quests[i].getPosy()+1)*10, 0,0);
					tlMapa.addView(mapaquest);
				}
			}
		}
		// On later calls only the hero marker changes, keeping the rest of the minimap.
		if (!primeravez) {
			int indmh = tlMapa.indexOfChild(iv_map_hero);
			tlMapa.removeViewAt(indmh);
		}
		iv_map_hero = new ImageView(this);
		switch (direccion) {
		case 1:iv_map_hero.setImageResource(R.drawable.map_h1);break;
		case 2:iv_map_hero.setImageResource(R.drawable.map_h2);break;
		case 3:iv_map_hero.setImageResource(R.drawable.map_h3);break;
		case 4:iv_map_hero.setImageResource(R.drawable.map_h4);break;
		}
		// Example: posx 3, posy 4 places the marker at 30 px left and 50 px top padding.
		iv_map_hero.setPadding(posx*10,(posy+1)*10, 0,0);
		tlMapa.addView(iv_map_hero);
		tlMapa.indexOfChild(iv_map_hero);
		tlMapa.bringToFront();
	} catch (Exception e) {
		Log.v("ERROR",e.toString());
	}
}
  // Shows text in the message panel and sets mensajePantalla, which blocks movement until
  // cierraMensaje runs.
  public void muestraMensaje(String texto) {
	    habBotMov(false);
		frmMensaje.setVisibility(View.VISIBLE);
		
		mensajePantalla = true;
      ViewGroup.LayoutParams lparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
      TextView mitv = new TextView(this);
      mitv.setTextColor(0xFFFFFFFF);
      mitv.setTextSize(18.0f);
      mitv.setGravity(Gravity.CENTER);
      mitv.setLayoutParams(lparams);
      mitv.setPadding(15, 15, 15, 15);
      mitv.setText(texto);
      // Clears the previous message, so only one text is shown at a time.
      llMsg.removeAllViews();
      llMsg.addView(mitv);
      frmMensaje.bringToFront();
      llMsg.bringToFront();
  }
  	// Draws the pet's life bar against a maximum of 100 per pet level, clamping only the number
  	// shown. Example: life 130 at level 1 shows 100 and a full bar.
  	public void actualizaVidaMascota(){
  		int vidam = Mascotas[mascotaActual].getVida();
  		int maxvidam = Mascotas[mascotaActual].getNivel()*100;
  		if (vidam > maxvidam) {
  			vidam = maxvidam;
  		}
  		txtVidaMascota1.setText(getResources().getString(R.string.vida)+": "+ String.valueOf(vidam));
        int porcvida = (vidam*100) / maxvidam;
        txtVidaMascota1.setWidth((anchopantalla * porcvida)/100);  		
  	}
    // Caps life at 100 per level, then sizes the bar. Example: level 2, life 150 gives 75 percent,
    // 360 px on a 480 px bar. Life at 0 or below starts the death screen.
    public void actualizavida(){		  
         int maxvida = getMaxVida();
        if (vida > maxvida) {
            vida = maxvida;
        }
        txtVida.setText(getResources().getString(R.string.vida)+": "+ String.valueOf(vida));
        int porcvida = (vida*100) / maxvida;
        txtVida.setWidth((anchopantalla * porcvida)/100);
        if (vida <= 0) {
        	muerteHeroe();
        }
    }
    public int getMaxVida(){
        return nivel*100;
    }
    // Caps magic at 100 + 25 per level, then sizes the bar. Example: 87 of 125 gives 69 percent
    // after integer division.
    public void actualizamagia(){
        int maxmagia = getMaxMagia();
        if (magia > maxmagia) {
            magia = maxmagia;
        }
        
        txtMagia.setText(getResources().getString(R.string.magia)+": "+ String.valueOf(magia));
        int porcmagia = (magia*100) / maxmagia;
        txtMagia.setWidth((anchopantalla * porcmagia)/100);
    }
    public int getMaxMagia(){
    	return 100+(nivel*25);
    }
    // Raises the level by at most one per call when exp reaches the threshold, refills magic,
    // redraws the bars and shows a toast. Then it sizes the level bar by progress between the
    // previous and next thresholds.
    public void actualizaexp(){
    	int expSigNivel = siguienteNivel(nivel);
    	int expAntNivel = siguienteNivel(nivel -1);
    	if (exp>=expSigNivel) {
    		nivel++;
        	expAntNivel = siguienteNivel(nivel -1);
        	expSigNivel = siguienteNivel(nivel);
        	magia = getMaxMagia();
        	actualizamagia();
        	actualizavida();
			Toast toast = new Toast(getApplicationContext());
    		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
    		toast.setDuration(Toast.LENGTH_LONG);  
    		toast.setView(toastlo);
    		toasttxt.setText(  getApplication().getResources().getString(R.string.subido_nivel));
    		toastimg.setImageResource(R.drawable.good);
    		toast.show();
    	}
        txtNivel.setText(getResources().getString(R.string.nivel)+": "+ String.valueOf(nivel));
        // Example: level 1 with exp 30 passes 25, becomes level 2 with bounds 25 and 100, so
        // (30-25)*100/75 = 6 percent.
        int porcexp = ((exp - expAntNivel)*100) / (expSigNivel - expAntNivel); 
        int anchon = (anchopantalla * porcexp)/100;
        // The bar is kept at least 70 px wide so the level text stays readable.
        if (anchon < 70) {
        	anchon = 70;
        }
        txtNivel.setWidth(anchon);
        txtNivel.bringToFront();
    }
    // Experience needed to finish a level: 25 × level × (int)(1.2 × level). Level 1 needs 25,
    // level 2 needs 100, level 3 needs 225, and level 0 gives 0.
    public int siguienteNivel(int nivel_actual){
    	int valinic = 25;
    	int incremento = (int) (1.2 * nivel_actual);
    	return valinic * nivel_actual * incremento;
    }
    // Ends the game: it stops the clock, blanks the scene, shows a skull with the death text and
    // clears the saved game state. heroeMuerto then blocks every later save, so lifecycle saves
    // cannot restore the game.
    public void muerteHeroe(){ // dibujar la calavera y no poner los botones
		t.cancel();t.purge();	  
		heroeMuerto = true;
    	imgSuelo.setImageBitmap(null);
    	imgCielo.setImageBitmap(null);
    	imgBicho1.setImageBitmap(null);
    	imgMagia1.setImageBitmap(null);
    	imgArma1.setImageBitmap(null);
    	habBotMov(false);
		frmMensaje.setVisibility(View.VISIBLE);
		mensajePantalla = true;
		llMsg.removeAllViews();
		ImageView miiv = new ImageView(this);
		miiv.setImageResource(R.drawable.skull);
		miiv.setAdjustViewBounds(true);
		miiv.setMaxHeight(170); miiv.setMaxWidth(170);miiv.setPadding(10, 10, 10, 10);
		llMsg.addView(miiv);
        ViewGroup.LayoutParams lparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.FILL_PARENT);
        TextView mitv = new TextView(this);
        mitv.setTextColor(0xFFFFFFFF);
        mitv.setTextSize(18.0f);
        mitv.setGravity(Gravity.CENTER_VERTICAL);
        mitv.setLayoutParams(lparams);
        mitv.setText(getApplicationContext().getString(R.string.muerto));
        llMsg.addView(mitv);
		frmMensaje.bringToFront();
		llMsg.bringToFront();
    	// Two splashes on top of the skull message.
    	efectoSangre(); efectoSangre(); 
    	SharedPreferences.Editor editor = prefs.edit();
        // marca la partida como no iniciada
        editor.putString("estado_partida", "");
        // commit writes at once and synchronously.
        editor.commit();
    }
    // Closing any panel recolors the arrows for the current cell through habBotMov.
    public void cierraMagias(){
    	frmMagias.setVisibility(View.GONE);
    	habBotMov();
    }
    public void cierraInventario(){
    	frmInventario.setVisibility(View.GONE);
    	habBotMov();
    }
    public void cierraFrmRegalo(){
    	frmRegalos.setVisibility(View.GONE);
    	habBotMov();
    }
    // After death, closing the message restores life and magic in memory only (saving is blocked)
    // and returns to the MagicKnight screen. Otherwise it hides the panel and allows movement
    // again.
    public void cierraMensaje(){ 
    	if (vida <= 0) {
  		  	vida = getMaxVida();magia = getMaxMagia();
    		Intent intent = new Intent(Gscreen.this, MagicKnight.class);
            startActivity(intent);    		
    	} else {
		frmMensaje.setVisibility(View.GONE);mensajePantalla=false;
    	habBotMov();
	}
    }
    // Writes progress to the default preferences. With solocoords true only screen and position
    // are written; otherwise also level, experience, stats, weapon, facing, the full inventory and
    // the unlocked spells. Nothing is written after the hero's death.
    public void guardaPreferencias(boolean solocoords){
        // muerto el heroe la partida queda como no iniciada: no se vuelve a guardar
        if (heroeMuerto) {return;}
        // Saved fields must use the same keys that inicializaVariables reads.
        SharedPreferences.Editor editor = prefs.edit();
        if (solocoords) {
            editor.putInt("pantalla", pantalla);editor.putInt("posx", posx);editor.putInt("posy", posy);
        } else {
            editor.putString("estado_partida", "iniciada");
            editor.putInt("nivel", nivel);
            editor.putInt("exp", exp);
            editor.putInt("pantalla", pantalla);editor.putInt("posx", posx);editor.putInt("posy", posy);
            editor.putInt("vida", vida);
            editor.putInt("magia", magia);
            editor.putInt("idarma", idarma);
            editor.putInt("oro", oro);
            editor.putInt("direccion", direccion);
            // All maxobjinv slots are written, zeros included, as "id," each, which is the format
            // inicializaVariables parses.
            String inved = "";
            if (inventario != null) {
	            for (int i = 0; i < inventario.length; i++) {
	            	inved+=String.valueOf(inventario[i])+",";
	            }
            }
            editor.putString("inventario", inved);
            // Unlocked spells are saved as their indices, e.g. "0,2," when spells 0 and 2 are
            // unlocked.
            String magac = "";
            if (Magias != null) {
                for (int j = 0; j < Magias.length; j++) {
                	if (Magias[j].isDesbloqueada()) {
                		magac+=String.valueOf(j)+",";
                	}
                }
            }            
            editor.putString("magias", magac);
            editor.putInt("magia_actual", magiaActual);
        }
        editor.commit();
    }
    // Returns a random int from min to max, both included. Example: min 1, max 10 multiplies
    // Math.random() by -10, giving a value in (-10, 0]; the cast truncates it toward zero to 0
    // through -9, and adding 10 yields 10 down to 1.
    public int aleatorio(int min, int max){
        return (int) (Math.random() * (min-max-1)) + max;
    }

}
