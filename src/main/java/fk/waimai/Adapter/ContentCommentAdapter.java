/*
 * Binds a caller-filled list of comment JSON objects to rows showing author, time, text, avatar,
 * like count and a reply button, with any replies drawn as nested boxes. Clicks on the like and
 * reply controls are forwarded by row position to an optional EventCallBack set through
 * setEventCallBack; without one, they do nothing. Each row reuses its views through
 * CMItemViewHolder, while reply views are inflated fresh on every bind and held by
 * CMItemRpViewHolder.
 */
package fk.waimai.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fk.waimai.R;
import fk.waimai.staticObject;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentCommentAdapter  extends BaseAdapter{
	public Context ctx;
	private LayoutInflater inflater;
	/**
	 * Filled by the caller; each item needs username, creat_at, face, support and a content object
	 * holding a content string and an optional rep array.
	 */
	public  ArrayList<JSONObject> data;
	private FinalBitmap fb;
	public EventCallBack callBack;
	/**
	 * Both hooks do nothing by default, so a subclass overrides only the ones it needs.
	 */
	public abstract static class EventCallBack{
		public  void  onReplyClick(int index){};
		public  void  onDigClick(int index){};
	}
	
	public void setEventCallBack (EventCallBack cbk){
		this.callBack=cbk;
	}
	public ContentCommentAdapter(Context context){
		ctx=context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		data=new ArrayList<JSONObject>();
		fb=FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.fk_imgloadbg);
		
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int i) {
		return data.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		CMItemViewHolder vh;
		if (view==null){
			 view = inflater.inflate(R.layout.content_comment_item, null);
			 vh=new CMItemViewHolder(view);
			 view.setTag(vh);
		}
		else{
			vh=(CMItemViewHolder)view.getTag();
		}
		JSONObject item=data.get(i);
		
		try {
			vh.cm_txt.setText(item.getJSONObject("content").getString("content"));
			vh.cm_info.setText(item.getString("username")+" "+item.getString("creat_at"));
			String AvatarUrl=item.getString("face");
			Picasso.with(ctx)
					.load(AvatarUrl)
					.placeholder(R.drawable.fk_imgloadbg)
				 	.error(R.drawable.fk_imgloadbg) 
				 	.into(vh.cm_face);
			

			// The glyph characters are drawn from the icon typeface, so it is set alongside the
			// text.
			vh.cm_dig.setTypeface(staticObject.getMoonTypeFace());
			vh.cm_dig.setText("\ue860 "+item.getString("support"));
			vh.cm_repbtn.setTypeface(staticObject.getMoonTypeFace());
			vh.cm_repbtn.setText("\ue863 回复");
			// Cleared on every bind since a recycled row still holds the reply views of the
			// comment it showed before.
			vh.cm_rpbox.removeAllViews();
			
			
			// Listeners are replaced on each bind so a recycled row reports its current position i
			// rather than an old one.
			vh.cm_repbtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (callBack!=null){
						callBack.onReplyClick(i);
						Log.v("-----rep----",String.valueOf(i));
						}
				}
			});
			vh.cm_dig.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (callBack!=null){
						callBack.onDigClick(i);
					}
				}
			}); 
			
			if(item.getJSONObject("content").has("rep")){
				JSONArray rep=item.getJSONObject("content").getJSONArray("rep");
				if (rep.getClass()==JSONArray.class){
					// replies are nested: each one goes into the previous reply's container
					LinearLayout rep_pre=vh.cm_rpbox;
					// Walks from the last reply to the first, each placed inside the previous
					// one's rp_pre: for replies a, b, c, c goes in cm_rpbox, b inside c and a
					// inside b, so the earliest reply is innermost.
					for (int m=rep.length()-1;m>=0;m--){
						JSONObject repItem=rep.getJSONObject(m);
						View  repView=inflater.inflate(R.layout.content_comment_item_content, null);
						CMItemRpViewHolder rphd=new CMItemRpViewHolder(repView);
						// rpinfo must contain 于: the text before it becomes the info line and the
						// first space-separated word after it the date, so "name于day time" gives
						// "name" and "day"; without 于 the [1] index throws
						// ArrayIndexOutOfBoundsException, which the JSONException handler does not
						// catch.
						rphd.rp_info.setText(repItem.getString("rpinfo").split("于")[0].trim());
						rphd.rp_date.setText(repItem.getString("rpinfo").split("于")[1].trim().split(" ")[0].trim());
						rphd.rp_txt.setText(repItem.getString("rptxt"));
						rep_pre.addView(repView);
						rep_pre=rphd.rp_pre;
					}
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return view;
	}
	/**
	 * Caches the row's child lookups so a recycled row skips findViewById.
	 */
	public class CMItemViewHolder{
		   public TextView cm_info,cm_txt,cm_dig,cm_repbtn;
		   public ImageView cm_face;
		   public LinearLayout cm_rpbox;
		   public CMItemViewHolder(View v){

			   cm_info=(TextView)v.findViewById(R.id.cm_info);
			   cm_txt=(TextView)v.findViewById(R.id.cm_text);
			   cm_face=(ImageView)v.findViewById(R.id.cm_face);
			   cm_rpbox=(LinearLayout)v.findViewById(R.id.cm_rpbox);
			   cm_dig=(TextView)v.findViewById(R.id.cm_dig);
			   cm_repbtn=(TextView)v.findViewById(R.id.cm_repbtn);
		   }
	   }
	   public class CMItemRpViewHolder{
		   public TextView rp_info,rp_txt,rp_date;
		   /**
		    * Container inside each reply view that receives the next older reply.
		    */
		   public LinearLayout rp_pre;
		   public CMItemRpViewHolder(View v){
			 rp_info=(TextView)v.findViewById(R.id.rep_info);
			 rp_txt=(TextView)v.findViewById(R.id.rep_text);  
			 rp_pre=(LinearLayout)v.findViewById(R.id.rep_pre);
			 rp_date=(TextView)v.findViewById(R.id.rep_date);
		   }
	   }
}
