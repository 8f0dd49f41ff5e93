/*
 * Finds the empty-state views (box, button, icon, info and help text) by fixed ids, either under a
 * given view or in an activity's content. findViewById returns null for ids it cannot find. The
 * casts throw ClassCastException if a found view has another type.
 */
package fk.android;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import fk.waimai.R;

public class NoDataViewHolder { 
	
	public Button no_data_btn;
	public TextView no_data_info;
	public IcoTextView no_data_ico;
	public View no_data;
	public TextView no_data_help_info;

	public NoDataViewHolder(View pv){
		no_data_btn =  (Button)pv.findViewById(R.id.no_data_button);
		no_data =  pv.findViewById(R.id.no_data_box);
		no_data_info = (TextView)pv.findViewById(R.id.no_data_info);
		no_data_ico = (IcoTextView)pv.findViewById(R.id.no_data_ico);
		no_data_help_info = (TextView)pv.findViewById(R.id.no_data_help_info);
	}
	
	public NoDataViewHolder(Activity activity){
		no_data_btn =  (Button)activity.findViewById(R.id.no_data_button);
		no_data =  activity.findViewById(R.id.no_data_box);
		no_data_info = (TextView)activity.findViewById(R.id.no_data_info);
		no_data_ico = (IcoTextView)activity.findViewById(R.id.no_data_ico);
		no_data_help_info = (TextView)activity.findViewById(R.id.no_data_help_info);
	}
}
