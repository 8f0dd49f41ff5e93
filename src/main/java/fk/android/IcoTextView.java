/*
 * A TextView that applies the typeface from staticObject.getMoonTypeFace in each of its three
 * constructors, so it gets that font whether built in code or inflated from XML.
 */
package fk.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import fk.waimai.staticObject;

public class IcoTextView extends TextView {
	
	public IcoTextView(Context context) {
		super(context);
		this.setTypeface(staticObject.getMoonTypeFace());
	}
	
	public IcoTextView(Context context, AttributeSet attrs){
	     super(context,attrs);
	     this.setTypeface(staticObject.getMoonTypeFace());
	}
	
	public IcoTextView(Context context, AttributeSet attrs, int defStyle){
	     super(context,attrs,defStyle);
	     this.setTypeface(staticObject.getMoonTypeFace());
	}

}
