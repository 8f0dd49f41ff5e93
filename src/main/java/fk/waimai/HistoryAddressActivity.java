/*
 * Lists the current user's saved addresses from the local FinalDb table of DbUserPosition rows,
 * highest id first. On creation it prunes that user's rows to the MAX_ROWS highest ids, then binds
 * the rest to an XListView whose pull-to-refresh re-queries the table. Each row has a delete
 * button, which removes the record and reloads the list. A tap on the row body returns the record
 * id as the "selectid" extra with result code HIS_ADDR_RESULT and closes the screen.
 */
package fk.waimai;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import fk.android.BaseActivity;
import fk.xlistview.XListView;

import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;

public class HistoryAddressActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simp_list);
        h_title = (TextView)findViewById(R.id.h_title);
        progressBar = (ProgressBar)findViewById(R.id.h_progress);
        home = staticObject.addLeftButton(this, "\ue918", staticObject.getMoonTypeFace(), 24);

        home.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HistoryAddressActivity.this.finish();
            }
        });

        h_title.setText("历史地址");
        listView = (XListView)findViewById(R.id.listView);
        db = FinalDb.create(this);
        // If userjson has no "userid", the exception is only printed and userid keeps its default
        // "0". Every query then matches rows stored under that id.
        try {
            userid = staticObject.userjson.getString("userid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<DbUserPosition> datas = db.findAllByWhere(DbUserPosition.class, "userid="+ userid, "id desc");
        // Rows arrive in descending id order, so indices from MAX_ROWS on hold the lowest ids. For
        // example, with 23 rows and MAX_ROWS 20, indices 20 to 22 are deleted.
        if(datas.size()>MAX_ROWS){
            for(int i =MAX_ROWS;i<datas.size();i++){
                db.delete(datas.get(i));
            }
        }
        // Querying again keeps the deleted records out of the adapter's list.
        datas = db.findAllByWhere(DbUserPosition.class, "userid="+ userid, "id desc");
        adapter = new HistoryAdapter(HistoryAddressActivity.this,listView,datas);
        listView.setAdapter(adapter);
        // The whole list is loaded at once, so load-more is disabled and onLoadMore stays empty.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            public void onRefresh() {

                // A refresh replaces the adapter's list wholesale and then stops both XListView
                // indicators.
                adapter.datas = db.findAllByWhere(DbUserPosition.class, "userid="+ userid, "id desc");
                adapter.notifyDataSetChanged();
                listView.stopRefresh();
                listView.stopLoadMore();
            }
            public void onLoadMore() {

            }
        });
    }

    class HistoryAdapter extends BaseAdapter{
        public HistoryAdapter(Context context, XListView lv, List<DbUserPosition> datas) {
            this.context = context;
            this.lv = lv;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.datas = datas;
        }
        private Context context;
        private XListView lv;
        private LayoutInflater inflater;
        private List<DbUserPosition> datas;
        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int i) {
            return datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Recycled rows are reused, but a new ViewHolder looks up the child views and sets
            // their typeface on every call.
            if(view==null){
                view = inflater.inflate(R.layout.simp_list_item,null);
            }

            final DbUserPosition poi = datas.get(i);
            ViewHolder vh = new ViewHolder(view);
            vh.title.setText(" "+ poi.getAddress());
            vh.description.setText(" "+poi.getPhone());
            vh.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The record is deleted by its id, then the full list is reloaded from the
                    // database. This keeps row positions in line with the table instead of
                    // patching one entry locally.
                    db.deleteById(DbUserPosition.class, poi.getId());

                    adapter.datas = db.findAllByWhere(DbUserPosition.class, "userid="+ userid, "id desc");
                    adapter.notifyDataSetChanged();

                }
            });
            vh.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The launch intent is reused as the result data. The id is read from
                    // adapter.datas at click time, so after a refresh or delete the position
                    // refers to the current list.
                    Intent it = HistoryAddressActivity.this.getIntent();
                    it.putExtra("selectid",adapter.datas.get(i).getId());
                    HistoryAddressActivity.this.setResult(HistoryAddressActivity.HIS_ADDR_RESULT, it);
                    finish();
                }
            });
            return view;
        }
    }
    class ViewHolder{
        TextView title;
        TextView description;
        Button button;
        View contentView;
        public ViewHolder(View view){
            title = (TextView)view.findViewById(R.id.textView);
            description = (TextView)view.findViewById(R.id.textView2);
            button = (Button)view.findViewById(R.id.msdz_item_button);
            contentView = view.findViewById(R.id.contentView);
            title.setTypeface(staticObject.getIconTypeFace());
            description.setTypeface(staticObject.getIconTypeFace());
        }
    }

    private HistoryAdapter adapter;
    private XListView listView;
    private FinalDb db;
    public TextView h_title;
    public ProgressBar progressBar;
    private TextView home;
    /**
     * This is the number of highest-id rows per user kept by the pruning step; it runs only in
     * onCreate.
     */
    private final int MAX_ROWS=20;
    public static int HIS_ADDR_REQUEST = 57;
    /**
     * This result code is set together with the selectid extra when a row body is tapped.
     */
    public static int HIS_ADDR_RESULT = 58;
    private String userid="0";

}
