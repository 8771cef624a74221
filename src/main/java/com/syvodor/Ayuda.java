package com.syvodor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import java.util.Locale;

public class Ayuda extends Activity  {
	ImageView imghelp;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
		//cargamos el layout dependiendo del idioma del telefono (por defecto en ingles, en español si se da el caso)
        if (!Locale.getDefault().getDisplayLanguage().equals("Spanish") && ! Locale.getDefault().getDisplayLanguage().equals("español")){
	        setContentView(R.layout.ayuda_en); 
        }else {
        	setContentView(R.layout.ayuda_es);   	
        }
	    
        imghelp = (ImageView) findViewById(R.id.imghelp);
		
		//*********************************************************************
		//al pinchar la imagen de ayuda
		//*********************************************************************
		imghelp.setOnClickListener(new View.OnClickListener() {   
         	public void onClick(View v) {
         		// Nothing else is kept by this screen, so closing it just returns to the previous
         		// activity.
         		finish();  // se finaliza esta activity y vuelve a mostrarse lo que habia antes    
         	}
		}); 
	}
}
