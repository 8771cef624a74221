package com.syvodor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Fuente de una pantalla: al tocarla llena la magia (magiamax), la vida (vidamax) o da
 * inmunidad durante segsEfecto segundos. Se usa una sola vez: su estado pasa de "" a "usado".
 */
class Fuente {
	Context contexto;
	String tipo;
	int pantalla;
	int posx;
	int posy;
	String estado;
	int segsEfecto;
	Bitmap img1;

	public Fuente(Context cont, String tipoFuente, int numPantalla, int posX, int posY, String est, String textoFuente, int segs, int recursoImg1) {
		// El contexto va primero, porque se usa para cargar la imagen.
		contexto = cont;
		tipo = tipoFuente;
		pantalla = numPantalla;
		posx = posX;
		posy = posY;
		estado = est;
		segsEfecto = segs;
		// decodeResource returns null when the resource cannot be decoded as an image, and getImg1
		// then hands that null on. The image is decoded once, here, for each Fuente.
		img1 = BitmapFactory.decodeResource(contexto.getResources(), recursoImg1);
	}

	public String getTipo() {
		return tipo;
	}

	public int getPantalla() {
		return pantalla;
	}

	public int getPosx() {
		return posx;
	}

	public int getPosy() {
		return posy;
	}

	public String getEstado() {
		return estado;
	}

	/**
	 * The value is stored as given. The one-use rule depends on callers setting "usado".
	 */
	public void setEstado(String estado) {
		this.estado = estado;
	}

	public int getSegsEfecto() {
		return segsEfecto;
	}

	public Bitmap getImg1() {
		return img1;
	}

}
