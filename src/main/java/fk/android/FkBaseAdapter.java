/*
 * Base class for paged list adapters. It adds a footer holding a spinner and a label to the
 * ListView. When scrolling changes state while the footer is the last visible row, it calls
 * loadMore, which subclasses override to append the next page to data. reload restarts from
 * defaultPage with an empty list. An optional refresh button triggers reload.
 */
package fk.android;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class FkBaseAdapter extends BaseAdapter {
	
	/**
	 * Public so subclasses can fill it. The constructor starts it as an empty ArrayList.
	 */
	public List<Object> data;
	private ProgressBar foot_loading;
	private TextView foot_text;
	
	private boolean loadEnd = true;
	private boolean allLoad = false;//是否全部加载了
	
	/**
	 * Nothing assigns it, so it keeps Java's default 0 and reload restarts at page 0.
	 */
	private int defaultPage;//默认是0
	
	public int page = 0;//当前是第几页
	public int pages = 1;//总页数
	
	
	private ListView lv;
	private Activity ac;
	
	private View foot;
	
	public FkBaseAdapter(final ListView listView,final Activity activity,View refreshBtn) {
		this.lv = listView;
		this.ac = activity;
		
		this.data = new ArrayList<Object>();
		LinearLayout ll = new LinearLayout(activity);
		ll.setGravity(Gravity.CENTER);
		ll.setPadding(10, 10,10, 10);
		foot_loading = new ProgressBar(activity);
		foot_text = new TextView(activity);
		ll.addView(foot_loading);
		ll.addView(foot_text);
		
		foot = ll;
		
		lv.addFooterView(foot);
		// Only onScrollStateChanged does work, so the footer label and the end check update when
		// scrolling starts, stops or flings, not on every frame.
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			 public void onScrollStateChanged(AbsListView view, int scrollState) {
				 if(allLoad){
					 foot_text.setText("全部加载完成");
					 foot_loading.setVisibility(View.GONE);
				 }else{
					 foot_text.setText("加载更多中...");
					 foot_loading.setVisibility(View.VISIBLE);
					 boolean scrollEnd = false;
		             try {
		                  // True only when the footer itself is the bottom visible row. Any
		                  // exception leaves scrollEnd false.
		                  if (view.getPositionForView(foot) == view.getLastVisiblePosition())
		                          scrollEnd = true;
		                   } catch (Exception e) {
		                   }
		                if (scrollEnd) {
		                     FkBaseAdapter.this.loadMore();
		                  }
					 
				 }
			 }
			 
			 // Left empty; the end-of-list check happens on state changes instead.
			 public void onScroll(AbsListView view, int firstVisibleItem,
		                 int visibleItemCount, int totalItemCount) {  
			  }
			 });
		
		// A null button means no refresh control. Otherwise a click calls reload.
		if(refreshBtn != null){
			refreshBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					reload();
					
				}
			});
		}
		
	}
	


	
	/**
	 * Resets allLoad and page and clears data before calling loadMore, so the subclass fetches
	 * from the first page into an empty list.
	 */
	public void reload(){
		this.allLoad =false;
		this.page = this.defaultPage;
		this.data.clear();//清空data
		this.loadMore();
	}
	
	/**
	 * Does nothing here. Subclasses override it to fetch and append a page.
	 */
	public void loadMore(){}

}
