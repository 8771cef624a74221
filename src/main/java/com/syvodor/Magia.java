package com.syvodor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

//clase que contiene todo lo relativo a los tipos de magias que puede usar el Caballero y pegarse para curarse, partirle huesos a los monstruos etc
//tambien incluye las imagenes a mostrar (grandes y pequeñas)

class Magia {

	String nombre ;
	int gasto ;
	int sumaVida ;
	int sumaMagia ;
	int restaVida ; //vida que quita al monstruo
	int aumentaArmadura ; //aumento de armadura
	int aumentaDanioArma ; //da +n puntos de dano con el arma en el ataque
	int paraliza ; //veneno o magia paralizadora
	int segsEfecto ; //segundos de efecto de la magia
	boolean desbloqueada ; //si la magia esta desbloqueada
	Bitmap ico ; //icono pequeño
	Bitmap mano ; //imagen que coge en la mano cuando lanza una magia
	Bitmap mano2 ; //segunda imagen que coge en la mano cuando lanza una magia
	Context contexto ; //necesario para cargar el bitmap 
	
	//setters y getters
	public int getRestaVida() {
		return restaVida;
	}
	public void setRestaVida(int restavida) {
		restaVida = restavida;
	}
	public boolean isDesbloqueada() {
		return desbloqueada;
	}
	public void setDesbloqueada(boolean desbloqueada) {
		this.desbloqueada = desbloqueada;
	}
	
	public void setNombre(String nom) {
		nombre = nom ;
	}
	public String getNombre() {
		return nombre ;
	}
	/**
	 * Recycles the old hand image before loading, so earlier references to it stop being drawable.
	 */
	public void setMano(int imag_add) { //recibe la imagen a poner como parametro
		if(mano != null){
			mano.recycle();
    		mano=null;
	        System.gc();
		}
		mano = BitmapFactory.decodeResource(contexto.getResources(),imag_add) ;
	}
	public Bitmap getMano() {
		return mano ;
	}
	public void setMano2(int imag_add) { //recibe la imagen a poner como parametro
		if(mano2 != null){
			mano2.recycle();
    		mano2=null;
	        System.gc();
		}
		mano2 = BitmapFactory.decodeResource(contexto.getResources(),imag_add) ;
	}
	public Bitmap getMano2() {
		return mano2 ;
	}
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
	public void setGasto(int gas) {
		gasto = gas ;
	}
	public int getGasto() {
		return gasto ;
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
	public void setParaliza(int sparaliza) {
		paraliza = sparaliza ;
	}
	public int getParaliza() {
		return paraliza ;
	}
	public void setAumentaDanioArma(int sadarma) {
		aumentaDanioArma = sadarma ;
	}
	public int getAumentaDanioArma() {
		return aumentaDanioArma ;
	}
	public void setAumentaArmadura(int saumentar) {
		aumentaArmadura = saumentar ;
	}
	public int getAumentaArmadura() {
		return aumentaArmadura ;
	}
	public void setSegsEfecto(int segs) {
		segsEfecto = segs ;
	}
	public int getSegsEfecto() {
		return segsEfecto ;
	}
	
	//constructor 
	public Magia (Context con,String nom,int gast,int svida,int smagia,int resvida,int sparaliza,int sadarma,int segs,int imag_add3,int imag_add, int imag_add2,int sauarma) {
		// contexto must be assigned before the three image setters below, because they decode
		// through it.
		contexto = con ;
		gasto=gast ;
		nombre=nom ;
		sumaVida=svida ;
		sumaMagia=smagia ;
		restaVida=resvida ;
		paraliza=sparaliza ;
		aumentaDanioArma=sadarma ;
		segsEfecto=segs ;
		setAumentaArmadura(sauarma) ;
		setMano(imag_add) ;
		setMano2(imag_add2) ;
		// desbloqueada is not set here, so every new spell starts with it false until
		// setDesbloqueada is called.
		setIco(imag_add3) ;
	}
	
}
