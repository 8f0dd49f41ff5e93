/*
 * Holds a public isDoing flag, initially false, and an onAdd(View) hook whose body is empty.
 */
package fk.waimai;

import android.view.View;

public class AddNewItemLis {
	public Boolean isDoing=false;
	public void onAdd(View view){
		
	}
}
