/*
 * Fills a list with store rows from server JSON records and handles two kinds of tap. A row tap
 * opens DzShowActivity for that store. The call button lists the store's phone numbers in a dialog
 * and dials the one picked. DataItem turns the raw record into display fields, including opening
 * periods as padded hour and minute strings. getView binds a DataItem to a recycled or new
 * msdz_item view.
 */
package fk.waimai.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import fk.android.fkStatic;
import fk.waimai.DzShowActivity;
import fk.waimai.R;
import fk.waimai.staticObject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MSDZAdapter extends BaseAdapter {
    public Context ctx;
    public ArrayList<DataItem> data;
    private LayoutInflater inflater;

    /**
     * Reads its keys in a fixed order inside one JSONException catch, so a missing key leaves that
     * field and all later fields at null or 0.
     */
    public static class DataItem{
        public int d_id;
        public String d_title;
        public String d_store_addr;
        public String[] d_store_phone;  //可以多个电话
        public String[] d_store_foodclass; //分类
        public String d_store_perpay;
        public int d_havethumb;
        public int d_isxqsj;
        public int d_pm;
        public String[][][] d_store_yysj;  //营业时间 多段

        public DataItem(JSONObject item) {
            super();
            try {
                d_title = item.getString("title");
                d_id = item.getInt("id");
                String t = item.getString("store_foodclass");
                t = t.replace(',', ' ');
                t = t.trim();
                // The commas are replaced with spaces before the split, so the split finds no
                // comma and returns a one-element array.
                d_store_foodclass = t.split(",");
                d_store_addr = item.getString("store_addr");
                String phone = item.getString("store_phone").trim();
                // Each line of store_phone becomes one number, and the call dialog lists them in
                // this order.
                d_store_phone = phone.split("\n");
                d_store_perpay = item.getString("store_perpay").trim();

                // Opening periods are separated by "and", start and end by "to", and hour and
                // minute by ".". Spaces are dropped, a whole hour gets minute 0, and single-digit
                // parts get a leading zero. For example, "8.30to21" gives {"08","30"} and
                // {"21","00"}.
                String yysj = item.getString("store_yysj").trim();
                String[] yysj_s = yysj.split("and");
                if (yysj_s.length > 0){
                    d_store_yysj = new String[yysj_s.length][2][2];
                    for (int i=0; i<yysj_s.length; i++){
                        String[] _i_time = yysj_s[i].split("to");
                        if (_i_time.length > 1){
                            // Appending ".0" gives a whole hour a minute part. Parts past the
                            // second are ignored, so "8.30" becomes {"8","30","0"} and only the
                            // first two are used.
                            String[] _i_time_s = (_i_time[0].replace(" ", "") + ".0").split("\\.");
                            String[] _i_time_e = (_i_time[1].replace(" ", "") + ".0").split("\\.");
                            // A part that is not a number throws NumberFormatException, which the
                            // JSONException catch does not handle.
                            _i_time_s[0] = Integer.parseInt(_i_time_s[0]) < 10 ? "0" + _i_time_s[0] : _i_time_s[0];
                            _i_time_s[1] = Integer.parseInt(_i_time_s[1]) < 10 ? "0" + _i_time_s[1] : _i_time_s[1];
                            _i_time_e[0] = Integer.parseInt(_i_time_e[0]) < 10 ? "0" + _i_time_e[0] : _i_time_e[0];
                            _i_time_e[1] = Integer.parseInt(_i_time_e[1]) < 10 ? "0" + _i_time_e[1] : _i_time_e[1];
                            d_store_yysj[i][0][0] = _i_time_s[0];
                            d_store_yysj[i][0][1] = _i_time_s[1];
                            d_store_yysj[i][1][0] = _i_time_e[0];
                            d_store_yysj[i][1][1] = _i_time_e[1];
                        }
                    }
                }

                d_pm = item.getInt("pm");
                d_havethumb = item.getInt("havethumb");
                d_isxqsj = item.getInt("xqsj");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public MSDZAdapter(Context con){
        ctx = con;
        inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        data = new ArrayList<DataItem>();
    }

    @Override
    public int getCount() {
        // Guards against data being null because the field is public and can be replaced from
        // outside.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        return data == null ? null : data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View v, ViewGroup vg) {
        if (v == null){
            v = inflater.inflate(R.layout.msdz_item, null);
        }
        final DataItem d = data.get(i);
        final ViewHolder vh = new ViewHolder(v);
        vh.m_title.setText(d.d_title);
        vh.m_address.setText(d.d_store_addr);
        vh.m_foodclass.setText(fkStatic.join(d.d_store_foodclass, " "));
        // The tag holds the phone array, but the listener below uses d.d_store_phone directly.
        vh.m_callphone.setTag(d.d_store_phone);
        vh.m_pm.setVisibility(d.d_pm<=0?View.GONE:View.VISIBLE);
        vh.m_havethumb.setVisibility(d.d_havethumb<=0?View.GONE:View.VISIBLE);
        vh.m_icoxqsj.setVisibility(d.d_isxqsj<=0?View.GONE:View.VISIBLE);

        final Intent showIntent = new Intent();
        showIntent.setClass(ctx, DzShowActivity.class);
        // Fixed catid 281, plus the store id and title, are what DzShowActivity gets for this row.
        showIntent.putExtra("catid", 281);
        showIntent.putExtra("contentid", d.d_id);
        showIntent.putExtra("title", d.d_title);

        View.OnClickListener onClickListener_show = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ctx.startActivity(showIntent);
            }
        };

        vh.m_callphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder=new AlertDialog.Builder(ctx);
                builder.setItems(d.d_store_phone, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Removes ASCII and full-width hyphens so the tel: URI holds only the
                        // number. ACTION_CALL dials straight away, which on Android needs the
                        // CALL_PHONE permission.
                        String itemNumber = d.d_store_phone[i].trim().replace("-","").replace("－","");
                        Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+itemNumber));
                        ctx.startActivity(intent);
                        dialogInterface.dismiss();	//关闭对话框
                    }
                });
                builder.setTitle("拨打电话");
                builder.setNegativeButton("取消", null);
                builder.show();
            }
        });

        // The whole row opens the store page, while the call button has its own listener for the
        // phone dialog.
        v.setOnClickListener(onClickListener_show);

        return v;
    }

    public class ViewHolder{
        public TextView m_title, m_address, m_foodclass;
        public Button m_callphone;
        public TextView m_havethumb, m_pm, m_icoxqsj;

        public ViewHolder(View v){
            m_title = (TextView)v.findViewById(R.id.msdz_item_title);

            m_address = (TextView)v.findViewById(R.id.msdz_item_address);
            m_foodclass = (TextView)v.findViewById(R.id.msdz_item_fdclass);
            m_callphone = (Button)v.findViewById(R.id.msdz_item_button);
            m_pm = (TextView)v.findViewById(R.id.msdz_item_icotj);
            m_havethumb = (TextView)v.findViewById(R.id.msdz_item_icopic);
            m_icoxqsj = (TextView)v.findViewById(R.id.msdz_item_icoxqsj);

            // The button shows one character from the icon typeface returned by getMoonTypeFace,
            // not plain text.
            m_callphone.setTypeface(staticObject.getMoonTypeFace());
            m_callphone.setText("\ue63c");

        }
    }

}
