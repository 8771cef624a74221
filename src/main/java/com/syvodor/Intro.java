package com.syvodor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

public class Intro extends Activity{
	//propiedades
	Button btnSiguiente, btnSaltar ; //botones de siguiente y saltar
	ImageView imgIntro ; //imagen utilizada en el intro
	TextView txtIntro ;//texto de la intro
	/**
	 * Steps 1 to 3 are the slides already shown. 4 means the tutorial is on screen and the next
	 * tap leaves the intro.
	 */
	int paso ; //paso de la intro en el que estamos
	Animation anim_alpha1 ; //animacion transparencias
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.intro);
	        
        //inicialización variables
		btnSaltar = (Button)findViewById(R.id.btnSaltar);
	    btnSiguiente = (Button)findViewById(R.id.btnSiguiente);
		imgIntro =(ImageView)findViewById(R.id.imgIntro);
		txtIntro= (TextView)findViewById(R.id.txtIntro);
		paso = 0 ;
		//animacion
		anim_alpha1 = AnimationUtils.loadAnimation(this,R.anim.alpha1);   
		//primer slide, cargamos imagen y texto
        txtIntro.setText(R.string.intro1) ;//cadena de texto
        imgIntro.setImageResource(R.drawable.intro1) ;
        //animacion alpha1
        anim_alpha1.reset() ;
		imgIntro.startAnimation(anim_alpha1);
        // The first slide is shown in onCreate, so the first tap on Siguiente enters case 1.
        paso ++ ;//ahora estamos en el paso 1 (el 0 ya se ha visto :)
        
		//*********************************************************************
		//botón SALTAR
        //*********************************************************************
		btnSaltar.setOnClickListener(new View.OnClickListener(){   
     		public void onClick(View v) {
     			//finalizamos esta activity y volvemos a la inicial
     			finish() ;
     			//lanzamos la activity que haya en el gscreen inicial
    	        Intent intent = new Intent(Intro.this, Gscreen.class) ;
    	        startActivity(intent) ;
     	        }});
		
		//*********************************************************************
		//botón SIGUIENTE
        //********************************************************************
		btnSiguiente.setOnClickListener(new View.OnClickListener(){   
			public void onClick(View v) {
				//recogemos el paso en el que estamos para ir mostrando los del intro
				switch (paso) {
				case 1: 
			        txtIntro.setText(R.string.intro2) ;
			        imgIntro.setImageResource(R.drawable.intro2) ;
			        anim_alpha1.reset() ;
					imgIntro.startAnimation(anim_alpha1);
			        paso ++ ;
					break;
				case 2: 
			        txtIntro.setText(R.string.intro3) ;
			        imgIntro.setImageResource(R.drawable.intro3) ;
			        anim_alpha1.reset() ;
					imgIntro.startAnimation(anim_alpha1);
			        //luego ponemos como imagen el tutorial
			        paso ++ ;
		        	break ;
				case 3: 
			        //cargamos el tutorial, segun el idioma
			        if (!Locale.getDefault().getDisplayLanguage().equals("Spanish") && ! Locale.getDefault().getDisplayLanguage().equals("español")){
				            imgIntro.setImageResource(R.drawable.tuto1_en) ; 
				        }else {
				        	imgIntro.setImageResource(R.drawable.tuto1_es) ;   	
				        }
			        // The tutorial image carries its own text, so the caption is cleared.
			        txtIntro.setText("") ;//al no tener texto queda muy bien ;)
			        anim_alpha1.reset() ;
					imgIntro.startAnimation(anim_alpha1);
			        paso ++ ;
			        break ;
				case 4: 
					//ponemos el paso a 0 de nuevo por si lo queremos volver a ver
					paso = 0 ;
					//finalizamos esta activity y volvemos a la inicial
	     			finish() ;
	     			//lanzamos la activity que haya en el gscreen inicial
	    	        Intent intent = new Intent(Intro.this, Gscreen.class) ;
	    	        startActivity(intent) ;
		        	break ;
				}//termina SWITCH
             }});
    

}

}
