package com.syvodor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

//clase que contiene todo lo relativo a los Bichos que se criaran y lucharan con el caballero
//"tipo" indica que bicho es y sirve para cuando se crea el Bicho rellenar las variables con la info correspondiente
//los bichos tienen propiedades como la vida, el nivel y la exp que se gana al matarlo (la mitad de su vida)
class Bicho {
	int vida; //vida del monstruo
	int posx ; //coordenadas dentro del tablero
	int posy ;
	int nivel ; //nivel del bicho
	int quitavida ; //es lo que quita de vida al Caballero (cuando ataca)
	int daexp ; //cantidad de exp que gana el Caballero al derrotar al Bicho
	int freqatac ; //frecuencia (tiempo) con la que ataca el bicho

	int[] regalos ; //contiene las IDs de los items que una vez se mate al Bicho da aleatoriamente
	String tipo ; //oso, lobo, tigre, arana, escorpion, dino1, dino2, esqueleto, dragon
	Bitmap img; //imagen del bicho
	//setters y getters

	//devuelve el bitmap del bicho
	public Bitmap devuelveBitmap () {		
		return img ;
	}//termina devuelveBitmap
	
	//devuelve el tipo de Bicho
	public String getTipo() {
		return tipo;
	}
	//pone el tipo de Bicho
	public void setTipo(String ti) {
		tipo=ti ;
	}
	
	//devuelve un numero aleatorio entre 2 numeros (ambos incluidos si nummin < nummax)
	public int aleatorio (int nummin,int nummax) {		
		// The range is nummin..nummax inclusive only when nummin < nummax. For example,
		// aleatorio(10,25) gives (int)(r*-16) in -15..0, plus 25, which is 10..25. Every caller
		// passes the smaller bound first.
		return (int) (Math.random() * (nummin - nummax - 1)) + nummax;
	}//termina aleatorio
	
	
	//contexto es necesario para cargar los recursos, si no te da error :(
	Context contexto ;
	//constructor 
	public Bicho (String tip,Context cont,int w,int h) {
		// If tip matches no known type, no field is set: img stays null, vida stays 0, so daexp
		// ends at 0.
		String[] tipos ;
		contexto=cont ;
		int aleat ; //variable como numero aleatorio
		// An & at index 0 does not trigger the split, so "&oso" is matched literally. With
		// "a&b&c", aleatorio(1,3) gives 1..3, and subtracting 1 yields index 0..2.
		if (tip.indexOf("&") >= 1){ //comprueba si el tip contiene un & (significa que es aleatorio)
			tipos=tip.split("&") ; //guarda en un array y luego elije uno al azar
			tip=tipos[aleatorio (1,tipos.length) -1] ;
		}
		if (tip.equals("aleatorio")){
			// aleatorio(1,5) yields 1..5, one for each case below.
			aleat=aleatorio (1,5) ;
			switch (aleat){
			case 1:
				tip="oso" ;
				break;
			case 2:
				tip="tigre" ;
				break;
			case 3:
				tip="escorpion" ;
				break;
			case 4:
				tip="arana" ;
				break;
			case 5:
				tip="lobo" ;
				break;
			}
		}
		if (tip.equals("arana")){
			tipo="arana" ;
			nivel= aleatorio (1,3) ;
			vida = aleatorio (10,25);
			// Gives 1..w-1 inclusive, which keeps the creature off column 0 of the board.
			posx = aleatorio (1,w - 1); //posicion en el mapa del bicho
			posy = aleatorio (1,h - 1);		
			quitavida = 3 ;
			freqatac = 5 ;
			if(img != null){ //borramos la imagen anterior
				img.recycle();
	    		img=null;
		        System.gc();
			}
			img = BitmapFactory.decodeResource(contexto.getResources(),R.drawable.arana1);
			regalos=new int [3] ;
			regalos[0]=1 ;
			regalos[1]=2 ;
			regalos[2]=8 ;
		}//termina ARANA

		if (tip.equals("escorpion")){
			tipo="escorpion" ;
			nivel= aleatorio (1,3) ;
			vida = aleatorio (25,40);
			posx = aleatorio (1,w - 1); //posicion en el mapa del bicho
			posy = aleatorio (1,h - 1);		
			quitavida = 5 ; 
			freqatac = 5 ;
			if(img != null){
				img.recycle();
	    		img=null;
		        System.gc();
			}
			img = BitmapFactory.decodeResource(contexto.getResources(),R.drawable.escorpion1);
			regalos=new int [3] ;
			regalos[0]=2 ;
			regalos[1]=3 ;
			regalos[2]=8 ;
		}//ESCORPION

		if (tip.equals("lobo")){
			tipo="lobo" ;
			nivel= aleatorio (3,6) ;
			vida = aleatorio (30,70); 
			posx = aleatorio (1,w - 1); //posicion en el mapa del bicho
			posy = aleatorio (1,h - 1);		
			quitavida = 10 ; 
			freqatac = 4 ;
			if(img != null){
				img.recycle();
	    		img=null;
		        System.gc();
			}
			img = BitmapFactory.decodeResource(contexto.getResources(),R.drawable.lobo1);
			regalos=new int [3] ;
			regalos[0]=2 ;
			regalos[1]=4 ;
			regalos[2]=8 ;
		}//LOBO
		
		if (tip.equals("oso")){
			tipo="oso" ;
			nivel= aleatorio (3,6) ;
			vida = aleatorio (50,100); 
			posx = aleatorio (1,w - 1); //posicion en el mapa del bicho
			posy = aleatorio (1,h - 1);		
			quitavida = 17 ; 
			freqatac = 3 ;
			if(img != null){
				img.recycle();
	    		img=null;
		        System.gc();
			}
			img = BitmapFactory.decodeResource(contexto.getResources(),R.drawable.oso1);
			regalos=new int [3] ;
			regalos[0]=5 ;
			regalos[1]=8 ;
			regalos[2]=6 ;
		}//OSO
		
		
		if (tip.equals("tigre")){
			tipo="tigre" ;
			nivel= aleatorio (2,8) ;
			vida = aleatorio (70,120); 
			posx = aleatorio (1,w - 1); //posicion en el mapa del bicho
			posy = aleatorio (1,h - 1);		
			quitavida = 30 ; 
			freqatac = 3 ;
			if(img != null){
				img.recycle();
	    		img=null;
		        System.gc();
			}
			img = BitmapFactory.decodeResource(contexto.getResources(),R.drawable.tigre1);
			regalos=new int [3] ;
			regalos[0]=6 ;
			regalos[1]=8 ;
			regalos[2]=6 ;
		}//TIGRE
		
		
		if (tip.equals("dino1")){
			tipo="dino1" ;
			nivel= aleatorio (7,10) ;
			vida = aleatorio (100,200); 
			posx = aleatorio (1,w - 1); //posicion en el mapa del bicho
			posy = aleatorio (1,h - 1);		
			quitavida = 50 ; 
			freqatac = 3 ;
			if(img != null){
				img.recycle();
	    		img=null;
		        System.gc();
			}
			img = BitmapFactory.decodeResource(contexto.getResources(),R.drawable.dino1);
			regalos=new int [3] ;
			regalos[0]=7 ;
			regalos[1]=8 ;
			regalos[2]=9 ;
		}//DINO1

		
		if (tip.equals("dino2")){
			tipo="dino2" ;
			nivel= aleatorio (8,12) ;
			vida = aleatorio (200,400) ; 
			posx = aleatorio (1,w - 1); //posicion en el mapa del bicho
			posy = aleatorio (1,h - 1);		
			quitavida = 70 ; 
			freqatac = 4 ;
			if(img != null){
				img.recycle();
	    		img=null;
		        System.gc();
			}
			img = BitmapFactory.decodeResource(contexto.getResources(),R.drawable.dino2);
			regalos=new int [4] ;
			regalos[0]=7 ;
			regalos[1]=9 ;
			regalos[2]=10 ;
			regalos[3]=25 ;
		}//DINO2
		
		if (tip.equals("esqueleto")){
			tipo="esqueleto" ;
			nivel= aleatorio (10,15) ;
			vida = aleatorio (300,500) ; 
			posx = aleatorio (1,w - 1); //posicion en el mapa del bicho
			posy = aleatorio (1,h - 1);		
			quitavida =60 ; 
			freqatac =3  ;
			if(img != null){
				img.recycle();
	    		img=null;
		        System.gc();
			}
			img = BitmapFactory.decodeResource(contexto.getResources(),R.drawable.esqueleto1);
			regalos=new int [4] ;
			regalos[0]=8 ;
			regalos[1]=9 ;
			regalos[2]=10 ;
			regalos[3]=25 ;
		}//ESQUELETO
		
		if (tip.equals("dragon")){
			tipo="dragon" ;
			nivel= aleatorio (15,20) ;
			vida = aleatorio (600,700) ; 
			// The dragon ignores w and h and always appears at (5,5). Its empty regalos means it
			// never drops an item.
			posx = 5 ; //posicion fija en el mapa del dragon
			posy = 5 ;		
			quitavida =75 ; 
			freqatac =3  ;
			if(img != null){
				img.recycle();
	    		img=null;
		        System.gc();
			}
			img = BitmapFactory.decodeResource(contexto.getResources(),R.drawable.dragon);
			regalos=new int [0] ;
		}//DRAGON
		
		
		// Integer division rounds down, so vida 25 gives 12 exp. It uses the vida rolled above,
		// not the creature's current life.
		daexp = vida/2; //exp que se obtiene por matar al bicho
		
	}//termina constructor
		
	
}//termina BICHO
