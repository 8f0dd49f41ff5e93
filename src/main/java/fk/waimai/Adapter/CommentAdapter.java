/*
 * Pages comment records for one content id from the reviews endpoint into an XListView and mirrors
 * the first few as a text summary. loadMore requests the current page and copies each JSON item's
 * fields as strings into a Comment, which it appends to data. It then posts to myhandler to
 * refresh the rows and to mh to rebuild the summary and stop the list's loading indicators. The
 * page, loadStart, allLoadEnd and generation fields carry state between calls: reload resets them,
 * and a reply is applied only if generation still matches the value captured when its request
 * started.
 */
package fk.waimai.Adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fk.android.fkStatic;
import fk.waimai.R;
import fk.waimai.staticObject;
import fk.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentAdapter extends BaseAdapter{
	public Activity self;
	public ArrayList<Comment> data;
	private LayoutInflater inflater;
	/**
	 * Next page number to request; starts at 1 and advances only after a reply parses without
	 * error.
	 */
	public int page=1;
	/**
	 * True while a request is in flight; loadMore sends nothing new until a reply for the current
	 * generation clears it.
	 */
	public boolean loadStart=false;
	/**
	 * Set once a page comes back empty; after that loadMore only closes the list's loading UI.
	 */
	public boolean allLoadEnd=false;
	private FinalBitmap fb;
	private TextView newComments;
	public XListView lv;
	public String 	contentid;
	private final int LOAD_START=1;
	private final int LOAD_END=2;
	/** Advanced by reload, so a reply for a request made before it is dropped. */
	private int generation;
	public CommentAdapter(Activity ac,String _contentid){
		self=ac;
		inflater=(LayoutInflater)ac.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Both views are looked up on the activity, so its layout must already be set when the
		// adapter is built.
		lv=(XListView) ac.findViewById(R.id.comment_list);
		contentid=_contentid;
			data=new ArrayList<Comment>();
		
			fb=FinalBitmap.create(ac);
			fb.configLoadingImage(R.drawable.fk_imgloadbg);
			newComments=(TextView)ac.findViewById(R.id.s_newComment);
	}
	
	/**
	 * Starts again from page 1 with an empty list and re-enables pull loading. The clear happens
	 * before the request, so the list is empty until the first page arrives. A request still in
	 * flight is replaced.
	 */
	public void reload(){
		page=1;
		data.clear();
		notifyDataSetChanged();
		allLoadEnd=false;
		generation++;
		loadStart=false;
		lv.setPullLoadEnable(true);
		loadMore();
	}
	
	public void loadMore(){
		// The current page goes into the query, so page 3 asks for the third page of reviews for
		// content_261-<contentid>-1.
		String urlString=fkStatic.buildServerJsonString("reviews", "index", "ajax", "site=1&reviewsid="+"content_261-"+contentid+"-1&page="+String.valueOf(page));
		if (allLoadEnd){
			lv.setPullLoadEnable(false);
			lv.stopLoadMore();
			lv.stopRefresh();
		}
		if (loadStart==false && allLoadEnd==false){
			loadStart=true;
			final int gen=generation;
			
			staticObject.fh.configCharset("utf-8");
			staticObject.fh.get(urlString, new AjaxCallBack<String>(){

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// A stale failure leaves loadStart alone, since reload has already reset it.
					if (gen!=generation) return;
					loadStart=false;
					mh.sendEmptyMessage(LOAD_END);
				}

				@Override
				public void onSuccess(String t) {
					if (gen!=generation) return;
					try{
						JSONArray items=new JSONObject(t).getJSONArray("data");
						for (int i=0;i<items.length();i++){
							Comment comment=new Comment();
							JSONObject item=items.getJSONObject(i);
							for(Iterator<String> iterator=item.keys();iterator.hasNext();){
								String key=iterator.next(); 
								// Every value is stored as its string form, so numeric fields such
								// as star4 are parsed back in getView and mh.
								String valueString=String.valueOf(items.getJSONObject(i).get(key));
								comment.item.put(key, valueString);
								Log.v("----cmitem---",valueString);
							}
							data.add(comment);
							
						}
						
						// Only an empty page marks the end; a short page merely turns off pull
						// loading below.
						if (items.length()<1){
							allLoadEnd=true;
						}
						myhandler.sendEmptyMessage(0);
						page++;
						lv.setPullLoadEnable(true);
						// Pull loading stays on only for a page whose size is a multiple of 20: 20
						// items keep it, 15 give 15%20=15 and turn it off, and 0 passes this test
						// but fails the next one.
						if (items.length()%20>0){
							lv.setPullLoadEnable(false);
						}
						if(items.length()<10){
							lv.setPullLoadEnable(false);
						}
					}
					catch(Exception ex){
						ex.printStackTrace();
						lv.setPullLoadEnable(false);
					}
					// Runs after both a parsed reply and a parse error, so the flag is always
					// cleared and the indicators stopped.
					loadStart=false;
					mh.sendEmptyMessage(LOAD_END);
				}
				
			});
		}
		
	}
	
	
	@Override
	public int getCount() {
		Log.v("---datasize---",String.valueOf(data.size()));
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
	public View getView(final int position, View view,
			ViewGroup parent) {
		ImageView iv;
		ImageView iv2;
		if(view==null) 
    	{ 
    		 
			try{
	    		String nt=staticObject.userjson.getString("userid");
	    	}
	    	catch(Exception ex){
	    		ex.printStackTrace();
	    	}
			view  = inflater.inflate(R.layout.chat_item_from, null); 
			
			iv=(ImageView)view.findViewById(R.id.chat_avatar);
			iv2=(ImageView)view.findViewById(R.id.imageView);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			// Tag chain: the row holds the avatar view and the avatar holds the thumbnail view, so
			// a recycled row recovers both without lookups.
			view.setTag(iv);
			iv.setTag(iv2);
    	} 
		else  
        { 
            iv = (ImageView) view.getTag(); 
            iv2=(ImageView)iv.getTag();     
        } 
		
		// userid and the three star fields must be integer strings; a missing or non-numeric one
		// throws NumberFormatException here.
		int uid=Integer.parseInt(data.get(position).item.get("userid"));
		int star4=Integer.parseInt(data.get(position).item.get("star4"));
		int star5=Integer.parseInt(data.get(position).item.get("star5"));
		int star6=Integer.parseInt(data.get(position).item.get("star6"));
		String thumb=data.get(position).item.get("thumb").trim();
		// Integer average of the three ratings: 5, 4 and 4 give 13/3=4, shown as four filled stars
		// and one hollow.
		String starString=getStarChar((star4+star5+star6)/3);
		String AvatarUrl=staticObject.getFaceUrl(uid);
		Picasso.with(self)
				.load(AvatarUrl)
				.placeholder(R.drawable.fk_imgloadbg)
			 	.error(R.drawable.fk_imgloadbg) 
			 	.into(iv);
		TextView content=(TextView)view.findViewById(R.id.chat_content);
		TextView daTextView=(TextView)view.findViewById(R.id.chat_time);
		daTextView.setText(data.get(position).item.get("format_time"));
		content.setText( data.get(position).item.get("username")+":"+data.get(position).item.get("content")+"\n评分："+starString);
		// Visibility is set on every bind because a recycled row may still show the previous
		// comment's thumbnail.
		iv2.setVisibility(thumb.equals("") ? View.GONE : View.VISIBLE);
		if (!thumb.equals("")){		
			fb.display(iv2, thumb,100,100);
		}
		return view;
	}
	/**
	 * Always returns five characters: the first len are filled stars and the rest hollow, so len 0
	 * or less gives all hollow and 5 or more all filled.
	 */
	public String getStarChar(int len){
		StringBuilder sBuilder=new StringBuilder();
		for(int i=0;i<5;i++){
			sBuilder.append( (i<len) ? "★" :"☆");
		}
		return sBuilder.toString();
	}
	
	
	/**
	 * One review's fields, keyed by the JSON names returned by the server.
	 */
	class Comment{
		public HashMap<String,String> item;
		public Comment(){
			item=new HashMap<String,String>();
		}
		
	}
	
	/**
	 * Created without a looper argument, so it runs on the thread that constructs the adapter;
	 * every reply for the current generation ends with a LOAD_END sent here.
	 */
	private Handler mh=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what){
			case LOAD_START:
				lv.stopLoadMore();
				lv.stopRefresh();
				break;
			case LOAD_END:
				
				if (data.size()>0){
					StringBuilder commentStrs= new StringBuilder();
					// The summary covers at most the first four comments in list order, each as
					// time, name:content and stars, separated by blank lines.
					for (int i=0;i<data.size() && i<4;i++){
						
						int uid=Integer.parseInt(data.get(i).item.get("userid"));
						int star4=Integer.parseInt(data.get(i).item.get("star4"));
						int star5=Integer.parseInt(data.get(i).item.get("star5"));
						int star6=Integer.parseInt(data.get(i).item.get("star6"));
						String starString=getStarChar((star4+star5+star6)/3);
						String commentText=data.get(i).item.get("format_time")+"\n"+data.get(i).item.get("username")+":"+data.get(i).item.get("content")+"\n评分："+starString;
						commentStrs.append(commentText).append("\n\n");
					}
					newComments.setText(commentStrs.toString());
				}
				else{
					// Shown when the list is empty, which includes a first page that failed or
					// came back empty.
					newComments.setText("没有评论!");
				}
				lv.stopLoadMore();
				lv.stopRefresh();
				
				break;
			}
		}
	};
	
	/**
	 * Receives what 0 after a page's items were appended and redraws the rows.
	 */
	private Handler myhandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if (msg.what==0){
				notifyDataSetChanged();
			}
		}
		
	};
	
	
}
