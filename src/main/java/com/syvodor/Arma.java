package com.syvodor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Holds one weapon's damage, frequency and its three images. Every image setter needs contexto, so
 * the constructor assigns it before loading.
 */
class Arma {
	Bitmap img1 ; //imagen en el inventario
	Bitmap img2 ; //imagen en primer plano a la hora de atacar
	Bitmap ico ; //icono pequeño

	int danio ;
	int freq ; //frecuencia del arma

	Context contexto ; //necesario para cargar las imagenes al crear los objetos Arma

	//setters y getters Arma
	public void setDanio(int danio) {
		this.danio = danio;
	}
	public int getDanio() {
		return danio;
	}
	public void setFreq(int freq) {
		this.freq = freq;
	}
	public int getFreq() {
		return freq;
	}
	/**
	 * Recycles the previous bitmap before decoding the new one, so any Bitmap returned earlier by
	 * getImg1 is no longer usable.
	 */
	public void setImg1(int imag_add) {
		if(img1 != null){
			img1.recycle();
    		img1=null;
	        System.gc();
		}
		// contexto must be non-null here, so this is only valid after the constructor's first
		// line.
		img1 = BitmapFactory.decodeResource(contexto.getResources(),imag_add);
	}
	public Bitmap getImg1() {
		return img1;
	}
	public void setImg2(int imag_add) {
		if(img2 != null){
			img2.recycle();
    		img2=null;
	        System.gc();
		}
		img2 = BitmapFactory.decodeResource(contexto.getResources(),imag_add);
	}
	public Bitmap getImg2() {
		return img2;
	}
	public void setIco(int imag_add) {
		if(ico != null){
			ico.recycle();
    		ico=null;
	        System.gc();
		}
		ico = BitmapFactory.decodeResource(contexto.getResources(),imag_add);
	}
	public Bitmap getIco() {
		return ico;
	}

	//constructor de la clase Arma
	public Arma(Context con, int dan, int fre, int imag_add, int imag_add2, int imag_add3) {
		contexto = con;
		danio=dan ;
		freq=fre ;

		// Runs after contexto is set, since each setter decodes through contexto.getResources().
		setImg1(imag_add) ;
		setImg2(imag_add2) ;
		setIco(imag_add3) ;
	}

}
