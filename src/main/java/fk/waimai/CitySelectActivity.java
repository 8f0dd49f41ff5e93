/*
 * Lets the user drill down through areas loaded from the server, level by level, starting at a
 * root entry with id 0. parentCitys works as a breadcrumb stack: tapping a row pushes that area
 * and loads its children by parent id. Back reloads the parent level and pops the top entry. The
 * OK button returns the top entry with result code FK_RESULT; a second right button closes the
 * screen without setting a result.
 */
package fk.waimai;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import fk.android.BaseActivity;
import fk.android.fkStatic;
import fk.xlistview.XListView;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CitySelectActivity extends BaseActivity {
	/**
	 * Index 0 is always the root (id 0). The last entry is the area the user most recently opened.
	 */
	private ArrayList<ParentCity> parentCitys;
	private CityAdapter adapter;

	private View h_home;
	private ProgressBar pbbar;
	private TextView head_title;
	private View head_loading;
	private XListView listView;
	private View okbtn;
	class ParentCity {
		public String name;
		public int cityid;
	}
	/**
	 * Callers get FK_RESULT (23) with the extras "cityid" (int) and "cityname".
	 */
	public static final int FK_REQUEST=22;
	public static final int FK_RESULT=23;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.simp_list);

		head_title = (TextView) this.findViewById(R.id.h_title);
		head_title.setText("选择城市");
		h_home = staticObject.addLeftButton(this, "\ue918", staticObject.getMoonTypeFace(), 24);
		pbbar = (ProgressBar) findViewById(R.id.h_progress);
		// This listener is replaced by the one set further down, because a View keeps only its
		// latest click listener.
		h_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fkStatic.finishActivity(CitySelectActivity.this);
			}
		});
		listView = (XListView) findViewById(R.id.listView);
		adapter = new CityAdapter(CitySelectActivity.this);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		parentCitys = new ArrayList<CitySelectActivity.ParentCity>();
		
		ParentCity townCity = new ParentCity();
		townCity.name = "中国";
		townCity.cityid = 0;
		// The title shows "全国" at the root, while the root entry's own name is "中国".
		head_title.setText("全国");
		parentCitys.add(townCity);
		this.loadSubCitys(0);
		h_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With only the root on the stack, back closes the screen. Otherwise it loads the
				// parent's children and pops the top: for [root(0), A(5)] it loads pid 0, leaves
				// [root] and sets the title to "中国".
				if (parentCitys.size() < 2) {
					fkStatic.finishActivity(CitySelectActivity.this);
				} else {
					// step back to the parent level
					ParentCity pCity = parentCitys.get(parentCitys.size() - 2);
					head_title.setText(pCity.name);
					CitySelectActivity.this.loadSubCitys(pCity.cityid);
					parentCitys.remove(parentCitys.size() - 1);
				}
			}
		});
		okbtn = staticObject.addRightButton(this,
				"\ue8ba", staticObject.getMoonTypeFace(), 24);
		okbtn.setVisibility(View.GONE);
		okbtn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Does nothing at the root level, where the button is also hidden.
					if (parentCitys.size() < 2) {

					} else {
						ParentCity pCity = parentCitys.get(parentCitys.size()-1);
						
						Intent it = new Intent();
						it.putExtra("cityid", pCity.cityid);
						it.putExtra("cityname", pCity.name);
						CitySelectActivity.this.setResult(FK_RESULT, it);
						
						CitySelectActivity.this.finish();
					}
				}
				
			});
		// Finishing without setResult gives the caller the default canceled result, unless a
		// result was already set.
		staticObject.addRightButton(this,
				"\ue8bb", staticObject.getMoonTypeFace(), 24).setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						CitySelectActivity.this.finish();
					}
					
				});
	}

	
	/**
	 * Fetches the child areas of parentId as a JSON array and replaces all adapter rows with them.
	 * An empty array returns early: the previous rows stay, the OK button is not updated, and the
	 * tapped area stays on top of the stack.
	 */
	void loadSubCitys(int parentId) {
		String url = "http://www.shop.example/?m=wm&c=appdata&a=getArea&pid="
				+ String.valueOf(parentId);
		staticObject.fh.configCharset("utf-8");
		staticObject.fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String o) {
				super.onSuccess(o);
				try {
					final JSONArray citys = new JSONArray(o);
					if (citys.length() <= 0) {
							return;
					}
					adapter.data.clear();
					for (int i = 0; i < citys.length(); i++) {
						adapter.data.add(citys.getJSONObject(i));
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					if (parentCitys.size() >= 2)
						parentCitys.remove(parentCitys.size() - 2);
				}
				
				// OK is visible only when an area below the root is on the stack.
				okbtn.setVisibility(parentCitys.size() >= 2 ? View.VISIBLE
						: View.GONE);
			}
		});

		
	}

	/**
	 * Each row is one JSONObject from the server, read for "name", "ct" and "linkageid".
	 */
	class CityAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<JSONObject> data;
		private LayoutInflater inflater;

		public CityAdapter(Context ctx) {
			context = ctx;
			data = new ArrayList<JSONObject>();
			inflater = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			View view = convertView;
			// Reuses the recycled row view when one is given, so every field below must be reset
			// for each position.
			if (view == null) {
				view = inflater.inflate(R.layout.simp_list_item_2, null);
			}
			View v1 = view.findViewById(R.id.textView2);
			final Button bt=(Button) view.findViewById(R.id.msdz_item_button);
			v1.setVisibility(View.GONE);
			TextView title = (TextView) view.findViewById(R.id.textView);
			final JSONObject item = data.get(position);
			String ct;
			try {
				ct = item.getString("ct");
				// The title reads "name(ct)". If either key is missing, the stack trace is printed
				// and a recycled row keeps its earlier title.
				title.setText(item.getString("name") + "(" + ct + ")");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// This text is overwritten further down by a glyph from the moon typeface.
			bt.setText("确定");
			view.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The header title changes before the lookups. If "linkageid" is missing, the
					// title has already changed, but nothing is pushed or loaded.
					try {
						head_title.setText(item.getString("name"));
						ParentCity city = new ParentCity();
						city.name = item.getString("name");
						city.cityid = item.getInt("linkageid");
						parentCitys.add(city);
						CitySelectActivity.this.loadSubCitys(item
								.getInt("linkageid"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			bt.setTypeface(staticObject.getMoonTypeFace());
			bt.setBackgroundColor(Color.argb(0, 0, 0, 0));
			bt.setText("\ue91b");
			bt.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			bt.setPadding(0, 0, 0, 0);
			
			// Alpha 44 of 255 makes the glyph black at about 17% opacity on a transparent
			// background.
			bt.setTextColor(Color.argb(44, 0, 0, 0));
			return view;
		}
	}
}
