/*
 * Fills a ListView with question titles fetched from the server as a JSON array and opens a detail
 * screen when a row is tapped. reload() shows the full-window loading view rl, clears data, sends
 * a GET through the shared staticObject.fh client, adds one DataItem per array element, hides rl
 * and then posts to a Handler that calls notifyDataSetChanged. The constructor installs the click
 * listener, which reads the same data list. getView binds each DataItem to a row.
 */
package fk.waimai.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import fk.android.fkStatic;
import fk.waimai.QuestionDetailActivity;
import fk.waimai.R;
import fk.waimai.staticObject;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionAdapter extends BaseAdapter {

    private Context _context;
    private final View rl;
    public  ArrayList<DataItem> data;
    private LayoutInflater inflater;
    public ListView lv;

	/**
	 * Message what 1 shows the loading view and 2 hides it; any other value does nothing.
	 */
	private Handler mh = new Handler(){
		      @Override
		      public void handleMessage(Message msg)
		      {	        
		        switch (msg.what) {
		        case 1:
		        	rl.setVisibility(View.VISIBLE);
		          break;
		        case 2:
		          rl.setVisibility(View.GONE);
		          break;
		        }
		      }
	};
	
    public void reload(){
      rl.setVisibility(View.VISIBLE);
      data.clear();
      // Created without a Looper argument, so it is bound to the calling thread, and
      // notifyDataSetChanged runs there when the callback posts to it.
      final Handler h = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
          notifyDataSetChanged();
        }
      };
      staticObject.fh.configCharset("utf-8");
      String url=fkStatic.buildServerJsonString("wm", "send", "question", "charset=utf8");
      staticObject.fh.get(url,new AjaxCallBack<String>(){
        @Override
        public void onSuccess(String t)
        {
          rl.setVisibility(View.GONE);
          try{
            JSONArray ja=new JSONArray(t.trim());
            // If one element is not an object, for example element 2 of 5, elements 0 and 1 stay
            // in data and the rest are skipped after the catch logs the error.
            for(int i=0;i<ja.length();i++){
              data.add(new DataItem(ja.getJSONObject(i)));
            }              
          }catch(Exception e){
            Log.e("------questionload------",e.getMessage() );
          }
          // The list is refreshed whether parsing succeeded or failed.
          h.sendEmptyMessage(0);
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg)
        {
          super.onFailure(t, errorNo, strMsg);
          rl.setVisibility(View.GONE);
          // On failure data stays empty after the clear in reload, so the list is shown empty.
          h.sendEmptyMessage(0);
        }
      });
    }
  
    public QuestionAdapter(Context context,ListView _lv) {
      super();
      this._context = context;
      rl = fkStatic.initFullWindowLoading(_context,"加载中");
      inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
      data = new ArrayList<DataItem>();
      lv=_lv;
      lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
          // Taps are ignored while the loading view is visible. Otherwise it is shown and then
          // hidden before the detail screen starts.
          if(rl.getVisibility()!=View.VISIBLE){
            rl.setVisibility(View.VISIBLE);
            // 按下item事件
            if(position>=0){
              // 隐藏加载框
              rl.setVisibility(View.GONE);
              // 进入问题详情页面
              Intent intent = new Intent();
              intent.setClass(_context, QuestionDetailActivity.class);
              // position indexes data directly, and the string id from the JSON is passed on.
              intent.putExtra("id", data.get(position).id);
              _context.startActivity(intent);
              ((Activity)_context).overridePendingTransition(R.anim.nav_in, R.anim.nav_out);
            }
          }
        }
      });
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
        // The row position is returned, not the question id.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.question_list_item, null);
        }
        DataItem d=data.get(position);
        // The title view is looked up again on every call, even for a recycled view.
        ViewHolder vh=new ViewHolder(view);
        // For example, id "7" and title "Menu" shows "7.Menu".
        vh.q_title.setText(d.id+"."+d.title);
        vh.q_title.setTag(d.id);
        // position&1 is 1 for odd rows, so rows alternate between the two backgrounds.
        view.setBackgroundResource((position&1)==1?R.drawable.list_item_bg1:R.drawable.list_item_bg);
        return view;
    }

    class DataItem{
      public String id;
      public String title;

      /**
       * A null object leaves both fields null. A missing "id" throws before title is read, so
       * title stays null too.
       */
      public DataItem(JSONObject itemJSONObject){
        if(itemJSONObject!=null){
          try{
            id=itemJSONObject.getString("id");
            title=itemJSONObject.getString("title");
          }catch(Exception e){
            Log.v("dingdanerror", "error:"+e.getMessage());
          }
        }
      }
    }

    class ViewHolder {
        TextView q_title;
        
        public ViewHolder(View view) {
            q_title = (TextView) view.findViewById(R.id.question_title);
        }
    }
}
