/*
 * Lets the user edit a free-text order note, prefilled from the "bz_text" extra. A row of buttons,
 * one for each preset phrase, inserts that phrase into the text. The back button returns the
 * edited text to the caller as a result.
 */
package fk.waimai;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import fk.android.BaseActivity;

public class BzEditTextActivity  extends BaseActivity {

	private  EditText bzac_text;
	private View h_back;
	private LinearLayout ll;
	private TextView h_title;
	int inType;
	/**
	 * Each preset phrase becomes one button in the default_btx_btns row, in this order.
	 */
	private String[]  bz_def_data={"清淡点","不要辣","微辣","中辣","重辣","米饭多加一点","不要葱","不要姜","不要蒜","急，送餐快一点"};
	int index = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.bz_text);
		bzac_text = (EditText)findViewById(R.id.bzac_editText);
		Intent it = this.getIntent();
		bzac_text.setText(it.getStringExtra("bz_text"));
		h_back=staticObject.addLeftButton(this, "\ue918", staticObject.getMoonTypeFace(), 24);
		ll = (LinearLayout) findViewById(R.id.default_btx_btns);
		h_title = (TextView) findViewById(R.id.h_title);
		h_title.setText("备注信息");
		// Back saves instead of cancelling: the caller always gets the current text with
		// RESULT_OK.
		h_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveData();
			}
		});
		bzac_text.setFocusableInTouchMode(true);
		for (int i=0;i<bz_def_data.length;i++) {
			Button b = new Button(this);
			final String itemtext = bz_def_data[i];
			b.setText(itemtext);
			b.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String nowtext=bzac_text.getText().toString();
					int start = bzac_text.getSelectionStart();
					StringBuilder sb = new StringBuilder(nowtext);  
					// A phrase already present anywhere in the text is not added again; for
					// example, tapping "不要葱" when the text already contains it leaves the text
					// unchanged.
					if(nowtext.indexOf(itemtext)==-1||(nowtext.indexOf("辣")==-1&&itemtext.indexOf("辣")>0)){
						// With the caret after position 0, the phrase is inserted at the caret
						// with a space on each side; at position 0 (or -1 when there is no
						// selection) it is appended with one leading space, so tapping "微辣" on
						// empty text gives " 微辣".
						if (start>0){
							sb.insert(start, " "+itemtext+" ");
						}
						else {
							sb.append(" "+itemtext);
						}
					} 
					bzac_text.setText(sb);
					// The caret is moved to the end after every insert, so the next preset tap
					// appends after the existing text.
					bzac_text.setSelection(sb.length());
				}
			});
			ll.addView(b);
		}
		bzac_text.setFocusable(true);
	}
	/**
	 * Puts the text under "bz_text" with RESULT_OK and hides the keyboard before finishing.
	 */
	private void saveData(){
		Intent intent = new Intent(); 
	    intent.putExtra("bz_text", bzac_text.getText().toString()); 
	    this.setResult(RESULT_OK, intent); 
	    staticObject.closeBoard(this);
	    this.finish();
	}
	
	@Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    
	  }
	 
	
}
