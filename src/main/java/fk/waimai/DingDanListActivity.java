/*
 * Shows the order list from DingDanAdapter in a pull-to-refresh XListView, with a header back
 * button and a trash button for deleting selected orders. The adapter's selectlist holds the ids
 * chosen for deletion. The trash button posts those ids to the server, and whether the post
 * succeeds or fails, the selection is cleared and the list reloaded. A result from
 * DDFoodListActivity that reports a change does the same clear-and-reload. The public h_delete
 * button starts hidden, and this class only ever hides it again.
 */
package fk.waimai;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import fk.android.BaseActivity;
import fk.android.fkStatic;
import fk.waimai.Adapter.DingDanAdapter;
import fk.xlistview.XListView;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class DingDanListActivity extends BaseActivity {

    /**
     * 订单列表适配器
     */
    private DingDanAdapter ddaAdapter;
    private View h_loading;
    private TextView h_title;
    public View h_delete;
    private View h_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dingdan_list_ac);
        XListView ddListView = (XListView) findViewById(R.id.ddv_list);
        ddaAdapter = new DingDanAdapter(DingDanListActivity.this, ddListView);
        ddListView.setAdapter(ddaAdapter);
        // The first page is requested as soon as the adapter is attached, and the adapter then
        // drives its own paging.
        ddaAdapter.loadMore();
        h_loading =  findViewById(R.id.h_progress);

        // Pull-up loading is enabled here. Pull-down goes to reload and pull-up to loadMore on the
        // same adapter.
        ddListView.setPullLoadEnable(true);
        ddListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                ddaAdapter.reload();
            }

            @Override
            public void onLoadMore() {
                ddaAdapter.loadMore();
            }
        });



        h_title = (TextView) findViewById(R.id.h_title);
        h_back = staticObject.addLeftButton(this, "\ue918", staticObject.getMoonTypeFace(), 24);
        h_title.setText("订单中心");
        h_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fkStatic.finishActivity(DingDanListActivity.this);
            }
        });
        h_delete = staticObject.addRightButton(DingDanListActivity.this, staticObject.getIcoString(staticObject.FAIcon.FAIconTrash));
        // The trash button is hidden at start.
        h_delete.setVisibility(View.GONE);
        h_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ddaAdapter.selectlist.size() == 0) {
                } else {
                    // The progress view is shown and the trash button hidden while the request is
                    // in flight, so the button cannot be pressed twice.
                    h_loading.setVisibility(View.VISIBLE);
                    h_delete.setVisibility(View.GONE);
                    AjaxParams aps = new AjaxParams();

                    for(int i = 0 ; i < ddaAdapter.selectlist.size();i++) {
                        // Ids are sent as indexed form fields, so two selected ids become
                        // deleteid[0] and deleteid[1] in selection order.
                        aps.put("deleteid["+String.valueOf(i)+"]",ddaAdapter.selectlist.get(i));
                    }
                    String url = fkStatic.buildServerJsonString("wm","send","deleteDd","");
                    staticObject.fh.post(url, aps, new AjaxCallBack<String>() {
                        @Override
                        public void onSuccess(String o) {
                            super.onSuccess(o);
                            Log.v("----deleteDdCallBackMsg-----",o);
                            // Success and failure run the same cleanup, so the list is refetched
                            // from the server either way. A failure is not reported to the user.
                            h_loading.setVisibility(View.GONE);
                            h_delete.setVisibility(View.GONE);
                            ddaAdapter.selectlist.clear();
                            ddaAdapter.reload();
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            h_loading.setVisibility(View.GONE);
                            h_delete.setVisibility(View.GONE);
                            ddaAdapter.selectlist.clear();
                            ddaAdapter.reload();
                        }
                    });

                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result whose request and result codes both match DDFoodListActivity's constants
        // is handled. The "changer" extra defaults to false, so a missing extra causes no reload.
        if(requestCode == DDFoodListActivity.HIS_DDFL_REQUEST && resultCode == DDFoodListActivity.HIS_DDFL_RESULT) {
            boolean changed = data.getBooleanExtra("changer",false);
            if(changed) {
                ddaAdapter.selectlist.clear();
                ddaAdapter.reload();
            }
        }
    }
}
