/*
 * Adapts an array of address strings into numbered list rows whose backgrounds alternate.
 */
package fk.waimai.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fk.waimai.R;

public class user_position_searchAdapter extends BaseAdapter {
	private String[] dataStrings;
	private LayoutInflater inflater;

	public user_position_searchAdapter(Context context, String[] data) {
		dataStrings = data;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The array passed to the constructor is the adapter's only data, so it must not be null.
		return dataStrings.length;
	}

	@Override
	public Object getItem(int position) {
		return dataStrings[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.user_position_search_resultitem,
					null);
		}
		TextView addressTView = (TextView) convertView
				.findViewById(R.id.result_address);

		// The 1-based number is joined to the text with no separator: position 0 with "abc" shows
		// "1abc".
		addressTView.setText(String.valueOf(position + 1)
				+ dataStrings[position]);

		// alternate row backgrounds
		convertView
				.setBackgroundResource((position & 1) == 1 ? R.drawable.list_item_bg1
						: R.drawable.list_item_bg);
		return convertView;
	}

}
