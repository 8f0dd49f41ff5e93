/*
 * Edits the stored store-search settings, all kept on staticObject: category, minimum-order range
 * and minimum portions as array indexes, plus a keyword and a favourites flag. Each picker only
 * changes the label shown. saveSetting then turns each label back into its index by searching the
 * matching array, copies the keyword and the favourite toggle, and closes the screen. Back, the OK
 * view and the header button all lead to saveSetting.
 */
package fk.waimai;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import fk.android.BaseActivity;

public class StoreSetting extends BaseActivity {

    private TextView h_home;
    private View ss_wmlxv,ss_qsjgv,ss_qsfsv;
    private TextView ss_wmlx_text,ss_qsjg_text,ss_qsfs_text;
    private TextView h_title;
    private EditText keywordEditText;
    private ImageView favOpenImage;
    /**
     * Favourites choice being edited, 1 for on and 0 for off; it is written to
     * staticObject.ss_isfav only on save.
     */
    private int tempFav = 0;


    /**
     * Label order defines the stored indexes, which StoreListActivity's buildServerStr also reads.
     */
    private String[] array_wmlx = new String[]{"全部","中餐","风味小吃","西式日韩","饮品甜点","其他" };
    private String[]  array_qsjg= new String[]{"不限"  ,"0-10元","10-20元","20-30元","30-50元" };
    private String[]  array_qsfs= new String[]{ "不限" ,"1份","2份","3份","5份" };

    /**
     * super.onBackPressed finishes the screen first; saveSetting still writes the fields and then
     * calls finish again.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        saveSetting();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.store_setting);

        controlsInit();
    }

    public void controlsInit(){
        ss_wmlxv=this.findViewById(R.id.ss_View1);
        ss_qsjgv=this.findViewById(R.id.ss_View2);
        ss_qsfsv=this.findViewById(R.id.ss_View3);

        ss_wmlx_text = (TextView)this.findViewById(R.id.st_TextView01);
        ss_qsjg_text =(TextView)this.findViewById(R.id.st_textView2);
        ss_qsfs_text =(TextView)this.findViewById(R.id.st_TextView03);
        keywordEditText = (EditText)this.findViewById(R.id.TextView05);

        // Shows the saved choices; each stored index must lie inside its array or the lookup
        // throws.
        ss_wmlx_text.setText(array_wmlx[staticObject.ss_wmlx]);
        ss_qsjg_text.setText(array_qsjg[staticObject.ss_qsjg]);
        ss_qsfs_text.setText(array_qsfs[staticObject.ss_qsfs]);
        keywordEditText.setText(staticObject.ss_keyword);

        favOpenImage = (ImageView)findViewById(R.id.fav_image_btn);

        ss_wmlxv.setOnClickListener(new ShowAlertViewOnClickListener("外卖类型", array_wmlx,ss_wmlx_text));
        ss_qsjgv.setOnClickListener(new ShowAlertViewOnClickListener("起送价格", array_qsjg,ss_qsjg_text));
        ss_qsfsv.setOnClickListener(new ShowAlertViewOnClickListener("起送份数", array_qsfs,ss_qsfs_text));

        View.OnClickListener oc = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSetting();
            }
        };

        findViewById(R.id.ss_ok).setOnClickListener(oc);


        h_home = staticObject.addLeftButton(this, "\ue918",staticObject.getMoonTypeFace(),24);

        h_home.setOnClickListener(oc);

        h_title = (TextView) this.findViewById(R.id.h_title);
        h_title.setText("筛选商家");

        // The working copy starts from the saved flag, so saving without toggling keeps it.
        tempFav = staticObject.ss_isfav;

        favOpenImage.setImageResource(tempFav==1? R.drawable.butn_open:R.drawable.butn_close);

        favOpenImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The image is picked from the old value before it flips, so it shows the new
                // state.
                favOpenImage.setImageResource(tempFav==0?R.drawable.butn_open:R.drawable.butn_close);
                tempFav = (tempFav==0)?1:0;
            }
        });


    }

    /**
     * A label missing from its array stores -1 for that setting.
     */
    public void saveSetting(){

        staticObject.ss_qsfs=indexOfStringInArray(ss_qsfs_text.getText().toString(),array_qsfs );
        staticObject.ss_qsjg=indexOfStringInArray(ss_qsjg_text.getText().toString(),array_qsjg );
        staticObject.ss_wmlx=indexOfStringInArray(ss_wmlx_text.getText().toString(),array_wmlx );
        //搜索框关健词
        staticObject.ss_keyword =  keywordEditText.getText().toString();
        //是否以收藏为标准
        staticObject.ss_isfav = tempFav;

        this.finish();
    }

    /**
     * Returns the index of the last entry equal to text, or -1 if none; for "2份" in array_qsfs it
     * returns 2.
     */
    private int indexOfStringInArray(String text,String[] array){

        int temp = -1;

        for(int i=0;i<array.length;i++){
            temp= (array[i].equals(text))?i:temp;
        }
        return temp;
    }


    /**
     * Dialog that only rewrites the label; the chosen index is recovered from that text in
     * saveSetting.
     */
    class ShowAlertViewOnClickListener implements View.OnClickListener
    {
        private final String _title;
        private final String[] _items;
        private final TextView _fillTextView;

        public ShowAlertViewOnClickListener(String title,String[] items,TextView fillTextView){
            this._title = title;
            this._items = items;
            this._fillTextView = fillTextView;

        }
        @Override
        public void onClick(View v) {
            final Message msgMessage = new Message();

            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    _fillTextView.setText(_items[msgMessage.what]);
                }
            };


            // Closing with the negative button keeps the previous label.
            new AlertDialog.Builder(StoreSetting.this).setTitle(_title).setItems(_items, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    msgMessage.what = which;
                    handler.sendMessage(msgMessage);

                }
            }).setNegativeButton("确定", null).show();
        }
    }
}
