/*
 * Holds a tipo and nombre, four integer stats and two bitmaps. The constructor stores the Context
 * first because setImg1 and setImg2 decode resource ids through it. The other setters store values
 * as given.
 */
package com.syvodor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

class Mascota {
	String tipo;
	String nombre;
	int vida;
	int nivel;
	int danio;
	int freqatac;
	Bitmap img1;
	Bitmap img2;
	Context contexto;

	public Mascota(Context cont, String tip, String nom, int vid, int niv,
			int dan, int freq, int recursoImg1, int recursoImg2) {
		// Has to be assigned before the image setters below, since both read contexto.
		contexto = cont;
		this.setTipo(tip);
		this.setNombre(nom);
		this.setNivel(niv);
		this.setDanio(dan);
		this.setVida(vid);
		this.setFreqatac(freq);
		this.setImg1(recursoImg1);
		this.setImg2(recursoImg2);
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String valor) {
		this.nombre = valor;
	}

	public int getVida() {
		return vida;
	}

	public void setVida(int val) {
		this.vida = val;
	}

	public int getNivel() {
		return nivel;
	}

	public void setNivel(int val) {
		this.nivel = val;
	}

	public int getDanio() {
		return danio;
	}

	public void setDanio(int val) {
		this.danio = val;
	}

	public int getFreqatac() {
		return freqatac;
	}

	public void setFreqatac(int val) {
		this.freqatac = val;
	}

	/**
	 * Decodes the resource once and keeps the Bitmap, so getImg1 returns the same object until
	 * this is called again.
	 */
	public void setImg1(int recurso) {
		img1 = BitmapFactory.decodeResource(contexto.getResources(), recurso);
	}

	public Bitmap getImg1() {
		return img1;
	}

	public void setImg2(int recurso) {
		img2 = BitmapFactory.decodeResource(contexto.getResources(), recurso);
	}

	public Bitmap getImg2() {
		return img2;
	}

}
