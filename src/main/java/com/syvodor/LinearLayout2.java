package com.syvodor;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Each view in the inventory remembers which item it shows (idItem) and its slot index
 * (idInventario), so a click handler can recover both from the view.
 */
class LinearLayout2 extends LinearLayout { //LinearLayout que guarda el id del item y su posicion en el inventario
	
	int idItem ; //id del item
	int idInventario ; //posicion en el inventario
	
	//setters y getters
		public int getIdItem() {
			return idItem;
		}
		public void setIdItem(int iditem) {
			idItem = iditem ;
		}
		public int getIdInventario() {
			return idInventario;
		}
		public void setIdInventario(int index) {
			idInventario = index ;
		}
	
	//constructor
	public LinearLayout2 (Context con) {
		// Both ids start at 0 until the setters are called.
		super (con) ;
	}
	
}
