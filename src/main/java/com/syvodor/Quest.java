/*
 * Holds one quest's data: a place (pantalla, posx, posy, orientacion), two texts, two image name
 * strings, an int array regalos, and a tipo and count for bichos. The constructor sets estado to
 * "" and leaves bichosMuertos at its default 0, while every other field takes the argument given.
 * The class has no logic of its own, and callers read and change it through the getters and
 * setters.
 */
package com.syvodor;

import android.content.Context;

class Quest {
	Context contexto;
	String tipo;
	String texto1;
	String texto2;
	int pantalla;
	int posx;
	int posy;
	String estado;
	/**
	 * Holds the caller's array reference, so later changes to that array show through getRegalos,
	 * which returns the same array.
	 */
	int[] regalos;
	String img1;
	String img2;

	int totBichos;
	/**
	 * Starts at 0, as the constructor never sets it.
	 */
	int bichosMuertos;
	String tipoBichos;
	int idObjetoUsar;
	int orientacion;

	/**
	 * estado always starts as ""; bichosMuertos is not a parameter.
	 */
	public Quest(Context cont, String tipoQuest, String imagen1, String imagen2, int numPantalla, int posX, int posY, int orient, String textoUno, String textoDos, int[] recompensas, int totalBichos, String tipoDeBichos, int idObjeto){
		contexto = cont;
		pantalla = numPantalla;
		posx=posX;
		posy=posY;
		tipo = tipoQuest;
		estado = "";
		texto1 = textoUno;
		texto2 = textoDos;
		regalos =  recompensas;
		img1 = imagen1;
		img2 = imagen2;
		totBichos= totalBichos;
		tipoBichos = tipoDeBichos;
		this.setOrientacion(orient);
		this.setIdObjetoUsar(idObjeto);
	}

	public int getOrientacion() {
		return orientacion;
	}

	public void setOrientacion(int orientacion) {
		this.orientacion = orientacion;
	}

	public int getIdObjetoUsar() {
		return idObjetoUsar;
	}

	public void setIdObjetoUsar(int idObjetoUsar) {
		this.idObjetoUsar = idObjetoUsar;
	}
	
	public String getTipoBichos() {
		return tipoBichos;
	}

	public void setTipoBichos(String tipoBichos) {
		this.tipoBichos = tipoBichos;
	}
		
	public int getTotBichos() {
		return totBichos;
	}
	
	public void setTotBichos(int totBichos) {
		this.totBichos = totBichos;
	}
	
	public int getBichosMuertos() {
		return bichosMuertos;
	}
	
	public void setBichosMuertos(int bichosMuertos) {
		this.bichosMuertos = bichosMuertos;
	}
	
	
	public String getImg1() {
		return img1;
	}

	public void setImg1(String img) {
		this.img1 = img;
	}

	public String getImg2() {
		return img2;
	}

	public void setImg2(String img) {
		this.img2 = img;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public int getPantalla() {
		return pantalla;
	}

	public void setPantalla(int pantalla) {
		this.pantalla = pantalla;
	}

	public int getPosx() {
		return posx;
	}

	public void setPosx(int posx) {
		this.posx = posx;
	}

	public int getPosy() {
		return posy;
	}

	public void setPosy(int posy) {
		this.posy = posy;
	}

	public String getTipo() {
		return tipo;
	}
	
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
	
	public String getTexto1() {
		return texto1;
	}
	
	public void setTexto1(String texto1) {
		this.texto1 = texto1;
	}
	
	public String getTexto2() {
		return texto2;
	}
	
	public void setTexto2(String texto2) {
		this.texto2 = texto2;
	}
	
	public int[] getRegalos() {
		return regalos;
	}
	
	public void setRegalos(int[] regalos) {
		this.regalos = regalos;
	}
	
}
