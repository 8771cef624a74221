package com.syvodor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

//clase que contiene informacion sobre los items
//sirve para saber que item es, cual es su nombre a la hora de visualizarlo, que beneficios da etc

class Item {
	//propiedades
	String nombre ;
	int sumaVida ;
	int sumaMagia ;
	int idArma ; //id del arma que equipa mas uno (0 si no equipa ninguna)
	int idMagia ; //id de la magia que equipa (si la hay)
	Bitmap ico ; //icono pequeño
	Context contexto ; //necesario para cargar el bitmap
	
	//setters y getters
	public void setNombre(String nom) {
		nombre = nom ;
	}
	public String getNombre() {
		return nombre ;
	}
	public void setSumaVida(int svida) {
		sumaVida = svida ;
	}
	public int getSumaVida() {
		return sumaVida ;
	}
	public void setSumaMagia(int smagia) {
		sumaMagia = smagia ;
	}
	public int getSumaMagia() {
		return sumaMagia ;
	}
	public void setIdArma(int arma) {
		idArma = arma ;
	}
	public int getIdArma() {
		return idArma ;
	}
	public void setIdMagia(int magia) {
		idMagia = magia ;
	}
	public int getIdMagia() {
		return idMagia ;
	}
	/**
	 * Recycles any previous icon first, so Bitmaps taken earlier from getIco become unusable.
	 */
	public void setIco(int imag_add) { //recibe la imagen a poner como parametro
		if(ico != null){
			ico.recycle();
    		ico=null;
	        System.gc();
		}
		ico = BitmapFactory.decodeResource(contexto.getResources(),imag_add) ;
	}
	public Bitmap getIco() {
		return ico ;
	}
	
	//constructor 
	public Item (Context con,String nom,int sumavida,int summagia,int arma,int magia,int imag_add) {
		// Must be set before setIco, which decodes through contexto.
		contexto = con ; //pone el contexto que llama
		nombre=nom ;
		sumaVida=sumavida ;
		sumaMagia=summagia ;
		idArma=arma ;
		idMagia=magia ;
		setIco(imag_add) ; //pone la imagen
	}//termina CONSTRUCTOR
	
}//termina ITEM
