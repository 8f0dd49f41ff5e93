/*
 * Shows a Gallery of images addressed by the strings in the adapter's public data list. That list
 * starts empty, so nothing appears until entries are added and the adapter is notified. Each entry
 * becomes an ImageView stretched with FIT_XY, and its loading is handed to FinalBitmap.
 */
package fk.waimai;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import fk.android.BaseActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class ImagesView extends BaseActivity{
	private Gallery gallery;
	private ImageAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_views);
		gallery = (Gallery)findViewById(R.id.img_v_gallery);
		adapter = new ImageAdapter(ImagesView.this);
		gallery.setAdapter(adapter);
	}
	class ImageAdapter extends BaseAdapter {
		public ArrayList<String> data;
		private Context ctx;
		private LayoutInflater inflater;
		private FinalBitmap fb;
		public ImageAdapter(Context context) {
			ctx = context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			data = new ArrayList<String>();
			fb = FinalBitmap.create(context);
		}
		@Override
		public int getCount() {
			return data.size();
		}
		@Override
		public Object getItem(int position) {
			return data.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView cv;
			// A new ImageView is created only when nothing is recycled. Otherwise the tag gives
			// back the same view.
			if (convertView == null) {
				cv =  new ImageView(ctx);
				cv.setScaleType(ImageView.ScaleType.FIT_XY);
				// the returned view is reused as convertView, so it tags itself
				cv.setTag(cv);
			}else {
				cv = (ImageView) convertView.getTag();
			}
			
			// FinalBitmap receives the view and the string at this position. Positions map one to
			// one onto data indices, and getItemId returns the position as well.
			fb.display(cv, data.get(position));
			return cv;
		}
	}
}
