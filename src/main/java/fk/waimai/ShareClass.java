/*
 * Builds a full-screen share popup offering three targets for one text and one link. v1 and v2
 * both send the text, a line break and the link through staticObject.shareTextToWx, differing only
 * in its second argument, 0 or 1. v3 hands the link and text to staticObject.ShareToOther. Tapping
 * the empty area or the close glyph dismisses the popup, and show must be called to display it.
 */
package fk.waimai;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class ShareClass {
    public PopupWindow pw;
    private View v1;
    private View v2;
    private View v3;
    private TextView ico1;
    private TextView txt1;
    private TextView ico2;
    private TextView txt2;
    private TextView ico3;
    private TextView txt3;
    private TextView closeBtn;
    private String str;
    private String url;
    /**
     * v3 casts this to Activity, so that target throws a ClassCastException if the popup was built
     * with any other kind of Context.
     */
    public Context context;
    public ShareClass(Context ctx,String sharestr,String shareurl){
        str=sharestr;
        url=shareurl;
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View pv = inflater.inflate(R.layout.share_window, null);
        context=ctx;
        // True makes the popup focusable so it receives the back key.
        pw=new PopupWindow(pv,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
        pw.setTouchable(true);
        pw.setOutsideTouchable(true);
        // An empty background drawable, set alongside setOutsideTouchable so that PopupWindow can
        // act on touches outside its content.
        pw.setBackgroundDrawable(new BitmapDrawable(ctx.getResources(), (Bitmap) null));
        v1=pv.findViewById(R.id.v1);
        v2=pv.findViewById(R.id.v2);
        v3=pv.findViewById(R.id.v3);
        closeBtn=(TextView)pv.findViewById(R.id.s_btn_close);
        closeBtn.setTypeface(staticObject.getMoonTypeFace());
        closeBtn.setText("\ue8bb");
        v1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                staticObject.shareTextToWx(str+" \n "+url,0);
            }
        });
        v2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                staticObject.shareTextToWx(str+" \n "+url,1);
            }
        });
        v3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                staticObject.ShareToOther((Activity)context,url,str);
            }
        });
        pv.findViewById(R.id.share_space).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pw.dismiss();
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pw.dismiss();
            }
        });
    }
    /**
     * v serves only to find the window to attach to; the popup is centred there with no offset.
     */
    public void show(View v){
        pw.showAtLocation(v, Gravity.CENTER, 0, 0);
    }
}
