package com.syvodor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class Finalg extends Activity{
	//propiedades
	//SharedPreferences
	SharedPreferences prefs ;
	Button btnSiguiente ; //boton de siguiente
	ImageView imgIntro ; //imagen utilizada en el final
	TextView txtIntro ;//texto del final
	Animation anim_alpha1 ; //animacion transparencias
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.win);
		
		//cogemos las preferencias
		try{
		// If this throws, prefs stays null, and prefs.edit() below depends on it being set.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		}catch (NullPointerException e){
			}
		//inicializamos las variables
		btnSiguiente = (Button)findViewById(R.id.btnSiguiente);
		imgIntro =(ImageView)findViewById(R.id.imgIntro);
		txtIntro= (TextView)findViewById(R.id.txtIntro);
		//animacion
		anim_alpha1 = AnimationUtils.loadAnimation(this,R.anim.alpha1); 
		
		// gracias texto
		txtIntro.setText(R.string.win) ;
		//gracias imagen
        imgIntro.setImageResource(R.drawable.win) ;
        //animacion alpha1
        anim_alpha1.reset() ;
		imgIntro.startAnimation(anim_alpha1);	
        // le damos la chanza de volver a jugar >:)
		SharedPreferences.Editor editor = prefs.edit() ;
		// Resets the saved game state to an empty string after winning. commit() writes
		// synchronously, before the button can start a new game.
		editor.putString("estado_partida", "") ;
		editor.commit() ; 
        
        //botón gracias
		btnSiguiente.setOnClickListener(new View.OnClickListener(){   
				public void onClick(View v) {
	    	        // This activity is not finished here, so it stays on the back stack under
	    	        // MagicKnight.
	    	        Intent intent = new Intent(Finalg.this, MagicKnight.class) ;
	    	        startActivity(intent) ;       		    	     
	             }//on click 
				});//btnsiguiente listener
		
}//fin ON CREATE
}//FIN FINALG
